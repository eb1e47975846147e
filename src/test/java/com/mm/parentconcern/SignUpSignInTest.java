package com.mm.parentconcern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.hbb20.CountryCodePicker;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.ReferralFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.fragment.login.NewSignupFragment;
import com.mm.parentconcern.fragment.newlogin.CountryChooseFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountAlreadyExistPopupFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountPasswordFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountSecondScreenFragment;
import com.mm.parentconcern.fragment.newlogin.ForgotPasswordNewScreenFragment;
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFragment;
import com.mm.parentconcern.fragment.newlogin.NewLoginFragment2;
import com.mm.parentconcern.fragment.newlogin.PasswordResetNewFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordFirstStepFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordSecondStepFragment;
import com.mm.parentconcern.fragment.newlogin.ResetPasswordSuccessfulFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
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
        assertEquals("Asha", stored.getFirstName());
        assertEquals("1", stored.getVerifiedUser());
        assertTrue(server.signedIn("+919876500001"));

        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        waitUntil(() -> tags.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof HomeFragment
                && tags.findViewById(R.id.homeNoDataText).getVisibility() == View.VISIBLE);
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
        assertEquals("Ravi", GlobalDataService.getInstance().getCurrentUser().getFirstName());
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
        type(reset, R.id.otpEt, server.lastCode("+919876500003"));
        type(reset, R.id.passwordEt, "new-pass");
        type(reset, R.id.rePasswordEt, "new-pass");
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

    // ------------------------------------------------------------------ the sign-up chain

    /** Signs up through the screens the app pushes, up to the referral screen's Skip. */
    private void signUp(String number, String name, String password) throws Exception {
        LoginActivity login = launch("signUp");
        Fragment verify = enterNumber(login, number, CreateAccountSecondScreenFragment.class);
        type(verify, R.id.otpEt, server.lastCode("+91" + number));
        click(verify, R.id.nextBtn);
        Fragment account = waitFor(login, CreateAccountPasswordFragment.class);
        type(account, R.id.nameEt, name);
        type(account, R.id.passwordEt, password);
        type(account, R.id.rePasswordEt, password);
        click(account, R.id.nextBtn);
        click(waitFor(login, CountryChooseFragment.class), R.id.nextBtn);
        MainInterestChooseFragment interests = waitFor(login, MainInterestChooseFragment.class);
        RecyclerView list = view(interests, R.id.mainListRv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < 3; i++) {
            if (!Utils.getInterests().get(i).isSelected()) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        click(interests, R.id.nextBtn);
        click(waitFor(login, ReferralFragment.class), R.id.skipBtn);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the sign-up tab: the number on the first sign-up screen, then the screen it leads to. */
    private <T extends Fragment> T enterNumber(LoginActivity login, String number, Class<T> next) throws Exception {
        click(tab(login, NewSignupFragment.class), R.id.signUpBtn);
        Fragment first = waitFor(login, CreateAccountFirstScreenFragment.class);
        phone(first, number);
        click(first, R.id.nextBtn);
        return waitFor(login, next);
    }

    // ------------------------------------------------------------------ helpers

    private static LoginActivity launch(String screenToGo) {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        Intent intent = new Intent(app(), LoginActivity.class);
        if (screenToGo != null) {
            intent.putExtra("screenToGo", screenToGo);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent peekStarted() {
        return shadowOf(app()).peekNextStartedActivity();
    }

    private static void assertStarted(Class<?> activity) {
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(activity.getName(), started.getComponent().getClassName());
    }

    private static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.loginViewHolder);
    }

    /** A page of the landing pager. */
    private static <T extends Fragment> T tab(FragmentActivity activity, Class<T> page) {
        for (Fragment f : top(activity).getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static <T extends Fragment> T waitFor(FragmentActivity activity, Class<T> screen) throws Exception {
        waitUntil(() -> screen.isInstance(top(activity)) && top(activity).getView() != null);
        return screen.cast(top(activity));
    }

    private static PopupWindow popupWith(int id) {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(id) != null ? popup : null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.requireView().findViewById(id);
    }

    private static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    private static void phone(Fragment fragment, String number) {
        ((CountryCodePicker) view(fragment, R.id.ccp)).setCountryForPhoneCode(91);
        type(fragment, R.id.phoneEt, number);
    }

    private static void click(Fragment fragment, int id) {
        view(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    interface Condition {
        boolean met() throws Exception;
    }

    private static void waitUntil(Condition condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }
}
