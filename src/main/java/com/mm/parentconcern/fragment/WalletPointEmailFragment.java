package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.lib.Utils;

/**
 * Email step for claiming approved promotion points: the address (prefilled with the user's
 * email when there is one) and the promotional-mail consent; Continue opens the email
 * verification screen with that address.
 */
public class WalletPointEmailFragment extends TagsBaseFragment {

    private View mView;
    private String currentUserEmail;
    private boolean promotionalAccept;
    private EditText emailEt;
    private CheckBox promotionalCheck;
    private TextView errorText;

    public void setCurrentUserEmail(String currentUserEmail) {
        this.currentUserEmail = currentUserEmail;
    }

    public void setPromotionalAccept(boolean promotionalAccept) {
        this.promotionalAccept = promotionalAccept;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_email, container, false);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        emailEt = mView.findViewById(R.id.emailEt);
        promotionalCheck = mView.findViewById(R.id.promotionalCheck);
        errorText = mView.findViewById(R.id.errorText);
        TextView continueBtn = mView.findViewById(R.id.continueBtn);
        TagsActivity.showTab(false, 0);

        if (currentUserEmail != null) {
            emailEt.setText(currentUserEmail);
        }
        promotionalCheck.setChecked(promotionalAccept);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEt.getText().toString().trim();
                if (email.isEmpty()) {
                    errorText.setText(getString(R.string.required));
                    errorText.setVisibility(View.VISIBLE);
                } else if (!Utils.isValidMail(email)) {
                    errorText.setText(getString(R.string.valid_email_address));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                    hideSoftKeyBoard();
                    WalletPointVerifyEmailFragment verifyEmailFragment = new WalletPointVerifyEmailFragment();
                    verifyEmailFragment.setEmail(email);
                    TagsActivity.tagsActivity.pushFragments(verifyEmailFragment, false, true, null);
                }
            }
        });
        return mView;
    }
}
