package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * Profile editor. It shows the signed-in user's name, email and phone number in editable fields.
 * After VerifyMyEmailPhoneFragment confirms the contact, setVerifiedContact(true) marks it as
 * verified.
 */
public class NewMyProfileEditFragment extends TagsBaseFragment {

    private View mView;
    private boolean verifiedContact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_my_profile_edit, container, false);
        ImageView backArrow = mView.findViewById(R.id.profileEditBackArrow);
        EditText firstNameEt = mView.findViewById(R.id.firstNameEt);
        EditText lastNameEt = mView.findViewById(R.id.lastNameEt);
        EditText emailEt = mView.findViewById(R.id.emailEt);
        EditText phoneEt = mView.findViewById(R.id.phoneEt);
        TextView contactVerifiedText = mView.findViewById(R.id.contactVerifiedText);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });

        User currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            firstNameEt.setText(currentUser.getFirstName());
            lastNameEt.setText(currentUser.getLastName());
            emailEt.setText(currentUser.getEmail());
            phoneEt.setText(currentUser.getContactNo());
        }
        contactVerifiedText.setVisibility(verifiedContact ? View.VISIBLE : View.GONE);
        return mView;
    }

    public void setVerifiedContact(boolean verifiedContact) {
        this.verifiedContact = verifiedContact;
    }
}
