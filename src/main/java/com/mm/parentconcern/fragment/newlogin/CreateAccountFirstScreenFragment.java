package com.mm.parentconcern.fragment.newlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.PHPPath;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONObject;

import java.util.Map;

/**
 * First sign-up screen, pushed into LoginActivity from the sign-up tab, the login popups and the
 * password reset screens: a phone number with its country code, sent to
 * "user/newUserRegister_V2". A new number gets an SMS code and goes on to
 * CreateAccountSecondScreenFragment to enter it; a number that already has an account goes to
 * CreateAccountAlreadyExistPopupFragment to sign in. Back returns to the screen that opened it.
 */
public class CreateAccountFirstScreenFragment extends TagsBaseFragment {

    private View mView;
    private CountryCodePicker ccp;
    private EditText phoneEt;
    private TextView phoneNumberError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_account_first_screen, container, false);
        ImageView backArrow = mView.findViewById(R.id.createAccountBackArrow);
        ccp = mView.findViewById(R.id.ccp);
        phoneEt = mView.findViewById(R.id.phoneEt);
        phoneNumberError = mView.findViewById(R.id.phoneNumberError);
        TextView nextBtn = mView.findViewById(R.id.nextBtn);
        // Binding the field to the picker lets isValidFullNumber check the typed digits against
        // the selected country. validate depends on that check.
        ccp.registerCarrierNumberEditText(phoneEt);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    hideSoftKeyBoard();
                    register();
                }
            }
        });
        return mView;
    }

    /**
     * The old error is hidden first so a fixed entry does not keep showing it. The empty check
     * comes before the number check, so blank input reads "required" rather than "invalid number".
     */
    private boolean validate() {
        phoneNumberError.setVisibility(View.GONE);
        if (phoneEt.getText().toString().trim().isEmpty()) {
            phoneNumberError.setText(getString(R.string.required));
            phoneNumberError.setVisibility(View.VISIBLE);
            return false;
        }
        if (!ccp.isValidFullNumber()) {
            phoneNumberError.setText(getString(R.string.valid_phone_number));
            phoneNumberError.setVisibility(View.VISIBLE);
            return false;
        }
        return true;
    }

    private String phoneDigits() {
        // Keeps only digits, e.g. "(987) 654-3210" gives "9876543210". The country code is sent
        // separately and is not part of this value.
        return phoneEt.getText().toString().replaceAll("[^0-9]", "");
    }

    private void register() {
        try {
            JSONObject params = new JSONObject();
            params.put("contactNo", phoneDigits());
            // The code goes with its plus, e.g. "+91", and the ISO field gets the picker's
            // two-letter name code, e.g. "IN".
            params.put("countryCode", ccp.getSelectedCountryCodeWithPlus());
            params.put("countryISO", ccp.getSelectedCountryNameCode());
            params.put("type", "sms");
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            new SimpleJSONApiRequest().request(getActivity(), params, registerListener, PHPPath.NEW_USER_REGISTRATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "isExist": the number has an account (sign in with its password); otherwise the reply holds
     * the new user's id, the consumer token and code for resending, and how the code was sent.
     */
    final FetchObjectListener registerListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Both branches need userId, so a reply without it is treated as an error whatever
                // else it holds.
                if (response == null || !response.has("userId")) {
                    Toast.makeText(getActivity(), getString(R.string.other_error), Toast.LENGTH_LONG).show();
                    return;
                }
                // The number is read from the field again when the reply arrives, so an edit made
                // during the request changes what is passed on.
                String phone = phoneDigits();
                String countryCode = ccp.getSelectedCountryCode();
                // getSelectedCountryCode has no plus, so code "91" and phone "9876543210" give
                // "+91 9876543210".
                String mobile = "+" + countryCode + " " + phone;
                // optBoolean gives false when "isExist" is missing, so such a reply takes the
                // new-account path.
                if (response.optBoolean("isExist")) {
                    CreateAccountAlreadyExistPopupFragment signIn = new CreateAccountAlreadyExistPopupFragment();
                    signIn.setUserId(response.getString("userId"));
                    signIn.setPhoneNumber(phone);
                    signIn.setCountryCode(countryCode);
                    signIn.setCountryISOStr(ccp.getSelectedCountryNameCode());
                    signIn.setMobile(mobile);
                    pushFragments(signIn);
                } else {
                    CreateAccountSecondScreenFragment verify = new CreateAccountSecondScreenFragment();
                    verify.setUserId(response.getString("userId"));
                    verify.setMobile(mobile);
                    verify.setPhone(phone);
                    // A missing token or code is passed on as null. The type falls back to "sms",
                    // the same value the request asked for.
                    verify.setConsumerToken(response.optString("consumerToken", null));
                    verify.setConsumerCode(response.optString("consumerCode", null));
                    verify.setType(response.optString("type", "sms"));
                    pushFragments(verify);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    private void pushFragments(Fragment fragment) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.loginViewHolder, fragment, null);
            // Kept on "LoginStack" so Back from the next screen returns to this one.
            ft.addToBackStack("LoginStack");
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
