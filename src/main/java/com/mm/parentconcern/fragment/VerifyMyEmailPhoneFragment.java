/*
 * Lets a user type a verification code sent to their email or phone, sends it to the server, and
 * offers to resend the code by email, SMS or call. The setters must run before the view is
 * created, because onCreateView reads the flags, contact strings and user to choose which resend
 * buttons and which contact text to show. The params field is shared: validateForm rebuilds it for
 * a verify request and resendOtpMe rebuilds it for a resend. The SMS Retriever starts when the
 * view is created and puts a received code into the input, which also triggers the text watcher. A
 * passed verification stores and serializes the user, flags the edit-profile fragment and pops the
 * back stack.
 */
package com.mm.parentconcern.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyMyEmailPhoneFragment extends TagsBaseFragment {
    private View mView;
    private RelativeLayout actionArea;
    private LinearLayout otpBox;
    private AppCompatTextView otpErrorCode;
    private EditText otp ;
    private LinearLayout continueBtn;
    private RelativeLayout topVerificationCode;
    private AppCompatTextView resentOtpCall;
    private  AppCompatTextView resendOtpSms;
    private  AppCompatTextView resendOtpEmail;
    private  AppCompatTextView topVerificationText;
    private AppCompatTextView phoneNumber;
    private String userId;
    private String currentUserId;
    /**
     * Request body shared by both requests; each tap replaces it with a new object, so a verify
     * never carries leftover resend fields.
     */
    JSONObject params;
    private String type;
    private String mobile;
    private String email;
    private String countryCode = null;
    /**
     * Together with phoneVerify, this picks the visible resend buttons, the toast text and the
     * payload type; if both are true, the phone settings win in onCreateView and in validateForm.
     */
    private boolean emailVerify = false;
    private boolean phoneVerify = false;
    /**
     * Kept in a field so that unregisterSmsRetriever can remove the receiver that was registered
     * most recently.
     */
    private MySMSBroadcastReceiver mySMSBroadcastReceiver = null;
    private NewMyProfileEditFragment newMyProfileEditFragment;
    private User user;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public void setMyProfileEditFragment(NewMyProfileEditFragment newMyProfileEditFragment) {
        this.newMyProfileEditFragment = newMyProfileEditFragment;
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

    /**
     * Sends only when validateForm returns true, which is also when params has been filled; a
     * JSONException from building params is caught here and nothing is sent.
     */
    View.OnClickListener verifyAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                    if (validateForm()) {
                        new PhpApiRequest().request(getActivity(), params, verifyAccountListener, "LYKUser/verifyEmailPhone", "vrfEalhn");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Loader calls bracket the request: onFetchStart shows the loader, and each ending callback
     * hides it.
     */
    FetchObjectListener verifyAccountListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                if (result != null) {
                    if (result.has("verify")) {
                        // getString turns a JSON boolean into text, so both true and "true" pass,
                        // in any letter case; any other value counts as a wrong code.
                        if (result.getString("verify").equalsIgnoreCase("true")) {
                            String verifiedText;
                            // Only phoneVerify picks the text, so with both flags set the toast
                            // says the phone was verified.
                            if(phoneVerify){
                                verifiedText = "Phone number verified";
                            }else{
                                verifiedText = "Email verified";
                            }
                            displayToast(verifiedText, Toast.LENGTH_SHORT);
                            // The user object given through setUser becomes the current user and
                            // is written to storage before the screen closes.
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            moveToNextScreen();

                        } else {
                            // Wrong-code styling stays until the next edit, when the text watcher
                            // resets it.
                            otpErrorCode.setVisibility(View.VISIBLE);
                            otpErrorCode.setText("Invalid Verification Code");
                            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                            topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
                        }
                    } else {
                        // A response without a verify key is shown as a general failure, not as a
                        // wrong code.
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
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            TagsActivity.showLoader(false);

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());

        }
    };

    /**
     * Runs on every change, including text set by the SMS receiver; the label above the input
     * shows only while at least one character is present.
     */
    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                if (charSequence.length() > 0) {
                    topVerificationCode.setVisibility(View.VISIBLE);
                } else {
                    topVerificationCode.setVisibility(View.GONE);
                }
                // Any edit clears the error text, the red border and the coral label colour set by
                // validateForm or a failed verify.
                otpErrorCode.setText("");
                otpErrorCode.setVisibility(View.GONE);
                otpBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topVerificationText.setTextColor(getResources().getColor(R.color.slate_grey));
                otp.setError(null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void afterTextChanged(Editable editable) {

        }
    };


    /**
     * One listener serves all three resend buttons and tells them apart by view id; for example,
     * tapping otpResendSms sends userId, type "sms", countryCode, contactNo, did and dt.
     */
    View.OnClickListener resendOtpMe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                params = new JSONObject();
                int id = v.getId();
                // The encoded user id comes from the global service, not from the user object
                // passed in.
                String encodedUserId = GlobalDataService.getInstance().getEncUserId();
                params.put("userId", encodedUserId );
                if (id == R.id.resendOtpEmail) {

                    params.put("type", "email");
                    params.put("email", user.getEmail());
                } else if (id == R.id.otpResendCall) {
                    params.put("type", "call");
                    params.put("countryCode", user.getCountryCode());
                    params.put("contactNo", user.getContactNo());


                } else if (id == R.id.otpResendSms) {
                    params.put("type", "sms");
                    params.put("countryCode", user.getCountryCode());
                    params.put("contactNo", user.getContactNo());

                }

                // Device id and platform are added whatever button was tapped.
                params.put("did", GlobalDataService.getInstance().deviceId);
                params.put("dt", "android");

                try {
                    new PhpApiRequest().request(getActivity(), params, resendOtpListener, "LYKUser/contactVerifyOtp", "cnateiyt");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    FetchObjectListener resendOtpListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        // A sentBy value decides the toast text; with no sentBy key the text is "Verification Code
        // sent ." and with an unknown value it stays "Verification Code sent " without the period.
        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                if (result != null) {
                    String msg = "Verification Code sent ";
                    if (result.has("sentBy")) {
                        String sentBy = result.getString("sentBy");
                        if (sentBy.equalsIgnoreCase("email")) {
                            msg = "Verification Code re-sent via email";
                        } else if (sentBy.equalsIgnoreCase("sms")) {
                            msg = "Verification Code re-sent via SMS";
                        } else if (sentBy.equalsIgnoreCase("call")) {
                            msg = "You will get a call with Verification Code shortly";

                        }
                    } else {
                        msg += ".";
                    }
                    displayToast(msg, Toast.LENGTH_SHORT);
                } else {
                    // A null result is treated as a failure to send the code.
                    RequestQueueService.showAlert("Error! Verification Code could not be sent", getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            TagsActivity.showLoader(false);

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());

        }
    };


    /**
     * Inflates the layout, connects the listeners and starts the SMS retriever; the setters must
     * already have run, because the rest of the method reads their values.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_verify_email_phone, container, false);
        otp = (EditText) mView.findViewById(R.id.otp);
        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        otpBox = (LinearLayout) mView.findViewById(R.id.otpBox);
        otpErrorCode = (AppCompatTextView) mView.findViewById(R.id.otpErrorCode);
        topVerificationCode = (RelativeLayout) mView.findViewById(R.id.topVerificationCode);
        continueBtn = (LinearLayout) mView.findViewById(R.id.verificationCodeSubmitBtn);
        resentOtpCall = (AppCompatTextView) mView.findViewById(R.id.otpResendCall);
        resendOtpSms = (AppCompatTextView) mView.findViewById(R.id.otpResendSms);
        resendOtpEmail =(AppCompatTextView) mView.findViewById(R.id.resendOtpEmail);
        topVerificationText = (AppCompatTextView) mView.findViewById(R.id.topVerificationText);
        phoneNumber = (AppCompatTextView)  mView.findViewById(R.id.phoneNumber);

        continueBtn.setOnClickListener(verifyAccount);
        otp.addTextChangedListener(textWatcher);
        resentOtpCall.setOnClickListener(resendOtpMe);
        resendOtpSms.setOnClickListener(resendOtpMe);
        resendOtpEmail.setOnClickListener(resendOtpMe);

        // The slide-up animation runs once each time the view is created.
        Animation ani = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(ani);
        // startSMSRetriever replaces this instance in its success callback, so this one is only
        // registered if that callback never runs.
        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
        startSMSRetriever();

        if(emailVerify ){
            resentOtpCall.setVisibility(View.GONE);
            resendOtpEmail.setVisibility(View.VISIBLE);
            resendOtpSms.setVisibility(View.GONE);
            // A null email is replaced by a placeholder, which is then stored in the field itself.
            if(email == null){
                email =  "Your Email Id.";
            }
                phoneNumber.setText(email);
        }
        // Runs after the email block, so with both flags set the phone buttons and text overwrite
        // the email ones.
        if(phoneVerify ){
            resentOtpCall.setVisibility(View.VISIBLE);
            resendOtpEmail.setVisibility(View.GONE);
            resendOtpSms.setVisibility(View.VISIBLE);
            if(mobile == null){
                mobile =  "Your Mobile No.";
            }
            // Country code and number are joined by a space, for example "44" and "12345" show as
            // "44 12345".
            phoneNumber.setText(countryCode +" "+mobile );
        }
        // currentUserId is filled only when a user was passed in.
        if(user != null){
            currentUserId = user.getUserId();
        }
        return mView;
    }

    /**
     * Returns false and shows the required-field styling when the input is empty; otherwise it
     * fills params with the code, auth token and contact fields and returns true. A JSONException
     * from put reaches the caller.
     */
    private boolean validateForm() throws JSONException {
        otpErrorCode.setText("");
        String otpCode = otp.getText().toString();
        if (otpCode == null || otpCode.isEmpty()) {
            otpErrorCode.setVisibility(View.VISIBLE);
            otpErrorCode.setText(getActivity().getResources().getString(R.string.required));
            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
            topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
            return false;
        } else {
            params = new JSONObject();
            params.put("userId",  GlobalDataService.getInstance().getEncUserId());
            params.put("verifyCode", otpCode);
            params.put("token", GlobalDataService.getInstance().getAuthToken());
            // phone takes precedence over email, as on the screen, and the type must match what
            // the server expects for verifyEmailPhone.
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
        }
        return true;
    }

    private void displayToast(String msg, int showTime) {
        Toast.makeText(getActivity(), msg, showTime).show();
    }

    /**
     * Flags the edit-profile fragment, when one was given, before leaving; popping the back stack
     * returns to the screen that opened this one, and any exception here is caught.
     */
    private void moveToNextScreen() {
        try {
            if(newMyProfileEditFragment != null) {
                newMyProfileEditFragment.setVerifiedContact(true);
            }
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the SMS_RETRIEVED_ACTION broadcast with a SUCCESS status is handled; other status codes
     * match no case and are ignored.
     */
    public class MySMSBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        // The code is expected as the sixth word of the message
                        String[] sms = message.split(" ");

                        // Example: "Use this code for verification: 4821" splits into six words,
                        // and index 5 gives "4821"; shorter messages are ignored.
                        if(sms.length > 5){
                            String str = sms[5];
                            // The word goes into the input only if Utils.isInteger accepts it;
                            // setting it fires the text watcher, but the code is not submitted
                            // automatically.
                            if(Utils.isInteger(str)){
                                otp.setText(str);
                                // The retriever is restarted after each filled code so that a
                                // later resent SMS can also be caught. startSMSRetriever unregisters
                                // the current receiver before it registers a new one, so only the
                                // newest one stays registered.
                                startSMSRetriever();
                            }

                        }
                        break;
                }
            }
        }
    }

    /**
     * Asks Play services to listen for a matching SMS; the receiver is registered only in the
     * success callback, after the earlier one is removed.
     */
    private void startSMSRetriever() {
        try {
            SmsRetrieverClient client = SmsRetriever.getClient(getActivity());
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    try {
                        unregisterSmsRetriever();
                        mySMSBroadcastReceiver = new MySMSBroadcastReceiver();
                        // The broadcast is limited to senders that hold the Play services SEND
                        // permission given here.
                        getActivity().registerReceiver(mySMSBroadcastReceiver,new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), "com.google.android.gms.auth.api.phone.permission.SEND", null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A failure is ignored, so no receiver is registered and the code must be typed by
            // hand.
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
     * The receiver is removed when the fragment stops, so it no longer gets broadcasts while the
     * screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        unregisterSmsRetriever();
    }

    /**
     * The field is not cleared, so a second call tries to unregister the same receiver; the
     * IllegalArgumentException Android throws for a receiver that is not registered is caught
     * here.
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
}
