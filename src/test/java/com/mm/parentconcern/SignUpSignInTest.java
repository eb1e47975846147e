package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.fragment.login.NewSignupFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountAlreadyExistPopupFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountSecondScreenFragment;
import com.mm.parentconcern.fragment.newlogin.ForgotPasswordNewScreenFragment;
import com.mm.parentconcern.fragment.newlogin.NewLoginFragment2;
import com.mm.parentconcern.fragment.newlogin.PasswordResetNewFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordFirstStepFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordSecondStepFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordSuccessfulFragment;
import com.mm.parentconcern.model.DummyUser;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Signing up and in through LoginActivity's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SignUpSignInTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void signUpWithPhoneAndCodeLandsHomeSignedIn() throws Exception {
        signUp("9876500001", "Asha Rao", "asha-pass");

        assertStarted(TagsActivity.class);
        User stored = GlobalDataService.getInstance().deSerializeCurrentUser(RuntimeEnvironment.getApplication());
        assertEquals("Asha Rao", stored.getFirstName());
        assertEquals("1", stored.getVerifiedUser());
        assertTrue(server.signedIn("+919876500001"));

        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        waitUntil(() -> tags.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment
                && ((RecyclerView) tags.findViewById(R.id.homeFeeds)).getAdapter() != null
                && ((RecyclerView) tags.findViewById(R.id.homeFeeds)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void anInterestWithNoSubInterestsIsKeptAtSignUp() throws Exception {
        signUp("9876500017", "Tara Sen", "tara-pass", null, 0, 3, 7);
        JSONArray kept = server.interests("+919876500017");
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < kept.length(); i++) {
            types.append(kept.getJSONObject(i).getString("type")).append(' ');
        }
        assertTrue(types.toString(), types.toString().contains("Theatre Humor "));
    }

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        signUp("9876500002", "Ravi Kumar", "ravi-pass");
        LoginActivity login = launch(null);
        NewLoginFragment signIn = tab(login, NewLoginFragment.class);
        phone(signIn, "9876500002");
        type(signIn, R.id.passwordEt, "wrong-pass");
        click(signIn, R.id.loginBtn);
        TextView error = view(signIn, R.id.passwordError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.wrong_password_message), error.getText().toString());

        type(signIn, R.id.passwordEt, "ravi-pass");
        click(signIn, R.id.loginBtn);
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
        assertEquals("Ravi Kumar", GlobalDataService.getInstance().getCurrentUser().getFirstName());
        // "Remember password" was left unticked, so the accounts list keeps no password
        String id = GlobalDataService.getInstance().getCurrentUser().getUserId();
        for (DummyUser kept : GlobalDataService.getInstance().getLoggedUserDetails(login)) {
            assertFalse(id.equals(kept.getUserId()) && kept.getPassword() != null);
        }
    }

    @Test
    public void forgotPasswordResetWithCode() throws Exception {
        signUp("9876500003", "Meera", "old-pass");
        LoginActivity login = launch(null);
        click(tab(login, NewLoginFragment.class), R.id.forgotPasswordBtn);
        Fragment forgot = waitFor(login, ForgotPasswordNewScreenFragment.class);
        phone(forgot, "9876500003");
        click(forgot, R.id.resetPasswordBtn);
        Fragment reset = waitFor(login, PasswordResetNewFragment.class);
        String code = server.lastCode("+919876500003");
        type(reset, R.id.otpEt, code.equals("111111") ? "222222" : "111111");
        type(reset, R.id.passwordEt, "new-pass");
        type(reset, R.id.rePasswordEt, "new-pass");
        click(reset, R.id.nextBtn);
        waitUntil(() -> "Invalid Verification Code".equals(text(reset, R.id.otpErrorCode)));
        type(reset, R.id.otpEt, code);
        click(reset, R.id.nextBtn);
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
        assertEquals("Meera", GlobalDataService.getInstance().getCurrentUser().getFirstName());
    }

    @Test
    public void retrieveADeletedAccount() throws Exception {
        signUp("9876500004", "Kiran", "kiran-pass");
        server.deleteAccount("+919876500004");
        LoginActivity login = launch("signUp");
        Fragment existing = enterNumber(login, "9876500004", CreateAccountAlreadyExistPopupFragment.class);
        type(existing, R.id.passwordEt, "kiran-pass");
        click(existing, R.id.nextBtn);
        waitUntil(() -> popupWith(R.id.retrieveAccount) != null);
        popupWith(R.id.retrieveAccount).getContentView().findViewById(R.id.retrieveAccount).performClick();
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
        assertTrue(server.signedIn("+919876500004"));
        assertFalse(GlobalDataService.getInstance().getCurrentUser().isDelete());
    }

    @Test
    public void resetThenSignOutOfAllDevices() throws Exception {
        signUp("9876500005", "Dev", "dev-pass");
        LoginActivity login = launch("signUp");
        Fragment existing = enterNumber(login, "9876500005", CreateAccountAlreadyExistPopupFragment.class);
        click(existing, R.id.forgotPasswordBtn);
        Fragment first = waitFor(login, ResetPasswordFirstStepFragment.class);
        waitUntil(() -> ShadowToast.showedToast("You will get a Verification Code via SMS"));
        type(first, R.id.otpEt, server.lastCode("+919876500005"));
        click(first, R.id.nextBtn);
        Fragment second = waitFor(login, ResetPasswordSecondStepFragment.class);
        type(second, R.id.passwordEt, "dev-pass-2");
        type(second, R.id.rePasswordEt, "dev-pass-2");
        click(second, R.id.nextBtn);
        Fragment done = waitFor(login, ResetPasswordSuccessfulFragment.class);
        assertTrue(server.signedIn("+919876500005"));
        ((RadioButton) view(done, R.id.signOutAllDeviceRb)).setChecked(true);
        click(done, R.id.loginBtn);
        waitFor(login, NewLoginFragment2.class);
        assertFalse(server.signedIn("+919876500005"));
        assertNull(GlobalDataService.getInstance().deSerializeCurrentUser(login));
    }

    @Test
    public void signUpChecksTheNumberAndTheCode() throws Exception {
        LoginActivity login = launch("signUp");
        click(tab(login, NewSignupFragment.class), R.id.signUpBtn);
        Fragment first = waitFor(login, CreateAccountFirstScreenFragment.class);
        click(first, R.id.nextBtn);
        assertEquals("* Required", ((TextView) view(first, R.id.phoneNumberError)).getText().toString());

        phone(first, "9876500006");
        click(first, R.id.nextBtn);
        Fragment verify = waitFor(login, CreateAccountSecondScreenFragment.class);
        String code = server.lastCode("+919876500006");
        type(verify, R.id.otpEt, code.equals("000000") ? "111111" : "000000");
        click(verify, R.id.nextBtn);
        waitUntil(() -> popupWith(R.id.tryAgainBtn) != null);
        assertTrue(top(login) instanceof CreateAccountSecondScreenFragment);
        assertEquals(code, server.lastCode("+919876500006"));
    }
}
