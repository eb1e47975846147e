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
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONObject;

/**
 * Email step for claiming approved promotion points: the address (prefilled with the user's
 * email when there is one) and the promotional-mail consent; Continue has the server mail a
 * validation link to that address (LYKWallet/getValidateUrlToEmail) and opens the email
 * verification screen with it.
 */
public class WalletPointEmailFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Set before the view is created. Null leaves the field empty.
     */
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
        // This is only the initial tick. The value sent is the checkbox state at Continue, not
        // this field.
        promotionalCheck.setChecked(promotionalAccept);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyBoard();
                    // On a detached screen getActivity() is null and this throws; the catch
                    // swallows it.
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
                // Empty input gets "required"; only non-empty input reaches the format check.
                if (email.isEmpty()) {
                    errorText.setText(getString(R.string.required));
                    errorText.setVisibility(View.VISIBLE);
                } else if (!Utils.isValidMail(email)) {
                    errorText.setText(getString(R.string.valid_email_address));
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    errorText.setVisibility(View.GONE);
                    hideSoftKeyBoard();
                    sendValidationLink(email);
                }
            }
        });
        return mView;
    }

    /**
     * Asks the server to mail a validation link to the address, with the promotional-mail consent
     * ("Y" or "N", as LYKWallet/getUserEmail reports it); once sent, the email verification screen
     * opens with the address.
     */
    private void sendValidationLink(final String email) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("email", email);
            // Consent goes as the string "Y" or "N".
            params.put("promotionalAccepted", promotionalCheck.isChecked() ? "Y" : "N");
            new PhpApiRequest().request(getActivity(), params, new FetchObjectListener() {
                @Override
                public void onFetchStart() {
                    TagsActivity.showLoader(true);
                }

                @Override
                public void onFetchComplete(JSONObject obj) {
                    TagsActivity.showLoader(false);
                    // Only success true moves on. Any other reply hides the loader and shows no
                    // message.
                    if (obj != null && obj.optBoolean("success")) {
                        WalletPointVerifyEmailFragment verifyEmailFragment = new WalletPointVerifyEmailFragment();
                        // The verify screen gets the trimmed address that was sent.
                        verifyEmailFragment.setEmail(email);
                        TagsActivity.tagsActivity.pushFragments(verifyEmailFragment, false, true, null);
                    }
                }

                @Override
                public void onFetchFailure(String msg) {
                    TagsActivity.showLoader(false);
                    // A null failure message falls back to the generic error text.
                    errorText.setText(msg != null ? msg : getString(R.string.other_error));
                    errorText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCompleteNetworkInteraction(Map<String, ?> result) {
                }
            }, "LYKWallet/getValidateUrlToEmail", "gtaiaerTEal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
