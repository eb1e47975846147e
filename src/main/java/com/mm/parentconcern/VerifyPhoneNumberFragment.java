/*
 * Collects a phone number with its country code, asks the server to send a one-time code by SMS or
 * voice call, and submits the typed code for checking before moving on to the email step.
 * onCreateView binds the views and wires the buttons. The send buttons first pass validateLogin,
 * then post through generateCode or resendOTP, and their listeners store the returned token and
 * user id. The next button passes validateForm and validateLogin, then posts the code. A positive
 * verify result copies the chosen country and number into the PaymentInfo given earlier through
 * setPaymentInfo and pushes VerifyEmailIdFragment.
 */
package com.mm.parentconcern;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaymentInfo;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

/**
 * The view fields are null until onCreateView binds them, and every handler, watcher and listener
 * below reads them, so none of them may run before the view exists.
 */
public class VerifyPhoneNumberFragment extends TagsBaseFragment {
    RelativeLayout transparentBox;
    TextView closeBtn,codeError;
    CountryCodePicker ccp;
    TextView callVerification;
    TextView verificationcodeText;
    TextView verificationcodeNumber;
    EditText phoneEt;
    EditText code;
    TextView nextBtn,resendCode;
    EditText otpEt;
    TextView phonenumbererror,generateCodeBtnDisable;
    TextView generateCodeBtn,headingText;
    private final String country = null;
    private final String continent = null;
    private final String city = null;
    /**
     * Set to "sms" or "call" by the click handlers; the send listeners read it when a response
     * arrives to pick the popup or toast, and it stays null until one of those buttons has been
     * tapped.
     */
    private String sendBy;
    private PopupWindow incorrectOtpPopup;
    /**
     * Rebuilt on each successful send response with the encrypted user id and the token from that
     * response.
     */
    private JSONObject otpEtParams;
    private final boolean forceReg = false;
    private final String type = "phone/email";
    User user;
    private final  int generateCodeCount = 0;
    /**
     * Must be supplied through setPaymentInfo before a positive verify result arrives; otherwise
     * the setter calls in verifyRequestListener throw, the catch logs it and no navigation
     * happens.
     */
    private PaymentInfo paymentInfo;

    /**
     * Read once in onCreateView; generateCode and resendOTP call getUserId on it, so a null user
     * makes them throw inside their try and no request is sent.
     */
    private User currentUser;
    /**
     * Kept so that a repeated code-sent popup cancels the previous dialog instead of stacking a
     * second one.
     */
    private Dialog dialog;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so state is
     * passed in through setters such as setPaymentInfo.
     */
    public VerifyPhoneNumberFragment(){
    }

