/*
 * Shows the event invites for one day and lets the user respond to an invite or share it. setDay
 * must be called before the view is created, because onCreateView uses day both for the request
 * and for the header text. getEventList posts a request, and its listener replaces the list with
 * the parsed "events" and hands the new list to the adapter. respondEvent sends accept or decline
 * for the event set through setEvent; on success it shows a toast and calls getEventList again, so
 * the list is reloaded from the server. shareEvent opens TagMemberFragment on the back stack.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.EventAwaitingAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventAwaitingList extends TagsBaseFragment{
	RecyclerView eventRecyclerView;
	private LinearLayoutManager linearLayoutManager;
 	public ArrayList<Event> awaitEventList;
	private EventAwaitingAdapter eventAwaitingAdapter;
	private TextView topBox;
	User currentUser;
	private String currentUserId;
	View	mView;
	/**
	 * Sent as "date" in the request and formatted by Utils.getDateDay for the header.
	 */
	private String day;
	/**
	 * The invite that respondEvent answers; if it is null, respondEvent sends nothing.
	 */
	private Event event;
	public void setDay(String day) {
		this.day = day;
	}
	
	public void setEvent(Event event) {
		this.event = event;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_awaiting_list, container, false);
		TagsActivity.showHideBar(true); 
		eventRecyclerView = (RecyclerView)mView.findViewById(R.id.eventRecyclerView);
		topBox = (TextView)mView.findViewById(R.id.topBox);
		
		currentUser = GlobalDataService.getInstance().getCurrentUser();
		if (currentUser != null)
	  		currentUserId=currentUser.getUserId();
		linearLayoutManager = new LinearLayoutManager(getActivity());
		eventRecyclerView.setHasFixedSize(true);
		eventRecyclerView.setLayoutManager(linearLayoutManager);
		
		awaitEventList=new ArrayList<Event>();	 
 		getEventList();
		// Header text is "Events on " followed by whatever getDateDay returns for day.
		String dayOfWeek=Utils.getDateDay(day);
		topBox.setText("Events on "+dayOfWeek);
		eventAwaitingAdapter = new EventAwaitingAdapter(this,awaitEventList);
		
 		eventRecyclerView.setAdapter(eventAwaitingAdapter);
		Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
		return mView;
	}
	
 
 
	
	/**
	 * Same paging as the attending list: offset 0, limit 15, filtered by the given date.
	 */
	private void getEventList(){		 
		 		try {
		 		  	 JSONObject postObject=new JSONObject();
		    		 if(currentUser!=null){
		    			postObject.put("userId", GlobalDataService.getInstance().getEncUserId());
		    			postObject.put("start", 0);
		    			postObject.put("date", day);
		    			postObject.put("limit", 15); 
		    			postObject.put("token", GlobalDataService.getInstance().getAuthToken()); 
		    			PhpApiRequest request=new PhpApiRequest();
		    			request.request(getActivity(), postObject, getAwaitingListListener,"LYKEvents/getEventInvitesByDay","gtvnIvtsya");
		    		}		
		 		 
				} catch (Exception e) {
					e.printStackTrace();
				}		 
	}
 
	
	
	FetchObjectListener getAwaitingListListener = new FetchObjectListener () {
		
		@Override
		public void onFetchStart() {
		 	TagsActivity.showLoader(true);
		}
		
		@Override
		public void onFetchFailure(String response) {
		 	TagsActivity.showLoader(false);
		}
		  
		
		@Override
		public void onFetchComplete(JSONObject resultObj) {
		 	TagsActivity.showLoader(false);
			try {
				// A fresh list replaces the old one on every completion, so a reload after
				// responding shows only the server's current invites instead of adding duplicates.
				if(awaitEventList!=null){
					awaitEventList.clear();
					awaitEventList=new ArrayList<Event>();	
				}
				Gson gson=new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
				if(resultObj!=null){ 
							JSONArray eventList=new JSONArray();
							eventList=resultObj.getJSONArray("events");									
							if(eventList!=null){				 
								int length=eventList.length();
								for(int i=0;i<length;i++){ 
									JSONObject eventItem=eventList.getJSONObject(i);
									if(eventItem!=null){
										Event event = gson.fromJson(eventItem.toString(), Event.class);
										if(event!=null)
											awaitEventList.add(event);									 
									}									
 							}	 	
								// The adapter has to be given the new list instance, because the
								// one it was built with has been cleared and dropped.
								eventAwaitingAdapter.setAwaitEventList(awaitEventList);
								eventAwaitingAdapter.notifyDataSetChanged();
							
							}
 				}
				 
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseObj) {
		}
	};	
	
	
	/**
	 * Nothing is sent unless event and its creator are both non-null. If currentUser is null,
	 * getFirstName throws and the catch swallows it, so no request goes out. The creator's id is
	 * passed through encUserId before it is sent.
	 */
	public void respondEvent(boolean isAccept){
		try {
			if (event != null) {
				JSONObject postObject = new JSONObject();
				postObject.put("userId", GlobalDataService.getInstance().getEncUserId());
				postObject.put("myName", currentUser.getFirstName());
				postObject.put("eventId", event.getEventId());
				postObject.put("accept", isAccept);
				User createdBy = event.getCreatedBy();
				if (createdBy != null) {
					String userId = createdBy.getUserId();
					postObject.put("creatorId", GlobalDataService.getInstance().encUserId(userId));
					postObject.put("token", GlobalDataService.getInstance().getAuthToken());
					PhpApiRequest request = new PhpApiRequest();
					request.request(getActivity(),postObject,respondListener, "LYKEvents/respondEvent", "rsodvn");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
 
	
	FetchObjectListener respondListener=new FetchObjectListener(){

		@Override
		public void onFetchStart() {
		 	TagsActivity.showLoader(true);
		}

		@Override
		public void onFetchComplete(JSONObject response) {
		 	TagsActivity.showLoader(false);
			try {
				if (response != null) {
					// Only an explicit true "success" shows the toast and reloads; a missing key
					// or false does nothing beyond hiding the loader.
					if (response.has("success")) {
						if (response.getBoolean("success") == true) {
							displayToast("Thanks for responding");
							// Reloads the day's invites, so the answered invite drops off the list
							// if the server no longer returns it.
							getEventList();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String response) {
		 	TagsActivity.showLoader(false);
			// Shows the raw failure response text in an alert.
			RequestQueueService.showAlert(response,getActivity());
		}
 
		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> arg1) {
			// Hides the loader on this callback too.
			TagsActivity.showLoader(false);
		}
		
	};
	
	
	/**
	 * A null event is ignored; otherwise the member screen is pushed with shouldAdd true, so Back
	 * returns to this list.
	 */
	public void shareEvent(Event event) {
		if (event != null) {
			 
			try {
				TagMemberFragment fragment = new TagMemberFragment();
				fragment.setEvent(event);
				pushFragments(fragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	private void displayToast(String message){
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
 
	/**
	 * If shouldAdd is true, the transaction goes on the back stack; otherwise the whole back stack
	 * is cleared before the commit.
	 */
	public void pushFragments(TagsBaseFragment fragment,boolean shouldAnimate,boolean shouldAdd,String tag){
		FragmentManager manager = getFragmentManager();
	   	FragmentTransaction ft = manager.beginTransaction();
	   	ft.replace(R.id.realtabcontent, fragment,tag);
	   	if(shouldAdd)
	   		ft.addToBackStack("tagActivityStack").commit();
	   	else{
	   		manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	   		ft.commit();
	   	}
	}
	
	
}
