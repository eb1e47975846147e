/*
 * Drives the first step of a password reset by verification code inside the loginViewHolder
 * container. As soon as the view is created it asks user/lostPassword to send an SMS code to "+"
 * plus country code plus phone. The reply's user id and token seed otpEtParams, which the Next
 * button extends with the typed code and posts to the reset endpoint through PhpApiRequest. A
 * reply that is a success with respCode 3 adds the second-step fragment with the same params, and
 * respCode -3 shows an incorrect-code popup. Resend buttons request the code again by SMS or call,
 * and a not-you screen can return new params through fragmentCallBack that replace the stored
 * ones; callers set country code, phone and mobile before the view is created.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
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

/**
 * Holds one reset attempt's state, shared by three asynchronous request listeners and several
 * click handlers. All of them are field initializers, so they exist before onCreateView attaches
 * them to the views.
 */
public class ResetPasswordFirstStepFragment extends Fragment {
    private View mView;

    /**
     * Code-sent dialog; kept so codeSendPopup can cancel an earlier one before showing a new one.
     */
    private Dialog dialog;
    /**
     * The incorrect-code and no-access popups are rebuilt on each opening after the previous
     * instance is dismissed, so repeated taps never stack copies on screen.
     */
    private PopupWindow notYouPopup, incorrectOtpPopup, accessAccountPopup;
    /**
     * Created in onCreateView and passed to ResetPasswordNotYouFragment; whatever that screen
     * sends back is routed into showData.
     */
    private FragmentCallBack fragmentCallBack;

    private ImageView closeBtn;
    private TextView verificationCodeNumber, nextBtn, otpResendSms, otpResendCall, notYouBtn, notAccessNumberBtn, phoneNumberError;
    private EditText otpEt, phoneEt;

    /**
     * type starts as a placeholder and is set to "phone" in onCreateView before forgetPassword
     * reads it. sendBy records the resend channel tapped last and is read later by
     * resendOtpListener.
     */
    private String phone, userId, type = "phone/email", countryCodeStr, countryISOStr, mobile, sendBy;

    /**
     * Request body for the reset call. It is filled with the encrypted user id and token by the
     * lost-password listeners, or replaced by showData, then extended with otp, type and step
     * before sending and handed on to the second step.
     */
    private JSONObject otpEtParams;

    /**
     * Incremented after every reset reply that carries success and respCode but is not a success
     * with respCode 3; starting at 1, two rejected codes leave it at 3.
     */
    private int otpEtCounter = 1;


    /**
     * Must be called before the view is created, since onCreateView immediately builds the request
     * identity from phone and countryCodeStr.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phone = phoneNumber;
    }

    /**
     * Expects the code without a plus sign, because forgetPassword prepends '+': "44" with phone
     * "7700900123" yields identity "+447700900123".
     */
    public void setCountryCode(String countryCode) {
        this.countryCodeStr = countryCode;
    }


    public void setCountryISOStr(String countryISOStr) {
        this.countryISOStr = countryISOStr;
    }