    /**
     * The caller sets this before the verify step completes; the same object is updated there and
     * handed on to VerifyEmailIdFragment.
     */
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_verify_phone_number, container, false);
        TagsActivity.showTab(false,0);
        // A snapshot of the signed-in user taken when the view is created; setMobile and both send
        // requests use it.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        closeBtn = view.findViewById(R.id.closeBtn);
        ccp = view.findViewById(R.id.ccp);
        callVerification = view.findViewById(R.id.callVerification);
        verificationcodeText = view.findViewById(R.id.verificationCodeText);
        verificationcodeNumber = view.findViewById(R.id.verificationCodeNumber);
        otpEt = view.findViewById(R.id.otpEt);
        codeError = view.findViewById(R.id.codeError);
        phoneEt = view.findViewById(R.id.phoneEt);
        // Both watchers reference views that are bound a few lines below; that is fine because no
        // text changes until setMobile runs at the end of this method.
        otpEt.addTextChangedListener(otpWatcher);
        phoneEt.addTextChangedListener(textWatcher);
        nextBtn = view.findViewById(R.id.nextBtn);
        phonenumbererror = view.findViewById(R.id.phoneNumberError);
        resendCode = view.findViewById(R.id.resendCode);
        generateCodeBtn = view.findViewById(R.id.generateCodeBtn);
        code = view.findViewById(R.id.code);
        headingText = view.findViewById(R.id.headingText);
        transparentBox = view.findViewById(R.id.transparentBox);
        generateCodeBtnDisable = view.findViewById(R.id.generateCodeBtnDisable);

        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A resend is only issued for a number that passes validateLogin; sendBy is
                // assigned after the request call, and the listener reads the field only when the
                // response comes back.
                if(validateLogin()) {
                    resendOTP("sms");
                    sendBy = "sms";
                    hideSoftKeyBoard();
                }
            }
        });

        // Swallows clicks so they don't reach the views underneath
        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first, while the focused view still exists, and the back
                // press lets the activity's back stack decide which screen returns.
                try {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();

                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        generateCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    // For a selected code "1" and a typed number "5550100", both the code field's
                    // hint and the label become "+15550100", the number the code is sent to.
                    if(validateLogin()) {
                        String countryCode1 = ccp.getSelectedCountryCode();
                        String phoneNUmber = phoneEt.getText().toString();
                        otpEt.setHint("+" + countryCode1 + phoneNUmber);
                        verificationcodeNumber.setText("+" + countryCode1 + phoneNUmber);
                        generateCode();
                        sendBy="sms";
                        // The active button is swapped for its disabled twin, so this button can
                        // request a code only once per screen; resend and call stay available.
                        generateCodeBtn.setVisibility(View.GONE);
                        generateCodeBtnDisable.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        callVerification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same validation as SMS resend, but the request asks for a voice call and the
                // keyboard stays open.
                if(validateLogin()){
                    resendOTP("call");
                    sendBy="call";

                }



            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // validateForm runs first, so an empty code field shows the code error;
                    // because of the short-circuit, the phone number is checked only once a code
                    // is present.
                    if(validateForm() && validateLogin()) {

                        try {
                            JSONObject otpVerifyParams = new JSONObject();
                            String enteredOTP = otpEt.getText().toString();
                            // Two ids are used: the encrypted one goes to the verify endpoint, and
                            // the plain current id goes only to the analytics calls below.
                            String userId = GlobalDataService.getInstance().getEncUserId();
                            String oldUserId = GlobalDataService.getInstance().getCurrentUserId();
                            otpVerifyParams.put("userId", userId);
                            otpVerifyParams.put("otp", enteredOTP);
                            otpVerifyParams.put("type", "phone");
                            otpVerifyParams.put("phone", phoneEt.getText().toString());
                            // Sent with the plus sign (for example "+1"), unlike the hint text,
                            // which adds "+" to the bare code.
                            otpVerifyParams.put("countryCode",ccp.getSelectedCountryCodeWithPlus());

                            PhpApiRequest phpApiRequest = new PhpApiRequest();
                                  phpApiRequest.request(getActivity(), otpVerifyParams, verifyRequestListener,
                                    "LYKWallet/verifyOtpCode", "");
                            // Added only after the verify request has been issued, for the
                            // analytics payload that follows.
                            otpVerifyParams.put("registerUserId",oldUserId);
                            GlobalDataService.getInstance().hitApxorAnalytics("SubmitOtp",otpVerifyParams);
                              GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),oldUserId,"Track_Sign_Up_Verify","SignUp Verify Screen","General");
                            GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(),"userId",oldUserId,"Track_Sign_Up_Verify","SignUp Verify Screen");

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
        // Must run after every view is bound, because setText here fires textWatcher, which
        // touches phonenumbererror, ccp and otpEt.
        setMobile();


        return view;
    }


    /**
     * When the user already has a non-empty contact number, it is prefilled and both the number
     * field and the country picker are locked; a null or empty number leaves both editable.
     */
    private void setMobile(){
        try {
            User user  = currentUser;
            if(user != null){
                String  mobileNo =user.getContactNo();
                String countryISO = user.getCountryISO();
                if(mobileNo != null && !mobileNo.isEmpty()){
                    phoneEt.setEnabled(false);
                    phoneEt.setText(mobileNo);
                    ccp.setCountryForNameCode(countryISO);
                    ccp.setEnabled(false);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Adds the given fragment to realtabcontent. With isTabHome true, the top back-stack entry is
     * popped and the transaction is recorded under "tagActivityStack", so back returns past this
     * screen. With false, the whole back stack is cleared inclusively and the transaction is
     * committed with no back-stack entry. popBackStack only enqueues the pop, so it takes effect
     * alongside the commit rather than before the add.
     */
    public void pushFragments(TagsBaseFragment fragmentclass, boolean isAnimate, boolean isTabHome, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            transaction.add(R.id.realtabcontent, fragmentclass, tag);
            if (isTabHome) {
                fm.popBackStack();
                transaction.remove(new VerifyPhoneNumberFragment());
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same add as pushFragments, but with isTabHome true nothing is popped and the transaction
     * gets an unnamed back-stack entry, so back returns to this screen.
     */
    public void pushFragments1(TagsBaseFragment fragmentclass, boolean isAnimate, boolean isTabHome, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.realtabcontent, fragmentclass, tag);
            if (isTabHome) {
                transaction.addToBackStack(null).commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * On every edit of the number, clears any earlier phone error and refreshes the code field's
     * hint to "+", the selected code and the new digits.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                showHidePhoneHintError(false);
                phoneEt.setError(null);
                phonenumbererror.setVisibility(View.GONE);
                String phoneStr = phoneEt.getText().toString();
                String countryCode1 = ccp.getSelectedCountryCode();
                String phoneNUmber = phoneEt.getText().toString();
                otpEt.setHint("+" + countryCode1 + phoneNUmber);

                int len = s.length();
            }catch (Resources.NotFoundException e){
                e.printStackTrace();
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * true paints the phone hint in the coral colour used for errors; false restores the normal
     * hint colour.
     */
    private void showHidePhoneHintError(boolean flag){
        try {
            if(flag){
                phoneEt.setHintTextColor(getResources().getColor(R.color.coral));
            }else{
                phoneEt.setHintTextColor(getResources().getColor(R.color.black_Four_Transparent_40));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks only the phone number, first clearing earlier errors on both fields. An empty number
     * shows the message, colours the hint and takes focus. A number that Utils.isValidMobile
     * rejects shows the same message and takes focus, but leaves the hint colour unchanged.
     */
    private boolean validateLogin(){
        phoneEt.setError(null);
        otpEt.setError(null);
        String phoneStr = phoneEt.getText().toString();
        String otp = otpEt.getText().toString();
        if(phoneStr.isEmpty()){
            phonenumbererror.setVisibility(View.VISIBLE);
            phonenumbererror.setText("Please enter valid phone number");
            showHidePhoneHintError(true);
            phoneEt.requestFocus();
            return false;
        }else {
            if (!Utils.isValidMobile(phoneStr)) {
                phonenumbererror.setVisibility(View.VISIBLE);
                phonenumbererror.setText("Please enter valid phone number");
                phoneEt.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * The confirmation label showing the target number is visible only while the code field holds
     * at least one character, and any earlier code error is cleared on each edit.
     */
    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {

                if(s.length() > 0){
                    verificationcodeNumber.setVisibility(View.VISIBLE);
                }else{
                    verificationcodeNumber.setVisibility(View.GONE);
                }
                showHideOtpHintError(false);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * true shows the code error text and colours the hint; false reverses both.
     */
    private void showHideOtpHintError(boolean flag){
        try {
            if(flag){
                codeError.setVisibility(View.VISIBLE);
                otpEt.setHintTextColor(getResources().getColor(R.color.coral));
            }else{
                otpEt.setHintTextColor(getResources().getColor(R.color.black_Four_Transparent_40));
                codeError.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only checks that a code was typed, with no length or digit rule; if an exception occurs, it
     * falls through to true.
     */
    private boolean validateForm(){
        try {
            String otpEtParams = otpEt.getText().toString();

            if (otpEtParams.isEmpty()) {
                showHideOtpHintError(true);
                otpEt.requestFocus();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught, and
     * the keyboard is left as it is.
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),           InputMethodManager.HIDE_NOT_ALWAYS);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used for resends. A success needs both "userId" and "token": the token is saved as the
     * direct auth token, the user id is stored plainly and in encrypted form, and SMS shows the
     * code-sent dialog while a call shows a toast. An "error" key shows the server text plus a
     * generic alert. A response with neither key only dismisses the progress dialog.
     */
    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            RequestQueueService.cancelProgressDialog();
            try {
                if(response.has("userId") && response.has("token") ){
                    otpEtParams = new JSONObject();
                    String userId = response.getString("userId");
                    String token = response.getString("token");
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    String encUserId = GlobalDataService.getInstance().encUserId(userId);
                    otpEtParams.put("userId",encUserId);
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    otpEtParams.put("token",token);
                    if(sendBy.equalsIgnoreCase("sms")) {
                        codeSendPopup();
                    }else{
                        displayToast("You will get a call with Verification Code shortly");
                    }
                }else if(response.has("error")){
                    String error = response.getString("error");
                    displayToast(error);
                    RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                }
            } catch (Exception e) {
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // A network failure shows its message twice, as an alert and as a toast.
            try {

                // cancel loading dialog
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                displayToast(msg);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Dismisses the progress dialog once the exchange ends, whichever callback ran.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stats) {

            // dismiss the loading dialog
            RequestQueueService.cancelProgressDialog();
        }

        @Override
        public void onFetchStart() {

            RequestQueueService.showProgressDialog(getActivity());
        }
    };
    /**
     * Same handling as resendOtpListener, except that an SMS send ends with a toast instead of the
     * code-sent dialog.
     */
    FetchObjectListener generateCodeListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            RequestQueueService.cancelProgressDialog();
            try {
                if(response.has("userId") && response.has("token") ){
                    otpEtParams = new JSONObject();
                    String userId = response.getString("userId");
                    String token = response.getString("token");
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    String encUserId = GlobalDataService.getInstance().encUserId(userId);
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    otpEtParams.put("userId",encUserId);
                    otpEtParams.put("token",token);
                    if(sendBy.equalsIgnoreCase("sms")) {
                        displayToast("The otp has been sent to your mobile number");
                    }else{
                        displayToast("You will get a call with Verification Code shortly");
                    }
                }else if(response.has("error")){
                    String error = response.getString("error");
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
                // cancel loading dialog
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                displayToast(msg);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stats) {
            // dismiss the loading dialog
            RequestQueueService.cancelProgressDialog();
        }

        @Override
        public void onFetchStart() {

            RequestQueueService.showProgressDialog(getActivity());
        }
    };

    /**
     * The parameter shadows the sendBy field and alone sets the "type" sent; both this and
     * generateCode post to the same send endpoint, differing only in type and listener.
     */
    private void resendOTP(String sendBy) {
        try {

            JSONObject otpResendParams = new JSONObject();
            String countryCode = ccp.getSelectedCountryCode();
            otpResendParams.put("identity",phoneEt.getText().toString());
             otpResendParams.put("type",sendBy);
             otpResendParams.put("userId",currentUser.getUserId());
            otpResendParams.put("countryCode",ccp.getSelectedCountryCodeWithPlus());
            otpResendParams.put("did", GlobalDataService.getInstance().deviceId);
            otpResendParams.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            request.request(getActivity(), otpResendParams,resendOtpListener, "LYKWallet/walletValidateOTPsend");

        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /**
     * The first request always asks for SMS delivery; voice calls are only requested through
     * resendOTP.
     */
    private void generateCode() {
        try {

            JSONObject generateCodeParams = new JSONObject();
            String countryCode = ccp.getSelectedCountryCode();
            generateCodeParams.put("identity",phoneEt.getText().toString());
            generateCodeParams.put("type","sms");
            generateCodeParams.put("did", GlobalDataService.getInstance().deviceId);
            generateCodeParams.put("userId",currentUser.getUserId());
            generateCodeParams.put("countryCode",ccp.getSelectedCountryCodeWithPlus());
            generateCodeParams.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            request.request(getActivity(), generateCodeParams,generateCodeListener, "LYKWallet/walletValidateOTPsend");


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the verify result. The progress dialog is dismissed only in onFetchComplete and
     * onFetchFailure, since onCompleteNetworkInteraction is empty here.
     */
    final FetchObjectListener verifyRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                // optBoolean yields false when "verify" is absent, so this log line cannot throw.
                Log.d("OOOOOOOOO", "verify: " + response.optBoolean("verify"));
                    RequestQueueService.cancelProgressDialog();
                    // Both keys are required; without them no message is shown. The returned token
                    // is saved even when verify is false.
                    if(response.has("verify") && response.has("token")) {
                        boolean verify = response.getBoolean("verify");
                        String token = response.getString("token");
                        GlobalDataService.getInstance().setDirectAuthToken(token);
                        if (verify) {
                            String countryCode = ccp.getSelectedCountryCode();
                            String countryISO = ccp.getSelectedCountryNameCode();
                            String countryName = ccp.getSelectedCountryName();
                            String mobile = phoneEt.getText().toString();

                            // Stored without the plus sign (for example "1"), whereas the verify
                            // request sent the plus form.
                            paymentInfo.setCountryCode(countryCode);
                            paymentInfo.setCountryIso(countryISO);
                            paymentInfo.setPhoneNumber(mobile);
                            paymentInfo.setCountry(countryName);

                            VerifyEmailIdFragment fragment = new VerifyEmailIdFragment();
                            // setPaymentInfo is called just after the push; commit only schedules
                            // the transaction, so the new fragment gets the object before its
                            // transaction is carried out.
                            pushFragments(fragment, false, true, null);
                            fragment.setPaymentInfo(paymentInfo);
                            Log.d("REDEEM", "onFetchComplete: "+new Gson().toJson(paymentInfo));
                        }
                        else {
                            // A wrong code only shows a toast; both fields keep their values for
                            // another try.
                            displayToast("Incorrect OTP entered");
                        }
                    }
            }catch (Exception e){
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
            // Shows the progress dialog that onFetchComplete or onFetchFailure later dismisses.
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stats) {


        }
    };

    /**
     * Tells the user the code was sent by SMS; the close icon dismisses it.
     */
    private void codeSendPopup(){
        try {

            if(dialog != null){
                dialog.cancel();
            }
            dialog = new Dialog(getActivity(),R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_resend_code);
            final ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // In the platform Dialog, the later setCanceledOnTouchOutside(true) also makes the
            // dialog cancelable again, so the back key can close it too; reordering these two
            // calls would change that.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen, transparent PopupWindow for a wrong code, first dismissing any earlier
     * one. It is focusable and touchable outside, and both the close and try-again buttons only
     * dismiss it.
     */
    private void incorrectOTPPopup(){

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = layoutInflater.inflate(R.layout.popup_opt_incorrect, null);

            if (incorrectOtpPopup != null) {
                incorrectOtpPopup.dismiss();
            }
            incorrectOtpPopup = new PopupWindow(getActivity());
            incorrectOtpPopup.setContentView(customView);

            ImageView closeBtn = customView.findViewById(R.id.closeBtn);
            TextView tryAgainBtn = customView.findViewById(R.id.tryAgainBtn);

            incorrectOtpPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            incorrectOtpPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

            incorrectOtpPopup.setFocusable(true);
            incorrectOtpPopup.setOutsideTouchable(true);
            incorrectOtpPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            incorrectOtpPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        incorrectOtpPopup.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        incorrectOtpPopup.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Identical in behaviour to pushFragments1.
     */
    public void pushFragments2(TagsBaseFragment fragmentclass, boolean isAnimate, boolean isTabHome, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.realtabcontent, fragmentclass, tag);
            if (isTabHome) {
                transaction.addToBackStack(null).commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Shows a long toast; an exception, for example after the fragment has left its activity, is
     * caught and logged.
     */
    private void displayToast(String msg){
        try {
            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
