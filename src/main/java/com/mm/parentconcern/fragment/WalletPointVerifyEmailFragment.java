/*
 * Shows a verification-code entry screen for the wallet's email check and lets the user ask the
 * server to send a validation link to that email. With the flags as declared, email mode is on and
 * phone mode is off, so only the email resend control shows and requests carry the email. The
 * resend controls post the encrypted user id and email to the wallet endpoint, and sendOtpListener
 * reports success with a toast. The continue button restarts TagsActivity as a fresh task.
 * validateForm builds the params field, and verifyAccountListener handles a verify reply by saving
 * the user and moving to the confirm screen.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletPointVerifyEmailFragment extends TagsBaseFragment {

    private View mView;
    private EditText otp;
    private RelativeLayout actionArea;
    private LinearLayout otpBox;
    private AppCompatTextView otpErrorCode;
    private RelativeLayout topVerificationCode;
    private LinearLayout continueBtn;
    private AppCompatTextView resentOtpCall;
    private AppCompatTextView resendOtpSms;
    private AppCompatTextView topVerificationText;
    private String currentUserId;
    private String mobile;
    private String email;
    private String userId;
    private User user;
    private String type;
    private String countryCode = null;

    private AppCompatTextView resendOtpEmail;

    /**
     * These flags select the branch that onCreateView and validateForm take. Nothing in this class
     * changes them after declaration, so email mode is the one that runs.
     */
    private boolean emailVerify = true;
    private boolean phoneVerify = false;

    /**
     * Request body built by validateForm. resendOtpMe uses its own local object and leaves this
     * one untouched.
     */
    JSONObject params;

    private AppCompatTextView phoneNumber;

    /**
     * Must be called before onCreateView, which substitutes a placeholder when email is still
     * null.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_verify_email, container, false);
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false,0);

        user = GlobalDataService.getInstance().getCurrentUser();

        otp = mView.findViewById(R.id.otp);
        actionArea = mView.findViewById(R.id.actionArea);
        otpBox = mView.findViewById(R.id.otpBox);
        otpErrorCode = mView.findViewById(R.id.otpErrorCode);
        topVerificationCode = mView.findViewById(R.id.topVerificationCode);
        continueBtn = mView.findViewById(R.id.verificationCodeSubmitBtn);
        resentOtpCall = mView.findViewById(R.id.otpResendCall);
        resendOtpSms = mView.findViewById(R.id.otpResendSms);
        resendOtpEmail = mView.findViewById(R.id.resendOtpEmail);
        topVerificationText = mView.findViewById(R.id.topVerificationText);

        phoneNumber = mView.findViewById(R.id.phoneNumber);

        continueBtn.setOnClickListener(verifyAccount);
        otp.addTextChangedListener(textWatcher);

        // All three resend controls share one handler, so the request does not depend on which
        // control was tapped.
        resentOtpCall.setOnClickListener(resendOtpMe);
        resendOtpSms.setOnClickListener(resendOtpMe);
        resendOtpEmail.setOnClickListener(resendOtpMe);

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(animation);

        if(emailVerify){
            resentOtpCall.setVisibility(View.GONE);
            resendOtpEmail.setVisibility(View.VISIBLE);
            resendOtpSms.setVisibility(View.GONE);
            // From here on, email holds the placeholder text, and that is the value resendOtpMe
            // and validateForm send.
            if(email == null){
                email = "Your Email Id.";
            }
        }

        if(phoneVerify){
            resentOtpCall.setVisibility(View.VISIBLE);
            resendOtpEmail.setVisibility(View.GONE);
            resendOtpSms.setVisibility(View.VISIBLE);
            if(mobile == null){
                mobile = "Your Mobile No.";
            }

            phoneNumber.setText(countryCode+" "+mobile);

        }

        // currentUserId stays null when no user is stored.
        if(user != null) {
            currentUserId = user.getUserId();
        }
        return mView;
    }

    View.OnClickListener topAreaListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Sends no request. It relaunches TagsActivity with NEW_TASK and CLEAR_TASK, which finishes
     * the activities in the current task, and plays a slide transition.
     */
    View.OnClickListener verifyAccount = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a verify response. Only a verify field equal to true, ignoring case, counts as
     * success. Every callback except onFetchStart hides the loader.
     */
    FetchObjectListener verifyAccountListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            try {
                if(obj != null){
                    if(obj.has("verify")){
                        if(obj.getString("verify").equalsIgnoreCase("true")) {
                            String toastMessage = "Email verified";
                            // Phone mode changes only the toast text; the stored user still gets
                            // the email set below.
                            if (phoneVerify) {
                                toastMessage = "Phone number verified";
                            }
                            displayToast(toastMessage, Toast.LENGTH_SHORT);
                            // Writes the verified email onto the cached user, then stores it in
                            // memory and persists it via serializeCurrentUser before navigating.
                            user.setEmail(email);
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            moveToNextScreen();
                        }else{
                            otpErrorCode.setVisibility(View.VISIBLE);
                            otpErrorCode.setText("Invalid Verification Code");
                            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
                            topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
                        }
                    }else{
                        // A missing verify key, like a null body, is treated as a failed
                        // verification and shown as an alert.
                        RequestQueueService.showAlert("Error! Verification failed.", getActivity());
                    }
                }else{
                    RequestQueueService.showAlert("Error! Verification failed.", getActivity());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg,getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> volleyResponseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Returns false and marks the field red when the code is empty. Otherwise it fills params for
     * the active mode and returns true. JSONException from put is declared rather than caught, so
     * the caller must handle it.
     */
    private boolean validateForm() throws JSONException {
        otpErrorCode.setText("");
        String otpCode = otp.getText().toString();
        if(otpCode == null || otpCode.isEmpty()){
            otpErrorCode.setVisibility(View.VISIBLE);
            otpErrorCode.setText(getActivity().getResources().getString(R.string.required));
            otpBox.setBackgroundResource(R.drawable.red_edittext_border);
            topVerificationText.setTextColor(getResources().getColor(R.color.dark_coral));
            return false;
        }else{
            params = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();
            params.put("userId",encUserId);
            params.put("verifyCode",otpCode);
            params.put("token",GlobalDataService.getInstance().getAuthToken());
            // Email mode sends the email field, while phone mode sends the stored user's contact
            // fields instead. If both flags were false, no type key would be added.
            if(emailVerify){
                params.put("type","email");
                params.put("email",email);
            }else if(phoneVerify){
                params.put("type","phone");
                params.put("countryCode",user.getCountryCode());
                params.put("contactNo",user.getContactNo());
                params.put("countryISO",user.getCountryISO());
                params.put("orgISO",user.getOrgISO());
            }
            return true;
        }
    }

    /**
     * Resets the error styling on every edit, so an earlier invalid-code state clears as soon as
     * the user types. The label above the box shows only while the box holds text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    topVerificationCode.setVisibility(View.VISIBLE);
                } else
                    topVerificationCode.setVisibility(View.GONE);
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

    /**
     * The local params shadows the field, so a resend never overwrites the body that validateForm
     * built. Replies go to sendOtpListener, not resendOtpListener.
     */
    View.OnClickListener resendOtpMe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                try{
                    JSONObject params = new JSONObject();
                    PhpApiRequest apiRequest = new PhpApiRequest();
                    String encUserId = GlobalDataService.getInstance().getEncUserId();
                    params.put("userId",encUserId);
                    params.put("email",email);
                    apiRequest.request(getActivity(),params,sendOtpListener,"LYKWallet/getValidateUrlToEmail","gtaiaerTEal");
                }catch (Exception e){
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the link-sent toast only when success is true. A false value shows nothing. A missing
     * or non-boolean success throws JSONException, which is caught and printed.
     */
    FetchObjectListener sendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject obj) {
            try{
                TagsActivity.showLoader(false);
                if(obj != null){
                    if(obj.getBoolean("success")){
                        displayToast("We have sent you a link to validate your email. Please check your email and click to validate for you to access the LYK Wallet program.",Toast.LENGTH_LONG);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // A failed request only hides the loader; the user sees no message.
        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Left empty, so the loader is cleared by onFetchComplete or onFetchFailure.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> volleyResponseMap) {

        }
    };

    /**
     * Maps the server's sentBy value (email, sms or call, ignoring case) to a toast. Any other
     * value keeps the default text. A missing key gives the same text followed by a period.
     */
    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            try{
                if(obj != null){
                    String toastMessage = "Verification Code sent ";
                    if(obj.has("sentBy")){
                        String sendBy = obj.getString("sentBy");
                        if(sendBy.equalsIgnoreCase("email")){
                            toastMessage = "Verification Code re-sent via email";
                        }else if(sendBy.equalsIgnoreCase("sms")){
                            toastMessage = "Verification Code re-sent via SMS";
                        }else if(sendBy.equalsIgnoreCase("call")){
                            toastMessage = "You will get a call with Verification Code shortly";
                        }
                    }else{
                        toastMessage = "Verification Code sent "+".";
                    }
                    displayToast(toastMessage,Toast.LENGTH_SHORT);
                }else{
                    RequestQueueService.showAlert("Error! Verification Code could not be sent",getActivity());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg,getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> volleyResponseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Pushes the confirm-email screen onto the back stack, so going back returns to this screen.
     */
    private void moveToNextScreen(){
        try{
            WalletPointConfirmEmailFragment fragment = new WalletPointConfirmEmailFragment();
            pushFragments(fragment, false, true, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the fragment in realtabcontent. With shouldAdd true, the swap is recorded under
     * tagActivityStack. With false, every back-stack entry is cleared before the commit.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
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

    /**
     * Uses getActivity() as the context, so it has to run while the fragment is attached.
     */
    private void displayToast(String toastMessage,int toastDuration){
        Toast.makeText(getActivity(),toastMessage,toastDuration).show();
    }
}
