/*
 * Runs the last step of a password reset: the user enters a verification code, a new password and
 * a confirmation, then submits them. The host must call the setters before the view is built,
 * because onCreateView reads userId from otpParams, shows identityShow and uses accountType to
 * pick which resend links appear. Submitting validates the form, writes the code, type and new
 * password into otpParams and posts it. A success stores the returned user and token and opens
 * TagsActivity, while rejected codes are counted until the submit button is hidden for five
 * minutes. Resend links request a fresh code and replace otpParams, and the SMS retriever can fill
 * the code field on its own.
 */
package com.mm.parentconcern.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.phone.SmsRetriever;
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

public class PasswordResetFragment extends Fragment {

    /**
     * sendBy holds the channel last picked from a resend link and stays null until one is tapped;
     * resendOtpListener reads it to choose its toast. identity is the value resendOTP sends to the
     * server, while identityShow is only put in the contact label.
     */
    private String userId, accountType, sendBy, identity, identityShow;
    private View mView = null;
    private AppCompatTextView contact;
    private EditText otp, newPassword, confirmPassword;
    private LinearLayout otpBox, passwordBox, confirmPasswordBox;
    private AppCompatTextView otpErrorCode, pwdErrorCode, cpwdErrorCode;
    private RelativeLayout topVerificationCode, topPassword, topConfirmPassword, actionArea;
    private AppCompatTextView topVerificationText, topPasswordText, topConfirmPasswordText;
    private AppCompatTextView resentOtpEmail, resentOtpSms, resentOtpCall, timmer;
    private LinearLayout continueBtn, timmerBox;
    /**
     * Stays null unless setCountryCode is called; isGupShup is the only reader.
     */
    private String countryCode = null;
    /**
     * Starts at 1 and rises by one for each code the server rejects. The lockout fires when it
     * equals 5, so the fourth rejection (1→2→3→4→5) hides the submit button. The countdown's
     * onFinish sets it back to 1.
     */
    private int otpCounter = 1;
    /**
     * Request body shared by both server calls. The host sets it, a successful resend replaces it
     * with a new object, and validateForm adds otp, type and newPassword just before submission.
     * If it is null, the reads and puts throw, and the surrounding catch blocks absorb the
     * exception.
     */
    private JSONObject otpParams;
    /**
     * Created in onCreateView but registered only inside the retriever's success callback. Until
     * then, unregisterSmsRetriever may meet an instance that was never registered.
     */
    private MySMSBroadcastReceiver mySMSBroadcastReceiver = null;

