package com.mm.parentconcern.fragment.newlogin;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sign-up step after the OTP was verified (CreateAccountSecondScreenFragment): the new user's name
 * and password (twice) are stored with "user/storeNamePassword", in the same XOR-encoded form as
 * the account popup's sign-up; the user is then signed in and the country screen follows.
 * setUserId and setPhoneNumber must be called before the screen opens.
 */
public class CreateAccountPasswordFragment extends TagsBaseFragment {

    private View mView;
    private String userId;
    private String phoneNumber;
    private ImageView backArrow;
    private EditText nameEt;
    private EditText passwordEt;
    private EditText rePasswordEt;
    private ImageView showPassword;
    private TextView nameError;
    private TextView passwordError;
    private TextView rePasswordError;
    private TextView nextBtn;
    private boolean isPasswordShowable = false;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_account_password, container, false);
        backArrow = mView.findViewById(R.id.backArrow);
        nameEt = mView.findViewById(R.id.nameEt);
        passwordEt = mView.findViewById(R.id.passwordEt);
        rePasswordEt = mView.findViewById(R.id.rePasswordEt);
        showPassword = mView.findViewById(R.id.showPassword);
        nameError = mView.findViewById(R.id.nameError);
        passwordError = mView.findViewById(R.id.passwordError);
        rePasswordError = mView.findViewById(R.id.rePasswordError);
        nextBtn = mView.findViewById(R.id.nextBtn);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        showPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPasswordShowable = !isPasswordShowable;
                if (isPasswordShowable) {
                    showPassword.setImageResource(R.drawable.ic_visibility_on_blue);
                    passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    rePasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPassword.setImageResource(R.drawable.ic_visibility_off_blue);
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (validate()) {
                        hideSoftKeyBoard();
                        storeNamePassword();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mView;
    }

    private boolean validate() {
        boolean isValid = true;
        String name = nameEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        String rePassword = rePasswordEt.getText().toString();
        nameError.setVisibility(View.GONE);
        passwordError.setVisibility(View.GONE);
        rePasswordError.setVisibility(View.GONE);
        if (name.isEmpty()) {
            nameError.setText(getString(R.string.required));
            nameError.setVisibility(View.VISIBLE);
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
        if (rePassword.isEmpty()) {
            rePasswordError.setText(getString(R.string.required));
            rePasswordError.setVisibility(View.VISIBLE);
            isValid = false;
        } else if (!rePassword.equals(password)) {
            rePasswordError.setText(getString(R.string.password_mismatch));
            rePasswordError.setVisibility(View.VISIBLE);
            isValid = false;
        }
        return isValid;
    }

    private void storeNamePassword() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject mainObject = new JSONObject();
            String deviceId = GlobalDataService.getInstance().deviceId;
            jsonObject.put("contactNo", phoneNumber);
            jsonObject.put("did", deviceId);
            jsonObject.put("dt", "android");
            String utmCode = GlobalDataService.getInstance().getUtm(getActivity());
            if (utmCode != null && !utmCode.equalsIgnoreCase("")) {
                jsonObject.put("refferedBy", utmCode);
            }
            int dc = Utils.getUserRegKey();
            jsonObject.put("dc", dc);
            jsonObject.put("name", nameEt.getText().toString().trim());
            jsonObject.put("password", passwordEt.getText().toString());
            jsonObject.put("userId", userId);
            StringXORer stringXORer = new StringXORer();
            jsonObject.put("ct", stringXORer.encode(phoneNumber + "|||" + deviceId, "" + dc));
            // the whole payload is XOR-encoded and sent under a single "url" key
            mainObject.put("url", stringXORer.encode(jsonObject.toString(), "XOR_KEY_PLACEHOLDER"));
            new SimpleJSONApiRequest().request(getActivity(), mainObject, storeNamePasswordListener,
                    "user/storeNamePassword");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener storeNamePasswordListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                RequestQueueService.cancelProgressDialog();
                if (response != null && response.has("userDetails")) {
                    JSONObject object = response.getJSONObject("userDetails");
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    User user = gson.fromJson(object.toString(), User.class);
                    if (user != null) {
                        if (response.has("token")) {
                            String token = response.getString("token");
                            GlobalDataService.getInstance().setDirectAuthToken(token);
                            user.setAccessToken(token);
                        }
                        SnappyUtil.getInstance().closeDB();
                        GlobalDataService.getInstance().setCustomUserId(null);
                        GlobalDataService.getInstance().setCurrentUser(user);
                        GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        DummyUser dummyUser = gson.fromJson(object.toString(), DummyUser.class);
                        if (dummyUser != null) {
                            dummyUser.setLoginType("phone");
                            dummyUser.setPassword(passwordEt.getText().toString());
                            dummyUser.setCountryIso(user.getCountryISO());
                            GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "phone");
                        }
                        getActivity().getSupportFragmentManager().popBackStack("LoginStack",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        pushFragments(new CountryChooseFragment(), false, false, null);
                    }
                } else if (response != null && response.has("error")) {
                    Utils.displayToastLong(getActivity(), response.getString("error"));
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

    /**
     * Replaces the screen in LoginActivity's loginViewHolder; without shouldAdd the sign-up back
     * stack is not kept, so Back cannot return to the finished sign-up steps.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right);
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
