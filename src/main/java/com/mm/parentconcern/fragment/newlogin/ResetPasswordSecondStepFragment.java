/*
 * Collects a new password and its confirmation as the second step of a password reset, checks them
 * locally, and submits them with the parameters handed over from the previous step. The host must
 * call setOtpParams before the view is created, because onCreateView reads the user id from that
 * object. validateForm and checkAndResetPassword then write the password, type and step into that
 * same object before it is sent. Text watchers on both fields clear every error marker on each
 * edit, and the eye icons toggle masking. A successful response with user details and a token
 * stores the user and token globally and adds a success fragment over the login container.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordSecondStepFragment extends Fragment {
    private View mView = null;
    private LinearLayout timmerBox, passwordBox;
    private TextView nextBtn, passwordError, rePasswordError;
    private TextView pwdErrorCode, cpwdErrorCode;
    private RelativeLayout topVerificationCode, actionArea;
    private TextView topPasswordText, topConfirmPasswordText;
    private ImageView showPassword, showRePassword,backArrow;
    private EditText passwordEt, rePasswordEt;
    /**
     * type starts as "phone/email", but onCreateView sets it to "phone", and that value is what
     * checkAndResetPassword sends under "type". accountType is written under the same key earlier,
     * inside validateForm.
     */
    private String userId, countryCode = null, type = "phone/email", identity, identityShow, sendBy, accountType;
    /**
     * Both flags start false, matching the masked transformation applied at the end of
     * onCreateView. Each eye-icon click flips one flag and reapplies its field's transformation.
     */
    private boolean isPasswordShowable = false, isRePasswordShowable = false;
    private Dialog dialog;
    /**
     * Shared request body. The previous step fills it, and this fragment changes it in place, so a
     * repeated submit reuses and overwrites the same keys.
     */
    private JSONObject otpEtParams;

    public void setCountryCode(String countryCode)
    {
        this.countryCode = countryCode;
    }

    /**
     * Keeps the caller's object itself rather than a copy, so the puts made later in this fragment
     * also change the object the caller holds.
     */
    public void setOtpParams(JSONObject otpEtParams){
        this.otpEtParams = otpEtParams;
    }

    public void setAccountType(String accountType)
    {this.accountType = accountType;}
    public void setIdentity(String identity)
    {this.identity = identity;}
    public void setIdentityShow(String identityShow) {this.identityShow = identityShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.password_reset_password_second_step, container, false);


        showPassword=(ImageView)mView.findViewById(R.id.showPassword);
        showRePassword=(ImageView)mView.findViewById(R.id.showRePassword);
        backArrow=(ImageView)mView.findViewById(R.id.backArrow);
        passwordEt = (EditText)mView.findViewById(R.id.passwordEt);
        passwordBox = (LinearLayout) mView.findViewById(R.id.passwordBox);
        rePasswordEt = (EditText) mView.findViewById(R.id.rePasswordEt);
        pwdErrorCode = (TextView) mView.findViewById(R.id.pwdErrorCode);
        cpwdErrorCode = (TextView) mView.findViewById(R.id.cpwdErrorCode);
        topVerificationCode = (RelativeLayout) mView.findViewById(R.id.topVerificationCode);
        passwordError = (TextView) mView.findViewById(R.id.passwordError);
        rePasswordError = (TextView) mView.findViewById(R.id.rePasswordError);
        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        topPasswordText = (TextView) mView.findViewById(R.id.topPasswordText);
        topConfirmPasswordText = (TextView) mView.findViewById(R.id.topConfirmPasswordText);
        nextBtn = (TextView) mView.findViewById(R.id.nextBtn);
        timmerBox = (LinearLayout) mView.findViewById(R.id.timmerBox);
        nextBtn.setOnClickListener(continueClick);

        // The action area slides up each time the view is created, including when it is recreated
        // after returning from the back stack.
        Animation slideUp = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        actionArea.startAnimation(slideUp);

        type = "phone";
        // If otpEtParams is null or has no "userId", the exception is caught and printed. userId
        // stays null and the screen still loads.
        try {
            userId= otpEtParams.getString("userId");
        }catch (Exception e){
            e.printStackTrace();
        }

        backArrow.setOnClickListener(backArrowListener);
        showPassword.setOnClickListener(showPasswordChangeListener);
        showRePassword.setOnClickListener(showRePasswordChangeListener);
        passwordEt.addTextChangedListener(passwordTextWatcher);
        rePasswordEt.addTextChangedListener(rePasswordWatcher);


        // Both fields start masked, in step with the two show flags being false.
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        return mView;
    }

    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every character change, so any visible validation error disappears as soon
            // as the user edits either field.
            try {
                removeAllError();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher rePasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                removeAllError();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Resets all error markers on both fields: hint colours go back to black, the inline error
     * texts are hidden and the EditText error popups are cleared. validateForm calls this first,
     * so only the error from the current check is shown.
     */
    private void removeAllError(){
        try {
            showHidePasswordHintError(false);
            showHideRePasswordHintError(false);
            passwordError.setVisibility(View.GONE);
            rePasswordError.setVisibility(View.GONE);
            passwordEt.setError(null);
            rePasswordEt.setError(null);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    View.OnClickListener showPasswordChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // The flag is flipped before the transformation is reapplied, so the icon and the
                // masking always follow the new value.
                isPasswordShowable = !isPasswordShowable;
                changePasswordTransformation();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // Leaves this step through the activity's normal back handling, which pops the
                // back stack when this fragment was pushed onto one.
                getActivity().onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener showRePasswordChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                isRePasswordShowable = !isRePasswordShowable;
                changeRePasswordTransformation();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * HideReturnsTransformationMethod shows the text in plain form, and
     * PasswordTransformationMethod masks it. The icon switches between the on and off drawables to
     * match.
     */
    private void changePasswordTransformation(){
        try{
            if(isPasswordShowable == true){
                showPassword.setImageResource(R.drawable.ic_visibility_on_blue);
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                showPassword.setImageResource(R.drawable.ic_visibility_off_blue);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same toggle as changePasswordTransformation, applied to the confirmation field and its own
     * icon and flag.
     */
    private void changeRePasswordTransformation(){
        try{
            if(isRePasswordShowable == true){
                showRePassword.setImageResource(R.drawable.ic_visibility_on_blue);
                rePasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                showRePassword.setImageResource(R.drawable.ic_visibility_off_blue);
                rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    View.OnClickListener continueClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Exceptions from validation or from building the request are caught here, so a
                // tap on the button cannot crash the screen.
                checkAndResetPassword();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    TextWatcher pwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try{
                pwdErrorCode.setText("");
                pwdErrorCode.setVisibility(View.GONE);
                passwordBox.setBackgroundResource(R.drawable.gray_edittext_border);
                topPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                passwordEt.setError(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher cpwdtextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try{
                cpwdErrorCode.setText("");
                cpwdErrorCode.setVisibility(View.GONE);
                topConfirmPasswordText.setTextColor(getResources().getColor(R.color.slate_grey));
                rePasswordEt.setError(null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void displayToast(String msg){
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing is sent unless validateForm returns true. The keyboard is hidden before the request
     * starts.
     */
    private void checkAndResetPassword() {
        if(validateForm()) {
            try {
                hideSoftKeyBoard();

                PhpApiRequest physicalWalletActicationRequest = new PhpApiRequest();
                // These puts run after validateForm's. So "type" ends up holding the type field
                // ("phone" after onCreateView), not accountType, and "newPassword" is written
                // again with the same text. "step" is set to 2 for this stage.
                otpEtParams.put("newPassword", passwordEt.getText().toString());
                otpEtParams.put("type", type);
                otpEtParams.put("step", 2);

                // The outcome arrives only through the resetPasswordListener callbacks below.
                physicalWalletActicationRequest.request(getActivity(), otpEtParams, resetPasswordListener, "LYKUser/resetPassword_V2", "rstasod");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks for the reset request. onFetchStart opens the progress dialog, and the complete,
     * failure and network-interaction callbacks each cancel it.
     */
    FetchObjectListener resetPasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            RequestQueueService.cancelProgressDialog();
            GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            Gson mGson = builder.create();
            User user = new User();
            try {
                // The error and success keys are checked independently, so a response carrying
                // both shows the error toast and still goes on to the success handling.
                if (response.has("error")) {
                    String errorMsg = response.getString("error");
                    Utils.displayToastLong(getActivity(), errorMsg);
                }

                // All three conditions must hold. If success is false or userDetails is missing,
                // the user stays on this screen, seeing only any error toast.
                if (response.has("success") && response.getBoolean("success") && response.has("userDetails")) {

                    JSONObject userJSON = response.getJSONObject("userDetails");
                    // IDENTITY naming maps each JSON key to the User field with exactly the same
                    // name.
                    user = mGson.fromJson(userJSON.toString(), User.class);

                    if (null != user) {
                        GlobalDataService.getInstance().setCurrentUser(user);
                        GlobalDataService.getInstance().serializeCurrentUser(getActivity());

                        // theaterStatus and walletStatus are optional. Each is stored through
                        // storeLYKOpts only when the key is present.
                        if (userJSON.has("theaterStatus")) {
                            String theaterStatus = userJSON.getString("theaterStatus");
                            GlobalDataService.getInstance().storeLYKOpts(getActivity(), "theaterStatus", theaterStatus);
                        }
                        if (userJSON.has("walletStatus")) {
                            String walletStatus = userJSON.getString("walletStatus");
                            GlobalDataService.getInstance().storeLYKOpts(getActivity(), "walletStatus", walletStatus);
                        }

                        // Without a token the user is still saved, but no navigation happens and
                        // this screen stays visible.
                        if(response.has("token"))
                        {
                            String token=response.getString("token");
                            GlobalDataService.getInstance().setDirectAuthToken(token);

                            ResetPasswordSuccessfulFragment fragment = new ResetPasswordSuccessfulFragment();
                            // add keeps this fragment underneath the success fragment instead of
                            // replacing it. shouldAdd is true, so back returns here.
                            pushAddFragments(fragment, false, true, null);

                            user.setAccessToken(token);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            try {
                // A failure shows the same message twice, once as an alert and once as a short
                // toast.
                RequestQueueService.showAlert(errorMsg, getActivity());
                RequestQueueService.cancelProgressDialog();
                displayToast(errorMsg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> Header) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    private void moveToNextScreen() {
        try {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getActivity().startActivity(intent);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
        }catch (Exception ex)
            {ex.printStackTrace();}
    }

    public void hideSoftKeyBoard() {
        try {
            // If no view has focus, getCurrentFocus returns null. The resulting exception is
            // caught and the keyboard is left as it is.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty field is flagged by turning its hint coral rather than by showing an error text.
     * Passing false restores black.
     */
    private void showHidePasswordHintError(boolean isAlert){
        try{
            if(isAlert){
                passwordEt.setHintTextColor(getResources().getColor(R.color.coral));
            }else{
                passwordEt.setHintTextColor(getResources().getColor(R.color.black));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showHideRePasswordHintError(boolean isAlert){
        try{
            if(isAlert){
                rePasswordEt.setHintTextColor(getResources().getColor(R.color.coral));
            }else{
                rePasswordEt.setHintTextColor(getResources().getColor(R.color.black));
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Checks run in order and stop at the first failure, focusing the field at fault. With "abc"
     * the length error shows whatever the confirmation holds. With "abcd" and "abce" the mismatch
     * error shows on the confirmation field. With "abcd" twice the form passes and the values are
     * written into otpEtParams.
     */
    private boolean validateForm() {
        try{
            removeAllError();
            String passwordStr = passwordEt.getText().toString();
            String rePasswordStr = rePasswordEt.getText().toString();

            if (passwordStr.isEmpty()) {
                showHidePasswordHintError(true);
                passwordEt.requestFocus();
                return false;
            }
            else if (passwordStr.length() < 4){
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText("Password must consist at least 4 characters");
                passwordEt.requestFocus();
                return false;
            }
            else if (rePasswordStr.isEmpty()){
                showHideRePasswordHintError(true);
                rePasswordEt.requestFocus();
                return false;
            }
            else if (!passwordStr.equals(rePasswordStr)){
                rePasswordError.setVisibility(View.VISIBLE);
                rePasswordError.setText("Password & Re-Enter password should be same");
                rePasswordEt.requestFocus();
                return false;
            }else{
                // Puts accountType under "type" and the password under "newPassword".
                // checkAndResetPassword then overwrites both keys right after this returns true.
                otpEtParams.put("type", accountType);
                otpEtParams.put("newPassword", passwordStr);

                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached only when the try block throws; the request is not sent.
        return false;
    }

    private void codeSendPopup() {
        try {

            if(dialog!=null){
                dialog.cancel();
            }
            dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_code_send);
            ImageView closeBtn = (ImageView) dialog.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces whatever fragment is in loginViewHolder, using slide animations for enter, exit and
     * the matching pop. When shouldAdd is true the transaction joins "LoginStack", so back undoes
     * it.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentTransaction ftTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        ftTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ftTransaction.replace(R.id.loginViewHolder, fragment, tag);
        if (shouldAdd) {
            ftTransaction.addToBackStack("LoginStack").commit();
        } else {
            ftTransaction.commit();
        }

    }

    /**
     * Adds the fragment over the current content of loginViewHolder without custom animations,
     * leaving the existing fragments in place. Exceptions are caught, so a failed transaction
     * leaves the screen unchanged.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag){
        try {
            FragmentTransaction ftTrasnaction = getActivity().getSupportFragmentManager().beginTransaction();
            ftTrasnaction.add(R.id.loginViewHolder, fragment, tag);
            if(shouldAdd)
                ftTrasnaction.addToBackStack("LoginStack").commit();
            else
                ftTrasnaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
