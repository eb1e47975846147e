package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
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
        waitUntil(() -> "Invalid current password".equals(text(change, R.id.errorCurrentPasswordText)));

        type(change, R.id.currentPassword, "nila-pass");
        click(change, R.id.saveChangeBtn);
        waitUntil(() -> ShadowToast.showedToast("Password changed successfully"));
        shownAs(tags, SettingsFragment.class);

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
        click(change, R.id.saveChangeBtn);
        assertEquals("* Required", text(change, R.id.errorCurrentPasswordText));

        type(change, R.id.currentPassword, "tara-pass");
        click(change, R.id.saveChangeBtn);
        assertEquals("* Required", text(change, R.id.errorPasswordText));

        type(change, R.id.newPassword, "tara-new");
        type(change, R.id.confirmPassword, "tara-neu");
        click(change, R.id.saveChangeBtn);
        assertEquals("Passwords don't match.", text(change, R.id.errorCurrentPasswordText));

        type(change, R.id.newPassword, "abc");
        type(change, R.id.confirmPassword, "abc");
        click(change, R.id.saveChangeBtn);
        assertEquals("Password must consist at least 4 characters.", text(change, R.id.errorPasswordText));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(tags) instanceof ChangePasswordFragment);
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
        type(status, R.id.myStatus, "   ");
        click(status, R.id.saveStatus);
        assertEquals(tags.getString(R.string.required), String.valueOf(field.getError()));
        assertTrue(shown(tags) instanceof MyStatusFragment);

        type(status, R.id.myStatus, "At the park");
        click(status, R.id.saveStatus);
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
        assertEquals("Please enter your full name", String.valueOf(name.getError()));

        type(edit, R.id.userName, "Zoya Ali Khan");
        ((RadioButton) view(edit, R.id.female)).setChecked(true);
        click(edit, R.id.saveProfile);
        waitUntil(() -> ShadowToast.showedToast("Profile updated"));
        assertEquals("Zoya Ali Khan", server.user("+919876500104").getString("firstName"));
        assertEquals("Female", server.user("+919876500104").getString("gender"));
    }

    // ------------------------------------------------------------------ helpers

    /** The drawer's Settings row, then the settings row with this id, to the screen it pushes. */
    private static <T extends Fragment> T fromSettings(TagsActivity tags, int row, Class<T> screen) throws Exception {
        ListView drawer = tags.findViewById(R.id.tagsDrawerList);
        int settings = -1;
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if ("Settings".equals(String.valueOf(drawer.getAdapter().getItem(i)))) {
                settings = i;
            }
        }
        drawer.performItemClick(drawer.getAdapter().getView(settings, null, drawer), settings, settings);
        click(shownAs(tags, SettingsFragment.class), row);
        return shownAs(tags, screen);
    }

    /** The sign-in tab of a new LoginActivity, with this number and password sent. */
    private static NewLoginFragment signIn(String number, String password) throws Exception {
        NewLoginFragment signIn = tab(launch(null), NewLoginFragment.class);
        phone(signIn, number);
        type(signIn, R.id.passwordEt, password);
        click(signIn, R.id.loginBtn);
        return signIn;
    }
}
