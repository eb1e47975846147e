package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.EventDetailsFragment;
import com.mm.parentconcern.fragment.EventsListFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * The events of one day in EventsListFragment: image, title, host, time and place. A tap opens
 * the event in EventDetailsFragment.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {

    /**
     * This list is replaced through setDayEventList. A null list counts as empty.
     */
    private ArrayList<Event> dayEventList;
    private final EventsListFragment eventsListFragment;

    public EventListAdapter(EventsListFragment eventsListFragment, ArrayList<Event> dayEventList) {
        this.eventsListFragment = eventsListFragment;
        this.dayEventList = dayEventList;
    }

    /**
     * This does not notify the RecyclerView. The caller must trigger a refresh, or the old day's
     * rows stay on screen.
     */
    public void setDayEventList(ArrayList<Event> dayEventList) {
        this.dayEventList = dayEventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = dayEventList.get(position);
        // A null entry still takes a row, and that row keeps what the recycled holder showed last.
        if (event != null) {
            holder.showEvent(event);
        }
    }

    @Override
    public int getItemCount() {
        return dayEventList == null ? 0 : dayEventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView eventImage;
        private final TextView eventName, nameHostedBy, eventTime, eventPlace;
        private final LinearLayout locationBox;

        public ViewHolder(View view) {
            super(view);
            eventImage = view.findViewById(R.id.eventImage);
            eventName = view.findViewById(R.id.eventName);
            nameHostedBy = view.findViewById(R.id.nameHostedBy);
            eventTime = view.findViewById(R.id.eventTime);
            eventPlace = view.findViewById(R.id.eventPlace);
            locationBox = view.findViewById(R.id.locationBox);
        }

        void showEvent(final Event event) {
            // A binding error is only logged, so the row may be left partly filled.
            try {
                eventName.setText(event.getEventSubject());
                User createdBy = event.getCreatedBy();
                nameHostedBy.setText(createdBy != null ? createdBy.getFirstName() : "");
                // The start and end times are formatted one by one and joined with " - ".
                eventTime.setText(Utils.getTimeString(event.getStartTime()) + " - " + Utils.getTimeString(event.getEndTime()));
                String location = event.getEventLocation();
                // The box is hidden without a place so a recycled row shows no stale location.
                if (location != null && !location.isEmpty()) {
                    eventPlace.setText(location);
                    locationBox.setVisibility(View.VISIBLE);
                } else {
                    locationBox.setVisibility(View.GONE);
                }
                String imageUrl = event.getImageUrl();
                // The value is a relative path and is prefixed with image_base_url. The image is
                // cropped to a circle and fades in over 500 ms.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Glide.with(eventsListFragment.getActivity())
                            .load(eventsListFragment.getString(R.string.image_base_url) + imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .into(eventImage);
                } else {
                    // The image is cleared so a recycled row does not keep the previous event's
                    // picture.
                    eventImage.setImageDrawable(null);
                }
                // The listener is set on every bind so it opens this row's event, not the one the
                // holder showed earlier.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the id conversion or fragment push fails, the error is caught and the
                        // tap does nothing.
                        try {
                            EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
                            eventDetailsFragment.setEventId(Integer.valueOf(event.getEventId()));
                            eventsListFragment.pushFragments(eventDetailsFragment, false, true, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
