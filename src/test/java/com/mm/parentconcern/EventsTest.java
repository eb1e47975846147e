package com.mm.parentconcern;

import static com.mm.parentconcern.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.CreateEventFragment;
import com.mm.parentconcern.fragment.CreateMyEventDetailsFragment;
import com.mm.parentconcern.fragment.EditEventFragment;
import com.mm.parentconcern.fragment.EventShareFragment;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.EventPostDetailsFragment;
import com.mm.parentconcern.fragment.NotificationListFragment;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.fragment.EditMyEventDetailsFragment;
import com.mm.parentconcern.fragment.GoingUserListFragment;
import com.mm.parentconcern.fragment.MyEventsDetailsFragment;
import com.mm.parentconcern.fragment.MyEventsFragment;
import com.mm.parentconcern.fragment.MyOrganizerLandingFragment;
import com.mm.parentconcern.fragment.OtherEventsDetailsFragment;
import com.mm.parentconcern.fragment.OtherEventsFragment;
import com.mm.parentconcern.fragment.OrganizerLandingFragment;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Locale;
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

/** Creating, editing, deleting and answering events, through TagsActivity's Event Calendar screens. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static StandInServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = StandInServer.start(StandInServer.PORT);
    }

    @Test
    public void createdEventShowsInMyEvents() throws Exception {
        signUp("9876500201", "Asha Rao", "asha-pass");
        TagsActivity tags = home();
        MyOrganizerLandingFragment organizer = createEvent(tags, "Sports day");

        assertEquals(1, server.eventsOf("+919876500201").length());
        JSONObject sent = server.eventsOf("+919876500201").getJSONObject(0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        assertEquals(today, sent.getString("eventStartDate"));
        assertEquals("1", sent.getString("selectedType"));
        RecyclerView list = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        waitUntil(() -> row(list, "Sports day") != null);
        assertEquals("School ground", ((TextView) row(list, "Sports day").findViewById(R.id.eventPlace)).getText().toString());
        assertTrue(shown(tags) == organizer);
    }

    @Test
    public void createEventNeedsNameDatesAndTimes() throws Exception {
        signUp("9876500202", "Bela Roy", "bela-pass");
        TagsActivity tags = home();
        click(fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class), R.id.createEventBtn);
        CreateEventFragment create = shownAs(tags, CreateEventFragment.class);
        type(create, R.id.eventLocation, "Town hall");
        click(create, R.id.nextBtn);
        String required = tags.getString(R.string.event_field_required);
        assertEquals(required, String.valueOf(((TextView) view(create, R.id.eventName)).getError()));
        assertEquals(required, String.valueOf(((TextView) view(create, R.id.startDate)).getError()));
        assertEquals(required, String.valueOf(((TextView) view(create, R.id.endTime)).getError()));

        type(create, R.id.eventName, "Bake sale");
        pick(create, R.id.startDate);
        pick(create, R.id.endDate);
        pick(create, R.id.startTime);
        // a field its picker filled loses its error at once
        assertNull(((TextView) view(create, R.id.startDate)).getError());
        assertNull(((TextView) view(create, R.id.startTime)).getError());
        click(create, R.id.nextBtn);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(tags) instanceof CreateEventFragment);
        assertEquals(0, server.eventsOf("+919876500202").length());
    }

    @Test
    public void answerAnotherUsersEvent() throws Exception {
        signUp("9876500203", "Chitra Nair", "chitra-pass");
        createEvent(home(), "Picnic at the lake", 0, true);
        int eventId = server.eventsOf("+919876500203").getJSONObject(0).getInt("eventId");

        signUp("9876500204", "Dev Menon", "dev-pass");
        TagsActivity tags = home();
        MyOrganizerLandingFragment organizer = fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class);
        click(organizer, R.id.otherEventsBtn);
        RecyclerView list = view(frame(tags, OtherEventsFragment.class), R.id.otherEventsRv);
        waitUntil(() -> row(list, "Picnic at the lake") != null);
        assertEquals("11:59 PM", ((TextView) row(list, "Picnic at the lake").findViewById(R.id.eventEndTime)).getText().toString());
        row(list, "Picnic at the lake").findViewById(R.id.body).performClick();
        OtherEventsDetailsFragment details = shownAs(tags, OtherEventsDetailsFragment.class);
        waitUntil(() -> "Hosted by Chitra Nair".equals(text(details, R.id.hostName)));
        // its picture is served where the screen loads it
        String picture = tags.getString(R.string.image_base_url) + server.eventsOf("+919876500203").getJSONObject(0).getString("imageUrl");
        try (java.io.InputStream served = new java.net.URL(picture).openStream()) {
            assertTrue(served.readAllBytes().length > 0);
        }
        assertEquals("Not going", text(details, R.id.goingText));

        click(details, R.id.goingBtn);
        assertEquals(View.VISIBLE, view(details, R.id.goingPopup).getVisibility());
        click(details, R.id.maybeTv);
        waitUntil(() -> "maybe".equals(server.answer("+919876500204", eventId)));
        waitUntil(() -> "Maybe".equals(text(details, R.id.goingText)));

        click(details, R.id.goingBtn);
        click(details, R.id.goingTv);
        waitUntil(() -> "Going".equals(text(details, R.id.goingText)));
        assertEquals("going", server.answer("+919876500204", eventId));
    }


    @Test
    public void editMyEventFromItsCard() throws Exception {
        signUp("9811500011", "Kavya Shah", "kavya-pass");
        TagsActivity tags = home();
        createEvent(tags, "Book fair");
        RecyclerView list = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        View card = settledRow(list, "Book fair");
        ((SwipeRevealLayout) card.findViewById(R.id.swipe)).open(false);
        card.findViewById(R.id.editBox).performClick();

        EditEventFragment edit = shownAs(tags, EditEventFragment.class);
        assertEquals(tags.getString(R.string.event_edit_title), text(edit, R.id.screenTitle));
        assertEquals("Book fair", text(edit, R.id.eventName));
        assertEquals("School ground", text(edit, R.id.eventLocation));
        type(edit, R.id.eventName, "Book and toy fair");
        click(edit, R.id.nextBtn);
        EditMyEventDetailsFragment details = shownAs(tags, EditMyEventDetailsFragment.class);
        assertEquals("Book and toy fair", text(details, R.id.eventName));
        click(details, R.id.createEventBtn);

        waitUntil(() -> "Book and toy fair".equals(server.eventsOf("+919811500011").getJSONObject(0).getString("eventSubject")));
        assertEquals("School ground", server.eventsOf("+919811500011").getJSONObject(0).getString("eventLocation"));
        shownAs(tags, MyOrganizerLandingFragment.class);
        RecyclerView updated = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        waitUntil(() -> row(updated, "Book and toy fair") != null);
    }

    @Test
    public void deleteMyEventFromItsCard() throws Exception {
        signUp("9811500012", "Lata Bhat", "lata-pass");
        TagsActivity tags = home();
        createEvent(tags, "Quiz night");
        RecyclerView list = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        View card = settledRow(list, "Quiz night");
        ((SwipeRevealLayout) card.findViewById(R.id.swipe)).open(false);
        card.findViewById(R.id.deleteBox).performClick();

        waitUntil(() -> server.eventsOf("+919811500012").length() == 0);
        waitUntil(() -> row(list, "Quiz night") == null);
        assertEquals("Event Deleted Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }


    @Test
    public void markInterestedInAndReportAnotherUsersEvent() throws Exception {
        signUp("9811500015", "Meera Das", "meera-pass");
        createEvent(home(), "Craft fair");
        int eventId = server.eventsOf("+919811500015").getJSONObject(0).getInt("eventId");

        signUp("9811500016", "Neel Roy", "neel-pass");
        TagsActivity tags = home();
        OtherEventsDetailsFragment details = otherEvent(tags, "Craft fair");
        click(details, R.id.interestedBtn);
        assertEquals(View.VISIBLE, view(details, R.id.interestPopup).getVisibility());
        click(details, R.id.interestTv);
        waitUntil(() -> "Interested".equals(text(details, R.id.interestText)));
        assertTrue(NotificationsArea.interested(server, "+919811500016", eventId));

        click(details, R.id.moreBtn);
        click(details, R.id.reportEventBtn);
        waitUntil(() -> "Report submitted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, tags.findViewById(R.id.tagsLoader).getVisibility());
    }

    @Test
    public void goingListShowsThoseWhoAnsweredGoing() throws Exception {
        signUp("9811500017", "Ojas Iyer", "ojas-pass");
        createEvent(home(), "Sports meet");

        signUp("9811500018", "Pooja Sen", "pooja-pass");
        TagsActivity tags = home();
        OtherEventsDetailsFragment details = otherEvent(tags, "Sports meet");
        click(details, R.id.goingBtn);
        click(details, R.id.goingTv);
        waitUntil(() -> "Going".equals(text(details, R.id.goingText)));

        OtherEventsDetailsFragment again = otherEvent(tags, "Sports meet");
        waitUntil(() -> "is going".equals(text(again, R.id.extraFriendCount)));
        assertEquals(View.VISIBLE, view(again, R.id.friendBox).getVisibility());
        click(again, R.id.extraFriendCount);
        GoingUserListFragment going = shownAs(tags, GoingUserListFragment.class);
        RecyclerView list = view(going, R.id.attendingRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("You", ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.userName)).getText().toString());
    }


    @Test
    public void openMyEventAndDeleteItFromItsDetails() throws Exception {
        signUp("9811500019", "Ravi Kumar", "ravi-pass");
        TagsActivity tags = home();
        createEvent(tags, "Music class");
        RecyclerView list = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        settledRow(list, "Music class").findViewById(R.id.body).performClick();

        MyEventsDetailsFragment details = shownAs(tags, MyEventsDetailsFragment.class);
        waitUntil(() -> "Music class".equals(text(details, R.id.eventName)));
        click(details, R.id.moreBtn);
        click(details, R.id.deleteEventBtn);
        waitUntil(() -> server.eventsOf("+919811500019").length() == 0);
        shownAs(tags, MyOrganizerLandingFragment.class);
        assertEquals("Event Deleted Successfully.", ShadowToast.getTextOfLatestToast());
    }


    @Test
    public void allMyEventsFromTheFilter() throws Exception {
        signUp("9811500020", "Sara Ali", "sara-pass");
        TagsActivity tags = home();
        createEvent(tags, "Chess club", 2);
        MyOrganizerLandingFragment organizer = createEvent(tags, "Art class", 1);
        MyEventsFragment day = frame(tags, MyEventsFragment.class);
        // the day's lists have landed before the filter is used
        settled(view(day, R.id.recyclerView), () -> view(day, R.id.noDataFoundBox).getVisibility() == View.VISIBLE);
        assertNull(row(view(day, R.id.recyclerView), "Chess club"));
        click(organizer, R.id.filterBtn);
        assertEquals(View.VISIBLE, view(organizer, R.id.myEventPopup).getVisibility());
        click(organizer, R.id.myAllEventsBtn);
        RecyclerView list = view(frame(tags, MyEventsFragment.class), R.id.recyclerView);
        waitUntil(() -> row(list, "Chess club") != null && row(list, "Art class") != null);
        assertEquals(View.GONE, view(organizer, R.id.myEventPopup).getVisibility());
        // The end of the list asks for the page after the last event: none, so each shows once.
        settledRow(list, "Art class");
        assertEquals(2, list.getAdapter().getItemCount());
    }


    @Test
    public void answerNotifiesTheHostWhoseTapOpensTheEvent() throws Exception {
        signUp("9811500021", "Tara Nair", "tara-pass");
        createEvent(home(), "Science fair");

        signUp("9811500022", "Uma Pillai", "uma-pass");
        TagsActivity uma = home();
        OtherEventsDetailsFragment details = otherEvent(uma, "Science fair");
        click(details, R.id.goingBtn);
        click(details, R.id.goingTv);
        waitUntil(() -> "Going".equals(text(details, R.id.goingText)));

        TagsActivity tara = signIn("9811500021", "tara-pass");
        waitUntil(() -> "1".equals(tara.notifCountIcon.getText().toString()));
        tara.findViewById(R.id.tagsTabNotifications).performClick();
        RecyclerView list = view(shownAs(tara, NotificationListFragment.class), R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = laidOut(list).getChildAt(0);
        assertEquals("Uma Pillai is going to Science fair", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.body).performClick();

        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals("eventDetails", open.getStringExtra("tabToOpen"));
        TagsActivity opened = Robolectric.buildActivity(TagsActivity.class, open).setup().get();
        EventPostDetailsFragment event = shownAs(opened, EventPostDetailsFragment.class);
        waitUntil(() -> "Science fair".equals(text(event, R.id.eventName)));
        waitUntil(() -> opened.notifCountIcon.getVisibility() == View.GONE);
    }


    @Test
    public void privateEventInvitesThePickedConnection() throws Exception {
        signUp("9811500023", "Vani Rao", "vani-pass");
        signUp("9811500024", "Webb Das", "webb-pass");
        sendRequest(home(), "+919811500023");
        TagsActivity vani = signIn("9811500023", "vani-pass");
        vani.findViewById(R.id.tagsTabNotifications).performClick();
        RecyclerView requests = view(shownAs(vani, NotificationListFragment.class), R.id.recyclerView);
        waitUntil(() -> requests.getAdapter() != null && requests.getAdapter().getItemCount() == 1);
        laidOut(requests).getChildAt(0).findViewById(R.id.acceptBox).performClick();
        waitUntil(() -> requests.getAdapter().getItemCount() == 0);

        CreateMyEventDetailsFragment details = eventDetailsOf(vani, "Family lunch");
        click(details, R.id.privateEventBox);
        EventShareFragment invite = shownAs(vani, EventShareFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView connections = view(invite, R.id.listMembers);
        waitUntil(() -> connections.getAdapter() != null && connections.getAdapter().getItemCount() == 1);
        View webb = laidOut(connections).getChildAt(0);
        assertEquals("Webb Das", ((TextView) webb.findViewById(R.id.familyMemberNameTextView)).getText().toString());
        webb.findViewById(R.id.shareMemberCheckBox).performClick();
        click(invite, R.id.shareButton);
        assertTrue(((android.widget.CompoundButton) view(shownAs(vani, CreateMyEventDetailsFragment.class), R.id.privateEvent)).isChecked());
        click(details, R.id.createEventBtn);
        waitUntil(() -> server.eventsOf("+919811500023").length() == 1);
        assertEquals("3", server.eventsOf("+919811500023").getJSONObject(0).getString("selectedType"));

        TagsActivity webbTags = signIn("9811500024", "webb-pass");
        webbTags.findViewById(R.id.tagsTabNotifications).performClick();
        RecyclerView list = view(shownAs(webbTags, NotificationListFragment.class), R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Vani Rao invited you to Family lunch",
                ((TextView) laidOut(list).getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void coHostSearchFindsAConnectionTypedWithCapitals() throws Exception {
        signUp("9811500043", "Xavi Roy", "xavi-pass");
        signUp("9811500044", "Yamini Das", "yamini-pass");
        String xavi = server.user("+919811500043").getString("userId");
        String yamini = server.user("+919811500044").getString("userId");
        GroupsTest.send(home(), "LYKUser/inviteUserNew", new JSONObject().put("relativeId", GroupsTest.enc(xavi))
                .put("relationCode", 2).put("closeType", 1));
        TagsActivity tags = signIn("9811500043", "xavi-pass");
        GroupsTest.send(tags, "LYKUser/acceptRelationRequest", new JSONObject().put("relativeId", GroupsTest.enc(yamini)).put("accept", "1"));
        click(fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class), R.id.createEventBtn);
        CreateEventFragment create = shownAs(tags, CreateEventFragment.class);
        RecyclerView coHosts = view(create, R.id.coHostRecyclerView);
        waitUntil(() -> coHosts.getAdapter() != null && coHosts.getAdapter().getItemCount() == 1);
        type(create, R.id.coHostSearch, "Ya");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, coHosts.getAdapter().getItemCount());
    }

    @Test
    public void organizerBackArrowShowsTheMonthBefore() throws Exception {
        signUp("9876500230", "Ira Sen", "ira-pass");
        TagsActivity tags = home();
        tags.pushFragments(new OrganizerLandingFragment(), false, true, null);
        OrganizerLandingFragment organizer = shownAs(tags, OrganizerLandingFragment.class);
        SimpleDateFormat month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
        assertEquals(month.format(new Date()), text(organizer, R.id.monthNameView));
        click(organizer, R.id.decreasebtn);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.MONTH, -1);
        // the first tap already steps back a month
        assertEquals(month.format(before.getTime()), text(organizer, R.id.monthNameView));
    }

    // ------------------------------------------------------------------ helpers

    /** From the drawer's Event Calendar: create button, the event's fields, Next, then Create. */
    private static MyOrganizerLandingFragment createEvent(TagsActivity tags, String name) throws Exception {
        return createEvent(tags, name, 0);
    }

    /** As createEvent(tags, name), on the day this many days from today. */
    private static MyOrganizerLandingFragment createEvent(TagsActivity tags, String name, int daysAhead) throws Exception {
        return createEvent(tags, name, daysAhead, false);
    }

    /** As createEvent(tags, name, daysAhead), with a picture from the gallery where asked. */
    private static MyOrganizerLandingFragment createEvent(TagsActivity tags, String name, int daysAhead, boolean picture) throws Exception {
        click(fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class), R.id.createEventBtn);
        CreateEventFragment create = shownAs(tags, CreateEventFragment.class);
        if (picture) {
            click(create, R.id.addImageBtn);
            Intent pick = shadowOf(tags).getNextStartedActivityForResult().intent;
            Uri uri = Uri.fromFile(new java.io.File("stubs/start/red.jpg").getAbsoluteFile());
            shadowOf(tags).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(uri));
            waitUntil(() -> tags.findViewById(R.id.tagsLoader).getVisibility() == View.GONE);
        }
        type(create, R.id.eventName, name);
        type(create, R.id.eventLocation, "School ground");
        pickDay(create, R.id.startDate, daysAhead);
        pickDay(create, R.id.endDate, daysAhead);
        pick(create, R.id.startTime);
        pickTime(create, R.id.endTime, 23, 59);
        click(create, R.id.nextBtn);
        CreateMyEventDetailsFragment details = shownAs(tags, CreateMyEventDetailsFragment.class);
        assertEquals(name, text(details, R.id.eventName));
        assertTrue(text(details, R.id.hostName).startsWith("Hosted by "));
        click(details, R.id.createEventBtn);
        return shownAs(tags, MyOrganizerLandingFragment.class);
    }

    /** Event Calendar, Other events, then the card of this event: its details. */
    private static OtherEventsDetailsFragment otherEvent(TagsActivity tags, String name) throws Exception {
        MyOrganizerLandingFragment organizer = fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class);
        click(organizer, R.id.otherEventsBtn);
        RecyclerView list = view(frame(tags, OtherEventsFragment.class), R.id.otherEventsRv);
        waitUntil(() -> row(list, name) != null);
        row(list, name).findViewById(R.id.body).performClick();
        OtherEventsDetailsFragment details = shownAs(tags, OtherEventsDetailsFragment.class);
        waitUntil(() -> name.equals(text(details, R.id.eventName)));
        return details;
    }

    /** From the drawer's Event Calendar: create, the event's fields for today, Next: the privacy screen. */
    private static CreateMyEventDetailsFragment eventDetailsOf(TagsActivity tags, String name) throws Exception {
        click(fromDrawer(tags, "Event Calendar", MyOrganizerLandingFragment.class), R.id.createEventBtn);
        CreateEventFragment create = shownAs(tags, CreateEventFragment.class);
        type(create, R.id.eventName, name);
        pick(create, R.id.startDate);
        pick(create, R.id.endDate);
        pick(create, R.id.startTime);
        pick(create, R.id.endTime);
        click(create, R.id.nextBtn);
        return shownAs(tags, CreateMyEventDetailsFragment.class);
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
        // The profile's own requests may show their progress dialog after this one.
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.findViewById(R.id.addConnection) != null ? shown : dialog;
        }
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

    /** Opens the date field's picker, moves it this many days ahead and accepts. */
    private static void pickDay(Fragment fragment, int id, int daysAhead) {
        click(fragment, id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        dialog.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the time field's picker, sets it to this time and accepts. */
    private static void pickTime(Fragment fragment, int id, int hour, int minute) {
        click(fragment, id);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the field's picker and accepts what it offers (now). */
    private static void pick(Fragment fragment, int id) {
        click(fragment, id);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list fragment the organizer shows in its frame. */
    private static <T extends Fragment> T frame(TagsActivity tags, Class<T> list) throws Exception {
        waitUntil(() -> list.isInstance(tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout))
                && tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView() != null);
        return list.cast(tags.getSupportFragmentManager().findFragmentById(R.id.frameLayout));
    }

    /**
     * The card of this event once the list's refreshes have landed (the organizer asks for the
     * day's events more than once): shown, and the list unchanged for half a second.
     */
    private static View settledRow(RecyclerView list, String name) throws Exception {
        settled(list, () -> row(list, name) != null);
        return row(list, name);
    }

    /** Waits until the condition holds and the list's refreshes have landed: unchanged for half a second. */
    private static void settled(RecyclerView list, Condition shown) throws Exception {
        Set<RecyclerView.Adapter<?>> watched = new HashSet<>();
        long[] changedAt = {System.currentTimeMillis()};
        waitUntil(() -> {
            if (list.getAdapter() != null && watched.add(list.getAdapter())) {
                changedAt[0] = System.currentTimeMillis();
                list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        changedAt[0] = System.currentTimeMillis();
                    }
                });
            }
            return shown.met() && System.currentTimeMillis() - changedAt[0] > 500;
        });
    }

    /** The laid-out row of the list whose event name is this, or null. */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView eventName = list.getChildAt(i).findViewById(R.id.eventName);
            if (eventName != null && name.equals(eventName.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
