/*
 * Runs the code-verification step of account creation, with Google and Apple sign-in, a login link
 * and a skip link as other ways out. A submitted code goes to the verify endpoint. A match opens
 * the password step; four wrong codes hide the submit button for five minutes. Social buttons
 * first require accepting the terms popup, and goToScreen remembers which action to resume
 * afterwards. The social profile is then posted to user/socialLogin; respCode 0 falls through to
 * user/socialRegister. Login restarts into TagsActivity and registration moves to country choice,
 * while the setters must run before onCreateView, which reads mobile.
 */
package com.mm.parentconcern.fragment.newlogin;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.OAuthProvider;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.fragment.login.SkipLoginFragment;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.lib.StringXORer;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.SocialUser;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.welsavel.signinwithapplebutton.SignInWithAppleCallback;
import com.welsavel.signinwithapplebutton.SignInWithAppleConfiguration;
import com.welsavel.signinwithapplebutton.SignInWithAppleResult;
import com.welsavel.signinwithapplebutton.view.SignInWithAppleButton;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Every network call reports back through one of the FetchObjectListener fields below, and those
 * callbacks move the screen on. Fields shared between the listeners and the click handlers, such
 * as socialUser, user, isGoogleEvent and otpCounter, carry state from one step to the next.
 */
public class CreateAccountSecondScreenFragment extends Fragment {

    private LinearLayout appleLogin, googleLogin,passwordBox;
    private GoogleSignInClient mGoogleSignInClient;
    private SignInButton signInButton;
    private View mView;
    /**
     * mobile is shown on screen and sent as the identity for lost-password resends. userId is the
     * raw id, encoded with encUserId before each request. phoneStr is passed on to the password
     * step. type goes with the verify call, and sendBy holds the channel of the last resend.
     */
    private String mobile, sendBy, type, userId, phoneStr;
    private TextView otpResendSms, otpResendCall;
    /**
     * Profile of the current social sign-in attempt. updateUI and appleLogin replace it each time;
     * socialLogin and socialSignUp read it.
     */
    private SocialUser socialUser;
    private SignInWithAppleButton signInWithAppleButton;
    private TextView verificationCodeNumber, phoneNumberError, passwordError, loginBtn, exploreAppBtn;
    private ImageView backArrow, cppArrow, showPassword, closePasswordBtn;
    private LinearLayout phoneNumberBox, timerBox;
    private RelativeLayout changePasswordBtn;
    private TextView countryCode, nextBtn, phoneNumberText, terms, otpError, understandBtn;
    private CountDownTimer countDownTimer;
    private final int counter = 0;
    /**
     * Starts at 1 and is raised on each wrong code, so the lock at 5 fires on the fourth mismatch;
     * the timer's onFinish sets it back to 1.
     */
    private int otpCounter = 1;
    /**
     * isGoogleEvent picks the Google or Apple labels for analytics events after login or
     * registration. isTermAccepted gates both social buttons and is reset in onCreateView, so each
     * new view asks again.
     */
    private boolean isGoogleEvent = false, isTermAccepted = false;
    private CountryCodePicker ccp;
    private TextView timer, forgotPasswordBtn, learnMoreBtn;
    /**
     * Kept in fields so that showing a popup again can dismiss the one still on screen before a
     * new window is built.
     */
    private PopupWindow termConditionPopup, retrieveAccountPopup, incorrectOtpPopup,incorrectPasswordPopup,disclosurePopup;
    private final String country = null, continent = null, city = null, fullToken = null;
    private EditText otpEt;
    /**
     * consumerToken and consumerCode are read only when resendOtpMe builds the encoded ct value.
     * accountType selects the branch in resendOtpListener.
     */
    private String consumerToken, consumerCode, accountType;
    /**
     * Filled by resendOtpListener with the encoded user id and token from a successful
     * lost-password response.
     */
    private JSONObject otpEtParams;
    /**
     * Last user parsed from a login, registration or verify response; the listeners read it right
     * after assigning it.
     */
    private User user;
    /**
     * Shared by codeSendPopup and incorrectOTPPopupOld, each of which cancels whatever dialog is
     * held before making its own.
     */
    private Dialog dialog;
    /**
     * Action to resume once the terms are accepted: one of the constants below. The default 0
     * matches no case in goToScreen, so accepting then does nothing.
     */
    private int goToScreen=0;
    /**
     * Action codes stored in goToScreen and dispatched by the goToScreen method.
     */
    private final int GOOGLE_LOGIN=1, APPLE_LOGIN=2, SKIP_FEED=3, NEXT_SCREEN=4;

    public CreateAccountSecondScreenFragment() {

    }


    /**
     * Each setter must be called before the view is created. showPhoneDetails, run from
     * onCreateView, and the later request builders read these values as they stand.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhone(String phone) {
        this.phoneStr = phone;
    }

    /**
     * consumerToken is used both inside the encoded text and as its key in resendOtpMe.
     */
    public void setConsumerToken(String consumerToken) {
        this.consumerToken = consumerToken;
    }

    public void setConsumerCode(String consumerCode) {
        this.consumerCode = consumerCode;
    }

    /**
     * Sent as the type field of the verify request; resendOtpMe overwrites it with sms or call.
     */
    public void setType(String type) {
        this.type = type;
    }



