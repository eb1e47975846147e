/*
 * Backs a RecyclerView of event cards showing the subject, the host's name and avatar, an event
 * image, an optional location, a start-end time, going and declined counts and a share box.
 * Tapping the share box opens a TagMemberFragment for the event, and tapping the card opens
 * EventDetailsFragment for its id, both through the fragment's pushFragments. The current user,
 * read once when the adapter is built, decides whether the share box is shown.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.EventAttendFragment;
import com.mm.parentconcern.fragment.EventDetailsFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

public class EventAttendAdapter extends RecyclerView.Adapter<EventAttendAdapter.ViewHolder>
{
	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	private ArrayList<Event> eventAttendList = new ArrayList<Event>();
	private EventAttendFragment                eventAttendFragment;
	private User currentUser;

	public EventAttendAdapter(EventAttendFragment eventAttendFragment, ArrayList<Event> eventAttendList) 
	{
		this.eventAttendFragment  = eventAttendFragment;
		this.eventAttendList      = eventAttendList;
		// Captured once here; the share box check in showEvent compares against this reference.
		this.currentUser          = GlobalDataService.getInstance().getCurrentUser();
	}

	/**
	 * Replaces the list reference without refreshing the rows.
	 */
	public void setEventAttendList(ArrayList<Event> eventAttendList) {
		this.eventAttendList = eventAttendList;
	}

	@Override
	public EventAttendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View                      view        = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_attend_cell, parent, false);
		EventAttendAdapter.ViewHolder EventViewHolder = new EventAttendAdapter.ViewHolder(view);
		return EventViewHolder;
	}

	@Override
	public void onBindViewHolder(EventAttendAdapter.ViewHolder EventViewHolder, int position) 
	{
		Event event = this.eventAttendList.get(position);
		if(event != null)
		{
			EventViewHolder.showEvent(event);
		}
	}

	@Override
	public int getItemCount()
	{
		return this.eventAttendList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		TextView      		 eventName;
        TextView             nameHostedBy;
        TextView      		 eventPlace;
        TextView      		 eventTime;
        TextView             eventGoing;
        TextView             eventDecline;

        private ImageView    eventImage;
		private ImageView    userImage;
        private RelativeLayout locationBox;
		private LinearLayout attendEventShareBox;

		public ViewHolder(View view) 
		{
			super(view);

			this.eventName        = view.findViewById(R.id.eventName);
			this.nameHostedBy     = view.findViewById(R.id.nameHostedBy);
			this.eventPlace       = view.findViewById(R.id.eventPlace);
			this.eventTime        = view.findViewById(R.id.eventTime);
            this.eventGoing       = view.findViewById(R.id.eventGoing);
            this.eventDecline     = view.findViewById(R.id.eventDecline);

            this.eventImage       =(ImageView)view.findViewById(R.id.eventImage);
			this.userImage        =(ImageView)view.findViewById(R.id.userImage);
            this.locationBox      =view.findViewById(R.id.locationBox);
			this.attendEventShareBox   =view.findViewById(R.id.attendEventShareBox);
        }

		public void showEvent(final Event event)
		{
		    if(event != null)
		    {
		    	try 
		    	{		    		
		    		String name = event.getEventSubject();
		    		if(name != null)
		    		{
		    			String eventSubject   = name;
		    			
		    			this.eventName.setText(eventSubject); 
		    		}		    		
		    		// The host must be set and have a decimal-integer id; otherwise the outer
		    		// catch ends the bind, and this row gets neither its remaining fields nor its
		    		// click listeners.
		    		String userId = event.getCreatedBy().getUserId();
		    	    int   uid     = Integer.parseInt(userId);
		    		String eventImageUrl=event.getImageUrl();
		    		// The event image path is relative and gets the image_base_url resource
		    		// prepended. When the path is null the eventImage is cleared.
		    		if(eventImageUrl!=null) {
		    			eventImageUrl = eventAttendFragment.getString(R.string.image_base_url) + eventImageUrl;
		    			try
		    			{
		    				// Event images get the same 500 ms cross-fade, circle crop and
		    				// half-size thumbnail as the host avatar.
		    				Glide.with(eventAttendFragment.getActivity())
                                    .load(eventImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(this.eventImage);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		}
		    		else
		    		{
		    			Glide.with(eventAttendFragment.getActivity()).clear(this.eventImage);
		    			this.eventImage.setImageDrawable(null);
		    		}

		    		String pictureUrl = event.getCreatedBy().getImageUrl();
		    		// A non-empty host picture URL is loaded as given, with no base prefix;
		    		// otherwise a placeholder is picked from the host's numeric id.
		    		if((pictureUrl != null) && (pictureUrl.equalsIgnoreCase("") == false))
		    		{
		    			try 
		    			{
		    				Glide.with(eventAttendFragment.getActivity())
                                    .load(pictureUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(this.userImage);
		    			} 
		    			catch (Exception e) 
		    			{
		    				e.printStackTrace();
		    			}
		    		}
		    		else
		    		{
		    			int randomImageResId = Utils.getRandomProfileImage(eventAttendFragment.getActivity(), uid);

		    			this.userImage.setImageResource(randomImageResId);
		    		}

		    		String hostedBy = event.getCreatedBy().getFirstName();
		    		this.nameHostedBy.setText(hostedBy);

		    		String location  = event.getEventLocation();
		    		// The whole location box is hidden when there is no location, rather than
		    		// showing an empty line.
		    		if(location != null)
		    		{
						this.eventPlace.setText(location);
						locationBox.setVisibility(View.VISIBLE);
					}
		    		else
		    		{
		    			locationBox.setVisibility(View.GONE);
		    		}

		    		String startTime = event.getStartTime();
		    		String endTime   = event.getEndTime();

		    		// Each time string is formatted by Utils.getTimeString and the two are joined
		    		// with " - ".
		    		String timeStartEnd=Utils.getTimeString(startTime);
					timeStartEnd+=" - ";
					timeStartEnd+=Utils.getTimeString(endTime);
					this.eventTime.setText(timeStartEnd);

                    int goingCount     = event.getGoing();
                    int declinedCount  = event.getDeclined();
                    // The counts get fixed English labels; for example going 3 and declined 1 give
                    // "3 Going" and "1 No".
                    this.eventGoing.setText(goingCount+" Going");
                    this.eventDecline.setText(declinedCount+" No");

					int allowShare=event.getAllowShare();
					// Host ids are compared ignoring case; the host always sees the share box,
					// while others see it only when allowShare is 1, so allowShare 0 hides it from
					// a non-host.
					if(!userId.equalsIgnoreCase(currentUser.getUserId())){
						if(allowShare==1)
							attendEventShareBox.setVisibility(View.VISIBLE);
						else
							attendEventShareBox.setVisibility(View.GONE);
					}else
					{
						attendEventShareBox.setVisibility(View.VISIBLE);
					}
					// The listener is attached even when the box is GONE, where it cannot be
					// tapped.
					attendEventShareBox.setOnClickListener(new View.OnClickListener()
				    {
					@Override
					public void onClick(View view)
					{
					TagMemberFragment eventFragment = new TagMemberFragment();
					eventFragment.setEvent(event);
					eventAttendFragment.pushFragments(eventFragment, false, true, null);
					}
					});

				    this.itemView.setOnClickListener(new View.OnClickListener()
				    {
					@Override
					public void onClick(View view)
					{
		    			EventDetailsFragment eventDetailsFragment = new EventDetailsFragment();
		    		    // The details screen is given only the event id, converted to an Integer.
		    		    eventDetailsFragment.setEventId(Integer.valueOf(event.getEventId()));
		      			eventAttendFragment.pushFragments(eventDetailsFragment, false, true, null);
					}
					});


				}
		    	catch (Exception e) 
		    	{
					e.printStackTrace();
				}
		    }
		}
	}
}
