package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.ChangePasswordFragment;
import android.content.DialogInterface;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.fragment.ManageAccountFragment;
import com.mm.parentconcern.fragment.MySettingsFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.UserBlockFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountAlreadyExistPopupFragment;
import com.mm.parentconcern.service.GlobalDataService;
import org.robolectric.shadows.ShadowAlertDialog;
import server.ConnectionsArea;
import com.mm.parentconcern.fragment.MyProfileEditFragment;
import com.mm.parentconcern.fragment.MyStatusFragment;
import com.mm.parentconcern.fragment.SettingsFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Own password, status and profile, through TagsActivity's drawer and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        // One server serves every test in the class, so each test signs up its own phone numbers
        // to keep its accounts apart from the others'.
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void changePasswordSavesTheNewOne() throws Exception {
        signUp("9876500101", "Nila Das", "nila-pass");
        TagsActivity tags = home();
        ChangePasswordFragment change = fromSettings(tags, R.id.changePassword, ChangePasswordFragment.class);
        type(change, R.id.currentPassword, "not-nila");
        type(change, R.id.newPassword, "nila-new");
        type(change, R.id.confirmPassword, "nila-new");
        click(change, R.id.saveChangeBtn);
        // A wrong current password passes the form checks and is rejected by the server, so this
        // waits.
        waitUntil(() -> "Invalid current password".equals(text(change, R.id.errorCurrentPasswordText)));

        type(change, R.id.currentPassword, "nila-pass");
        click(change, R.id.saveChangeBtn);
        waitUntil(() -> ShadowToast.showedToast("Password changed successfully"));
        // A successful change returns to SettingsFragment.
        shownAs(tags, SettingsFragment.class);

        // The old password now fails: the error view turns visible and nothing is started.
        TextView error = view(signIn("9876500101", "nila-pass"), R.id.passwordError);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        signIn("9876500101", "nila-new");
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
    }

    @Test
    public void changePasswordChecksTheFields() throws Exception {
        signUp("9876500102", "Tara Sen", "tara-pass");
        TagsActivity tags = home();
        ChangePasswordFragment change = fromSettings(tags, R.id.changePassword, ChangePasswordFragment.class);
        // The fields are checked in order: current password, new password, match, then length.
        // Each click shows only the first failing check.
        click(change, R.id.saveChangeBtn);
        assertEquals("* Required", text(change, R.id.errorCurrentPasswordText));

        type(change, R.id.currentPassword, "tara-pass");
        click(change, R.id.saveChangeBtn);
        assertEquals("* Required", text(change, R.id.errorPasswordText));

        type(change, R.id.newPassword, "tara-new");
        type(change, R.id.confirmPassword, "tara-neu");
        click(change, R.id.saveChangeBtn);
        // A mismatch is reported in the current-password error view, not the new-password one.
        assertEquals("Passwords don't match.", text(change, R.id.errorCurrentPasswordText));

        type(change, R.id.newPassword, "abc");
        type(change, R.id.confirmPassword, "abc");
        click(change, R.id.saveChangeBtn);
        // "abc" has 3 characters, one short of the minimum of 4.
        assertEquals("Password must consist at least 4 characters.", text(change, R.id.errorPasswordText));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(tags) instanceof ChangePasswordFragment);
        // No failed attempt changed anything, so the original password still signs in.
        signIn("9876500102", "tara-pass");
        waitUntil(() -> peekStarted() != null);
        assertStarted(TagsActivity.class);
    }

    @Test
    public void setMyStatus() throws Exception {
        signUp("9876500103", "Uma Iyer", "uma-pass");
        TagsActivity tags = home();
        MyStatusFragment status = fromSettings(tags, R.id.setStatus, MyStatusFragment.class);
        EditText field = view(status, R.id.myStatus);
        // A status of only spaces counts as empty.
        type(status, R.id.myStatus, "   ");
        click(status, R.id.saveStatus);
        assertEquals(tags.getString(R.string.required), String.valueOf(field.getError()));
        assertTrue(shown(tags) instanceof MyStatusFragment);

        type(status, R.id.myStatus, "At the park");
        click(status, R.id.saveStatus);
        // A saved status is stored on the server and opens the share screen with its text.
        TagMemberFragment share = shownAs(tags, TagMemberFragment.class);
        assertEquals("At the park", text(share, R.id.sharedItemText));
        assertEquals("At the park", server.user("+919876500103").getString("status"));
    }

    @Test
    public void editProfileSavesNameAndGender() throws Exception {
        signUp("9876500104", "Zoya Khan", "zoya-pass");
        TagsActivity tags = home();
        tags.pushFragments(new MyProfileEditFragment(), false, true, null);
        MyProfileEditFragment edit = shownAs(tags, MyProfileEditFragment.class);
        EditText name = view(edit, R.id.userName);
        // The editor opens with the whole name the account has.
        waitUntil(() -> "Zoya Khan".equals(name.getText().toString()));
        type(edit, R.id.userName, "Zoya");
        click(edit, R.id.saveProfile);
        // A single word is rejected: the name must have more than one part.
        assertEquals("Please enter your full name", String.valueOf(name.getError()));

        // The gender is saved together with the name by the same save.
        type(edit, R.id.userName, "Zoya Ali Khan");
        ((RadioButton) view(edit, R.id.female)).setChecked(true);
        click(edit, R.id.saveProfile);
        waitUntil(() -> ShadowToast.showedToast("Profile updated"));
        assertEquals("Zoya Ali Khan", server.user("+919876500104").getString("firstName"));
        assertEquals("Female", server.user("+919876500104").getString("gender"));
    }

    @Test
    public void blockedUsersAreListedAndUnblockedInAccountSettings() throws Exception {
        signUp("9876500141", "Ravi Kumar", "ravi-pass");
        signUp("9876500142", "Sara Jain", "sara-pass");
        TagsActivity tags = home();
        // Sara signed up last and is signed in, so she opens Ravi's profile and blocks him.
        TagsActivity.showUserDetails(server.user("+919876500141").getString("userId"));
        View profile = view(shownAs(tags, NewOtherUserDetailsFragment.class), R.id.publicUserView);
        waitUntil(() -> "Ravi Kumar".equals(((TextView) profile.findViewById(R.id.userName)).getText().toString()));
        profile.findViewById(R.id.moreBox).performClick();
        profile.findViewById(R.id.blockUserBox).performClick();
        // blocked(server, blocker, blocked): Sara's number first, Ravi's second.
        waitUntil(() -> ConnectionsArea.blocked(server, "+919876500142", "+919876500141"));

        MySettingsFragment settings = fromSettings(tags, R.id.moreSettings, MySettingsFragment.class);
        assertTrue(onScreen(view(settings, R.id.blockUserBox)));
        click(settings, R.id.blockUserBox);
        RecyclerView list = view(shownAs(tags, UserBlockFragment.class), R.id.userListView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).getChildAt(0);
        assertEquals("Ravi Kumar", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        row.findViewById(R.id.unlockBtn).performClick();
        // Unblocking reaches the server first, and the list row goes after.
        waitUntil(() -> !ConnectionsArea.blocked(server, "+919876500142", "+919876500141"));
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void snoozeNotificationsForTwoHoursInAccountSettings() throws Exception {
        signUp("9876500143", "Lata Roy", "lata-pass");
        TagsActivity tags = home();
        MySettingsFragment settings = fromSettings(tags, R.id.moreSettings, MySettingsFragment.class);
        click(settings, R.id.notificationBox);
        // The snooze choices appear only after the notification box is opened.
        assertTrue(onScreen(view(settings, R.id.twoHour)));
        click(settings, R.id.twoHour);
        assertEquals("Notification turned off for 2 hours", ShadowToast.getTextOfLatestToast());
        assertEquals("2 hours", text(settings, R.id.notificationTime));
        assertTrue(GlobalDataService.getInstance().isNotifictionSnoozed(tags));
        // 2 hours × 60 min × 60 s × 1000 ms = 7,200,000 ms.
        assertEquals(7200000L, GlobalDataService.getInstance().getNotitificationValidity(tags));
    }

    @Test
    public void deletedAccountIsSignedOutAndCanOnlyBeRetrieved() throws Exception {
        signUp("9876500144", "Vani Rao", "vani-pass");
        TagsActivity tags = home();
        MySettingsFragment settings = fromSettings(tags, R.id.moreSettings, MySettingsFragment.class);
        click(settings, R.id.accountBox);
        assertTrue(onScreen(view(settings, R.id.manageAccountBtn)));
        click(settings, R.id.manageAccountBtn);
        click(shownAs(tags, ManageAccountFragment.class), R.id.deleteAccountBtn);
        // The positive button confirms the deletion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> peekStarted() != null);
        assertStarted(LoginActivity.class);
        // The account is flagged isDelete on the server, and its session ends.
        assertTrue(server.user("+919876500144").getBoolean("isDelete"));
        assertFalse(server.signedIn("+919876500144"));

        // Signing up again with a deleted account's number leads to the existing-account screen.
        Fragment existing = enterNumber(launch("signUp"), "9876500144", CreateAccountAlreadyExistPopupFragment.class);
        type(existing, R.id.passwordEt, "vani-pass");
        click(existing, R.id.nextBtn);
        // The right password offers retrieval instead of signing in, so no activity starts.
        waitUntil(() -> popupWith(R.id.retrieveAccount) != null);
        assertNull(peekStarted());
        assertFalse(server.signedIn("+919876500144"));

        NewLoginFragment signIn = tab(launch(null), NewLoginFragment.class);
        phone(signIn, "9876500144");
        type(signIn, R.id.passwordEt, "vani-pass");
        click(signIn, R.id.loginBtn);
        // Signing in to a deleted account shows the retrieve-account message, not TagsActivity.
        waitUntil(() -> popupWith(R.id.popupMessage) != null);
        assertEquals(app().getString(R.string.profile_popup_retrieve_account),
                ((TextView) popupWith(R.id.popupMessage).getContentView().findViewById(R.id.popupMessage)).getText().toString());
        assertNull(peekStarted());
    }

    // ------------------------------------------------------------------ helpers

    /** The drawer's Settings row, then the settings row with this id, to the screen it pushes. */
    private static <T extends Fragment> T fromSettings(TagsActivity tags, int row, Class<T> screen) throws Exception {
        ListView drawer = tags.findViewById(R.id.tagsDrawerList);
        // Stays -1 if the drawer has no "Settings" row. Callers depend on that row being present,
        // or getView fails.
        int settings = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Settings".equals(String.valueOf(drawer.getAdapter().getItem(i)))) {
                settings = i;
            }
        }
        // The row view is built from the adapter because a drawer item may not be laid out yet.
        drawer.performItemClick(drawer.getAdapter().getView(settings, null, drawer), settings, settings);
        click(shownAs(tags, SettingsFragment.class), row);
        return shownAs(tags, screen);
    }

    /** Whether a user sees the view: shown, with a size, inside the window. */
    private static boolean onScreen(View view) {
        // getGlobalVisibleRect is false when the view is entirely clipped out of the window.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The sign-in tab of a new LoginActivity, with this number and password sent. */
    private static NewLoginFragment signIn(String number, String password) throws Exception {
        // This returns without waiting, so callers wait for the outcome they expect: an error or a
        // started activity.
        NewLoginFragment signIn = tab(launch(null), NewLoginFragment.class);
        phone(signIn, number);
        type(signIn, R.id.passwordEt, password);
        click(signIn, R.id.loginBtn);
        return signIn;
    }
}
