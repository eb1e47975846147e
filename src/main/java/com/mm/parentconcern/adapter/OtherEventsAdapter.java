/*
 * Binds a list of events into cards inflated from my_events_list_cell, one card per entry of
 * otherEventList. Each bind passes the entry to ViewHolder.showEvent. It fills the name, the place
 * and 12-hour start and end times, and it decides whether the date header shows by comparing the
 * entry with the one a position above. It also picks a visibility icon and an interest marker,
 * then draws the going-user avatars and count label. The inner ViewHolder reads the adapter's
 * list, fragment and goingUserList directly, so every holder shares that state. Tapping a card
 * hands the event id back to the fragment through getEventDetails.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherEventsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.EventList;

import java.util.ArrayList;
import java.util.List;

public class OtherEventsAdapter extends RecyclerView.Adapter<OtherEventsAdapter.ViewHolder> {

    /**
     * Supplies the Context used when drawing avatars, and receives the event id when a card is
     * tapped.
     */
    OtherEventsFragment otherEventsFragment;
    /**
     * Read by getItemCount, by each bind and again at click time, so replacing it changes what
     * later taps resolve to.
     */
    ArrayList<EventList> otherEventList;
    /**
     * Keeps each row's swipe open or closed state under a string key across rebinds and view
     * recycling.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Shared by every holder: setGoingUserImages overwrites it with the bound event's going users
     * on each bind, so it only holds the most recently bound row's list.
     */
    List<EventList.HostedBy> goingUserList = new ArrayList<>();

    public OtherEventsAdapter(OtherEventsFragment otherEventsFragment, ArrayList<EventList> otherEventList) {
        this.otherEventsFragment = otherEventsFragment;
        this.otherEventList = otherEventList;
    }

    /**
     * Swaps only the list reference and does not notify the RecyclerView; the caller has to
     * trigger a notify call for visible rows to redraw from the new list.
     */
    public void setOtherEventList(ArrayList<EventList> otherEventList) {
        try {
            this.otherEventList = otherEventList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public OtherEventsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the cell's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_events_list_cell, parent, false);
        return new OtherEventsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherEventsAdapter.ViewHolder holder, final int position) {
        try {
            EventList otherEventData = otherEventList.get(position);
            if (otherEventData != null) {
                holder.showEvent(otherEventData, position);
            }
            // The swipe state is keyed by the entry's toString value, so entries whose toString
            // values match share one open or closed state.
            binderHelper.bind(holder.swipeLayout, otherEventData.toString());
            // Drag is locked on every bind, so the user cannot swipe this row open.
            holder.swipeLayout.setLockDrag(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One card per list entry; the list must already be set when the RecyclerView first asks
        // for a count.
        return otherEventList.size();
    }

    /**
     * Non-static inner class, so showEvent and its click listener read otherEventList,
     * otherEventsFragment and goingUserList from the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView eventEndTime, eventName, eventStartTime, eventPlace, extraFriendCount, startDate;
        ImageView eventType, friendImage1, friendImage2, friendImage3, interestEvent;
        SwipeRevealLayout swipeLayout;
        CardView body;


        /**
         * Looks up every child view once per holder, so later binds only set values on these
         * references.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                eventEndTime = itemView.findViewById(R.id.eventEndTime);
                eventName = itemView.findViewById(R.id.eventName);
                eventStartTime = itemView.findViewById(R.id.eventStartTime);
                eventPlace = itemView.findViewById(R.id.eventPlace);
                extraFriendCount = itemView.findViewById(R.id.extraFriendCount);
                eventType = itemView.findViewById(R.id.eventType);
                friendImage1 = itemView.findViewById(R.id.friendImage1);
                friendImage2 = itemView.findViewById(R.id.friendImage2);
                friendImage3 = itemView.findViewById(R.id.friendImage3);
                interestEvent = itemView.findViewById(R.id.interestEvent);
                startDate = itemView.findViewById(R.id.startDate);
                swipeLayout = itemView.findViewById(R.id.swipe);
                body = itemView.findViewById(R.id.body);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The position serves both the header comparison with position - 1 and the click
         * listener's lookup. Failures inside are caught and logged, so one bad entry leaves its
         * card partly filled without stopping the list.
         */
        public void showEvent(EventList eventList, int position) {
            if (eventList != null) {
                try {
                    eventName.setText(eventList.getEventSubject());
                    eventPlace.setText(eventList.getEventLocation());

                    String startTime = eventList.getStartTime();
                    String endtTime = eventList.getEndTime();
                    // The pattern arguments read a 24-hour time and write a 12-hour time with an
                    // AM/PM marker. These locals shadow the TextView fields, hence the this.
                    // prefix on the next two lines.
                    String eventStartTime = Utils.convertDateTimeFormat(startTime, "HH:mm", "hh:mm a");
                    String eventEndTime = Utils.convertDateTimeFormat(endtTime, "HH:mm", "hh:mm a");
                    this.eventStartTime.setText(eventStartTime);
                    this.eventEndTime.setText(eventEndTime);

                    // A header shows only when this row's date differs, ignoring case, from the
                    // date of the event at the previous position. The fragment's static
                    // previousOtherStartEventDate is still updated with each bound date.
                    String eventStartDate = eventList.getEventStartDate();
                    // Position 0 has no previous entry, so previousStartDate is null and the first
                    // row takes the header branch.
                    EventList previousEvent = position > 0 ? otherEventList.get(position - 1) : null;
                    String previousStartDate = previousEvent != null ? previousEvent.getEventStartDate() : null;
                    if (eventStartDate != null) {
                        if (previousStartDate != null) {
                            if (previousStartDate.equalsIgnoreCase(eventStartDate)) {
                                startDate.setVisibility(View.GONE);
                            } else {
                                startDate.setVisibility(View.VISIBLE);
                                // When the Utils check returns true the header reads "Today | "
                                // followed by the formatted date; otherwise it reads just the
                                // date.
                                boolean isToday = Utils.getDateDayNotificationString(eventList.getEventStartDate());
                                // The header date is rewritten from the yyyy-MM-dd form into a
                                // month-name, day, year form.
                                String getEvendDate = Utils.convertDateTimeFormat(eventList.getEventStartDate(), "yyyy-MM-dd", "MMM dd yyyy");
                                if (!isToday) {
                                    startDate.setText(getEvendDate);
                                } else {
                                    startDate.setText("Today" + " | " + getEvendDate);
                                }
                            }
                            // The static date is written on both branches, but this adapter never
                            // reads it back; header decisions come only from the list lookup
                            // above.
                            OtherEventsFragment.previousOtherStartEventDate = eventStartDate;
                        } else {
                            // The first row, or a row whose previous event has no date, always
                            // shows its header and updates the stored date.
                            OtherEventsFragment.previousOtherStartEventDate = eventStartDate;
                            boolean isToday = Utils.getDateDayNotificationString(eventList.getEventStartDate());
                            String getEvendDate = Utils.convertDateTimeFormat(eventList.getEventStartDate(), "yyyy-MM-dd", "MMM dd yyyy");
                            if (!isToday) {
                                startDate.setText(getEvendDate);
                            } else {
                                startDate.setText("Today" + " | " + getEvendDate);
                            }
                            startDate.setVisibility(View.VISIBLE);
                        }
                    }
                    // "1", ignoring case, gets the world icon and any other non-null value gets
                    // the closed-eye icon; a null type sets no icon.
                    String selectedType = eventList.getSelectedType();
                    if (selectedType != null) {
                        if (selectedType.equalsIgnoreCase("1")) {
                            eventType.setImageResource(R.drawable.ic_world);
                        } else {
                            eventType.setImageResource(R.drawable.ic_close_eye);
                        }
                    }

                    // The marker's visibility is set explicitly on every bind, so a recycled card
                    // never keeps another event's marker.
                    if (eventList.isInterest()) {
                        interestEvent.setVisibility(View.VISIBLE);
                    } else {
                        interestEvent.setVisibility(View.GONE);
                    }

                    setGoingUserImages(eventList);

                    // The listener captures the bind-time position and looks up the entry only
                    // when tapped, so it resolves against whatever list the adapter holds at that
                    // moment. An index that is out of range is caught and logged.
                    body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                String eventId = otherEventList.get(position).getEventId();
                                otherEventsFragment.getEventDetails(eventId);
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

        private void setGoingUserImages(EventList eventList) {
            try {
                // Writes the adapter-wide field rather than a local, so every holder sees this
                // event's list until the next bind replaces it.
                goingUserList = eventList.getGoingUser();

                // Label by count: 1 gives "is going", 2 or 3 give "are going", 4 gives "+ 1 is
                // going", and 6 gives "+ 3 are going". With three or fewer people, no number is
                // shown because the avatars show everyone. A count of 0 or below clears the
                // text.
                int goingCount = eventList.getGoingCount();
                // The label comes from getGoingCount, not from the size of the going-user list, so
                // the text and the number of avatars are set independently.
                if (goingCount == 1) {
                    extraFriendCount.setText("is going");
                } else if (goingCount == 2) {
                    extraFriendCount.setText("are going");
                } else if (goingCount == 3) {
                    extraFriendCount.setText("are going");
                } else if (goingCount == 4) {
                    extraFriendCount.setText("+ " + (goingCount - 3) + " is going");
                } else if (goingCount > 4) {
                    extraFriendCount.setText("+ " + (goingCount - 3) + " are going");
                } else {
                    extraFriendCount.setText("");
                }

                // Clearing all three slots first stops a recycled card from showing avatars left
                // from another event, e.g. a card bound with three going users and then rebound
                // with one.
                friendImage1.setImageDrawable(null);
                friendImage2.setImageDrawable(null);
                friendImage3.setImageDrawable(null);

                // Only indexes 0 to 2 pick a new view. Later users keep the last assigned view,
                // friendImage3. Slots are cleared before each bind.
                if (goingUserList != null && goingUserList.size() > 0) {
                    // Starts null and is set from the loop index, so users 0, 1 and 2 go to slots
                    // 1, 2 and 3 in that order.
                    ImageView imag = null;
                    for (int i = 0; i < goingUserList.size(); i++) {
                        String imageurl = goingUserList.get(i).getImageUrl();
                        String userName = goingUserList.get(i).getUserId();
                        switch (i) {
                            case 0:
                                imag = friendImage1;
                                break;
                            case 1:
                                imag = friendImage2;
                                break;
                            case 2:
                                imag = friendImage3;
                                break;
                        }

                        // Utils receives the image URL, the user id and the fragment's context,
                        // and draws into the chosen slot.
                        Utils.circleImage(imageurl, userName, otherEventsFragment.getContext(), imag);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