    /**
     * Hashes the string with SHA-256 and returns the 32-byte digest as 64 lowercase hex
     * characters.
     */
    private String sha256(String nonce) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset. The input from generateNonce is ASCII only,
        // so it encodes to the same bytes under any ASCII-compatible charset.
        byte[] hash = digest.digest(nonce.getBytes());
        StringBuilder hexString = new StringBuilder();
        for(byte b  : hash) {
            // %02x pads each byte to two digits and prints negative bytes as unsigned: byte 10
            // becomes 0a and byte -1 becomes ff.
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    /**
     * Builds a string of length random ASCII characters by decoding random bytes as US-ASCII and
     * dropping the bytes the decoder rejects.
     */
    private String generateNonce(int length) {
        SecureRandom sr = new SecureRandom();
        Charset charset = StandardCharsets.US_ASCII;
        CharsetDecoder decoder = charset.newDecoder();
        // Bytes 0x80 and above are malformed in US-ASCII, so with IGNORE they are skipped instead
        // of throwing; only bytes 0 to 127, control characters included, become characters.
        decoder.onUnmappableCharacter(CodingErrorAction.IGNORE);
        decoder.onMalformedInput(CodingErrorAction.IGNORE);
        byte[] randomBytes = new byte[length];
        ByteBuffer bb = ByteBuffer.wrap(randomBytes);
        CharBuffer nonceChar = CharBuffer.allocate(length);
        // One pass can yield fewer characters than bytes because rejected bytes are dropped. The
        // loop refills and decodes again until the char buffer is full, and decode stops writing
        // once that buffer has no room.
        while (nonceChar.hasRemaining()) {
            sr.nextBytes(randomBytes);
            // rewind moves the byte buffer back to the start so the freshly filled array is read.
            // reset clears the decoder's state between passes.
            bb.rewind();
            decoder.reset();
            // endOfInput is false because each pass is one chunk of an endless random stream, not
            // the end of input.
            decoder.decode(bb, nonceChar, false);
        }
        // flip limits the buffer to the characters written, so toString returns exactly those.
        nonceChar.flip();
        return nonceChar.toString();
    }

    /**
     * Copies email and name from the Apple-derived profile into a fresh socialUser, then starts
     * the backend login.
     */
    private void appleLogin(SocialUser socialUserApple) {
        try {
            String email = socialUserApple.getEmail();
            String name = socialUserApple.getDisplayName();
            socialUser = new SocialUser();
            // Without an email, socialUser is left with none of its fields set here, but
            // socialLogin still runs with it.
            if (email != null) {
                socialUser.setSocialMedia("apple");
                socialUser.setDisplayName(name);
                socialUser.setEmail(email);
            }
            socialLogin();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TAB_STATUS", "onCreateView: LOGIN SCREEN");
        mView = inflater.inflate(R.layout.fragment_create_account_second_screen2, container, false);
        // No view is focused yet at this point, so this call can throw inside hideSoftKeyBoard;
        // the throw is caught there.
        hideSoftKeyBoard();
        // resendOtpListener reads this value to choose between the phone and email outcomes.
        accountType = "phone";
        isTermAccepted=false;
       signInWithAppleButton = mView.findViewById(R.id.sign_in_with_apple_button);
        appleLogin = mView.findViewById(R.id.appleLogin);
        // The visible Apple row does not sign in by itself. Until the terms are accepted it
        // records APPLE_LOGIN and opens the terms popup; after that it clicks the hidden library
        // button.
        appleLogin.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    if(!isTermAccepted){
                        goToScreen=APPLE_LOGIN;
                        termConditionPopup();
                    }else{
                        isGoogleEvent = false;
                        // Signing out of Firebase first means the credential exchange below starts
                        // without an earlier Firebase session.
                        FirebaseAuth.getInstance().signOut();
                        signInWithAppleButton.performClick();
                    }
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }
        });
        // Settings for the library's Apple web sign-in flow. ResponseType.ALL and Scope.ALL ask
        // for the authorization code, the id token, the name and the email.
        SignInWithAppleConfiguration config = new SignInWithAppleConfiguration.Builder()
                .clientId("YOUR_APPLE_SERVICE_ID")
                .redirectUri("https://app.example/__/auth/handler")
                .responseType(SignInWithAppleConfiguration.ResponseType.ALL)
                .scope(SignInWithAppleConfiguration.Scope.ALL)
                .build();

