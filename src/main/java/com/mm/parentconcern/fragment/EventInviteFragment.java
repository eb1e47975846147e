/*
 * Lists the events the current user has been invited to and lets them answer each one.
 * onCreateView sets up the RecyclerView with an EventInviteAdapter that receives this fragment,
 * and asks the server for up to 15 invitations. getInviteListener rebuilds the list from the
 * reply's "events" array and hands it to the adapter. respondEvent posts a going or decline answer
 * for one event, and a successful answer triggers getInviteList again so the list is reloaded.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.EventInviteAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventInviteFragment extends TagsBaseFragment{

    View mView;
    private String currentUserId;
    private User currentUser;
    private RecyclerView InvitedRecyclerView;
    private EventInviteAdapter eventInviteAdapter;
    /**
     * Replaced by a new list on each fetch reply, so the adapter is kept in step through
     * setEventInviteList rather than by sharing this reference.
     */
    public ArrayList<Event> eventInvitedList;
    Event event;
    private LinearLayoutManager linearLayoutManager;

    public void setEvent(Event e) {
        event = e;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_event_invited, container, false);
        TagsActivity.showHideBar(true);

        // When no user is signed in, getInviteList sends nothing and the list stays empty.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if(null != currentUser)
        {
            currentUserId = currentUser.getUserId();
        }

        InvitedRecyclerView = mView.findViewById(R.id.invitedRecyclerView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        InvitedRecyclerView.setHasFixedSize(true);
        InvitedRecyclerView.setLayoutManager(linearLayoutManager);
        eventInvitedList = new ArrayList<>();

        getInviteList();

        // The adapter receives this fragment as well as the list; respondEvent is public so it can
        // be called from outside the fragment.
        eventInviteAdapter = new EventInviteAdapter(this, eventInvitedList);
        InvitedRecyclerView.setAdapter(eventInviteAdapter);

        Font.applyCustomFont((ViewGroup)mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        return mView;
    }
    FetchObjectListener getInviteListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            TagsActivity.showLoader(false);

            try
            {
                // Old rows are cleared and the adapter notified before parsing, so a reply that
                // fails to parse leaves an empty list rather than stale invitations.
                if(null != eventInvitedList)
                {
                    eventInvitedList.clear();
                    eventInviteAdapter.notifyDataSetChanged();
                    eventInvitedList = new ArrayList<>();
                }

                // IDENTITY naming means the JSON keys must match the Event field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                if(jsonObject != null)
                {
                    JSONArray myArray = new JSONArray();
                    // getJSONArray throws when "events" is missing. The catch then leaves the list
                    // empty.
                    myArray = jsonObject.getJSONArray("events");

                    if(null != myArray)
                    {
                        for (int j = 0; j < myArray.length(); j++) {
                            JSONObject myObject = myArray.getJSONObject(j);

                            if(myObject != null)
                            {
                                // Each array element becomes one Event in the server's array
                                // order; null elements and null parse results are skipped.
                                Event event = gson.fromJson(myObject.toString(), Event.class);

                                if(null != event)
                                {
                                    eventInvitedList.add(event);
                                }
                            }
                        }

                        // The adapter is given the freshly built list because the field now points
                        // to a new object.
                        eventInviteAdapter.setEventInviteList(eventInvitedList);
                        eventInviteAdapter.notifyDataSetChanged();
                    }

                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {

            TagsActivity.showLoader(true);
        }

        // Failure only hides the loader; no message is shown, unlike respondListener.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };
    /**
     * Every call asks for start 0 and limit 15, so the list always reloads from the first
     * invitation and holds at most 15.
     */
    private void getInviteList() {

        try
        {
            JSONObject object = new JSONObject();
            if(null != currentUser)
            {
                object.put("userId", GlobalDataService.getInstance().getEncUserId());

                object.put("start", 0);
                object.put("limit", 15);
                object.put("token", GlobalDataService.getInstance().getAuthToken());

                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), object, getInviteListener, "LYKEvents/getEventsIamInvited", "gtvnsaIvtd");
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * On a true "success" flag the user sees a toast and the list is fetched again, so the
     * invitations are reloaded from the server after each answer.
     */
    FetchObjectListener respondListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            TagsActivity.showLoader(false);

            if(jsonObject != null)
            {
                try
                {

                    if(jsonObject.has("success")) {
                        if(jsonObject.getBoolean("success"))
                        {
                            displayToast("Thanks for responding");
                            getInviteList();
                        }
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchStart() {

            TagsActivity.showLoader(true);
        }

        // Hides the loader and shows the server message as an alert.
        @Override
        public void onFetchFailure(String msg) {

            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the same payload as the details screen: encrypted user id, first name, event id,
     * accept flag and the creator id encrypted with encUserId. Nothing is sent for a null event or
     * one without a creator. currentUser must be set, or getFirstName throws and the catch ends
     * the call.
     */
    public void respondEvent(boolean going, Event eventData)
    {
        if(null != eventData)
        {
            try
            {
                JSONObject object = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();
                object.put("userId", userId);
                object.put("myName", currentUser.getFirstName());
                object.put("eventId", eventData.getEventId());
                object.put("accept", going);
                User createdBy = eventData.getCreatedBy();
                if(null != createdBy)
                {
                    String creatorId = createdBy.getUserId();
                    object.put("creatorId", GlobalDataService.getInstance().encUserId(creatorId));
                    object.put("token", GlobalDataService.getInstance().getAuthToken());

                    PhpApiRequest request = new PhpApiRequest();
                    request.request(getActivity(), object, respondListener, "LYKEvents/respondEvent", "rsodvn");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Swaps the fragment in R.id.realtabcontent. shouldAdd true pushes it on the
     * "tagActivityStack" back stack, and false clears the whole back stack first so the new
     * fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }
}
