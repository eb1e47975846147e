/*
 * Lets the user enter a verification code for their email or phone number, or ask for the code to
 * be sent again. The caller sets the user, the verify flags, the country code and the profile-edit
 * fragment through setters before the view is created, because onCreateView reads the flags to
 * choose the heading and which resend links to show. The verify button runs validateForm, which
 * builds params, posts them to "LYKUser/verifyEmailPhone", and on a true "verify" reply saves the
 * user as current, marks the profile-edit fragment as verified and pops the back stack. Each
 * resend link posts to "LYKUser/contactVerifyOtp" with a channel chosen by the tapped view.
 * resendOtpListener then shows a toast worded for the channel the server reports.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEmailPhoneFragment extends TagsBaseFragment {

    private View mView;
    private EditText verificationCodeEditText;
    /**
     * Both validateForm and resendOtpMe rebuild this object. A verify click sends whatever
     * validateForm has just built.
     */
    JSONObject params;
    private Button verifyButton;
    private TextInputLayout codeBox;
    private String currentUserId;
    private User user;
    private TextView resendCall, resendSms, resendEmail, head;
    private String countryCode = null;
    /**
     * If both flags are set, the phone flag wins. In onCreateView the phone block runs second and
     * overrides the heading and the link visibility, and validateForm takes the phone branch.
     */
    private boolean emailVerify = false, phoneVerify = false;
    MyProfileEditFragment myProfileEditFragment;

    public VerifyEmailPhoneFragment() {
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMyProfileEditFragment(MyProfileEditFragment myProfileEditFragment) {
        this.myProfileEditFragment = myProfileEditFragment;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setEmailVerify(boolean emailVerify) {
        this.emailVerify = emailVerify;
    }

    public void setPhoneVerify(boolean phoneVerify) {
        this.phoneVerify = phoneVerify;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_verify_email_phone, container, false);
        verifyButton = (Button) mView.findViewById(R.id.verifyButton);
        codeBox = (TextInputLayout) mView.findViewById(R.id.codeBox);
        verificationCodeEditText = (EditText) mView.findViewById(R.id.verificationCodeEditText);
        resendCall = (TextView) mView.findViewById(R.id.resentOtpCall);
        resendSms = (TextView) mView.findViewById(R.id.resentOtpSms);
        resendEmail = (TextView) mView.findViewById(R.id.resentOtpEmail);
        head = (TextView) mView.findViewById(R.id.head);

        verifyButton.setOnClickListener(verifyAccount);
        resendCall.setOnClickListener(resendOtpMe);
        resendSms.setOnClickListener(resendOtpMe);
        resendEmail.setOnClickListener(resendOtpMe);

        resendSms.setText("Resend Verification Code via SMS");
        resendCall.setText("Call with Verification Code");
        resendEmail.setText("Resend Verification Code");

        resendCall.setPaintFlags(resendCall.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resendSms.setPaintFlags(resendSms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resendEmail.setPaintFlags(resendEmail.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // If neither flag is set, the heading and the three links keep their layout defaults.
        if (this.emailVerify) {
            resendSms.setVisibility(View.GONE);
            resendCall.setVisibility(View.GONE);
            resendEmail.setVisibility(View.VISIBLE);
            head.setText("Verify Your Email");
        }

        if (this.phoneVerify) {
            head.setText("Verify Your Phone Number");
            resendEmail.setVisibility(View.GONE);
            resendSms.setVisibility(View.VISIBLE);
            resendCall.setVisibility(View.VISIBLE);

        }

        // setUser must be called before the view is created, or currentUserId stays null.
        if (user != null) {
            currentUserId = user.getUserId();
        }

        // The watcher clears the code error as soon as the user edits the field.
        verificationCodeEditText.addTextChangedListener(textWatcher);

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * Returns true only when countryCode equals "+91", ignoring case. It returns false when
     * countryCode is null.
     */
    private boolean isGupShup() {
        return countryCode != null && countryCode.equalsIgnoreCase("+91");
    }

    View.OnClickListener verifyAccount = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (validateForm()) {
                    PhpApiRequest request = new PhpApiRequest();
                    // A request is sent only when validateForm returns true. Otherwise it has
                    // already shown a field error.
                    request.request(getActivity(), params, verifyAccountListener, "LYKUser/verifyEmailPhone", "vrfEalhn");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    FetchObjectListener verifyAccountListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                if (jsonObject != null) {
                    if (jsonObject.has("verify")) {
                        String response = jsonObject.getString("verify");
                        // "verify" is read through getString and compared as text, ignoring case.
                        // Android's org.json turns a JSON boolean true into "true", so both the
                        // boolean and the string pass.
                        if (response.equalsIgnoreCase("true")) {
                            String message = phoneVerify ? "Phone number verified" : "Email verified";
                            displayToast(message, Toast.LENGTH_SHORT);
                            // The user given through setUser becomes the current user and is
                            // written to storage before the screen closes.
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            moveToNextScreen();
                        } else {
                            // Any other value of "verify" shows an inline error on the code box
                            // rather than an alert.
                            codeBox.setError("Invalid Verification Code");
                        }
                    } else {
                        RequestQueueService.showAlert("Error! Verification failed.", getActivity());
                    }
                } else {
                    RequestQueueService.showAlert("Error! Verification failed.", getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMessage) {
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                if (jsonObject != null) {
                    // The default text ends with a space. If "sentBy" is missing, a period is
                    // added, giving "Verification Code sent .". If "sentBy" has an unknown value,
                    // the text keeps the trailing space and gets no period.
                    String message = "Verification Code sent ";
                    if (jsonObject.has("sentBy")) {
                        String response = jsonObject.getString("sentBy");
                        if (response.equalsIgnoreCase("email")) {
                            message = "Verification Code re-sent via email";
                        } else if (response.equalsIgnoreCase("sms")) {
                            message = "Verification Code re-sent via SMS";
                        } else if (response.equalsIgnoreCase("call")) {
                            message = "You will get a call with Verification Code shortly";
                        }
                    } else {
                        message += ".";
                    }
                    displayToast(message, Toast.LENGTH_SHORT);
                } else {
                    RequestQueueService.showAlert("Error! Verification Code could not be sent", getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMessage) {
            TagsActivity.showLoader(false);
        }
    };

    private void displayToast(String message, int duration) {
        Toast.makeText(getActivity(), message, duration).show();
    }

    View.OnClickListener resendOtpMe = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                params = new JSONObject();
                // The id of the tapped view selects the channel. Email sends the address; call and
                // SMS send the country code and the contact number. Any other id sends neither.
                int id = view.getId();

                String userId = GlobalDataService.getInstance().getEncUserId();
                params.put("userId", userId);

                if (id == R.id.resentOtpEmail) {
                    params.put("type", "email");
                    params.put("email", user.getEmail());
                } else if (id == R.id.resentOtpCall) {
                    params.put("type", "call");
                    params.put("countryCode", user.getCountryCode());
                    params.put("contactNo", user.getContactNo());
                } else if (id == R.id.resentOtpSms) {
                    params.put("type", "sms");
                    params.put("countryCode", user.getCountryCode());
                    params.put("contactNo", user.getContactNo());
                }

                // Every resend request carries the device id and the platform name "android",
                // whatever the channel.
                params.put("did", GlobalDataService.getInstance().deviceId);
                params.put("dt", "android");

                try {
                    PhpApiRequest request = new PhpApiRequest();
                    request.request(getActivity(), params, resendOtpListener, "LYKUser/contactVerifyOtp", "cnateiyt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears old errors and rejects an empty code. The code is not trimmed, so a code of only
     * spaces passes. It then rebuilds params with the user id, the code and the auth token, plus
     * fields for the chosen channel.
     */
    private boolean validateForm() throws JSONException {
        verificationCodeEditText.setError(null);
        codeBox.setError(null);

        String verificationCode = verificationCodeEditText.getText().toString();
        if (verificationCode == null || verificationCode.isEmpty()) {
            codeBox.setError(getActivity().getResources().getString(R.string.required));
            verificationCodeEditText.requestFocus();
            return false;
        }

        params = new JSONObject();

        String userId = GlobalDataService.getInstance().getEncUserId();
        params.put("userId", userId);

        params.put("verifyCode", verificationCode);
        params.put("token", GlobalDataService.getInstance().getAuthToken());

        // Email fields are sent only when phoneVerify is false. If neither flag is set, params has
        // no "type".
        if (emailVerify && !phoneVerify) {
            params.put("type", "email");
            params.put("email", user.getEmail());
        } else if (phoneVerify) {
            params.put("type", "phone");
            params.put("countryCode", user.getCountryCode());
            params.put("contactNo", user.getContactNo());
            params.put("countryISO", user.getCountryISO());
            params.put("orgISO", user.getOrgISO());
        }

        return true;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            codeBox.setError(null);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Tells the profile-edit fragment that the contact is verified, if one was set, then pops this
     * screen off the back stack. Any exception, such as having no fragment manager, is caught and
     * printed.
     */
    private void moveToNextScreen() {
        try {
            if (myProfileEditFragment != null) {
                myProfileEditFragment.setVerifiedContact(true);
            }
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
