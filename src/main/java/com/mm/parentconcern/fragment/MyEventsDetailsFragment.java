/*
 * Loads one event by id, shows its details, and lets the user respond to it, share it, edit it or
 * delete it. onCreateView binds the views, wires the click listeners and posts the details request
 * right away. The response is parsed into singleEvent, and setEventData then fills the dates,
 * times, ticket link, description, cover image and the strip of going users. Each of the four
 * action buttons opens one overlay popup through hideAllPopup, and several popup choices post
 * further requests whose listeners restyle a button, show a toast or navigate. Every request shows
 * the loader in onFetchStart and hides it on completion or failure, and most of them are keyed by
 * the eventId set before the view is created.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends TagsBaseFragment, from which hideSoftKeyBoard is inherited; the share-as-post and logo
 * handlers call it before leaving the screen.
 */
public class MyEventsDetailsFragment extends TagsBaseFragment {
    /**
     * Has a setter, but onCreateView overwrites it with a new empty array, so anything set earlier
     * does not outlive view creation.
     */
    private JSONArray userArray;
    /**
     * eventId is sent as "eventId" by the details, response, interest and report requests and as
     * "feedId" by shareEvent, and it is passed to the edit and going-user screens. selectionType
     * is only stored here; shareEvent sends a literal 1 instead.
     */
    private String eventId,selectionType;

    private View mView;
    private ImageView backArrow,mainLogo,eventImage,interestImage,goingImage,shareImage,moreImage,friendImage1,friendImage2,friendImage3;
    private TextView eventStartMonth,eventStartDate,eventName,eventDate,eventTime,eventLocation,hostName,hostName2,goingTv,maybeTv,notGoingTv,goingCancelTv,interestTv,notInterestTv,interestCancelTv,shareExternalBtn,inviteFriendBtn,shareAsPostBtn,shareInviteCancelBtn,editEventBtn,deleteEventBtn,reportEventBtn,moreCancelBtn,copyLinkBtn,eventDescriptionTv,extraFriendCount;
    private RelativeLayout interestPopup,goingPopup,shareInvitePopup,morePopup,interestBg,goingBg,shareBg,moreBg,friendBox;
    private LinearLayout interestedBtn,goingBtn,shareInviteBtn,moreBtn,ticketsUrlBox,eventDescriptionBox;
    /**
     * Stays null until a details response with success true has been parsed. Edit and delete read
     * it, so tapping them before the load finishes makes deleteEvent throw inside its own catch,
     * and editEventDetails hands null to the edit screen.
     */
    private EventList singleEvent;
    private TextView ticketUrlBtn;
    /**
     * Read once in onCreateView from GlobalDataService; shareEvent reads its first name and city,
     * so it must be non-null by the time a share is posted.
     */
    private User currentUser;
    /**
     * Starts empty and is replaced by the model's going-user list in setEventData when that list
     * is non-empty; setGoingUserImages reads it.
     */
    List<EventList.HostedBy> goingUserList = new ArrayList<>();

