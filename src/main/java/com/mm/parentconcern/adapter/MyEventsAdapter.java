/*
 * Shows a list of events as swipeable rows, each with a date header, a 12-hour time range, place,
 * a type icon and up to three avatars of people going. Each row is a SwipeRevealLayout that
 * reveals edit and delete boxes; clicks on the body, edit and delete boxes call the fragment's
 * getEventDetails, editEventDetails and deleteEvent. The holder class is inner, so it reads the
 * adapter's current list and fragment directly. showEvent compares each row's start date with the
 * row above to decide whether the date header is shown. It also writes the last date it showed
 * into a static field on the fragment, so the fragment and every bound row share that value.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyEventsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.EventList;

import java.util.ArrayList;
import java.util.List;

public class MyEventsAdapter extends RecyclerView.Adapter<MyEventsAdapter.ViewHolder> {

    private MyEventsFragment myEventsFragment;
    private ArrayList<EventList> myEventList;
    /**
     * Keeps the open or closed state of each swipe row under a string key, so a recycled view is
     * restored to the state of the event it now shows. With open-only-one set, opening one row
     * closes any other open row.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();

    public MyEventsAdapter(MyEventsFragment myEventsFragment, ArrayList<EventList> myEventList) {
        this.myEventsFragment = myEventsFragment;
        this.myEventList = myEventList;
        binderHelper.setOpenOnlyOne(true);
    }

    /**
     * Only swaps the list reference; nothing here notifies the RecyclerView, so the caller has to
     * trigger a refresh for the new rows to appear.
     */
    public void setMyEventList(ArrayList<EventList> myEventList) {
        this.myEventList = myEventList;
    }

    @NonNull
    @Override
    public MyEventsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself; the parent
        // is passed only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_events_list_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyEventsAdapter.ViewHolder holder, int position) {
        EventList eventList = myEventList.get(position);
        if (eventList != null) {
            // The position is passed on so showEvent can look up the row above and give the click
            // listeners the row's index.
            holder.showEvent(eventList, position);
        }
        // The swipe state is keyed by the event's toString value; two entries with equal strings
        // would share one open or closed state.
        binderHelper.bind(holder.swipeLayout, eventList.toString());
        binderHelper.setOpenOnlyOne(true);
    }

    @Override
    public int getItemCount() {
        return myEventList.size();
    }

    /**
     * Not static, so each holder reads the adapter's myEventList and myEventsFragment as they are
     * when its code runs.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView eventEndTime,eventName, eventStartTime, eventPlace, extraFriendCount;
        private ImageView eventType, friendImage1, friendImage2, friendImage3, interestEvent;
        private LinearLayout deleteBox, editBox;
        CardView body;
        private TextView startDate;
        public SwipeRevealLayout swipeLayout;
        public ViewHolder(@NonNull View convertView) {
            super(convertView);
            eventEndTime = convertView.findViewById(R.id.eventEndTime);
            eventName = convertView.findViewById(R.id.eventName);
            eventStartTime = convertView.findViewById(R.id.eventStartTime);
            eventPlace = convertView.findViewById(R.id.eventPlace);
            extraFriendCount = convertView.findViewById(R.id.extraFriendCount);
            eventType = convertView.findViewById(R.id.eventType);
            friendImage1 = convertView.findViewById(R.id.friendImage1);
            friendImage2 = convertView.findViewById(R.id.friendImage2);
            friendImage3 = convertView.findViewById(R.id.friendImage3);
            interestEvent = convertView.findViewById(R.id.interestEvent);
            startDate = convertView.findViewById(R.id.startDate);
            swipeLayout = convertView.findViewById(R.id.swipe);
            editBox = convertView.findViewById(R.id.editBox);
            deleteBox = convertView.findViewById(R.id.deleteBox);
            body = convertView.findViewById(R.id.body);
        }

        public void showEvent(EventList eventList, int position) {
            try {
                if (eventList != null) {
                    eventName.setText(eventList.getEventSubject());
                    eventPlace.setText(eventList.getEventLocation());
                    // The pattern pair converts a 24-hour value such as 14:30 into 12-hour form
                    // with a marker, such as 02:30 PM; start and end are converted the same way.
                    String endTime = Utils.convertDateTimeFormat(eventList.getEndTime(), "HH:mm", "hh:mm a");
                    String startTime = Utils.convertDateTimeFormat(eventList.getStartTime(), "HH:mm", "hh:mm a");
                    eventStartTime.setText(startTime);
                    eventEndTime.setText(endTime);

                    // The date header is hidden when this event falls on the same date as the previous one
                    String startEventDate = eventList.getEventStartDate();
                    // The previous date is read from the row above in the list, so the result does
                    // not depend on bind order.
                    EventList previousEvent = position > 0 ? myEventList.get(position - 1) : null;
                    // Null for the first row, and also when the row above has no event, so those
                    // rows take the branch that always shows the header.
                    String previousStartEventDate = previousEvent != null ? previousEvent.getEventStartDate() : null;
                    // With a null start date none of the header branches run, so the header keeps
                    // the visibility and text the recycled view last had.
                    if(startEventDate !=null) {
                        if(previousStartEventDate != null) {
                            if(previousStartEventDate.equalsIgnoreCase(startEventDate)) {
                                // Only this branch hides the header; the other branches set it
                                // visible again for recycled views.
                                startDate.setVisibility(View.GONE);
                            } else {
                                startDate.setVisibility(View.VISIBLE);
                                // A true result selects the "Today | " prefix; either way the date
                                // is rewritten from year-month-day into abbreviated month, day and
                                // year.
                                boolean isTodays = Utils.getDateDayNotificationString(eventList.getEventStartDate());
                                String startEventDateFormatted = Utils.convertDateTimeFormat(eventList.getEventStartDate(), "yyyy-MM-dd", "MMM dd yyyy");
                                if (!isTodays) {
                                    startDate.setText(startEventDateFormatted);
                                } else {
                                    String startEventString = "Today | "+startEventDateFormatted;
                                    startDate.setText(startEventString);
                                }
                            }
                            // Both sub-branches reach this line, so when the row above exists the
                            // fragment's static date is always set to this row's date.
                            MyEventsFragment.previousStartEventDate = startEventDate;
                        } else {
                            startDate.setVisibility(View.VISIBLE);
                            boolean isTodays = Utils.getDateDayNotificationString(eventList.getEventStartDate());
                            String startEventDateFormatted = Utils.convertDateTimeFormat(eventList.getEventStartDate(), "yyyy-MM-dd", "MMM dd yyyy");
                            if (!isTodays) {
                                // A date flagged as today is not stored in the fragment's previous
                                // date here.
                                MyEventsFragment.previousStartEventDate = startEventDate;
                                startDate.setText(startEventDateFormatted);
                            } else {
                                String startEventString = "Today | " + startEventDateFormatted;
                                startDate.setText(startEventString);
                            }
                        }
                    }

                    // A value of "1", in any case, gives the world icon and any other non-null
                    // value the closed-eye icon; a null type leaves whatever icon the recycled
                    // view had.
                    String selectedType = eventList.getSelectedType();
                    if(selectedType != null) {
                        if(selectedType.equalsIgnoreCase("1")) {
                           eventType.setImageResource(R.drawable.ic_world);
                        } else {
                            eventType.setImageResource(R.drawable.ic_close_eye);
                        }
                    }
                    setGoingUserImages(eventList);
                    // The listener keeps the bind-time position and reads the event id from the
                    // list only when tapped; any exception, such as an index past the end of a
                    // shorter list, is printed and the tap does nothing.
                    body.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String eventId = myEventList.get(position).getEventId();
                                myEventsFragment.getEventDetails(eventId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Edit passes both the list entry at the bound position and the id of the event
                // that was bound, which are the same event as long as the list has not changed
                // since binding.
                editBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            EventList selectedEvent = myEventList.get(position);
                            myEventsFragment.editEventDetails(selectedEvent, eventList.getEventId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Delete sends the bound position with the id so the fragment can remove that row
                // as well as the event.
                deleteBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            myEventsFragment.deleteEvent(eventList.getEventId(), position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the going label and up to three avatars; counts of 0 or below leave the label
         * empty.
         */
        private void setGoingUserImages(EventList eventList) {
            try {
                List<EventList.HostedBy> userList = eventList.getGoingUser();
                int goingCount = eventList.getGoingCount();
                // All four views are cleared first, because a recycled holder may still show
                // labels and avatars from another event.
                extraFriendCount.setText("");
                friendImage1.setImageDrawable(null);
                friendImage2.setImageDrawable(null);
                friendImage3.setImageDrawable(null);
                // Counts 1 to 3 only say "is going" or "are going", since up to three avatars
                // cover them; above 3 the label counts the rest, for example 4 gives "+ 1 is
                // going" and 7 gives "+ 4 are going".
                if (goingCount == 1) {
                    extraFriendCount.setText("is going");
                } else if (goingCount == 2) {
                    extraFriendCount.setText("are going");
                } else if (goingCount == 3) {
                    extraFriendCount.setText("are going");
                } else if (goingCount == 4) {
                    goingCount = goingCount - 3;
                    String countString = "+ " + goingCount + " is going";
                    extraFriendCount.setText(countString);
                } else if (goingCount > 4) {
                    goingCount = goingCount - 3;
                    String countString = "+ " + goingCount + " are going";
                    extraFriendCount.setText(countString);
                }

                // The avatars come from the user list, not from goingCount, so the two can differ.
                if (userList != null && userList.size() > 0) {
                    ImageView goingFriendImage = null;
                    for (int i = 0; i < userList.size(); i++) {
                        String imageUrl = userList.get(i).getImageUrl();
                        String userId = userList.get(i).getUserId();
                        // Indexes past 2 match no case, so the variable keeps friendImage3 and
                        // every later user is loaded into that third view as well.
                        switch (i) {
                            case 0:
                                goingFriendImage = friendImage1;
                                break;
                            case 1:
                                goingFriendImage = friendImage2;
                                break;
                            case 2:
                                goingFriendImage = friendImage3;
                                break;
                        }
                        Utils.circleImage(imageUrl, userId, myEventsFragment.getContext(), goingFriendImage);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
