/*
 * Drives the password step of sign-in for a phone number that the caller has already identified.
 * The user can also skip the login, switch to another login screen, reset the password or return
 * to the previous screen. The caller configures the fragment through setters before it is shown.
 * onCreateView binds the views and wires the listeners, and may hold the Next button back behind a
 * countdown. Next validates the password and sends a sign-in request, and loginUserListener reads
 * the JSON reply to choose the next step: main flow, OTP verification, account retrieval, a
 * wrong-password popup or account creation. Each screen change goes through pushFragments or
 * pushAddFragments into the activity's loginViewHolder container.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.apiRequest.SkipPhpApiRequest;
import com.mm.parentconcern.fragment.SocialFragment;
import com.mm.parentconcern.fragment.VerifyOtpFragment;
import com.mm.parentconcern.fragment.login.NewLoginLandingFragment;
import com.mm.parentconcern.fragment.login.SkipLoginFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The host must be an activity with a support fragment manager and a container with id
 * loginViewHolder, because both navigation helpers place fragments there through getActivity().
 */
public class CreateAccountAlreadyExistPopupFragment extends Fragment {

    /**
     * Set only by signUpRequestListener after it parses userDetails; loginUserListener and
     * retrieveUserListener work with their own local User objects instead.
     */
    private User user;
    private View mView;
    private TextView terms;
    private EditText nameEt;
    /**
     * Holds the disclosure popup so that openDisclosurePopup can dismiss any earlier instance
     * before it creates a new one.
     */
    private PopupWindow disclosurePopup;
    private TextView understandBtn;
    private TextView learnMoreBtn;
    private TextView forgotPasswordBtn;
    private ToggleButton showRememberPassword;
    private LinearLayout appleLogin;
    private LinearLayout googleLogin;
    private TextView loginBtn;
    private EditText rePasswordEt;
    private TextView nextBtn;
    /**
     * Holds the wrong-password popup; openIncorrectPasswordPopup dismisses the previous one before
     * it replaces it, so only one is tracked at a time.
     */
    private PopupWindow incorrectPasswordPopup;
    private LinearLayout rememberPasswordToggle;
    private TextView countryCode;
    /**
     * One-shot timer used by openAccountPopup; it is cancelled and replaced on every call so that
     * only the latest schedule fires.
     */
    private CountDownTimer countDownTimer;
    private TextView timer;
    private LinearLayout timerBox;
    private TextView exploreAppBtn;
    private TextView topName;
    private TextView topPassword;
    /**
     * Holds the deleted-account popup shown from the login response; retrieveAccountPopup
     * dismisses any earlier instance before creating another.
     */
    private PopupWindow retrieveAccountPopup;
    private final String country = null;
    private final String continent = null;
    private final String city = null;
    private final int counter = 0;
    private final String type = "phone/email";
    private LinearLayout phoneNumberBox;
    private LinearLayout passwordBox;
    private EditText passwordEt;
    private ImageView showPassword;
    private ImageView showRePassword;
    private ImageView closeBtn;
    private ImageView closePasswordBtn;
    private TextView topRePassword;
    /**
     * False means the password is masked; showPasswordChangeListener flips it and
     * changePasswordTransformation applies it to the field and the eye icon.
     */
    private boolean isPasswordShowable;
    private boolean isRePasswordShowable;
    private Dialog dialog;
    /**
     * Supplied by the caller; retrieveUser sends it both encrypted in the body and as a plain
     * extra argument, and userSignUp sends it unencrypted.
     */
    private String userId = null;
    /**
     * National number without country code; userLogin sends it as the identity and the reset flows
     * pass it on unchanged.
     */
    private String phone = null;
    /**
     * Display text only; onCreateView copies it once into phoneNumberWithCountryCodeTv, so setting
     * it after the view exists has no visible effect.
     */
    private String mobile = null;
    /**
     * Kept without a leading plus sign, because userLogin and both reset paths prepend "+"
     * themselves.
     */
    private String countryCodeStr = null;
    private String countryISOStr = null;
    private final String fullToken = null;
    private TextView changePasswordBtn;
    private ImageView cppArrow;
    private TextView phoneNumberWithCountryCodeTv;
    private TextView nameError;
    private TextView passwordError;
    private TextView rePasswordError;