    public void setUserArray(JSONArray userArray) {
        this.userArray = userArray;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public MyEventsDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Self reference assigned in onCreateView so that setGoingUserImages can get a Context from
     * inside the anonymous listener chain.
     */
    MyEventsDetailsFragment myEventsDetailsFragment;

    /**
     * Must be called before the fragment's view is created, because onCreateView sends the details
     * request with this value at once; otherwise a null eventId is put into the request.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Inflates the layout, finds every view by id, attaches one listener per clickable view, and
     * starts the details fetch. The whole body sits in one try, so a failed lookup or cast stops
     * binding at that point and still returns mView, which may then be only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            mView = inflater.inflate(R.layout.fragment_my_event_details, container, false);

            myEventsDetailsFragment = this;
            // Calls TagsActivity's static bar and tab toggles with false while this screen is
            // shown.
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false,0);
            currentUser = GlobalDataService.getInstance().getCurrentUser();
            eventStartMonth=(TextView)mView.findViewById(R.id.eventStartMonth);
            eventStartDate=(TextView)mView.findViewById(R.id.eventStartDate);
            eventName=(TextView)mView.findViewById(R.id.eventName);
            eventDate=(TextView)mView.findViewById(R.id.eventDate);
            hostName=(TextView)mView.findViewById(R.id.hostName);
            hostName2=(TextView)mView.findViewById(R.id.hostName2);
            eventTime=(TextView)mView.findViewById(R.id.eventTime);
            eventLocation=(TextView)mView.findViewById(R.id.eventLocation);
            backArrow=(ImageView) mView.findViewById(R.id.backArrow);
            mainLogo=(ImageView)mView.findViewById(R.id.mainLogo);
            eventImage=(ImageView)mView.findViewById(R.id.eventImage);
            ticketUrlBtn=(TextView)mView.findViewById(R.id.ticketUrlBtn);
            interestedBtn=(LinearLayout)mView.findViewById(R.id.interestedBtn);
            goingPopup=(RelativeLayout)mView.findViewById(R.id.goingPopup);
            goingBtn=(LinearLayout)mView.findViewById(R.id.goingBtn);
            shareInviteBtn=(LinearLayout)mView.findViewById(R.id.shareInviteBtn);
            moreBtn=(LinearLayout)mView.findViewById(R.id.moreBtn);
            eventDescriptionTv=(TextView)mView.findViewById(R.id.eventDescriptionTv);
            goingTv=(TextView)mView.findViewById(R.id.goingTv);
            maybeTv=(TextView)mView.findViewById(R.id.maybeTv);
            notGoingTv=(TextView)mView.findViewById(R.id.notGoingTv);
            goingCancelTv=(TextView)mView.findViewById(R.id.goingCancelTv);
            interestPopup=(RelativeLayout)mView.findViewById(R.id.interestPopup);
            interestTv=(TextView)mView.findViewById(R.id.interestTv);
            notInterestTv=(TextView)mView.findViewById(R.id.notInterestTv);
            interestCancelTv=(TextView)mView.findViewById(R.id.interestCancelTv);
            interestBg=(RelativeLayout)mView.findViewById(R.id.interestBg);
            goingBg=(RelativeLayout)mView.findViewById(R.id.goingBg);
            shareBg=(RelativeLayout)mView.findViewById(R.id.shareBg);
            moreBg=(RelativeLayout)mView.findViewById(R.id.moreBg);
            interestImage=(ImageView)mView.findViewById(R.id.interestImage);
            goingImage=(ImageView)mView.findViewById(R.id.goingImage);
            shareImage=(ImageView)mView.findViewById(R.id.shareImage);
            moreImage=(ImageView)mView.findViewById(R.id.moreImage);
            ticketsUrlBox=(LinearLayout)mView.findViewById(R.id.ticketsUrlBox);
            shareInvitePopup=(RelativeLayout)mView.findViewById(R.id.shareInvitePopup);
            shareExternalBtn=(TextView)mView.findViewById(R.id.shareExternalBtn);
            inviteFriendBtn=(TextView)mView.findViewById(R.id.inviteFriendBtn);
            shareAsPostBtn=(TextView)mView.findViewById(R.id.shareAsPostBtn);
            shareInviteCancelBtn=(TextView)mView.findViewById(R.id.shareInviteCancelBtn);
            morePopup=(RelativeLayout)mView.findViewById(R.id.morePopup);
            copyLinkBtn=(TextView)mView.findViewById(R.id.copyLinkBtn);
            editEventBtn=(TextView)mView.findViewById(R.id.editEventBtn);
            deleteEventBtn=(TextView)mView.findViewById(R.id.deleteEventBtn);
            reportEventBtn=(TextView)mView.findViewById(R.id.reportEventBtn);
            moreCancelBtn=(TextView)mView.findViewById(R.id.moreCancelBtn);
            friendImage1=(ImageView)mView.findViewById(R.id.friendImage1);
            friendImage2=(ImageView)mView.findViewById(R.id.friendImage2);
            friendImage3=(ImageView)mView.findViewById(R.id.friendImage3);
            extraFriendCount=(TextView)mView.findViewById(R.id.extraFriendCount);
            eventDescriptionBox=(LinearLayout)mView.findViewById(R.id.eventDescriptionBox);
            friendBox=(RelativeLayout)mView.findViewById(R.id.friendBox);

            // The popup roots (goingPopup, interestPopup, shareInvitePopup, morePopup) get
            // listeners too, so a tap on the overlay outside the choices dismisses the popup. The
            // choice views inside carry their own listeners.
            backArrow.setOnClickListener(backArrowClickListener);
            mainLogo.setOnClickListener(mainLogoClickListener);
            interestedBtn.setOnClickListener(interestedBtnListener);
            goingBtn.setOnClickListener(goingBtnListener);
            goingPopup.setOnClickListener(goingPopupListener);
            goingTv.setOnClickListener(goingTvListener);
            maybeTv.setOnClickListener(maybeTvListener);
            notGoingTv.setOnClickListener(notGoingTvListener);
            goingCancelTv.setOnClickListener(goingCancelTvListener);
            interestPopup.setOnClickListener(interestPopupListener);
            interestTv.setOnClickListener(interestTvListener);
            notInterestTv.setOnClickListener(notInterestTvListener);
            interestCancelTv.setOnClickListener(interestCancelTvListener);
            shareInviteBtn.setOnClickListener(shareInviteBtnListener);
            moreBtn.setOnClickListener(moreBtnListener);
            shareInvitePopup.setOnClickListener(shareInvitePopupListener);
            shareExternalBtn.setOnClickListener(shareExternalBtnListener);
            inviteFriendBtn.setOnClickListener(inviteFriendBtnListener);
            shareAsPostBtn.setOnClickListener(shareAsPostBtnListener);
            shareInviteCancelBtn.setOnClickListener(shareInviteCancelBtnListener);
            morePopup.setOnClickListener(morePopupListener);
            copyLinkBtn.setOnClickListener(copyLinkBtnListener);
            editEventBtn.setOnClickListener(editEventBtnListener);
            deleteEventBtn.setOnClickListener(deleteEventBtnListener);
            reportEventBtn.setOnClickListener(reportEventBtnListener);
            moreCancelBtn.setOnClickListener(moreCancelBtnListener);
            extraFriendCount.setOnClickListener(extraFriendCountListener);

            // Resets any array handed in through setUserArray before the first fetch.
            userArray = new  JSONArray();
            // Runs on every view creation. When this fragment comes back from the back stack after
            // a replace, the view is rebuilt and the details are fetched again, which refreshes
            // singleEvent.
            getEventDetails();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return  mView;
    }

    /**
     * Builds a JSON body with the current user's id from GlobalDataService and eventId, and posts
     * it to the event-details path. The reply is handled by getInviteListener, which fills the
     * screen.
     */
    private void getEventDetails() {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("eventId", eventId);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            // The fourth argument is the server path and the last is passed through to
            // PhpApiRequest as given; the same call pattern is used by every request in this
            // class.
            phpApiRequest.request(this.getActivity(), data, getInviteListener, "LYKEvent/getEventDetails","gtvnDties");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts the user's response to the event. flag is one of "going", "maybe" or "notGoing",
     * chosen by the three popup choice listeners, and the reply goes to getGoingListener.
     */
    private void getGoingDetails(String flag) {
        try{
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("eventId", eventId);
            data.put("type", flag);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(this.getActivity(), data, getGoingListener, "LYKEvent/responseEvent", "rsosEet");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Posts to the interest path with only the user and event ids, so the body carries no value
     * saying whether interest is being added or removed. getInterestListener styles the button
     * from the returned status.
     */
    private void getInterestDetails() {
        try{
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("eventId", eventId);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(this.getActivity(), data, getInterestListener, "LYKEvent/userInterestedEvent", "ueItrseEet");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Shares the event as a feed post: the body names the sharer, marks the feed type as an event
     * and uses eventId as the feed id. An NPE from a null currentUser is caught here, and no
     * request is sent.
     */
    private void shareEvent() {
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("myName", currentUser.getFirstName());
            data.put("feedId", eventId);
            data.put("feedType", "event");
            data.put("city", currentUser.getCity());
            // A fixed selection type of 1 and an empty recipient list are sent, regardless of the
            // selectionType field.
            data.put("selectionType", 1);
            data.put("userList", new JSONArray());
            phpApiRequest.request(this.getActivity(), data, shareEventListener, "Analytical/shareFeed", "saeed");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a report for eventId; getReportEventListener shows a toast only when the returned
     * status text matches its expected message.
     */
    private void reportEventSubmit() {
        try{
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("eventId", eventId);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(this.getActivity(), data, getReportEventListener, "LYKEvent/reportEvent", "rprEet");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Opens the edit screen with the loaded model and the id, replacing this fragment and adding
     * the transaction to the back stack, so Back returns here and triggers a fresh details fetch.
     */
    public void editEventDetails(EventList singleEvent) {
        try{
            EditEventFragment editEventFragment = new EditEventFragment();
            editEventFragment.setEventDetails(singleEvent,eventId);
            pushFragments(editEventFragment, false, true, null);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Takes the id from the loaded model rather than from the eventId field, so a delete can only
     * be posted after the details response has been parsed.
     */
    public void deleteEvent() {
        try{
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("eventId", singleEvent.getEventId());
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(this.getActivity(), data, eventDeleteListener, "LYKEvent/deleteMyEvent", "dltMEet");
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles the details response. The loader is turned on in onFetchStart and off on both
     * completion and failure, so it cannot stay up after a reply.
     */
    FetchObjectListener getInviteListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try{
                TagsActivity.showLoader(false);
                if(result != null) {
                    if (result.has("success") && result.getBoolean("success")) {
                        // org.json's getJSONObject throws JSONException when the key is missing.
                        // The catch below then swallows it, and singleEvent and the screen stay
                        // unchanged.
                        JSONObject eventdetails = result.getJSONObject("eventDetails");
                        if (eventdetails != null) {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // IDENTITY naming means the JSON keys must match the EventList field
                            // names exactly; a key that differs is left at the field's default.
                            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                            Gson gson = gsonBuilder.create();
                            singleEvent = gson.fromJson(eventdetails.toString(), EventList.class);
                            // Runs only after singleEvent has been assigned, because setEventData
                            // reads every field from it.
                            setEventData();
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the reply to a response post. Only success true together with the exact status text
     * (case-insensitive) turns the going button blue with the white icon; any other reply leaves
     * the button as it was.
     */
    FetchObjectListener getGoingListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try{
                TagsActivity.showLoader(false);
                if(result!= null)
                {
                    if(result.has("success") && result.getBoolean("success"))
                    {
                        if(result.has("status") && result.getString("status").equalsIgnoreCase("Successfully Done.")){
                            goingBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                            goingImage.setImageResource(R.drawable.ic_going_white);
                        }
                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the reply to the interest post. The button is restyled only when the status equals
     * the "user interest added." text, ignoring case.
     */
    FetchObjectListener getInterestListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                TagsActivity.showLoader(false);
                if (result != null) {
                    if (result.has("success") && result.getBoolean("success")) {
                        if(result.has("status") && result.getString("status").equalsIgnoreCase("user interest added."))
                        {
                            interestBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                            interestImage.setImageResource(R.drawable.ic_interested_white);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Share listener. Unlike the others, it also hides the loader in onCompleteNetworkInteraction
     * and reports failures to the user through RequestQueueService.showAlert.
     */
    FetchObjectListener shareEventListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                if(result != null) {
                    if (result.has("success") && result.getBoolean("success")) {
                        // The toast is created before the restart below, so it is still shown
                        // while the activity relaunches.
                        displayToast("Event shared");
                        Intent intent = new Intent(getActivity(), TagsActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the current task, including
                        // this fragment's activity and its back stack, and starts TagsActivity
                        // fresh as the only activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // Slide-in animation from the right, matching the transition used by the
                        // logo handler.
                        getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
    };

    /**
     * Handles the report reply; nothing is shown unless both success and the exact status text
     * match.
     */
    FetchObjectListener getReportEventListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                TagsActivity.showLoader(false);
                if (result != null) {
                    if (result.has("success") && result.getBoolean("success")) {
                        if(result.has("status") && result.getString("status").equalsIgnoreCase("event report successfully done."))
                        {
                            displayToast("Report submitted.");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the delete reply. On success it shows a toast and then leaves this screen through
     * the activity's back handling, since the event shown here no longer exists.
     */
    FetchObjectListener eventDeleteListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                TagsActivity.showLoader(false);
                if (result != null) {
                    if (result.has("success") && result.getBoolean("success")) {

                        displayToast("Event Deleted Successfully.");
                        TagsActivity.tagsActivity.onBackPressed();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener reportEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Closes the popups first, so the more menu is gone before the loader appears for the delete
     * request.
     */
    View.OnClickListener deleteEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                deleteEvent();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Passes singleEvent as it stands at tap time; it is null if the details response has not
     * arrived yet.
     */
    View.OnClickListener editEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                editEventDetails(singleEvent);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener copyLinkBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping the more overlay's background dismisses it, as do the other three popup roots.
     */
    View.OnClickListener morePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener moreCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the more menu. hideAllPopup runs first, so opening a popup always closes any other
     * that was open.
     */
    View.OnClickListener moreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                morePopup.setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareInviteCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the keyboard before posting, because a successful share restarts TagsActivity.
     */
    View.OnClickListener shareAsPostBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                hideSoftKeyBoard(); shareEvent();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses pushAddFragments, so the share screen is added on top of this fragment instead of
     * replacing it. This fragment's view stays alive underneath and is not refetched when the
     * share screen is popped.
     */
    View.OnClickListener inviteFriendBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                EventShareFragment fragment = new EventShareFragment();
                pushAddFragments(fragment, false, true, null);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener shareExternalBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener shareInvitePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the share and invite popup after closing any other popup.
     */
    View.OnClickListener shareInviteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                shareInvitePopup.setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener interestCancelTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener interestPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener notInterestTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                getInterestDetails();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the interest request after closing the popup; the listener decides from the returned
     * status whether to restyle the button.
     */
    View.OnClickListener interestTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                getInterestDetails();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener goingCancelTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends "notGoing"; the server text is matched in getGoingListener, not this flag.
     */
    View.OnClickListener notGoingTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                getGoingDetails("notGoing");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends "maybe" as the response type.
     */
    View.OnClickListener maybeTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                getGoingDetails("maybe");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Sends "going" as the response type.
     */
    View.OnClickListener goingTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                getGoingDetails("going");
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener goingPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the going popup, whose three choices send going, maybe or notGoing.
     */
    View.OnClickListener goingBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                goingPopup.setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the interest popup after closing any other popup.
     */
    View.OnClickListener interestedBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideAllPopup();
                interestPopup.setVisibility(View.VISIBLE);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restarts TagsActivity with a cleared task, the same as after a successful share. It drops
     * every fragment on the stack instead of popping back one step.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Delegates to the activity's back handling through its static reference, which pops this
     * fragment when it was added to the back stack.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try
            {
                TagsActivity.tagsActivity.onBackPressed();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Hides all four overlays. Because each opener calls this before making its own popup visible,
     * at most one popup is on screen at a time.
     */
    private void hideAllPopup() {
        try{
            interestPopup.setVisibility(View.GONE);
            goingPopup.setVisibility(View.GONE);
            shareInvitePopup.setVisibility(View.GONE);
            morePopup.setVisibility(View.GONE);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Copies the parsed model into the views. Any exception, such as a null creator or an
     * unparsable date inside Utils, ends the method at that point, and the views after it keep
     * their layout defaults.
     */
    private void setEventData() {
        try{
            String eventImageUrl,eventUserName;

            String eventStartDateTime,eventEndDateTime,eventStartTime,eventEndTime,eventLocationText,ticketsUrl,eventDescription;
            eventStartDateTime=singleEvent.getEventStartDate();
            eventEndDateTime=singleEvent.getEventEndDate();
            eventStartTime=singleEvent.getStartTime();
            eventEndTime=singleEvent.getEndTime();
            eventLocationText=singleEvent.getEventLocation();
            ticketsUrl=singleEvent.getTicketsURL();
            eventDescription=singleEvent.getEventContent();
            eventImageUrl=singleEvent.getImageUrl();
            // Read before any view is set, so a null creator stops the method before even the
            // event name is shown.
            eventUserName=singleEvent.getCreatedBy().getFirstName();

            eventName.setText(singleEvent.getEventSubject());
            String eventStartMonthText,eventStartDateText,eventDateText,eventTimeText;
            // Dates arrive as yyyy-MM-dd. The badge takes the month abbreviation from the "MMM"
            // pattern and the two-digit day from "dd".
            eventStartMonthText=Utils.convertDateTimeFormat(eventStartDateTime,"yyyy-MM-dd","MMM");
            eventStartDateText=Utils.convertDateTimeFormat(eventStartDateTime,"yyyy-MM-dd","dd");
            eventStartMonth.setText(eventStartMonthText);
            eventStartDate.setText(eventStartDateText);
            String startDate1,endDate1,endDate2,startTime1,endTime1;

            startDate1=Utils.convertDateTimeFormat(eventStartDateTime,"yyyy-MM-dd","MMM dd");
            // The end date keeps the year ("MMM dd yyyy") for the date line, while endDate2 drops
            // it for the time line.
            endDate1=Utils.convertDateTimeFormat(eventEndDateTime,"yyyy-MM-dd","MMM dd yyyy");
            endDate2=Utils.convertDateTimeFormat(eventEndDateTime,"yyyy-MM-dd","MMM dd");

            // Gives a date line such as "Mar 05 - Mar 07 2025", with the year shown only once, at
            // the end.
            eventDateText = startDate1+" - "+endDate1;
            eventDate.setText(eventDateText);

            // Times arrive as 24-hour HH:mm and are shown on the 12-hour clock, so 14:30 becomes
            // 02:30 PM and 09:05 stays 09:05 AM.
            startTime1=Utils.convertDateTimeFormat(eventStartTime,"HH:mm","hh:mm a");
            endTime1=Utils.convertDateTimeFormat(eventEndTime,"HH:mm","hh:mm a");

            // Gives "startDate at startTime to endDate at endTime", for example "Mar 05 at 02:30
            // PM to Mar 07 at 06:00 PM".
            eventTimeText = startDate1+" at "+startTime1+" to "+endDate2+" at "+endTime1;
            eventTime.setText(eventTimeText);
            eventLocation.setText(eventLocationText);

            // An empty string is treated the same as null: in both cases the ticket row is hidden.
            if(ticketsUrl!=null && !ticketsUrl.equalsIgnoreCase("")){
                ticketsUrlBox.setVisibility(View.VISIBLE);
                ticketUrlBtn.setLinksClickable(true);
                ticketUrlBtn.setMovementMethod(LinkMovementMethod.getInstance());
                // The URL text is parsed as HTML and then linkified, so both anchor markup and
                // bare URLs become tappable through LinkMovementMethod.
                ticketUrlBtn.setText((Html.fromHtml(ticketsUrl)));
                Linkify.addLinks(ticketUrlBtn, Linkify.ALL);
            }else{
                ticketsUrlBox.setVisibility(View.GONE);
            }
            // The description box is hidden for a null or empty description, and otherwise shows
            // the text as plain, unparsed text.
            if(eventDescription!=null && !eventDescription.equalsIgnoreCase("")){
                eventDescriptionBox.setVisibility(View.VISIBLE);
                eventDescriptionTv.setText(eventDescription);
            }else{
                eventDescriptionBox.setVisibility(View.GONE);
            }

            hostName.setText("Hosted by "+eventUserName);
            hostName2.setText("Hosted by "+eventUserName);
            // Built before the null check, so a null image path yields a string ending in "null".
            // That string is only loaded when the path is non-empty.
            String fullImageUrl = getResources().getString(R.string.image_base_url)+eventImageUrl;

            if(eventImageUrl != null && !eventImageUrl.equalsIgnoreCase("") && !eventImageUrl.isEmpty()) {
                // Crossfades over 500 ms, centre-crops, and loads a half-size thumbnail first so
                // the cover shows a preview while the full image is fetched.
                Glide.with(getActivity()).load(fullImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(eventImage);
            }else{
                eventImage.setImageResource(R.drawable.my_profile_cover);
            }
            // The going-user strip is shown only when the model's list has at least one entry. The
            // text under it comes from getGoingCount, not from the list size.
            if(singleEvent.getGoingUser()!=null && singleEvent.getGoingUser().size()>0){
                friendBox.setVisibility(View.VISIBLE);
                goingUserList = singleEvent.getGoingUser();
                setGoingUserImages();
            }else{
                friendBox.setVisibility(View.GONE);
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the caption from the server's going count and draws up to three avatars from
     * goingUserList into the fixed image slots.
     */
    private void setGoingUserImages() {
        try{
            // Tracing the branches: 1 gives "is going", 2 or 3 give "are going", 4 gives "+ 1 is
            // going", and 7 gives "+ 4 are going" (7 - 3 = 4, the three shown avatars being
            // subtracted). A count of zero or less leaves the caption unchanged.
            int count = singleEvent.getGoingCount();
            if(count==1){
                extraFriendCount.setText("is going");
            }else if(count==2){
                extraFriendCount.setText("are going");
            }else if(count==3){
                extraFriendCount.setText("are going");
            }else if(count==4){
                extraFriendCount.setText("+ "+(count-3)+" is going");
            }else if(count>4){
                extraFriendCount.setText("+ "+(count-3)+" are going");
            }

            if(goingUserList!= null && goingUserList.size()>0){
                ImageView friendsImages = null;
                // Indexes 0, 1 and 2 map to friendImage1, friendImage2 and friendImage3. The
                // switch has no default, so for any later index friendsImages keeps the last slot
                // it was set to.
                for(int i=0;i<goingUserList.size();i++){
                    String profileImageUrl = goingUserList.get(i).getImageUrl();
                    String userId = goingUserList.get(i).getUserId();
                    switch(i) {

                        case 0:
                            friendsImages = friendImage1;
                            break;
                        case 1:
                            friendsImages = friendImage2;
                            break;
                        case 2:
                            friendsImages = friendImage3;
                            break;
                    }
                    // Utils.circleImage receives the avatar URL, the user id, the Context from the
                    // self reference and the target slot.
                    Utils.circleImage(profileImageUrl,userId,myEventsDetailsFragment.getContext(),friendsImages);
                }
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Tapping the count caption opens the full going-user list for eventId, replacing this screen
     * and keeping it on the back stack.
     */
    View.OnClickListener extraFriendCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                GoingUserListFragment goingUserListFragment = new GoingUserListFragment();
                goingUserListFragment.setEventId(eventId);
                pushFragments(goingUserListFragment,false,true,null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Replaces whatever is in R.id.realtabcontent on the activity's support fragment manager. The
     * animate flag is accepted but not read.
     */
    public void pushFragments(Fragment fragment,boolean animate, boolean addToBackStack, String fragmentName) {
        try{
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment,fragmentName);
            if (addToBackStack) {
                // Every back-stack entry uses the same "tagActivityStack" name, so Back undoes one
                // transaction at a time.
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // With addToBackStack false, popBackStack(null, POP_BACK_STACK_INCLUSIVE) first
                // queues removal of every entry. The new fragment then becomes the root: after the
                // pop and the commit run, Back no longer returns to any earlier screen.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast through the host activity. If the fragment is detached, getActivity
     * returns null, and a failure there is caught and printed.
     */
    private void displayToast(String message) {
        try{
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as pushFragments but uses add, so the fragment below keeps its view. It also goes
     * through getFragmentManager, the manager that holds this fragment, rather than the activity's
     * manager directly.
     */
    public void pushAddFragments(TagsBaseFragment fragment,boolean animate, boolean addToBackStack, String fragmentName) {
        try{
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(R.id.realtabcontent, fragment,fragmentName);

            if (addToBackStack) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();

            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