    /**
     * The mobile string is what the screen displays and what resendOTP sends as identity, unlike
     * the first request, which combines country code and phone.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: LOGIN SCREEN");

        mView = inflater.inflate(R.layout.fragment_reset_password_first_step, container, false);

        closeBtn = mView.findViewById(R.id.closeBtn);
        verificationCodeNumber = mView.findViewById(R.id.verificationCodeNumber);
        nextBtn = mView.findViewById(R.id.nextBtn);
        otpResendSms = mView.findViewById(R.id.otpResendSms);
        otpResendCall = mView.findViewById(R.id.otpResendCall);
        notYouBtn = mView.findViewById(R.id.notYouBtn);
        notAccessNumberBtn = mView.findViewById(R.id.notAccessNumberBtn);
        otpEt = mView.findViewById(R.id.otpEt);

        closeBtn.setOnClickListener(closeBtnClickListener);
        otpResendSms.setOnClickListener(resendOtpClick);
        otpResendCall.setOnClickListener(resendOtpClick);
        nextBtn.setOnClickListener(nextBtnClick);
        notYouBtn.setOnClickListener(notYouBtnClick);
        notAccessNumberBtn.setOnClickListener(notAccessNumberBtnClick);
        otpEt.addTextChangedListener(otpWatcher);

        // Must be set before forgetPassword, which only adds identity and type to the request when
        // type equals "phone", ignoring case.
        type = "phone";

        // The views are bound above, so the mobile text can be shown; forgetPassword then sends
        // the first code request as soon as the screen appears.
        showPhoneDetails();
        forgetPassword();

        Log.d("FRAGMENT_DATA", "onCreateView: ");
        // Handed to the not-you screen in notYouBtnClick. A null object is ignored, and any error
        // from showData is caught and printed.
        fragmentCallBack = new FragmentCallBack() {
            @Override
            public void getFragmentCallBackData(JSONObject jsonObject) {
                try {
                    if (jsonObject != null) {
                        showData(jsonObject);
                    }
                    Log.d("FRAGMENT_DATA", "getFragmentCallBackData: " + (jsonObject != null));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };

        return mView;
    }

    /**
     * Replaces otpEtParams wholesale with the received object, so a later reset request carries
     * its keys plus otp, type and step. phone and mobile are updated only when the object has
     * those keys, and then the display is refreshed.
     */
    private void showData(JSONObject jsonObject) {
        try {
            this.otpEtParams = jsonObject;

            if (otpEtParams.has("phone"))
                this.phone = this.otpEtParams.getString("phone");
            if (otpEtParams.has("mobile"))
                this.mobile = this.otpEtParams.getString("mobile");

            showPhoneDetails();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a full-screen no-access popup. Try again and close only dismiss it, while sign up
     * dismisses it and then replaces this fragment with CreateAccountFirstScreenFragment.
     */
    private void notAccessAccountPopup() {
        try {
            View notAccessAccountView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_not_access_account, null);

            // Dismissing any earlier instance first keeps a single popup visible when the button
            // is tapped repeatedly.
            if (accessAccountPopup != null)
                accessAccountPopup.dismiss();

            accessAccountPopup = new PopupWindow(getActivity());

            accessAccountPopup.setContentView(notAccessAccountView);

            TextView tryAgainBtn = notAccessAccountView.findViewById(R.id.tryAgainBtn);
            TextView signUpBtn = notAccessAccountView.findViewById(R.id.signUpBtn);
            ImageView closeBtn = notAccessAccountView.findViewById(R.id.closeBtn);

            accessAccountPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            accessAccountPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            accessAccountPopup.setFocusable(true);
            accessAccountPopup.setOutsideTouchable(true);
            accessAccountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Anchored at the window origin with NO_GRAVITY and full-size dimensions, so the
            // transparent window covers the whole screen above the fragment.
            accessAccountPopup.showAtLocation(notAccessAccountView, Gravity.NO_GRAVITY, 0, 0);

            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        accessAccountPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        accessAccountPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            signUpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        accessAccountPopup.dismiss();
                        Fragment signUpFragment = new CreateAccountFirstScreenFragment();
                        // shouldAdd is true, so the replace joins the "LoginStack" back-stack
                        // entry and back returns to this screen.
                        pushFragments(signUpFragment, false, true, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Signals an error by tinting the OTP field's hint coral, and false restores black.
     * validateForm sets the error and otpWatcher clears it on every text change.
     */
    private void showHideOtpHintError(boolean show) {
        try {
            if (show) {
                otpEt.setHintTextColor(getResources().getColor(R.color.coral));
            } else {
                otpEt.setHintTextColor(getResources().getColor(R.color.black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the first lost-password request. The device id and the "android" platform tag are
     * sent with it, and forgetPasswordListener stores the returned user id and token.
     */
    private void forgetPassword() {
        try {
            JSONObject params = new JSONObject();
            if (type.equalsIgnoreCase("phone")) {
                String countryWithPlus = "+" + countryCodeStr;
                params.put("identity", countryWithPlus + phone);
                params.put("type", "sms");
            }


            params.put("did", GlobalDataService.getInstance().deviceId);
            params.put("dt", "android");
            new SimpleJSONApiRequest().request(getActivity(), params, forgetPasswordListener, "user/lostPassword");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-requests a code through the same endpoint with the chosen channel ("sms", "call" or
     * "email") and the mobile field as identity. resendOtpListener rebuilds otpEtParams from the
     * reply.
     */
    private void resendOTP(String method) {
        try {
            JSONObject resendParams = new JSONObject();
            resendParams.put("identity", mobile);
            resendParams.put("type", method);
            resendParams.put("did", GlobalDataService.getInstance().deviceId);
            resendParams.put("dt", "android");

            new SimpleJSONApiRequest().request(getActivity(), resendParams, resendOtpListener, "user/lostPassword");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the code-sent dialog after cancelling any earlier one. Its close button dismisses it.
     */
    private void codeSendPopup() {
        try {
            if (dialog != null)
                dialog.cancel();
            dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_code_send);

            ImageView closeBtn = dialog.findViewById(R.id.closeBtn);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Sends nothing unless validateForm passes. The keyboard is hidden first, then otp, type and
     * step 1 are added to otpEtParams, and the whole object is posted with PhpApiRequest.
     * resetPasswordListener decides what follows.
     */
    private void checkAndResetPassword() {

        if (validateForm()) {
            try {
                hideSoftKeyBoard();
                PhpApiRequest phpApiRequest = new PhpApiRequest();

                otpEtParams.put("otp", otpEt.getText().toString());
                otpEtParams.put("type", type);
                otpEtParams.put("step", 1);

                phpApiRequest.request(getActivity(), otpEtParams, resetPasswordListener, "LYKUser/resetPassword_V2", "rstasod");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fails only on an empty code: the hint turns coral and the field takes focus. Any exception
     * is printed and the form counts as valid.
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
     * Follows the same pattern as the no-access popup: any earlier instance is dismissed and a
     * full-screen transparent window opens. Both buttons only dismiss it, so the user can retype
     * the code.
     */
    private void incorrectOTPPopup() {
        try {
            View incorrectOtpView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_opt_incorrect, null);

            if (incorrectOtpPopup != null)
                incorrectOtpPopup.dismiss();

            incorrectOtpPopup = new PopupWindow(getActivity());

            incorrectOtpPopup.setContentView(incorrectOtpView);

            ImageView closeBtn = incorrectOtpView.findViewById(R.id.closeBtn);
            TextView tryAgainBtn = incorrectOtpView.findViewById(R.id.tryAgainBtn);

            incorrectOtpPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            incorrectOtpPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

            incorrectOtpPopup.setFocusable(true);
            incorrectOtpPopup.setOutsideTouchable(true);
            incorrectOtpPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            incorrectOtpPopup.showAtLocation(incorrectOtpView, Gravity.NO_GRAVITY, 0, 0);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        incorrectOtpPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        incorrectOtpPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mobile into both the heading text and the OTP field's hint, so the user sees which
     * number the code went to.
     */
    private void showPhoneDetails() {
        try {
            verificationCodeNumber.setText(mobile);
            otpEt.setHint(mobile);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects READ_CONTACTS and ACCESS_FINE_LOCATION where not yet granted and requests them
     * together under code 107. Nothing is requested when both are granted or the fragment has no
     * activity.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int checkReadContacts = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int accessLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> listPermissionsNeeded = new ArrayList<>();

                if (checkReadContacts != PackageManager.PERMISSION_GRANTED)
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);

                if (accessLocation != PackageManager.PERMISSION_GRANTED)
                    listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 107);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs the same check for READ_CONTACTS alone under request code 110. Because the activity is
     * passed to requestPermissions, the result arrives at the activity's permission callback.
     */
    private void checkAndRequestPermissions() {

        try {
            if (getActivity() != null) {
                int phoneStatePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);

                List<String> listPermissionsNeeded = new ArrayList<>();

                if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.READ_CONTACTS);
                }

                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 110);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * If no view has focus, getCurrentFocus returns null; the resulting exception is caught and
     * printed, so the keyboard is left as it is.
     */
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For example, "-12" and "3.5" match, while "3." and ".5" do not, because a decimal point
     * needs digits on both sides.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");  //match a number with optional '-' and decimal.
    }

    /**
     * Clears the skip flag and marks feedback as given. It then starts TagsActivity with NEW_TASK
     * and CLEAR_TASK so that activity starts a fresh task, and finishes the host with a slide
     * transition.
     */
    private void enterMainFlow() {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null); // reset user skip to false

                GlobalDataService.getInstance().setFeedbackGiven(true);

                Intent i = new Intent(getActivity(), TagsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Configures VerifyOtpFragment for SMS: the user's own id becomes its user id, the userId
     * argument becomes its consumer code and token becomes its consumer token. The fragment is
     * then added on top of this one under the tag "SignUpVerify".
     */
    private void moveToVerifyScreen(User user, String userId, String token) {
        try {
            Fragment CompleteSignUpFragment = new VerifyOtpFragment();
            ((VerifyOtpFragment) CompleteSignUpFragment).setUserId(user.getUserId());
            ((VerifyOtpFragment) CompleteSignUpFragment).setType("sms");
            ((VerifyOtpFragment) CompleteSignUpFragment).setConsumerToken(token);
            ((VerifyOtpFragment) CompleteSignUpFragment).setConsumerCode(userId);

            String contactNo = user.getContactNo();
            String countryCode = user.getCountryCode();

            // The display number is set only when both parts exist. It is the country code, a
            // space and the Utils.hidePhone result of the contact number.
            if (contactNo != null && countryCode != null) {
                contactNo = Utils.hidePhone(contactNo);
                String hidePhone = countryCode + " " + contactNo;
                ((VerifyOtpFragment) CompleteSignUpFragment).setMobile(hidePhone);
            }

            pushAddFragments(CompleteSignUpFragment, true, true, "SignUpVerify");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     * Get the Json Object and save directly to class
     */

    FetchObjectListener forgetPasswordListener = new FetchObjectListener() {
        // Nothing is shown when this request starts, but the other callbacks still cancel any
        // progress dialog.
        @Override
        public void onFetchStart() {

        }

        // A reply with both userId and token stores the raw id and token globally. A fresh
        // otpEtParams then gets the encrypted id and the token, ready for checkAndResetPassword. A
        // reply with an error shows it as a long toast, and any other reply changes nothing.
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                if (jsonObject.has("userId") && jsonObject.has("token")) {

                    otpEtParams = new JSONObject();

                    userId = jsonObject.getString("userId");
                    String token = jsonObject.getString("token");

                    GlobalDataService.getInstance().setCustomUserId(userId);
                    GlobalDataService.getInstance().setDirectAuthToken(token);

                    String encUserId = GlobalDataService.getInstance().encUserId(userId);
                    otpEtParams.put("userId", encUserId);
                    otpEtParams.put("token", token);

                    displayToast("You will get a Verification Code via SMS", Toast.LENGTH_LONG);

                } else if (jsonObject.has("error")) {

                    String msg = jsonObject.getString("error");
                    displayToast(msg, Toast.LENGTH_LONG);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            if (msg != null) {

                if (msg.equalsIgnoreCase("Invalid credential")) {
                }
            }
            // The server message, possibly null, is shown in an alert after any progress dialog is
            // closed.
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            // Receives the response headers but only closes the progress dialog.
            RequestQueueService.cancelProgressDialog();
        }
    };


    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // Shows a progress dialog while the resend request runs; the completion and failure
            // callbacks close it.
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Parses the reply like the first request, except the encrypted id goes into
                // otpEtParams while global state receives the raw id from a second read of the
                // reply.
                if (jsonObject.has("userId") && jsonObject.has("token")) {
                    otpEtParams = new JSONObject();

                    String userId = jsonObject.getString("userId");
                    String token = jsonObject.getString("token");

                    GlobalDataService.getInstance().setDirectAuthToken(token);

                    userId = GlobalDataService.getInstance().encUserId(userId);
                    otpEtParams.put("userId", userId);
                    GlobalDataService.getInstance().setCustomUserId(jsonObject.getString("userId"));
                    otpEtParams.put("token", token);

                    // The feedback depends on type and on the channel saved in sendBy. Phone with
                    // sms shows codeSendPopup, phone with any other channel shows the call toast,
                    // and email shows the popup.
                    if (type.equalsIgnoreCase("phone")) {
                        if (sendBy.equalsIgnoreCase("sms"))
                            codeSendPopup();
                        else
                            displayToast("You will get a call with Verification Code shortly");
                    } else if (type.equalsIgnoreCase("email")) {
                        codeSendPopup();
                    }

                } else if (jsonObject.has("error")) {

                    // An error reply shows the server message as a toast plus a generic alert; a
                    // parsing exception below shows only the generic alert.
                    String msg = jsonObject.getString("error");
                    displayToast(msg);

                    RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                }

            } catch (Exception e) {
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // Closes the progress dialog and shows the message both as an alert and as a
                // toast.
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            RequestQueueService.cancelProgressDialog();
        }
    };


    TextWatcher otpWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The heading with the number is visible only while the field holds text, and every
            // change clears the coral error hint set by validateForm.
            try {
                if (charSequence.length() > 0)
                    verificationCodeNumber.setVisibility(View.VISIBLE);
                else
                    verificationCodeNumber.setVisibility(View.GONE);

                showHideOtpHintError(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };


    FetchObjectListener resetPasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            RequestQueueService.cancelProgressDialog();

            final GsonBuilder builder = new GsonBuilder();
            builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            final Gson gson = builder.create();

            User user = new User();
            String countryCode = user.getCountryCode();

            try {
                // The error toast is independent of the success check below, so a single reply can
                // both toast and navigate.
                if (jsonObject.has("error")) {
                    Utils.displayToastLong(getActivity(), jsonObject.getString("error"));
                }
                // A reply missing either success or respCode does nothing beyond the possible
                // error toast.
                if (jsonObject.has("success") && jsonObject.has("respCode")) {
                    boolean success = jsonObject.getBoolean("success");
                    int respCode = jsonObject.getInt("respCode");

                    Log.d("RESP", "onFetchComplete: " + respCode);

                    // Only success true together with respCode 3 moves on.
                    // ResetPasswordSecondStepFragment receives the same otpEtParams and is added
                    // over this fragment. respCode -3 opens the incorrect-code popup, and every
                    // other reply just bumps the counter.
                    if (success && (respCode == 3)) {
                        Fragment resetPasswordFragment = new ResetPasswordSecondStepFragment();
                        ((ResetPasswordSecondStepFragment) resetPasswordFragment).setOtpParams(otpEtParams);
                        pushAddFragments(resetPasswordFragment, false, true, "ResetPasswordSecondStepFragment");

                    } else if (respCode == -3) {
                        incorrectOTPPopup();
                        otpEtCounter = otpEtCounter + 1;
                    } else {
                        otpEtCounter = otpEtCounter + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // Shows the message as an alert and a toast, and closes any progress dialog.
            try {
                RequestQueueService.showAlert(msg, getActivity());
                RequestQueueService.cancelProgressDialog();
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            RequestQueueService.cancelProgressDialog();
        }
    };


    /*****************************  Click Listener  ************************************/
    View.OnClickListener closeBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Hides the keyboard, then hands control to the host activity's back handling to
                // leave this screen.
                hideSoftKeyBoard();

                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    View.OnClickListener nextBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Next runs validation and, if it passes, the reset request.
                checkAndResetPassword();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener notYouBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Opens the not-you screen on top of this one with the current country code and
                // the callback, so values entered there come back through showData.
                Fragment notYouPageFragment = new ResetPasswordNotYouFragment();
                ((ResetPasswordNotYouFragment) notYouPageFragment).setCountryCode(countryCodeStr);
                ((ResetPasswordNotYouFragment) notYouPageFragment).setFragmentCallback(fragmentCallBack);
                pushAddFragments(notYouPageFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener notAccessNumberBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                notAccessAccountPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener resendOtpClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Maps the tapped view to a delivery channel. sendBy is stored so
                // resendOtpListener can pick the matching confirmation, and an id not listed does
                // nothing.
                switch (view.getId()) {
                    case R.id.otpResendSms:
                        resendOTP("sms");
                        sendBy = "sms";
                        break;

                    case R.id.otpResendCall:
                        resendOTP("call");
                        sendBy = "call";
                        break;

                    case R.id.resendOtpEmail:
                        resendOTP("email");
                        sendBy = "email";
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /*************** Toast ********************/
    private void displayToast(String msg) {
        try {
            // Always uses the long duration; the two-argument form below lets callers choose.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*************** Toast ********************/
    private void displayToast(String msg, int toastLength) {
        try {
            Toast.makeText(getActivity(), msg, toastLength).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Push fragment to stack
     * Define if current fragment retain or not
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Replaces whatever fills loginViewHolder with the new fragment, with slide animations for
        // enter, exit and the reverse pop. When shouldAdd is true the transaction joins the
        // "LoginStack" back-stack entry, so back restores the previous fragment.
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        ft.replace(R.id.loginViewHolder, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("LoginStack").commit();
        } else {
            ft.commit();
        }
    }

    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        try {
            FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = supportFragmentManager.beginTransaction();
            // Adds the fragment over the current content of loginViewHolder without removing it
            // and without animations, so this screen stays underneath. Errors such as a missing
            // activity are caught and printed.
            ft.add(R.id.loginViewHolder, fragment, tag);

            if (shouldAdd) {
                ft.addToBackStack("LoginStack").commit();
            } else {
                ft.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
