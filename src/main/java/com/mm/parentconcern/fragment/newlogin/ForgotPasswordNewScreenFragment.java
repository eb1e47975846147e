/*
 * Runs the password-recovery screen for a phone number. The user types a number, and the country
 * code picker supplies the dialing prefix. After validation, forgetPassword sends the request to
 * "user/lostPassword", and forgetPasswordListener handles the reply. On success the listener
 * stores the user id and token in GlobalDataService and hands the parameters to
 * PasswordResetNewFragment, which is added on top of this fragment. A cooldown reported by
 * GlobalDataService can hide the reset button behind a countdown until it expires. The mutable
 * field type is set by the text watcher and read by request building, the response handlers and
 * navigation.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.hbb20.CCPCountry;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ForgotPasswordNewScreenFragment extends Fragment {

    private String country = null;
    private String continent = null;
    private String city = null;
    /**
     * Contact channel. It starts as "phone/email" and becomes "phone" on any edit of the field.
     * Every reader compares it case-insensitively with "phone" or "email", so any other value
     * falls through those branches, except the else branch in moveToForgetPasswordScreen, which
     * treats it as phone.
     */
    private String type = "phone/email";
    private String userId = null;
    private String fullToken = null;
    private View mView;
    private ImageView backArrow, cppArrow;
    private CountryCodePicker ccp;
    private EditText phoneEt;
    private TextView countryCodeTv, timer;
    private TextView resetPasswordBtn;
    private LinearLayout phoneNumberBox, timerBox;
    private TextView topPhoneNumber, phoneNumberError;
    /**
     * Holds the "+"-prefixed dialing code written by getCountryCode. The request and navigation
     * code read the picker directly into locals instead.
     */
    private String countryCode;
    private Dialog dialog;


    View.OnClickListener countryCodeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The keyboard is hidden before going back so it does not stay over the previous screen. A
     * detached fragment makes getActivity() null, and that exception is caught here.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validation runs before the keyboard is hidden. On failure the keyboard stays open and
     * validatePhone has already moved focus to the field for correction.
     */
    View.OnClickListener resetPasswordBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validatePhone()) {
                hideSoftKeyBoard();
                forgetPassword();
            }
        }
    };

    /**
     * Receives the result of the lost-password request started by forgetPassword and drives the
     * progress dialog, the toasts and navigation.
     */
    FetchObjectListener forgetPasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject result) {
            RequestQueueService.cancelProgressDialog();
            try {
                // A success reply must carry both userId and token. The raw userId goes into
                // GlobalDataService, while the parameter object passed on carries the encUserId
                // form of it.
                if (result.has("userId") && result.has("token")) {
                    JSONObject jsonObject = new JSONObject();

                    String resultUserId = result.getString("userId");
                    String resultToken = result.getString("token");

                    GlobalDataService.getInstance().setCustomUserId(resultUserId);
                    GlobalDataService.getInstance().setDirectAuthToken(resultToken);

                    jsonObject.put("userId", GlobalDataService.getInstance().encUserId(resultUserId));
                    jsonObject.put("token", resultToken);

                    // Classifies the entered text, checking the mail pattern before the mobile
                    // pattern. Text that Utils.isValidMobile accepts gives "phone", and text
                    // matching neither keeps "email/phone".
                    String encType = "email/phone";
                    String contact = phoneEt.getText().toString();
                    if (Utils.isValidMail(contact))
                        encType = "email";
                    else if (Utils.isValidMobile(contact))
                        encType = "phone";

                    jsonObject.put("type", encType);

                    // The toast follows the field type, not encType, so the two can disagree.
                    if (type.equalsIgnoreCase("phone")) {
                        displayToast("You will get a Verification Code via SMS", Toast.LENGTH_LONG);

                    } else if (type.equalsIgnoreCase("email")) {
                        displayToast("You will get a Verification Code via Email", Toast.LENGTH_LONG);

                    }
                    moveToForgetPasswordScreen(jsonObject);

                } else if (result.has("error")) {
                    String errorMsg = result.getString("error");
                    displayToast(errorMsg, Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // Only the message "Invalid credential" (case ignored) sets the inline error text,
                // worded by type. The dialog is cancelled and an alert with msg is shown in every
                // case, including after that text.
                if (msg != null && msg.equalsIgnoreCase("Invalid credential")) {
                    if (type.equalsIgnoreCase("email"))
                        phoneNumberError.setText("The email you've entered doesn't match any " +
                                "account. Sign up for an account.");
                    else if (type.equalsIgnoreCase("phone"))
                        phoneNumberError.setText("The phone you've entered doesn't match any " +
                                "account. Sign up for an account.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            // The dialog opened here is cancelled by whichever of the completion, failure or
            // network-interaction callbacks runs.
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
            // Cancels the dialog when network interaction ends, so it closes even if the result
            // callback does not run.
            RequestQueueService.cancelProgressDialog();
        }
    };

    View.OnClickListener togglePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Copies the picked dialing code, such as "+44", into the separate label. Requests read the
     * picker itself, so the label only affects display.
     */
    CountryCodePicker.OnCountryChangeListener countryChangeListener = new CountryCodePicker.OnCountryChangeListener() {
        @Override
        public void onCountrySelected() {
            try {
                String countryCode = ccp.getSelectedCountryCodeWithPlus();
                countryCodeTv.setText(countryCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            // Pressing Done on the keyboard goes through the button's current listener. During the
            // cooldown that listener is null, so only the keyboard hides. Returning false leaves
            // default IME handling in place.
            if (i == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyBoard();
                resetPasswordBtn.performClick();
            }
            return false;
        }
    };
    View.OnClickListener rememberMeToggleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // Each keystroke clears any earlier validation or server error, shows the picker
                // arrow and forces type to "phone".
                phoneEt.setError(null);
                phoneNumberError.setVisibility(View.GONE);
                String str = phoneEt.getText().toString();
                cppArrow.setVisibility(View.VISIBLE);
                type = "phone";

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: LOGIN SCREEN");
        mView = inflater.inflate(R.layout.fragment_forgot_password_new_screen, container, false);
        // Hides any keyboard left open by the previous screen. It needs a focused view, and the
        // failure when none exists is caught inside.
        hideSoftKeyBoard();
        backArrow = mView.findViewById(R.id.backArrow);
        cppArrow = mView.findViewById(R.id.cppArrow);
        phoneNumberBox = mView.findViewById(R.id.phoneNumberBox);
        timerBox = mView.findViewById(R.id.timerBox);
        topPhoneNumber = mView.findViewById(R.id.topPhoneNumber);
        countryCodeTv = mView.findViewById(R.id.countryCode);
        resetPasswordBtn = mView.findViewById(R.id.resetPasswordBtn);
        phoneNumberError = mView.findViewById(R.id.phoneNumberError);
        timer = mView.findViewById(R.id.timer);
        ccp = mView.findViewById(R.id.ccp);
        phoneEt = mView.findViewById(R.id.phoneEt);


        countryCodeTv.setOnClickListener(countryCodeListener);
        backArrow.setOnClickListener(backArrowClickListener);

        // isUpTime says whether a wait applies, and returnUpTime gives the remaining milliseconds
        // used as the countdown length.
        boolean isUp = GlobalDataService.getInstance().isUpTime(getActivity());
        long upTime = GlobalDataService.getInstance().returnUpTime(getActivity());
        if (isUp) {
            // The reset button stays hidden until the cooldown has run out
            new CountDownTimer(upTime, 1000) {
                // Runs every 1000 ms. Each tick re-hides the button and detaches its listener, so
                // neither a tap nor the Done key can fire a request before the wait ends.
                public void onTick(long millisUntilFinished) {
                    try {
                        resetPasswordBtn.setVisibility(View.GONE);
                        timerBox.setVisibility(View.VISIBLE);
                        resetPasswordBtn.setOnClickListener(null);

                        // For 125000 ms left, toMinutes gives 2 and toSeconds gives 125 minus 120,
                        // which is 5, so the label reads "Back in 2 min  5 sec".
                        timer.setText("Back in " + String.format("%d min  %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Restores the button and its listener once the remaining time has elapsed.
                public void onFinish() {
                    try {
                        resetPasswordBtn.setVisibility(View.VISIBLE);
                        timerBox.setVisibility(View.GONE);
                        resetPasswordBtn.setOnClickListener(resetPasswordBtnListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            // With no cooldown the button is wired at once.
            resetPasswordBtn.setOnClickListener(resetPasswordBtnListener);
        }

        ccp.setOnCountryChangeListener(countryChangeListener);
        phoneEt.addTextChangedListener(textWatcher);

        // Preselects the country from the device before the user sees the screen.
        getCountryCode();

        // Sets the title shown on the picker's country selection dialog.
        CCPCountry.setDialogTitle("Select Country/Region");

        return mView;
    }

    /**
     * Builds and sends the request body. For phone, identity is "+", then the code, then the
     * digits: code 91 and "9876543210" give "+919876543210", with type "sms". The device id and
     * "android" are sent regardless. If type is not "phone", no identity is added. The reply comes
     * back through forgetPasswordListener.
     */
    private void forgetPassword() {
        if (validatePhone()) {
            try {
                JSONObject jsonObject = new JSONObject();

                if (type.equalsIgnoreCase("phone")) {
                    String countryCode = "+" + ccp.getSelectedCountryCode();
                    jsonObject.put("identity", countryCode + phoneEt.getText().toString());
                    jsonObject.put("type", "sms");
                }

                jsonObject.put("did", GlobalDataService.getInstance().deviceId);
                jsonObject.put("dt", "android");

                SimpleJSONApiRequest signUpApiRequest = new SimpleJSONApiRequest();
                signUpApiRequest.request(getActivity(), jsonObject, forgetPasswordListener, "user/lostPassword");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Passes the OTP parameters and contact details to the next screen. With code 91 and
     * "9876543210", identity is "+919876543210", and identityShow is "+91 9876543210" with a space
     * for display. The chosen channel is also written back into type.
     */
    private void moveToForgetPasswordScreen(JSONObject jsonObject) {
        try {
            PasswordResetNewFragment passwordResetFragment = new PasswordResetNewFragment();

            passwordResetFragment.setOtpParams(jsonObject);
            String countryCode = "+" + ccp.getSelectedCountryCode();
            String accountType, identity, identityShow;

            if (type.equalsIgnoreCase("email")) {
                accountType = "email";
                type = "email";
                identity = phoneEt.getText().toString();
                identityShow = phoneEt.getText().toString();
            } else {
                accountType = "phone";
                type = "phone";
                String str = phoneEt.getText().toString();
                identity = countryCode + str;
                identityShow = countryCode + " " + str;
            }

            passwordResetFragment.setCountryCode(countryCode);
            passwordResetFragment.setIdentity(identity);
            passwordResetFragment.setIdentityShow(identityShow);
            passwordResetFragment.setAccountType(accountType);

            // Adding rather than replacing keeps this fragment underneath. The "LoginStack" back
            // stack entry lets back return here with the entered number intact.
            pushAddFragments(passwordResetFragment, false, true, "ForgetPassword");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideSoftKeyBoard() {
        try {
            // getCurrentFocus() can be null when no view holds focus. The resulting exception is
            // caught, so the call then does nothing.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With true, shows the duplicate-number message. With false, resets the label colour and
     * clears both error displays.
     */
    private void showPhoneDuplicate(boolean b) {
        try {

            if (b) {
                getResources().getDisplayMetrics();

                phoneNumberError.setVisibility(View.VISIBLE);
                phoneNumberError.setText("Phone number already exists. Please try again.");

            } else {
                topPhoneNumber.setTextColor(getResources().getColor(R.color.black_Four));
                phoneNumberError.setVisibility(View.GONE);
                phoneEt.setError(null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast with the caller's duration. Failures such as a detached fragment are caught.
     */
    private void displayToast(String msg, int length) {
        try {
            Toast.makeText(getActivity(), msg, length).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks emptiness first, then Utils.isValidMobile. Each failure shows its own inline message
     * and focuses the field. The result is true only when both checks pass.
     */
    private boolean validatePhone() {
        String phone = phoneEt.getText().toString();
        if (phone.isEmpty()) {
            phoneNumberError.setVisibility(View.VISIBLE);
            phoneNumberError.setText("* Required");
            phoneEt.requestFocus();
            return false;

        } else if (!Utils.isValidMobile(phone)) {
            phoneNumberError.setVisibility(View.VISIBLE);
            phoneNumberError.setText("Please enter valid phone number");
            phoneEt.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Matches the whole string, with an optional leading minus, digits, and an optional fractional
     * part. For example, "-12" and "3.5" match, while "abc" does not.
     */
    public static boolean isNumeric(String strNum) {
        return strNum.matches("-?\\d+(.\\d+)?");
    }

    private void getCountryCode() {
        try {
            // Prefers the network country ISO code, upper-cased (for example "in" becomes "IN")
            // for the picker lookup. Without a TelephonyManager it falls back to the locale's
            // country. Either way the label shows the resulting "+" code.
            TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue;
            if (tm != null) {
                countryCodeValue = tm.getNetworkCountryIso();
                if (countryCodeValue != null) {
                    countryCodeValue = countryCodeValue.toUpperCase();
                    ccp.setCountryForNameCode(countryCodeValue);
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryCodeTv.setText(countryCode);
                }
            } else {
                countryCodeValue = getActivity().getResources().getConfiguration().locale.getCountry();
                if (countryCodeValue != null) {
                    ccp.setCountryForNameCode(countryCodeValue);
                    countryCode = ccp.getSelectedCountryCodeWithPlus();
                    countryCodeTv.setText(countryCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears skip data, marks feedback as given, and starts TagsActivity in a new task with the
     * old task cleared. Back therefore cannot return to the login screens, and this activity
     * finishes.
     */
    private void enterMainFlow() {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null);
                GlobalDataService.getInstance().setFeedbackGiven(true);

                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the two-argument form, with the duration fixed at LENGTH_LONG.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the login container's content using the slide animations. shouldAdd decides whether
     * a "LoginStack" back stack entry is recorded.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.loginViewHolder, fragment, tag);
        if (shouldAdd)
            transaction.addToBackStack("LoginStack").commit();
        else
            transaction.commit();
    }

    /**
     * Adds the fragment over the current one without animations, so the current fragment stays
     * beneath. shouldAdd controls the back stack entry as in pushFragments, and failures are
     * caught.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.loginViewHolder, fragment, tag);
            if (shouldAdd)
                transaction.addToBackStack("LoginStack").commit();
            else
                transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
