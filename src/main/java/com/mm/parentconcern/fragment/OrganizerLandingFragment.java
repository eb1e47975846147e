/*
 * Builds the organizer's landing screen: a month calendar whose listed activity days get a pink
 * ring, counters for the selected day's and awaiting events, and two highlight cards, one for an
 * event the user attends and one for an invite. onCreateView binds the views, sends the first
 * server requests through PhpApiRequest, and wires the arrow buttons, calendar listeners and card
 * taps. Each request has its own FetchObjectListener that toggles the loader and writes its result
 * into fields and views. The month listener fills allOrganizerActivityDates, which the day
 * decorator reads; the count listener stores todayEvent and awaitingEvent, which the counter taps
 * check; the highlights listener stores eventAttending and eventInvite, which the share, respond
 * and detail taps use. Every navigation goes through pushFragments onto the back stack.
 */
package com.mm.parentconcern.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends TagsBaseFragment, and the screens it opens through pushFragments must be
 * TagsBaseFragment subclasses too, since they are swapped into the shared R.id.realtabcontent
 * container.
 */
public class OrganizerLandingFragment extends TagsBaseFragment
{

    /**
     * Root view inflated in onCreateView; every findViewById lookup and the custom font pass go
     * through it.
     */
    View mView;
    private MaterialCalendarView calendarView;
    private ImageView increaseBtn, decreaseBtn, eventImage, inviteEventImage, inviteUserImage, userImage;
    private TextView monthNameView, noOfEvent, todayTextView, eventTextView, eventName, eventPlace,
            eventTime, inviteEventGoing, inviteEventDecline, eventGoing, eventDecline,nameHostedBy,inviteEventName,inviteEventPlace,inviteEventDate,
            eventHostedBy,allAttendEvent,viewAllInvited, noOfEventConfirmation;
    /**
     * Read once from GlobalDataService when the view is created. The request methods send nothing
     * while it is null, and the share-button checks and respondEvent read its id and first name.
     */
    private User currentUser;
    private RelativeLayout eventToday,locationBox,inviteLocationBox,awaitEvent, eventGoingBox, eventViewBox,eventAlreadyInvite,invitedEventBox;
    /**
     * Filled only by the highlights response and null until then. Taps that dereference them
     * before that end in a caught exception, with nothing pushed or sent.
     */
    private Event eventInvite,eventAttending;
    private LinearLayout inviteYesBox,inviteNoBox,inviteEventshareBox,attendEventShareBox,newEvent;
    private String currentUserId;
    /**
     * Counts from the last day-count response, kept as ints so the counter taps open a list only
     * when their count is above zero. Both stay 0 until a response parses.
     */
    private int todayEvent,awaitingEvent;
    /**
     * Activity dates for the month shown. For contains to match them they must be in the same
     * yyyy-MM-dd form that shouldDecorate builds. Every month response replaces the list with a
     * fresh one.
     */
    private ArrayList<String> allOrganizerActivityDates;
    /**
     * Built in onCreateView, but attached to the calendar only after a month response has filled
     * allOrganizerActivityDates, which shouldDecorate reads.
     */
    private DayViewDecorator dayViewDecorator;
    /**
     * Last month page reported by monthChangeListener.
     */
    private CalendarDay calendarDay;
    /**
     * These are static, so the month the arrow buttons step through is shared by every instance of
     * this fragment and survives recreating the view. month1 holds the 0-based month shown, as
     * getMonth and CalendarDay.from take it.
     */
    private static int month1, year1, day1;

    private OrganizerLandingFragment organizerLandingFragment;