    /**
     * The setters must run before the fragment is shown. mobile is read once in onCreateView,
     * while userId, phone, the country code and the ISO value are read later, when a request or a
     * reset starts.
     */
    public void setUserId( String userId ){
        this.userId = userId;
    }
    public void setPhoneNumber( String phone ){
        this.phone = phone;
    }
    public void setCountryCode( String countryCode ){
        this.countryCodeStr = countryCode;
    }
    public void setCountryISOStr( String countryISO ){
        this.countryISOStr = countryISO;
    }
    public void setMobile( String mobile ){
        this.mobile = mobile;
    }
    /**
     * Binds every view first, because the listeners, the countdown and the helper calls below all
     * dereference these fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: LOGIN SCREEN");
        mView = inflater.inflate(R.layout.fragment_account_already_exist_popup, container, false);
        // Resets both flags so the fields start masked, including when the view is created again.
        isPasswordShowable = false;
        isRePasswordShowable = false;

        cppArrow = mView.findViewById(R.id.cppArrow);
        showPassword = mView.findViewById(R.id.showPassword);
        showRePassword = mView.findViewById(R.id.showRePassword);
        closeBtn = mView.findViewById(R.id.closeBtn);
        phoneNumberBox = mView.findViewById(R.id.phoneNumberBox);
        passwordBox = mView.findViewById(R.id.passwordBox);
        rememberPasswordToggle = mView.findViewById(R.id.rememberPasswordToggle);
        appleLogin = mView.findViewById(R.id.appleLogin);
        googleLogin = mView.findViewById(R.id.googleLogin);
        timerBox = mView.findViewById(R.id.timerBox);
        loginBtn = mView.findViewById(R.id.loginBtn);
        forgotPasswordBtn = mView.findViewById(R.id.forgotPasswordBtn);
        phoneNumberWithCountryCodeTv = mView.findViewById(R.id.phoneNumberWithCountryCodeTv);
        topName = mView.findViewById(R.id.topName);
        countryCode = mView.findViewById(R.id.countryCode);
        topPassword = mView.findViewById(R.id.topPassword);
        topRePassword = mView.findViewById(R.id.topRePassword);
        nextBtn = mView.findViewById(R.id.nextBtn);
        terms = mView.findViewById(R.id.terms);
        exploreAppBtn = mView.findViewById(R.id.exploreAppBtn);
        timer = mView.findViewById(R.id.timer);
        nameError = mView.findViewById(R.id.nameError);
        passwordError = mView.findViewById(R.id.passwordError);
        rePasswordError = mView.findViewById(R.id.rePasswordError);
        nameEt = mView.findViewById(R.id.nameEt);
        passwordEt = mView.findViewById(R.id.passwordEt);
        rePasswordEt = mView.findViewById(R.id.rePasswordEt);
        showRememberPassword = mView.findViewById(R.id.showRememberPassword);

        // Must run after terms is bound, since it sets the link text and the movement method on
        // that view.
        showTermText();

        // A tap anywhere on the row flips showRememberPassword, whose checked state later decides
        // whether the password is saved.
        rememberPasswordToggle.setOnClickListener( rememberMeToggleClick );
        closeBtn.setOnClickListener(backArrowClickListener);
        exploreAppBtn.setOnClickListener(skipBtnListener);
        loginBtn.setOnClickListener(loginBtnListener);
        forgotPasswordBtn.setOnClickListener(forgotPasswordBtnListener);
        showPassword.setOnClickListener(showPasswordChangeListener);
        showRePassword.setOnClickListener(showRePasswordChangeListener);
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // When GlobalDataService reports isUpTime, Next stays hidden and unwired until a countdown
        // of returnUpTime milliseconds ends. Otherwise Next is wired straight away.
        boolean isUpTime = GlobalDataService.getInstance().isUpTime( getActivity() );
        long downTime = GlobalDataService.getInstance().returnUpTime( getActivity() );
        if( isUpTime ){
            // A one-second interval gives one tick per second, so the label counts down once a
            // second until onFinish re-enables Next.
            CountDownTimer countDownTimer = new CountDownTimer(downTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    try{
                        // Runs on every tick, so Next stays hidden and without a click listener
                        // for the whole countdown, even if something re-showed it in between.
                        nextBtn.setVisibility(View.GONE);
                        timerBox.setVisibility(View.VISIBLE);
                        nextBtn.setOnClickListener(null);
                        // Splits the remaining time into whole minutes and leftover seconds. For
                        // example, 125000 ms gives toMinutes 2 and toSeconds 125, and 125 - 120 =
                        // 5, so the label reads "Back in 2 min  5 sec" with two spaces.
                        timer.setText("Back in "+ String.format("%d min  %d sec",
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
                        );
                    }catch( Exception e ){
                        e.printStackTrace();
                    }
                }
                // Restores Next and attaches nextClickListener only at this point, so no sign-in
                // can be sent while the countdown runs.
                public void onFinish() {
                    try{
                        nextBtn.setVisibility(View.VISIBLE);
                        timerBox.setVisibility(View.GONE);
                        nextBtn.setOnClickListener( nextClickListener );
                    }catch( Exception e ){
                        e.printStackTrace();
                    }
                }
            }.start();
        }else{
            // No countdown is pending, so Next works as soon as the view is shown.
            nextBtn.setOnClickListener(nextClickListener);
        }

        nameEt.addTextChangedListener( nameWatcher );
        passwordEt.addTextChangedListener( passwordTextWatcher );
        rePasswordEt.addTextChangedListener( rePasswordWatcher );
        // Pressing Done on the keyboard in the confirm-password field routes through
        // editorActionListener, which hides the keyboard and clicks Next.
        rePasswordEt.setOnEditorActionListener( editorActionListener );

        // Applies the flags reset above, so each field's masking and eye icon agree from the
        // start.
        changePasswordTransformation();
        changeRePasswordTransformation();
        phoneNumberWithCountryCodeTv.setText( mobile );
        return mView;
    }
    /**
     * Sets the eye icon and transformation to match isPasswordShowable. It then reapplies the
     * selection start so that the cursor keeps the position it had before the transformation
     * method was swapped.
     */
    private void changePasswordTransformation(){
        try{
            if( isPasswordShowable ){
                showPassword.setImageResource(R.drawable.ic_visibility_on_blue);
                // HideReturnsTransformationMethod shows the characters as typed, while
                // PasswordTransformationMethod below masks them.
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                showPassword.setImageResource(R.drawable.ic_visibility_off_blue);
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            int pos = passwordEt.getSelectionStart();
            passwordEt.setSelection( pos );
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Flips the flag before the helper reads it, so each tap alternates between masked and
     * visible.
     */
    View.OnClickListener showPasswordChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                isPasswordShowable = !isPasswordShowable;
                changePasswordTransformation();
            }catch( Exception e ){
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
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaces this screen with NewLoginFragment2 and records the step in the "LoginStack" back
     * stack, so Back returns here.
     */
    View.OnClickListener loginBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                NewLoginFragment2 newLoginFragment = new NewLoginFragment2();
                pushFragments( newLoginFragment, false, true, null);
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the display number from the stored parts; for example, code "1" and phone "5550100"
     * give "+1 5550100". The reset fragment is added on top of this screen rather than replacing
     * it.
     */
    View.OnClickListener forgotPasswordBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                String mobile = "+" + countryCodeStr + " " + phone;
                ResetPasswordFirstStepFragment nextFragment = new ResetPasswordFirstStepFragment();
                nextFragment.setPhoneNumber( phone );
                nextFragment.setCountryCode( countryCodeStr );
                nextFragment.setMobile( mobile );
                pushAddFragments( nextFragment, false, true,"ResetPasswordFirstStepFragment");
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaces this screen with SkipLoginFragment on the back stack, so Back comes back to the
     * password step.
     */
    View.OnClickListener skipBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                SkipLoginFragment skipLoginFragment = new SkipLoginFragment();
                pushFragments(skipLoginFragment, false, true, null );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles the SignIn_2_0 reply. userFound is read only when typeNotFound is present and false:
     * 0 means success with userDetails, 1 is handled as a wrong password and 2 leads to account
     * creation. Any other value, or a reply without typeNotFound or with it true, only closes the
     * progress dialog.
     */
    FetchObjectListener loginUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                // Closes the progress dialog before any parsing, so it is gone on every path,
                // including one that throws.
                RequestQueueService.cancelProgressDialog();
                // With the IDENTITY naming policy, JSON keys must match the Java field names
                // exactly.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                User user = new User();
                try {
                    if (response != null) {
                        if (response.has("typeNotFound")) {
                            boolean isAlreadyExist = response.getBoolean("typeNotFound");
                            if (isAlreadyExist == false) {
                                if (response.has("userFound")) {
                                    int userFound = response.getInt("userFound");
                                    if (userFound == 0) {
                                        JSONObject jsonObject = response.getJSONObject("userDetails");

                                        // Parses the same JSON twice: User becomes the session
                                        // user, and DummyUser is the saved login entry passed to
                                        // saveUserId.
                                        user = gson.fromJson(jsonObject.toString(), User.class);
                                        DummyUser dummyUser = gson.fromJson(jsonObject.toString(), DummyUser.class);
                                        if (user != null) {
                                            // Sent before the deleted and verified checks, so the
                                            // sign-in event is logged for every parsed user,
                                            // including deleted and unverified ones.
                                            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),
                                                    user.getUserId(), "user_sign_in", "Normal Login Screen",
                                                    "General");
                                            // Stores the token globally and on the user before
                                            // branching, so that the main flow and the
                                            // verification screen both get it.
                                            if (response.has("token")) {
                                                String authToken = response.getString("token");
                                                GlobalDataService.getInstance().setDirectAuthToken(authToken);
                                                user.setAccessToken(authToken);
                                            }
                                            // Order matters: a deleted account shows the retrieve
                                            // popup even if it is verified. Only verifiedUser
                                            // equal to "1" (any case) enters the main flow, and
                                            // everything else, null included, goes to OTP
                                            // verification.
                                            String verifiedUser = user.getVerifiedUser();
                                            if (user.isDelete()) {
                                                retrieveAccountPopup();
                                            } else if (verifiedUser != null && verifiedUser.equalsIgnoreCase("1")) {
                                                // Closes the SnappyUtil database before the current
                                                // user is replaced and serialized.
                                                SnappyUtil.getInstance().closeDB();
                                                GlobalDataService.getInstance().setCurrentUser(user);
                                                GlobalDataService.getInstance().serializeCurrentUser(getActivity());

                                                dummyUser.setLoginType("phone");
                                                // The typed password is kept only when the remember
                                                // toggle is checked; otherwise null is saved
                                                // together with the unchecked flag.
                                                dummyUser.setPassword( showRememberPassword.isChecked() ? passwordEt.getText().toString() : null );
                                                dummyUser.setRememberMeCheck( showRememberPassword.isChecked() );
                                                dummyUser.setCountryIso( countryISOStr );
                                                GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "phone");
                                                enterMainFlow();
                                            } else {
                                                // Both consumer values stay null unless both keys
                                                // are present, so the verification screen receives
                                                // either the pair or nothing.
                                                String consumerCode = null;
                                                String consumerToken = null;
                                                if (jsonObject.has("consumerCode") && jsonObject.has("consumerToken")) {
                                                    consumerCode = jsonObject.getString("consumerCode");
                                                    consumerToken = jsonObject.getString("consumerToken");
                                                }
                                                moveToVerifyScreen(user, consumerCode, consumerToken);
                                            }
                                        }
                                        // Runs after the branch above for any userFound 0 reply,
                                        // so these options are stored for deleted, verified and
                                        // unverified users alike.
                                        if (jsonObject.has("theaterStatus")) {
                                            String status = jsonObject.getString("theaterStatus");
                                            GlobalDataService.getInstance().storeLYKOpts(getActivity(), "theaterStatus", status);
                                        }
                                        if (jsonObject.has("walletStatus")) {
                                            String status = jsonObject.getString("walletStatus");
                                            GlobalDataService.getInstance().storeLYKOpts(getActivity(), "walletStatus", status);
                                        }
                                    } else if (userFound == 1) {
                                        // Hides passwordError and colors the label coral, then
                                        // opens the popup that offers a reset. The message text is
                                        // updated while the view stays hidden.
                                        passwordError.setVisibility(View.GONE);
                                        topPassword.setTextColor(getResources().getColor(R.color.coral));
                                        openIncorrectPasswordPopup();
                                        passwordError.setText("Password entered seems to be wrong. Please enter the correct password or reset your password if you forgot your password.");
                                    }else if( userFound == 2 ){
                                        // The password is cleared first because setText fires
                                        // passwordTextWatcher, which calls removeAllError. Doing
                                        // it later would wipe the error marks set on the next
                                        // lines.
                                        passwordEt.setText("");
                                        passwordError.setVisibility(View.VISIBLE);
                                        topPassword.setTextColor(getResources().getColor(R.color.coral));
                                        CreateAccountFirstScreenFragment createAccountFirstScreenFragment = new CreateAccountFirstScreenFragment();
                                        pushFragments( createAccountFirstScreenFragment, false, true, null );
                                    }
                                } else {
                                    // Shown when typeNotFound is false but userFound is missing.
                                    displayToast(getResources().getString(R.string.other_error));
                                }
                            }
                        }
                    } else {
                        // A null response gets the same generic error toast.
                        displayToast(getResources().getString(R.string.other_error));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", msg);
            } catch( Exception e ){
                e.printStackTrace();
            }
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert( msg, getActivity() );
        }

