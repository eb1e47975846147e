/*
 * Runs the forgot-password screen for a phone number: the user types a number, picks a country in
 * the CountryCodePicker and taps continue to ask for a verification code. The text watcher shows
 * the phone widgets while the input is numeric. validate marks errors inline, and forgetPassword
 * posts the full international number to user/lostPassword. When the reply carries a userId and a
 * token, forgetPasswordListener stores both in GlobalDataService and pushes a
 * PasswordResetFragment holding the identity and country code. The type field is shared state that
 * these steps read or write to choose between the phone and email branches.
 */
package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordNewFragment extends Fragment {
    private CountryCodePicker ccp;
    private View mView;
    private RelativeLayout errorBox, identityBox, topPhoneNumber, topEmail;
    private LinearLayout continueBtn;
    private EditText phoneMail;
    private AppCompatTextView countryCode, errorText, topPhoneNumberText, topEmailText;
    private View separator;
    /**
     * Starts as "phone" and is set to "phone" again by the text watcher; validate, forgetPassword,
     * moveToForgetPasswordScreen and the reply listener all branch on it.
     */
    private String type = "phone";

    public ForgotPasswordNewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_forgot_password_new, container, false);
        phoneMail = (EditText) mView.findViewById(R.id.phoneMail);
        errorBox = (RelativeLayout) mView.findViewById(R.id.errorBox);
        countryCode = (AppCompatTextView) mView.findViewById(R.id.countryCode);
        errorText = (AppCompatTextView) mView.findViewById(R.id.errorText);
        identityBox = (RelativeLayout) mView.findViewById(R.id.identityBox);
        topPhoneNumber = (RelativeLayout) mView.findViewById(R.id.topPhoneNumber);
        topEmail = (RelativeLayout) mView.findViewById(R.id.topEmail);
        topPhoneNumberText = (AppCompatTextView) mView.findViewById(R.id.topPhoneNumberText);
        topEmailText = (AppCompatTextView) mView.findViewById(R.id.topEmailText);
        separator = (View) mView.findViewById(R.id.separator);
        ccp = (CountryCodePicker) mView.findViewById(R.id.ccp);
        continueBtn = (LinearLayout) mView.findViewById(R.id.continueBtn);

        phoneMail.addTextChangedListener(forgotTextwatcher);
        ccp.setOnCountryChangeListener(countryChangeListener);
        continueBtn.setOnClickListener(submitListener);

        // Preselects a country before the user types, so the prefix shown next to the field
        // matches the number that will be sent.
        getCountryCode();

        // Clears any user id stored by an earlier lostPassword reply; onFetchComplete sets a new
        // one only on success.
        GlobalDataService.getInstance().setCustomUserId(null);
        CCPCountry.setDialogTitle("Select Country/Region");

        return mView;
    }

    /**
     * Prefers the mobile network's country and falls back to the locale country only when no
     * TelephonyManager is returned. For example, a network ISO of "us" is uppercased to "US", and
     * the picker then gives "+1" for the prefix label. The label is made visible only when a
     * country value was found.
     */
    private void getCountryCode() {
        try {
            String countryCodeValue = null;
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // Use the country of the current mobile network if available.
                countryCodeValue = tm.getNetworkCountryIso();
                if (countryCodeValue != null) {
                    // Upper-cases the ISO code before handing it to the picker; the locale branch
                    // below passes its value unchanged.
                    ccp.setCountryForNameCode(countryCodeValue.toUpperCase());
                    String cccode = ccp.getSelectedCountryCodeWithPlus();
                    countryCode.setVisibility(View.VISIBLE);
                    countryCode.setText(cccode);
                }
            } else {
                // Get Country code from system for selecting country by default.
                countryCodeValue = getActivity().getResources().getConfiguration().locale.getCountry();
                if (countryCodeValue != null) {
                    ccp.setCountryForNameCode(countryCodeValue);
                    String cccode = ccp.getSelectedCountryCodeWithPlus();
                    countryCode.setVisibility(View.VISIBLE);
                    countryCode.setText(cccode);
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a null activity when the fragment is detached, is logged
            // and leaves the picker on its own default.
            e.printStackTrace();
        }
    }


    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            // Keeps the prefix label in step with the picker; forgetPassword reads the code from
            // the picker itself, not from this label.
            try {
                String ccc = ccp.getSelectedCountryCodeWithPlus();
                countryCode.setText(ccc);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The whole string must match: "5551234" and "-12" pass, while "abc" and the empty string fail
     * because at least one digit is needed.
     */
    public static boolean isNumeric(final String str) {
        return str.matches("-?\\d+(.\\d+)?");
    }

    TextWatcher forgotTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Each keystroke clears the error state that validate may have set, so the red
                // border and message last only until the next edit.
                errorText.setText("");
                topPhoneNumberText.setTextColor(getResources().getColor(R.color.slate_grey));
                topEmailText.setTextColor(getResources().getColor(R.color.slate_grey));
                identityBox.setBackgroundResource(R.drawable.gray_edittext_border);

                // Only numeric input changes widget visibility; other text leaves the visibility
                // from the previous keystroke in place.
                if (isNumeric(s.toString())) {
                    ccp.setVisibility(View.VISIBLE);
                    separator.setVisibility(View.VISIBLE);
                    topPhoneNumber.setVisibility(View.VISIBLE);
                    topEmail.setVisibility(View.GONE);
                    countryCode.setVisibility(View.VISIBLE);
                    type = "phone";
                }
                // Empty input hides both floating labels, even right after the numeric branch
                // above has shown the phone one.
                if (s.length() == 0) {
                    topEmail.setVisibility(View.GONE);
                    topPhoneNumber.setVisibility(View.GONE);
                }

            } catch (Resources.NotFoundException e) {
                // Only a missing colour or drawable resource is caught here; other exceptions
                // propagate to the caller.
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is hidden only after the input passes; on failure the field keeps
                // focus so the user can correct it.
                if (validate()) {
                    hideSoftKeyBoard();
                    forgetPassword();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only the phone branch has checks, so for any other type value this returns true without
     * looking at the input. The empty case is tested before Utils.isValidMobile, so blank input
     * gets "* Required" and not the format message.
     */
    private boolean validate() {
        boolean status = true;
        String identity = phoneMail.getText().toString();

        if (type.equalsIgnoreCase("phone")) {
            if (identity.isEmpty()) {
                identityBox.setBackgroundResource(R.drawable.red_edittext_border);
                topPhoneNumberText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorText.setText("* Required");
                status = false;
                phoneMail.requestFocus();
            } else if (!Utils.isValidMobile(identity)) {
                identityBox.setBackgroundResource(R.drawable.red_edittext_border);
                topPhoneNumberText.setTextColor(getResources().getColor(R.color.dark_coral));
                errorText.setText("Please enter valid phone number");
                status = false;
                phoneMail.requestFocus();
            }
        }


        return status;
    }

    private void displayToast(String message, int length) {
        try {
            Toast.makeText(getActivity(), message, length).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void forgetPassword() {
        // Runs the checks a second time, so a call from anywhere other than the submit button
        // still cannot send bad input.
        boolean status = validate();
        if (status) {
            try {
                JSONObject json = new JSONObject();
                if (type.equalsIgnoreCase("phone")) {
                    // The dial code comes back without a plus sign, so one is added. For example,
                    // code "91" and input "9876543210" give the identity "+919876543210".
                    String ccc = ccp.getSelectedCountryCode();
                    String cccode = "+" + ccc;
                    json.put("identity", cccode + phoneMail.getText().toString());
                    json.put("type", "sms");
                }
                // The device id and the "android" platform tag are sent with every request,
                // alongside the type-specific fields.
                json.put("did", GlobalDataService.getInstance().deviceId);
                json.put("dt", "android");
                new SimpleJSONApiRequest().request(getActivity(), json, forgetPasswordListener, "user/lostPassword");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the reset screen from the current field and picker values, not from the server reply;
     * otpParams carries the reply data.
     */
    private void moveToForgetPasswordScreen(JSONObject otpParams) {
        try {
            PasswordResetFragment passwordResetView;
            passwordResetView = new PasswordResetFragment();
            passwordResetView.setOtpParams(otpParams);
            String identity = "";
            String accounttype = "";
            String cccode = "+" + ccp.getSelectedCountryCode();
            String displayIdentity = "";
            if (type.equalsIgnoreCase("email")) {
                accounttype = "email";
                identity = phoneMail.getText().toString();
                displayIdentity = phoneMail.getText().toString();
            } else {
                accounttype = "phone";
                String phoneNumber = phoneMail.getText().toString();
                // The identity has no space so it can be matched against the server value, while
                // the display form adds one, such as "+91 9876543210".
                identity = cccode + phoneNumber;
                displayIdentity = cccode + " " + phoneNumber;
            }


            passwordResetView.setCountryCode(cccode);
            passwordResetView.setIdentity(identity);
            passwordResetView.setIdentityShow(displayIdentity);
            passwordResetView.setAccountType(accounttype);

            // Passing shouldAdd as true keeps this screen on the back stack, so pressing back from
            // the reset screen returns here.
            pushFragments(passwordResetView, false, true, "ForgetPassword");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener forgetPasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject jObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Success needs both keys; a reply with only one of them, and no "error" key, just
                // closes the progress dialog and does nothing else.
                if (jObject.has("userId") && jObject.has("token")) {
                    JSONObject otpParams = new JSONObject();
                    String userId = jObject.getString("userId");
                    String token = jObject.getString("token");

                    // The raw userId and token are stored globally, while otpParams gets the value
                    // returned by encUserId together with the same token.
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    GlobalDataService.getInstance().setDirectAuthToken(token);

                    otpParams.put("userId", GlobalDataService.getInstance().encUserId(userId));
                    otpParams.put("token", token);

                    String accountType = "email/phone";
                    String identity = phoneMail.getText().toString();
                    // The account type is worked out again from the typed text, so "email/phone"
                    // is sent only when neither Utils check accepts the input.
                    if (Utils.isValidMail(identity))
                        accountType = "email";
                    else if (Utils.isValidMobile(identity))
                        accountType = "phone";
                    otpParams.put("type", accountType);

                    if (type.equalsIgnoreCase("phone"))
                        displayToast("You will get a Verification Code via SMS", Toast.LENGTH_LONG);
                    else if (type.equalsIgnoreCase("email"))
                        displayToast("You will get a Verification Code via Email", Toast.LENGTH_LONG);
                    moveToForgetPasswordScreen(otpParams);
                } else if (jObject.has("error")) {
                    String error = jObject.getString("error");
                    displayToast(error, Toast.LENGTH_LONG);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // The inline message is set only for that exact server text, ignoring case. The
                // dialog is closed and an alert with msg is shown in every failure case.
                if (msg != null && msg.equalsIgnoreCase("Invalid credential")) {
                    if (type.equalsIgnoreCase("email"))
                        errorText.setText("The email you've entered doesn't match any account. Sign up for an account.");
                    else if (type.equalsIgnoreCase("phone"))
                        errorText.setText("The phone you've entered doesn't match any account. Sign up for an account.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            RequestQueueService.cancelProgressDialog();
        }
    };


    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus returns null; the resulting exception is
            // caught and the keyboard stays open.
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new fragment is added on top of this one in loginViewHolder, not swapped in, so this
     * view stays underneath it. With shouldAdd false, the whole back stack is popped before the
     * commit.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.loginViewHolder, fragment, fragmentTag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
