package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.BoardingActivity;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.gcm.NotifyNewRelationRequestActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.MyStatusFragment;
import com.mm.parentconcern.fragment.NewOtherUserAboutFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.NewsDetailsFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.SettingsFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.service.gcm.MyFcmListenerService;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.firebase.messaging.RemoteMessage;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.NotificationsArea;
import server.StandInServer;

/** The Notifications tab, push notifications and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * One server serves every test in the class, so each test signs up its own phone numbers to
     * keep its accounts apart from the others'.
     */
    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void requestShowsOnTheTabAndOpensTheSender() throws Exception {
        // The last sign-up leaves Bina signed in, so the request goes from Bina to Asha's number.
        signUp("9811500001", "Asha Rao", "asha-pass");
        signUp("9811500002", "Bina Das", "bina-pass");
        sendRequest(home(), "+919811500001");

        TagsActivity tags = signIn("9811500001", "asha-pass");
        // The badge counts unread notifications, and the single request is the only one.
        waitUntil(() -> "1".equals(tags.notifCountIcon.getText().toString()));
        RecyclerView list = notifications(tags);
        View row = row(list, "Bina Das sent you a connection request as Family");
        // An unanswered request row keeps its accept/delete box visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.responseBox).getVisibility());

        // Tapping the body marks the notification read on the server and starts TagsActivity on
        // the sender's profile.
        row.findViewById(R.id.body).performClick();
        waitUntil(() -> unread("+919811500001") == 0);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(TagsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("showUser", open.getStringExtra("tabToOpen"));

        TagsActivity opened = Robolectric.buildActivity(TagsActivity.class, open).setup().get();
        NewOtherUserDetailsFragment profile = shownAs(opened, NewOtherUserDetailsFragment.class);
        waitUntil(() -> "Bina Das".equals(((TextView) profile.requireView().findViewById(R.id.publicUserView)
                .findViewById(R.id.userName)).getText().toString()));
        // Unread is already 0, so the newly built activity hides the badge instead of showing "0".
        waitUntil(() -> opened.notifCountIcon.getVisibility() == View.GONE);
    }

    @Test
    public void newUserSeesNoNotificationYet() throws Exception {
        signUp("9811500003", "Chitra Nair", "chitra-pass");
        TagsActivity tags = home();
        // notifications() is not used here because it waits for at least one row, and this account
        // has none.
        tags.findViewById(R.id.tagsTabNotifications).performClick();
        NotificationListFragment screen = shownAs(tags, NotificationListFragment.class);
        waitUntil(() -> "No notification yet".equals(text(screen, R.id.dataNotFoundTextView)));
        assertEquals(View.VISIBLE, view(screen, R.id.bell).getVisibility());
        assertEquals(View.VISIBLE, view(screen, R.id.action).getVisibility());
        // The loader must be hidden once the empty state shows, or it would cover the message.
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }


    @Test
    public void acceptARequestFromItsRowThenTheSenderRemovesTheAnswer() throws Exception {
        signUp("9811500004", "Dev Menon", "dev-pass");
        signUp("9811500005", "Esha Pillai", "esha-pass");
        sendRequest(home(), "+919811500004");

        TagsActivity dev = signIn("9811500004", "dev-pass");
        RecyclerView list = notifications(dev);
        // Accepting answers the request, so its row leaves the list.
        row(list, "Esha Pillai sent you a connection request as Family").findViewById(R.id.acceptBox).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);

        TagsActivity esha = signIn("9811500005", "esha-pass");
        RecyclerView answers = notifications(esha);
        // The sender now holds an "accepted" notification about the same connection.
        View accepted = row(answers, "Dev Menon accepted your connection request");
        ((SwipeRevealLayout) accepted.findViewById(R.id.swipe)).open(false);
        // The delete box lies under the swipe layout, so the row is opened without animation
        // first.
        accepted.findViewById(R.id.deleteBox).performClick();
        // The confirm dialog only shows after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to remove this notification?",
                ((TextView) confirm.findViewById(R.id.footer)).getText().toString());
        // On this dialog btn2 confirms the removal.
        confirm.findViewById(R.id.btn2).performClick();
        waitUntil(() -> answers.getAdapter().getItemCount() == 0);
        assertTrue(NotificationsArea.titles(server, "+919811500005").isEmpty());
    }

    @Test
    public void pushKeyIsRegisteredForTheSignedInUser() throws Exception {
        signUp("9811500006", "Farah Khan", "farah-pass");
        // A token arriving while an account is signed in is sent to the server as that account's
        // push key.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onNewToken("push-key-9811500006");
        waitUntil(() -> "push-key-9811500006".equals(NotificationsArea.pushKey(server, "+919811500006")));
    }

    @Test
    public void requestPushShowsANotificationThatOpensTheSender() throws Exception {
        signUp("9811500007", "Gita Iyer", "gita-pass");
        signUp("9811500008", "Hari Bose", "hari-pass");
        sendRequest(home(), "+919811500007");
        // The push is handled for the signed-in recipient, as a real device would.
        signIn("9811500007", "gita-pass");

        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(push("+919811500007")));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Hari Bose sent you a connection request as Family", shadowOf(shown).getContentText().toString());

        // contentIntent is a PendingIntent; its saved Intent is the one a tap on the notification
        // would start.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("showUser", open.getStringExtra("tabToOpen"));
        TagsActivity opened = Robolectric.buildActivity(TagsActivity.class, open).setup().get();
        NewOtherUserDetailsFragment profile = shownAs(opened, NewOtherUserDetailsFragment.class);
        waitUntil(() -> "Hari Bose".equals(((TextView) profile.requireView().findViewById(R.id.publicUserView)
                .findViewById(R.id.userName)).getText().toString()));
    }

    @Test
    public void requestScreenDeletesTheRequestAndMarksItRead() throws Exception {
        signUp("9811500009", "Indu Menon", "indu-pass");
        signUp("9811500010", "Jaya Sen", "jaya-pass");
        sendRequest(home(), "+919811500009");
        signIn("9811500009", "indu-pass");

        Bundle sent = push("+919811500009");
        // The extras copy the push data plus the keys this screen reads: "NNNNNNN", "message" and
        // "roleDesc".
        Intent intent = new Intent(app(), NotifyNewRelationRequestActivity.class)
                .putExtras(sent).putExtra("NNNNNNN", sent.getString("notificationType"))
                .putExtra("message", sent.getString("body")).putExtra("roleDesc", "Family");
        NotifyNewRelationRequestActivity screen = Robolectric.buildActivity(NotifyNewRelationRequestActivity.class, intent)
                .setup().get();
        assertEquals("Jaya Sen", ((TextView) screen.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Family", ((TextView) screen.findViewById(R.id.relation)).getText().toString());
        // Opening the request screen marks the notification read.
        waitUntil(() -> unread("+919811500009") == 0);

        screen.findViewById(R.id.deleteBox).performClick();
        // Deleting the request finishes the screen and removes the notification from the server.
        waitUntil(screen::isFinishing);
        assertTrue(NotificationsArea.titles(server, "+919811500009").isEmpty());
    }


    @Test
    public void installReferrerOpensTheSharedNewsAfterSignUp() throws Exception {
        // utm_content carries the shared news id, 502 here; utm_term "lyk_news" marks it as a news
        // share.
        installReferrer("utm_source=family_share&utm_medium=app&utm_term=lyk_news&utm_content=502");
        Robolectric.buildActivity(BoardingActivity.class).setup(); // the app starts at its launcher
        signUp("9811500013", "Maya Joshi", "maya-pass");
        TagsActivity tags = home();
        NewsDetailsFragment news = shownAs(tags, NewsDetailsFragment.class);
        // The id is read from the fragment's private field.
        assertEquals(502, newsId(news));
        // the shared item is one the backend holds, and the screen shows it
        waitUntil(() -> "Free eye checks for children at the town library".equals(text(news, R.id.titleText)));

        // The referral is used only once: the next home screen is the plain HomeFragment.
        TagsActivity again = home();
        assertTrue(shownAs(again, Fragment.class) instanceof HomeFragment);
    }

    @Test
    public void referrerWithoutAnItemOpensNothing() throws Exception {
        // An empty utm_content gives no item to open, so sign-up lands on HomeFragment as usual.
        installReferrer("utm_source=family_share&utm_term=lyk_news&utm_content=");
        signUp("9811500014", "Nila Rao", "nila-pass");
        assertTrue(shownAs(home(), Fragment.class) instanceof HomeFragment);
    }


    @Test
    public void pushIsDroppedWhileNotificationsAreOffInSettings() throws Exception {
        signUp("9811500025", "Yash Menon", "yash-pass");
        signUp("9811500026", "Zoya Khan", "zoya-pass");
        sendRequest(home(), "+919811500025");
        TagsActivity tags = signIn("9811500025", "yash-pass");
        // On this switch, checked means alerts are off, as the description below confirms.
        SettingsFragment settings = fromDrawer(tags, "Settings", SettingsFragment.class);
        ((CompoundButton) view(settings, R.id.notificationCheck)).setChecked(true);
        assertEquals("Notification alert turned off", text(settings, R.id.notiDesc));

        Robolectric.buildService(MyFcmListenerService.class).create().get()
                .onMessageReceived(new RemoteMessage(push("+919811500025")));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // While alerts are off, the listener posts nothing, even for a push meant for the
        // signed-in account.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void sharedStatusReachesTheTickedConnectionAndOpensTheSharer() throws Exception {
        signUp("9811500041", "Kiran Shah", "kiran-pass");
        signUp("9811500042", "Lila Roy", "lila-pass");
        sendRequest(home(), "+919811500041");
        TagsActivity kiran = signIn("9811500041", "kiran-pass");
        // Accepting makes Lila a connection, so the share screen can list her.
        row(notifications(kiran), "Lila Roy sent you a connection request as Family").findViewById(R.id.acceptBox).performClick();

        // Settings, status, save: the share screen lists Lila; tick her, Share
        click(fromDrawer(kiran, "Settings", SettingsFragment.class), R.id.setStatus);
        // Saving a status moves on to the share screen, not back to settings.
        MyStatusFragment status = shownAs(kiran, MyStatusFragment.class);
        type(status, R.id.myStatus, "Off to the hills");
        click(status, R.id.saveStatus);
        TagMemberFragment share = shownAs(kiran, TagMemberFragment.class);
        RecyclerView members = view(share, R.id.memberList);
        // The only connection is Lila, so the member list holds exactly one row.
        waitUntil(() -> members.getAdapter().getItemCount() == 1);
        tap(members.getChildAt(0));
        click(share, R.id.shareBtn);
        // After sharing, the app returns to the status screen and toasts the confirmation.
        waitUntil(() -> shown(kiran) instanceof MyStatusFragment);
        assertEquals(kiran.getString(R.string.tag_member_shared), ShadowToast.getTextOfLatestToast());

        TagsActivity lila = signIn("9811500042", "lila-pass");
        View row = row(notifications(lila), "Kiran Shah shared a status: Off to the hills");
        row.findViewById(R.id.body).performClick();
        waitUntil(() -> peekStarted() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        // A shared-status notification opens the sharer's profile with tabToOpen "statusSet", not
        // "showUser".
        assertEquals("statusSet", open.getStringExtra("tabToOpen"));
        TagsActivity opened = Robolectric.buildActivity(TagsActivity.class, open).setup().get();
        NewOtherUserDetailsFragment profile = shownAs(opened, NewOtherUserDetailsFragment.class);
        View page = profile.requireView().findViewById(R.id.publicUserView);
        waitUntil(() -> "Kiran Shah".equals(((TextView) page.findViewById(R.id.userName)).getText().toString()));
        View about = page.findViewById(R.id.aboutTab);
        // The about tab may sit below the visible area, so it is scrolled into view before the
        // visibility check and the click.
        about.requestRectangleOnScreen(new android.graphics.Rect(0, 0, about.getWidth(), about.getHeight()), true);
        assertTrue(about.getGlobalVisibleRect(new android.graphics.Rect()));
        about.performClick();
        // The tab switch is posted, so the looper runs before the about fragment is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Off to the hills", text(shownAs(opened, NewOtherUserAboutFragment.class), R.id.aboutStatus));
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
        // The adapter is set only once data arrives, and this helper returns only when at least
        // one row exists.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** The laid-out row whose title is this. */
    private static View row(RecyclerView list, String title) throws Exception {
        // The lambda can only capture effectively final locals, so the match is passed out through
        // a one-slot array.
        View[] found = new View[1];
        waitUntil(() -> {
            // Rows appear after the adapter fills, so each poll lays the list out again before
            // scanning its children.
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
        // The profile is opened by userId, which the server looks up from the phone number.
        TagsActivity.showUserDetails(server.user(phone).getString("userId"));
        NewOtherUserDetailsFragment profile = shownAs(tags, NewOtherUserDetailsFragment.class);
        View page = profile.requireView().findViewById(R.id.publicUserView);
        String name = server.user(phone).getString("firstName");
        // The button is pressed only after the profile has loaded this user's name.
        waitUntil(() -> name.equals(((TextView) page.findViewById(R.id.userName)).getText().toString()));
        page.findViewById(R.id.addConnectionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The profile's own requests may show their progress dialog after this one.
        Dialog dialog = null;
        // The last shown dialog that holds addConnection wins. If none does, dialog stays null and
        // the next line fails.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.findViewById(R.id.addConnection) != null ? shown : dialog;
        }
        dialog.findViewById(R.id.familyBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        // The add box disappears once the server has taken the request.
        waitUntil(() -> page.findViewById(R.id.addConnectionBox).getVisibility() == View.GONE);
    }

    /** The push the server would send for the newest notification of this account: FCM data. */
    private static Bundle push(String phone) throws Exception {
        JSONObject newest = NotificationsArea.newest(server, phone);
        Bundle data = new Bundle();
        data.putString("from", "stand-in");
        // FCM data payloads carry only string values, so every field, including the nested
        // userDetails object below, is put as text.
        data.putString("notificationType", newest.getString("notificationType"));
        data.putString("notificationId", newest.getString("notificationId"));
        data.putString("title", "LYK");
        data.putString("body", newest.getString("notificationTitle"));
        data.putString("userDetails", newest.getJSONObject("notificationDetails").getJSONObject("userDetails").toString());
        return data;
    }

    /** What the store hands the app's INSTALL_REFERRER receiver after an install from a shared link. */
    private static void installReferrer(String referrer) {
        // The referrer string is given as the "referrer" extra of the INSTALL_REFERRER broadcast.
        new UtmReceiver().onReceive(app(), new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
    }

    /** The news item a details screen was opened on. */
    private static int newsId(NewsDetailsFragment news) throws Exception {
        java.lang.reflect.Field field = NewsDetailsFragment.class.getDeclaredField("newsId");
        field.setAccessible(true);
        return field.getInt(news);
    }

    private static TagsActivity signIn(String number, String password) throws Exception {
        LoginActivity login = launch(null);
        NewLoginFragment signIn = tab(login, NewLoginFragment.class);
        phone(signIn, number);
        type(signIn, R.id.passwordEt, password);
        click(signIn, R.id.loginBtn);
        // Sign-in is done once it has started TagsActivity.
        waitUntil(() -> peekStarted() != null);
        return home();
    }
}