        @Override
        public void onFetchStart() {
            // Shows the progress dialog when the request starts; onFetchComplete, onFetchFailure
            // and onCompleteNetworkInteraction each close it.
            RequestQueueService.showProgressDialog( getActivity() );
        }

        @Override
        public void onCompleteNetworkInteraction( Map< String, ? > parsedResponseObject ) {
            RequestQueueService.cancelProgressDialog();
        }
    };
    /**
     * Hides the keyboard before going back, while this screen's focused view still provides the
     * window token.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the sign-in request for the preset phone number with the typed password, and
     * loginUserListener receives the reply. Every field is read when the request is sent, so the
     * setters must already have run.
     */
    private void userLogin() {
        try {
            SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
            JSONObject jsonObject = new JSONObject();
            String countryCode = countryCodeStr;
            String password = passwordEt.getText().toString();

            jsonObject.put("identity", phone);
            // Adds the plus sign; if countryCodeStr was never set, string concatenation sends
            // "+null".
            jsonObject.put("countryCode", "+"+countryCode);
            jsonObject.put("countryISO", countryISOStr);
            jsonObject.put("password", password);
            jsonObject.put("type", "mobile");
            // The login type is saved before the request is sent, so it is stored even when the
            // request later fails.
            GlobalDataService.getInstance().saveType(getActivity(), "mobile");

            // Location fields are added only when fine location is granted and a last known
            // location exists. The coordinates are sent as strings.
            if( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ){
                Location loc = Utils.getLastLocation( getActivity() );
                if( loc != null ){
                    jsonObject.put("currentLat", String.valueOf( loc.getLatitude() ));
                    jsonObject.put("currentLng", String.valueOf( loc.getLongitude() ));
                }
            }

            String device_name = Utils.getDeviceName();
            // Falls back to the literal "Unknown" so the device field is never null.
            if( device_name == null ){ device_name = "Unknown"; }
            jsonObject.put("device", device_name);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);

            // The request runs asynchronously; the listener's onFetchStart and completion
            // callbacks show and close the progress dialog.
            simpleJSONApiRequest.request( getActivity(), jsonObject,
                    loginUserListener, "LYKUser/SignIn_2_0" );
            // Logs the sign-in click with an empty payload right after the request is queued,
            // whatever its outcome.
            JSONObject apxorJson = new JSONObject();
            GlobalDataService.getInstance().hitApxorAnalytics( "ClickSignIn", apxorJson);
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Same logic as changePasswordTransformation, applied to the confirm-password field, its eye
     * icon and isRePasswordShowable.
     */
    private void changeRePasswordTransformation(){
        try{
            if( isRePasswordShowable ){
                showRePassword.setImageResource(R.drawable.ic_visibility_on_blue);
                rePasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else{
                showRePassword.setImageResource(R.drawable.ic_visibility_off_blue);
                rePasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            int pos = rePasswordEt.getSelectionStart();
            rePasswordEt.setSelection( pos );
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Handles the retrieveUser reply. With non-null userDetails it parses User and DummyUser and
     * stores any token. When verifiedUser is "1", it saves the session and the login entry and
     * then enters the main flow.
     */
    FetchObjectListener retrieveUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                RequestQueueService.cancelProgressDialog();
                if (response != null) {
                    if (response.has("userDetails")) {
                        // The isNull check keeps an explicit JSON null from reaching
                        // getJSONObject, which would throw.
                        if (response.has("userDetails") && !response.isNull("userDetails")) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            JSONObject jsonObject = response.getJSONObject("userDetails");
                            User user = gson.fromJson(jsonObject.toString(), User.class);
                            DummyUser dummyUser = gson.fromJson(jsonObject.toString(), DummyUser.class);
                            if (user != null) {
                                if (response.has("token")) {
                                    String authToken = response.getString("token");
                                    GlobalDataService.getInstance().setDirectAuthToken(authToken);
                                    user.setAccessToken(authToken);
                                }
                                String verifiedUser = user.getVerifiedUser();
                                if (verifiedUser != null && verifiedUser.equalsIgnoreCase("1")) {
                                    // Same order as the login path: close the database, set and
                                    // serialize the current user, then save the login entry.
                                    SnappyUtil.getInstance().closeDB();

                                    GlobalDataService.getInstance().setCurrentUser(user);
                                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());

                                    dummyUser.setLoginType("phone");
                                    // Uses the same remember rule as login: the password is saved
                                    // only when the toggle is checked.
                                    dummyUser.setPassword( showRememberPassword.isChecked() ? passwordEt.getText().toString() : null );
                                    dummyUser.setRememberMeCheck( showRememberPassword.isChecked() );
                                    GlobalDataService.getInstance().saveUserId( getActivity(), dummyUser, "phone");
                                    enterMainFlow();
                                }else{
                                    String consumerCode = null;
                                    String consumerToken = null;
                                    if (jsonObject.has("consumerCode") && jsonObject.has("consumerToken")) {
                                        consumerCode = jsonObject.getString("consumerCode");
                                        consumerToken = jsonObject.getString("consumerToken");
                                    }
                                }
                            }
                        }
                        Log.d("LOGIN_TEST", "onFetchComplete: called");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
              try{
                  RequestQueueService.cancelProgressDialog();
              }catch( Exception e ){
                  e.printStackTrace();
              }
        }

        @Override
        public void onFetchStart() {
            try{
                RequestQueueService.showProgressDialog( getActivity() );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
            try{
                RequestQueueService.cancelProgressDialog();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };

    /**
     * Html.fromHtml turns the anchor tags into link spans, and LinkMovementMethod makes them
     * tappable inside the TextView.
     */
    private void showTermText(){
        try{
            String text = "By signing up you confirm that you are 13 years of age or above and agree to our <a href='http://company.example/terms-conditions/'>Terms of use</a> and <a href='https://www.company.example/privacy-policy/'>Privacy Policy</a>.";
            terms.setClickable(true);
            terms.setMovementMethod(LinkMovementMethod.getInstance());
            terms.setText( Html.fromHtml( text ));
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Waits 500 ms and then shows the account chooser, but only if the fragment is still attached,
     * GlobalDataService reports a size above zero and Params.IS_LOGIN is true. Cancelling first
     * means calls close together produce a single check.
     */
    public void openAccountPopup() {
        try {
            if( countDownTimer != null ){
                countDownTimer.cancel();
            }
            countDownTimer =  new CountDownTimer( 500, 500 ){
                @Override
                public void onFinish() {
                    try{
                        if( getActivity() != null ){
                            if( GlobalDataService.getInstance().size( getActivity() ) > 0
                                    && Params.IS_LOGIN ){
                                showPopUp();
                            }
                        }
                    } catch( Exception e ){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTick(long l) {

                }
            }.start();
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Receives the storeNamePassword reply sent by userSignUp. A reply with userDetails makes the
     * parsed user current, saves the login entry and moves on to MainInterestChooseFragment.
     */
    FetchObjectListener signUpRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                RequestQueueService.cancelProgressDialog();
                // A null response throws here; the outer catch only prints it, and the progress
                // dialog has already been closed.
                if (response.has("userDetails")) {
                    JSONObject object = response.getJSONObject("userDetails");
                    if (response.has("token")) {
                        String token = response.getString("token");
                    }
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    // Stores the parsed user in the field; the later steps run only when Gson
                    // returns a non-null object.
                    user = gson.fromJson(object.toString(), User.class);
                    if (user != null) {
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "user_sign_up", "Normal SignUp Screen", "General");
                        SnappyUtil.getInstance().closeDB();
                        // Clears the custom user ID before the new current user is set and
                        // serialized.
                        GlobalDataService.getInstance().setCustomUserId( null );
                        GlobalDataService.getInstance().setCurrentUser(user);
                        GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                        DummyUser dummyUser = gson.fromJson(object.toString(), DummyUser.class);
                        if( dummyUser != null ){
                            dummyUser.setLoginType("phone");
                            // Unlike the login paths, the password is saved here whatever the
                            // toggle says; only the remember flag follows the toggle.
                            dummyUser.setPassword( passwordEt.getText().toString() );
                            dummyUser.setRememberMeCheck( showRememberPassword.isChecked() );
                            // The country ISO comes from the parsed user rather than from
                            // countryISOStr.
                            dummyUser.setCountryIso( user.getCountryISO() );
                            GlobalDataService.getInstance().saveUserId( getActivity(), dummyUser, "phone");
                        }
                        MainInterestChooseFragment mainInterestChooseFragment = new MainInterestChooseFragment();
                        // Replaces this screen without adding to the back stack, so Back does not
                        // return to the sign-up step.
                        pushFragments(mainInterestChooseFragment, false, false, null);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                RequestQueueService.cancelProgressDialog();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog( getActivity() );
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };
    /**
     * Shows a full-screen transparent popup for a deleted account, offering to retrieve it or to
     * create a new one. Any earlier instance is dismissed first.
     */
    private void retrieveAccountPopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_account_retrieve, null);
            if (retrieveAccountPopup != null) {
                retrieveAccountPopup.dismiss();
            }
            retrieveAccountPopup = new PopupWindow(getActivity());
            retrieveAccountPopup.setContentView(layout);

            RelativeLayout totalBox = layout.findViewById(R.id.totalBox);
            ImageView closeBtn = layout.findViewById(R.id.closeBtn);
            TextView retrieveAccount = layout.findViewById(R.id.retrieveAccount);
            TextView createNewAccount = layout.findViewById(R.id.createNewAccount);

            retrieveAccountPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            retrieveAccountPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            retrieveAccountPopup.setFocusable(true);
            retrieveAccountPopup.setOutsideTouchable(true);

            // Tapping the backdrop or the close icon only dismisses the popup, leaving this screen
            // as it was.
            totalBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        retrieveAccountPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        retrieveAccountPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Dismisses the popup before sending the retrieve request, so the progress dialog is
            // not shown under it.
            retrieveAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        retrieveAccountPopup.dismiss();
                        retrieveUser();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Dismisses the popup and sets NewLoginLandingFragment's static current position to 1.
            createNewAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        retrieveAccountPopup.dismiss();
                        NewLoginLandingFragment.setCurrentPosition(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The transparent background lets the inflated layout supply the whole visible
            // appearance.
            retrieveAccountPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            retrieveAccountPopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the retrieve request with the encrypted userId and the typed password in the body,
     * plus the plain userId as an extra argument; retrieveUserListener handles the reply.
     */
    private void retrieveUser() {
        try {
            SkipPhpApiRequest skipPhpApiRequest = new SkipPhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().encUserId(userId));
            jsonObject.put("password", passwordEt.getText().toString());

            Log.d("RETRIEVE_PARAMS", "retrieveUser: request for " + userId);

            skipPhpApiRequest.request(getActivity(), jsonObject,
                    retrieveUserListener,
                    "LYKUser/retrieveUser", userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first use, shows the disclosure before asking for permissions; once it has been accepted,
     * goes straight to the permission check.
     */
    private void setDisclosurePopup() {
        try {
            if (!GlobalDataService.getInstance().isDisclosureShown(getActivity())) {
                openDisclosurePopup();
            } else {
                checkAllPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen popup that is not touchable outside, so it stays open until Understand is
     * tapped. Learn More opens the privacy page in a browser and leaves the popup open.
     */
    private void openDisclosurePopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_disclosure, null);
            if (disclosurePopup != null) {
                disclosurePopup.dismiss();
            }
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(layout);

            understandBtn = (TextView) layout.findViewById(R.id.understandBtn);
            learnMoreBtn = (TextView) layout.findViewById(R.id.learnMoreBtn);

            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);

            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            disclosurePopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Records the disclosure as shown before dismissing, so setDisclosurePopup
                        // skips it next time, and then asks for permissions.
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            learnMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/privacy-policy/"));
                        getActivity().startActivity(browserIntent);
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
     * Full-screen popup shown when the login reply is handled as a wrong password. The close icon
     * dismisses it, and Change Password starts the reset flow.
     */
    private void openIncorrectPasswordPopup() {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popup_incorrect_password, null);
            if (incorrectPasswordPopup != null) {
                incorrectPasswordPopup.dismiss();
            }
            incorrectPasswordPopup = new PopupWindow(getActivity());
            incorrectPasswordPopup.setContentView(layout);

            closePasswordBtn = (ImageView) layout.findViewById(R.id.closePasswordBtn);
            changePasswordBtn = (TextView) layout.findViewById(R.id.changePasswordBtn);

            incorrectPasswordPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            incorrectPasswordPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            incorrectPasswordPopup.setFocusable(true);
            incorrectPasswordPopup.setOutsideTouchable(true);

            incorrectPasswordPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            incorrectPasswordPopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

            closePasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        incorrectPasswordPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Follows the same reset path as forgotPasswordBtnListener, after dismissing the popup
            // so it does not sit over the reset screen.
            changePasswordBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        incorrectPasswordPopup.dismiss();
                        String mobile = "+" + countryCodeStr + " " + phone;
                        ResetPasswordFirstStepFragment nextFragment = new ResetPasswordFirstStepFragment();
                        nextFragment.setPhoneNumber( phone );
                        nextFragment.setCountryCode( countryCodeStr );
                        nextFragment.setMobile( mobile );
                        pushAddFragments( nextFragment, false, true,"ResetPasswordFirstStepFragment");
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
     * Asks only for the permissions not yet granted, out of contacts and fine location, with
     * request code 107. If both are already granted, nothing is requested. The results go to the
     * hosting activity.
     */
    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int permissionCheckForReadContact = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int permissionCheckForAccessLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> listPermissionsNeeded = new ArrayList<>();
                if (permissionCheckForReadContact != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add( Manifest.permission.READ_CONTACTS );
                }
                if (permissionCheckForAccessLocation != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add( Manifest.permission.ACCESS_FINE_LOCATION );
                }

                if (!listPermissionsNeeded.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 107);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Contacts-only version of checkAllPermission, using request code 110 so the activity can tell
     * the two requests apart.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int permissionCheckForReadContact = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> listPermissionsNeeded = new ArrayList<>();
                if (permissionCheckForReadContact != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add( Manifest.permission.READ_CONTACTS );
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
     * If no view has focus, getCurrentFocus() returns null; the resulting exception is caught and
     * printed and the keyboard stays open.
     */
    public void hideSoftKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the sign-up payload from the stored phone, device ID, optional referral code, name,
     * password and userId. The fields are encoded with StringXORer and sent to storeNamePassword,
     * and signUpRequestListener handles the reply.
     */
    private void userSignUp() {
        try {
            SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
            JSONObject jsonObject = new JSONObject();
            JSONObject mainObject = new JSONObject();
            jsonObject.put("contactNo", phone);
            String deviceId = GlobalDataService.getInstance().deviceId;
            jsonObject.put("did", deviceId);
            jsonObject.put("dt", "android");

            String utmCode = GlobalDataService.getInstance().getUtm(getActivity());
            // The referral field is sent only for a non-null, non-empty UTM code.
            if (utmCode != null && !utmCode.equalsIgnoreCase("")) {
                jsonObject.put("refferedBy", utmCode);
            }

            // The value from getUserRegKey is sent as dc and reused, as a string, as the salt for
            // ct; for example, dc 42 gives the salt "42".
            int dc = Utils.getUserRegKey();
            jsonObject.put("dc", dc);

            String password = passwordEt.getText().toString();
            String name = nameEt.getText().toString();
            jsonObject.put("name", name);
            jsonObject.put("password", password);
            String enc_user_id = GlobalDataService.getInstance().encUserId(userId);
            jsonObject.put("userId", userId);

            String salt = "" + dc;
            StringXORer stringXORer = new StringXORer();

            // Joins the phone and device ID with "|||"; for example, phone "5550100" and device
            // "abc" give "5550100|||abc" before encoding.
            String temp = phone + "|||" + deviceId;
            jsonObject.put("ct", stringXORer.encode(temp, salt));

            Log.d("SIMPLEJSONPPPPP", "userSignUp: request prepared");
            // the whole payload is XOR-encoded and sent under a single "url" key
            mainObject.put("url", stringXORer.encode(jsonObject.toString(), "XOR_KEY_PLACEHOLDER"));

            simpleJSONApiRequest.request(getActivity(), mainObject,
                    signUpRequestListener,
                    "user/storeNamePassword");

            // Logs the sign-up click with an empty payload once the request is queued.
            JSONObject apxorJson = new JSONObject();
            GlobalDataService.getInstance().hitApxorAnalytics( "ClickSignUp", apxorJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    View.OnClickListener togglePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Flips showRememberPassword; its checked state is read later, when the login paths decide
     * whether to save the password.
     */
    View.OnClickListener rememberMeToggleClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showRememberPassword.toggle();
        }
    };
    /**
     * Checked shows the password as plain text and unchecked masks it; the event is logged each
     * time.
     */
    CompoundButton.OnCheckedChangeListener togglePassword = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d("PASSWORD_STATUS", "onCheckedChanged: " + isChecked);
            if (isChecked) {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    };

    /**
     * Coral hint text marks an error; black restores the normal look. The two password helpers
     * below work the same way for their fields.
     */
    private void showHideNameHintError( boolean isError ){
        try{
            if( isError ){
                nameEt.setHintTextColor( getResources().getColor(R.color.coral) );
            }else{
                nameEt.setHintTextColor( getResources().getColor(R.color.black) );
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    private void showHidePasswordHintError( boolean isError ){
        try{
            if( isError ){
                passwordEt.setHintTextColor( getResources().getColor(R.color.coral) );
            }else{
                passwordEt.setHintTextColor( getResources().getColor(R.color.black) );
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    private void showHideRePasswordHintError( boolean isError ){
        try{
            if( isError ){
                rePasswordEt.setHintTextColor( getResources().getColor(R.color.coral) );
            }else{
                rePasswordEt.setHintTextColor( getResources().getColor(R.color.black) );
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Clears old errors first. Only an empty password fails: the label and hint turn coral, "*
     * Required" is shown, the field takes focus and false is returned. Any exception also returns
     * false, so no request is sent.
     */
    private boolean validateNamePassword(){
        try{
            removeAllError();
            String name = Utils.getTrimmedString( nameEt.getText().toString() );
            String password = passwordEt.getText().toString();
            String rePassword = rePasswordEt.getText().toString();
            if( password.isEmpty() ){
                topPassword.setTextColor( getResources().getColor(R.color.coral) );
                showHidePasswordHintError( true );
                passwordError.setVisibility( View.VISIBLE );
                passwordError.setText( "* Required" );
                passwordEt.requestFocus();
                return false;
            }
            else{
                return true;
            }
        }catch( Exception e ){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The optional minus sign and digits must fill the whole string, because String.matches
     * anchors at both ends; "-12" and "3.5" match, and "" does not.
     */
    public static boolean isNumeric(String str) {
        return str.matches("-?\\d+(.\\d+)?");
    }

    /**
     * Any edit in the name field clears every error mark on the screen, not only the marks for the
     * name.
     */
    TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try{
                removeAllError();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Also fires on programmatic setText, which is why the userFound 2 branch clears the password
     * before marking its error.
     */
    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try{
                removeAllError();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    TextWatcher rePasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try{
                removeAllError();
            }catch( Exception e ){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Resets all three labels, the inline error views, the EditText errors and the hint colors in
     * one call, so a single edit anywhere clears the whole form's error state.
     */
    private void removeAllError(){
        try{
            topName.setTextColor( getResources().getColor( R.color.black_Four));
            topPassword.setTextColor( getResources().getColor(R.color.black_Four));
            topRePassword.setTextColor( getResources().getColor(R.color.black_Four));
            nameError.setVisibility( View.GONE );
            passwordError.setVisibility( View.GONE );
            rePasswordError.setVisibility( View.GONE );
            nameEt.setError( null );
            passwordEt.setError( null );
            rePasswordEt.setError( null );
            showHideNameHintError( false );
            showHidePasswordHintError( false );
            showHideRePasswordHintError( false );
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * On Done, hides the keyboard and triggers Next. While the countdown has Next unwired,
     * performClick runs no sign-in. Returning false lets the default editor handling continue.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
            if( i == EditorInfo.IME_ACTION_DONE ){
               hideSoftKeyBoard();
               nextBtn.performClick();
            }
            return false;
        }
    };

    /**
     * Clears the skip data and marks feedback as given, then starts TagsActivity. NEW_TASK with
     * CLEAR_TASK discards the whole login task before this activity finishes. Nothing happens if
     * the fragment is detached.
     */
    private void enterMainFlow(){
        try{
            if( getActivity() != null ){
                GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null );
                GlobalDataService.getInstance().setFeedbackGiven( true );
                Intent intent = new Intent(getActivity() , TagsActivity.class );
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
                getActivity().startActivity( intent );
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Sends the sign-in request only when validateNamePassword passes, which means the password
     * field is not empty.
     */
    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if( validateNamePassword() ){
                userLogin();
            }
        }
    };

    /**
     * Adds SocialFragment on top of this screen with a back-stack entry.
     */
    View.OnClickListener socialListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                SocialFragment socialFragment = new SocialFragment();
                pushAddFragments( socialFragment, false, true, null );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the user to SMS OTP verification. The displayed number is masked with Utils.hidePhone
     * and set only when both the number and the country code are present. The screen is added on
     * the back stack under the tag "SignUpVerify".
     */
    private void moveToVerifyScreen( User user, String consumerCode, String consumerToken ){
        try {
            VerifyOtpFragment verifyOtpFragment = new VerifyOtpFragment();
            verifyOtpFragment.setUserId(user.getUserId());
            verifyOtpFragment.setType("sms");
            verifyOtpFragment.setConsumerToken( consumerToken );
            verifyOtpFragment.setConsumerCode( consumerCode );
            String phoneNumber = user.getContactNo();
            String countryCode = user.getCountryCode();
            if( phoneNumber != null && countryCode != null  ){
                phoneNumber = Utils.hidePhone( phoneNumber );
                verifyOtpFragment.setMobile( countryCode + " " + phoneNumber );
            }
            pushAddFragments(verifyOtpFragment, true, true, "SignUpVerify");
        }catch( Exception e ){
            e.printStackTrace();
        }
    }
    /**
     * Builds the account-chooser dialog: full width, wrapped height, with a vertical RecyclerView,
     * and then loads the logged user details from GlobalDataService.
     */
    private void showPopUp() {
        try {
            dialog = new Dialog(getActivity());
            /* This line removes the title of Dialog fragment */
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.choose_account, null);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.verticalMargin = 300.0f;
            layoutParams.horizontalMargin = 100.0f;
            dialog.setContentView(dialogView, layoutParams);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_Popup;
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            GlobalDataService.getInstance().getLoggedUserDetails( getActivity() );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A long toast on the current activity; exceptions, such as a detached fragment, are only
     * printed.
     */
    private void displayToast( String text ){
        try{
            Toast.makeText( getActivity(), text, Toast.LENGTH_LONG).show();
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

    /**
     * Replaces the container's content with the custom slide animations. stackKeyValue becomes the
     * fragment tag, and shouldAdd records the change under "LoginStack". Unlike pushAddFragments
     * there is no try here, so each caller's own catch handles failures.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,
                              String stackKeyValue) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.loginViewHolder, fragment, stackKeyValue);

        if (shouldAdd) {
            transaction.addToBackStack("LoginStack").commit();
        } else {
            transaction.commit();
        }
    }

    /**
     * Adds the fragment over the current content without animations, so this screen's view stays
     * underneath. The tag and back-stack handling match pushFragments.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,
                                 String stackKeyValue) {
        try{
            FragmentTransaction transaction =
                    getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.loginViewHolder, fragment, stackKeyValue);

            if (shouldAdd) {
                transaction.addToBackStack("LoginStack").commit();
            } else {
                transaction.commit();
            }
        }catch( Exception e ){
            e.printStackTrace();
        }
    }

}
