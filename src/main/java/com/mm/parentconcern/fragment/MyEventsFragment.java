/*
 * Shows the signed-in user's events in a scrolling list and lets the user open, edit or delete
 * them. Two request paths fill the same list, myEventList: getEventByDate replaces its contents
 * with one day's events, and getEventDetails appends pages of all events using a lastId cursor.
 * Each entry method records which path ran in apiCallingType so the infinite-scroll listener can
 * repeat it when the end of the list is reached. Responses arrive in FetchObjectListener callbacks
 * that parse the events with Gson, push the list into MyEventsAdapter and toggle the empty-state
 * box. Opening details or the edit screen replaces this fragment in the tab container through
 * pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyEventsAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyEventsFragment extends TagsBaseFragment {
    Context mContext;
    ArrayList<EventList> myEventList = new ArrayList<>();
    /**
     * Static, so a date set on one instance is seen by every instance; onResume and the date-based
     * scroll reload read it, and it must be set before onResume or a null date is passed on.
     */
    public static String todayDate;
    /**
     * Static and reset to null by both list responses each time a new set of events is loaded.
     */
    public static String previousStartEventDate;
    private RecyclerView recyclerView;
    private RelativeLayout noDataFoundBox;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private MyEventsAdapter myEventsAdapter;
    View mView;
    private MyEventsFragment myEventsFragment;
    /**
     * Paging cursor for the all-events request; an empty string asks for the first page, and the
     * server's returned lastId is stored here for the next call.
     */
    private String lastId = "";
    private int start = 0;
    /**
     * Passed once to the InfiniteScrollListener constructor when the view is created.
     */
    private int limit = 1;
    /**
     * Only one pending delete is tracked: a second deleteEvent before the first response arrives
     * overwrites this index, and the response removes whichever index was stored last.
     */
    private int deletePosition;
    /**
     * Set to "EVENT_BY_DATE" or "ALL_EVENT" by the two fetch methods; the scroll listener compares
     * it case-insensitively to decide which request to repeat, and an empty value makes it repeat
     * neither.
     */
    private String apiCallingType ="";

    public MyEventsFragment() {
    }

    /**
     * Writes the static field, not an instance copy, despite the this qualifier.
     */
    public void setTodayDate(String todayDate){
        this.todayDate = todayDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_event, container, false);
        myEventsFragment = this;
        recyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The listener is attached here once; after it fires it removes itself and only an
        // all-events response with a non-empty lastId attaches it again.
        infiniteScrollListener = createInfiniteScrollListener(limit);
        recyclerView.addOnScrollListener(infiniteScrollListener);
        // Resetting the cursor and emptying the list makes a recreated view start again from the
        // first page instead of appending to events held from an earlier view.
        lastId = "";
        clearData();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{

            // Starts the date request before the adapter below is built; the adapter wraps the
            // same myEventList object, so items the response writes into that list are the ones it
            // displays.
            getEventByDate(todayDate);
            // A new adapter is created on every resume, replacing the previous one on the
            // RecyclerView.
            myEventsAdapter = new MyEventsAdapter(this, myEventList);
            recyclerView.setAdapter(myEventsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fetches the next page of all events; results are appended by getAllEventListener rather than
     * replacing the list.
     */
    public void getEventDetails(){
        try {
            apiCallingType = "ALL_EVENT";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("lastId",lastId);
            PhpApiRequest ahr = new PhpApiRequest();
            // When the fragment is detached getActivity() is null, so the request falls back to
            // the activity held in the static TagsActivity.tagsActivity.
            if (getActivity() != null) {
                ahr.request(getActivity(), jsonObject, getAllEventListener, "LYKEvent/getMyEvent", "gtyvn");
            } else {
                ahr.request(TagsActivity.tagsActivity,jsonObject, getAllEventListener, "LYKEvent/getMyEvent", "gtyvn");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Handles the by-date response: the list is cleared only when success is true, so a failed or
     * malformed response leaves the previous events on screen.
     */
    FetchObjectListener getEventByDateListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success")) {
                    boolean event_load = response.getBoolean("success");
                    if(event_load) {
                        myEventList.clear();
                        previousStartEventDate = null;
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        // Without an "events" key the adapter and empty-state box are not touched,
                        // even though the list was already cleared above.
                        if (response.has("events")) {
                            JSONArray jArray = response.getJSONArray("events");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                if (jObject != null) {
                                    // Each array element is re-serialised to a string so Gson can
                                    // map it onto EventList with field names kept as they are
                                    // (IDENTITY policy); elements that Gson maps to null are
                                    // skipped.
                                    EventList eventObject = gson.fromJson(jObject.toString(), EventList.class);
                                    if (eventObject != null) {
                                        myEventList.add(eventObject);
                                    }
                                }
                            }
                            myEventsAdapter.setMyEventList(myEventList);
                            myEventsAdapter.notifyDataSetChanged();
                            // Shows the empty-state box when the parsed list is empty, for example
                            // when the server returns an empty events array.
                            if(myEventList == null || myEventList.size()==0){
                                noDataFoundBox.setVisibility(View.VISIBLE);
                            }else{
                                noDataFoundBox.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headerFields) {

        }
    };

    /**
     * Handles the paged all-events response: it updates the cursor first, then appends new events,
     * re-sorts the whole list and refreshes the adapter.
     */
    FetchObjectListener getAllEventListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success")) {
                    boolean event_load = response.getBoolean("success");
                    // The cursor is updated even when success is false; an empty lastId leaves the
                    // scroll listener detached, so no further page is requested.
                    if( response.has("lastId")){
                        lastId  = response.getString("lastId");
                        if(!lastId.isEmpty()) {
                            recyclerView.addOnScrollListener(infiniteScrollListener);
                        }
                    }
                    previousStartEventDate = null;
                    if(event_load) {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        if (response.has("events")) {
                            JSONArray jArray = response.getJSONArray("events");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject jObject = jArray.getJSONObject(i);
                                if (jObject != null) {
                                    EventList eventObject = gson.fromJson(jObject.toString(), EventList.class);
                                    if (eventObject != null) {
                                        // Appends to what is already in the list, so each page
                                        // adds to earlier pages instead of replacing them.
                                        myEventList.add(eventObject);
                                    }
                                }
                            }
                            // Newest start date first
                            Collections.sort(myEventList, new Comparator<EventList>() {
                                public int compare(EventList o1, EventList o2) {
                                    String d1 = o2.getEventStartDate();
                                    String d2 = o1.getEventStartDate();
                                    // Arguments are swapped (d1 from o2, d2 from o1) to get
                                    // descending order; the dates are compared as plain strings,
                                    // so the order matches chronology only when the stored format
                                    // sorts lexically, and if either date is null the comparator
                                    // returns -1.
                                    if(d1!=null && d2!=null)
                                        return d1.compareTo(d2);
                                    else
                                        return -1;
                                }
                            });
                            myEventsAdapter.setMyEventList(myEventList);
                            myEventsAdapter.notifyDataSetChanged();
                            if(myEventList == null || myEventList.size()==0){
                                noDataFoundBox.setVisibility(View.VISIBLE);
                            }else{
                                noDataFoundBox.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headerFields) {

        }
    };

    /**
     * Resets the paging cursor so the next getEventDetails call requests the first page again.
     */
    public void setLastId(){
        try {
            lastId = "";
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Empties the shared list in place; the adapter holds the same list object, so views show the
     * change on the next notify.
     */
    public void clearData(){
        try {
            myEventList.clear();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the end-of-list listener bound to the layout manager created in onCreateView, so it
     * must be called after that field is set.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int limit) {
        return new InfiniteScrollListener(limit, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    // Repeats whichever request ran last: the date request reloads and replaces
                    // the list, while the all-events request fetches the next page after lastId.
                    if (apiCallingType.equalsIgnoreCase("EVENT_BY_DATE")) {
                        getEventByDate(todayDate);
                    }else if(apiCallingType.equalsIgnoreCase("ALL_EVENT")){
                        getEventDetails();
                    }
                    if(recyclerView != null){
                        // Detaching here stops the end-of-list callback from firing again while a
                        // request is in flight; getAllEventListener re-attaches it when another
                        // page exists.
                        recyclerView.removeOnScrollListener(infiniteScrollListener);
                    }
                    // refreshView is inherited from TagsBaseFragment and receives the first
                    // visible position reported by the scroll listener.
                    refreshView(recyclerView, myEventsAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Same name as the paging fetch above but different role: it opens the detail screen for one
     * event id and pushes it onto the back stack.
     */
    public void getEventDetails(String eventId) {
        try {
            MyEventsDetailsFragment eventDetailsFragment = new MyEventsDetailsFragment();
            eventDetailsFragment.setEventId(eventId);
            pushFragments(eventDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the existing event and the operation string to EditEventFragment before showing it, so
     * the edit screen has its data before its own view is created.
     */
    public void editEventDetails(EventList existingEvent, String operation) {
        try {
            EditEventFragment editEventFragment = new EditEventFragment();
            editEventFragment.setEventDetails(existingEvent, operation);
            pushFragments(editEventFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the given fragment into the realtabcontent container of the hosting activity,
     * optionally under a tag.
     */
    public void pushFragments( Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
        try {
            int containerId = R.id.realtabcontent;
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(containerId, fragment, fragmentTag);

            if (shouldAdd) {
                // With shouldAdd true the replacement is recorded under "tagActivityStack", so
                // Back returns to this list; both callers in this class pass true.
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // Otherwise every back-stack entry is popped first, making the new fragment the
                // root of the tab with nothing to go back to.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads events for one date and replaces the list; the same request body is built in both
     * branches, which differ only in which activity is handed to PhpApiRequest.
     */
    public void getEventByDate(String filterDate){
        try{
            apiCallingType = "EVENT_BY_DATE";
            if (getActivity() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                // The date is passed through Utils.convertDateTimeFormat with the input and output
                // patterns shown before it is sent as "date".
                String formattedDate = Utils.convertDateTimeFormat(filterDate,"yyyy-m-dd","yyyy-mm-dd");
                jsonObject.put("date", formattedDate);
                PhpApiRequest ahr = new PhpApiRequest();
                ahr.request(getActivity(), jsonObject, getEventByDateListener, "LYKEvent/getMyEventAtDate", "gtyvnadt");
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                String formattedDate = Utils.convertDateTimeFormat(filterDate,"yyyy-m-dd","yyyy-mm-dd");
                jsonObject.put("date", formattedDate);
                PhpApiRequest ahr = new PhpApiRequest();
                ahr.request(TagsActivity.tagsActivity, jsonObject, getEventByDateListener, "LYKEvent/getMyEventAtDate", "gtyvnadt");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On a successful delete, removes the stored position from the list and redraws the whole
     * adapter; a failed response only hides the loader.
     */
    FetchObjectListener eventDeleteListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try{
                TagsActivity.showLoader(false);
                if(response!=null && response.has("success")){
                    boolean delete_event = response.getBoolean("success");
                    if(delete_event){
                        displayToast("Event Deleted Successfully.");
                        // Removes by index, so the position must still match the list; a list
                        // refresh or re-sort between deleteEvent and this response can shift the
                        // item at that index.
                        myEventList.remove(deletePosition);
                        myEventsAdapter.notifyDataSetChanged();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headerFields) {

        }
    };

    /**
     * Stores the adapter position for the response handler, then sends the user and event ids to
     * the delete endpoint.
     */
    public void deleteEvent(String eventId, int position){
        try{
            deletePosition = position;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("eventId",eventId);
            new PhpApiRequest().request(getActivity(),jsonObject,eventDeleteListener,"LYKEvent/deleteMyEvent","dltMEet");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast with the hosting activity as context.
     */
    private void displayToast(String message) {
        try {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
