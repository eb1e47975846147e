/*
 * Shows the incorrect verification code popup from its layout. The only behaviour wired up is on
 * the popupbgBox view: a tap on it calls the activity's onBackPressed, the same exit the back key
 * takes, so whatever back handling the activity has closes the popup.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class popupIncorrectVerificationCodeFragment extends TagsBaseFragment {

    RelativeLayout popupbgBox;

public popupIncorrectVerificationCodeFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater
                .inflate(R.layout.fragment_popup_incorrect_verification_code, container, false);

        popupbgBox = rootView.findViewById(R.id.popupbgBox);
        popupbgBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });


return rootView;
    }



}
