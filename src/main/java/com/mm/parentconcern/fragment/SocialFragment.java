/*
 * Shows the social sign-in screen inside LoginActivity and turns a Facebook or Google sign-in into
 * an app login. Facebook sign-in goes through the hidden LoginButton. Its result comes back
 * through onActivityResult to the CallbackManager, and fbCallback hands the LoginResult to
 * afterFBCallBack. That method asks the Graph API for profile fields, maps them into a User via
 * getFacebookData, stores the user globally and sends a SocialLoginRequest whose outcome lands in
 * socialListener. Google sign-in is handed to the hosting activity, and a "nogoogleuser" local
 * broadcast or a server reply of no such user shows the socialErr prompt that leads to sign-up.
 */
package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.SocialLoginRequest;
import com.mm.parentconcern.model.FetchDataListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Must be hosted by a LoginActivity, because onCreateView casts getActivity() to it and the Google
 * button calls its onSignInClicked.
 */
public class SocialFragment extends Fragment {

    private LinearLayout facebookBtn, googleBtn;
    private SignInButton googleLoginButton;
    private RelativeLayout actionArea, topArea;
    private View mView;
    private AppCompatTextView socialErr;
    /**
     * Replaced with a fresh User on each Graph response, so fields from an earlier attempt never
     * carry over into a new login.
     */
    private User currentUser;
    private LoginButton facebookLoginButton;
    private CallbackManager mCallbackManager;
    private LoginActivity callingActivity;
    /**
     * Read from the Facebook button in onCreateView; onActivityResult forwards to the
     * CallbackManager only results carrying this code.
     */
    private int FB_REQ_CODE;
    /**
     * Registered only between onResume and onPause, so a "nogoogleuser" broadcast sent while the
     * fragment is paused is not seen.
     */
    BroadcastReceiver googleBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSocialErr(true);
        }
    };

    /**
     * Restarts LoginActivity in a new, cleared task with screenToGo set to signUp, so the sign-up
     * screen replaces the current stack instead of sitting on top of it.
     */
    View.OnClickListener socialErrClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent $intent = new Intent(getActivity(),LoginActivity.class);
                $intent.putExtra("screenToGo","signUp");
                $intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity($intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping the area above the panel plays the slide-down animation on actionArea and goes back
     * at once, the reverse of the slide-up played when the view is created.
     */
    View.OnClickListener topListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
                actionArea.startAnimation(anim);
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_social, container, false);
        currentUser = new User();
        callingActivity = (LoginActivity) getActivity();
        topArea = (RelativeLayout) mView.findViewById(R.id.topArea);
        socialErr = (AppCompatTextView) mView.findViewById(R.id.socialErr);
        topArea.setOnClickListener(topListener);
        // The SDK is initialised before logOut and the callback manager are used, and logOut drops
        // any earlier Facebook session so each visit starts a fresh login.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        LoginManager.getInstance().logOut();
        mCallbackManager = CallbackManager.Factory.create();
        googleLoginButton = (SignInButton) mView.findViewById(R.id.googlePlusSignInButton);
        // The SignInButton's first child is taken to be its label TextView; its text and size are
        // overridden here.
        TextView textView = (TextView) googleLoginButton.getChildAt(0);
        textView.setText("Google+");
        textView = (TextView) googleLoginButton.getChildAt(0);
        textView.setTextSize(15);
        facebookBtn = (LinearLayout) mView.findViewById(R.id.facebookBtn);
        googleBtn = (LinearLayout) mView.findViewById(R.id.googleBtn);
        facebookLoginButton = (LoginButton) mView.findViewById(R.id.facebookLoginButton);
        // Binding the button to this fragment makes the Facebook login result arrive in this
        // fragment's onActivityResult rather than only the activity's.
        facebookLoginButton.setFragment(SocialFragment.this);
        facebookLoginButton.setTextSize(15);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        actionArea.startAnimation(anim);
        socialErr.setOnClickListener(socialErrClick);
        try {
            facebookLoginButton.registerCallback(mCallbackManager, fbCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Taken after registerCallback so the code matches the button that will start the login.
        FB_REQ_CODE = facebookLoginButton.getRequestCode();
        // Only the email permission is requested; other fields asked for later may come back
        // absent, which getFacebookData tolerates by skipping them.
        facebookLoginButton.setReadPermissions("email");
        googleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any earlier error prompt is hidden before a new attempt starts.
                    showSocialErr(false);
                    callingActivity.onSignInClicked();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        facebookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showSocialErr(false);
                    // The styled layout acts as a proxy; the real LoginButton still starts the SDK
                    // login so its registered callback receives the result.
                    facebookLoginButton.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
           }
        });
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            LocalBroadcastManager.getInstance(getActivity()).
                    registerReceiver(googleBroadCast, new IntentFilter("nogoogleuser"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            LocalBroadcastManager.getInstance(getActivity()).
                    unregisterReceiver(googleBroadCast);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When shown, one run of the message is styled blue, bold, underlined and slightly larger so
     * it reads as a link to sign-up; hiding only changes visibility.
     */
    public void showSocialErr(boolean show) {
        try {
            if (show) {
                Spannable display = new SpannableString("m");
                display.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 113, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                display.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 113, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                display.setSpan(new UnderlineSpan(), 113, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                display.setSpan(new RelativeSizeSpan(1.1f), 113, 117, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                socialErr.setText(display);
                socialErr.setVisibility(View.VISIBLE);
            } else {
                socialErr.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a Graph "me" request with the new access token. The callback fires asynchronously after
     * executeAsync at the end of this method, so the fields parameter set below is in place before
     * the request runs.
     */
    private void afterFBCallBack(LoginResult loginResult) {
        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Bundle bundle = getFacebookData(object);
                String facebookId = null, imageUrl = null, firstName = null, lastName = null, email = null, gender = null;
                try {
                    currentUser = new User();
                    if (bundle.containsKey("facebookId")) {
                        facebookId = bundle.getString("facebookId");
                        currentUser.setFacebookId(facebookId);
                        // The image is the public picture endpoint for this id at width 200.
                        imageUrl = "https://graph.facebook.com/" + facebookId + "/picture?width=" + 200;
                        currentUser.setImageUrl(imageUrl);
                    }
                    if (bundle.containsKey("firstName")) {
                        firstName = bundle.getString("firstName");
                    } else {
                        firstName = "";
                    }
                    if (bundle.containsKey("lastName")) {
                        lastName = bundle.getString("lastName");
                    } else {
                        lastName = "";
                    }
                    // Missing names become empty strings and both parts go into the first-name
                    // field, so a user with only first name "Ann" is stored as "Ann " with a
                    // trailing space.
                    currentUser.setFirstName(firstName + " " + lastName);
                    if (bundle.containsKey("email")) {
                        email = bundle.getString("email");
                        currentUser.setEmail(email);
                    }
                    if (bundle.containsKey("gender")) {
                        gender = bundle.getString("gender");
                        // Any value other than male or female, ignoring case, is stored as
                        // "Others"; with no gender field the user's gender is left unset.
                        if (gender.equalsIgnoreCase("male"))
                            currentUser.setGender("Male");
                        else if (gender.equalsIgnoreCase("female"))
                            currentUser.setGender("Female");
                        else currentUser.setGender("Others");
                    }
                    currentUser.setSocialMedia("facebook");
                    // A non-blank Facebook id is required to log in; without one the user sees the
                    // generic error and any progress dialog is dismissed.
                    if (facebookId != null && !facebookId.trim().isEmpty()) {
                        GlobalDataService.getInstance().setCurrentUser(currentUser);
                        currentUser.toParamsSocialLogin();
                        (new SocialLoginRequest()).request(getActivity(), currentUser, socialListener);
                    } else {
                        displayToast(getString(R.string.other_error));
                        RequestQueueService.cancelProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name, last_name, email, gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Handles the SocialLoginRequest outcome; completion, failure and network completion each
     * dismiss the progress dialog that onFetchStart shows.
     */
    FetchDataListener socialListener = new FetchDataListener() {
        @Override
        public void onFetchComplete(List<?> data) {
            RequestQueueService.cancelProgressDialog();
            enterMainFlow();
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            try {
                // The "nouserexist" reply means no account matches, so the sign-up prompt is
                // shown; any other message is shown as a toast.
                if (msg.equalsIgnoreCase("nouserexist")) {
                    showSocialErr(true);
                } else {
                    displayToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    /**
     * Marks feedback as given, opens TagsActivity in a cleared task and finishes the login
     * activity. Skipped when the fragment is detached, since getActivity() is then null.
     */
    private void enterMainFlow() {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().setFeedbackGiven(true);
                Intent enterTags = new Intent(getActivity(),TagsActivity.class);
                enterTags.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(enterTags);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            }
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
     * Only success continues the flow; cancel does nothing and an error is only printed.
     */
    private FacebookCallback<LoginResult> fbCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            loginResult.getAccessToken();
            Profile.getCurrentProfile();
            afterFBCallBack(loginResult);
        }

        @Override
        public void onCancel() {
        }
        @Override
        public void onError(FacebookException exception) {
            exception.printStackTrace();
        }
    };

    /**
     * Copies Graph fields into a Bundle under the keys afterFBCallBack reads. If "id" is missing,
     * getString throws before anything is stored and the empty Bundle leads afterFBCallBack to its
     * error branch. A "picture" field, when present, overrides the URL built from the id.
     */
    private Bundle getFacebookData(JSONObject object) {
        Bundle bundle = new Bundle();
        try {
            String id = object.getString("id");
            try {
                URL profile_pic = new URL("https://graph.facebook.com/" + id + "/picture?type=normal");
                bundle.putString("profilePic", profile_pic.toString());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            bundle.putString("facebookId", id);
            if (object.has("picture")) {
                bundle.putString("profilePic", object.getString("picture"));
            }
            if (object.has("first_name"))
                bundle.putString("firstName", object.getString("first_name"));
            if (object.has("last_name"))
                bundle.putString("lastName", object.getString("last_name"));
            if (object.has("email"))
                bundle.putString("email", object.getString("email"));
            if (object.has("gender"))
                bundle.putString("gender", object.getString("gender"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or any result other than RESULT_OK, are not passed to
        // the CallbackManager.
        if (requestCode == FB_REQ_CODE && resultCode == Activity.RESULT_OK) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
