/*
 * Runs an event calendar screen: a month calendar on top and, below it, one of two event lists
 * swapped into the frameLayout container. On creation it selects today, writes the month heading,
 * stores the selected day as an unpadded year-month-day string and requests the days of that month
 * that have events. The reply refills the shared dates list that the dot decorator checks, and
 * each month swipe repeats the request. The tab buttons rebuild the list fragment, and the filter
 * button opens the popup that matches whichever list fragment is in the container. Popup choices
 * and date picks then call into the list fragments held in the fields.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyOrganizerLandingFragment extends TagsBaseFragment {
    private MaterialCalendarView calendarView;
    /**
     * Days with events for the month last fetched. The decorator marks a day only when its
     * zero-padded yyyy-MM-dd text is in this list, so entries must use exactly that form to get a
     * dot.
     */
    private final ArrayList<String> dates = new ArrayList<>();
    private TextView myEventsBtn, otherEventsBtn, calendarTv;
    private ImageView createEventBtn, backArrow, filterBtn, mainLogo;
    private User currentUser;
    private RelativeLayout mainView, myEventPopup, otherEventPopup;
    private TextView myAllEventsBtn, myEventCancelBtn, otherAllEventsBtn, otherEventPrivateBtn, otherEventPublicBtn, otherEventCancelBtn;
    private static final int TYPE_MY_EVENT = 1, TYPE_OTHER_EVENT = 2;
    /**
     * Set by setOtherEvent and setMyEvent to record the last chosen tab. Being static, it is
     * shared by every instance of this fragment and outlives any one view.
     */
    private static int SELECTED_SCREEN = TYPE_MY_EVENT;
    private View mView;
    private MyEventsFragment myEventsFragment;
    private OtherEventsFragment otherEventsFragment;
    private DayViewDecorator dayViewDecorator;
    /**
     * Selected day as the year, the one-based month and the day joined by hyphens with no zero
     * padding. Month index 2, day 5 gives month part 3 and day part 5. It stays null if the
     * calendar reports no selection at creation.
     */
    private                 String                dateStr            = null;
    /**
     * Static copies of the day selected at creation, with the month already made one-based. They
     * are shared across instances.
     */
    private static          int                   month1, year1, day1;
    private                 ScrollView            scrollView;
    /**
     * Hands back navigation to the activity held in TagsActivity's static field instead of this
     * fragment's own host reference.
     */
    private final View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Restarts TagsActivity as the root of a new task. NEW_TASK together with CLEAR_TASK drops
     * every activity already in the task, and a slide transition is then applied.
     */
    private final View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,
                        R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared by the other-events popup background and its cancel button. Both only hide the popup.
     */
    private final View.OnClickListener otherEventPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                otherEventPopup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener otherAllEventClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                otherEventPopup.setVisibility(View.GONE);
                // The all-events choice passes "2". Unlike the private ("0") and public ("1")
                // choices, it does not call setLastId first.
                otherEventsFragment.selectEvent("2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener otherEventPrivateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                otherEventPopup.setVisibility(View.GONE);
                // setLastId is called before selectEvent here, and again in the public handler.
                otherEventsFragment.setLastId();
                otherEventsFragment.selectEvent("0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener otherEventPublicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                otherEventPopup.setVisibility(View.GONE);
                otherEventsFragment.setLastId();
                otherEventsFragment.selectEvent("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Logs the tap, then replaces the realtabcontent container rather than the list area with the
     * create-event screen. It is added to the back stack, so back returns to this calendar.
     */
    private final View.OnClickListener createEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().
                        hitApxorAnalytics("ClickCreateEvent",new JSONObject());
                TagsBaseFragment fragment = new CreateEventFragment();
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener myEventsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                setMyEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener otherEventsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Analytics is logged only for the other-events tab; the my-events tab switches
                // without logging.
                GlobalDataService.getInstance().
                        hitApxorAnalytics("SelectOtherEvents",new JSONObject());
                setOtherEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Receives the event days for one month. The loader shown in onFetchStart is hidden again on
     * both success and failure.
     */
    private final FetchObjectListener getEventsByMonthListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
    
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                // Cleared first so days from the month viewed before are not kept. If the reply
                // has no dates array, getJSONArray throws, the catch ends the loop and the list
                // stays empty.
                dates.clear();
                JSONArray jsonArray;
                String date;
                jsonArray = new JSONArray();
                jsonArray = jsonObject.getJSONArray("dates");
                for (int i = 0;i < jsonArray.length();i++) {
                  date = jsonArray.getString(i);
                  dates.add(date);
                }
                // The decorator is added again after the list is refilled, so the calendar applies
                // it against the new days.
                calendarView.addDecorators(dayViewDecorator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        @Override
        public void onFetchFailure(String msg) {
            // Failure leaves dates untouched, so dots from the previous successful fetch remain
            // shown.
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        @Override
        public void onCompleteNetworkInteraction(Map<String,?> response) {
        
        }
    };
    /**
     * Runs when the calendar pages to another month. It updates the heading and requests that
     * month's event days, but does not change the selected date or dateStr.
     */
    private final OnMonthChangedListener monthChangeListener = new OnMonthChangedListener() {
        @Override
        public void onMonthChanged(MaterialCalendarView widget,CalendarDay date) {
            try {
                int month = date.getMonth();
                int year = date.getYear();
                String calendarHeading = getMonth(month) + " " + year;
                calendarTv.setText(calendarHeading);
                getEventsByMonth(month,year);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener filterBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // List fragments are committed through the activity's fragment manager into
                // frameLayout (see pushChildFragments), so the current one is looked up there. Its
                // type picks the popup; any other content opens none.
                Fragment fragment = getActivity().getSupportFragmentManager()
                        .findFragmentById(R.id.frameLayout);
                if (fragment instanceof MyEventsFragment) {
                    myEventPopup.setVisibility(View.VISIBLE);
                } else if (fragment instanceof OtherEventsFragment) {
                    otherEventPopup.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener myEventPopupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                myEventPopup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final View.OnClickListener myAllEventsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Show-all for my events: the popup closes, then setLastId, clearData and
                // getEventDetails run on the list in that order.
                myEventPopup.setVisibility(View.GONE);
                myEventsFragment.setLastId();
                myEventsFragment.clearData();
                myEventsFragment.getEventDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_organizer_landing,container,false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        GlobalDataService.getInstance().
                hitFireBaseAnalytics(getActivity(),currentUser.getUserId(),"user_event_cal","Event Calender","General");
        calendarView = (MaterialCalendarView) mView.findViewById(R.id.calendarView);
        myEventsBtn = (TextView) mView.findViewById(R.id.myEventsBtn);
        otherEventsBtn = (TextView) mView.findViewById(R.id.otherEventsBtn);
        createEventBtn = (ImageView) mView.findViewById(R.id.createEventBtn);
        mainView = (RelativeLayout) mView.findViewById(R.id.mainView);
        calendarTv = (TextView) mView.findViewById(R.id.calendarTv);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        filterBtn = (ImageView) mView.findViewById(R.id.filterBtn);
        myEventPopup = (RelativeLayout) mView.findViewById(R.id.myEventPopup);
        otherEventPopup = (RelativeLayout) mView.findViewById(R.id.otherEventPopup);
        myAllEventsBtn = (TextView) mView.findViewById(R.id.myAllEventsBtn);
        myEventCancelBtn = (TextView) mView.findViewById(R.id.myEventCancelBtn);
        otherAllEventsBtn = (TextView) mView.findViewById(R.id.otherAllEventsBtn);
        otherEventPrivateBtn = (TextView) mView.findViewById(R.id.otherEventPrivateBtn);
        otherEventPublicBtn = (TextView) mView.findViewById(R.id.otherEventPublicBtn);
        otherEventCancelBtn = (TextView) mView.findViewById(R.id.otherEventCancelBtn);
        myEventsBtn.setOnClickListener(myEventsBtnListener);
        otherEventsBtn.setOnClickListener(otherEventsBtnListener);
        createEventBtn.setOnClickListener(createEventBtnListener);
        calendarView.setOnMonthChangedListener(monthChangeListener);
        backArrow.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        filterBtn.setOnClickListener(filterBtnClickListener);
        myEventPopup.setOnClickListener(myEventPopupClickListener);
        otherEventPopup.setOnClickListener(otherEventPopupClickListener);
        myAllEventsBtn.setOnClickListener(myAllEventsClickListener);
        myEventCancelBtn.setOnClickListener(myEventPopupClickListener);
        otherAllEventsBtn.setOnClickListener(otherAllEventClickListener);
        otherEventPrivateBtn.setOnClickListener(otherEventPrivateClickListener);
        otherEventPublicBtn.setOnClickListener(otherEventPublicClickListener);
        otherEventCancelBtn.setOnClickListener(otherEventPopupClickListener);
        // The library's own header is hidden; calendarTv carries the month heading instead.
        calendarView.setTopbarVisible(false);
        // Created before the date block so setTodayDate below has an instance. setMyEvent or
        // setOtherEvent later replaces this reference with a new fragment.
        myEventsFragment = new MyEventsFragment();
        Calendar calendar = Calendar.getInstance();
        // Selects today, so getSelectedDate normally returns it. If it returns null, no heading is
        // set, no month fetch runs, no date listener is attached and dateStr stays null.
        calendarView.setDateSelected(calendar,true);
        CalendarDay date = calendarView.getSelectedDate();
        if (date != null) {
            int month = date.getMonth();
            int year = date.getYear();
            int day = date.getDay();
            // The calendar month is treated as zero-based: index 2 gives month1 of 3 and the
            // heading "March" plus the year.
            month1 = month + 1;
            year1 = year;
            day1 = day;
            String calendarHeading = getMonth(month) + " " + year;
            calendarTv.setText(calendarHeading);
            getEventsByMonth(month,year);
            dateStr = year1 + "-" + month1 + "-" + day1;
            myEventsFragment.setTodayDate(dateStr);
            // Both the fragment instance and the static todayDate field receive the string.
            MyEventsFragment.todayDate = dateStr;
            // Attached only inside this branch. Each pick rebuilds dateStr and tells the my-events
            // list to load that day, even while the other-events tab is shown.
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget,CalendarDay date,boolean selected) {
                    try {
                        int month = date.getMonth();
                        int year = date.getYear();
                        int day = date.getDay();
                        dateStr = year + "-" + (month + 1) + "-" + day;
                        myEventsFragment.setTodayDate(dateStr);
                        myEventsFragment.getEventByDate(dateStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // A one-shot flag. It is reset before switching, so later creations fall back to the
        // my-events tab.
        if (Params.isOtherEventDetailsBack) {
            Params.isOtherEventDetailsBack = false;
            setOtherEvent();
        } else {
            setMyEvent();
        }
        // Marks the days that have events with a dot
        dayViewDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Formats each visible day with zero padding for the lookup, so month index 2 and
                // day 5 become "-03-05" after the year.
                String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(day.getDate().getTime());
                return dates.contains(currentDate);
            }
        
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(5,getResources().getColor(R.color.azul)));
            }
        };
        calendarView.addDecorators(dayViewDecorator);
        // Only shows a toast; the month request above has already been attempted either way.
        if (!Utils.isNetworkAvailable(getActivity())) {
            Utils.displayToast(getActivity(),getActivity().getString(R.string.internet_error));
        }
        Utils.screenActivity(getActivity(),"User enter event screen");
        return mView;
    }
    
    /**
     * Recolours the tab labels and replaces the list area with a new OtherEventsFragment. Because
     * the field is reassigned here, later popup choices act on the fragment just pushed.
     */
    private void setOtherEvent() {
        try {
            SELECTED_SCREEN = TYPE_OTHER_EVENT;
            updateFilterButton();
            myEventsBtn.setTextColor(getResources().
                    getColor(R.color.charcoal_grey));
            otherEventsBtn.setTextColor(getResources().
                    getColor(R.color.azul));
            otherEventsFragment = new OtherEventsFragment();
            pushChildFragments(otherEventsFragment,false,false,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same switch for my events. The date is handed to the new fragment before it is committed,
     * and that date is null if no day was selected at creation.
     */
    private void setMyEvent() {
        try {
            SELECTED_SCREEN = TYPE_MY_EVENT;
            updateFilterButton();
            myEventsBtn.setTextColor(
                    getResources().getColor(R.color.azul));
            otherEventsBtn.setTextColor(
                    getResources().getColor(R.color.charcoal_grey));
            myEventsFragment = new MyEventsFragment();
            myEventsFragment.setTodayDate(dateStr);
            myEventsFragment.getEventByDate(dateStr);
            pushChildFragments(myEventsFragment,false,false,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Posts the encrypted user id, a two-digit month and the year to the event-dates endpoint,
     * with the reply going to getEventsByMonthListener. Nothing is sent when there is no current
     * user, so dates keeps its old contents.
     */
    private void getEventsByMonth(int month,int year) {
        try {
            JSONObject jsonObj = new JSONObject();
            if (currentUser != null) {
                String userId = GlobalDataService.getInstance().getEncUserId();
                // Month is zero-based here, so one is added and single digits get a "0" prefix.
                // For example, month 2 becomes "03" and month 9 becomes "10".
                String monthStr = (month + 1) < 10 ? "0" + (month + 1) : String.valueOf(month + 1);
                String yearStr = String.valueOf(year);
                jsonObj.put("userId",userId);
                jsonObj.put("month",monthStr);
                jsonObj.put("year",yearStr);
                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(),jsonObj,getEventsByMonthListener,"LYKEvent/getEventDatesByMonth","gtvnDtsyot");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Replaces the list area (frameLayout) through the activity's fragment manager, not a child
     * manager. With addToBackStack the change is recorded under tagActivityStack. Nothing happens
     * when the fragment has no activity.
     */
    public void pushChildFragments(TagsBaseFragment fragment,
                                   boolean animate,
                                   boolean addToBackStack,
                                   String tag) {
        try {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout,fragment,tag);
                if (addToBackStack){
                    fragmentTransaction.
                            addToBackStack("tagActivityStack").commit();
                }else{
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same steps as pushChildFragments, but it replaces the realtabcontent container, which holds
     * this calendar itself, instead of the list area.
     */
    public void pushFragments(TagsBaseFragment fragment,
                              boolean animate,
                              boolean addToBackStack,
                              String tag) {
        try {
            if (getActivity() != null) {
                FragmentManager fragmentManager = getActivity()
                        .getSupportFragmentManager();
                FragmentTransaction fragmentTransaction =
                        fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.realtabcontent,fragment,tag);
                if (addToBackStack){
                    fragmentTransaction.
                            addToBackStack("tagActivityStack").commit();
                }else{
                    fragmentTransaction.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Hides the bar again each time the fragment resumes, such as after coming back from the
        // create-event screen.
        TagsActivity.showHideBar(false);
        updateFilterButton();
    }
    
    private void updateFilterButton() {
    }
    
    /**
     * Maps the zero-based month index used by the calendar to an English month name. Any value
     * outside 0 to 11 returns null, which the heading concatenation would show as the text "null".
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
        }
        return null;
    }
}
