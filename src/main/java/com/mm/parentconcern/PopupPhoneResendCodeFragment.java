/*
 * Shows a popup layout with one close control, and tapping it leaves the popup through the host
 * activity's back handling instead of removing the fragment directly.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class PopupPhoneResendCodeFragment extends TagsBaseFragment {

    TextView popupCloseBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_popup_phone_resend_code, container, false);
        popupCloseBtn=(TextView)v.findViewById(R.id.popupcloseBtn);
        popupCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through the activity's back behaviour means that if the popup was shown
                // with a back stack entry, that entry is popped and the earlier screen returns.
                getActivity().onBackPressed();
            }
        });

        return v;
    }
}