    // Fills the verification code from an SMS delivered as "smsData" (last word of the message)
    private final BroadcastReceiver otpSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects a HashMap extra named "smsData" with "message" and "sender" keys. A missing
            // extra, a wrong type or a bad code all end in the catch without touching the field.
            try {
                HashMap smsData = (HashMap) intent.getSerializableExtra("smsData");
                if (smsData != null) {
                    String message = (String) smsData.get("message");
                    String sender = (String) smsData.get("sender");
                    // && binds tighter than ||, so the message is accepted when it contains the
                    // marker text, or when a non-null sender ends with the given suffix.
                    if (message != null && (message.contains("LYK") || sender != null && sender.endsWith("LYKAPP"))) {
                        String[] words = message.split(" ");
                        // Takes the last space-separated word, so "Your code is 4821" yields
                        // "4821".
                        String code = words[words.length - 1];
                        // parseInt throws for a non-numeric word, which the catch absorbs. A value
                        // of zero or below is skipped, so "0000" is ignored, while "0123" parses
                        // to 123 and the text "0123" is filled in.
                        if (Integer.parseInt(code) > 0) {
                            otp.setText(code);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The setters only store values. They must run before onCreateView, since the label, the
     * resend links and userId are set up from them there.
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setOtpParams(JSONObject otpParams) {
        this.otpParams = otpParams;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIdentityShow(String identityShow) {
        this.identityShow = identityShow;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks up every view once and keeps it in a field. The watchers, validators and listeners
        // then change these views directly, so none of them may run before this method has
        // finished.
        mView = inflater.inflate(R.layout.password_reset_fragment, container, false);
        contact = (AppCompatTextView) mView.findViewById(R.id.contact);
        otp = (EditText) mView.findViewById(R.id.otp);
        otpBox = (LinearLayout) mView.findViewById(R.id.otpBox);
        newPassword = (EditText) mView.findViewById(R.id.newPassword);
        passwordBox = (LinearLayout) mView.findViewById(R.id.passwordBox);
        confirmPassword = (EditText) mView.findViewById(R.id.confirmPassword);
        confirmPasswordBox = (LinearLayout) mView.findViewById(R.id.confirmPasswordBox);

        otpErrorCode = (AppCompatTextView) mView.findViewById(R.id.otpErrorCode);
        pwdErrorCode = (AppCompatTextView) mView.findViewById(R.id.pwdErrorCode);
        cpwdErrorCode = (AppCompatTextView) mView.findViewById(R.id.cpwdErrorCode);
        topVerificationCode = (RelativeLayout) mView.findViewById(R.id.topVerificationCode);
        topPassword = (RelativeLayout) mView.findViewById(R.id.topPassword);
        topConfirmPassword = (RelativeLayout) mView.findViewById(R.id.topConfirmPassword);

        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        topVerificationText = (AppCompatTextView) mView.findViewById(R.id.topVerificationText);
        topPasswordText = (AppCompatTextView) mView.findViewById(R.id.topPasswordText);
        topConfirmPasswordText = (AppCompatTextView) mView.findViewById(R.id.topConfirmPasswordText);
        continueBtn = (LinearLayout) mView.findViewById(R.id.verificationCodeSubmitBtn);
        resentOtpEmail = (AppCompatTextView) mView.findViewById(R.id.otpResendEmail);
        resentOtpSms = (AppCompatTextView) mView.findViewById(R.id.otpResendSms);
        resentOtpCall = (AppCompatTextView) mView.findViewById(R.id.otpResendCall);
        timmerBox = (LinearLayout) mView.findViewById(R.id.timmerBox);
        timmer = (AppCompatTextView) mView.findViewById(R.id.timmer);

        // Each watcher clears the error styling for its field as soon as the user types.
        otp.addTextChangedListener(otptextWatcher);
        newPassword.addTextChangedListener(pwdtextWatcher);
        confirmPassword.addTextChangedListener(cpwdtextWatcher);
        continueBtn.setOnClickListener(continueClick);
        resentOtpEmail.setOnClickListener(resendOtpClick);
        resentOtpSms.setOnClickListener(resendOtpClick);
        resentOtpCall.setOnClickListener(resendOtpClick);
        // identityShow is shown as given; a null value leaves the label empty.
        contact.setText(identityShow);

        // Slides the action area up once, each time the view is created.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(anim);

        // initialize SMS Broadcast Receiver
        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();

        //start sms retriever process
        startSMSRetriever();

        //assign userId extracted from otpParams object
        try {
            // userId comes from the host-supplied otpParams. If otpParams is null or lacks the
            // key, the exception is caught and userId stays null.
            userId = otpParams.getString("userId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come after the resend views are bound, since it changes their visibility.
        showResend();
        return mView;
    }


    /**
     * Register for SMS retriever
     */
    private void startSMSRetriever() {
        try {
            // Asks Play services to begin listening for one incoming verification SMS. Each
            // session hands over a single message, which is why MySMSBroadcastReceiver restarts it
            // after filling a code.
            Task<Void> task = SmsRetriever.getClient(getActivity()).startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        // A fresh receiver is created and registered on every successful start.
                        // The earlier one is unregistered first, so the field always refers to
                        // the only registered receiver.
                        unregisterSmsRetriever();
                        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
                        // Registered with the Play services SEND permission, so only a broadcaster
                        // holding that permission can deliver SMS_RETRIEVED_ACTION to this
                        // receiver.
                        getActivity().registerReceiver(mySMSBroadcastReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), "com.google.android.gms.auth.api.phone.permission.SEND", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A failed start is ignored, and the user then types the code by hand.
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
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * That happens when onStop runs before the retriever succeeded, or on a second onStop, since
     * the field is not cleared. The catch absorbs it.
     */
    private void unregisterSmsRetriever() {
        try {
            if (mySMSBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mySMSBroadcastReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The SMS listener is dropped whenever the fragment stops. startSMSRetriever is only called
     * from onCreateView and after a received code, so coming back to a stopped fragment does not
     * bring auto-fill back.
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

    /**
     * Broadcast Receiver that reads the verification code (sixth word) from the retrieved SMS
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reacts only to the retriever action. The Status extra tells success apart from other
            // outcomes such as a timeout.
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                // Only SUCCESS is handled, and any other status code is ignored.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        String[] msgSplit = message.split(" ");
                        if (msgSplit.length > 5) {
                            // Takes the sixth word, index 5. In "Your password reset code is
                            // 482913 ...", "482913" sits at index 5. Messages with five or fewer
                            // words are skipped.
                            String otpCode = msgSplit[5];
                            // The field is filled only when Utils.isInteger accepts the word, so
                            // text at that position is never copied in.
                            if (Utils.isInteger(otpCode)) {
                                otp.setText(otpCode);
                                // Starts a new retriever session, so a later code SMS, for example
                                // after a resend, can also be read.
                                startSMSRetriever();
                            }
                        }
                        break;
                }
            }
        }
    }

    private void displayToast(String msg) {
        // Uses getActivity() as context, so it needs the fragment to be attached.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    private void showResend() {

        try {
            // "email" shows only the email link, and "phone" shows the SMS and call links. A null
            // or other value leaves the visibility the layout sets.
            if (accountType != null && accountType.equalsIgnoreCase("email")) {
                resentOtpEmail.setVisibility(View.VISIBLE);
                resentOtpCall.setVisibility(View.GONE);
                resentOtpSms.setVisibility(View.GONE);
            } else if (accountType != null && accountType.equalsIgnoreCase("phone")) {
                resentOtpEmail.setVisibility(View.GONE);
                resentOtpSms.setVisibility(View.VISIBLE);
                resentOtpCall.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isGupShup() {
        // True only for "+91", with case ignored; a null country code gives false.
        return countryCode != null && countryCode.equalsIgnoreCase("+91");
    }

    private void moveToNextScreen() {
        try {
            // NEW_TASK with CLEAR_TASK wipes the back stack, so after this the user cannot go back
            // to the reset screen.
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(i);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ******************************************** Click Events ***************************************************
     ***************************************************************************************************************/

    View.OnClickListener continueClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // All checks and the request live in checkAndResetPassword; exceptions are only
                // printed.
                checkAndResetPassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener resendOtpClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The view id picks the channel. sendBy is assigned after resendOTP has issued the
                // request, and resendOtpListener reads it when the response is handled.
                switch (view.getId()) {
                    case R.id.otpResendCall:
                        resendOTP("call");
                        sendBy = "call";
                        break;
                    case R.id.otpResendEmail:
                        resendOTP("email");
                        sendBy = "email";
                        break;
                    case R.id.otpResendSms:
                        resendOTP("sms");
                        sendBy = "sms";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*************************************
     ******* Input Change watchers *******
     *************************************/
    TextWatcher otptextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the floating label only while the field has text. It also undoes the red
            // border, error text and coral label colour that validateForm or a rejected code set.
            try {
                if (s.length() > 0) {
                    topVerificationCode.setVisibility(View.VISIBLE);
                } else {
                    topVerificationCode.setVisibility(View.GONE);
                }
                otpErrorCode.setText("");
                otpErrorCode.setVisibility(View.GONE);
                otpBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topVerificationText.setTextColor(getResources().getColor(R.color.slate_grey));
                otp.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher pwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same label and error reset as the code watcher, here for the new password field.
            try {
                if (s.length() > 0) {
                    topPassword.setVisibility(View.VISIBLE);
                } else {
                    topPassword.setVisibility(View.GONE);
                }
                pwdErrorCode.setText("");
                pwdErrorCode.setVisibility(View.GONE);
                passwordBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                newPassword.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    TextWatcher cpwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same label and error reset as the code watcher, here for the confirmation field.
            try {
                if (s.length() > 0) {
                    topConfirmPassword.setVisibility(View.VISIBLE);
                } else {
                    topConfirmPassword.setVisibility(View.GONE);
                }
                cpwdErrorCode.setText("");
                cpwdErrorCode.setVisibility(View.GONE);
                confirmPasswordBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topConfirmPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                confirmPassword.setError(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * *************************************** Form Processing Success / Error Listeners *************************************
     * *********************************************************************************************************************
     */

    FetchObjectListener resendOtpListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject object) {
            // The dialog is dismissed first, so an exception below still leaves the screen usable.
            RequestQueueService.cancelProgressDialog();
            try {

                // Both userId and token must be present. Only then is otpParams replaced with a
                // new object, so any earlier otp, type or newPassword keys are dropped until the
                // next validateForm call.
                if (object.has("userId") && object.has("token")) {
                    otpParams = new JSONObject();
                    String userID = object.getString("userId");
                    String token = object.getString("token");

                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    // otpParams gets the value returned by encUserId, while the raw id goes to
                    // setCustomUserId. The token is stored both globally and in the request body.
                    String encryptedId = GlobalDataService.getInstance().encUserId(userID);

                    otpParams.put("userId", encryptedId);
                    GlobalDataService.getInstance().setCustomUserId(userID);
                    otpParams.put("token", token);

                    //token generation complete
                    if (accountType.equalsIgnoreCase("phone")) {
                        if (sendBy.equalsIgnoreCase("sms")) {
                            displayToast("You will get a Verification Code via SMS");
                        } else {
                            displayToast("You will get a call with Verification Code shortly");
                        }
                    } else if (accountType.equalsIgnoreCase("email")) {
                        displayToast("You will get a Verification Code via Email");
                    }
                } else if (object.has("error")) {
                    String error = object.getString("error");
                    displayToast(error);
                    RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                }
            } catch (Exception e) {
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }

        }

        @Override
        public void onFetchFailure(String msg) {

            try {
                // Shows the failure message twice, once as an alert and once as a toast.
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());

                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            // Shows a blocking progress dialog for the request. It is dismissed on completion, on
            // failure and in onCompleteNetworkInteraction.
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            RequestQueueService.cancelProgressDialog();
        }
    };


    FetchObjectListener resetPasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            RequestQueueService.cancelProgressDialog();
            // The IDENTITY naming policy maps JSON keys to User fields with the same names and no
            // case change.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            User userInstance = new User();
            try {
                // Without a "success" key, only the dialog dismissal above happens.
                if (object.has("success")) {
                    if (object.getBoolean("success")) {

                        if (object != null) {
                            if (object.has("userDetails")) {
                                JSONObject userDetails = object.getJSONObject("userDetails");
                                // Only the "userDetails" object becomes the User. theaterStatus
                                // and walletStatus are also stored as separate options when
                                // present.
                                userInstance = gson.fromJson(userDetails.toString(), User.class);

                                if (userInstance != null) {
                                    //set current user
                                    GlobalDataService.getInstance().setCurrentUser(userInstance);
                                    //serialize current user
                                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());

                                    if (userDetails.has("theaterStatus")) {
                                        String theaterStatus = userDetails.getString("theaterStatus");
                                        GlobalDataService.getInstance().storeLYKOpts(getActivity(), "theaterStatus", theaterStatus);
                                    }

                                    if (userDetails.has("walletStatus")) {
                                        String walletStatus = userDetails.getString("walletStatus");
                                        GlobalDataService.getInstance().storeLYKOpts(getActivity(), "walletStatus", walletStatus);
                                    }

                                    // Navigation happens only when a token is present. Without
                                    // one, the user is saved but the screen stays as it is.
                                    if (object.has("token")) {
                                        String token = object.getString("token");
                                        GlobalDataService.getInstance().setDirectAuthToken(token);
                                        userInstance.setAccessToken(token);
                                        // Turns off the skip state before the tag screen opens.
                                        GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null);

                                        Intent i = new Intent(getActivity(), TagsActivity.class);
                                        // CLEAR_TASK removes the login and reset screens from the
                                        // back stack.
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        getActivity().startActivity(i);
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                                    }
                                }
                            }
                        }

                    } else {
                        // A success of false counts as a rejected code. The exact == 5 check means
                        // the lockout fires once per cycle, on the fourth rejection, because the
                        // counter starts at 1.
                        otpCounter++;
                        if (otpCounter == 5) {
                            getVerifyBtnInvisible();
                        }
                        otpErrorCode.setVisibility(View.VISIBLE);
                        otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                        otpErrorCode.setText("Invalid Verification Code");
                        otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                        topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));

                        // Moves focus back to the code field so it can be retyped.
                        otp.requestFocus();
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // Mirrors resendOtpListener's failure path: an alert plus a toast with the same
                // message.
                RequestQueueService.showAlert(msg, getActivity());
                RequestQueueService.cancelProgressDialog();

                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            RequestQueueService.cancelProgressDialog();
        }
    };


    /**
     * *****************************************Form Functionality Methods *********************************************************
     * **********************************************************************************************************************************
     */

    private void checkAndResetPassword() {

        // validateForm also writes otp, type and newPassword into otpParams. It must run first, or
        // the request would carry stale or missing fields.
        if (validateForm()) {
            try {
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                // Posts otpParams to the reset endpoint, with a fixed tag string as the last
                // argument; the outcome arrives in resetPasswordListener.
                phpApiRequest.request(getActivity(), otpParams, resetPasswordListener, "LYKUser/resetPassword_V2", "rstasod");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    private boolean validateForm() {

        // The checks run in a fixed order and stop at the first failure, so only one field is
        // marked at a time. For example, an empty code with a too-short password marks only the
        // code.
        boolean formOk = true;
        String otpPwd = otp.getText().toString();
        String newPwd = newPassword.getText().toString();
        String cpwd = confirmPassword.getText().toString();

        if (otpPwd.isEmpty()) {
            formOk = false;
            otpErrorCode.setVisibility(View.VISIBLE);
            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
            otpErrorCode.setText("* Required");
            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
            topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));

            otp.requestFocus();
        } else if (newPwd.isEmpty()) {
            formOk = false;
            pwdErrorCode.setVisibility(View.VISIBLE);
            passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
            pwdErrorCode.setText("* Required");
            passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            newPassword.requestFocus();
        } else if (newPwd.length() < 4) {
            formOk = false;
            pwdErrorCode.setVisibility(View.VISIBLE);
            passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
            pwdErrorCode.setText("Password must consist at least 4 characters");
            passwordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            newPassword.requestFocus();
        } else if (cpwd.isEmpty()) {
            formOk = false;
            cpwdErrorCode.setVisibility(View.VISIBLE);
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            cpwdErrorCode.setText("* Required");
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            confirmPassword.requestFocus();
        } else if (!newPwd.equals(cpwd)) {
            formOk = false;
            cpwdErrorCode.setVisibility(View.VISIBLE);
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            cpwdErrorCode.setText("Passwords don't match. Please try again.");
            confirmPasswordBox.setBackgroundResource(R.drawable.red_edittext_border);
            topConfirmPasswordText.setTextColor(getResources().getColor(R.color.dark_coral));
            confirmPassword.requestFocus();
        } else {
            //set params for reset password
            try {
                // Runs only when every check passed. JSONObject.put replaces existing keys, so a
                // repeat submit overwrites the previous values.
                otpParams.put("otp", otpPwd);
                otpParams.put("type", accountType);
                otpParams.put("newPassword", newPwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return formOk;
    }


    /**
     * Send OTP to user retry process
     * @param resendVia
     */
    private void resendOTP(String resendVia) {
        try {
            // Builds a new body separate from otpParams, carrying the identity, the chosen
            // channel, the device id and the platform.
            JSONObject params = new JSONObject();
            String authUrl = "user/lostPassword";

            params.put("identity", identity);
            params.put("type", resendVia);
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");

            SimpleJSONApiRequest userFormApiRequest = new SimpleJSONApiRequest();
            // Responses are handled by resendOtpListener, which may replace otpParams.
            userFormApiRequest.request(getActivity(), params, resendOtpListener, authUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getVerifyBtnInvisible() {
        try {
            // Hides submit and both phone resend links and shows the countdown. The email link is
            // left as it is.
            continueBtn.setVisibility(View.GONE);
            timmerBox.setVisibility(View.VISIBLE);
            resentOtpCall.setVisibility(View.GONE);
            resentOtpSms.setVisibility(View.GONE);

            // Counts down 300000 ms, which is five minutes, with a tick every 1000 ms.
            new CountDownTimer(300000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // Splits the remaining time into minutes and leftover seconds. For 125000 ms:
                    // toMinutes gives 2 and toSeconds gives 125, and 125 − 120 = 5, so the text is
                    // "Back in 2 min  5 sec".
                    timmer.setText("Back in " + String.format("%d min  %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                public void onFinish() {
                    // Resets the counter and shows the submit button and both phone links again,
                    // whatever the account type.
                    otpCounter = 1;
                    continueBtn.setVisibility(View.VISIBLE);
                    timmerBox.setVisibility(View.GONE);
                    resentOtpCall.setVisibility(View.VISIBLE);
                    resentOtpSms.setVisibility(View.VISIBLE);
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
