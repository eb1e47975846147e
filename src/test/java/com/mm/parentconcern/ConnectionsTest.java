package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.MyRequestFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Asking another user to connect, answering the request, and the connections list, through TagsActivity's screens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void sendRequestFromTheirProfile() throws Exception {
        signUp("9876500301", "Anita Shah", "anita-pass");
        signUp("9876500302", "Binod Das", "binod-pass");
        NewOtherUserDetailsFragment profile = profileOf(home(), "+919876500301");
        Dialog dialog = requestDialog(profile);
        dialog.findViewById(R.id.familyBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();

        waitUntil(() -> server.requestsFrom("+919876500302").length() == 1);
        JSONObject sent = server.requestsFrom("+919876500302").getJSONObject(0);
        assertEquals("+919876500301", sent.getString("to"));
        assertEquals(1, sent.getInt("relationCode"));
        waitUntil(() -> inPublic(profile, R.id.addConnectionBox).getVisibility() == View.GONE);
        assertTrue(shownIn(profile, R.id.connectionPendingBox));
    }

    @Test
    public void requestNeedsAType() throws Exception {
        signUp("9876500303", "Chetan Iyer", "chetan-pass");
        signUp("9876500304", "Deepa Joshi", "deepa-pass");
        NewOtherUserDetailsFragment profile = profileOf(home(), "+919876500303");
        Dialog dialog = requestDialog(profile);
        dialog.findViewById(R.id.addConnection).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select one options", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, server.requestsFrom("+919876500304").length());
    }

    @Test
    public void acceptAReceivedRequest() throws Exception {
        signUp("9876500305", "Esha Pillai", "esha-pass");
        signUp("9876500306", "Farid Khan", "farid-pass");
        sendRequest(home(), "+919876500305", R.id.closeBox);

        TagsActivity tags = signIn("9876500305", "esha-pass");
        RecyclerView received = view(requests(tags), R.id.receivedRequests);
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, "Farid") != null);
        row(received, R.id.familyMemberNameTextView, "Farid").findViewById(R.id.acceptButton).performClick();

        waitUntil(() -> "Close".equals(server.relation("+919876500305", "+919876500306")));
        waitUntil(() -> popupWith(R.id.startChatBtn) != null);
        assertNull(row(received, R.id.familyMemberNameTextView, "Farid"));
        assertEquals(0, server.requestsFrom("+919876500306").length());
    }

    // ------------------------------------------------------------------ helpers

    /** From the other user's profile: the request dialog, that type, Add. */
    private static void sendRequest(TagsActivity tags, String phone, int type) throws Exception {
        NewOtherUserDetailsFragment profile = profileOf(tags, phone);
        Dialog dialog = requestDialog(profile);
        dialog.findViewById(type).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> inPublic(profile, R.id.addConnectionBox).getVisibility() == View.GONE);
    }

    /** The profile of the account of this phone number, opened the way the app's lists open it. */
    private static NewOtherUserDetailsFragment profileOf(TagsActivity tags, String phone) throws Exception {
        TagsActivity.showUserDetails(server.user(phone).getString("userId"));
        NewOtherUserDetailsFragment profile = shownAs(tags, NewOtherUserDetailsFragment.class);
        String name = server.user(phone).getString("firstName");
        waitUntil(() -> name.equals(((TextView) inPublic(profile, R.id.userName)).getText().toString()));
        assertTrue(shownIn(profile, R.id.addConnectionBox));
        return profile;
    }

    private static Dialog requestDialog(NewOtherUserDetailsFragment profile) {
        inPublic(profile, R.id.addConnectionBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.addConnection));
        return dialog;
    }

    /** The connections tab: its requests page, which it opens on. */
    private static MyRequestFragment requests(TagsActivity tags) throws Exception {
        tags.findViewById(R.id.tagsTabConnections).performClick();
        return inFrame(tags, MyRequestFragment.class);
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

    /** TagsActivity for the user signed in just before, on its home tab. */
    private static TagsActivity home() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the sign-up's intents
        }
        TagsActivity tags = Robolectric.buildActivity(TagsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return tags;
    }

    private static View inPublic(Fragment profile, int id) {
        return profile.requireView().findViewById(R.id.publicUserView).findViewById(id);
    }

    private static boolean shownIn(Fragment profile, int id) {
        return inPublic(profile, id).getVisibility() == View.VISIBLE;
    }

    private static <T extends Fragment> T inFrame(TagsActivity tags, Class<T> page) throws Exception {
        waitUntil(() -> page.isInstance(tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout))
                && tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView() != null);
        return page.cast(tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The laid-out row whose text view shows this, or null. */
    private static View row(RecyclerView list, int id, String text) {
        layOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(id);
            if (name != null && text.equals(name.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }

    private static Fragment shown(TagsActivity tags) {
        return tags.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    private static <T extends Fragment> T shownAs(TagsActivity tags, Class<T> screen) throws Exception {
        waitUntil(() -> screen.isInstance(shown(tags)) && shown(tags).getView() != null);
        return screen.cast(shown(tags));
    }
}
