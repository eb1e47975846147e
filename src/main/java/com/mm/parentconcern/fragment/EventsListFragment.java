/*
 * Shows the events of one day in a list. The caller must set day with setDay before the view is
 * created, because onCreateView sends it as "date" in a single request and uses it for the header.
 * getEventListListener parses each object of the response's "events" array with Gson and appends
 * it to dayEventList, which the adapter shares.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.EventListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventsListFragment extends TagsBaseFragment {

    /**
     * Filled only by getEventListListener; the adapter is built on this same list instance.
     */
    public ArrayList<Event> dayEventList ;
    RecyclerView eventRecyclerView;
    private TextView topBox;
    private LinearLayoutManager linearLayoutManager;
    User currentUser;
    private String day, currentUserId;
    private EventListAdapter eventListAdapter;
    View mView;

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_event_list, container, false);

        TagsActivity.showHideBar(true);
        eventRecyclerView = mView.findViewById(R.id.eventRecyclerView);
        topBox = mView.findViewById(R.id.topBox);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // currentUserId stays null when no user is stored.
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity());
        eventRecyclerView.setHasFixedSize(true);
        eventRecyclerView.setLayoutManager(linearLayoutManager);

        dayEventList= new ArrayList<>();
        getEventList();

        // The header reads "Events on " followed by whatever Utils.getDateDay returns for day.
        String dayName = Utils.getDateDay(day);
        topBox.setText("Events on " + dayName);

        eventListAdapter= new EventListAdapter(this, dayEventList);
        eventRecyclerView.setAdapter(eventListAdapter);

        // Applies the regular typeface to the views under the inflated root.
        Font.applyCustomFont((ViewGroup) mView ,Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * Sends one request for up to 15 events of day, with startByMe and startToMe both 0, so only
     * the first page is fetched; nothing is sent when there is no current user.
     */
    private void getEventList() {

        try {
            JSONObject jsonObject= new JSONObject();
            if(currentUser!=null){
                jsonObject.put("userId",GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("startByMe",0);
                jsonObject.put("startToMe",0);
                jsonObject.put("date",day);
                jsonObject.put("limit",15);
                String userToken=GlobalDataService.getInstance().getAuthToken();
                jsonObject.put("token",userToken);
                PhpApiRequest phpApiRequest= new PhpApiRequest();
                phpApiRequest.request(getActivity(), jsonObject, getEventListListener, "LYKEvents/getEventsByDay", "gtvnsya");
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    FetchObjectListener getEventListListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if(object!=null){
                    JSONArray eventArray= new JSONArray();
                    // getJSONArray throws when "events" is missing; the catch below leaves the
                    // list unchanged.
                    eventArray=object.getJSONArray("events");
                    if(eventArray!=null){
                        for(int i=0;i<eventArray.length();i++){
                            JSONObject eventObject= eventArray.getJSONObject(i);
                            // Null array entries and entries Gson maps to null are skipped.
                            if(eventObject!=null){
                                Event event= gson.fromJson(eventObject.toString(),Event.class);
                                if(event!=null){
                                    dayEventList.add(event);
                                }
                            }
                        }
                        eventListAdapter.setDayEventList(dayEventList);
                        eventListAdapter.notifyDataSetChanged();
                    }
                }
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
        }


        @Override
        public void onFetchFailure(String errorMessage) {
            try {
                // A failure only hides the loader; no message is shown and the list stays as it
                // was.
                TagsActivity.showLoader(false);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };


    /**
     * Replaces the content of realtabcontent, unlike the add in EventShareFragment. With shouldAdd
     * the change joins the "tagActivityStack" back stack; otherwise the whole back stack is popped
     * first.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tagName) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tagName);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();


        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
}