        // Attaches the Apple flow to the hidden button, using the fragment manager to host the
        // library's sign-in view. The callback below receives success, failure or cancel.
        signInWithAppleButton.setUpSignInWithAppleOnClick(
                getFragmentManager(),
                config,
                new SignInWithAppleCallback() {
                    @Override
                    public void onSignInWithAppleSuccess(String authCode, String idToken, SignInWithAppleResult.User user) {
                        Log.d("SIGN_IN_APPLE", "onSignInWithAppleSuccess: USER: " + new Gson().toJson(user));
                        // The nonce is the SHA-256 hex of a one-character random ASCII string. If
                        // hashing throws, the initial value is kept and sent with the id token.
                        String nonce = "";
                        try {
                            nonce = sha256(generateNonce(1));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Empty email in the Apple result: the id token is exchanged with Firebase
                        // Authentication under the apple.com provider, and the email is read from
                        // the Firebase user. Otherwise the email and name come straight from the
                        // Apple result.
                        if (user.getEmail().isEmpty()) {
                            FirebaseAuth.getInstance()
                                    .signInWithCredential(OAuthProvider.newCredentialBuilder("apple.com")
                                            .setIdTokenWithRawNonce(idToken, nonce)
                                            .build())
                                    .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(Task<AuthResult> task) {
                                            try {
                                                if (task.isSuccessful()) {
                                                    FirebaseUser user = task.getResult().getUser();

                                                    // A successful task can still lack a user; in that
                                                    // case nothing further happens and no login request
                                                    // is sent.
                                                    if (user != null) {
                                                        String email = user.getEmail();
                                                        SocialUser userApple = new SocialUser();
                                                        userApple.setEmail(email);
                                                        userApple.setSocialMedia("apple");
                                                        appleLogin(userApple);
                                                        Log.d("DDDDDD", "onComplete: " + user.getEmail());
                                                        Log.d("SIGN_IN_APPLE", "onSignInW--------" + user.getEmail() + "NAME: " + user.getDisplayName());
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        } else {
                            String email = user.getEmail();
                            // The display name is first name, a space, then last name; parts
                            // missing in the result show as the text null.
                            String name = user.getName().getFirstName() + " " + user.getName().getLastName();
                            SocialUser socialUserApple = new SocialUser();
                            socialUserApple.setEmail(email);
                            socialUserApple.setSocialMedia("apple");
                            socialUserApple.setDisplayName(name);
                            Log.d("DDDDDD", "onCompleteddd: " + socialUserApple.getEmail());
                            appleLogin(socialUserApple);
                        }
                    }

                    @Override
                    public void onSignInWithAppleFailure(Throwable error) {
                        Log.d("SIGN_IN_APPLE", "FAILED " + error.getMessage());
                        // Failures show a toast; cancel, below, only logs.
                        Utils.displayToast(getActivity(), getString(R.string.profile_apple_sign_in_failed));
                    }

                    @Override
                    public void onSignInWithAppleCancel() {
                        // user canceled login
                        Log.d("SIGN_IN_APPLE", "Cancel");
                    }
                }
        );

        signInButton = mView.findViewById(R.id.sign_in_button);
        googleLogin = mView.findViewById(R.id.googleLogin);
        signInButton.setSize(SignInButton.SIZE_STANDARD);
        // DEFAULT_SIGN_IN with requestEmail makes the returned account carry the email, which
        // socialLogin and socialSignUp send to the backend.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // One client serves both sign-in and the sign-outs in gButtonListener, onStop and
        // onDestroy.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
        signInButton.setOnClickListener(googleSignInListener);
        // googleLogin is the visible row; signInButton is the Google widget, and both end up
        // calling signIn.
        googleLogin.setOnClickListener(gButtonListener);
        verificationCodeNumber = mView.findViewById(R.id.verificationCodeNumber);
        otpResendSms = mView.findViewById(R.id.otpResendSms);
        otpResendCall = mView.findViewById(R.id.otpResendCall);
        backArrow = mView.findViewById(R.id.backArrow);
        cppArrow = mView.findViewById(R.id.cppArrow);
        showPassword = mView.findViewById(R.id.showPassword);
        phoneNumberBox = mView.findViewById(R.id.phoneNumberBox);
        passwordBox   = mView.findViewById(R.id.passwordBox);
        appleLogin = mView.findViewById(R.id.appleLogin);
        googleLogin = mView.findViewById(R.id.googleLogin);
        timerBox = mView.findViewById(R.id.timerBox);
        countryCode = mView.findViewById(R.id.countryCode);
        nextBtn = mView.findViewById(R.id.nextBtn);
        phoneNumberText = mView.findViewById(R.id.phoneNumberText);
        terms = mView.findViewById(R.id.terms);
        forgotPasswordBtn = mView.findViewById(R.id.forgotPasswordBtn);
        loginBtn = mView.findViewById(R.id.loginBtn);
        exploreAppBtn = mView.findViewById(R.id.exploreAppBtn);
        timer = mView.findViewById(R.id.timer);
        phoneNumberError = mView.findViewById(R.id.phoneNumberError);
        passwordError = mView.findViewById(R.id.passwordError);
        otpError = mView.findViewById(R.id.otpError);
        otpEt = mView.findViewById(R.id.otpEt);
        ccp = mView.findViewById(R.id.ccp);
        // Every listener is attached after all the views are looked up, because handlers such as
        // isValidate and the text watchers use other fields.
        backArrow.setOnClickListener(backArrowClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        loginBtn.setOnClickListener(loginBtnListener);
        exploreAppBtn.setOnClickListener(skipBtnListener);
        otpEt.addTextChangedListener(otpEttextWatcher);
        otpResendSms.setOnClickListener(resendOtpClick);
        otpResendCall.setOnClickListener(resendOtpClick);
        // Runs last so that mobile, set before the view was created, is copied into views that now
        // exist.
        showPhoneDetails();
        showTermText();
        return mView;
    }
    /**
     * Wraps signIn so a thrown exception is logged instead of crashing the click.
     */
    View.OnClickListener googleSignInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                signIn();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Signs out of the Google client first, so the chooser does not reuse the last account. It
     * then calls signIn and also clicks signInButton, whose listener calls signIn again.
     */
    View.OnClickListener gButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                mGoogleSignInClient.signOut();
                signIn();
                signInButton.performClick();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a full-screen terms popup. Accept sets isTermAccepted and resumes the action stored in
     * goToScreen; cancel clears the flag and closes it. The two link rows open the terms and
     * privacy pages in a browser.
     */
    private void termConditionPopup(){
        try{
            hideSoftKeyBoard();
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_term_condition, null);
            // Closes any earlier terms popup so only one is on screen.
            if (termConditionPopup != null) {
                termConditionPopup.dismiss();
            }
            termConditionPopup = new PopupWindow(getActivity());
            termConditionPopup.setContentView(customView);

            ImageView cancelBtn = customView.findViewById(R.id.cancelBtn);
            TextView termOfUse = customView.findViewById(R.id.termOfUse);
            TextView privacyPolicy = customView.findViewById(R.id.privacyPolicy);
            TextView acceptContinueBtn = customView.findViewById(R.id.acceptContinueBtn);

            termConditionPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            termConditionPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Focusable with outside touches off: the popup takes input and can only be closed
            // with its own buttons or the back key.
            termConditionPopup.setFocusable(true);
            termConditionPopup.setOutsideTouchable(false);
            termConditionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchored on its own content view at 0,0 with MATCH_PARENT size, so it covers the
            // whole window.
            termConditionPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            termOfUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        visitLink("http://app.example/terms-conditions/");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            privacyPolicy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        visitLink("https://www.app.example/privacy-policy/");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isTermAccepted=false;
                        termConditionPopup.dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // The flag is set before goToScreen runs, so signIn and the Apple path then take their
            // accepted branch.
            acceptContinueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        isTermAccepted=true;
                        termConditionPopup.dismiss();
                        goToScreen();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void visitLink(String url){
        try{
            if(!url.startsWith("http")){
                url = "http://"+url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getActivity().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Html.fromHtml turns the anchor tags into link spans, and LinkMovementMethod lets taps on
     * those spans open their targets.
     */
    private void showTermText() {
        try{
            terms.setClickable(true);
            terms.setMovementMethod(LinkMovementMethod.getInstance());
            String text = "By signing up you confirm that you are 13 years of age or above and agree to our <a href='http://app.example/terms-conditions/'>Terms of use</a> and <a href='https://www.app.example/privacy-policy/'>Privacy Policy</a>.";
            terms.setText(Html.fromHtml(text));
            }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resumes the action that triggered the terms popup. The Google and Apple cases repeat what
     * signIn and the Apple row do once terms are accepted.
     */
    private void goToScreen(){
        try{
            switch(goToScreen){
                case GOOGLE_LOGIN:
                    isGoogleEvent = true;
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, 0);
                    break;
                case APPLE_LOGIN:
                    isGoogleEvent = false;
                    FirebaseAuth.getInstance().signOut();
                    signInWithAppleButton.performClick();
                    break;
                case SKIP_FEED:
                    SkipLoginFragment slf = new SkipLoginFragment();
                    pushFragments(slf, false, true, null);
                    break;
                case NEXT_SCREEN:
                    // NEXT_SCREEN, and the default 0, do nothing.
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Until the terms are accepted it stores GOOGLE_LOGIN and shows the popup instead of signing
     * in.
     */
    private void signIn() {
        try{
            if(!isTermAccepted){
               goToScreen = GOOGLE_LOGIN;
                termConditionPopup();
            }else{
                isGoogleEvent = true;
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                // Request code 0 is what onActivityResult checks to recognise the Google sign-in
                // result.
                startActivityForResult(signInIntent, 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            Log.d("GGGGGGGG", "0");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled; that case shows a toast
     * and calls updateUI with null, which does nothing.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            Log.d("GGGGGGGG", "1");
            updateUI(account);
        } catch (ApiException e) {
            Log.d("GGGGGGGG", "2");
            Log.d("GGGGGGGG", "" + e.getStatusCode());
            Log.d("GGGGGGGG", "" + e.getMessage());
            e.printStackTrace();
            Utils.displayToast(getActivity(), getString(R.string.profile_google_sign_in_failed));
            updateUI(null);
        }
    }

    /**
     * Turns a Google account into socialUser and starts the backend login. A null account is
     * ignored.
     */
    private void updateUI(GoogleSignInAccount account) {
        if (account != null) {
            try {
                String personName = account.getDisplayName();
                String personGivenName = account.getGivenName();
                String personFamilyName = account.getFamilyName();
                String personEmail = account.getEmail();
                String personId = account.getId();
                Uri personPhoto = account.getPhotoUrl();
                // The display name is split at the first space only: Ana Maria Lopez gives first
                // name Ana and last name Maria Lopez.
                String[] personNameArr = personName.split(" ", 2);
                String userFirstName = personNameArr[0];
                // a single-word display name has no last name part
                String userLastName = personNameArr.length > 1 ? personNameArr[1] : "";
                // Utils.getDeviceName may return null here; Unknown is used in its place, as in
                // the request builders below.
                String deviceName = Utils.getDeviceName();
                if (deviceName == null) {
                    deviceName = "Unknown";
                }
                JSONObject googleUserJson = new JSONObject();
                googleUserJson.put("firstName", userFirstName);
                googleUserJson.put("lastName", userLastName);
                googleUserJson.put("media", "google");
                googleUserJson.put("socialId", personId);
                googleUserJson.put("email", personEmail);
                googleUserJson.put("deviceType", "android");
                googleUserJson.put("deviceId", GlobalDataService.getInstance().deviceId);
                googleUserJson.put("deviceModel", deviceName);
                // socialUser keeps the Google account id as its Google user id and googleplus as
                // its media, which socialLogin sends as identity and socialMedia.
                socialUser = new SocialUser();
                socialUser.setDisplayName(userFirstName + " " + userLastName);
                socialUser.setEmail(personEmail);
                socialUser.setGooglePlusUserId(personId);
                socialUser.setSocialMedia("googleplus");
                socialLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts identity, email, social media tag and device details to user/socialLogin;
     * socialLoginUserListener handles the reply.
     */
    private void socialLogin() {
        try {
            SimpleJSONApiRequest simpleApiReq = new SimpleJSONApiRequest();
            JSONObject simpleJSONApiParams = new JSONObject();
            simpleJSONApiParams.put("identity", socialUser.getGooglePlusUserId());
            simpleJSONApiParams.put("email", socialUser.getEmail());
            simpleJSONApiParams.put("socialMedia", socialUser.getSocialMedia());

            // Location is added only when fine location is already granted and a last fix exists.
            // Nothing here requests the permission.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location currentLocation = Utils.getLastLocation(getActivity());
                if (currentLocation != null) {
                    simpleJSONApiParams.put("currentLat", String.valueOf(currentLocation.getLatitude()));
                    simpleJSONApiParams.put("currentLng", String.valueOf(currentLocation.getLongitude()));
                }
            }

            String deviceName = Utils.getDeviceName();
            if (deviceName == null) {
                deviceName = "Unknown";
            }

            simpleJSONApiParams.put("device", deviceName);
            simpleJSONApiParams.put("deviceType", "android");
            simpleJSONApiParams.put("deviceId", GlobalDataService.getInstance().deviceId);

            simpleApiReq.request(getActivity(), simpleJSONApiParams, socialLoginUserListener, "user/socialLogin");
            GlobalDataService.getInstance().hitApxorAnalytics("ClickSignIn", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the social login reply by respCode. 1 stores the user and enters the main flow, 0
     * registers the user instead, and 11 and 12 show the server error. Any other code does
     * nothing.
     */
    FetchObjectListener socialLoginUserListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject parsedData) {
            RequestQueueService.cancelProgressDialog();
            if (parsedData != null) {
                // The -100 default means a reply without respCode matches no case and is ignored.
                int respCode = -100;
                try {
                    if (parsedData.has("respCode")) {
                        respCode = parsedData.getInt("respCode");
                    }
                    switch (respCode) {
                        case 1:
                            if (parsedData.has("userDetails")) {
                                JSONObject userDetailsJson = parsedData.getJSONObject("userDetails");
                                // IDENTITY naming maps JSON keys to User fields of exactly the
                                // same names.
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                user = gson.fromJson(userDetailsJson.toString(), User.class);
                                if (user != null) {
                                    // The token is both stored globally for later requests and
                                    // attached to the user before the user is persisted.
                                    if (parsedData.has("token")) {
                                        String directAuthToken = parsedData.getString("token");
                                        GlobalDataService.getInstance().setDirectAuthToken(directAuthToken);
                                        user.setAccessToken(directAuthToken);
                                    }
                                    // The local database is closed and the custom user id cleared
                                    // before the new user is set, so no data tied to an earlier
                                    // user stays open.
                                    SnappyUtil.getInstance().closeDB();
                                    GlobalDataService.getInstance().setCustomUserId(null);
                                    GlobalDataService.getInstance().setCurrentUser(user);
                                    GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                                    DummyUser dummyUser = gson.fromJson(userDetailsJson.toString(), DummyUser.class);
                                    if (dummyUser != null) {
                                        GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "social");
                                    }
                                    // The event name says whether the Google or the Apple path
                                    // started the login.
                                    if (isGoogleEvent) {
                                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "google_sign_in", "Create Account Screen", "General");
                                    } else {
                                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "apple_sign_in", "Create Account Screen", "General");
                                    }
                                    enterMainFlow();
                                }
                            }
                            break;
                        // Code 0 sends the same socialUser to registration.
                        case 0:
                            socialSignUp();
                            break;
                        case 11:
                            if (parsedData.has("error")) {
                                String errorMsg = parsedData.getString("error");
                                Utils.displayToastLong(getActivity(), errorMsg);
                            }
                            break;
                        case 12:
                            if (parsedData.has("error")) {
                                String errorMsg = parsedData.getString("error");
                                Utils.displayToastLong(getActivity(), errorMsg);
                            }
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String failMsg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error", failMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(failMsg, getActivity());
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Registers the social account with user/socialRegister, adding the referral value, location
     * and device fields; signUpUserListener handles the reply.
     */
    private void socialSignUp() {
        try {

            SimpleJSONApiRequest simpleApiReq = new SimpleJSONApiRequest();
            JSONObject simpleJSONApiParams = new JSONObject();
            simpleJSONApiParams.put("googlePlusUserId", socialUser.getGooglePlusUserId());
            simpleJSONApiParams.put("email", socialUser.getEmail());
            simpleJSONApiParams.put("displayName", socialUser.getDisplayName());
            simpleJSONApiParams.put("socialMedia", socialUser.getSocialMedia());
            String utm = GlobalDataService.getInstance().getUtm(getActivity());
            // refferedBy is sent only when the stored utm value is non-null and non-empty.
            if (utm != null && !utm.equalsIgnoreCase("")) {
                simpleJSONApiParams.put("refferedBy", utm);
            }
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location currentLocation = Utils.getLastLocation(getActivity());
                if (currentLocation != null) {
                    simpleJSONApiParams.put("currentLat", String.valueOf(currentLocation.getLatitude()));
                    simpleJSONApiParams.put("currentLng", String.valueOf(currentLocation.getLongitude()));
                }
            }
            // Country and city are always sent as empty strings.
            simpleJSONApiParams.put("mmCountry", "");
            simpleJSONApiParams.put("mmCity", "");
            String deviceName = Utils.getDeviceName();
            if (deviceName == null) {
                deviceName = "Unknown";
            }

            simpleJSONApiParams.put("device", deviceName);
            simpleJSONApiParams.put("deviceType", "android");
            simpleJSONApiParams.put("deviceId", GlobalDataService.getInstance().deviceId);
            simpleApiReq.request(getActivity(), simpleJSONApiParams, signUpUserListener, "user/socialRegister");
            GlobalDataService.getInstance().hitApxorAnalytics("ClickSignIn", new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On a reply with userDetails it records registration analytics, stores user and token as the
     * login path does, then replaces the login stack with CountryChooseFragment. An error field is
     * shown as a toast either way.
     */
    FetchObjectListener signUpUserListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject parsedData) {
            RequestQueueService.cancelProgressDialog();
            if (parsedData != null) {
                try {
                    if (parsedData.has("userDetails")) {
                        JSONObject userDetailsJson = parsedData.getJSONObject("userDetails");
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        user = gson.fromJson(userDetailsJson.toString(), User.class);
                        // The events are sent before the null check below, using user.getUserId().
                        if (isGoogleEvent) {
                            Utils.sendEventToFacebook(getActivity(), "fb_mobile_complete_registration", "Google");
                            GlobalDataService.getInstance().hitFireBaseAnalytics(user.getUserId(), "Create Account Second Screen", "Google");
                            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "google_sign_up", "Create Account Second Screen", "General");
                        } else {
                            Utils.sendEventToFacebook(getActivity(), "fb_mobile_complete_registration", "Apple");
                            GlobalDataService.getInstance().hitFireBaseAnalytics(user.getUserId(), "Create Account Second Screen", "Apple");
                            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), user.getUserId(), "apple_sign_up", "Create Account Second Screen", "General");

                        }
                        if (user != null) {
                            if (parsedData.has("token")) {
                                String directAuthToken = parsedData.getString("token");
                                GlobalDataService.getInstance().setDirectAuthToken(directAuthToken);
                                user.setAccessToken(directAuthToken);
                            }
                            SnappyUtil.getInstance().closeDB();
                            GlobalDataService.getInstance().setCustomUserId(null);
                            GlobalDataService.getInstance().setCurrentUser(user);
                            GlobalDataService.getInstance().serializeCurrentUser(getActivity());
                            DummyUser dummyUser = gson.fromJson(userDetailsJson.toString(), DummyUser.class);
                            if (dummyUser != null) {
                                GlobalDataService.getInstance().saveUserId(getActivity(), dummyUser, "social");
                            }
                            // Pops every entry up to and including the one named LoginStack, so
                            // back does not return to the login screens. The country screen then
                            // replaces them without a back stack entry.
                            CountryChooseFragment sf = new CountryChooseFragment();
                            getActivity().getSupportFragmentManager().popBackStack("LoginStack",
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            pushFragments(sf, false, false, null);
                        }
                    }
                    // Checked separately from userDetails, so a reply carrying both registers the
                    // user and also shows the error.
                    if (parsedData.has("error")) {
                        String errorMsg = parsedData.getString("error");
                        Utils.displayToastLong(getActivity(), errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String failMsg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("error", failMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(failMsg, getActivity());
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Signs out of Google and Firebase whenever the screen stops, so the next sign-in starts
     * without a cached account. This includes leaving for the Google or Apple sign-in screens.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            mGoogleSignInClient.signOut();
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the sign-out, as the screen may be destroyed without this handler having been run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            mGoogleSignInClient.signOut();
            FirebaseAuth.getInstance().signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the number the code was sent to, both as the label and as the input hint.
     */
    private void showPhoneDetails(){
        try{
            verificationCodeNumber.setText(mobile);
            otpEt.setHint(mobile);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps the pressed resend view to a channel, sends the lost-password request, and records the
     * channel in sendBy for resendOtpListener.
     */
    View.OnClickListener resendOtpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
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

    /**
     * Asks user/lostPassword to send a fresh code to mobile over the given channel (sms, call or
     * email), tagged with device id and type.
     */
    private void resendOTP(String sendType) {
        try {
            JSONObject lostPasswordJson = new JSONObject();
            lostPasswordJson.put("identity", mobile);
            lostPasswordJson.put("type", sendType);
            lostPasswordJson.put("did", GlobalDataService.getInstance().deviceId);
            lostPasswordJson.put("dt", "android");

            SimpleJSONApiRequest simpleJSONApiRequest = new SimpleJSONApiRequest();
            simpleJSONApiRequest.request(getActivity(), lostPasswordJson, resendOtpListener, "user/lostPassword");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reply with both userId and token stores the token and the custom user id and keeps the
     * encoded id for later. It then confirms the send with a popup or a toast, by account type and
     * channel.
     */
    FetchObjectListener resendOtpListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject parsedData) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Both keys are needed; a reply with only one of them falls to the error branch,
                // or to nothing when there is no error field.
                if (parsedData.has("userId") && parsedData.has("token")) {
                    otpEtParams = new JSONObject();
                    String userId = parsedData.getString("userId");
                    String token = parsedData.getString("token");
                    GlobalDataService.getInstance().setDirectAuthToken(token);
                    String encUserId = GlobalDataService.getInstance().encUserId(userId);
                    otpEtParams.put("userId", encUserId);
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    otpEtParams.put("token", token);
                    // For phone accounts, sms shows the code-sent popup and any other channel
                    // shows the call toast. Email accounts always get the popup.
                    if (accountType.equalsIgnoreCase("phone")) {
                        if (sendBy.equalsIgnoreCase("sms")) {
                            codeSendPopup();
                        } else {
                            displayToast("You will get a call with Verification Code shortly");
                        }
                    } else if (accountType.equalsIgnoreCase("email")) {
                        codeSendPopup();
                    }
                } else if (parsedData.has("error")) {
                    String errorMsg = parsedData.getString("error");
                    displayToast(errorMsg);
                    RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
                }
            } catch (Exception e) {
                // Any parse failure, including a null reply, shows the generic error alert.
                RequestQueueService.showAlert(getResources().getString(R.string.other_error), getActivity());
            }
        }

        @Override
        public void onFetchFailure(String failMsg) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(failMsg, getActivity());
                displayToast(failMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Shows the code-sent dialog, cancelling any dialog already held, with a close button wired to
     * dismiss it.
     */
    private void codeSendPopup() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }

            dialog = new Dialog(getActivity(),R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_code_send);
            ImageView closeIt = dialog.findViewById(R.id.closeBtn);
            closeIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Full-screen popup telling the user the code was wrong; both buttons only close it. Any
     * earlier instance is dismissed first.
     */
    private void incorrectOTPPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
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
            // Unlike the terms popup, a touch outside also closes this one.
            incorrectOtpPopup.setOutsideTouchable(true);
            incorrectOtpPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            incorrectOtpPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        incorrectOtpPopup.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Dialog version of the same wrong-code message. It uses the shared dialog field, so showing
     * it cancels a code-sent dialog and the other way round.
     */
    private void incorrectOTPPopupOld() {
        try {
            if (dialog != null) {
                dialog.cancel();
            }
            dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.popup_opt_incorrect);
            ImageView closeBtn = dialog.findViewById(R.id.closeBtn);
            TextView tryAgainBtn = dialog.findViewById(R.id.tryAgainBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tryAgainBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
     * Attached to the code field. The verification label shows only while some code is typed, and
     * any error shown for the field is hidden on each change.
     */
    TextWatcher otpEttextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    verificationCodeNumber.setVisibility(View.VISIBLE);
                } else {
                    verificationCodeNumber.setVisibility(View.GONE);
                }
                otpError.setVisibility(View.GONE);
                otpEt.setError(null);
                String cust = otpEt.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Posts the contact details to Analytical/sendFavourite with the user id encoded. The null
     * listener means no reply is handled.
     */
    private void sendFavouriteCall(String userId, String favouriteFirstName, String favouriteEmail, String favouriteMobile, String favouriteContactName) {
        try {
            PhpApiRequest favouritePhp = new PhpApiRequest();
            JSONObject favouriteJson = new JSONObject();
            String encUserId = GlobalDataService.getInstance().encUserId(userId);
            favouriteJson.put("userId", encUserId);
            favouriteJson.put("firstName", favouriteFirstName);
            favouriteJson.put("email", favouriteEmail);
            favouriteJson.put("countryCode", favouriteMobile);
            favouriteJson.put("contactName", favouriteContactName);

            favouritePhp.request(getActivity(), favouriteJson, null, "Analytical/sendFavourite", "snrFvite");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard before leaving so it does not stay open over the previous screen.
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
     * Replaces this screen with the login screen and pushes the change under LoginStack, so back
     * returns here.
     */
    View.OnClickListener loginBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                NewLoginFragment2 lf = new NewLoginFragment2();
                pushFragments(lf, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the skip flow the same way as the login link. The terms popup is not required here.
     */
    View.OnClickListener skipBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                SkipLoginFragment sf = new SkipLoginFragment();
                pushFragments(sf, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the focused view's window token. When nothing has focus, getCurrentFocus returns null
     * and the exception is caught, leaving the keyboard as is.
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
     * Locks code entry after repeated wrong codes: hides submit and both resend links and shows a
     * countdown. When it ends, the controls come back and otpCounter is reset.
     */
    private void getVerifyBtnInvisible() {
        try {
            nextBtn.setVisibility(View.GONE);
            timerBox.setVisibility(View.VISIBLE);
            otpResendCall.setVisibility(View.GONE);
            otpResendSms.setVisibility(View.GONE);
            // 300000 ms with 1000 ms ticks is a five-minute lock that updates the text once a
            // second.
            new CountDownTimer(300000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Minutes are whole minutes left and seconds are the remainder: 125000 ms
                    // shows 2 min 5 sec.
                    timer.setText("Back in " + String.format("%d min  %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))
                    ));
                }

                @Override
                public void onFinish() {
                    otpCounter = 1;
                    nextBtn.setVisibility(View.VISIBLE);
                    timerBox.setVisibility(View.GONE);
                    otpResendCall.setVisibility(View.VISIBLE);
                    otpResendSms.setVisibility(View.VISIBLE);
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After isValidate passes, sends the encoded user id, the typed code and type to
     * LYKUser/verifyOtpCode; verifyRequestListener handles the answer.
     */
    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (isValidate()) {
                    try {
                        JSONObject params = new JSONObject();
                        String otp = otpEt.getText().toString();
                        String encodedUserId = GlobalDataService.getInstance().encUserId(userId);
                        //start->calling here the API
                        params.put("userId", encodedUserId);
                        params.put("otp", otp);
                        params.put("type", type);
                        PhpApiRequest pApi = new PhpApiRequest();
                        pApi.request(getActivity(), params, verifyRequestListener, "LYKUser/verifyOtpCode", "");
                        // registerUserId is added to the same object for the SubmitOtp analytics
                        // event.
                        params.put("registerUserId", userId);
                        GlobalDataService.getInstance().hitApxorAnalytics("SubmitOtp", params);
                        //end ->calling here the API
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The only check is that the code field is not empty. An empty field colours the hint, shows
     * Required under it and returns false.
     */
    private boolean isValidate() {
        otpEt.setError(null);
        boolean validate = true;
        if (otpEt.getText().toString().isEmpty()) {
            try {
                otpEt.setHintTextColor(getResources().getColor(R.color.coral));
                otpError.setVisibility(View.VISIBLE);
                otpError.setText("* Required");
                otpError.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            validate = false;
        }

        return validate;
    }

    /**
     * matches requires the whole string to fit the pattern, so 12 and -3 pass and an empty string
     * fails.
     */
    public static boolean isNumeric(String strNum) {
        return strNum.matches("-?\\d+(.\\d+)?");
    }


    /**
     * Needs both verify and token in the reply, or nothing happens. The token is stored whether
     * the code matched or not. A match opens the password step; a mismatch counts toward the lock
     * and shows the wrong-code popup.
     */
    final FetchObjectListener verifyRequestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject parsedData) {
            try {
                Log.d("OOOOOOOOO", "verify response received");
                RequestQueueService.cancelProgressDialog();
                if ((parsedData != null) && (parsedData.has("verify")) && (parsedData.has("token"))) {
                    boolean isCodeMatched = parsedData.getBoolean("verify");
                    String dataToken = parsedData.getString("token");
                    if (dataToken != null) {
                        GlobalDataService.getInstance().setDirectAuthToken(dataToken);
                    }
                    // Registration analytics are sent on a match even when userDetails is missing;
                    // in that case the screen does not move on.
                    if (isCodeMatched) {
                        Utils.sendEventToFacebook(getActivity(), "fb_mobile_complete_registration", "Phone");
                        GlobalDataService.getInstance().hitFireBaseAnalytics(userId, "Create Account Screen", "Phone");
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), userId, "Track_Sign_Up_Verify", "SignUp Verify Screen", "General");
                        GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity().getApplicationContext(), "userId", userId, "Track_Sign_Up_Verify", "SignUp Verify Screen");
                        if (parsedData.has("userDetails")) {
                            JSONObject userDetailsJson = parsedData.getJSONObject("userDetails");
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            user = gson.fromJson(userDetailsJson.toString(), User.class);
                            // The password step gets the id parsed from the reply and the phone
                            // number set on this fragment.
                            CreateAccountPasswordFragment capf = new CreateAccountPasswordFragment();
                            capf.setUserId(user.getUserId());
                            capf.setPhoneNumber(phoneStr);
                            // Added on top rather than replaced, so this screen stays underneath
                            // and back returns to it.
                            pushAddFragments(capf, false, true, null);
                        }
                    } else {
                        // The lock starts only when the counter equals 5 exactly; the popup is
                        // shown on every mismatch, including the one that locks.
                        otpCounter++;
                        if(otpCounter==5){
                            getVerifyBtnInvisible();
                        }
                        incorrectOTPPopup();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String failMsg) {
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(failMsg, getActivity());
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
        }
    };

    /**
     * Resends the sign-up code through LYKUser/resendSignUpOtpCode. Type is set from the pressed
     * view, the field and error are cleared, and the request includes the ct value derived from
     * the consumer code and token.
     */
    View.OnClickListener resendOtpMe = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views other than the two resend ids leave type unchanged.
            switch (v.getId()) {
                case R.id.otpResendSms:
                    type = "sms";
                    break;
                case R.id.otpResendCall:
                    type = "call";
                    break;
            }
            otpEt.setText("");
            otpError.setText("");
            otpError.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject();
                try {
                    String encodedUserId = GlobalDataService.getInstance().encUserId(userId);
                    GlobalDataService.getInstance().setCustomUserId(userId);
                    jsonObject.put("userId", encodedUserId);
                    jsonObject.put("type", "sms");
                    StringXORer stringXORer = new StringXORer();
                    // The consumer code and token are joined with || and encoded by StringXORer,
                    // with consumerToken as the key.
                    String ct = stringXORer.encode(consumerCode + "||" + consumerToken, consumerToken);
                    jsonObject.put("ct", ct);
                    jsonObject.put("did", GlobalDataService.getInstance().deviceId);

                    PhpApiRequest pApi = new PhpApiRequest();
                    pApi.request(getActivity(), jsonObject, resendOtpListener1, "LYKUser/resendSignUpOtpCode", "rsnSgUOpoe");
                    JSONObject eventProperty = new JSONObject();
                    eventProperty.put("registerUserId", userId);
                    // The analytics event depends on type; the request body itself always carries
                    // type sms.
                    if (type.equalsIgnoreCase("sms")) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ResendOtp", eventProperty);
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), userId, "Track_Sign_Up_SMS_Code", "SignUp Verify Screen", "General");
                        GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(), "userId", userId, "Track_Sign_Up_SMS_Code", "SignUp Verify Screen");
                    } else {
                        GlobalDataService.getInstance().hitApxorAnalytics("CallwithVerification", eventProperty);
                        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), userId, "Track_Sign_Up_Call_Code", "SignUp Verify Screen", "General");
                        GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(), "userId", userId, "Track_Sign_Up_Call_Code", "SignUp Verify Screen");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A non-null reply shows a toast picked by sentBy: the call text, the SMS text, or the generic
     * re-sent text for any other or missing value.
     */
    final FetchObjectListener resendOtpListener1 = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject parsedData) {
            RequestQueueService.cancelProgressDialog();
            try {
                Log.d("BBBBBBBBBB", parsedData.toString());
                if (parsedData != null) {
                    String optDisplay = "Verification Code re-sent ";
                    if (parsedData.has("sentBy")) {
                        String sentBy = parsedData.getString("sentBy");
                        if (sentBy.equalsIgnoreCase("call")) {
                            optDisplay = "You will get a call with verification code shortly.";
                        } else if (sentBy.equalsIgnoreCase("sms")) {
                            optDisplay = "You will get a Verification Code via SMS.";
                        }
                    }
                    displayToast(optDisplay, Toast.LENGTH_SHORT);
                } else {
                    otpError.setText("Error! Verification Code could not be sent");
                    otpError.setVisibility(View.VISIBLE);
                    displayToast("Error! Verification Code could not be sent", Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onFetchFailure(String failMsg) {
            RequestQueueService.cancelProgressDialog();
            RequestQueueService.showAlert(failMsg, getActivity());
            displayToast(failMsg, Toast.LENGTH_LONG);
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
        }
    };

    /**
     * On the keyboard's done action it hides the keyboard and submits by clicking nextBtn.
     * Returning false lets the default action handling run as well.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftKeyBoard();
                nextBtn.performClick();
                return false;
            }
            return false;
        }
    };

    View.OnClickListener togglePasswordClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Resets the code field's hint colour to black and hides its error, undoing what isValidate
     * sets when the field is empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                otpEt.setHintTextColor(getResources().getColor(R.color.black));
                otpError.setVisibility(View.GONE);
                otpEt.setError(null);
                String cust = otpEt.getText().toString();
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Hides both the password and phone number errors on any change to the watched field.
     */
    TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                passwordError.setVisibility(View.GONE);
                phoneNumberError.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Clears the skip state, marks feedback as given and starts TagsActivity as a fresh task. The
     * null check covers a reply that arrives after the fragment has left its activity.
     */
    private void enterMainFlow() {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().setSkipData(getActivity(), false, null, null);
                GlobalDataService.getInstance().setFeedbackGiven(true);
                Intent navIntent = new Intent(getActivity(), TagsActivity.class);
                // CLEAR_TASK with NEW_TASK removes every activity in the task, so back cannot
                // return to the sign-in screens.
                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(navIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both toast helpers catch errors so a toast raised after the fragment has detached does not
     * crash.
     */
    private void displayToast(String msg, int tLen) {
        try {
            Toast.makeText(getActivity(), msg, tLen).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of loginViewHolder with the slide animations. shouldAdd pushes the
     * change under the LoginStack name, which signUpUserListener pops. shouldAnimate is not read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTagName) {
        FragmentTransaction ft;
        ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

        ft.replace(R.id.loginViewHolder, fragment, fragmentTagName);
        if (shouldAdd) {
            ft.addToBackStack("LoginStack").commit();
        } else {
            ft.commit();
        }
    }

    /**
     * Like pushFragments but adds on top of the current fragment and sets no animation, so this
     * screen's view stays in the container underneath.
     */
    public void pushAddFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTagName) {
        try {
            FragmentTransaction ft;
            ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.loginViewHolder, fragment, fragmentTagName);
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
