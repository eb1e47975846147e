/*
 * Shows one event's details. onCreateView binds the views and, when a signed-in user exists, asks
 * the server for the event whose id was set through setEventId. The fetch listener turns the
 * returned "eventDetails" object into the event field and calls showDetails, which fills the
 * screen and decides which actions the viewer gets. Going and decline taps post a response for
 * that same event through respondEvent, and share opens TagMemberFragment for it. Each click
 * listener checks the event field first, so taps made before the fetch completes do nothing.
 * setEventId must be called before the view is created.
 */
package com.mm.parentconcern.fragment;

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
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class EventDetailsFragment extends TagsBaseFragment {

    /**
     * Null until the fetch succeeds; the click handlers rely on this to ignore taps made before
     * the details arrive.
     */
    private Event event;
    private String currentUserId;
    private User currentUser;
    /**
     * Creator of the loaded event, reassigned by respondEvent each time a response is sent;
     * showDetails reads the creator into its own local variable instead.
     */
    private User createdBy;
    /**
     * Must be set before onCreateView, because showEventDetails sends it as the event id in the
     * fetch request.
     */
    private Integer eventId;
    private TextView eventName, eventContent, eventDate, eventTime, userName, goingCount, declineCount, postedOn, locationName;
    private ImageView eventImageView;
    private ImageView userImage;
    private View mView;
    private LinearLayout shareBox, goingBox, declineBox;
    private RelativeLayout eventLocationBox;

    public void setEventId(Integer eventId) {
        this.eventId = eventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_event_details, container, false);
        TagsActivity.showHideBar(true);

        eventName = mView.findViewById(R.id.eventName);
        eventLocationBox = mView.findViewById(R.id.eventLocationBox);
        eventImageView = mView.findViewById(R.id.eventImageView);
        userImage = mView.findViewById(R.id.userImage);
        eventContent = mView.findViewById(R.id.eventContent);
        eventDate = mView.findViewById(R.id.eventDate);
        eventTime = mView.findViewById(R.id.eventTime);
        userName = mView.findViewById(R.id.userName);
        goingCount = mView.findViewById(R.id.goingCount);
        declineCount = mView.findViewById(R.id.declineCount);
        postedOn = mView.findViewById(R.id.postedOn);
        locationName = mView.findViewById(R.id.locationName);
        declineBox = mView.findViewById(R.id.declineBox);
        shareBox = mView.findViewById(R.id.shareBox);
        goingBox = mView.findViewById(R.id.goingBox);

        // Going and decline listeners are attached later in showDetails, since they depend on
        // whether the viewer created the event.
        shareBox.setOnClickListener(shareListener);

        TagsActivity.showTab(false,0);
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_event_det","Event Details","General");

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // Without a current user no fetch is made, so the screen keeps its layout defaults.
        if(null != currentUser)
        {
            currentUserId = currentUser.getUserId();
            showEventDetails();
        }

        // Opens the creator's profile; the listener does nothing until event is loaded.
        userImage.setOnClickListener((userImageListener));

        return mView;
    }

    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try
            {
                if(null != event)
                {
                    TagsActivity.showUserDetails(event.getUserId());
                }

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener goingListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            respondEvent(true);
        }
    };

    View.OnClickListener declineListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            respondEvent(false);
        }
    };

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            shareEvent(event);
        }
    };

    /**
     * Opens TagMemberFragment for the event and keeps this screen on the back stack, so Back
     * returns here; a null event does nothing.
     */
    private void shareEvent(Event event) {
        if(null != event)
        {
            try
            {
                TagMemberFragment fragment = new TagMemberFragment();
                fragment.setEvent(event);
                pushFragments(fragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent with the given fragment. With shouldAdd true the
     * transaction is pushed onto the back stack under the name "tagActivityStack". With false the
     * whole back stack is popped first, so the new fragment becomes the base of the stack.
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

    /**
     * Handles the server's reply to respondEvent. A toast appears only when the reply has
     * "success" set to true; a missing or false flag ends silently after the loader is hidden.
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

        // Hides the loader and shows the server message as an alert; the catch keeps an exception
        // from the alert inside the callback.
        @Override
        public void onFetchFailure(String msg) {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

            TagsActivity.showLoader(false);
        }
    };

    private void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the response payload. It holds the encrypted current user id, the viewer's first
     * name, the event id, and the accept flag (true for going, false for decline). It also holds
     * the creator id, encrypted with encUserId like userId. Nothing is sent when the event is not
     * loaded or has no creator. currentUser is non-null here whenever the details were fetched,
     * since the fetch only runs with a current user.
     */
    private void respondEvent(boolean going) {

        try
        {
            if(null != event)
            {
                JSONObject object = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();
                object.put("userId", userId);
                object.put("myName", currentUser.getFirstName());
                object.put("eventId", event.getEventId());
                object.put("accept", going);
                createdBy = event.getCreatedBy();
                if(null != createdBy)
                {
                    String creatorId = createdBy.getUserId();
                    object.put("creatorId", GlobalDataService.getInstance().encUserId(creatorId));
                    object.put("token", GlobalDataService.getInstance().getAuthToken());

                    PhpApiRequest request = new PhpApiRequest();
                    request.request(getActivity(), object, respondListener, "LYKEvents/respondEvent", "rsodvn");
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles the reply to showEventDetails. Only a reply carrying an "eventDetails" object
     * updates the screen; any other reply leaves event null and the views empty.
     */
    FetchObjectListener fetchEventDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {

            TagsActivity.showLoader(false);

            try
            {
                // IDENTITY naming means the JSON keys must match the Event field names exactly.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

                if(jsonObject != null)
                {
                    if(jsonObject.has("eventDetails"))
                    {
                        JSONObject myObject = jsonObject.getJSONObject("eventDetails");

                        if(myObject != null)
                        {
                            // Assigning the field here enables the click listeners, which all
                            // check event for null.
                            event = gson.fromJson(myObject.toString(), Event.class);

                            if(null != event)
                            {
                                showDetails();
                            }
                        }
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

        @Override
        public void onFetchFailure(String msg) {
            try
            {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());

            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the encrypted current user id and eventId; the reply arrives in
     * fetchEventDetailsListener.
     */
    private void showEventDetails() {

        try
        {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            object.put("eventId", eventId);

            request.request(getActivity(), object, fetchEventDetailsListener, "LYKEvents/getEvent", "gtvns");

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fills the views from event. Any exception, such as a null creator or a non-numeric creator
     * id reaching parseInt, ends the method at that point and leaves the remaining views
     * unchanged.
     */
    private void showDetails() {

        try
        {
            User createdBy = event.getCreatedBy();
            String creatorId = createdBy.getUserId();

            int going = event.getGoing();
            int declined = event.getDeclined();
            String going_str = Utils.getCountString(going);
            String declined_str = Utils.getCountString(declined);

            // The creator sees the response counts; others get the going/decline actions
            if(creatorId.equalsIgnoreCase(currentUser.getUserId()))
            {
                goingCount.setText(going_str + " Going");
                declineCount.setText(declined_str + " Declined");
                // Creators get no response action, so any listener set earlier on these boxes is
                // removed.
                goingBox.setOnClickListener(null);
                declineBox.setOnClickListener(null);
            }
            else
            {
                goingCount.setText("Going ?");
                declineCount.setText("Decline");
                goingBox.setOnClickListener(goingListener);
                declineBox.setOnClickListener(declineListener);
            }

            String event_name = event.getEventSubject();
            eventName.setText(event_name);

            String content = event.getEventContent();
            eventContent.setText(content);

            String date_str = event.getEventStartDate();
            String eventDate_str = Utils.getDateDay(date_str);
            eventDate.setText(eventDate_str);

            // all_day 0 shows a time range and 1 shows "All Day"; any other value leaves eventTime
            // as it was. For example, all_day 0 produces getTimeString(start) + " - " +
            // getTimeString(end).
            int all_day = event.getAllDay();
            int allow_share = event.getAllowShare();

            if(allow_share == 1)
            {
                shareBox.setVisibility(View.VISIBLE);
            }

            if(all_day == 0)
            {
                String time_str = event.getStartTime();
                String endTime_str = event.getEndTime();
                String eventTime_str = Utils.getTimeString(time_str) + " - " + Utils.getTimeString(endTime_str);
                eventTime.setText(eventTime_str);
            }
            else if(all_day == 1)
            {
                eventTime.setText("All Day");
            }

            String imageUrl = event.getImageUrl();

            // A null or whitespace-only path hides the image. Otherwise the stored path is treated
            // as relative and gets the image_base_url string resource prefixed.
            if(null != imageUrl && !imageUrl.trim().equalsIgnoreCase(""))
            {
                imageUrl = getString(R.string.image_base_url)+imageUrl;
                eventImageView.setVisibility(View.VISIBLE);

                try
                {
                    // Glide shows a half-resolution thumbnail first and cross-fades to the full
                    // image over 500 ms.
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .thumbnail(0.5f)
                            .into(eventImageView);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else {
                eventImageView.setVisibility(View.GONE);
            }

            String location = event.getEventLocation();
            if(null != location && location.length() > 0)
            {
                locationName.setText(location);
                eventLocationBox.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE keeps the location row's space in the layout, unlike GONE.
                eventLocationBox.setVisibility(View.INVISIBLE);
            }

            String userName_str = createdBy.getFirstName();
            // The creator id also seeds the fallback avatar below, so it must parse as an integer.
            int profileId = Integer.parseInt(creatorId);
            userName.setText(userName_str);

            // The creator's image URL is used as given, without the base prefix applied to the
            // event image, and is cropped to a circle.
            imageUrl = event.getCreatedBy().getImageUrl();

            if(null != imageUrl && !imageUrl.equalsIgnoreCase(""))
            {
                try
                {
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                // With no creator image, Utils.getRandomProfileImage picks a drawable from the
                // creator's numeric id.
                int drawableId = Utils.getRandomProfileImage(getActivity(), profileId);
                userImage.setImageResource(drawableId);
            }

            // Sharing is offered when the event allows it or when the viewer is its creator; for
            // everyone else the share box is removed from the layout.
            if(allow_share == 1)
            {
                shareBox.setVisibility(View.VISIBLE);
            }
            else
            {
                if(currentUser.getUserId().equalsIgnoreCase(creatorId))
                {
                    shareBox.setVisibility(View.VISIBLE);
                }
                else
                {
                    shareBox.setVisibility(View.GONE);
                }
            }

            // The posted line uses the entry date, not the start date shown above.
            date_str = event.getEventEntryDate();
            String postedWhen_str = Utils.getDateDayTimeAgo(date_str);
            postedOn.setText("Posted " + postedWhen_str );
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
