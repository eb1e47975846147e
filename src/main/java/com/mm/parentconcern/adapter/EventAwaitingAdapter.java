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
import com.mm.parentconcern.fragment.EventAwaitingList;
import com.mm.parentconcern.fragment.EventDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * The invitations of one day still waiting for an answer, in EventAwaitingList. Going and
 * Decline answer the invite through EventAwaitingList.respondEvent, share hands the event to
 * EventAwaitingList.shareEvent, and a tap on the row opens EventDetailsFragment.
 */
public class EventAwaitingAdapter extends RecyclerView.Adapter<EventAwaitingAdapter.ViewHolder> {

    /**
     * This list is replaced through setAwaitEventList. It may be null, and then no rows are shown.
     */
    private ArrayList<Event> awaitEventList;
    private final EventAwaitingList eventAwaitingList;

    public EventAwaitingAdapter(EventAwaitingList eventAwaitingList, ArrayList<Event> awaitEventList) {
        this.eventAwaitingList = eventAwaitingList;
        this.awaitEventList = awaitEventList;
    }

    /**
     * This does not notify the RecyclerView. The caller must call notifyDataSetChanged (or
     * similar), or the old rows stay on screen.
     */
    public void setAwaitEventList(ArrayList<Event> awaitEventList) {
        this.awaitEventList = awaitEventList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_awaiting_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = awaitEventList.get(position);
        // A null entry still takes a row, but the recycled holder keeps what it showed last.
        if (event != null) {
            holder.showEvent(event);
        }
    }

    @Override
    public int getItemCount() {
        return awaitEventList == null ? 0 : awaitEventList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView eventImage;
        private final TextView eventName, nameHostedBy, eventTime, eventPlace;
        private final LinearLayout locationBox, goingBox, declineBox, shareBox;

        public ViewHolder(View view) {
            super(view);
            eventImage = view.findViewById(R.id.eventImage);
            eventName = view.findViewById(R.id.eventName);
            nameHostedBy = view.findViewById(R.id.nameHostedBy);
            eventTime = view.findViewById(R.id.eventTime);
            eventPlace = view.findViewById(R.id.eventPlace);
            locationBox = view.findViewById(R.id.locationBox);
            goingBox = view.findViewById(R.id.goingBox);
            declineBox = view.findViewById(R.id.declineBox);
            shareBox = view.findViewById(R.id.shareBox);
        }

        void showEvent(final Event event) {
            // Any error while binding is only logged, so the row may be left partly filled.
            try {
                eventName.setText(event.getEventSubject());
                User createdBy = event.getCreatedBy();
                nameHostedBy.setText(createdBy != null ? createdBy.getFirstName() : "");
                // The start and end times are formatted separately and joined with " - ".
                eventTime.setText(Utils.getTimeString(event.getStartTime()) + " - " + Utils.getTimeString(event.getEndTime()));
                String location = event.getEventLocation();
                // The box is hidden when there is no place, so a recycled row never shows the
                // previous event's place.
                if (location != null && !location.isEmpty()) {
                    eventPlace.setText(location);
                    locationBox.setVisibility(View.VISIBLE);
                } else {
                    locationBox.setVisibility(View.GONE);
                }
                String imageUrl = event.getImageUrl();
                // The stored value is a path and is appended to image_base_url to form the full
                // address.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    // Glide is bound to the fragment's activity, so the load follows that
                    // activity's lifecycle.
                    Glide.with(eventAwaitingList.getActivity())
                            .load(eventAwaitingList.getString(R.string.image_base_url) + imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .into(eventImage);
                } else {
                    // The image is cleared so a recycled row does not keep the previous event's
                    // picture.
                    eventImage.setImageDrawable(null);
                }
                // Listeners are set again on every bind so they capture this row's event, not the
                // one the holder showed before.
                goingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // respondEvent takes only the answer, so the event must be set on the
                        // fragment first.
                        eventAwaitingList.setEvent(event);
                        eventAwaitingList.respondEvent(true);
                    }
                });
                declineBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventAwaitingList.setEvent(event);
                        eventAwaitingList.respondEvent(false);
                    }
                });
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        eventAwaitingList.shareEvent(event);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If converting the id or pushing the fragment fails, the error is caught
                        // and the tap does nothing.
                        try {
                            EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
                            eventDetailsFragment.setEventId(Integer.valueOf(event.getEventId()));
                            eventAwaitingList.pushFragments(eventDetailsFragment, false, true, null);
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
