package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.EventInviteFragment;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

/**
 * Rows of the events the user is invited to: title, host, date and place, with Going and Decline
 * buttons that answer the invite through EventInviteFragment.respondEvent.
 */
public class EventInviteAdapter extends RecyclerView.Adapter<EventInviteAdapter.ViewHolder> {

    private final EventInviteFragment mContext;
    private ArrayList<Event> eventInviteList;

    public EventInviteAdapter(EventInviteFragment mContext, ArrayList<Event> eventInviteList) {
        this.mContext = mContext;
        this.eventInviteList = eventInviteList;
    }

    public void setEventInviteList(ArrayList<Event> eventInviteList) {
        this.eventInviteList = eventInviteList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_invite_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Event event = eventInviteList.get(position);
        if (event != null) {
            holder.showEvent(event);
        }
    }

    @Override
    public int getItemCount() {
        return eventInviteList == null ? 0 : eventInviteList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView eventImage;
        private final TextView eventName, eventHost, eventDate, eventLocation;
        private final Button goingBtn, declineBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            eventImage = itemView.findViewById(R.id.eventImage);
            eventName = itemView.findViewById(R.id.eventName);
            eventHost = itemView.findViewById(R.id.eventHost);
            eventDate = itemView.findViewById(R.id.eventDate);
            eventLocation = itemView.findViewById(R.id.eventLocation);
            goingBtn = itemView.findViewById(R.id.goingBtn);
            declineBtn = itemView.findViewById(R.id.declineBtn);
        }

        void showEvent(final Event event) {
            eventName.setText(event.getEventSubject());
            User createdBy = event.getCreatedBy();
            eventHost.setText(createdBy != null ? createdBy.getFirstName() : "");
            String date = event.getEventStartDate() == null ? "" : event.getEventStartDate();
            if (event.getStartTime() != null) date = date + " " + event.getStartTime();
            eventDate.setText(date.trim());
            eventLocation.setText(event.getEventLocation());
            if (event.getImageUrl() != null) {
                Glide.with(mContext).load(mContext.getString(R.string.image_base_url) + event.getImageUrl()).into(eventImage);
            } else {
                eventImage.setImageResource(R.drawable.image_bg);
            }
            goingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.respondEvent(true, event);
                }
            });
            declineBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.respondEvent(false, event);
                }
            });
        }
    }
}
