package com.mm.parentconcern.fragment.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.NewUserLoggedInAdapter;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.fragment.VerifyOtpFragment;
import com.mm.parentconcern.fragment.newlogin.ForgotPasswordNewScreenFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sign-in page (tab 0 of NewLoginLandingFragment): phone number with country code and password,
 * sent to "LYKUser/SignIn_2_0". A verified user is stored (and remembered in the accounts list)
 * and TagsActivity starts; an unverified one goes to the OTP screen. openAccountPopup offers the
 * accounts signed in before on this device; tapping one fills the form (and signs in at once when
 * its password was remembered).
 */
public class NewLoginFragment extends TagsBaseFragment {

    protected View mView;
    protected ImageView backArrow;
    protected CountryCodePicker ccp;
    protected EditText phoneEt;
    protected EditText passwordEt;
    protected TextView phoneNumberError;
    protected TextView passwordError;
    protected ImageView showPassword;
    protected CompoundButton showRememberPassword;
    protected TextView forgotPasswordBtn;
    protected TextView loginBtn;
    protected TextView signUpBtn;
    protected Dialog accountDialog;
    private boolean isPasswordShowable = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_login, container, false);
        backArrow = mView.findViewById(R.id.backArrow);
        ccp = mView.findViewById(R.id.ccp);
        phoneEt = mView.findViewById(R.id.phoneEt);
        passwordEt = mView.findViewById(R.id.passwordEt);
        phoneNumberError = mView.findViewById(R.id.phoneNumberError);
        passwordError = mView.findViewById(R.id.passwordError);
        showPassword = mView.findViewById(R.id.showPassword);
        showRememberPassword = mView.findViewById(R.id.showRememberPassword);
        forgotPasswordBtn = mView.findViewById(R.id.forgotPasswordBtn);
        loginBtn = mView.findViewById(R.id.loginBtn);
        signUpBtn = mView.findViewById(R.id.signUpBtn);

        ccp.registerCarrierNumberEditText(phoneEt);
        backArrow.setVisibility(View.GONE);
        showPassword.setOnClickListener(showPasswordClickListener);
        forgotPasswordBtn.setOnClickListener(forgotPasswordClickListener);
        loginBtn.setOnClickListener(loginClickListener);
        signUpBtn.setOnClickListener(signUpClickListener);
        changePasswordTransformation();
        return mView;
    }

    /**
     * Shows the accounts signed in before on this device, when there are any and the sign-in tab is
     * the one showing.
     */
    public void openAccountPopup() {
        try {
            if (getActivity() != null && Params.IS_LOGIN
                    && GlobalDataService.getInstance().size(getActivity()) > 0) {
                ArrayList<DummyUser> users = GlobalDataService.getInstance().getLoggedUserDetails(getActivity());
                if (users != null && users.size() > 0) {
                    showAccountPopup(users);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected RecyclerView.Adapter<?> createAccountAdapter(ArrayList<DummyUser> users) {
        return new NewUserLoggedInAdapter(this, users);
    }

    private void showAccountPopup(ArrayList<DummyUser> users) {
        try {
            if (accountDialog != null) {
                accountDialog.dismiss();
            }
            accountDialog = new Dialog(getActivity());
            accountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_account, null);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            accountDialog.setContentView(dialogView, layoutParams);
            accountDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Popup;
            RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(createAccountAdapter(users));
            accountDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A row of the accounts popup was tapped: its phone number and country fill the form; with a
     * remembered password the sign-in starts at once.
     */
    public void tapListener(DummyUser dummyUser) {
        try {
            if (accountDialog != null) {
                accountDialog.dismiss();
            }
            if (dummyUser == null) {
                return;
            }
            String countryIso = dummyUser.getCountryIso();
            if (countryIso != null && !countryIso.isEmpty()) {
                ccp.setCountryForNameCode(countryIso);
            }
            String phone = dummyUser.getPhoneNumber() != null ? dummyUser.getPhoneNumber() : dummyUser.getContactNo();
            if (phone != null) {
                phoneEt.setText(phone);
            }
            if (dummyUser.isRememberMeCheck() && dummyUser.getPassword() != null) {
                passwordEt.setText(dummyUser.getPassword());
                showRememberPassword.setChecked(true);
                if (validate()) {
                    userLogin();
                }
            } else {
                passwordEt.setText("");
                passwordEt.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validate() {
        boolean isValid = true;
        String phone = phoneEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        phoneNumberError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        if (phone.isEmpty()) {
            phoneNumberError.setText(getString(R.string.required));
            phoneNumberError.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (!ccp.isValidFullNumber()) {
            phoneNumberError.setText(getString(R.string.valid_phone_number));
            phoneNumberError.setVisibility(View.VISIBLE);
            Utils.openGeneralPopup(getActivity(), 1);
            isValid = false;
        }
        if (password.isEmpty()) {
            passwordError.setText(getString(R.string.required));
            passwordError.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (password.length() < 4) {
            passwordError.setText(getString(R.string.password_min_length));
            passwordError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }

    private void userLogin() {
        try {
            hideSoftKeyBoard();
            JSONObject jsonObject = new JSONObject();
            String phone = phoneEt.getText().toString().trim().replaceAll("[^0-9]", "");
            jsonObject.put("identity", phone);
            jsonObject.put("countryCode", ccp.getSelectedCountryCodeWithPlus());
            jsonObject.put("countryISO", ccp.getSelectedCountryNameCode());
            jsonObject.put("password", passwordEt.getText().toString());
            jsonObject.put("type", "mobile");
            GlobalDataService.getInstance().saveType(getActivity(), "mobile");
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location loc = Utils.getLastLocation(getActivity());
                if (loc != null) {
                    jsonObject.put("currentLat", String.valueOf(loc.getLatitude()));
                    jsonObject.put("currentLng", String.valueOf(loc.getLongitude()));
                }
            }
            String deviceName = Utils.getDeviceName();
            jsonObject.put("device", deviceName != null ? deviceName : "Unknown");
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            new SimpleJSONApiRequest().request(getActivity(), jsonObject, loginUserListener, "LYKUser/SignIn_2_0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "userFound": 0 signed in, 1 wrong password, 2 no account with this number.
     */
    FetchObjectListener loginUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                RequestQueueService.cancelProgressDialog();
                if (response == null || !response.has("userFound")) {
                    displayToast(getString(R.string.other_error));
                    return;
                }
                int userFound = response.getInt("userFound");
                if (userFound == 0 && response.has("userDetails")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONObject jsonObject = response.getJSONObject("userDetails");
                    User user = gson.fromJson(jsonObject.toString(), User.class);
                    DummyUser dummyUser = gson.fromJson(jsonObject.toString(), DummyUser.class);
                    if (user == null) {
                        return;
                    }
                    if (user.isDelete()) {
                        // a deleted account gets no session: it is offered the retrieve popup
                        Utils.openGeneralPopup(getActivity(), 2);
                        return;
                    }
                    if (response.has("token")) {
                        String authToken = response.getString("token");
                        GlobalDataService.getInstance().setDirectAuthToken(authToken);
                        user.setAccessToken(authToken);
                    }
                    if (jsonObject.has("theaterStatus")) {
                        GlobalDataService.getInstance().storeLYKOpts(getActivity(), "theaterStatus", jsonObject.getString("theaterStatus"));
                    }
                    if (jsonObject.has("walletStatus")) {
                        GlobalDataService.getInstance().storeLYKOpts(getActivity(), "walletStatus", jsonObject.getString("walletStatus"));
                    }
                    String verifiedUser = user.getVerifiedUser();
                    if (verifiedUser != null && verifiedUser.equalsIgnoreCase("1")) {
                        SnappyUtil.getInstance().closeDB();
                        GlobalDataService.getInstance().setCurrentUser(user);
                        GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        if (dummyUser != null) {
                            dummyUser.setLoginType("phone");
                            dummyUser.setPassword(showRememberPassword.isChecked() ? passwordEt.getText().toString() : null);
                            dummyUser.setRememberMeCheck(showRememberPassword.isChecked());
                            dummyUser.setCountryIso(ccp.getSelectedCountryNameCode());
                            GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "phone");
                        }
                        enterMainFlow();
                    } else {
                        String consumerCode = null;
                        String consumerToken = null;
                        if (jsonObject.has("consumerCode") && jsonObject.has("consumerToken")) {
                            consumerCode = jsonObject.getString("consumerCode");
                            consumerToken = jsonObject.getString("consumerToken");
                        }
                        moveToVerifyScreen(user, consumerCode, consumerToken);
                    }
                } else if (userFound == 1) {
                    passwordError.setText(getString(R.string.wrong_password_message));
                    passwordError.setVisibility(View.VISIBLE);
                    Utils.openGeneralPopup(getActivity(), 6);
                } else if (userFound == 2) {
                    // the popup offers the sign-up (CreateAccountFirstScreenFragment) or another number
                    phoneNumberError.setText(getString(R.string.number_not_registered));
                    phoneNumberError.setVisibility(View.VISIBLE);
                    Utils.openGeneralPopup(getActivity(), 3);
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
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    private void moveToVerifyScreen(User user, String consumerCode, String consumerToken) {
        try {
            VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
            verifyOtpFragment.setUserId(user.getUserId());
            verifyOtpFragment.setType("sms");
            verifyOtpFragment.setConsumerToken(consumerToken);
            verifyOtpFragment.setConsumerCode(consumerCode);
            String phoneNumber = user.getContactNo();
            String countryCode = user.getCountryCode();
            if (phoneNumber != null && countryCode != null) {
                verifyOtpFragment.setMobile(countryCode + " " + Utils.hidePhone(phoneNumber));
            }
            pushFragments(verifyOtpFragment, true, true, "SignUpVerify");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    private void changePasswordTransformation() {
        if (isPasswordShowable) {
            showPassword.setImageResource(R.drawable.ic_visibility_on_blue);
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            showPassword.setImageResource(R.drawable.ic_visibility_off_blue);
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        passwordEt.setSelection(passwordEt.getText().length());
    }

    View.OnClickListener showPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isPasswordShowable = !isPasswordShowable;
            changePasswordTransformation();
        }
    };

    View.OnClickListener loginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (validate()) {
                    userLogin();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener forgotPasswordClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                pushFragments(new ForgotPasswordNewScreenFragment(), false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * On the landing pager this switches to the sign-up tab.
     */
    protected View.OnClickListener signUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                NewLoginLandingFragment.setCurrentPosition(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void displayToast(String text) {
        try {
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the fragment into LoginActivity's loginViewHolder, on the back stack when shouldAdd is
     * set.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (shouldAnimate) {
                ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
            }
            ft.replace(R.id.loginViewHolder, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("LoginStack");
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
