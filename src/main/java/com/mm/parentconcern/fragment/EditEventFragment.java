package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.AddMoreEditArrayAdapter;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.User;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Editing one of my events: the create form (CreateEventFragment) filled in from the event, with
 * the co-hosts listed through AddMoreEditArrayAdapter. Next hands the event, with its id and its
 * privacy type, under "createEvent" to EditMyEventDetailsFragment, which sends "LYKEvent/updateEvent".
 */
public class EditEventFragment extends CreateEventFragment {

    private EventList existingEvent;
    private String eventId;
    private AddMoreEditArrayAdapter addMoreEditArrayAdapter;

    /**
     * Must be called before the view is created, because showEvent reads these fields in
     * onCreateView. Without an event the form stays blank, like the create form.
     */
    public void setEventDetails(EventList existingEvent, String eventId) {
        this.existingEvent = existingEvent;
        this.eventId = eventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent builds the form first, so the fields exist before they are filled.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            screenTitle.setText(R.string.event_edit_title);
            showEvent();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void showEvent() {
        if (existingEvent == null) return;
        setText(eventName, existingEvent.getEventSubject());
        setText(moreInfo, existingEvent.getEventContent());
        setText(eventLocation, existingEvent.getEventLocation());
        setText(ticketsUrl, existingEvent.getTicketsURL());
        // Stored dates are "yyyy-MM-dd" and shown as "MMM d, yyyy". Times go from "HH:mm" to "hh :
        // mm a", for example "14:30" becomes "02 : 30 PM".
        if (existingEvent.getEventStartDate() != null)
            startDate.setText(Utils.convertDateTimeFormat(existingEvent.getEventStartDate(), "yyyy-MM-dd", "MMM d, yyyy"));
        if (existingEvent.getEventEndDate() != null)
            endDate.setText(Utils.convertDateTimeFormat(existingEvent.getEventEndDate(), "yyyy-MM-dd", "MMM d, yyyy"));
        if (existingEvent.getStartTime() != null)
            startTime.setText(Utils.convertDateTimeFormat(existingEvent.getStartTime(), "HH:mm", "hh : mm a"));
        if (existingEvent.getEndTime() != null)
            endTime.setText(Utils.convertDateTimeFormat(existingEvent.getEndTime(), "HH:mm", "hh : mm a"));
        String imageUrl = existingEvent.getImageUrl();
        if (imageUrl != null && !imageUrl.isEmpty()) {
            // The stored path is kept in topImageUrl and shown from image_base_url plus that path.
            topImageUrl = imageUrl;
            eventImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(getString(R.string.image_base_url) + imageUrl).into(eventImage);
        }
    }

    private void setText(android.widget.TextView view, String value) {
        // A null value leaves the field's current text.
        if (value != null) view.setText(value);
    }

    @Override
    protected void setCoHostAdapter() {
        addMoreEditArrayAdapter = new AddMoreEditArrayAdapter(this, familyList);
        coHostRecyclerView.setAdapter(addMoreEditArrayAdapter);
    }

    @Override
    protected void filterCoHosts(String text) {
        if (addMoreEditArrayAdapter != null) addMoreEditArrayAdapter.filter(text);
    }

    @Override
    protected void onRelativesLoaded(ArrayList<User> loaded) {
        familyList.clear();
        familyList.addAll(loaded);
        // Relies on setCoHostAdapter having created the adapter before relatives arrive.
        addMoreEditArrayAdapter.setFamilyList(familyList);
        addMoreEditArrayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void next() {
        try {
            hideSoftKeyBoard();
            if (!validate()) return;
            JSONObject event = buildEvent();
            // The event id tells the details screen which event to update.
            event.put("eventId", eventId);
            // Added only when the event has a known privacy type.
            if (existingEvent != null && existingEvent.getSelectedType() != null)
                event.put("selectedType", existingEvent.getSelectedType());
            Bundle bundle = new Bundle();
            bundle.putString("createEvent", event.toString());
            EditMyEventDetailsFragment detailsFragment = new EditMyEventDetailsFragment();
            detailsFragment.setArguments(bundle);
            if (getSelectedUserList() != null) detailsFragment.setCoHostList(getSelectedUserList());
            pushFragments(detailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
