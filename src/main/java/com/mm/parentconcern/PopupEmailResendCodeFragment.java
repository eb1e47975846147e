/*
 * Popup that inflates the email resend-code layout and closes through its close button.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class PopupEmailResendCodeFragment extends TagsBaseFragment {
    TextView popupCloseBtn;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_popup_email_resend_code, container, false);
        popupCloseBtn=view.findViewById(R.id.popupcloseBtn);
        popupCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through the host activity's Back handling instead of removing this
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
