/*
 * Completes a password reset: the user types a verification code and a new password twice, the
 * form is checked locally, and the values are added to the host-supplied JSON parameters before
 * being posted to the reset endpoint. The setters must run before the view is created, because
 * onCreateView reads identityShow, otpEtParams and accountType. An SMS Retriever receiver fills
 * the code field from a matching message. The resend links call a separate endpoint whose reply
 * replaces otpEtParams with a fresh userId and token. A successful reset stores the returned user
 * and token globally and opens TagsActivity. Repeated rejected codes hide the verify button behind
 * a five-minute countdown.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PasswordResetNewFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; every widget field below is looked up from it.
     */
    private View mView = null;

    private EditText otpEt;
    private TextView phoneNumberText;
    /**
     * Raw identity sent as "identity" in the resend request, while identityShow is only displayed
     * in the header text.
     */
    private String identity;
    private String identityShow;
    private String accountType;
    /**
     * Channel of the last resend tap ("email", "sms" or "call"); resendOtpListener reads it to
     * choose between the code-sent popup and the call toast.
     */
    private String sendBy;
    /**
     * Request body for the reset call. It comes from setOtpParams, validateForm writes otp, type
     * and newPassword into it in place, and a successful resend replaces it with a new object.
     */
    private JSONObject otpEtParams = null;
    private EditText passwordEt, rePasswordEt;
    private TextView otpResendEmail, otpResendSms, otpResendCall;
    private String userId;
    private LinearLayout passwordBox, rePasswordEtBox, otpEtBox, timmerBox;
    private ImageView showPassword, showRePassword, backArrow;
    private TextView otpError, passwordError, rePasswordError, nextBtn;
    private TextView otpErrorCode, pwdErrorCode, cpwdErrorCode, timmer;
    private RelativeLayout topVerificationCode;
    private TextView topVerificationText, topPasswordText, topConfirmPasswordText;
    private TextView topPassword, topRePassword, topConfirmPassword;
    private RelativeLayout actionArea;
    private String countryCode = null;
    /**
     * Starts at 1 and is raised once per rejected code. When it reaches 5 (the fourth rejection)
     * the verify button is locked, and the countdown's onFinish sets it back to 1.
     */
    private int otpEtCounter = 1;
    /**
     * Holds the current code-sent popup so that codeSendPopup can cancel it before showing a new
     * one.
     */
    private Dialog dialog;

    /**
     * A fresh instance is registered each time the SMS Retriever start succeeds, and it is
     * unregistered in onStop.
     */
    private MySMSBroadcastReceiver mySMSBroadcastReceiver = null;
    /**
     * Visibility toggles for the two password fields; both start false to match the masked
     * transformation set in onCreateView.
     */
    private boolean isPasswordShowable = false;
    private boolean isRePasswordShowable = false;

    public PasswordResetNewFragment() {
        super();
    }

    /**
     * Value compared by isGupShup; it stays null unless the host sets it.
     */
    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    /**
     * Call before the view is created: onCreateView reads "userId" from this object, and the reset
     * request posts this same object after adding fields to it.
     */
    public void setOtpParams(JSONObject otp) {
        this.otpEtParams = otp;
    }


    public void setAccountType(String s) {
        this.accountType = s;
    }

    public void setIdentity(String ident) {
        this.identity = ident;
    }

    public void setIdentityShow(String disp) {
        this.identityShow = disp;
    }

    /**
     * Binds the widgets, wires the click and text listeners, writes the header text, starts the
     * slide-up animation and the SMS listener, and picks which resend links to show from
     * accountType.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.password_reset_new_fragment, container, false);
        phoneNumberText = mView.findViewById(R.id.phoneNumberText);

        showPassword = (ImageView) mView.findViewById(R.id.showPassword);
        showRePassword = (ImageView) mView.findViewById(R.id.showRePassword);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        otpEt = (EditText) mView.findViewById(R.id.otpEt);
        passwordEt = (EditText) mView.findViewById(R.id.passwordEt);
        passwordBox = (LinearLayout) mView.findViewById(R.id.passwordBox);
        rePasswordEt = (EditText) mView.findViewById(R.id.rePasswordEt);
        otpEtBox = (LinearLayout) mView.findViewById(R.id.otpEtBox);
        rePasswordEtBox = (LinearLayout) mView.findViewById(R.id.rePasswordEtBox);

        otpErrorCode = mView.findViewById(R.id.otpErrorCode);
        pwdErrorCode = mView.findViewById(R.id.pwdErrorCode);
        cpwdErrorCode = mView.findViewById(R.id.cpwdErrorCode);
        topVerificationCode = mView.findViewById(R.id.topVerificationCode);
        topPassword = mView.findViewById(R.id.topPassword);
        topRePassword = mView.findViewById(R.id.topRePassword);
        topConfirmPassword = mView.findViewById(R.id.topConfirmPassword);

        passwordError = (TextView) mView.findViewById(R.id.passwordError);
        rePasswordError = (TextView) mView.findViewById(R.id.rePasswordError);

        otpError = (TextView) mView.findViewById(R.id.otpError);
        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        topVerificationText = mView.findViewById(R.id.topVerificationText);
        topPasswordText = mView.findViewById(R.id.topPasswordText);
        topConfirmPasswordText = mView.findViewById(R.id.topConfirmPasswordText);
        nextBtn = mView.findViewById(R.id.nextBtn);
        otpResendEmail = (TextView) mView.findViewById(R.id.otpResendEmail);
        otpResendSms = (TextView) mView.findViewById(R.id.otpResendSms);
        otpResendCall = (TextView) mView.findViewById(R.id.otpResendCall);
        timmerBox = mView.findViewById(R.id.timmerBox);
        timmer = mView.findViewById(R.id.timmer);

        nextBtn.setOnClickListener(continueClick);
        otpResendEmail.setOnClickListener(resendOtpClick);
        otpResendSms.setOnClickListener(resendOtpClick);
        otpResendCall.setOnClickListener(resendOtpClick);

        String ph = "Enter Verification Code sent\nto " + this.identityShow;
        phoneNumberText.setText(ph);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(slideUpAnimation);

        // Created here but not yet registered; startSMSRetriever replaces it with a registered
        // instance once the retriever starts.
        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
        startSMSRetriever();

        // If otpEtParams is null or has no "userId" key, the exception is caught and userId stays
        // null.
        try {
            userId = this.otpEtParams.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must follow the setAccountType call, because the choice of visible links depends on
        // accountType.
        showResend();

        backArrow.setOnClickListener(backArrowListener);
        showPassword.setOnClickListener(showPasswordChangeListener);
        showRePassword.setOnClickListener(showRePasswordChangeListener);

        passwordEt.addTextChangedListener(passwordTextWatcher);
        rePasswordEt.addTextChangedListener(rePasswordWatcher);
        otpEt.addTextChangedListener(textWatcher);

        // Both fields start masked, in line with the two visibility flags starting false.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        return mView;
    }

    /**
     * Any edit to the password clears the error state of all three fields, so a stale message
     * never stays next to changed input.
     */
    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                removeAllError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same behaviour for the re-entered password: each keystroke clears all inline errors.
     */
    TextWatcher rePasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                removeAllError();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears only the verification-code error when the code text changes.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                otpError.setVisibility(View.GONE);
                otpEt.setError(null);
                String postVal = otpEt.getText().toString();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Flips the flag first, so changePasswordTransformation applies the new state.
     */
    View.OnClickListener showPasswordChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                isPasswordShowable = !isPasswordShowable;
                changePasswordTransformation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Delegates to the host activity's back handling, which decides what screen comes next.
     */
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener showRePasswordChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                isRePasswordShowable = !isRePasswordShowable;
                changeRePasswordTransformation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Resets both label colours to the neutral colour and hides every error. validateForm calls it
     * first, so only the first failing check's message is visible.
     */
    private void removeAllError() {
        try {
            topPassword.setTextColor(getResources().getColor(R.color.black_Four));
            topRePassword.setTextColor(getResources().getColor(R.color.black_Four));
            otpError.setVisibility(View.GONE);
            passwordError.setVisibility(View.GONE);
            rePasswordError.setVisibility(View.GONE);
            otpEt.setError(null);
            passwordEt.setError(null);
            rePasswordEt.setError(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * HideReturnsTransformationMethod shows the typed characters, and PasswordTransformationMethod
     * masks them. The eye icon is swapped to match.
     */
    private void changePasswordTransformation() {
        try {
            if (isPasswordShowable) {
                showPassword.setImageResource(R.drawable.ic_visibility_on_blue);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showPassword.setImageResource(R.drawable.ic_visibility_off_blue);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeRePasswordTransformation() {
        try {
            if (isRePasswordShowable) {
                showRePassword.setImageResource(R.drawable.ic_visibility_on_blue);
                rePasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                showRePassword.setImageResource(R.drawable.ic_visibility_off_blue);
                rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Play Services to start listening for a verification SMS. Only after that succeeds is a
     * new receiver registered for the SMS_RETRIEVED action, so no broadcasts arrive before the
     * listening window opens. A start failure is ignored, and the code must then be typed by hand.
     */
    private void startSMSRetriever() {
        try {
            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        // The instance built in onCreateView was never registered, so this first
                        // unregister throws. The exception is caught inside
                        // unregisterSmsRetriever, so the registration below still runs.
                        unregisterSmsRetriever();
                        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();

                        // The permission argument limits delivery to broadcasters that hold the
                        // Play Services SEND permission.
                        getActivity().registerReceiver(mySMSBroadcastReceiver, new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"), "com.google.android.gms.auth.api.phone.permission.SEND", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null-guarded, and it also swallows the exception thrown for a receiver that is not currently
     * registered or when the fragment has no activity.
     */
    private void unregisterSmsRetriever() {
        try {
            if (mySMSBroadcastReceiver != null) this.getActivity().unregisterReceiver(mySMSBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops delivery of retrieved SMS once the screen is no longer visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterSmsRetriever();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Email accounts see only the email resend link, and phone accounts see the SMS and call
     * links. Any other or null accountType leaves the layout's default visibility unchanged.
     */
    private void showResend() {
        try {
            if (this.accountType != null && this.accountType.equalsIgnoreCase("email")) {
                otpResendEmail.setVisibility(View.VISIBLE);
                otpResendCall.setVisibility(View.GONE);
                otpResendSms.setVisibility(View.GONE);
            } else {
                if (this.accountType != null && this.accountType.equalsIgnoreCase("phone")) {
                    otpResendEmail.setVisibility(View.GONE);
                    otpResendSms.setVisibility(View.VISIBLE);
                    otpResendCall.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when countryCode equals "+91", ignoring case. A null code gives false.
     */
    private boolean isGupShup() {
        boolean b = false;
        if (this.countryCode != null && this.countryCode.equalsIgnoreCase("+91")) {
            b = true;
        }
        return b;
    }

    /**
     * Opens LoginActivity with NEW_TASK and CLEAR_TASK, so the existing activity stack is removed
     * and Back cannot return to this screen.
     */
    private void moveToNextScreen() {
        try {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The verify button runs local validation and then, only if it passes, the reset request.
     */
    View.OnClickListener continueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                checkAndResetPassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps the tapped link's id to a channel name, sends the resend request for it, and records
     * the channel in sendBy for the response handler.
     */
    View.OnClickListener resendOtpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.otpResendEmail:
                        resendOTP("email");
                        sendBy = "email";
                        break;
                    case R.id.otpResendSms:
                        resendOTP("sms");
                        sendBy = "sms";
                        break;
                    case R.id.otpResendCall:
                        resendOTP("call");
                        sendBy = "call";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void checkAndResetPassword() {
        // The request is sent only when validateForm returns true; it returns false when an
        // exception is caught.
        if (validateForm()) {
            try {
                PhpApiRequest request = new PhpApiRequest();
                Log.d("TTTTTTTTTT", "resetPassword request---");
                // Posts otpEtParams, which now holds userId plus the otp, type and newPassword
                // fields, to the reset endpoint; resetPasswordListener handles the reply.
                request.request(getActivity(), this.otpEtParams, resetPasswordListener, "LYKUser/resetPassword_V2", "rstasod");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs ordered checks and stops at the first failure, showing its message, moving focus and
     * returning false. Example: code "123456" with password "abc" fails the length check; password
     * "abcd" with re-entry "abce" fails the match check. Only when every check passes are the
     * three fields written into otpEtParams.
     */
    private boolean validateForm() {
        try {
            removeAllError();
            String password = passwordEt.getText().toString();
            String rePassword = rePasswordEt.getText().toString();
            String otp = otpEt.getText().toString();
            if (otp.isEmpty()) {
                otpError.setVisibility(View.VISIBLE);
                otpError.setText("* Required");
                otpError.requestFocus();
                return false;
            }
            if (password.isEmpty()) {
                topPassword.setTextColor(getResources().getColor(R.color.coral));
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText("* Required");
                passwordEt.requestFocus();
                return false;
            }
            // Minimum length is 4 characters as counted by String.length; longer passwords have no
            // upper bound here.
            if (password.length() < 4) {
                topPassword.setTextColor(getResources().getColor(R.color.coral));
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText("Password must consist at least 4 characters");
                passwordEt.requestFocus();
                return false;
            }
            if (rePassword.isEmpty()) {
                topRePassword.setTextColor(getResources().getColor(R.color.coral));
                rePasswordError.setVisibility(View.VISIBLE);
                rePasswordError.setText("* Required");
                rePasswordEt.requestFocus();
                return false;
            }
            // Exact, case-sensitive comparison, so "Abcd" and "abcd" are rejected as different.
            if (!password.equals(rePassword)) {
                topRePassword.setTextColor(getResources().getColor(R.color.coral));
                rePasswordError.setVisibility(View.VISIBLE);
                rePasswordError.setText("Password & Re-Enter password should be same");
                rePasswordEt.requestFocus();
                return false;
            }
            // Writing these with put on a later submit overwrites the same keys, so repeated taps
            // send the latest values.
            otpEtParams.put("otp", otp);
            otpEtParams.put("type", accountType);
            otpEtParams.put("newPassword", password);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shows the floating code label while the field has text, and returns the code box to its gray
     * border and neutral label colour.
     */
    TextWatcher otpEttextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    topVerificationCode.setVisibility(View.VISIBLE);
                } else {
                    topVerificationCode.setVisibility(View.GONE);
                }
                otpErrorCode.setText("");
                otpErrorCode.setVisibility(View.GONE);
                otpEtBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topVerificationText.setTextColor(getResources().getColor(R.color.slate_grey));
                otpEt.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shows the floating password label when text is present, then clears the password error text
     * and restores the gray border and label colour.
     */
    TextWatcher pwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    topPassword.setVisibility(View.VISIBLE);
                } else {
                    topConfirmPassword.setVisibility(View.GONE);
                }
                pwdErrorCode.setText("");
                pwdErrorCode.setVisibility(View.GONE);
                passwordBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                passwordEt.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Shows or hides the floating confirm label depending on whether the field has text, and
     * clears the confirm field's error styling.
     */
    TextWatcher cpwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    topConfirmPassword.setVisibility(View.VISIBLE);
                } else {
                    topConfirmPassword.setVisibility(View.GONE);
                }
                cpwdErrorCode.setText("");
                cpwdErrorCode.setVisibility(View.GONE);
                rePasswordEtBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topConfirmPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                rePasswordEt.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /* **OTP Resend** */
    private void resendOTP(String type) {
        // Builds the lost-password request from the identity, the chosen channel, the device id
        // and the platform string "android"; resendOtpListener handles the reply.
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("identity", this.identity);
            jobj.put("type", type);
            jobj.put("did", GlobalDataService.getInstance().deviceId);
            jobj.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            request.request(this.getActivity(), jobj, resendOtpListener, "user/lostPassword");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the resend reply. A reply that has both userId and token starts a new reset session;
     * a reply with an error key shows that error; any other reply only dismisses the progress
     * dialog.
     */
    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            RequestQueueService.cancelProgressDialog();

            try {

                if (object.has("userId") && object.has("token")) {
                    // A new object is built rather than the old one being changed, so any other
                    // keys the host had put in the original params are gone from later reset
                    // requests.
                    otpEtParams = new JSONObject();

                    String userId_ = object.getString("userId");
                    String authToken_ = object.getString("token");
                    GlobalDataService.getInstance().setDirectAuthToken(authToken_);
                    // The value stored in the request is the one returned by encUserId, while
                    // setCustomUserId receives the raw server value.
                    String userId = GlobalDataService.getInstance().encUserId(userId_);
                    otpEtParams.put("userId", userId);
                    GlobalDataService.getInstance().setCustomUserId(userId_);
                    otpEtParams.put("token", authToken_);

                    // SMS and email resends show the code-sent popup, and a call resend shows a
                    // toast. A null accountType or sendBy throws here, and the outer catch shows
                    // the generic error alert.
                    if (accountType.equalsIgnoreCase("phone")) {

                        if (sendBy.equalsIgnoreCase("sms")) {
                            codeSendPopup();
                        } else {
                            displayToast("You will get a call with Verification Code shortly");
                        }
                    } else if (accountType.equalsIgnoreCase("email")) {
                        codeSendPopup();
                    }

                } else {
                    // The server error is shown both as a toast and, behind it, as the generic
                    // alert.
                    if (object.has("error")) {
                        final String error = object.getString("error");
                        displayToast(error);
                        RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                    }
                }

            } catch (Exception e) {
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }
        }

        // A network or request failure dismisses the progress dialog and reports the message
        // twice, as an alert and as a toast.
        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each fetch shows the shared progress dialog, and every completion path cancels it.
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respHeader) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    // Handles the reset password response
    FetchObjectListener resetPasswordListener = new FetchObjectListener() {
        // An "error" key is toasted regardless of the outcome. If success is true and userDetails
        // is present, the user is stored and persisted, two options are saved, and with a token
        // the app moves to TagsActivity. If success is false, the code is treated as invalid. If
        // the "success" key is missing, nothing further happens.
        public void onFetchComplete(JSONObject object) {
            RequestQueueService.cancelProgressDialog();
            // The IDENTITY naming policy maps JSON keys to User fields by exactly the same name.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            User currentUser = null;
            try {
                if (object.has("error")) {
                    Utils.displayToastLong(getActivity(), object.getString("error"));
                }
                if (object.has("success")) {
                    boolean success = object.getBoolean("success");
                    if (success) {
                        if (object.has("userDetails")) {
                            // valid otp
                            JSONObject objUser = object.getJSONObject("userDetails");
                            User user = gson.fromJson(objUser.toString(), User.class);

                            currentUser = user;

                            if (currentUser != null) {
                                GlobalDataService.getInstance().setCurrentUser(currentUser);
                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());

                                // Each option is stored only when its key is present in
                                // userDetails.
                                if (objUser.has("theaterStatus")) {
                                    String theaterStatus = objUser.getString("theaterStatus");
                                    GlobalDataService.getInstance().storeLYKOpts(getActivity(), "theaterStatus", theaterStatus);
                                }
                                if (objUser.has("walletStatus")) {
                                    String walletStatus = objUser.getString("walletStatus");
                                    GlobalDataService.getInstance().storeLYKOpts(getActivity(), "walletStatus", walletStatus);
                                }

                                // Without a token the user is saved but the screen stays open,
                                // because navigation happens only inside this branch.
                                if (object.has("token")) {
                                    String token = object.getString("token");
                                    GlobalDataService.getInstance().setDirectAuthToken(token);
                                    currentUser.setAccessToken(token);
                                    // Clears the skip data before entering the app, then opens
                                    // TagsActivity with the task cleared so Back cannot return to
                                    // the reset flow.
                                    GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null);
                                    Intent intent = new Intent(getActivity(), TagsActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    getActivity().startActivity(intent);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                }
                            }
                        }

                    } else {
                        // Trace: the counter starts at 1, and rejections take it to 2, 3, 4 and
                        // then 5. The fourth rejection therefore starts the five-minute lock.
                        otpEtCounter++;
                        if (otpEtCounter == 5) {
                            getVerifyBtnInvisible();
                        }

                        // The inline error styling is applied on every rejection, including the
                        // one that starts the lock.
                        otpErrorCode.setVisibility(View.VISIBLE);
                        otpEtBox.setBackgroundResource(R.drawable.red_edittext_border);
                        otpErrorCode.setText("Invalid Verification Code");
                        otpEtBox.setBackgroundResource(R.drawable.red_edittext_border);
                        topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
                        otpEt.requestFocus();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed reset request shows the message as an alert and as a toast, then clears the
        // progress dialog.
        @Override
        public void onFetchFailure(String error) {
            try {
                RequestQueueService.showAlert(error, getActivity());
                RequestQueueService.cancelProgressDialog();
                displayToast(error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respHeader) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Receives SMS Retriever broadcasts. On a SUCCESS status it takes the sixth space-separated
     * word of the message and, if Utils.isInteger accepts it, puts it in the code field. Other
     * status codes are ignored.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);

                        // The code is the sixth word of the message
                        String[] msgarray = message.split(" ");

                        // Guards against messages with fewer than six words. Example: "Use this
                        // code to reset 123456 now" splits so that index 5 is "123456".
                        if (msgarray.length > 5) {
                            String otptxt = msgarray[5];
                            if (Utils.isInteger(otptxt)) {
                                otpEt.setText(otptxt);
                                // Starts listening again after a code is filled in, so a later
                                // resent code can also be picked up.
                                startSMSRetriever();
                            }
                        }

                        break;
                }
            }
        }
    }

    /**
     * Reads a "smsData" map from the intent. A message is accepted if its text contains a fixed
     * marker or its sender ends with a fixed suffix, and its last word is parsed as an int.
     * Example: a last word of "4821" parses to 4821 and is filled in. A non-numeric last word
     * throws and is caught.
     */
    private final BroadcastReceiver otpEtSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                HashMap<String, String> smsData = (HashMap<String, String>) intent.getSerializableExtra("smsData");

                if (smsData != null) {
                    String message = smsData.get("message");
                    String sender = smsData.get("sender");

                    boolean isValidSender = false;
                    if (message != null && message.contains("LYK")) {
                        isValidSender = true;
                    } else if (sender != null && sender.endsWith("LYKAPP")) {
                        isValidSender = true;
                    }
                    if (isValidSender && message != null) {
                        String[] array = message.split(" ");
                        String lastVal = array[array.length - 1];

                        int i = Integer.parseInt(lastVal);
                        if (i > 0) {
                            otpEt.setText(lastVal);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Keeps at most one code-sent popup on screen by cancelling the previous one. The close button
     * and a tap outside the popup dismiss it.
     */
    private void codeSendPopup() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }

            dialog = new Dialog(this.getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_code_send);

            ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* **Hides the verify button for five minutes after repeated invalid codes** */
    private void getVerifyBtnInvisible() {
        // Hides the verify button and the SMS and call links, then shows a countdown of 300000 ms
        // (five minutes) that updates every 1000 ms.
        try {
            nextBtn.setVisibility(View.GONE);
            timmerBox.setVisibility(View.VISIBLE);
            otpResendCall.setVisibility(View.GONE);
            otpResendSms.setVisibility(View.GONE);
            new CountDownTimer(300000, 1000) {

                // Example: 125000 ms left gives 2 minutes and 125 − 120 = 5 seconds, so the label
                // reads "Back in 2 min  5 sec".
                public void onTick(long millisUntilFinished) {
                    timmer.setText("Back in " + String.format("%d min  %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // Restores the button and links and resets the counter to 1, so another four
                // rejections are needed before the next lock.
                public void onFinish() {
                    otpEtCounter = 1;
                    nextBtn.setVisibility(View.VISIBLE);
                    timmerBox.setVisibility(View.GONE);
                    otpResendCall.setVisibility(View.VISIBLE);
                    otpResendSms.setVisibility(View.VISIBLE);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
