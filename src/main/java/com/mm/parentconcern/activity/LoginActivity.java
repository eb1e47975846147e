package com.mm.parentconcern.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.mm.parentconcern.R;
import com.mm.parentconcern.apiRequest.SocialLoginRequest;
import com.mm.parentconcern.fragment.login.NewLoginLandingFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchDataListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.List;
import java.util.Map;

/**
 * Hosts the sign-in, sign-up and guest screens in loginViewHolder. The "screenToGo" extra picks
 * the first page of the landing pager: "signUp" or 1 sign-up, 2 explore as a guest, 0 or no
 * extra sign-in. Google sign-in, asked for by SocialFragment, runs here.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Identifies the Google account picker's result in onActivityResult.
     */
    private static final int RC_GOOGLE_SIGN_IN = 9001;
    private GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // requestEmail is needed for account.getEmail() to be filled in googleLogin.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // On recreation the fragment manager restores the landing screen. Pushing it again would
        // replace the restored one and lose its page.
        if (savedInstanceState == null) {
            int position = getScreenToGo(getIntent());
            // Page 2 (guest) sets both flags to false.
            Params.SIGN_UP = position == 1;
            Params.IS_LOGIN = position == 0;
            NewLoginLandingFragment landingFragment = new NewLoginLandingFragment();
            landingFragment.setPosition(position);
            pushFragments(landingFragment, false, false, null);
        }
    }

    /**
     * Page of the landing pager: 0 sign-in, 1 sign-up, 2 skip.
     */
    private int getScreenToGo(Intent intent) {
        // screenToGo can be an int (TagsActivity.openLogin puts one) or a string. For example, 5
        // gives 0, "SIGNUP" gives 1 because case is ignored, and any other string gives 0.
        Bundle extras = intent != null ? intent.getExtras() : null;
        Object screenToGo = extras != null ? extras.get("screenToGo") : null;
        if (screenToGo instanceof Integer) {
            int position = (Integer) screenToGo;
            if (position >= 0 && position <= 2) {
                return position;
            }
        } else if (screenToGo instanceof String && "signUp".equalsIgnoreCase((String) screenToGo)) {
            return 1;
        }
        return 0;
    }

    /**
     * Shows the fragment in loginViewHolder, on the back stack when shouldAdd is set.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (shouldAnimate) {
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left, R.anim.exit_to_right);
            }
            // Replace, so loginViewHolder holds one screen at a time.
            transaction.replace(R.id.loginViewHolder, fragment, tag);
            if (shouldAdd) {
                // Back returns to the previous login screen only for screens pushed with
                // shouldAdd.
                transaction.addToBackStack("LoginStack");
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Google sign-in from SocialFragment: picks a Google account, then signs in with it on the
     * server.
     */
    public void onSignInClicked() {
        try {
            // Shows Google's account picker. The chosen account comes back through
            // onActivityResult with RC_GOOGLE_SIGN_IN.
            startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_GOOGLE_SIGN_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when the picker is cancelled or sign-in fails.
                // Then nothing further happens and no message is shown.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    googleLogin(account);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }
    }

    private void googleLogin(GoogleSignInAccount account) {
        try {
            User googleUser = new User();
            googleUser.setGooglePlusUserId(account.getId());
            googleUser.setSocialMedia("googleplus");
            googleUser.setEmail(account.getEmail());
            googleUser.setFirstName(account.getDisplayName());
            if (account.getPhotoUrl() != null) {
                googleUser.setImageUrl(account.getPhotoUrl().toString());
            }
            new SocialLoginRequest().request(this, googleUser, googleLoginListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An account the server does not know is reported to SocialFragment through the
     * "nogoogleuser" broadcast, which shows the sign-up prompt.
     */
    private final FetchDataListener googleLoginListener = new FetchDataListener() {
        @Override
        public void onFetchStart() {
            // The dialog shown here is closed by each of the three outcomes below.
            RequestQueueService.showProgressDialog(LoginActivity.this);
        }

        @Override
        public void onFetchComplete(List<?> data) {
            RequestQueueService.cancelProgressDialog();
            enterMainFlow();
        }

        @Override
        public void onFetchFailure(String msg) {
            RequestQueueService.cancelProgressDialog();
            try {
                // Signing out of the Google client after any failure makes the next attempt show
                // the account picker again instead of reusing this account.
                mGoogleSignInClient.signOut();
                // Compared ignoring case. A null message shows nothing.
                if ("nouserexist".equalsIgnoreCase(msg)) {
                    LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("nogoogleuser"));
                } else if (msg != null) {
                    Utils.displayToast(LoginActivity.this, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            RequestQueueService.cancelProgressDialog();
        }
    };

    private void enterMainFlow() {
        try {
            GlobalDataService.getInstance().setFeedbackGiven(true);
            Intent intent = new Intent(this, TagsActivity.class);
            // A new task without the login screens, so Back from the main screen leaves the app.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // Must follow startActivity to apply to this transition.
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
