package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.NotificationsArea;
import server.StandInServer;

/** The Notifications tab, push notifications and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void requestShowsOnTheTabAndOpensTheSender() throws Exception {
        signUp("9811500001", "Asha Rao", "asha-pass");
        signUp("9811500002", "Bina Das", "bina-pass");
        sendRequest(home(), "+919811500001");

        TagsActivity tags = signIn("9811500001", "asha-pass");
        waitUntil(() -> "1".equals(tags.notifCountIcon.getText().toString()));
        RecyclerView list = notifications(tags);
        View row = row(list, "Bina sent you a connection request as Family");
        assertEquals(View.VISIBLE, row.findViewById(R.id.responseBox).getVisibility());

        row.findViewById(R.id.body).performClick();
        waitUntil(() -> unread("+919811500001") == 0);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("showUser", open.getStringExtra("tabToOpen"));

        TagsActivity opened = Robolectric.buildActivity(TagsActivity.class, open).setup().get();
        NewOtherUserDetailsFragment profile = shownAs(opened, NewOtherUserDetailsFragment.class);
        waitUntil(() -> "Bina".equals(((TextView) profile.requireView().findViewById(R.id.publicUserView)
                .findViewById(R.id.userName)).getText().toString()));
        waitUntil(() -> opened.notifCountIcon.getVisibility() == View.GONE);
    }

    @Test
    public void newUserSeesNoNotificationYet() throws Exception {
        signUp("9811500003", "Chitra Nair", "chitra-pass");
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        NotificationListFragment screen = shownAs(tags, NotificationListFragment.class);
        waitUntil(() -> "No notification yet".equals(text(screen, R.id.dataNotFoundTextView)));
        assertEquals(View.VISIBLE, view(screen, R.id.bell).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.action).getVisibility());
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The unread count the stand-in gives the badge of the account of this phone number. */
    private static int unread(String phone) throws Exception {
        return NotificationsArea.unread(server, phone);
    }

    /** The Notifications tab's list, once it shows rows. */
    private static RecyclerView notifications(TagsActivity tags) throws Exception {
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        NotificationListFragment screen = shownAs(tags, NotificationListFragment.class);
        RecyclerView list = view(screen, R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The laid-out row whose title is this. */
    private static View row(RecyclerView list, String title) throws Exception {
        View[] found = new View[1];
        waitUntil(() -> {
            laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.title);
                if (title.equals(text.getText().toString())) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** From the profile of the account of this phone number: the request dialog, Family, Add. */
    private static void sendRequest(TagsActivity tags, String phone) throws Exception {
        TagsActivity.showUserDetails(server.user(phone).getString("userId"));
        NewOtherUserDetailsFragment profile = shownAs(tags, NewOtherUserDetailsFragment.class);
        View page = profile.requireView().findViewById(R.id.publicUserView);
        String name = server.user(phone).getString("firstName");
        waitUntil(() -> name.equals(((TextView) page.findViewById(R.id.userName)).getText().toString()));
        page.findViewById(R.id.addConnectionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.familyBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> page.findViewById(R.id.addConnectionBox).getVisibility() == View.GONE);
    }

    private static TagsActivity signIn(String number, String password) throws Exception {
        LoginActivity login = launch(null);
        NewLoginFragment signIn = tab(login, NewLoginFragment.class);
        phone(signIn, number);
        type(signIn, R.id.passwordEt, password);
        click(signIn, R.id.loginBtn);
        waitUntil(() -> peekStarted() != null);
        return home();
    }
}
