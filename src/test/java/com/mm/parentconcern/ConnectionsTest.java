package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.InviteAddressBookFragment;
import com.mm.parentconcern.fragment.InviteEmailFragment;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.InviteFragment;
import com.mm.parentconcern.fragment.InviteOptionsFragment;
import com.mm.parentconcern.fragment.LykFavouriteFragment;
import com.mm.parentconcern.fragment.MyConnectionFragment;
import com.mm.parentconcern.fragment.MyConnectionProfileFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.service.SyncContacts;
import com.mm.parentconcern.fragment.MyReferralFragment;
import com.mm.parentconcern.fragment.MyRequestFragment;
import com.mm.parentconcern.fragment.NewOtherUserAboutFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.OtherUserAllConnectionFragment;
import com.mm.parentconcern.fragment.OtherUserAllInterestFragment;
import com.mm.parentconcern.fragment.OtherUserMutualConnectionFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.service.GlobalDataService;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import server.ConnectionsArea;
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
        signUp("9811300001", "Anita Shah", "anita-pass");
        signUp("9811300002", "Binod Das", "binod-pass");
        NewOtherUserDetailsFragment profile = profileOf(home(), "+919811300001");
        Dialog dialog = requestDialog(profile);
        dialog.findViewById(R.id.familyBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();

        waitUntil(() -> ConnectionsArea.requestsFrom(server, "+919811300002").length() == 1);
        JSONObject sent = ConnectionsArea.requestsFrom(server, "+919811300002").getJSONObject(0);
        assertEquals("+919811300001", sent.getString("to"));
        assertEquals(1, sent.getInt("relationCode"));
        waitUntil(() -> inPublic(profile, R.id.addConnectionBox).getVisibility() == View.GONE);
        waitUntil(() -> seen(inPublic(profile, R.id.connectionPendingBox)));
    }

    @Test
    public void requestNeedsAType() throws Exception {
        signUp("9811300003", "Chetan Iyer", "chetan-pass");
        signUp("9811300004", "Deepa Joshi", "deepa-pass");
        NewOtherUserDetailsFragment profile = profileOf(home(), "+919811300003");
        Dialog dialog = requestDialog(profile);
        dialog.findViewById(R.id.addConnection).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select one options", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(0, ConnectionsArea.requestsFrom(server, "+919811300004").length());
    }

    @Test
    public void acceptAReceivedRequest() throws Exception {
        signUp("9811300005", "Esha Pillai", "esha-pass");
        signUp("9811300006", "Farid Khan", "farid-pass");
        sendRequest(home(), "+919811300005", R.id.closeBox);

        TagsActivity tags = signIn("9811300005", "esha-pass");
        RecyclerView received = view(requests(tags), R.id.receivedRequests);
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, "Farid Khan") != null);
        row(received, R.id.familyMemberNameTextView, "Farid Khan").findViewById(R.id.acceptButton).performClick();

        waitUntil(() -> "Close".equals(ConnectionsArea.relation(server, "+919811300005", "+919811300006")));
        waitUntil(() -> popupWith(R.id.startChatBtn) != null);
        assertNull(row(received, R.id.familyMemberNameTextView, "Farid Khan"));
        assertEquals(0, ConnectionsArea.requestsFrom(server, "+919811300006").length());
    }

    @Test
    public void cancelASentRequest() throws Exception {
        signUp("9811300017", "Ravi Kumar", "ravi-pass");
        signUp("9811300018", "Sara Ali", "sara-pass");
        TagsActivity tags = home();
        sendRequest(tags, "+919811300017", R.id.familyBox);
        MyRequestFragment requests = requests(tags);
        click(requests, R.id.pendingBox);
        RecyclerView pending = view(requests, R.id.pendingRequests);
        waitUntil(() -> row(pending, R.id.familyMemberNameTextView, "Ravi Kumar") != null);
        row(pending, R.id.familyMemberNameTextView, "Ravi Kumar").findViewById(R.id.cancelBtn).performClick();

        waitUntil(() -> ConnectionsArea.requestsFrom(server, "+919811300018").length() == 0);
        waitUntil(() -> row(pending, R.id.familyMemberNameTextView, "Ravi Kumar") == null);
    }

    @Test
    public void connectionsListEachOther() throws Exception {
        signUp("9811313201", "Girish Rao", "girish-pass");
        signUp("9811300007", "Gita Menon", "gita-pass");
        signUp("9811300008", "Hari Bose", "hari-pass");
        sendRequest(home(), "+919811300007", R.id.likemindedBox);
        TagsActivity gita = signIn("9811300007", "gita-pass");
        RecyclerView received = view(requests(gita), R.id.receivedRequests);
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, "Hari Bose") != null);
        row(received, R.id.familyMemberNameTextView, "Hari Bose").findViewById(R.id.acceptButton).performClick();
        waitUntil(() -> "Likeminded".equals(ConnectionsArea.relation(server, "+919811300007", "+919811300008")));

        assertTrue(connections(gita).contains("Hari"));
        TagsActivity hari = signIn("9811300008", "hari-pass");
        assertTrue(connections(hari).contains("Gita"));

        // the search box finds among the connections only: not Girish, who is none
        MyConnectionFragment mine = inFrame(hari, MyConnectionFragment.class);
        type(mine, R.id.search, "gi");
        RecyclerView found = view(mine, R.id.myNetworkRecyclerView);
        waitUntil(() -> mine.searchUserList != null && view(mine, R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(1, laidOut(found).getChildCount());
        assertEquals("Gita Menon", ((TextView) found.getChildAt(0).findViewById(R.id.userName)).getText().toString());

        // the profile's See all lists them too, under its search box
        click(fromDrawer(hari, "Profile", ShowMyProfileFragment.class), R.id.seeAllConnection);
        MyConnectionProfileFragment all = shownAs(hari, MyConnectionProfileFragment.class);
        RecyclerView listed = view(all, R.id.myNetworkRecyclerView);
        waitUntil(() -> listed.getAdapter() != null && row(listed, R.id.userName, "Gita Menon") != null);
        assertTrue(seen(view(all, R.id.search)));
    }

    @Test
    public void theirProfileAndAbout() throws Exception {
        signUp("9811300011", "Kiran Rao", "kiran-pass");
        signUp("9811300012", "Lata Sen", "lata-pass");
        TagsActivity tags = home();
        NewOtherUserDetailsFragment profile = profileOf(tags, "+919811300011");
        assertEquals("0 Connection", ((TextView) inPublic(profile, R.id.totalConnection)).getText().toString());
        // a button says what it does, not its id
        assertEquals(tags.getString(R.string.bj_see_all_related_group_btn), ((TextView) inPublic(profile, R.id.seeAllInterest)).getText().toString());

        inPublic(profile, R.id.seeAllInterest).performClick();
        RecyclerView interests = view(shownAs(tags, OtherUserAllInterestFragment.class), R.id.interestList);
        waitUntil(() -> interests.getAdapter() != null && interests.getAdapter().getItemCount() == 3);
        tags.getSupportFragmentManager().popBackStack();
        waitUntil(() -> shown(tags) == profile && profile.getView() != null
                && "Kiran Rao".equals(((TextView) inPublic(profile, R.id.userName)).getText().toString()));

        inPublic(profile, R.id.aboutTab).performClick();
        NewOtherUserAboutFragment about = shownAs(tags, NewOtherUserAboutFragment.class);
        assertEquals("Kiran Rao", text(about, R.id.aboutName));
    }

    @Test
    public void blockAndReportFromTheirProfile() throws Exception {
        signUp("9811300013", "Mohan Lal", "mohan-pass");
        signUp("9811300014", "Neha Gill", "neha-pass");
        TagsActivity tags = home();
        NewOtherUserDetailsFragment profile = profileOf(tags, "+919811300013");
        inPublic(profile, R.id.moreBox).performClick();
        inPublic(profile, R.id.reportUserBox).performClick();
        waitUntil(() -> popupWith(R.id.submitBtn) != null);
        popupWith(R.id.submitBtn).getContentView().findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select a reason.", ShadowToast.getTextOfLatestToast());

        View report = popupWith(R.id.submitBtn).getContentView();
        report.findViewById(R.id.fakeNameBtn).performClick();
        report.findViewById(R.id.submitBtn).performClick();
        waitUntil(() -> ConnectionsArea.reportsFrom(server, "+919811300014").size() == 1);
        String reason = ((TextView) report.findViewById(R.id.fakeNameBtn)).getText().toString();
        assertEquals(reason, ConnectionsArea.reportsFrom(server, "+919811300014").get(0));
        waitUntil(() -> "Report submitted. The content is under review.".equals(ShadowToast.getTextOfLatestToast()));

        inPublic(profile, R.id.moreBox).performClick();
        inPublic(profile, R.id.blockUserBox).performClick();
        waitUntil(() -> ConnectionsArea.blocked(server, "+919811300014", "+919811300013"));
        waitUntil(() -> !(shown(tags) instanceof NewOtherUserDetailsFragment));
    }

    @Test
    public void unfriendFromTheirProfile() throws Exception {
        signUp("9811300015", "Om Prakash", "om-pass");
        signUp("9811300016", "Pia Dutta", "pia-pass");
        sendRequest(home(), "+919811300015", R.id.familyBox);
        TagsActivity om = signIn("9811300015", "om-pass");
        RecyclerView received = view(requests(om), R.id.receivedRequests);
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, "Pia Dutta") != null);
        row(received, R.id.familyMemberNameTextView, "Pia Dutta").findViewById(R.id.acceptButton).performClick();
        waitUntil(() -> "Family".equals(ConnectionsArea.relation(server, "+919811300015", "+919811300016")));

        TagsActivity.showUserDetails(server.user("+919811300016").getString("userId"));
        NewOtherUserDetailsFragment profile = shownAs(om, NewOtherUserDetailsFragment.class);
        waitUntil(() -> shownIn(profile, R.id.unfriendBox));
        assertFalse(seen(inPublic(profile, R.id.connectionPendingBox)));
        inPublic(profile, R.id.moreBox).performClick();
        assertTrue(shownIn(profile, R.id.connectionPopUp));
        inPublic(profile, R.id.unfriendBox).performClick();
        waitUntil(() -> ConnectionsArea.relation(server, "+919811300015", "+919811300016") == null);
        waitUntil(() -> shownIn(profile, R.id.addConnectionBox));
        assertEquals("Connection removed", ShadowToast.getTextOfLatestToast());

    }

    @Test
    public void unfriendEndedElsewhereOnMyConnections() throws Exception {
        signUp("9811300028", "Zoya Mir", "zoya-pass");
        signUp("9811300029", "Amar Nath", "amar-pass");
        sendRequest(home(), "+919811300028", R.id.familyBox);
        TagsActivity zoya = signIn("9811300028", "zoya-pass");
        accept(zoya, "Amar Nath");
        assertTrue(connections(zoya).contains("Amar"));
        RecyclerView mine = view(inFrame(zoya, MyConnectionFragment.class), R.id.myNetworkRecyclerView);
        unfriendEndedElsewhere(zoya, mine, "+919811300029", "Amar Nath");
    }

    @Test
    public void unfriendEndedElsewhereOnSeeAll() throws Exception {
        signUp("9811300030", "Bela Roy", "bela-pass");
        signUp("9811300031", "Chand Mehta", "chand-pass");
        sendRequest(home(), "+919811300030", R.id.closeBox);
        TagsActivity bela = signIn("9811300030", "bela-pass");
        accept(bela, "Chand Mehta");
        click(fromDrawer(bela, "Profile", ShowMyProfileFragment.class), R.id.seeAllConnection);
        RecyclerView all = view(shownAs(bela, MyConnectionProfileFragment.class), R.id.myNetworkRecyclerView);
        waitUntil(() -> all.getAdapter() != null && row(all, R.id.userName, "Chand Mehta") != null);
        unfriendEndedElsewhere(bela, all, "+919811300031", "Chand Mehta");
    }

    @Test
    public void theirConnectionsAndRelationType() throws Exception {
        // Uday is connected to Veda and Yash, and Veda to Yash.
        signUp("9811300023", "Uday Shetty", "uday-pass");
        signUp("9811300027", "Yash Gupta", "yash-pass");
        sendRequest(home(), "+919811300023", R.id.familyBox);
        signUp("9811300024", "Veda Rao", "veda-pass");
        TagsActivity asks = home();
        sendRequest(asks, "+919811300023", R.id.closeBox);
        sendRequest(asks, "+919811300027", R.id.familyBox);
        TagsActivity uday = signIn("9811300023", "uday-pass");
        accept(uday, "Veda Rao");
        accept(uday, "Yash Gupta");
        waitUntil(() -> "Close".equals(ConnectionsArea.relation(server, "+919811300023", "+919811300024")));
        accept(signIn("9811300027", "yash-pass"), "Veda Rao");

        TagsActivity veda = signIn("9811300024", "veda-pass");
        requests(veda);
        click(shown(veda), R.id.myConnectionsBox);
        RecyclerView mine = view(inFrame(veda, MyConnectionFragment.class), R.id.myNetworkRecyclerView);
        waitUntil(() -> mine.getAdapter() != null && row(mine, R.id.userName, "Uday Shetty") != null);
        row(mine, R.id.userName, "Uday Shetty").performClick();
        NewOtherUserDetailsFragment profile = shownAs(veda, NewOtherUserDetailsFragment.class);
        waitUntil(() -> "2 Connections".equals(((TextView) inPublic(profile, R.id.totalConnection)).getText().toString()));
        assertEquals("3 Interests (3 Mutual Interests)", ((TextView) inPublic(profile, R.id.totalInterest)).getText().toString());
        assertEquals("3 Mutual", ((TextView) inPublic(profile, R.id.mutualInterest)).getText().toString());
        inPublic(profile, R.id.connectionTypeBox).performClick();
        waitUntil(() -> popupWith(R.id.likemindedBox) != null);
        View types = popupWith(R.id.likemindedBox).getContentView();
        assertEquals("Close", ((TextView) ((ViewGroup) types.findViewById(R.id.closeBox)).getChildAt(0)).getText().toString());
        assertEquals("Family", ((TextView) ((ViewGroup) types.findViewById(R.id.familyBox)).getChildAt(0)).getText().toString());
        types.findViewById(R.id.likemindedBox).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn2) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
        waitUntil(() -> "Likeminded".equals(ConnectionsArea.relation(server, "+919811300023", "+919811300024")));
        waitUntil(() -> "Connection status changed".equals(ShadowToast.getTextOfLatestToast()));

        inPublic(profile, R.id.seeAllConnection).performClick();
        RecyclerView theirs = view(shownAs(veda, OtherUserAllConnectionFragment.class), R.id.connectionList);
        waitUntil(() -> theirs.getAdapter() != null && row(theirs, R.id.userName, "Veda Rao") != null);
        OtherUserAllConnectionFragment all = shownAs(veda, OtherUserAllConnectionFragment.class);
        assertFalse(view(all, R.id.progressBar).isShown() || view(all, R.id.noDataFound).isShown());
        assertNotNull(FeedTest.shownText(view(all, R.id.mutualBtn), "Mutual connections"));
        assertNull(FeedTest.shownText(all.requireView(), "Mutual"));
        // Yash, Veda's own connection, has Chat there and among the mutual connections
        chatNotConnect(theirs, "Yash Gupta");
        click(all, R.id.mutualBtn);
        RecyclerView mutual = view(shownAs(veda, OtherUserMutualConnectionFragment.class), R.id.connectionList);
        chatNotConnect(mutual, "Yash Gupta");
        veda.onBackPressed();
        // Back on the profile its rows are drawn, and their counts fetched, before the refreshed
        // list comes in, as on a phone; they show their counts then, not the spinner.
        veda.onBackPressed();
        RecyclerView rows = drawnBeforeTheReplies(veda);
        waitUntil(() -> laidOut(rows).getChildCount() > 0 && seen(rows.getChildAt(0).findViewById(R.id.userMutualConnection))
                && !rows.getChildAt(0).findViewById(R.id.loadingView).isShown());
        // back through the profile: the Connections screen is on the My connections tab it left
        veda.onBackPressed();
        shownAs(veda, InviteFragment.class);
        assertTrue(shown(veda).getChildFragmentManager().findFragmentById(R.id.frameLayout) instanceof MyConnectionFragment);

        // Home from the top bar pops the Connections screen with its tabs, which keep to its own
        // frame; the screen opens again with them.
        assertTrue(veda.findViewById(R.id.tagsTitle).isShown());
        veda.findViewById(R.id.tagsTitle).performClick();
        shownAs(veda, HomeFragment.class);
        click(requests(veda).getParentFragment(), R.id.lykfavoriteBox);
        inFrame(veda, LykFavouriteFragment.class);
    }

    @Test
    public void suggestedPersonGetsARequest() throws Exception {
        signUp("9811300009", "Indu Nair", "indu-pass");
        signUp("9811300010", "Jai Kapoor", "jai-pass");
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabConnections).performClick();
        RecyclerView suggestions = view(shownAs(tags, InviteFragment.class), R.id.suggestions);
        waitUntil(() -> suggestion(suggestions, "Indu Nair") != null);
        View row = suggestion(suggestions, "Indu Nair");
        assertEquals("3 Mutual Interests", ((TextView) row.findViewById(R.id.userMutualInterest)).getText().toString());

        row.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.closeBox) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.closeBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> ConnectionsArea.requestsFrom(server, "+919811300010").length() == 1);
        JSONObject sent = ConnectionsArea.requestsFrom(server, "+919811300010").getJSONObject(0);
        assertEquals("+919811300009", sent.getString("to"));
        assertEquals(2, sent.getInt("relationCode"));
        // The confirmation says what happened, beside its cross.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.icCross) != null);
        View cross = ShadowDialog.getLatestDialog().findViewById(R.id.icCross);
        TextView said = (TextView) ((ViewGroup) cross.getParent()).getChildAt(1);
        assertEquals(tags.getString(R.string.conn_request_sent), said.getText().toString());
        assertTrue(seen(cross) && seen(said));
        // The card of the asked person goes from the carousel.
        waitUntil(() -> suggestion(suggestions, "Indu Nair") == null);
    }

    @Test
    public void addressBookUsersAreFavourites() throws Exception {
        signUp("9811300019", "Tara Singh", "tara-pass");
        signUp("9811300020", "Uma Das", "uma-pass");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabConnections).performClick();
        waitUntil(() -> shadowOf(app()).peekNextStartedService() != null);
        Intent sync = shadowOf(app()).getNextStartedService();
        assertEquals(SyncContacts.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(SyncContacts.class, sync).create().startCommand(0, 1);
        waitUntil(() -> ConnectionsArea.contactsOf(server, "+919811300020") == 1);

        shown(tags).requireView().findViewById(R.id.lykfavoriteBox).performClick();
        RecyclerView favourites = view(inFrame(tags, LykFavouriteFragment.class), R.id.contacts);
        waitUntil(() -> row(favourites, R.id.userName, "Tara Singh") != null);
    }

    @Test
    public void aTickedContactStaysWithItsContactWhenTheListIsFiltered() throws Exception {
        signUp("9811300041", "Yara Sen", "yara-pass");
        Robolectric.setupContentProvider(TwoContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabConnections).performClick();
        click(shownAs(tags, InviteFragment.class), R.id.inviteBox);
        click(shownAs(tags, InviteOptionsFragment.class), R.id.inviteAddressBookBox);
        InviteAddressBookFragment book = shownAs(tags, InviteAddressBookFragment.class);
        RecyclerView contacts = view(book, R.id.contactListView);
        waitUntil(() -> contacts.getAdapter() != null && row(contacts, R.id.userName, "Uma") != null);
        ((CheckBox) row(contacts, R.id.userName, "Tara").findViewById(R.id.selectContact)).setChecked(true);

        // Uma now takes the first row, where Tara's tick was
        type(book, R.id.search, "uma");
        waitUntil(() -> row(contacts, R.id.userName, "Uma") != null);
        assertFalse(((CheckBox) row(contacts, R.id.userName, "Uma").findViewById(R.id.selectContact)).isChecked());
        type(book, R.id.search, "");
        waitUntil(() -> row(contacts, R.id.userName, "Tara") != null);
        assertTrue(((CheckBox) row(contacts, R.id.userName, "Tara").findViewById(R.id.selectContact)).isChecked());
    }

    @Test
    public void inviteOptionsSuggestAndEmail() throws Exception {
        signUp("9811300021", "Vani Iyer", "vani-pass");
        signUp("9811300022", "Wasim Raja", "wasim-pass");
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabConnections).performClick();
        click(shownAs(tags, InviteFragment.class), R.id.inviteBox);
        InviteOptionsFragment options = shownAs(tags, InviteOptionsFragment.class);
        RecyclerView people = view(options, R.id.inviteSuggestions);
        waitUntil(() -> people.getAdapter() != null && row(people, R.id.userName, "Vani Iyer") != null);
        row(people, R.id.userName, "Vani Iyer").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.familyBox) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.familyBox).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> ConnectionsArea.requestsFrom(server, "+919811300022").length() == 1);
        assertEquals(1, ConnectionsArea.requestsFrom(server, "+919811300022").getJSONObject(0).getInt("relationCode"));

        click(options, R.id.inviteEmailBox);
        InviteEmailFragment email = shownAs(tags, InviteEmailFragment.class);
        click(email, R.id.sendEmailBtn);
        assertEquals("Please enter your email id", text(email, R.id.errorFromEmail));
        type(email, R.id.fromEmail, "wasim@example.com");
        type(email, R.id.email, "asha@example.com,ben@example.com");
        type(email, R.id.sharedText, "Join me here");
        click(email, R.id.sendEmailBtn);
        waitUntil(() -> ConnectionsArea.invitesFrom(server, "+919811300022").length() == 1);
        JSONObject invite = ConnectionsArea.invitesFrom(server, "+919811300022").getJSONObject(0);
        assertEquals("email", invite.getString("type"));
        assertEquals(2, invite.getJSONArray("to").length());
        waitUntil(() -> "Invitation email sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myReferralsFromTheDrawer() throws Exception {
        signUp("9811300025", "Wren Das", "wren-pass");
        TagsActivity tags = home();
        MyReferralFragment referrals = fromDrawer(tags, "My Referral", MyReferralFragment.class);
        // Resumed, the screen has shown the loader and asked for the list; the reply hides it and,
        // with no one referred, shows the empty box. An earlier screen's reply may hide the loader first.
        waitUntil(() -> referrals.isResumed() && view(referrals, R.id.noDataFoundBox).getVisibility() == View.VISIBLE
                && tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
    }

    @Test
    public void inviteFromTheAddressBook() throws Exception {
        signUp("9811300026", "Xena Paul", "xena-pass");
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ComponentName messages = new ComponentName("com.example.sms", "com.example.sms.Compose");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(messages);
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(messages, smsto);
        TagsActivity tags = home();
        tags.findViewById(R.id.tagsTabConnections).performClick();
        click(shownAs(tags, InviteFragment.class), R.id.inviteBox);
        click(shownAs(tags, InviteOptionsFragment.class), R.id.inviteAddressBookBox);
        InviteAddressBookFragment book = shownAs(tags, InviteAddressBookFragment.class);
        RecyclerView contacts = view(book, R.id.contactListView);
        waitUntil(() -> contacts.getAdapter() != null && row(contacts, R.id.userName, "Tara") != null);
        ((CheckBox) row(contacts, R.id.userName, "Tara").findViewById(R.id.selectContact)).setChecked(true);
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier screens' intents
        }
        click(book, R.id.inviteSelectedBtn);

        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+919811300019", sms.getData().toString());
        waitUntil(() -> ConnectionsArea.invitesFrom(server, "+919811300026").length() == 1);
        JSONObject invite = ConnectionsArea.invitesFrom(server, "+919811300026").getJSONObject(0);
        assertEquals("addressBook", invite.getString("type"));
        assertEquals("+919811300019", invite.getJSONArray("to").getString(0));
    }

    /** An address book of two numbers: Tara, then Uma. */
    public static class TwoContacts extends AddressBook {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (projection == null || !uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                return super.query(uri, projection, selection, args, sortOrder);
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][]{{"Tara", "+91 98113 00019"}, {"Uma", "+91 98113 00020"}}) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? contact[0]
                            : projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1] : null;
                }
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /** The phone's address book: one contact, Tara, with the number she signed up with. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Map<String, Object> row = new HashMap<>();
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                row.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "1");
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "+91 98113 00019");
                row.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Tara");
                row.put(ContactsContract.CommonDataKinds.Phone.PHOTO_URI, null);
            } else if (!uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString())) {
                row.put(ContactsContract.Contacts._ID, "1");
                row.put(ContactsContract.Contacts.HAS_PHONE_NUMBER, "1");
                row.put(ContactsContract.Contacts.DISPLAY_NAME, "Tara");
            }
            String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(row.isEmpty() && projection == null
                    ? new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DATA} : columns);
            if (!row.isEmpty()) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ helpers

    /** The endless suggestions carousel's card of this name, scrolled to; or null. */
    private static View suggestion(RecyclerView list, String name) {
        for (int i = 0; list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && i < 200; i++) {
            list.scrollToPosition(Integer.MAX_VALUE / 2 + i);
            laidOut(list);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView shown = list.getChildAt(c).findViewById(R.id.userName);
                if (shown != null && name.equals(shown.getText().toString())) {
                    return list.getChildAt(c);
                }
            }
        }
        return null;
    }

    /** From the other user's profile: the request dialog, that type, Add. */
    private static void sendRequest(TagsActivity tags, String phone, int type) throws Exception {
        NewOtherUserDetailsFragment profile = profileOf(tags, phone);
        Dialog dialog = requestDialog(profile);
        assertTrue(seen(dialog.findViewById(type)));
        dialog.findViewById(type).performClick();
        dialog.findViewById(R.id.addConnection).performClick();
        waitUntil(() -> inPublic(profile, R.id.addConnectionBox).getVisibility() == View.GONE);
    }

    /**
     * The signed-in user's other device ends the relation with the account of this phone number;
     * then Unfriend on its row in list, still shown, gets success "0": no toast says it was
     * removed, and the row stays.
     */
    private static void unfriendEndedElsewhere(TagsActivity tags, RecyclerView list, String phone, String name) throws Exception {
        GlobalDataService data = GlobalDataService.getInstance();
        JSONObject ended = post("api/LYKUser/removeFamilyRelation",
                new JSONObject().put("relativeId", data.encUserId(server.user(phone).getString("userId"))), data.getAuthToken(), data.getEncUserId());
        assertEquals("1", ended.getString("success"));

        View loader = tags.findViewById(R.id.tagsLoader);
        waitUntil(() -> loader.getVisibility() == View.GONE);
        row(list, R.id.userName, name).findViewById(R.id.moreBtn).performClick();
        waitUntil(() -> popupWith(R.id.unfriendBtn) != null);
        popupWith(R.id.unfriendBtn).getContentView().findViewById(R.id.unfriendBtn).performClick();
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitUntil(() -> loader.getVisibility() == View.GONE);
        assertNotEquals("Connection removed", ShadowToast.getTextOfLatestToast());
        assertNotNull(row(list, R.id.userName, name));
    }

    /** The profile of the account of this phone number, opened the way the app's lists open it. */
    private static NewOtherUserDetailsFragment profileOf(TagsActivity tags, String phone) throws Exception {
        TagsActivity.showUserDetails(server.user(phone).getString("userId"));
        NewOtherUserDetailsFragment profile = shownAs(tags, NewOtherUserDetailsFragment.class);
        String name = server.user(phone).getString("firstName");
        waitUntil(() -> name.equals(((TextView) inPublic(profile, R.id.userName)).getText().toString()));
        assertTrue(shownIn(profile, R.id.addConnectionBox));
        assertFalse(seen(inPublic(profile, R.id.connectionPendingBox)) || seen(inPublic(profile, R.id.reportItem)));
        return profile;
    }

    private static Dialog requestDialog(NewOtherUserDetailsFragment profile) throws Exception {
        inPublic(profile, R.id.addConnectionBtn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.addConnection) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Accepts the request of this name on the connections tab's received requests. */
    private static void accept(TagsActivity tags, String name) throws Exception {
        RecyclerView received = view(requests(tags), R.id.receivedRequests);
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, name) != null);
        row(received, R.id.familyMemberNameTextView, name).findViewById(R.id.acceptButton).performClick();
        waitUntil(() -> row(received, R.id.familyMemberNameTextView, name) == null);
    }

    /**
     * The row of this name in another user's connections offers Chat, not "Make connection"; the
     * list is laid out in its window again after row's tall layout.
     */
    private static void chatNotConnect(RecyclerView list, String name) throws Exception {
        waitUntil(() -> list.getAdapter() != null && row(list, R.id.userName, name) != null);
        View row = row(list, R.id.userName, name);
        list.requestLayout();
        waitUntil(() -> !list.isLayoutRequested() && seen(row.findViewById(R.id.chatBox)));
        assertFalse(row.findViewById(R.id.connectBox).isShown());
    }

    /**
     * The profile's connection rows as the screen comes back: drawn (each row's count fetched in
     * the background) right after the profile's details arrive, before the replies behind them.
     */
    private static RecyclerView drawnBeforeTheReplies(TagsActivity tags) throws Exception {
        long deadline = System.currentTimeMillis() + 30000;
        while (!(shown(tags) instanceof NewOtherUserDetailsFragment && shown(tags).getView() != null
                && ((RecyclerView) inPublic(shown(tags), R.id.connectionList)).getAdapter() != null
                && ((RecyclerView) inPublic(shown(tags), R.id.connectionList)).getAdapter().getItemCount() > 0)) {
            assertTrue(System.currentTimeMillis() < deadline);
            // one task at a time: no reply behind the details' is handled yet
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        RecyclerView rows = laidOut((RecyclerView) inPublic(shown(tags), R.id.connectionList));
        // the rows' count fetches, queued behind the app's other background tasks, are done
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        fetched.await();
        return rows;
    }

    /** The connections tab: its requests page, which it opens on. */
    private static MyRequestFragment requests(TagsActivity tags) throws Exception {
        tags.findViewById(R.id.tagsTabConnections).performClick();
        return inFrame(tags, MyRequestFragment.class);
    }

    /** The names the connections tab's "My connections" page lists. */
    private static String connections(TagsActivity tags) throws Exception {
        requests(tags);
        shown(tags).requireView().findViewById(R.id.myConnectionsBox).performClick();
        RecyclerView list = view(inFrame(tags, MyConnectionFragment.class), R.id.myNetworkRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        waitUntil(() -> seen(view(inFrame(tags, MyConnectionFragment.class), R.id.search)));
        StringBuilder names = new StringBuilder();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.userName)).getText()).append('\n');
        }
        return names.toString();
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

    /** What a user sees: shown, with a size, inside the window. */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
    }

    private static View inPublic(Fragment profile, int id) {
        return profile.requireView().findViewById(R.id.publicUserView).findViewById(id);
    }

    private static boolean shownIn(Fragment profile, int id) {
        return inPublic(profile, id).getVisibility() == View.VISIBLE;
    }

    private static <T extends Fragment> T inFrame(TagsActivity tags, Class<T> page) throws Exception {
        waitUntil(() -> page.isInstance(shown(tags).getChildFragmentManager().findFragmentById(R.id.frameLayout))
                && shown(tags).getChildFragmentManager().findFragmentById(R.id.frameLayout).getView() != null);
        return page.cast(shown(tags).getChildFragmentManager().findFragmentById(R.id.frameLayout));
    }

    /** The laid-out row whose text view shows this, or null. */
    private static View row(RecyclerView list, int id, String text) {
        laidOut(list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView name = holder == null ? null : holder.itemView.findViewById(id);
            if (name != null && text.equals(name.getText().toString())) {
                return holder.itemView;
            }
        }
        return null;
    }
}