    /**
     * All view lookups finish before the request methods and listeners run, because their
     * callbacks write into these views. The requests go out before the calendar is set to today;
     * getEventToday takes its date from the device clock rather than the calendar selection, and
     * getEventDetails sends no date.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_organizer_landing, container, false);
        TagsActivity.showHideBar(true);

        calendarView = (MaterialCalendarView) mView.findViewById(R.id.calendarView);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // With no user, currentUserId stays null and the request methods called below skip their
        // calls.
        if (currentUser != null)
        {
            currentUserId = currentUser.getUserId();
        }
       monthNameView = (TextView) mView.findViewById(R.id.monthNameView);
       increaseBtn = (ImageView) mView.findViewById(R.id.increaseBtn);
       decreaseBtn = (ImageView) mView.findViewById(R.id.decreasebtn);
       eventToday = (RelativeLayout) mView.findViewById(R.id.eventToday);
       awaitEvent = (RelativeLayout) mView.findViewById(R.id.awaitEvent);
       newEvent = (LinearLayout) mView.findViewById(R.id.newEvent);
       locationBox = (RelativeLayout) mView.findViewById(R.id.locationBox);
       inviteLocationBox = (RelativeLayout) mView.findViewById(R.id.inviteLocationBox);
       noOfEventConfirmation = (TextView) mView.findViewById(R.id.noOfEventConfirmation);
       noOfEvent = (TextView) mView.findViewById(R.id.noOfEvent);
       todayTextView = (TextView) mView.findViewById(R.id.todayTextView);
       eventTextView = (TextView) mView.findViewById(R.id.eventTextView);
       eventName = (TextView) mView.findViewById(R.id.eventName);
       nameHostedBy = (TextView) mView.findViewById(R.id.nameHostedBy);
       eventPlace = (TextView) mView.findViewById(R.id.eventPlace);
       eventTime = (TextView) mView.findViewById(R.id.eventTime);
       inviteEventDate = (TextView) mView.findViewById(R.id.inviteEventDate);
       inviteEventName = (TextView) mView.findViewById(R.id.inviteEventName);
       inviteEventPlace = (TextView) mView.findViewById(R.id.inviteEventPlace);
       eventGoing = (TextView) mView.findViewById(R.id.eventGoing);
       eventDecline = (TextView) mView.findViewById(R.id.eventDecline);
       inviteEventGoing = (TextView) mView.findViewById(R.id.inviteEventGoing);
       inviteEventDecline = (TextView) mView.findViewById(R.id.inviteEventDecline);
       eventHostedBy = (TextView) mView.findViewById(R.id.eventHostedBy);
       allAttendEvent = (TextView) mView.findViewById(R.id.allAttendEvent);
       viewAllInvited = (TextView) mView.findViewById(R.id.viewAllInvited);
       eventImage = (ImageView) mView.findViewById(R.id.eventImage);
       inviteEventImage = (ImageView) mView.findViewById(R.id.inviteEventImage);
       userImage = (ImageView) mView.findViewById(R.id.userImage);
       inviteUserImage = (ImageView) mView.findViewById(R.id.inviteUserImage);
       eventGoingBox = (RelativeLayout) mView.findViewById(R.id.eventGoingBox);
       eventViewBox = (RelativeLayout) mView.findViewById(R.id.eventViewBox);
       eventAlreadyInvite = (RelativeLayout) mView.findViewById(R.id.eventAlreadyInvite);
       invitedEventBox = (RelativeLayout) mView.findViewById(R.id.invitedEventBox);
       inviteYesBox = (LinearLayout) mView.findViewById(R.id.inviteYesBox);
       inviteNoBox = (LinearLayout) mView.findViewById(R.id.inviteNoBox);
       inviteEventshareBox = (LinearLayout) mView.findViewById(R.id.inviteEventshareBox);
       attendEventShareBox = (LinearLayout) mView.findViewById(R.id.attendEventShareBox);
       organizerLandingFragment = this;

        TagsActivity.showTab(false, 0);
        getEventToday();
        getEventsDate();
        getEventDetails();

       // The library's own title bar is hidden, and monthNameView with the two arrow images stands
       // in for it, so the label is kept in step by hand here, in the arrow handlers and in
       // onMonthChanged.
       calendarView.setTopbarVisible(false);
       calendarView.setCurrentDate(CalendarDay.today());
       // The selection is set before the date listener is registered, so this initial selection
       // does not reach getEventsByDate; today's counts come from getEventToday instead.
       calendarView.setSelectedDate(CalendarDay.today());
       // getCurrentDate reflects the page just set to today, so the first label and month load are
       // for the current month.
       CalendarDay currentDate = calendarView.getCurrentDate();
        if (currentDate != null)
        {
            int currentMonth = currentDate.getMonth();
            int currentYear = currentDate.getYear();
            int currentDay = currentDate.getDay();

            // CalendarDay months are 0-based here, since getMonth(0) is "January". month1 holds
            // the month shown, so a first tap on either arrow steps from it. For example, in March
            // getMonth returns "March" from 2, and month1 becomes 2, so the next tap on
            // increaseBtn shows "April" and on decreaseBtn "February".
            month1 = currentMonth;
            year1 = currentYear;
            day1 = currentDay;

            String monthName = getMonth(currentMonth);
            monthNameView.setText(monthName + " " + currentYear);

            // Called directly because monthChangeListener is only registered further down, so
            // setting today's page above raised no month event that would have loaded the dates.
            getEventsByMonth(currentMonth, currentYear);
        }

        // From here on, each day tap refetches the counts for the new selection, and each page
        // change goes to monthChangeListener.
        calendarView.setOnDateChangedListener(dateChangeListener);
        calendarView.setOnMonthChangedListener(monthChangeListener);

        increaseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {
                    // The upper bound is 11, so month values 0..10 are bumped before they pass
                    // through getMonth and CalendarDay.from. At 11 the year rolls over to month 0
                    // without changing the label; the label then comes from onMonthChanged.
                    if (month1 < 11)
                    {
                        // The increment comes before the page move, so month1 again holds the
                        // month shown.
                        month1 = month1 + 1;
                        //show month name and year
                        String monthName = getMonth(month1);
                        monthNameView.setText(monthName + " " + year1);
                        calendarView.setCurrentDate(CalendarDay.from(year1, month1, day1));
                    }
                    else if (month1 == 11)
                    {
                        month1 = 0;
                        year1++;
                        // Example: with month1 at 11 in year Y, a tap sets month1 to 0 and year1
                        // to Y+1 and pages to January of Y+1; the label "January Y+1" is then
                        // written by onMonthChanged, because this branch writes none.
                        calendarView.setCurrentDate(CalendarDay.from(year1, month1, day1));
                    }

                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        decreaseBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try
                {

                    // The decrement comes before use, so month1 again holds the month shown.
                    // January (0) goes to the year wrap below instead.
                    if (month1 > 0)
                    {
                        month1 = month1 - 1;
                        //show month name and year
                        String monthName = getMonth(month1);
                        monthNameView.setText(monthName + " " + year1);
                        calendarView.setCurrentDate(CalendarDay.from(year1, month1, day1));
                    }
                    else if (month1 == 0)
                    {
                        month1 = 11;
                        year1--;
                        // Mirror of the forward wrap: from January of year Y the page goes to
                        // December of Y-1, and onMonthChanged writes that label.
                        calendarView.setCurrentDate(CalendarDay.from(year1, month1, day1));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        // Opens the event-creation screen on top of this one, so Back returns here.
        newEvent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CreateEventFragment createEventFragment = new CreateEventFragment();
                pushFragments(createEventFragment, false, true, null);
            }
        });


        // shouldDecorate is asked about each day the calendar draws and accepts it only when its
        // yyyy-MM-dd string is in allOrganizerActivityDates; decorate then gives each accepted day
        // the ring drawable held in bg.
        dayViewDecorator = new DayViewDecorator()
        {
            Drawable bg = getResources().getDrawable(R.drawable.circle_pink_ring);
            @Override
            public boolean shouldDecorate(CalendarDay day) {

                // Uses the device's default locale and time zone, with month and day padded to two
                // digits, so list entries match only when they follow the same pattern.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // format accepts a Number as epoch milliseconds, so the boxed getTime value is
                // formatted as that instant.
                String dateStr = sdf.format(Long.valueOf(day.getDate().getTime()));

                String currentDate = sdf.format(Calendar.getInstance().getTime());

                if (dateStr.endsWith(currentDate)) {
                    bg = getResources().getDrawable(R.drawable.circle_pink_ring);
                }
                return allOrganizerActivityDates.contains(dateStr);
            }

            @Override
            public void decorate(DayViewFacade view) {

                    view.setBackgroundDrawable(bg);
            }
        };


        // The invite card takes yes, no and share taps, and the attending card takes its share
        // tap. The link texts, cards and counters each open their list or detail screen.
        inviteYesBox.setOnClickListener(yesBoxListener);
        inviteNoBox.setOnClickListener(noBoxListener);
        inviteEventshareBox.setOnClickListener(shareBoxListener);
        attendEventShareBox.setOnClickListener(attendEventShareListener);
        allAttendEvent.setOnClickListener(allAttendEventListener);
        viewAllInvited.setOnClickListener(allInvitedEventListener);
        eventGoingBox.setOnClickListener(eventGoingListener);
        invitedEventBox.setOnClickListener(eventInvitedListener);
        eventToday.setOnClickListener(eventTodayListener);
        awaitEvent.setOnClickListener(awaitEventListener);

        // Runs last, after every view has been bound and wired, so the whole inflated tree is
        // present when the font is applied.
        Font.applyCustomFont((ViewGroup) mView,
                Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;

    }


    /**
     * Requests the counts for the device's current date. It shares the endpoint and
     * getEventsByDateListener with getEventsByDate, so its answer goes through the same parsing
     * and showEvent path; only the source of the date differs.
     */
    private void getEventToday() {
        try {
            /**Generate the JSON object*/
            JSONObject jsonObject = new JSONObject();

            if (currentUser != null) {
                // The server gets the value from getEncUserId here, not currentUser.getUserId.
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());

                //Date Format
                CalendarDay currentDay = CalendarDay.today();
                if (currentDay != null) {
                    SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    String dateToToday = newDateFormat.format(calendar.getTime());
                    jsonObject.put("date", dateToToday);
                }

                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());

                // Arguments are the activity, the JSON body, the listener that gets the start,
                // completion and failure callbacks, the endpoint path, and a fixed string passed
                // on as given.
                new PhpApiRequest().request(getActivity(),
                        jsonObject, getEventsByDateListener, "LYKEvents/getEventCountByDay", "gtvnCutya");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches the counts for whichever day is selected on the calendar; each onDateSelected call
     * lands here.
     */
    private void getEventsByDate()
    {
        try
        {
            /**Generate the JSON object*/
            JSONObject jsonObject = new JSONObject();

            if (currentUser != null)
            {
                jsonObject.put("userId",  GlobalDataService.getInstance().getEncUserId());

                //Date Format
                CalendarDay currentDay = calendarView.getSelectedDate();
                // With no selection the body goes out without a date key.
                if (currentDay != null)
                {
                    jsonObject.put("date", Utils.getDateDayString(currentDay.getDate()));
                }
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                new PhpApiRequest().request(getActivity(),
                        jsonObject, getEventsByDateListener, "LYKEvents/getEventCountByDay", "gtvnCutya");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Controls the invite card's share box. It is shown whenever the invite was created by the
     * current user (ids compared ignoring case); otherwise it is shown only when allowShare is 1,
     * so 0 or any other value hides it. A null user or id throws inside the try and leaves the
     * current visibility.
     */
    private void showShareButton()
    {
        try
        {
            int allowShare = eventInvite.getAllowShare();
            if (!eventInvite.getUserId().equalsIgnoreCase(currentUser.getUserId()))
            {
                if (allowShare == 1)
                {
                    inviteEventshareBox.setVisibility(View.VISIBLE);
                } else
                {
                    inviteEventshareBox.setVisibility(View.GONE);
                }
            } else
                {
                inviteEventshareBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as showShareButton, applied to eventAttending and the attending card's share box.
     */
    private void showAttendShareButton() {
        try
        {
            int allowShare = eventAttending.getAllowShare();
            if (!eventAttending.getUserId().equalsIgnoreCase(currentUser.getUserId())) {
                if (allowShare == 1) {
                    attendEventShareBox.setVisibility(View.VISIBLE);
                } else
                    {
                    attendEventShareBox.setVisibility(View.GONE);
                }
            } else {
                attendEventShareBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes the raw count strings from the response. Parsing comes first, so a non-numeric value
     * throws before any view changes and the screen keeps its previous counts.
     */
    private void showEvent(String today, String waiting)
    {
        try
        {
            int todayNum = Integer.parseInt(today);
            int waitNum = Integer.parseInt(waiting);
            String eventStr;
            // Plural only above one: 2 gives "Events", while 1 and 0 both give "Event".
            if (todayNum > 1)
            {
                eventStr = "Events";
            }
            else
            {
                eventStr = "Event";
            }
            eventTextView.setText(eventStr);

            // Both counter boxes share one visibility and hide only when both counts are 0. With 0
            // for today and 3 waiting, the today box still shows, with 0.
            if (todayNum == 0 && waitNum == 0)
            {
                eventToday.setVisibility(View.GONE);
                awaitEvent.setVisibility(View.GONE);
            }
            else
            {
                eventToday.setVisibility(View.VISIBLE);
                awaitEvent.setVisibility(View.VISIBLE);
            }

            //check the event date is today or not
            String dayChose = null;
            // The selection is compared with today's date; the "today" label shows only then.
            CalendarDay selectedDate = calendarView.getSelectedDate();
            if (selectedDate != null)
            {
                dayChose = Utils.getDateDayString(selectedDate.getDate());
            }
            String dayToday = null;
            CalendarDay toDay = CalendarDay.today();
            if (toDay != null)
            {
                dayToday = Utils.getDateDayString(toDay.getDate());
            }

            // If no date is selected, dayChose is null and this throws; the catch leaves the
            // counts unchanged. Both branches set the same numbers; the "today" label is shown
            // for today and hidden for any other day.
            if (dayChose.equalsIgnoreCase(dayToday))
            {
                noOfEventConfirmation.setText(waiting);
                noOfEvent.setText(today);
                todayTextView.setVisibility(View.VISIBLE);
            }
            else
            {
                noOfEventConfirmation.setText(waiting);
                noOfEvent.setText(today);
                todayTextView.setVisibility(View.GONE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    private void getEventsDate()
    {
        try {
            /**Generate the JSON object*/
            JSONObject jsonObject = new JSONObject();
            if (currentUser != null) {
                jsonObject.put("userId", currentUser.getUserId());
                //Date Format
                CalendarDay currentDay = calendarView.getSelectedDate();
                if (currentDay != null) {
                    jsonObject.put("date", Utils.getDateDayString(currentDay.getDate()));
                }
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * month arrives 0-based from CalendarDay and is sent 1-based, so March arrives as 2 and goes
     * out as 3. year is sent unchanged.
     */
    private void getEventsByMonth(int month, int year) {
        try {
            /**Generate the JSON object*/
            JSONObject jsonObject = new JSONObject();
            if (currentUser != null) {
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("month", (month + 1));
                jsonObject.put("year", year);
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());

                new PhpApiRequest().request(getActivity(),
                        jsonObject, getEventsByMonthListener, "LYKEvents/getEventDatesByMonth", "gtvnDtsyot");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


     /**
      * Handles count responses from both getEventToday and getEventsByDate, so whichever answer
      * arrives last sets the counters.
      */
     FetchObjectListener getEventsByDateListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    // getString also accepts numeric JSON values and returns their string form, so
                    // the counts may come as numbers or strings. A missing key throws and leaves
                    // the stored counts and views unchanged.
                    String totalEventToday = jsonObject.getString("today");
                    String totalEventWaiting = jsonObject.getString("waiting");

                    // Stored before showEvent runs; a failure inside showEvent does not undo them.
                    todayEvent = Integer.parseInt(totalEventToday);
                    awaitingEvent = Integer.parseInt(totalEventWaiting);

                    showEvent(totalEventToday,totalEventWaiting);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseDataCache) {

        }

        // A failed count request only hides the loader; the counts and views keep their last
        // values.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

     FetchObjectListener getEventsByMonthListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            // Each response starts a fresh list, so dates from the previous month page drop out.
            // If jsonObject is null or has no "dates" array, the call throws, the list stays empty
            // and this response adds no decorator.
            allOrganizerActivityDates = new ArrayList<>();
            try
            {
                if (allOrganizerActivityDates != null)
                {
                    allOrganizerActivityDates.clear();
                }

                JSONArray jsonArray = new JSONArray();
                jsonArray = jsonObject.getJSONArray("dates");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // Each entry is read with getString, so numeric and string entries both become
                    // strings for the contains check in shouldDecorate.
                    String dateString = jsonArray.getString(i);
                    allOrganizerActivityDates.add(dateString);
                }
                // The decorator is attached only after the list has been filled.
                calendarView.addDecorators(dayViewDecorator);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseDataCache) {

        }

        // A failed month request only hides the loader, and the previous month's dates stay in the
        // list.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fires for swipes and for setCurrentDate from the arrow buttons. It sets the visible label,
     * keeps month1 and year1 at the month shown, so the arrows step from a swiped-to month too,
     * and loads that month's dates.
     */
    OnMonthChangedListener monthChangeListener = new OnMonthChangedListener() {

        @Override
        public void onMonthChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay) {
            try
            {
                int currentMonth = calendarDay.getMonth();
                int currentYear = calendarDay.getYear();
                String monthName = getMonth(currentMonth);
                OrganizerLandingFragment.this.calendarDay = calendarDay;
                month1 = currentMonth;
                year1 = currentYear;
                monthNameView.setText(monthName +" " + currentYear);
                getEventsByMonth(currentMonth, currentYear);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each selection refetches the day counts. getEventsByDate reads the date back from
     * calendarView rather than taking it from these arguments.
     */
    OnDateSelectedListener dateChangeListener = new OnDateSelectedListener()
    {
        @Override
        public void onDateSelected(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b)
        {
            try
            {
                getEventsByDate();
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
        }
    };

    /**
     * Asks the highlights endpoint for one attended and one invited event; only the user id and
     * token are sent.
     */
    private void getEventDetails()
    {
        try
        {
            /**Generate the JSON object*/
            JSONObject jsonObject = new JSONObject();
            if (currentUser != null) {
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                new PhpApiRequest().request(getActivity(),
                        jsonObject, getEventDetailsListener, "LYKEvents/getEventHighlights", "gtvnHglgt");
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    FetchObjectListener getEventDetailsListener = new FetchObjectListener()
    {

        @Override
        public void onFetchStart()
        {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                // With IDENTITY naming the JSON keys must match Event's Java field names exactly.
                // Each section is passed to Gson by turning its org.json object back into text
                // with toString.
                Gson eventDataGson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (jsonObject != null) {
                    JSONObject jsonResponse = new JSONObject();
                    jsonResponse = jsonObject.getJSONObject("events");
                    if (jsonResponse != null) {
                        JSONObject hasAttending = new JSONObject();
                        JSONObject hasInvited = new JSONObject();
                        // Both sections share one try, so a missing hasAttending flag, or a
                        // failure anywhere in the attending part, skips the invited part entirely.
                        boolean attending = jsonResponse.getBoolean("hasAttending");
                        if (attending) {
                            JSONObject attend = jsonResponse.getJSONObject("attending");
                            if (attend != null) {
                                eventAttending = eventDataGson.fromJson(attend.toString(), Event.class);
                                if (eventAttending != null)
                                {
                                    // Share visibility is set before the details fill the card.
                                    showAttendShareButton();
                                    showAttendingDetails();
                                }
                            } else
                                {
                                eventGoingBox.setVisibility(View.GONE);
                                eventViewBox.setVisibility(View.GONE);
                            }
                        } else
                            {
                            // A false flag hides both the attending card and its view box.
                            eventGoingBox.setVisibility(View.GONE);
                            eventViewBox.setVisibility(View.GONE);
                        }

                        // Same flow for the invited card; it runs only if the attending section
                        // finished without throwing.
                        boolean invited = jsonResponse.getBoolean("hasInvited");
                        if (invited) {
                            JSONObject invite = jsonResponse.getJSONObject("invited");
                            if (invite != null) {
                                eventInvite = eventDataGson.fromJson(invite.toString(), Event.class);
                                if (eventInvite != null)
                                {
                                    showShareButton();
                                    showEventDetails();
                                }
                            } else
                                {
                                eventAlreadyInvite.setVisibility(View.GONE);
                                invitedEventBox.setVisibility(View.GONE);
                            }
                        } else
                            {
                            eventAlreadyInvite.setVisibility(View.GONE);
                            invitedEventBox.setVisibility(View.GONE);

                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        @Override
        public void onFetchFailure(String msg)
        {
            try
            {
                TagsActivity.showLoader(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseDataCache)
        {
        }
    };

    /**
     * Fills the attending card step by step inside one try, so a failure at any step leaves the
     * later fields as they were. The host id is parsed to an int first, so a non-numeric creator
     * id stops the whole card before any text is set.
     */
    private void showAttendingDetails() {
        try {
            int attendHostBy = Integer.parseInt(eventAttending.getCreatedBy().getUserId());
            String attendEventName = eventAttending.getEventSubject();
            eventName.setText(attendEventName);

            String SImageUrl = eventAttending.getImageUrl();
            if (SImageUrl != null) {
                // Event images are paths appended to the image_base_url string resource, while the
                // host's image URL is loaded as given.
                String lykShortUrl = getResources().getString(R.string.image_base_url) + SImageUrl;
                try {
                    // Glide cross-fades over 500 ms, crops to a circle and first shows a thumbnail
                    // at half size. Its own try keeps an image failure from stopping the rest of
                    // the card.
                    Glide.with(getActivity()).load(lykShortUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(eventImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            nameHostedBy.setText(eventAttending.getCreatedBy().getFirstName());

            // This local String shadows the userImage field, so the ImageView below is reached as
            // this.userImage.
            String userImage = eventAttending.getCreatedBy().getImageUrl();
            if (userImage != null && !userImage.equalsIgnoreCase("")) {
                try {
                    Glide.with(getActivity()).load(userImage)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(this.userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no host image, the numeric host id is passed to Utils.getRandomProfileImage
                // to pick a placeholder resource.
                int randomProfile = Utils.getRandomProfileImage(getActivity(), attendHostBy);
                this.userImage.setImageResource(randomProfile);
            }

            String location = eventAttending.getEventLocation();
            // Only null hides the location row; an empty string is set as the text.
            if (location != null)
            {
                eventPlace.setText(location);
            } else
            {
                locationBox.setVisibility(View.GONE);
            }

            String dateTime = eventAttending.getStartTime();
            String dateTime1 = eventAttending.getEndTime();
            String formattedTime = Utils.getTimeString(dateTime);
            String formattedTime1 = Utils.getTimeString(dateTime1);
            // Start and end each go through Utils.getTimeString and are joined as "start - end".
            String time = formattedTime + " - " + formattedTime1;
            eventTime.setText(time);

            int going = eventAttending.getGoing();
            int decline = eventAttending.getDeclined();

            // With 5 going and 2 declined, the labels read "5 Going" and "2 No".
            eventGoing.setText(going + " Going");
            eventDecline.setText(decline + " No");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the invited card the same way as showAttendingDetails: the host id is parsed first,
     * the same placeholder fallback and Glide settings are used, and the counts are labeled the
     * same. Here the time range goes to inviteEventDate, and the event image is loaded near the
     * end.
     */
    private void showEventDetails() {
        try {
            int hostBy = Integer.parseInt(eventInvite.getCreatedBy().getUserId());

            String eventTitle = eventInvite.getEventSubject();
            inviteEventName.setText(eventTitle);

            String userImage = eventInvite.getCreatedBy().getImageUrl();
            if (userImage != null && !userImage.equalsIgnoreCase("")) {
                try {
                    Glide.with(getActivity()).load(userImage)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(inviteUserImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                int randomProfile = Utils.getRandomProfileImage(getActivity(), hostBy);
                inviteUserImage.setImageResource(randomProfile);
            }

            String dateTime = eventInvite.getStartTime();
            String dateTime1 = eventInvite.getEndTime();
            String formattedTime = Utils.getTimeString(dateTime);
            String formattedTime1 = Utils.getTimeString(dateTime1);
            String time = formattedTime + " - " + formattedTime1;
            inviteEventDate.setText(time);

            String location = eventInvite.getEventLocation();
            if (location != null)
            {
                inviteEventPlace.setText(location);
            } else
                {
                inviteLocationBox.setVisibility(View.GONE);
            }

            String SImageUrl = eventInvite.getImageUrl();
            if (SImageUrl != null) {
                String lykShortUrl = getResources().getString(R.string.image_base_url) + SImageUrl;
                try {
                    Glide.with(getActivity()).load(lykShortUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(inviteEventImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            eventHostedBy.setText(eventInvite.getCreatedBy().getFirstName());
            int going = eventInvite.getGoing();
            int decline = eventInvite.getDeclined();

            inviteEventGoing.setText(going + " Going");
            inviteEventDecline.setText(decline + " No");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Accept and decline both go through respondEvent; only the flag differs.
     */
    View.OnClickListener yesBoxListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {
            try {
                respondEvent(true);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener noBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                respondEvent(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shares the invited event; shareEvent skips a null event.
     */
    View.OnClickListener shareBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                shareEvent(eventInvite);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Shares the attended event through eventAttendShare, which hands whatever eventAttending
     * holds to TagMemberFragment.
     */
    View.OnClickListener attendEventShareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                eventAttendShare(eventAttending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the attended-events list; nothing from this screen is handed over.
     */
    View.OnClickListener  allAttendEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            EventAttendFragment eventAttendFragment = new EventAttendFragment();
            pushFragments(eventAttendFragment, false, true, null);
        }
    };

    /**
     * Hands the current eventInvite to the invited list; it is null if no highlight has loaded.
     */
    View.OnClickListener allInvitedEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                EventInviteFragment eventInviteFragment = new EventInviteFragment();
                eventInviteFragment.setEvent(eventInvite);
                pushFragments(eventInviteFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Integer.valueOf turns getEventId into the Integer that setEventId takes. With no attended
     * event loaded the call throws, the exception is caught and nothing is pushed.
     */
    View.OnClickListener eventGoingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
                eventDetailsFragment.setEventId(Integer.valueOf(eventAttending.getEventId()));
                pushFragments(eventDetailsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Same as the attending card tap, but for eventInvite.
     */
    View.OnClickListener eventInvitedListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
                eventDetailsFragment.setEventId(Integer.valueOf(eventInvite.getEventId()));
                pushFragments(eventDetailsFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the day's list only when the last count response gave a positive todayEvent, so a tap
     * at 0 does nothing. The selected day, if any, is passed to the list as its day string.
     */
    View.OnClickListener eventTodayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (todayEvent > 0) {
                    EventsListFragment eventsListFragment = new EventsListFragment();
                    CalendarDay dateChosen = calendarView.getSelectedDate();
                    if (dateChosen != null) {
                        eventsListFragment.setDay(Utils.getDateDayString(dateChosen.getDate()));
                    }
                    pushFragments(eventsListFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Same gate, on awaitingEvent. eventInvite is handed over only together with a selected day.
     */
    View.OnClickListener awaitEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (awaitingEvent > 0) {
                    EventAwaitingList eventAwaitingList = new EventAwaitingList();
                    CalendarDay dateChosen = calendarView.getSelectedDate();
                    if (dateChosen != null) {
                        eventAwaitingList.setDay(Utils.getDateDayString(dateChosen.getDate()));
                        eventAwaitingList.setEvent(eventInvite);
                    }
                    pushFragments(eventAwaitingList, false, true, null);
                }
            }catch (Exception e){
            e.printStackTrace();
            }
        }
    };


    /**
     * Sends accept or decline for eventInvite. Nothing is sent without a loaded invite or a
     * creator on it; the token and the request itself are added only inside the creator branch.
     * The creator's id from getUserId is passed through GlobalDataService.encUserId before
     * sending.
     */
    private void respondEvent(boolean go)
    {
        try
        {
            if (eventInvite != null)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("myName", currentUser.getFirstName());
                jsonObject.put("eventId", eventInvite.getEventId());
                // accept goes out as a JSON boolean: true from the yes box, false from the no box.
                jsonObject.put("accept", go);

                User user = eventInvite.getCreatedBy();
                if (user != null)
                {
                    String creatorId = user.getUserId();
                    String creatorEncId = GlobalDataService.getInstance().encUserId(creatorId);
                    jsonObject.put("creatorId", creatorEncId);
                    jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());

                    new PhpApiRequest().request(getActivity(),
                            jsonObject, respondListener, "LYKEvents/respondEvent", "rsodvn");
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
        /**
         * The toast appears only for a response whose success key is true; a false or missing
         * success gives no feedback beyond hiding the loader. Failures show the server message
         * through RequestQueueService.showAlert.
         */
        FetchObjectListener respondListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject)
        {
            TagsActivity.showLoader(false);

            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        boolean code = jsonObject.getBoolean("success");
                        if (code) {
                                String alert = "Thanks for responding";
                                displayToast(alert);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseDataCache)
        {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String msg)
        {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Pushes TagMemberFragment with the given event, the same screen that shareEvent opens.
     */
    private void eventAttendShare(Event event) {
        try
        {
            TagMemberFragment tagMemberFragment = new TagMemberFragment();
            tagMemberFragment.setEvent(event);
            pushFragments(tagMemberFragment, false, true, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Opens TagMemberFragment only for a non-null event.
     */
    private void shareEvent(Event event)
    {
        try
        {
            if (event != null)
            {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setEvent(event);
                pushFragments(tagMemberFragment, false, true, null);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Short toast on the hosting activity.
     */
    private void displayToast(String msg)
    {


        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Replaces whatever is in R.id.realtabcontent with fragment under tag. When shouldAdd is true
     * the transaction joins the back stack named "tagActivityStack", so Back restores this screen;
     * each call in this class takes that path. When it is false, popBackStack with a null name and
     * POP_BACK_STACK_INCLUSIVE clears the whole stack first, so the new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        FragmentManager ft = getFragmentManager();
        FragmentTransaction fragmentTransaction = ft.beginTransaction();

        fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            fragmentTransaction.addToBackStack("tagActivityStack").commit();
        } else {
            ft.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }

    }


    /**
     * Maps CalendarDay's 0-based month to an English name, so 0 is "January" and 11 is "December".
     * Any other value returns null, which the callers' string concatenation would print as "null".
     */
    String getMonth(int month) {
        switch (month) {
            case 0:
                return "January";
            case 1:
                return "February";

            case 2:
                return "March";

            case 3:
                return "April";

            case 4:
                return "May";

            case 5:
                return "June";

            case 6:
                return "July";

            case 7:
                return "August";

            case 8:
                return "September";
            case 9:
                return "October";
            case 10:
                return "November";
            case 11:
                return "December";
            default:
                return null;
        }

    }
}
