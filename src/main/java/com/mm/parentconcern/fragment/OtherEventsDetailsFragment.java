/*
 * Shows one event's details, loaded from the server, and lets the user set interest, set a
 * going/maybe/not-going response, share the event as a post, or report it. onCreateView binds
 * every view, attaches the click listeners and then calls getEventDetails. Its listener turns the
 * "eventDetails" JSON into an EventList with Gson and hands it to setEventData, which fills the
 * screen. The interest and going choices store the picked value in isInterest or goingType before
 * the request is sent. The matching fetch listener reads that same field back to restyle the
 * button. At most one of the four overlay popups is visible, because every opener calls
 * hideAllPopup first.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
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
 * Detail screen for a single event. The server's answer is kept in singleEvent, and the user's
 * current choices are kept in isInterest and goingType.
 */
public class OtherEventsDetailsFragment extends TagsBaseFragment {

    private View mView;
    private TextView eventStartMonth, eventStartDate, eventName, eventDate, hostName, eventTime, eventLocation, eventDescriptionTv;
    private ImageView backArrow, mainLogo, eventImage, interestImage, goingImage, shareImage, moreImage;
    private TextView ticketUrlBtn, interestTv, notInterestTv, interestCancelTv, goingTv, maybeTv,
            notGoingTv, goingCancelTv, interestText, goingText, shareAsPostBtn, shareInviteCancelBtn,
            reportEventBtn, copyLinkBtn, moreCancelBtn, hostName2;
    private LinearLayout interestedBtn, goingBtn, shareInviteBtn, moreBtn,
            ticketsUrlBox, eventDescriptionBox;
    private RelativeLayout goingPopup, interestPopup, morePopup, shareInvitePopup, interestBg, goingBg, shareBg, moreBg, friendBox;
    /**
     * Starts as the server's value in setEventData and is overwritten by each interest choice
     * before its request. getInterestListener reads it after a successful response to choose the
     * button style.
     */
    private boolean isInterest = false;
    /**
     * goingType only ever holds "going", "maybe" or "notGoing". It is sent as the request's "type"
     * and compared again in getGoingListener. eventId is the key for every request this screen
     * makes.
     */
    private String eventId, selectionType, goingType = "notGoing";
    /**
     * Self reference assigned in onCreateView; setGoingUserImages uses it to get the Context for
     * avatar loading.
     */
    OtherEventsDetailsFragment otherEventsDetailsFragment;
    private EventList singleEvent;
    private ImageView friendImage1, friendImage2, friendImage3;
    private TextView extraFriendCount;
    /**
     * Replaced by the list in singleEvent when the server reports at least one going user;
     * setGoingUserImages walks it.
     */
    List<EventList.HostedBy> goingUserList = new ArrayList<EventList.HostedBy>();

    private User currentUser;
    private JSONArray userArray;

