/*
 * Collects and checks an email address, requests a one-time code for it, and checks that code
 * before moving a wallet redemption to its next screen. onCreateView binds the views and
 * listeners; the generate and resend buttons each validate the email and post the same payload to
 * "LYKWallet/walletValidateOTPsend", differing only in the listener that handles the reply. Both
 * code-send listeners store the returned user id and token in the shared GlobalDataService
 * singleton. Next posts the typed code to "LYKWallet/verifyOtpCode", and on a positive reply
 * verifyRequestListener picks the next fragment from paymentInfo's type, so setPaymentInfo must
 * run before that reply arrives. Two redeem methods send the payout request to a Node endpoint,
 * and their listeners show a pending or an unsuccessful screen depending on the returned status.
 */
package com.mm.parentconcern;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.PopupPaypalWallet2Fragment;
import com.mm.parentconcern.fragment.PopupPaytmWallet2Fragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaymentInfo;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class VerifyEmailIdFragment extends TagsBaseFragment
{

    /**
     * Supplied by setPaymentInfo and read by the verify listener and both redeem methods; while it
     * is null those paths throw, the exception is caught and printed, and no screen change
     * happens.
     */
    private PaymentInfo paymentInfo;
    private String amountStr;
    /**
     * Overwritten with the "walletBalance" string from whichever redeem listener last received a
     * "data" object.
     */
    private String point;
    //UI elements
    RelativeLayout transparentBox;
    /**
     * generateCodebtnDisable takes the place of the generate button once a code request has been
     * sent.
     */
    TextView closeBtn, nextBtn, resendCode, verificationCodeText,
            verificationEmailText, otpError, emailError, generateCodebtnDisable;
    EditText otpEt, emailEt;
    TextView generatecodeBtn;
    /**
     * Holds the one resend-confirmation dialog; codeSendPopup cancels any earlier instance before
     * making a new one, so repeated resends never stack dialogs.
     */
    private Dialog dialog;
    private PopupWindow incorrectOtpPopup;

    /**
     * Rebuilt from each successful code-send reply with the encrypted user id and the token; the
     * verify request builds its own parameters rather than reading this object.
     */
    private JSONObject otpEtParams;

    private String sendBy;
    private final String type = "phone/email";
    private String countryIso;
    /**
     * Attached to the email field, so every edit clears the email error state and mirrors the
     * typed address into the code field's hint.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            try {
                // Restores the neutral hint colour on the email field, undoing a coral error
                // colour.
                showHidePhoneHintError(false);
                emailEt.setError(null);
                emailError.setVisibility(View.GONE);
                // This also runs when setEmail fills the field in code, because setText fires text
                // watchers, so a prefilled address appears as the code hint from the start.
                otpEt.setHint(emailEt.getText().toString());
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Attached to the code field; it shows the email being verified under the form only while the
     * code field holds at least one character.
     */
    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            try {
                if (text.length() > 0) {
                    // The address is read at each keystroke, so it reflects any edit made to the
                    // email field since.
                    String email = emailEt.getText().toString();
                    verificationEmailText.setText(email);
                    verificationEmailText.setVisibility(View.VISIBLE);
                } else {
                    verificationEmailText.setVisibility(View.GONE);
                }
                // Runs on every change, deletion included, so typing or clearing the code always
                // hides the "code missing" error that validateForm raised.
                showHideOtpHintError(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Read once in onCreateView; generateCode and forgetPassword call getUserId on it, so if it is
     * null they throw, the exception is printed, and no request goes out.
     */
    private User currentUser;

    /**
     * Serialises the whole object to JSON with Gson for a debug log on each call.
     */
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
        Log.d("checkkM", "onFetchComplete: " + new Gson().toJson(paymentInfo));
    }

    /**
     * Binds every view, attaches both watchers and the button listeners, then prefills the email;
     * the watchers are attached before setEmail so the prefill already updates the code hint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_email_id, container, false);
        //initialisation
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        TagsActivity.showTab(false, 0);
        closeBtn = (TextView) view.findViewById(R.id.closeBtn);
        nextBtn = (TextView) view.findViewById(R.id.nextBtn);
        resendCode = (TextView) view.findViewById(R.id.resendCode);
        verificationCodeText = (TextView) view.findViewById(R.id.verificationCodeText);
        verificationEmailText = (TextView) view.findViewById(R.id.verificationEmailText);
        otpError = (TextView) view.findViewById(R.id.otpError);
        otpEt = (EditText) view.findViewById(R.id.otpEt);
        emailError = (TextView) view.findViewById(R.id.emailIdError);
        emailEt = (EditText) view.findViewById(R.id.emailEt);
        // The watchers must be registered before setEmail runs at the end, or the prefilled
        // address would not reach the code hint.
        otpEt.addTextChangedListener(otpWatcher);
        emailEt.addTextChangedListener(textWatcher);
        generateCodebtnDisable = (TextView) view.findViewById(R.id.generateCodeBtnDisable);

        // Resend validates the email and then goes through forgetPassword, whose listener opens a
        // confirmation popup instead of the toast that a first send shows.
        resendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isValid()) {
                        forgetPassword();
                        hideSoftKeyBoard();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        generatecodeBtn = (TextView) view.findViewById(R.id.generateCodeBtn);

        transparentBox = (RelativeLayout) view.findViewById(R.id.transparentBox);
        // The empty handler makes the overlay consume taps, so touches on it do not reach the
        // views beneath.
        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The keyboard is hidden before going back, because hideSoftKeyBoard needs the
                    // activity's current focus, which the back press can change.
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // On a valid email this sends the code and at once swaps in the disabled button, whatever
        // the server replies; the resend link then remains the way to ask for another code.
        generatecodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isValid()) {
                        generateCode();
                        generatecodeBtn.setVisibility(View.GONE);
                        generateCodebtnDisable.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Both checks must pass in order: isValid for the email field, then validateForm for a
        // non-empty code; if either fails, only the keyboard is hidden.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isValid()) {
                        if (validateForm()) {
                            try {
                                JSONObject params = new JSONObject();
                                String code = otpEt.getText().toString();
                                String encUserId = GlobalDataService.getInstance().getEncUserId();
                                String currentUserId = GlobalDataService.getInstance().getCurrentUserId();

                                // The user id comes from GlobalDataService.getEncUserId, while the
                                // code itself is taken exactly as typed, without trimming.
                                params.put("userId", encUserId);
                                params.put("otp", code);
                                // The type is fixed to "email", so the phone and country code
                                // fields are sent empty.
                                params.put("type", "email");
                                params.put("phone", "");
                                params.put("countryCode", "");
                                // The reply is handled by verifyRequestListener, which picks the
                                // next screen; the analytics calls below run straight after the
                                // request is issued, without waiting for it.
                                new PhpApiRequest().request(getActivity(), params, verifyRequestListener, "LYKWallet/verifyOtpCode", "");

                                //Apxor Analytics
                                params.put("registerUserId", currentUserId);
                                // The same params object, now also holding the plain current user
                                // id as "registerUserId", is reused as the Apxor event payload.
                                GlobalDataService.getInstance().hitApxorAnalytics("SubmitOtp", params);

                                //FireBase Analytics
                                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "Track_Sign_Up_Verify", "SignUp Verify Screen", "General");

                                //Appsflyer Analytics
                                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "userId", currentUserId, "Track_Sign_Up_Verify", "SignUp Verify Screen");

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every tap on Next, whether or not validation passed or a request was
                // sent.
                hideSoftKeyBoard();
            }
        });

        // Called last so the views are bound and both watchers are attached.
        setEmail();
        return view;
    }

    /**
     * Fills and locks the email field when the signed-in user has a non-empty email; with no user
     * or an empty address the field stays empty and editable.
     */
    private void setEmail()
    {
        try
        {
            if(currentUser!=null)
            {
                String email = currentUser.getEmail();
                if(email!=null && !email.isEmpty())
                {
                    // Disabled before setText; the text watcher still fires, so the code hint
                    // shows the prefilled address.
                    emailEt.setEnabled(false);
                    emailEt.setText(email);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adds the fragment into R.id.realtabcontent. With shouldAdd true it pops the top back-stack
     * entry and records the new transaction under "tagActivityStack", so back returns to what lay
     * below; with false it clears the whole back stack and commits without recording, so back
     * cannot return to this flow. shouldAnimate is not read.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();


            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                // popBackStack is asynchronous: the pop is queued and runs after this method
                // returns, not before the add.
                manager.popBackStack();
                ft.remove(new VerifyEmailIdFragment());
                ft.addToBackStack(
                        "tagActivityStack").commit();
            } else {
                // POP_BACK_STACK_INCLUSIVE with a null name pops every entry on the back stack.
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same add into R.id.realtabcontent as pushFragments, but with shouldAdd true nothing is
     * popped first and the entry is recorded unnamed, so back returns to the screen that called
     * it.
     */
    public void pushFragments1(TagsBaseFragment fragment, boolean shouldAnimate,
                               boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();


            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack(null).commit();
            } else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the window token of the activity's currently focused view; with no focused view
     * getCurrentFocus returns null, the exception is caught, and the keyboard stays up.
     */
    @Override
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the email field: phone holds the trimmed text, which must be non-empty and pass
     * Utils.isValidMail. For example "   " fails with "Please enter email" and "abc" fails with
     * "Please enter valid email". A failure shows the message and returns false; success leaves
     * the error label as it was, and the email watcher clears it on the next edit. An exception
     * also returns false.
     */
    private boolean isValid() {
        try {
            String phone = emailEt.getText().toString().trim();

            if (phone.isEmpty()) {
                emailError.setVisibility(View.VISIBLE);
                emailError.setText("Please enter email");
                return false;
            } else if (!Utils.isValidMail(phone)) {
                emailError.setVisibility(View.VISIBLE);
                emailError.setText("Please enter valid email");
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Checks only that the code field is not empty; the text is not trimmed, so a code of only
     * spaces passes. If reading the field throws, the catch falls through to return true.
     */
    private boolean validateForm() {
        try {
            if (otpEt.getText().toString().isEmpty()) {
                showHideOtpHintError(true);
                otpEt.requestFocus();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * With true, shows the code error and turns the hint coral; with false, restores the
     * translucent black hint and hides the error.
     */
    private void showHideOtpHintError(boolean show) {
        try {
            if (show) {
                otpError.setVisibility(View.VISIBLE);
                otpEt.setHintTextColor(this.getResources()
                        .getColor(R.color.coral));
            } else {
                otpEt.setHintTextColor(this.getResources().getColor(R.color.black_Four_Transparent_40));
                otpError.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the email field's hint colour; the emailError label is shown and hidden
     * elsewhere.
     */
    private void showHidePhoneHintError(boolean show) {
        try {
            if (show) {
                emailEt
                        .setHintTextColor(this.getResources()
                                .getColor(R.color.coral));
            } else {
                emailEt.setHintTextColor(this.getResources().getColor(R.color.black_Four_Transparent_40));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the typed email as "identity" with the user id, device id and platform to the
     * code-send endpoint; generateCodeListener handles the reply and shows a toast on success.
     */
    private void generateCode() {
        try {
            JSONObject params = new JSONObject();
            params.put("identity", emailEt.getText().toString());
            params.put("type", "email");
            params.put("userId", currentUser.getUserId());
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            // The country code is sent empty because the identity is an email, not a phone number.
            params.put("countryCode", "");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            request.request(getActivity(), params, generateCodeListener,
                    "LYKWallet/walletValidateOTPsend");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same payload to the same endpoint as generateCode; only the listener differs, and
     * its onFetchStart shows a progress dialog and its success path opens the resend popup.
     */
    private void forgetPassword() {
        try {
            JSONObject params = new JSONObject();
            params.put("identity", emailEt.getText().toString());
            params.put("type", "email");
            params.put("userId", currentUser.getUserId());
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("countryCode", "");
            params.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
            request.request(getActivity(), params, forgetPasswordListener,
                    "LYKWallet/walletValidateOTPsend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts the redemption to the Node "rdmp" route with the amount as stored in paymentInfo, plus
     * its phone and email; paytmAmountListener handles the reply.
     */
    private void paytmRedeem() {


        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("phone", paymentInfo.getPhoneNumber());
            params.put("email", paymentInfo.getEmail());
            params.put("amount", paymentInfo.getAmount());
            params.put("purpose", "LYK wallet point redemption");
            Log.d("REDEEM_INFO", "paytmRedeem: " + params);
            new NODEApiRequest().request(getActivity(), params, paytmAmountListener, "rdmp");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //paypal
    private void paypalRedeem() {


        // Converts the stored amount through Utils.convertINRToUSD before sending it to the
        // "rdmpypl" route.
        try {
            String paytmAmount = Utils.convertINRToUSD(paymentInfo.getAmount());
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("amount", paymentInfo.getAmount());
            params.put("phone", paymentInfo.getPhoneNumber());
            params.put("email", paymentInfo.getEmail());
            // JSONObject.put replaces an existing key, so this converted value supersedes the
            // amount put above and is the one sent.
            params.put("amount", paytmAmount);
            params.put("purpose", "LYK wallet point redemption");
            NODEApiRequest request = new NODEApiRequest();
            Log.d("REDEEM_INFO", "paytmRedeem: " + params);
            request.request(getActivity(), params, paypalAmountListener, "rdmpypl");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats a reply as a success only when it has both "userId" and "token": it stores them in
     * GlobalDataService, keeps the encrypted id and token in otpEtParams, and shows a toast. A
     * reply with "error" shows that text; a reply with neither shows nothing.
     */
    FetchObjectListener generateCodeListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {


        }


        @Override
        public void onFetchComplete(JSONObject responseObject) {

            // Dismissed before parsing, so it closes even when reading the reply throws.
            RequestQueueService.cancelProgressDialog();
            try {
                if (responseObject.has("userId")
                        && responseObject.has("token")) {
                    otpEtParams = new JSONObject();
                    String customUserId = responseObject
                            .getString("userId");
                    String token = responseObject
                            .getString("token");
                    GlobalDataService.getInstance().setCustomUserId(
                            customUserId);
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    // The server's user id is passed through GlobalDataService.encUserId, and that
                    // result, not the raw id, is kept in otpEtParams.
                    String encUserId = GlobalDataService.getInstance()
                            .encUserId(customUserId);
                    otpEtParams.put("userId", encUserId);
                    otpEtParams.put("token", token);
                    displayToast("The otp has been sent to your Email id");
                } else if (responseObject.has("error")) {
                    String error = responseObject.getString("error");
                    displayToast(error);
                    Log.d("CHECKKEmail", "onFetchComplete: " + error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                if (msg != null) {
                    if (msg.equalsIgnoreCase("Invalid credential")) {

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Whatever the message, including null, the progress dialog is closed and the message
            // is shown as an alert.
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }

    };

    /**
     * Handles replies to a resend; the success test and the stored values match
     * generateCodeListener, but success opens codeSendPopup in place of a toast.
     */
    FetchObjectListener forgetPasswordListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            // A progress dialog is shown when the request starts; each completion and failure path
            // cancels it.
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            RequestQueueService.cancelProgressDialog();
            try {
                if (object.has("userId") && object.has("token")) {
                    otpEtParams = new JSONObject();
                    String customUserId = object.getString("userId");
                    String token = object.getString("token");
                    GlobalDataService.getInstance().setCustomUserId(
                            customUserId);
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    String encUserId = GlobalDataService.getInstance()
                            .encUserId(customUserId);
                    otpEtParams.put("userId", encUserId);
                    otpEtParams.put("token", token);
                    codeSendPopup();
                } else if (object.has("error")) {
                    String error = object.getString("error");
                    displayToast(error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                if (msg != null) {
                    if (msg.equalsIgnoreCase("Invalid credential")) {
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }

    };


    /**
     * Handles the code check reply. Nothing happens unless the reply has both "verify" and
     * "token"; the token is stored even when verify is false. On true, the checked email is copied
     * into paymentInfo and its type picks the next screen by exact, case-sensitive match; any
     * other type leaves the user here.
     */
    final FetchObjectListener verifyRequestListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {

            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(final JSONObject response) {
            try {
                // The response carries an auth token, so it is not logged
                Log.d("OOOOOOOOO", "onFetchComplete: verify response received");
                RequestQueueService.cancelProgressDialog();
                if (response != null && response.has("verify") && response.has("token")) {
                    // getBoolean throws when "verify" holds a value that is not a boolean; the
                    // catch below then drops the reply with no message.
                    boolean verify = response.getBoolean("verify");
                    String token = response.getString("token");
                    if (token != null) {
                        GlobalDataService.getInstance().setDirectAuthToken(token);
                    }
                    if (verify) {
                        String email = emailEt.getText().toString();
                        // The email is read from the field at reply time, so it is the address
                        // shown on screen, which was validated when Next was tapped.
                        paymentInfo.setEmail(email);
                        if (paymentInfo.getType().equals("paypal")) {
                            PopupPaypalWallet2Fragment paypalWallet2Fragment = new PopupPaypalWallet2Fragment();
                            paypalWallet2Fragment.setPaymentInfo(paymentInfo);
                            // For example, type "paypal" opens the PayPal wallet screen with
                            // paymentInfo now carrying the verified email; shouldAdd is true, so
                            // this screen's back-stack entry is popped and the new one takes its
                            // place.
                            pushFragments(paypalWallet2Fragment, false, true, null);
                            Log.d("REDEEM", "onFetchCompletepaypal: " + new Gson().toJson(paymentInfo));

                        } else if (paymentInfo.getType().equals("paytm")) {
                            Log.d("checkkO", "onFetchComplete: " + paymentInfo.getType());
                            PopupPaytmWallet2Fragment paytmWallet2Fragment = new PopupPaytmWallet2Fragment();
                            paytmWallet2Fragment.setPaymentInfo(paymentInfo);
                            pushFragments(paytmWallet2Fragment, false, true, null);
                            Log.d("REDEEM", "onFetchComplete123: " + new Gson().toJson(paymentInfo));

                        }else if (paymentInfo.getType().equals("unsuccessfull")) {
                            // This branch passes no paymentInfo to the unsuccessful screen.
                            RedeemUnsuccessfulFragment unsuccessfullFragment = new RedeemUnsuccessfulFragment();
                            pushFragments(unsuccessfullFragment, false, true, null);
                        }

                    } else {
                        // A false "verify" only shows a toast; the code field keeps its text so it
                        // can be edited and submitted again.
                        displayToast("Incorrect OTP entered");
                    }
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
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }
    };

    /**
     * Handles the Paytm redemption reply; only a non-null "data" object is acted on.
     */
    FetchObjectListener paytmAmountListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                RequestQueueService.showProgressDialog(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                // currentUser must be non-null here; otherwise the exception is caught and the
                // reply is dropped before the loader is hidden.
                String userName = currentUser.getFirstName();
				TagsActivity.showLoader(false);
				if(object!=null && object.has("data") && !object.isNull("data"))
                {
                    object = object.getJSONObject("data");
                    // getString throws for a missing key, so a "data" object lacking any of these
                    // four fields is dropped by the catch with no screen change.
                    String code = object.getString("statusCode");
                    String status = object.getString("status");
                    String msg = object.getString("statusMessage");
                    String balance = object.getString("walletBalance");
                    point = balance;
                    // For example status "SUCCESS" or "ACCEPTED" opens the pending screen with
                    // paymentInfo, while "FAILED" or any other value opens the unsuccessful
                    // screen; both are pushed with shouldAdd true.
                    switch (status) {
                        case "ACCEPTED":
                        case "SUCCESS":
                            RedeemPendingFragment paytmPendingFragment = new RedeemPendingFragment();
                            paytmPendingFragment.setPaymentInfo(paymentInfo);
                            pushFragments(paytmPendingFragment, false, true, null);
                            RequestQueueService.cancelProgressDialog ();

                            break;
                        default:
                            RedeemUnsuccessfulFragment unsuccessfulFragment = new RedeemUnsuccessfulFragment();
                            pushFragments(unsuccessfulFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                // The failure message is shown twice, as an alert and as a long toast.
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }
    };

    /**
     * Handles the PayPal redemption reply; it accepts more statuses than the Paytm listener and
     * clears the back stack before showing the result.
     */
    FetchObjectListener paypalAmountListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                RequestQueueService.showProgressDialog(getActivity());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                String userName = currentUser.getFirstName();
                TagsActivity.showLoader(false);
                if (object != null && object.has("data") && !object.isNull("data")) {
                    object = object.getJSONObject("data");
                    // Unlike the Paytm listener, only "status" and "walletBalance" are required in
                    // "data".
                    String status = object.getString("status");
                    String balance = object.getString("walletBalance");
                    point = balance;
                    String intPart = amountStr.split("\\.")[0];
                    // "PENDING" and "PROCESSING" also count as pending here; the pushes use
                    // shouldAdd false, so the whole back stack is cleared and back cannot return
                    // to the verify flow.
                    switch (status) {
                        case "ACCEPTED":
                        case "SUCCESS":
                        case "PENDING":
                        case "PROCESSING":
                            RedeemPendingFragment paytmPendingFragment = new RedeemPendingFragment();
                            paytmPendingFragment.setPaymentInfo(paymentInfo);
                            pushFragments(paytmPendingFragment, false, false, null);

                            RequestQueueService.cancelProgressDialog();

                            break;
                        default:
                            RedeemUnsuccessfulFragment unsuccessfullFragment = new RedeemUnsuccessfulFragment();
                            pushFragments(unsuccessfullFragment, false, false, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failure cancels the progress dialog opened in onFetchStart, as in the Paytm listener.
        @Override
        public void onFetchFailure(String msg) {
            try {
                // The activity loader is also hidden, as in the completion path.
                TagsActivity.showLoader(false);
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }
    };

    /**
     * Shows a long toast against the host activity; any exception from building or showing it is
     * caught and printed.
     */
    private void displayToast(String msg) {
        try {

            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any open resend dialog with a new one using the popup_resend_email_code layout;
     * only its close icon or a touch outside the dialog takes it away.
     */
    private void codeSendPopup() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new Dialog(getActivity(),
                    R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_resend_email_code);

            ImageView close = (ImageView) dialog.findViewById(R.id.closeBtn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // dismiss is used here, while a later resend uses cancel on the old
                        // dialog; both take it off the screen.
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            // Turns off cancelling with the back key; the next call then enables cancelling on an
            // outside touch.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
