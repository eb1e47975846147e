package com.mm.parentconcern.fragment.newlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.TagsBaseFragment;

/**
 * First sign-up screen, pushed into LoginActivity from the login popups and the password reset
 * screens. Back returns to the screen that opened it.
 */
public class CreateAccountFirstScreenFragment extends TagsBaseFragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_account_first_screen, container, false);
        ImageView backArrow = mView.findViewById(R.id.createAccountBackArrow);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return mView;
    }
}
