/*
 * Shows a read-only preview of an event set up on an earlier screen, lets the user choose public
 * or private visibility, and submits the event to the server. The event arrives as a JSON string
 * argument under "createEvent" and is decoded with Gson in getEventDetails, which fills the date
 * badge, title, date and time lines, location, host names and top image. Visibility state lives in
 * the toggles together with selectionType and userArray, and co-hosts come in through
 * setCoHostList; the public setters let outside code change these after the screen is built. The
 * create button turns all of this into one JSON body and posts it through PhpApiRequest, and
 * createEventListener drives the loader and backs out of the screen once a reply arrives.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CreateEvent;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click listeners below are instance fields, so they exist from construction and are only
 * attached to views in onCreateView.
 */
public class CreateMyEventDetailsFragment extends TagsBaseFragment {

    private User currentUser;
    private CreateEvent createEvent;
    private View mView;
    private TextView eventName, eventDate, hostName, hostName2, eventStartMonth, eventStartDate, eventTime, eventLocation;
    private LinearLayout publicEventBox,privateEventBox,guestEventBox,createEventBtn;
    private ToggleButton publicEvent,privateEvent,guestEvent;
    private ImageView backArrow,mainLogo,eventImage;
    /**
     * Guest list for a private event. It starts empty, is replaced by setUserArray, and becomes a
     * new empty array whenever public is turned on. It is sent only while the private toggle is
     * checked and the array is non-empty.
     */
    private JSONArray userArray = new JSONArray();
    /**
     * Encrypted co-host ids built by setCoHostList. It stays null until then, and while it is null
     * the coHost key is left out of the request.
     */
    private JSONArray coHostList;
    /**
     * Sent as selectedType. The code pairs "1" with the public toggle and "2" or "3" with the
     * private toggle. It is null until the first click in onCreateView sets it.
     */
    private String selectionType;
    /**
     * Holds this fragment so the anonymous listeners, where this means the listener, can hand the
     * fragment to GlobalDataService. It is set in onCreateView.
     */
    CreateMyEventDetailsFragment createMyEventDetailsFragment;
    /**
     * Keeps the given array itself rather than a copy, so later changes by the caller show up in
     * the request. A null array is allowed and simply means no userList is sent.
     */
    public void setUserArray(JSONArray userArray){
        try{
            this.userArray = userArray;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Stores the code first, then mirrors it on the toggles. If this is called before
     * onCreateView, the toggles are still null; the NullPointerException is caught and only the
     * field changes. A code other than the three listed leaves the toggles as they are, and null
     * clears both.
     */
    public void setSelectionType(String selectionType){
        try{
            this.selectionType = selectionType;
            try{
                if(selectionType!=null){
                    switch (selectionType){
                        case "1": {
                            publicEvent.setChecked(true);
                            privateEvent.setChecked(false);
                            break;
                        }
                        case "2": {
                            privateEvent.setChecked(true);
                            publicEvent.setChecked(false);
                            break;
                        }
                        // Code "3" is shown the same way as "2", with the private toggle on.
                        case "3": {
                            privateEvent.setChecked(true);
                            publicEvent.setChecked(false);
                            break;
                        }
                    }
                }else{
                    privateEvent.setChecked(false);
                    publicEvent.setChecked(false);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_create_my_event_details, container, false);
            createMyEventDetailsFragment = this;
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false, 0);
            currentUser = GlobalDataService.getInstance().getCurrentUser();

            publicEventBox = (LinearLayout) mView.findViewById(R.id.publicEventBox);
            privateEventBox = (LinearLayout) mView.findViewById(R.id.privateEventBox);
            guestEventBox = (LinearLayout) mView.findViewById(R.id.guestEventBox);
            publicEvent = (ToggleButton) mView.findViewById(R.id.publicEvent);
            privateEvent = (ToggleButton) mView.findViewById(R.id.privateEvent);
            guestEvent = (ToggleButton) mView.findViewById(R.id.guestEvent);
            createEventBtn = (LinearLayout) mView.findViewById(R.id.createEventBtn);
            eventStartMonth = (TextView) mView.findViewById(R.id.eventStartMonth);
            eventStartDate = (TextView) mView.findViewById(R.id.eventStartDate);
            eventName = (TextView) mView.findViewById(R.id.eventName);
            eventDate = (TextView) mView.findViewById(R.id.eventDate);
            hostName = (TextView) mView.findViewById(R.id.hostName);
            hostName2 = (TextView) mView.findViewById(R.id.hostName2);
            eventTime = (TextView) mView.findViewById(R.id.eventTime);
            eventLocation = (TextView) mView.findViewById(R.id.eventLocation);
            backArrow = (ImageView) mView.findViewById(R.id.backArrow);
            mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
            eventImage = (ImageView) mView.findViewById(R.id.eventImage);

            // Each row box forwards its tap to its toggle, so a tap anywhere in the row acts like
            // a tap on the toggle. guestEvent gets no listener of its own.
            publicEventBox.setOnClickListener(publicEventBoxListener);
            privateEventBox.setOnClickListener(privateEventBoxListener);
            guestEventBox.setOnClickListener(guestEventBoxListener);
            publicEvent.setOnClickListener(publicEventListener);
            privateEvent.setOnClickListener(privateEventListener);
            backArrow.setOnClickListener(backArrowClickListener);
            mainLogo.setOnClickListener(mainLogoClickListener);
            createEventBtn.setOnClickListener(createEventBtnListener);
            // performClick flips the toggle and then runs publicEventListener. With a toggle that
            // starts unchecked, the screen opens with public selected, selectionType "1" and an
            // empty userArray.
            publicEvent.performClick();

            // This has to run after the views are looked up, since it writes straight into them.
            getEventDetails();


        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Fills the preview from the "createEvent" argument, and shows nothing when there are no
     * arguments. Any failure, such as a start date that does not match the pattern, is caught and
     * stops the fill at that point. Views that would have been set later, including the host
     * names, then keep their layout text.
     */
    private void getEventDetails(){
        try {
            if(getArguments()!=null){
                if(getArguments().getSerializable("createEvent")!=null){

                    // The argument is a JSON string. IDENTITY naming means its keys must match
                    // CreateEvent's field names exactly.
                    String data = getArguments().getString("createEvent");
                    GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();
                    createEvent = gson.fromJson(data, CreateEvent.class);

                    String eventName = createEvent.getEventName();
                    String startDate = createEvent.getStartDate();
                    String endDate = createEvent.getEndDate();
                    String startTime = createEvent.getStartTime();
                    String endTime = createEvent.getEndTime();
                    createEvent.getCoHosts();
                    String eventLocation = createEvent.getLocation();
                    String topImageUrl = createEvent.getTopImageUrl();
                    // The image loads only when a path is given. The path is appended to the
                    // image_base_url string resource and shown with a 500 ms cross-fade and a
                    // center crop, with a half-size thumbnail requested alongside.
                    if(topImageUrl != null){
                        eventImage.setVisibility(View.VISIBLE);
                        String photoUrl = getResources().getString(R.string.image_base_url)+topImageUrl;
                        Glide.with(getActivity())
                                .load(photoUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f)
                                .into(eventImage);
                    }
                    // The start date must be in English "MMM d, yyyy" form: abbreviated month,
                    // day, then a four-digit year. It is split into the day number and the month
                    // abbreviation for the calendar badge. The output formats use the default
                    // locale, so the month text follows the device language.
                    DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    Date date1 = dateFormat.parse(startDate);
                    long longDate = date1.getTime();

                    SimpleDateFormat spf = new SimpleDateFormat("d");
                    SimpleDateFormat spf2 = new SimpleDateFormat("MMM");

                    String justDate = spf.format(longDate);
                    String justMonth = spf2.format(longDate);
                    eventStartDate.setText(justDate);
                    eventStartMonth.setText(justMonth);

                    DateFormat dateFormat2 = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    Date date3 = dateFormat2.parse(startDate);
                    long longDate2 = date3.getTime();

                    // Gives the day and short month only, with no year, and is used as the start
                    // of both lines below.
                    SimpleDateFormat spf3 = new SimpleDateFormat("MMM d");
                    String justDate2 = spf3.format(longDate2);

                    String eventDateFrom = null;
                    String eventTimeFrom = null;
                    // The end date and both times are shown as given, without reparsing. The date
                    // line needs an end date, and the time line needs all four parts; if a part is
                    // missing, that line keeps its layout text. For example, times "10 : 30 AM"
                    // and "01 : 00 PM" give "<start> at 10 : 30 AM to <end date> at 01 : 00 PM".
                    if(justDate2!=null && endDate!=null){
                        eventDateFrom = justDate2+" - "+endDate;
                    }
                    if(justDate2!=null && startTime!=null && endDate!=null && endTime!=null){
                        eventTimeFrom = justDate2+" at "+startTime+" to "+endDate+" at "+endTime;
                    }
                    if (eventName != null) {
                        this.eventName.setText(eventName);
                    }
                    if (eventDateFrom != null) {
                        eventDate.setText(eventDateFrom);
                    }
                    if (eventTimeFrom != null) {
                        this.eventTime.setText(eventTimeFrom);
                    }
                    if (eventLocation != null) {
                        this.eventLocation.setText(eventLocation);
                    }
                    // When a user is signed in, both host lines show that user's first name only;
                    // co-hosts are not listed.
                    if (currentUser != null) {
                        hostName.setText("Hosted by "+currentUser.getFirstName());
                        hostName2.setText("Hosted by "+currentUser.getFirstName());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces the co-host list with each user's id encrypted by GlobalDataService, in list order.
     * An empty list still gives an empty array, which is then sent. A null list throws inside the
     * try and leaves the earlier value in place.
     */
    public void setCoHostList(List<User> coHostList){
        try{
            JSONArray cohosts = new JSONArray();
            for (User user:coHostList
                 ) {
                String userId = user.getUserId();
                String encUserId = GlobalDataService.getInstance().encUserId(userId);
                cohosts.put(encUserId);
            }
            this.coHostList = cohosts;
        }catch (Exception e ){
            e.printStackTrace();
        }
    }


    /**
     * Starts TagsActivity afresh. CLEAR_TASK together with NEW_TASK drops every activity in the
     * task, so this flow ends without saving.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Goes through the activity's static instance rather than the fragment's own host.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Public and private exclude each other, so the other toggles are unchecked first. Turning
     * public on resets selectionType to "1" and discards any guest list. Turning it off leaves
     * selectionType as it was, so the last code is still sent.
     */
    View.OnClickListener publicEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try{
                privateEvent.setChecked(false);
                guestEvent.setChecked(false);
                if(publicEvent.isChecked()){
                    selectionType = "1";
                    userArray = new JSONArray();
                    guestEventBox.setVisibility(View.INVISIBLE);
                }else{
                    guestEventBox.setVisibility(View.INVISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener privateEventListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                publicEvent.setChecked(false);
                guestEvent.setChecked(false);
                guestEventBox.setVisibility(View.INVISIBLE);
                // Only an off-to-on click opens EventShareFragment, and the fragment is registered
                // in GlobalDataService first. The share screen is added on top rather than
                // replacing this fragment, so this fragment and its fields stay alive beneath it.
                if(privateEvent.isChecked()){
                    EventShareFragment eventShareFragment = new EventShareFragment();
                    GlobalDataService.getInstance().setCreateMyEventDetailsFragment(createMyEventDetailsFragment);
                    pushAddFragments(eventShareFragment,false,true,null);
                    // One second after the share screen opens, the toggles fall back to public and
                    // selectionType to "1", whatever was picked in the meantime. Private holds
                    // only if setSelectionType is called after that. userArray is not cleared
                    // here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                selectionType = "1";
                                publicEvent.setChecked(true);
                                privateEvent.setChecked(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener publicEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                publicEvent.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener privateEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                privateEvent.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping this row only flips guestEvent, since no listener is attached to that toggle. The
     * public and private listeners make this row invisible, and invisible views take no taps.
     */
    View.OnClickListener guestEventBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                guestEvent.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Builds the create request from createEvent plus the state of the screen. If no event was
     * loaded, or a date fails to parse, the exception is caught and nothing is sent.
     */
    View.OnClickListener createEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                JSONObject jsonObject = new JSONObject();
                String encUserId = GlobalDataService.getInstance().getEncUserId();


                // Dates go from the display form "MMM d, yyyy" to "yyyy-MM-dd". Times are passed
                // to Utils.convertDateTimeFormat with "hh : mm a" as the input pattern and
                // "HH:mm:ss" as the output pattern.
                DateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                Date date1 = dateFormat.parse(createEvent.getStartDate());
                Date date2 = dateFormat.parse(createEvent.getEndDate());
                long longStartDate = date1.getTime();
                long longEndDate = date2.getTime();
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
                String stringStartDate = spf.format(longStartDate);
                String stringEndDate = spf.format(longEndDate);
                jsonObject.put("userId",encUserId);
                jsonObject.put("myName",currentUser.getFirstName());
                jsonObject.put("eventSubject",createEvent.getEventName());
                jsonObject.put("eventStartDate",stringStartDate);
                jsonObject.put("startTime", Utils.convertDateTimeFormat(createEvent.getStartTime(), "hh : mm a", "HH:mm:ss"));
                jsonObject.put("eventEndDate",stringEndDate);
                jsonObject.put("endTime",Utils.convertDateTimeFormat(createEvent.getEndTime(), "hh : mm a", "HH:mm:ss"));
                jsonObject.put("eventLocation",createEvent.getLocation());
                jsonObject.put("ticketsURL",createEvent.getTicketsUrl());
                jsonObject.put("eventContent",createEvent.getMoreInfo());
                jsonObject.put("deviceType","android");
                jsonObject.put("imageUrl",createEvent.getTopImageUrl());
                jsonObject.put("deviceId",GlobalDataService.getInstance().deviceId);
                // coHost is included only after setCoHostList has run.
                if(coHostList!=null){
                    jsonObject.put("coHost",coHostList);
                }
                jsonObject.put("selectedType",selectionType);
                // userList is sent only when the private toggle is checked and there is at least
                // one user. Putting null with org.json removes the key, so in every other case the
                // body has no userList at all.
                if(userArray != null && userArray.length()>0 && privateEvent.isChecked()){
                    jsonObject.put("userList",userArray);
                }else {
                    jsonObject.put("userList",null);
                }

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                // The reply goes to createEventListener. The last argument is passed to
                // PhpApiRequest as given.
                phpApiRequest.request(getActivity(),jsonObject, createEventListener, "LYKEvent/createEvent", "cetevnt");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the loader while the request runs and leaves the screen once a reply arrives.
     */
    FetchObjectListener createEventListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                // Any non-null reply counts as success, and its content is not checked. The
                // activity's back handling is then run twice rather than once.
                if (jsonObject != null) {
                    TagsActivity.tagsActivity.onBackPressed();
                    TagsActivity.tagsActivity.onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> stats) {

        }
    };
    /**
     * Replaces whatever is in realtabcontent. With shouldAdd the change joins the back stack;
     * otherwise the whole back stack is popped first, so back will not return to earlier screens.
     */
    public void pushFragments(final TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            final FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Works like pushFragments, but adds the fragment over the current one instead of replacing
     * it, so the fragment beneath keeps its views and state.
     */
    public void pushAddFragments(final TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            final FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if(shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else{
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
}