    public void setUserArray(JSONArray userArray) {
        this.userArray = userArray;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    /**
     * Must be called before the view is created, because onCreateView sends the detail request
     * with whatever id is stored here at that moment.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // attachToRoot is false because the fragment manager attaches the returned view to the
            // container itself.
            mView = inflater.inflate(R.layout.fragment_other_event_details, container, false);
            otherEventsDetailsFragment = this;
            // Hides the host activity's bar and tab strip through static TagsActivity methods
            // while this screen is shown.
            TagsActivity.showHideBar(false);
            TagsActivity.showTab(false, 0);
            // Cached once here; shareEvent reads first name and city from it, so a null user makes
            // sharing fail inside that method's catch.
            currentUser = GlobalDataService.getInstance().getCurrentUser();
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
            ticketUrlBtn = (TextView) mView.findViewById(R.id.ticketUrlBtn);
            interestedBtn = (LinearLayout) mView.findViewById(R.id.interestedBtn);
            goingPopup = (RelativeLayout) mView.findViewById(R.id.goingPopup);
            goingBtn = (LinearLayout) mView.findViewById(R.id.goingBtn);
            shareInviteBtn = (LinearLayout) mView.findViewById(R.id.shareInviteBtn);
            moreBtn = (LinearLayout) mView.findViewById(R.id.moreBtn);
            eventDescriptionTv = (TextView) mView.findViewById(R.id.eventDescriptionTv);
            goingTv = (TextView) mView.findViewById(R.id.goingTv);
            maybeTv = (TextView) mView.findViewById(R.id.maybeTv);
            notGoingTv = (TextView) mView.findViewById(R.id.notGoingTv);
            goingCancelTv = (TextView) mView.findViewById(R.id.goingCancelTv);
            interestPopup = (RelativeLayout) mView.findViewById(R.id.interestPopup);
            interestTv = (TextView) mView.findViewById(R.id.interestTv);
            notInterestTv = (TextView) mView.findViewById(R.id.notInterestTv);
            interestCancelTv = (TextView) mView.findViewById(R.id.interestCancelTv);
            interestBg = (RelativeLayout) mView.findViewById(R.id.interestBg);
            goingBg = (RelativeLayout) mView.findViewById(R.id.goingBg);
            shareBg = (RelativeLayout) mView.findViewById(R.id.shareBg);
            moreBg = (RelativeLayout) mView.findViewById(R.id.moreBg);
            interestImage = (ImageView) mView.findViewById(R.id.interestImage);
            goingImage = (ImageView) mView.findViewById(R.id.goingImage);
            shareImage = (ImageView) mView.findViewById(R.id.shareImage);
            moreImage = (ImageView) mView.findViewById(R.id.moreImage);
            ticketsUrlBox = (LinearLayout)mView.findViewById(R.id.ticketsUrlBox);
            friendImage1 = (ImageView)mView.findViewById(R.id.friendImage1);
            friendImage2 = (ImageView)mView.findViewById(R.id.friendImage2);
            friendImage3 = (ImageView)mView.findViewById(R.id.friendImage3);
            extraFriendCount = (TextView)mView.findViewById(R.id.extraFriendCount);
            eventDescriptionBox = (LinearLayout)mView.findViewById(R.id.eventDescriptionBox);
            morePopup = (RelativeLayout) mView.findViewById(R.id.morePopup);
            shareInvitePopup = (RelativeLayout) mView.findViewById(R.id.shareInvitePopup);
            shareAsPostBtn = (TextView) mView.findViewById(R.id.shareAsPostBtn);
            shareInviteCancelBtn = (TextView) mView.findViewById(R.id.shareInviteCancelBtn);
            interestText = (TextView) mView.findViewById(R.id.interestText);
            friendBox = (RelativeLayout)mView.findViewById(R.id.friendBox);
            goingText = (TextView) mView.findViewById(R.id.goingText);
            reportEventBtn = (TextView) mView.findViewById(R.id.reportEventBtn);
            copyLinkBtn = (TextView) mView.findViewById(R.id.copyLinkBtn);
            moreCancelBtn = (TextView) mView.findViewById(R.id.moreCancelBtn);
            // Listener fields are instance initialisers, so they already exist here. moreCancelBtn
            // reuses morePopupListener further down, because both only close popups.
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
            moreBtn.setOnClickListener(moreBtnListener);
            shareAsPostBtn.setOnClickListener(shareAsPostBtnListener);
            shareInviteCancelBtn.setOnClickListener(shareInviteCancelBtnListener);
            shareInviteBtn.setOnClickListener(shareInviteBtnListener);
            shareInvitePopup.setOnClickListener(shareInvitePopupListener);
            morePopup.setOnClickListener(morePopupListener);
            copyLinkBtn.setOnClickListener(copyLinkBtnListener);
            reportEventBtn.setOnClickListener(reportEventBtnListener);
            moreCancelBtn.setOnClickListener(morePopupListener);
            extraFriendCount.setOnClickListener(extraFriendCountListener);
            userArray = new JSONArray();
            // Runs last so that every view field is bound before setEventData can touch them from
            // the response.
            getEventDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Posts the event to the share endpoint as feed type "event", with the current user's name and
     * city, selectionType 1 and an empty userList. shareEventListener handles the outcome.
     */
    private void shareEvent(){
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject requestDetails = new JSONObject();
            requestDetails.put("userId",GlobalDataService.getInstance().getEncUserId());
            requestDetails.put("myName",currentUser.getFirstName());
            requestDetails.put("feedId",eventId);
            requestDetails.put("feedType","event");
            requestDetails.put("city",currentUser.getCity());
            requestDetails.put("selectionType",1);
            requestDetails.put("userList",new JSONArray());
            // Each PhpApiRequest call in this class passes an endpoint path and then a short
            // string that is handed through unchanged.
            phpApiRequest.request(getActivity(), requestDetails,shareEventListener, "Analytical/shareFeed", "saeed");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends only the user value and eventId to the report endpoint. getReportEventListener shows a
     * toast only for one exact status text.
     */
    private void reportEventSubmit(){
        try{
            JSONObject requestDetails = new JSONObject();
            requestDetails.put("userId",GlobalDataService.getInstance().getEncUserId());
            requestDetails.put("eventId",eventId);
            new PhpApiRequest().request(getActivity(), requestDetails,getReportEventListener, "LYKEvent/reportEvent", "rprEet");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Short toast; exceptions are printed rather than thrown, so a callback that calls this keeps
     * running.
     */
    private void displayToast(String msg){
        try{
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Closes all four overlay popups. Openers call this first so that opening one popup never
     * leaves another on screen.
     */
    private void hideAllPopup() {
        try {
            interestPopup.setVisibility(View.GONE);
            goingPopup.setVisibility(View.GONE);
            shareInvitePopup.setVisibility(View.GONE);
            morePopup.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Restarts TagsActivity as a fresh task; NEW_TASK together with CLEAR_TASK discards the
     * existing activity stack, so back cannot return here.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent i = new Intent(getActivity(), TagsActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Tapping the interest popup's own container, outside its options, dismisses it.
     */
    View.OnClickListener interestPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener interestCancelTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareInvitePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Routes to the static TagsActivity instance's back handling, so the arrow behaves like the
     * system back key.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The field is set before the request because getInterestDetails sends it and
     * getInterestListener later reads it to decide the style.
     */
    View.OnClickListener interestTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                isInterest = true;
                getInterestDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same flow as the "interested" option but with false, which the listener renders as "Not
     * Interested".
     */
    View.OnClickListener notInterestTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                isInterest = false;
                getInterestDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Hides only the going popup; since openers close the others first, it is normally the only
     * one visible at this point.
     */
    View.OnClickListener goingPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                goingPopup.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the going/maybe/not-going choice popup after closing any other popup.
     */
    View.OnClickListener goingBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                goingPopup.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the interested/not-interested choice popup after closing any other popup.
     */
    View.OnClickListener interestedBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                interestPopup.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * goingType must be assigned before getGoingDetails, which puts it in the request, and before
     * the response, which getGoingListener styles from it.
     */
    View.OnClickListener goingTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                goingType = "going";
                hideAllPopup();
                getGoingDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same flow with "maybe"; the listener renders this with the unfilled circle and the label
     * "Maybe".
     */
    View.OnClickListener maybeTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                goingType = "maybe";
                hideAllPopup();
                getGoingDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same flow with "notGoing", the value goingType also starts with.
     */
    View.OnClickListener notGoingTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                goingType = "notGoing";
                hideAllPopup();
                getGoingDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener goingCancelTvListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the detail request: the loader is shown on start and hidden on completion or
     * failure. Only a response whose "success" is true is parsed.
     */
    FetchObjectListener getOtherEventDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // The response must carry "success" set to true; otherwise the screen keeps its
                // unfilled layout with no message.
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    // getJSONObject throws if "eventDetails" is absent, so that case ends in the
                    // catch below and nothing is displayed.
                    JSONObject eventDetailsObj = response.getJSONObject("eventDetails");
                    if (eventDetailsObj != null) {
                        // IDENTITY naming means the JSON keys must match EventList's Java field
                        // names exactly; a renamed field silently stays at its default.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        singleEvent = gson.fromJson(eventDetailsObj.toString(), EventList.class);
                        setEventData();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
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
    };
    /**
     * Handles the interest request. Styling changes only on a successful response and follows the
     * value already stored in isInterest, not a value read from the response.
     */
    FetchObjectListener getInterestListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success") && response.getBoolean("success")) {

                    // Same three-part styling as the interest block in setEventData; a change to
                    // one should be mirrored in the other so reloads and taps look the same.
                    if (isInterest) {
                        interestText.setText("Interested");
                        interestBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        interestImage.setImageResource(R.drawable.ic_interested_white);
                    } else {
                        interestText.setText("Not Interested");
                        interestBg.setBackground(getResources().getDrawable(R.drawable.circle));
                        interestImage.setImageResource(R.drawable.ic_interested_blue);
                    }
                    if (response.has("status")) {
                        String status = response.getString("status");
                        if (status != null && status.equalsIgnoreCase("user interest added.")) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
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
    };
    /**
     * Handles the going request. "going" gets the filled blue circle and white icon; "maybe" and
     * "notGoing" get the plain circle and blue icon with different labels.
     */
    FetchObjectListener getGoingListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success") && response.getBoolean("success")) {

                    // equalsIgnoreCase never sees null here, because goingType starts as
                    // "notGoing" and is only ever assigned string literals.
                    if (goingType.equalsIgnoreCase("going")) {
                        goingBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                        goingImage.setImageResource(R.drawable.ic_going_white);
                        goingText.setText("Going");
                    } else if (goingType.equalsIgnoreCase("notGoing")) {
                        goingBg.setBackground(getResources().getDrawable(R.drawable.circle));
                        goingImage.setImageResource(R.drawable.ic_going_blue);
                        goingText.setText("Not going");
                    } else if (goingType.equalsIgnoreCase("maybe")) {
                        goingBg.setBackground(getResources().getDrawable(R.drawable.circle));
                        goingImage.setImageResource(R.drawable.ic_going_blue);
                        goingText.setText("Maybe");
                    }
                    if (response.has("status")) {
                        String status = response.getString("status");
                        if (status != null && status.equalsIgnoreCase("Successfully Done.")) {
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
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
    };
    /**
     * Opens the full list of going users for this event. shouldAdd is true, so the list is put on
     * the back stack and back returns to this screen.
     */
    View.OnClickListener extraFriendCountListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GoingUserListFragment goingUserListFragment = new GoingUserListFragment();
                goingUserListFragment.setEventId(eventId);
                pushFragments(goingUserListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the more-options popup after closing any other popup.
     */
    View.OnClickListener moreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                morePopup.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Opens the share popup after closing any other popup.
     */
    View.OnClickListener shareInviteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                shareInvitePopup.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Closes the popups and the soft keyboard before sending the share request, so the loader is
     * not covered.
     */
    View.OnClickListener shareAsPostBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                hideSoftKeyBoard();
                shareEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener shareInviteCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener morePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener copyLinkBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener reportEventBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideAllPopup();
                reportEventSubmit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Share result handler. Its onCompleteNetworkInteraction also hides the loader. On success it
     * shows a toast and restarts TagsActivity with the stack cleared, leaving this screen.
     */
    FetchObjectListener shareEventListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }
        @Override
        public void onFetchComplete(JSONObject data) {

            // The loader is hidden before the null check, so a null response still ends the
            // spinner.
            TagsActivity.showLoader(false);

            if(data != null){

                try {
                    if(data.has("success") && data.getBoolean("success") == true){
                        displayToast("Event shared");

                        Intent i = new Intent(getActivity(), TagsActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        @Override
        public void onFetchFailure(String msg) {

            try{
                JSONObject requestObject = new JSONObject();
                requestObject.put("error",msg);
            }catch(Exception e){
                e.printStackTrace();
            }
            // A failed share hides the loader and shows the failure message as an alert through
            // RequestQueueService.
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }
    };
    /**
     * Report result handler: the "Report submitted." toast appears only when success is true and
     * the status matches the expected text, ignoring case. Any other status shows nothing.
     */
    FetchObjectListener getReportEventListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null && response.has("success") && response.getBoolean("success")) {
                    if (response.has("status")) {
                        String status = response.getString("status");
                        if (status != null && status.equalsIgnoreCase("event report successfully done.")) {
                            displayToast("Report submitted.");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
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
    };
    /**
     * Requests the event with the user value from getEncUserId and the stored eventId.
     * getOtherEventDetailsListener receives the answer and calls setEventData.
     */
    private void getEventDetails() {
        try {
            JSONObject requestDetails = new JSONObject();
            requestDetails.put("userId", GlobalDataService.getInstance().getEncUserId());
            requestDetails.put("eventId", eventId);
            new PhpApiRequest().request(getActivity(), requestDetails, getOtherEventDetailsListener, "LYKEvent/getEventDetails", "gtvnDties");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the current goingType as "type"; callers set goingType first.
     */
    private void getGoingDetails() {
        try {
            JSONObject requestDetails = new JSONObject();
            requestDetails.put("userId", GlobalDataService.getInstance().getEncUserId());
            requestDetails.put("eventId", eventId);
            requestDetails.put("type", goingType);
            new PhpApiRequest().request(getActivity(), requestDetails, getGoingListener, "LYKEvent/responseEvent", "rsosEet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends isInterest as a JSON boolean; callers set the field first.
     */
    private void getInterestDetails() {
        try {
            JSONObject requestDetails = new JSONObject();
            requestDetails.put("userId", GlobalDataService.getInstance().getEncUserId());
            requestDetails.put("eventId", eventId);
            requestDetails.put("isInterest", isInterest);
            new PhpApiRequest().request(getActivity(), requestDetails, getInterestListener, "LYKEvent/userInterestedEvent", "ueItrseEet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Copies the parsed event onto the screen. All values are read first, so a null creator makes
     * getCreatedBy().getFirstName() throw before any view changes, and the catch leaves the layout
     * untouched.
     */
    private void setEventData() {
        try {
            String startDate = singleEvent.getEventStartDate();
            String endDate = singleEvent.getEventEndDate();
            String startTime = singleEvent.getStartTime();
            String endTime = singleEvent.getEndTime();
            String location = singleEvent.getEventLocation();
            String ticketUrl = singleEvent.getTicketsURL();
            String descrip = singleEvent.getEventContent();
            String imgUrl = singleEvent.getImageUrl();
            String createdBy = singleEvent.getCreatedBy().getFirstName();
            boolean isGoing = singleEvent.isGoing();
            boolean isMaybe = singleEvent.isMaybe();
            // Syncs the field with the server so that the next interest response is styled from a
            // current value.
            isInterest = singleEvent.isInterest();
            if (isInterest) {
                interestText.setText("Interested");
                interestBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                interestImage.setImageResource(R.drawable.ic_interested_white);
            } else {
                interestText.setText("Not Interested");
                interestBg.setBackground(getResources().getDrawable(R.drawable.circle));
                interestImage.setImageResource(R.drawable.ic_interested_blue);
            }
            // When the server marks the event as both going and maybe, going wins because it is
            // tested first.
            if (isGoing) {
                goingBg.setBackground(getResources().getDrawable(R.drawable.circle_blue));
                goingImage.setImageResource(R.drawable.ic_going_white);
                goingText.setText("Going");
            } else if (isMaybe) {
                goingBg.setBackground(getResources().getDrawable(R.drawable.circle));
                goingImage.setImageResource(R.drawable.ic_going_blue);
                goingText.setText("Maybe");
            } else {
                goingBg.setBackground(getResources().getDrawable(R.drawable.circle));
                goingImage.setImageResource(R.drawable.ic_going_blue);
                goingText.setText("Not going");
            }
            eventName.setText(singleEvent.getEventSubject());
            // Dates arrive as "yyyy-MM-dd". The calendar badge shows the month abbreviation
            // ("MMM") and the two-digit day ("dd") of the start date.
            String month = Utils.convertDateTimeFormat(startDate, "yyyy-MM-dd", "MMM");
            String date = Utils.convertDateTimeFormat(startDate, "yyyy-MM-dd", "dd");
            eventStartMonth.setText(month);
            eventStartDate.setText(date);
            String startDateShort = Utils.convertDateTimeFormat(startDate, "yyyy-MM-dd", "MMM dd");
            String endDateLong = Utils.convertDateTimeFormat(endDate, "yyyy-MM-dd", "MMM dd yyyy");
            String endDateShort = Utils.convertDateTimeFormat(endDate, "yyyy-MM-dd", "MMM dd");
            // Only the end of the range carries the year, for example "<start MMM dd> - <end MMM
            // dd yyyy>".
            String dateString = startDateShort + " - " + endDateLong;
            eventDate.setText(dateString);
            // Times arrive as 24-hour "HH:mm" and are shown as 12-hour with a marker; for example
            // "18:30" becomes "06:30 PM" in an English locale. The text reads "<start> at <time>
            // to <end> at <time>".
            String timeString = startDateShort + " at " + Utils.convertDateTimeFormat(startTime, "HH:mm", "hh:mm a") + " to " + endDateShort + " at " +
                    Utils.convertDateTimeFormat(endTime, "HH:mm", "hh:mm a");
            eventTime.setText(timeString);
            eventLocation.setText(location);

            // A null or empty ticket URL hides the whole ticket row. Otherwise the text is
            // rendered as HTML, LinkMovementMethod makes its links tappable, and Linkify adds
            // links for plain URLs, phone numbers and addresses it detects.
            if(ticketUrl != null && !ticketUrl.equalsIgnoreCase("")){
                ticketsUrlBox.setVisibility(View.VISIBLE);
                ticketUrlBtn.setLinksClickable(true);
                ticketUrlBtn.setMovementMethod(LinkMovementMethod.getInstance());
                ticketUrlBtn.setText(Html.fromHtml(ticketUrl));

                Linkify.addLinks(ticketUrlBtn, Linkify.ALL);
            }else{
                ticketsUrlBox.setVisibility(View.GONE);
            }
            // The description row appears only when the content is non-null and non-empty.
            if(descrip != null && !descrip.equalsIgnoreCase("")){
                eventDescriptionBox.setVisibility(View.VISIBLE);
                eventDescriptionTv.setText(descrip);
            }else{
                eventDescriptionBox.setVisibility(View.GONE);
            }
            hostName.setText("Hosted by " + createdBy);
            hostName2.setText("Hosted by " + createdBy);
            // The base URL comes from a string resource and the event's path is appended. The
            // concatenation also runs when imgUrl is null, but the result is only used in the
            // non-empty branch below.
            String imageUrl = getResources().getString(R.string.image_base_url) + imgUrl;
            Log.d("BBBBBBBBB",imgUrl+"==/");
            if (imgUrl != null && !imgUrl.equalsIgnoreCase("") && !imgUrl.isEmpty()) {
                // Glide cross-fades over 500 ms and center-crops into the view, first showing a
                // thumbnail at half the target size.
                Glide.with(getActivity())
                        .load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform())
                        .thumbnail(0.5f)
                        .into(eventImage);
            } else {
                // No image path means the bundled cover drawable is shown instead.
                eventImage.setImageResource(R.drawable.my_profile_cover);
            }

            // The friend row is shown only when the going-user list is non-null and non-empty;
            // otherwise it is hidden and the stored list keeps its previous contents.
            if(singleEvent.getGoingUser() != null && singleEvent.getGoingUser().size() > 0){
                friendBox.setVisibility(View.VISIBLE);
                goingUserList = singleEvent.getGoingUser();
                setGoingUserImages();
            }else{
                friendBox.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the "who is going" row. The label comes from the server's total goingCount, and the
     * avatars come from goingUserList, so the two can differ in size.
     */
    private void setGoingUserImages(){
        try{

            int goingCount = singleEvent.getGoingCount();
            // Counts one to three need only a verb because up to three avatars are shown. Above
            // three the label counts the extra people: 4 gives "+ 1 is going" and 7 gives "+ 4 are
            // going". A count of zero or below matches no branch and leaves the text as it was.
            if(goingCount == 1){
                extraFriendCount.setText("is going");
            }else if(goingCount == 2){
                extraFriendCount.setText("are going");
            }else if(goingCount == 3){
                extraFriendCount.setText("are going");
            }else if(goingCount == 4){
                int extraCount = goingCount-3;
                extraFriendCount.setText("+ " + extraCount + " is going");
            }else if(goingCount > 4){
                int extraCount = goingCount-3;
                extraFriendCount.setText("+ " + extraCount + " are going");
            }

            if(goingUserList != null && goingUserList.size() > 0){
                ImageView imgView = null;
                // List indices 0, 1 and 2 pick the three avatar views in order.
                for (int i = 0; i < goingUserList.size(); i++) {
                    String imgUrl = goingUserList.get(i).getImageUrl();
                    String uId = goingUserList.get(i).getUserId();
                    switch (i) {
                        case 0:
                            imgView = friendImage1;
                            break;
                        case 1:
                            imgView = friendImage2;
                            break;
                        case 2:
                            imgView = friendImage3;
                            break;
                    }
                    // Loads each user's image through Utils.circleImage with the user id and the
                    // fragment's context.
                    Utils.circleImage(imgUrl,uId, otherEventsDetailsFragment.getContext(), imgView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces whatever is in the realtabcontent container with the given fragment. With shouldAdd
     * true the change goes on the "tagActivityStack" back-stack entry, so back returns here. With
     * false, every back-stack entry is popped first, so the new fragment becomes the base screen.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager mFragmentManager;
        try {
            mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops all entries. The pop is queued,
                // like the commit that follows it.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
