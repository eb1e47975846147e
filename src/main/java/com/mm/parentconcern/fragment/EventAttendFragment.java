/*
 * Shows the events the signed-in user is attending as a scrolling list. onCreateView reads the
 * current user from the global data service, connects a RecyclerView and adapter to a shared list,
 * and calls getAttendingList to post a request. When the request completes, its listener parses
 * the response's "events" array into Event objects, appends them to that list and refreshes the
 * adapter. pushFragments replaces the tab content area with another fragment.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.EventAttendAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.model.Event;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventAttendFragment extends TagsBaseFragment {
	private RecyclerView attendingRecyclerView;
	private LinearLayoutManager linearLayoutManager;
 	/**
 	 * Shared by the adapter and the fetch listener; this class only ever appends to it.
 	 */
 	public ArrayList<Event> eventAttendList;
	private EventAttendAdapter eventAttendAdapter;
	private User currentUser;
	private String currentUserId;
 	Event event;
	View	mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_event_attending, container, false);
		TagsActivity.showHideBar(true); 
	  	currentUser = GlobalDataService.getInstance().getCurrentUser();
		// With no current user, currentUserId stays null and getAttendingList sends nothing, so
		// the list stays empty.
		if (currentUser != null)
	  		currentUserId=currentUser.getUserId();
 
		attendingRecyclerView = (RecyclerView)mView.findViewById(R.id.attendingRecyclerView);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		attendingRecyclerView.setHasFixedSize(true);
		attendingRecyclerView.setLayoutManager(linearLayoutManager);
		
		// The list is created before the request is made, because the fetch listener appends to
		// this same instance, and the adapter is built around it.
		eventAttendList=new ArrayList<Event>();	 
 		getAttendingList();
		eventAttendAdapter = new EventAttendAdapter(this,eventAttendList);
		attendingRecyclerView.setAdapter(eventAttendAdapter);
		
		// Applied after inflation so the font reaches every text view in the inflated tree.
		Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
		return mView;
	}
	
 
 
	
	/**
	 * Requests only the first page: both offsets are 0 and the limit is 15, so at most 15 events
	 * are asked for.
	 */
	private void getAttendingList(){		 
		 		try {
		 		  	 JSONObject postObject=new JSONObject();
		    		 if(currentUser!=null){
		    			postObject.put("userId", GlobalDataService.getInstance().getEncUserId());
		    			postObject.put("startByMe", 0);
		    			postObject.put("startToMe", 0);
		    			postObject.put("limit", 15); 
		    			postObject.put("token", GlobalDataService.getInstance().getAuthToken()); 
		    			PhpApiRequest request=new PhpApiRequest();
		    			request.request(getActivity(), postObject, getAttendingListListener,"LYKEvents/getEventsIamAttending","gtvnsaAtnig");
		    		}		
		 		 
				} catch (Exception e) {
					e.printStackTrace();
				}		 
	}
 
	
	
	FetchObjectListener getAttendingListListener = new FetchObjectListener () {
		
		@Override
		public void onFetchStart() {
		 	TagsActivity.showLoader(true);
		}
		
		@Override
		public void onFetchFailure(String response) {
			try {
				TagsActivity.showLoader(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		  
		
		@Override
		public void onFetchComplete(JSONObject resultObj) {
		 	// The loader is hidden before parsing, so it goes away even if parsing throws.
		 	TagsActivity.showLoader(false);
			try {
				Gson gson=new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
				if(resultObj!=null){ 
							JSONArray eventList=new JSONArray();
							// getJSONArray throws if "events" is missing or is not an array; the
							// catch below then swallows it and leaves the list unchanged.
							eventList=resultObj.getJSONArray("events");									
							if(eventList!=null){				 
								int length=eventList.length();
								// Gson maps each item with IDENTITY naming, so JSON keys must
								// match Event field names exactly; null items and null results are
								// skipped, so a response with 3 valid items adds 3 events.
								for(int i=0;i<length;i++){ 
									JSONObject eventItem=eventList.getJSONObject(i);
									if(eventItem!=null){
										Event event = gson.fromJson(eventItem.toString(), Event.class);
										if(event!=null)
											eventAttendList.add(event);									 
									}									
 							}	 	
								// New events are added to whatever the list already holds, not
								// swapped in as a replacement.
								eventAttendAdapter.setEventAttendList(eventAttendList);
								eventAttendAdapter.notifyDataSetChanged();
							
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
	 * If shouldAdd is true, the replacement goes on the "tagActivityStack" back stack, so Back
	 * returns here; otherwise the whole back stack is popped first, which leaves the new fragment
	 * as the root of the tab.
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
