/*
 * Collects a phone number for password recovery and asks the server to send a verification code by
 * SMS. Pressing Next runs validateForm, then generateOtp posts the number to "user/lostPassword".
 * generateOtpListener handles the reply. On success it stores the returned token and user id in
 * GlobalDataService, fills otpEtParams and pops this screen. onDestroy then hands otpEtParams to
 * the FragmentCallBack. On an "error" reply it offers a full-screen popup with a sign-up route.
 * The setters must run before Next is pressed, because generateOtp and the listener read
 * countryCodeStr, phone and mobile as they stand.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.VerifyOtpFragment;
import com.mm.parentconcern.lib.FragmentCallBack;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordNotYouFragment extends Fragment {

    private ImageView closeBtn;
    private ImageView backArrow;
    private TextView nextBtn;
    private TextView phoneNumberError;
    private EditText phoneEt;
    private View mView;
    /**
     * Dialling code without "+". It is concatenated as-is into both the request identity and the
     * displayed mobile, so it must be set via setCountryCode first.
     */
    private String countryCodeStr;
    /**
     * onCreateView overwrites this with "phone". generateOtp adds identity and type only when it
     * equals "phone", and resendOtpListener branches on it.
     */
    private String type = "phone/email";
    private int phoneEtCounter=1;
    /**
     * Built only by a successful generateOtp reply and delivered to fragmentCallback in onDestroy.
     * It stays null when no such reply arrived.
     */
    private JSONObject otpEtParams;
    /**
     * Filled by resendOtpListener with the encoded user id and token of a resend reply.
     */
    private JSONObject phoneEtParams;
    private FragmentCallBack fragmentCallback;
    private String sendBy;
    /**
     * Identity sent by resendOTP, set through setMobile.
     */
    private String mobile;
    private String countryISOStr;

    /**
     * Copied unchanged into otpEtParams under "phone" for the callback.
     */
    private String phone;
    /**
     * Kept so a later error reply can dismiss the popup already showing before a new one is
     * opened.
     */
    private PopupWindow numberNotRegisterPopup;

    /**
     * Next button: validation and request both go through checkAndResetPassword, which sends
     * nothing if validateForm returns false.
     */
    View.OnClickListener nextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                checkAndResetPassword();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles replies from resendOTP. This listener shows its own progress dialog in onFetchStart
     * and closes it on every outcome.
     */
    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                // A reply must carry both userId and token to count as success. A reply with
                // neither those nor "error" only closes the progress dialog.
                if (jsonObject.has("userId") && jsonObject.has("token")) {
                    phoneEtParams = new JSONObject();
                    String userId = jsonObject.getString("userId");
                    String token = jsonObject.getString("token");

                    // The raw token becomes the direct auth token and the raw userId the custom
                    // user id, while phoneEtParams keeps the value returned by encUserId.
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    String enc_userId = GlobalDataService.getInstance().encUserId(userId);
                    phoneEtParams.put("userId",enc_userId);

                    GlobalDataService.getInstance().setCustomUserId(userId);
                    phoneEtParams.put("token",token);
                    // For phone resends, any sendBy other than "sms" means a voice call, so the
                    // user is told to expect one.
                    if (type.equalsIgnoreCase("phone")){
                        if (!sendBy.equalsIgnoreCase("sms")) {
                            displayToast("You will get a call with Verification Code shortly");
                        }
                    }
                    else if (type.equalsIgnoreCase("email"))
                    {

                    }

                } else if (jsonObject.has("error")) {
                    // The server's error text goes to a toast, while the alert shows the generic
                    // other_error string.
                    String msg = jsonObject.getString("error");
                    displayToast(msg);
                    RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                }
            } catch (Exception ex) {
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }
        }

        // Shows the failure text twice, once as an alert and once as a toast.
        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                displayToast(msg);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Any edit to the phone field resets the hint colour to black, clearing the coral marker that
     * validateForm sets for an empty field.
     */
    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                showHideOtpHintError(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Handles replies from generateOtp. Unlike resendOtpListener it shows no progress dialog on
     * start.
     */
    FetchObjectListener generateOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Success path: both userId and token must be present in the reply.
                if (jsonObject.has("userId") && jsonObject.has("token")) {
                    otpEtParams = new JSONObject();
                    String userId = jsonObject.getString("userId");
                    String token = jsonObject.getString("token");

                    GlobalDataService.getInstance().setCustomUserId(userId);
                    GlobalDataService.getInstance().setDirectAuthToken(token);

                    String enc_userId = GlobalDataService.getInstance().encUserId(userId);

                    otpEtParams.put("userId",enc_userId);
                    otpEtParams.put("token",token);
                    // The mobile here has a space after the code. For example, code "44" and input
                    // "7000000000" give "+44 7000000000", while the request identity has no space.
                    String mobileCountryCode = "+" + countryCodeStr;
                    String mobileNo = phoneEt.getText().toString().trim();
                    String mobile = mobileCountryCode + " " + mobileNo;
                    otpEtParams.put("mobile",mobile);
                    otpEtParams.put("phone",phone);
                    displayToast("You will get a Verification Code via SMS", Toast.LENGTH_LONG);

                    // Popping this fragment leads to onDestroy, which is where otpEtParams reaches
                    // the callback.
                    getActivity().onBackPressed();
                } else if (jsonObject.has("error")) {
                    String msg = jsonObject.getString("error");
                    displayToast(msg, Toast.LENGTH_LONG);
                    // An "error" reply is treated as an unregistered number, and the user is
                    // offered sign-up.
                    numberNotRegisteredPopup();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                if(msg!=null)
                {
                    if(msg.equalsIgnoreCase("Invalid credential"))
                    {

                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs after the try block, so the dialog closes and the alert shows even if the
            // message checks above throw.
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    public void setPhoneNumber(String phone)
    {
        this.phone = phone;
    }

    public void setCountryCode(String countryCode)
    {
        this.countryCodeStr = countryCode;
    }

    public void setCountryISOStr(String countryCode)
    {
        this.countryISOStr = countryCode;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    /**
     * The callback receives otpEtParams, possibly null, once this fragment is destroyed.
     */
    public void setFragmentCallback(FragmentCallBack resetPasswordFragment) {
        this.fragmentCallback = resetPasswordFragment;
    }

    /**
     * Close and back-arrow share one listener, so both hide the keyboard and go back.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("TAB_STATUS","onCreateView: LOGIN SCREEN");

        mView = inflater.inflate(R.layout.fragment_reset_password_not_you, container, false);
        closeBtn = (ImageView) mView.findViewById(R.id.closeBtn);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        nextBtn = (TextView) mView.findViewById(R.id.nextBtn);
        phoneNumberError = (TextView) mView.findViewById(R.id.phoneNumberError);
        phoneEt = (EditText) mView.findViewById(R.id.phoneEt);

        closeBtn.setOnClickListener(closeBtnClickListener);
        backArrow.setOnClickListener(closeBtnClickListener);
        nextBtn.setOnClickListener(nextBtnClick);

        phoneEt.addTextChangedListener(otpWatcher);

        // Fixes the flow to phone numbers, which is what makes generateOtp send identity and
        // "sms".
        type="phone";

        return mView;
    }

    /**
     * Only the hint colour changes, so the coral warning is visible only while the field is empty.
     */
    private void showHideOtpHintError(boolean show) {
        try {
            if (show)
                phoneEt.setHintTextColor(getResources().getColor(R.color.coral));
            else
                phoneEt.setHintTextColor(getResources().getColor(R.color.black));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stored mobile as identity with the given delivery type to the same endpoint as
     * generateOtp. Replies go to resendOtpListener.
     */
    private void resendOTP(String type)
    {
        try
        {
            JSONObject params = new JSONObject();
            params.put("identity", mobile);
            params.put("type",type);
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();

            request.request(getActivity(), params, resendOtpListener, "user/lostPassword");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The request is sent only when validateForm passes. Errors raised while building it are
     * printed and swallowed.
     */
    private void checkAndResetPassword() {
        if(validateForm()) {
            try {
                generateOtp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the keyboard before the network call. The identity joins "+", the code and the trimmed
     * input with no space, e.g. "+44" + "7000000000" gives "+447000000000".
     */
    private void generateOtp() {

        try{
            hideSoftKeyBoard();
            JSONObject params = new JSONObject();
            if (type.equalsIgnoreCase("phone"))
            {
                String mobileCountryCode = "+" + countryCodeStr;
                params.put("identity", mobileCountryCode + phoneEt.getText().toString().trim());
                params.put("type", "sms");
            }
            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            SimpleJSONApiRequest request = new SimpleJSONApiRequest();

            request.request(getActivity(), params, generateOtpListener, "user/lostPassword");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fires the callback after super.onDestroy whether or not a code was sent. The receiver must
     * accept null params.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            if(fragmentCallback!=null)
                fragmentCallback.getFragmentCallBackData(otpEtParams);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen, focusable popup from number_not_registered_popup and shows it at the
     * top-left of the window.
     */
    private void numberNotRegisteredPopup() {
        try {

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View customView = inflater.inflate(R.layout.number_not_registered_popup, null);

            // Dismissing the previous popup keeps repeated error replies from stacking windows.
            if (numberNotRegisterPopup != null) {
                numberNotRegisterPopup.dismiss();
            }

            numberNotRegisterPopup = new android.widget.PopupWindow(getActivity());
            numberNotRegisterPopup.setContentView(customView);
            ImageView closeAction = (ImageView) customView.findViewById(R.id.closeBtn);
            TextView signUpBtn = (TextView) customView.findViewById(R.id.signUpBtn);

            numberNotRegisterPopup.setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
            numberNotRegisterPopup.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
            numberNotRegisterPopup.setFocusable(true);
            numberNotRegisterPopup.setOutsideTouchable(true);
            // A colour of 0 is fully transparent. A background drawable is needed for outside
            // touches to dismiss a PopupWindow.
            numberNotRegisterPopup.setBackgroundDrawable(new ColorDrawable(0));

            numberNotRegisterPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            closeAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        numberNotRegisterPopup.dismiss();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Sign-up closes the popup and replaces this screen with the account-creation screen,
            // on the back stack so back returns here.
            signUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        numberNotRegisterPopup.dismiss();
                        CreateAccountFirstScreenFragment createAccountFragment = new CreateAccountFirstScreenFragment();
                        pushFragments(createAccountFragment,false,true,null);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Checks the untrimmed text. An empty field colours the hint coral; a value failing
     * Utils.isValidMobile shows the error label. Both cases focus the field and return false.
     */
    private boolean validateForm()
    {
        try
        {
            String phone = phoneEt.getText().toString();
            if(phone.isEmpty()){
                showHideOtpHintError(true);
                phoneEt.requestFocus();
                return false;
            }
            if(!Utils.isValidMobile(phone))
            {
                phoneNumberError.setVisibility(View.VISIBLE);
                phoneNumberError.setText("Please enter valid phone number");
                phoneEt.requestFocus();
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Also reached when a check throws, so an exception counts as a valid form.
        return true;
    }

    /**
     * Collects whichever of contacts and fine location are not yet granted and asks for them in
     * one dialog with request code 107. The result goes to the activity's permission callback.
     */
    private void checkAllPermission() {
        try
        {
            if(getActivity()!=null)
            {
                int permissionGetContacts = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS);
                int permissionLocation = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> listPermissionsNeeded = new ArrayList<>();

                if (permissionGetContacts != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
                if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(),
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            107);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as checkAllPermission, limited to contacts and using request code 110.
     */
    private void checkAndRequestPermissions() {
        try
        {
            if(getActivity()!=null)
            {
                int permissionGetContacts = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_CONTACTS);
                List<String> listPermissionsNeeded = new ArrayList<>();

                if (permissionGetContacts != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }
                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(),
                            listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                            110);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the currently focused view's window token. With no focused view the call throws, and
     * the exception is printed.
     */
    public void hideSoftKeyBoard() {
        try
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Hides the keyboard first so it does not linger over the previous screen, then performs a
     * normal back press.
     */
    View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    };
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


        }
    };

    /**
     * Accepts an optional minus sign and an optional fractional part after a dot. "-3.5" matches;
     * "3." and "" do not.
     */
    public static boolean isNumeric(String str)
    {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Clears skip data and marks feedback as given before starting TagsActivity. The new-task and
     * clear-task flags plus finish remove the login screens from the task, so back cannot return
     * to them.
     */
    private void enterMainFlow()
    {
        try
        {
            if(getActivity()!=null) {

                GlobalDataService.getInstance().setSkipData(getActivity(),false,null,null);
                GlobalDataService.getInstance().setFeedbackGiven(true);
                Intent tagsIntent = new Intent(getActivity(), TagsActivity.class);
                tagsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(tagsIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Opens VerifyOtpFragment for SMS. The displayed mobile is set only when the user has both a
     * contact number and a country code, and uses Utils.hidePhone on the number.
     */
    private void moveToVerifyScreen(User user, String consumerToken, String consumerCode) {
        try
        {
            VerifyOtpFragment signUpVerifyFrag = new VerifyOtpFragment();
            signUpVerifyFrag.setUserId(user.getUserId());
            signUpVerifyFrag.setType("sms");
            signUpVerifyFrag.setConsumerToken(consumerCode);
            signUpVerifyFrag.setConsumerCode(consumerToken);
            String contactNo = user.getContactNo();
            String countryCode = user.getCountryCode();
            if(contactNo!=null && countryCode!=null) {
                String formattedPhoneNo = Utils.hidePhone(contactNo);
                signUpVerifyFrag.setMobile(countryCode+" "+formattedPhoneNo);
            }

            // Added over this screen rather than replacing it, and recorded on the back stack
            // under tag "SignUpVerify".
            pushAddFragments(signUpVerifyFrag, true, true, "SignUpVerify");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Always uses a long duration. Failures, such as having no activity, are printed and ignored.
     */
    private void displayToast(String msg)
    {
        try
        {
            Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Same as displayToast(String) but with the caller's Toast duration.
     */
    private void displayToast(String msg, int duration)
    {
        try
        {
            Toast.makeText(getActivity(),msg,duration).show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in loginViewHolder and sets slide animations for enter, exit and pop.
     * Unlike pushAddFragments it has no try block, so a detached fragment makes getActivity null
     * and the call throws.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,String fragmentName) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.loginViewHolder, fragment,fragmentName);

        // The "LoginStack" entry lets back undo the replacement; without it the previous screen is
        // gone.
        if(shouldAdd) {
            ft.addToBackStack("LoginStack").commit();
        }
        else {
            ft.commit();
        }
    }

    /**
     * Adds the fragment on top of loginViewHolder's current content, with no custom animations.
     * Exceptions are printed and swallowed.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,String fragmentName) {
        try
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.loginViewHolder, fragment,fragmentName);
            if(shouldAdd) {
                ft.addToBackStack("LoginStack").commit();
            }
            else {
                ft.commit();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
