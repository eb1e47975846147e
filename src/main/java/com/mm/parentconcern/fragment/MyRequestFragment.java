/*
 * Shows the signed-in user's sent (pending) and received connection requests in two RecyclerViews,
 * switched by two tab boxes, with the received list shown first. Each list is loaded from the
 * server in pages of 20 through PhpApiRequest. onResume asks for a page, and an
 * InfiniteScrollListener asks for the next one when the user scrolls near the end. That listener
 * is detached while a fetch runs and re-attached only after a non-empty page, so an empty page
 * ends paging for that list. Parsed users are appended to pendingList or receivedList, and each
 * list object is the one its adapter shows. Accepting a received request can open a popup whose
 * button starts a chat through NODEApiRequest and then opens SingleChatFragment.
 */
package com.mm.parentconcern.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PendingAdapter;
import com.mm.parentconcern.adapter.ReceivedAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRequestFragment extends TagsBaseFragment {

	/**
	 * Root view inflated in onCreateView; the views below are looked up from it.
	 */
	private View mView;

	private RecyclerView pendingRequests,receivedRequests;
	private LinearLayoutManager pendingLinearLayoutManager,linearLayoutManager;
	private InfiniteScrollListener infiniteScrollListenerPending,infiniteScrollListenerReceived;
	private PendingAdapter pendingAdapter;
	private ReceivedAdapter receivedAdapter;
	/**
	 * The adapters are built with these exact list objects, so appending or removing here changes
	 * what they show after a notify call.
	 */
	private ArrayList<User> pendingList,receivedList;
	private RelativeLayout pendingBox,receiveBox,newFriendPopup;
	private User currentUser;
	private View pendingView,receiveView;
	private LinearLayout noRequestFound,continueBtn,startChatBtn;
	/**
	 * startPending and startReceived are the start values sent to the server, and limit is the
	 * page size. size and receiveRequestSize hold the length of the last non-empty page.
	 * friendRespondPosition keeps the index removed by the last acceptRequest.
	 */
	private int offset = 0,startPending = 0,startReceived = 0,limit = 20, size = 0, receiveRequestSize = 0, friendRespondPosition = -1,removePosition = 0;
	private ProgressBar progressBarReceived,progressBarPending;
	/**
	 * Totals read only from the first page of each list; they feed the tab labels.
	 */
	int pendingCount=0,receiveCount=0;
	public TextView pendingText,receiveText;
	public TextView  findFriendBtn;
	/**
	 * Reference to this fragment that is handed to both adapters so their rows can call back into
	 * it.
	 */
	private MyRequestFragment myRequestFragment;
	/**
	 * deletePosition is the sent-list index waiting for the server to confirm a cancel, and -1
	 * means none; it holds one position at a time, so a later cancelRequest replaces it.
	 * averageUser is read from each received response that carries it.
	 */
	private int deletePosition = -1, averageUser;
	/**
	 * Details of the user whose request was last accepted; the popup and its chat button read them
	 * after the server replies.
	 */
	private String currentUserId,relativeUserId,relativeImageUrl,relativeUserNameStr;
	private PopupWindow connectionAcceptedPopup;
	private ImageView currentUserImage,otherUserImage;
	private TextView connectionText;


	/**
	 * Binds the views and starts on the received tab, with the pending list and its underline
	 * hidden. Both lists start empty and get a scroll listener, but no data is requested here;
	 * onResume does that. The current user is read once, and currentUserId stays null when there
	 * is none.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_my_request, container,
				false);
		TagsActivity.showHideBar(true);
		pendingRequests=(RecyclerView) mView.findViewById(R.id.pendingRequests);
		pendingText=(TextView) mView.findViewById(R.id.pendingText);
		receiveText=(TextView) mView.findViewById(R.id.receiveText);
		pendingBox=(RelativeLayout) mView.findViewById(R.id.pendingBox);
		receiveBox=(RelativeLayout) mView.findViewById(R.id.receiveBox);
		pendingView=(View) mView.findViewById(R.id.pendingView);
		receiveView=(View) mView.findViewById(R.id.receiveView);
		receivedRequests=(RecyclerView) mView.findViewById(R.id.receivedRequests);
		noRequestFound=(LinearLayout)mView.findViewById(R.id.noRequestFound);
		findFriendBtn=(TextView)mView.findViewById(R.id.findFriendBtn);
		continueBtn=(LinearLayout)mView.findViewById(R.id.continueBtn);
		progressBarReceived=(ProgressBar)mView.findViewById(R.id.progressBarReceived);
		progressBarPending=(ProgressBar)mView.findViewById(R.id.progressBarPending);
		receiveView.setVisibility(View.VISIBLE);
		receivedRequests.setVisibility(View.VISIBLE);
		pendingRequests.setVisibility(View.GONE);
		pendingView.setVisibility(View.GONE);

		TagsActivity.showTab(false, 0);
		myRequestFragment=this;
		currentUser = GlobalDataService.getInstance().getCurrentUser();
		if(currentUser!=null){
			currentUserId = currentUser.getUserId();
		}

		pendingLinearLayoutManager = new LinearLayoutManager(getActivity());
		// setHasFixedSize tells the RecyclerView that adapter changes don't resize the view
		// itself, so it can skip a full relayout.
		pendingRequests.setHasFixedSize(true);
		pendingRequests.setLayoutManager(pendingLinearLayoutManager);
		pendingList = new ArrayList<>();
		// The first threshold is limit-5, which is 15. After the first non-empty page it is
		// replaced by the page length.
		infiniteScrollListenerPending = createInfiniteScrollListenerPending(limit-5);
		pendingRequests.addOnScrollListener(infiniteScrollListenerPending);
		// New, empty lists must be paged from the start, so both server offsets are reset together
		// with the lists.
		startPending=0;
		startReceived=0;
		pendingBox.setOnClickListener(pendingBoxListener);
		receiveBox.setOnClickListener(receiveBoxListener);
		findFriendBtn.setOnClickListener(findFriendBtnListener);
		linearLayoutManager = new LinearLayoutManager(getActivity());
		receivedList = new ArrayList<>();
		receivedRequests.setHasFixedSize(true);
		receivedRequests.setLayoutManager(linearLayoutManager);
		infiniteScrollListenerReceived = createInfiniteScrollListenerReceived(limit-5);
		receivedRequests.addOnScrollListener(infiniteScrollListenerReceived);
		// Handing myRequestFragment to the adapters lets row actions reach cancelRequest,
		// acceptRequest and the details methods.
		pendingAdapter = new PendingAdapter(pendingList,myRequestFragment);
		pendingRequests.setAdapter(pendingAdapter);
		receivedAdapter = new ReceivedAdapter(receivedList,myRequestFragment);
		receivedRequests.setAdapter(receivedAdapter);
		TagsActivity.showTab(true, 1);

		if(currentUserId!=null){
			// Screen usage is saved only when a user id is known, so a missing user skips this
			// call instead of failing.
			Utils.saveUserAppData(getContext(),currentUserId, "screen", "received_requests");
		}

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			if(currentUser!=null){
				fetchMyPendingRequests();
				fetchMyReceivedRequests();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to the sent tab. The visibility changes must come before showNoPendingFound,
	 * because that method only touches the shared placeholder while the pending list is visible
	 * and the received list is gone.
	 */
	OnClickListener pendingBoxListener=new OnClickListener() {
		public void onClick(View v) {
			try {
				receiveView.setVisibility(View.GONE);
				receivedRequests.setVisibility(View.GONE);
				pendingRequests.setVisibility(View.VISIBLE);
				pendingView.setVisibility(View.VISIBLE);
				// A true argument means items exist, so the "no request" placeholder is hidden; an
				// empty list shows it.
				if(pendingList!=null && pendingList.size()>0){
					showNoPendingFound(true);
				}else{
					showNoPendingFound(false);
				}

			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	/**
	 * Mirror of pendingBoxListener for the received tab, and it also records the screen view.
	 */
	OnClickListener receiveBoxListener=new OnClickListener() {
		public void onClick(View v) {
			try {
				pendingRequests.setVisibility(View.GONE);
				pendingView.setVisibility(View.GONE);
				receiveView.setVisibility(View.VISIBLE);
				receivedRequests.setVisibility(View.VISIBLE);
				if(receivedList!=null && receivedList.size()>0){
					showNoReceivedFound(true);
				}else{
					showNoReceivedFound(false);
				}
				Utils.screenActivity(getActivity(),"Receive Request Screen");
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
	};
	/**
	 * Opens InviteOptionsFragment on the back stack, so Back returns to this screen.
	 */
	OnClickListener findFriendBtnListener=new OnClickListener() {
		public void onClick(View v) {
			try{
				TagsBaseFragment inviteOptionsFragment = new InviteOptionsFragment();
				pushFragments(inviteOptionsFragment, false, true, null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	/**
	 * Sends the encoded user id, the current startPending and limit; for example, after two
	 * non-empty pages start is 40. The reply goes to fetchPendingListener.
	 */
	private void fetchMyPendingRequests() {
		try {
			final PhpApiRequest phpApiRequest=new PhpApiRequest();
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
			jsonObject.put("start", startPending);
			jsonObject.put("limit", limit);
			phpApiRequest.request(getActivity(), jsonObject, fetchPendingListener, "LYKUser/getPendingRequestsNew","gtednRqets");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The offset parameter hides the field of the same name and is the threshold given to the
	 * library listener. When the end is reached, the progress bar is shown, the next page is
	 * requested and the list is refreshed at the first visible position.
	 */
	private InfiniteScrollListener createInfiniteScrollListenerPending(int offset) {
		return new InfiniteScrollListener(offset, pendingLinearLayoutManager) {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}
			@Override
			public void onScrolledToEnd(final int firstVisibleItemPosition) {
				// The fetch's onFetchStart removes this listener, so a second end-of-list event
				// can't start a duplicate request until a non-empty reply attaches a new one.
				simulateLoadingPending();
				fetchMyPendingRequests();
				refreshView(pendingRequests, pendingAdapter, firstVisibleItemPosition);
			}
		};
	}

	/**
	 * Shows progressBarPending, sleeps about 3 s on a background thread, then hides the bar on the
	 * main thread. This runs on its own timer; showNoPendingFound also hides the bar when the
	 * reply arrives, whichever happens first.
	 */
	private void simulateLoadingPending() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if(progressBarPending!=null){
					progressBarPending.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(final Void result) {
				if(progressBarPending!=null){
					progressBarPending.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	FetchObjectListener fetchPendingListener=new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			// Detaching the scroll listener here blocks further page requests while this one is in
			// flight.
			try {
				TagsActivity.showLoader(true);
				pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			try {
				// The total is taken only when start is 0, so later pages don't change the label's
				// count.
				if(jsonObject!=null &&jsonObject.has("pendingCount") && startPending==0){
					pendingCount = jsonObject.getInt("pendingCount");
				}
				GsonBuilder gsonBuilder = new GsonBuilder();
				// IDENTITY naming means JSON keys must match the User field names exactly.
				gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
				Gson g=gsonBuilder.create();
				if(jsonObject!=null && jsonObject.has("pending")){
					JSONArray pendingArray=jsonObject.getJSONArray("pending");
					if(pendingArray.length()>0){
						// The offset moves by a fixed 20, not by the number of rows kept. For
						// example, a page of 20 with 3 anonymous users adds 17 rows, yet the next
						// request starts at 20.
						startPending=startPending+20;
						size=pendingArray.length();
						for (int j = 0; j < pendingArray.length(); j++) {
							JSONObject jsonObject2 = pendingArray.getJSONObject(j);
							if(jsonObject2!=null) {
								User familyObj = g.fromJson(jsonObject2.toString(), User.class);
								if (familyObj != null) {
									String userNameStr = familyObj.getFirstName();
									// Entries with a null or empty first name, or the name
									// "anonymous" in any letter case, are skipped and never shown.
									if (userNameStr != null && !userNameStr.isEmpty() && !userNameStr.equalsIgnoreCase("anonymous")) {
										pendingList.add(familyObj);
									}
								}
							}
						}
						pendingAdapter.setFamilyList(pendingList);
						pendingAdapter.notifyDataSetChanged();
						showNoPendingFound(true);
						pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
						// A fresh listener is attached with the page length as its threshold. For
						// example, a 20-item page fires the next load roughly 20 items before the
						// end.
						infiniteScrollListenerPending=createInfiniteScrollListenerPending(pendingArray.length());
						pendingRequests.addOnScrollListener(infiniteScrollListenerPending);
					}else{
						if(pendingList.size()==0){
							showNoPendingFound(false);
						}else{
							showNoPendingFound(true);
						}
						pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
					}
					String pendingLabelStr;
					// The label uses the singular for 0 or 1 and the plural for 2 to 99, and caps
					// at "99+". For example, 150 gives "Sent requests (99+)". It is updated only
					// when the reply has a "pending" key.
					if( pendingCount<2){
						pendingLabelStr = "Sent request (" + pendingCount + ")";
					}else if(pendingCount <100){
						pendingLabelStr = "Sent requests (" + pendingCount + ")";
					}else {
						pendingLabelStr = "Sent requests (99+)";
					}
					pendingText.setText(pendingLabelStr);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				RequestQueueService.showAlert(msg, getActivity());
				showNoPendingFound(false);
				pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
		}
	};

	/**
	 * Opens the profile of the given user id on the back stack.
	 */
	public void showUserDetails(String userId) {
		try {
			NewOtherUserDetailsFragment otherUserDetailsFragment = new NewOtherUserDetailsFragment();
			otherUserDetailsFragment.setOtherUserId(userId);
			pushFragments(otherUserDetailsFragment, false, true, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same as showUserDetails, but it also marks the profile as pending with the value "1".
	 */
	public void showPendingUserDetails(String userId) {
		try {
			NewOtherUserDetailsFragment otherUserDetailsFragment = new NewOtherUserDetailsFragment();
			otherUserDetailsFragment.setOtherUserId(userId);
			otherUserDetailsFragment.setPending("1");
			pushFragments(otherUserDetailsFragment, false, true, null);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Same request shape as fetchMyPendingRequests, using startReceived; the reply goes to
	 * fetchReceivedListener.
	 */
	private void fetchMyReceivedRequests() {
		try {
			final PhpApiRequest phpApiRequest=new PhpApiRequest();
			JSONObject jsonObject =new JSONObject();
			jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
			jsonObject.put("start", startReceived);
			jsonObject.put("limit", limit);
			phpApiRequest.request(getActivity(), jsonObject, fetchReceivedListener, "LYKUser/getReceivedRequestsNew","gteeieRqet");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always hides the received progress bar. The placeholder is shared by both tabs, so it is
	 * changed only while the received list is the visible one, and a reply for the hidden tab
	 * leaves it alone.
	 */
	private void showNoReceivedFound(boolean found) {
		try{
			progressBarReceived.setVisibility(View.GONE);
			if(receivedRequests.getVisibility()==View.VISIBLE && pendingRequests.getVisibility()==View.GONE){
				if(found==true){
					noRequestFound.setVisibility(View.GONE);
				}else{
					noRequestFound.setVisibility(View.VISIBLE);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of the pending listener factory for the received list and its own layout manager.
	 */
	private InfiniteScrollListener createInfiniteScrollListenerReceived(int offset) {
		return new InfiniteScrollListener(offset, linearLayoutManager) {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}

			@Override
			public void onScrolledToEnd(final int firstVisibleItemPosition) {
				simulateLoadingReceived();
				fetchMyReceivedRequests();
				refreshView(receivedRequests, receivedAdapter, firstVisibleItemPosition);
			}
		};
	}

	private void simulateLoadingReceived() {//This method simulates loading for the adapter
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				if(progressBarReceived!=null){
					progressBarReceived.setVisibility(View.VISIBLE);
				}
			}

			@Override
			protected Void doInBackground(final Void... params) {
				try {
					// The sleep blocks only the AsyncTask's background thread; the bar is hidden
					// in onPostExecute on the main thread.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(final Void result) {
				if(progressBarReceived!=null){
					progressBarReceived.setVisibility(View.GONE);
				}
			}
		}.execute();
	}

	FetchObjectListener fetchReceivedListener=new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
				receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			try {
				// As with pending, the total comes only from the first page.
				if(jsonObject!=null &&jsonObject.has("receiveCount") && startReceived==0){
					receiveCount = jsonObject.getInt("receiveCount");
				}
				GsonBuilder gsonBuilder = new GsonBuilder();
				gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
				Gson g=gsonBuilder.create();
				// Both "received" and "averageUser" must be present. Without either one, nothing
				// is appended, the label stays as it is and paging is not re-enabled.
				if(jsonObject!=null && jsonObject.has("received") && jsonObject.has("averageUser")){
					JSONArray receiveArray=jsonObject.getJSONArray("received");
					averageUser = jsonObject.getInt("averageUser");
					if(receiveArray.length()>0){
						// Moves by a fixed 20 even when anonymous entries are dropped;
						// acceptRequest lowers this value when it removes a row.
						startReceived=startReceived+20;
						receiveRequestSize=receiveArray.length();
						for (int j = 0; j < receiveArray.length(); j++) {
							JSONObject jsonObject2 = receiveArray.getJSONObject(j);
							if(jsonObject2!=null) {
								User familyObj = g.fromJson(jsonObject2.toString(), User.class);
								if (familyObj != null) {
									String userNameStr = familyObj.getFirstName();
									if (userNameStr != null && !userNameStr.isEmpty() && !userNameStr.equalsIgnoreCase("anonymous")) {
										receivedList.add(familyObj);
									}
								}
							}
						}
						receivedAdapter.setFamilyList(receivedList);
						receivedAdapter.notifyDataSetChanged();
						showNoReceivedFound(true);
						receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
						infiniteScrollListenerReceived=createInfiniteScrollListenerReceived(receiveArray.length());
						receivedRequests.addOnScrollListener(infiniteScrollListenerReceived);
					}else{
						if(receivedList.size()==0){
							showNoReceivedFound(false);
						}else{
							showNoReceivedFound(true);
						}
						receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
					}
					String receiveLabelStr;
					if( receiveCount<2){
						receiveLabelStr = "Received request (" + receiveCount + ")";
					}else if(receiveCount <100){
						receiveLabelStr = "Received requests (" + receiveCount + ")";
					}else {
						receiveLabelStr = "Received requests (99+)";
					}
					receiveText.setText(receiveLabelStr);
				}
				TagsActivity.showLoader(false);
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(receivedList.size()==0){
					showNoReceivedFound(false);
				}else{
					showNoReceivedFound(true);
				}
				TagsActivity.showLoader(false);
			}
		}
		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
			}catch (Exception e){
				e.printStackTrace();
			}
			try {
				receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
		}
	};

	/**
	 * Logs an analytics event with the raw target id, then stores the row index and sends the
	 * user's id and the encoded target id. The row stays on screen until cancelRequestListener
	 * sees success.
	 */
	public void cancelRequest(String relativeUserId, int removePosition) {
		try {
			JSONObject jsRequest = new JSONObject();
			jsRequest.put("toUserId", relativeUserId);
			GlobalDataService.getInstance().hitApxorAnalytics("CancelSentRequests", jsRequest);

			this.deletePosition = removePosition;
			JSONObject jsonObject = new JSONObject();
			String userId = GlobalDataService.getInstance().getEncUserId();
			String relativeId = GlobalDataService.getInstance().encUserId(relativeUserId);
			jsonObject.put("userId", userId);
			jsonObject.put("relativeId", relativeId);
			PhpApiRequest apiRequest = new PhpApiRequest();
			apiRequest.request(getActivity(), jsonObject, cancelRequestListener, "LYKUser/cancelRequest","cneRqet");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FetchObjectListener cancelRequestListener=new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			try {
				// The row is removed only when the reply has "success" set to true. A false or
				// missing flag leaves the list as it is, and a null reply throws and is caught.
				if (jsonObject.has("success")) {
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						removePosition();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
		}
	};

	/**
	 * Removes the row at once, before the server replies, and then sends userId, the encoded
	 * relativeId and the accept value. An index out of range throws before any request is sent and
	 * is caught below.
	 */
	public void acceptRequest(User user, String accept, int friendRespondPosition) {
		try{
			this.friendRespondPosition=friendRespondPosition;
			receivedList.remove(friendRespondPosition);
			// The server's own list also loses this request, so the next page starts one lower to
			// avoid skipping an item, but never below 0. For example, start 20 becomes 19.
			if (startReceived > 0) {
				startReceived--;
			}
			receivedAdapter.notifyDataSetChanged();
			relativeUserId=user.getUserId();
			relativeImageUrl=user.getImageUrl();
			relativeUserNameStr=user.getFirstName();
			JSONObject jsonObject=new JSONObject();
			String userId=GlobalDataService.getInstance().getEncUserId();
			String relativeId=GlobalDataService.getInstance().encUserId(relativeUserId);

			jsonObject.put("userId", userId);
			jsonObject.put("relativeId", relativeId);
			jsonObject.put("accept", accept);
			PhpApiRequest apiRequest=new PhpApiRequest();
			apiRequest.request(getActivity(), jsonObject, acceptRejectRequestListener, "LYKUser/acceptRelationRequest","acpRltoRqet");
			// When the last visible row is gone, paging restarts from 0 and the first page is
			// requested again.
			if (receivedList.size() == 0) {
				startReceived = 0;
				fetchMyReceivedRequests();
			}

			if(relativeUserId!=null){
				// The notification id is the numeric user id. A non-numeric id throws
				// NumberFormatException, which is caught here after the accept request has already
				// gone out.
				int notificationId = Integer.parseInt(relativeUserId);
				NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
				if(notificationManager!=null){
					notificationManager.cancel(notificationId);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	FetchObjectListener acceptRejectRequestListener=new FetchObjectListener() {
		@Override
		public void onFetchStart() {

		}

		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			try{
				// The popup opens only when the reply reports success and echoes accept as "1".
				// Other replies and failures are ignored without any message.
				if(jsonObject!=null && jsonObject.has("success") && jsonObject.has("accept")){
					boolean success = jsonObject.getBoolean("success");
					String accept = jsonObject.getString("accept");
					if(success && accept.equalsIgnoreCase("1")){
						openNewConnectionPopup();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String msg) {

		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

		}
	};

	/**
	 * Any earlier popup is dismissed first, so only one is ever shown. The popup fills the screen
	 * and takes focus. Its child views are looked up after it is shown and then filled by
	 * setFriendConnectionDetails from the relative-user fields set in acceptRequest.
	 */
	private void openNewConnectionPopup() {
		try {
			final LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View connectionPopupview = inflater.inflate(
					R.layout.popup_new_connection_receive_accept,
					null);
			if(connectionAcceptedPopup!=null){
				connectionAcceptedPopup.dismiss();
			}
			connectionAcceptedPopup = new PopupWindow(
					getActivity());
			connectionAcceptedPopup.setContentView(connectionPopupview);
			connectionAcceptedPopup
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			connectionAcceptedPopup
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			connectionAcceptedPopup.setFocusable(true);
			connectionAcceptedPopup.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			connectionAcceptedPopup.showAtLocation(connectionPopupview,
					Gravity.NO_GRAVITY, 0, 0);
			newFriendPopup=(RelativeLayout)connectionPopupview.findViewById(R.id.newFriendPopup);
			currentUserImage=(ImageView) connectionPopupview.findViewById(R.id.currentUserImage);
			otherUserImage=(ImageView) connectionPopupview.findViewById(R.id.otherUserImage);
			connectionText=(TextView)connectionPopupview.findViewById(R.id.connectionText);
			startChatBtn=(LinearLayout)connectionPopupview.findViewById(R.id.startChatBtn);
			// The chat button starts a chat with the accepted user and closes the popup; tapping
			// the popup's root view only closes it.
			startChatBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						startChat(relativeUserId);
						connectionAcceptedPopup.dismiss();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			newFriendPopup.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try {
						connectionAcceptedPopup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			setFriendConnectionDetails();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sends the user's id and the encoded id of the other user to the chat endpoint; the reply
	 * goes to getSingleChatListener.
	 */
	public void startChat(String otherUserId) {
		try {
			JSONObject jsonObject=new JSONObject();
			String userId=GlobalDataService.getInstance().getEncUserId();
			String relativeId=GlobalDataService.getInstance().encUserId(otherUserId);
			jsonObject.put("userId", userId);
			jsonObject.put("relativeId", relativeId);

			NODEApiRequest apiRequest=new NODEApiRequest();
			apiRequest.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FetchObjectListener getSingleChatListener=new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			TagsActivity.showLoader(true);
		}
		@Override
		public void onFetchComplete(JSONObject jsonObject) {
			TagsActivity.showLoader(false);
			if (jsonObject != null) {
				try {
					// SingleChatFragment is opened only when the reply has "success" set to true
					// and a "chatId" value; otherwise the screen stays as it is.
					if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
						if(jsonObject.has("chatId")){
							String chatId = jsonObject.getString("chatId");
							if (chatId != null) {
								TagsBaseFragment chatFragment = new SingleChatFragment();
								((SingleChatFragment)chatFragment).setChatId(chatId);
								pushFragments(chatFragment, false, true, null);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				RequestQueueService.showAlert(msg, getActivity());
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		// The loader is also hidden when the network exchange finishes, in addition to the
		// complete and failure callbacks.
		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * The other user's first name is put in bold HTML and rendered with Html.fromHtml. An image
	 * URL that starts with "http", which includes https, is loaded by Glide with a circle crop, a
	 * 500 ms cross-fade and a half-size thumbnail. Any other URL falls back to a profile drawable
	 * chosen from the numeric user id.
	 */
	private void setFriendConnectionDetails() {
		try{
			String currentImageUrl=currentUser.getImageUrl();
			String connectedText ="<font><b>"+relativeUserNameStr+"</b></font> is now connected with you. Let's get into the conversation via chat.";
			connectionText.setText(Html.fromHtml(connectedText));
			if(currentImageUrl!=null && currentImageUrl.startsWith("http")){
				try {
					Glide.with(getActivity()).load(currentImageUrl).
							transition(DrawableTransitionOptions.withCrossFade(500)).
							apply(RequestOptions.circleCropTransform()).
							thumbnail(0.5f).
							into(currentUserImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				// A non-numeric id throws here, and the outer catch then skips the rest, including
				// the other user's image.
				int userId=Integer.parseInt(currentUserId);
				int defaultImageID=Utils.getRandomProfileImage(getActivity(), userId);
				currentUserImage.setImageResource(defaultImageID);
			}
			if(relativeImageUrl!=null && relativeImageUrl.startsWith("http")){
				try {
					Glide.with(getActivity()).load(relativeImageUrl).
							transition(DrawableTransitionOptions.withCrossFade(500)).
							apply(RequestOptions.circleCropTransform()).
							thumbnail(0.5f).
							into(otherUserImage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				int userId2=Integer.parseInt(relativeUserId);
				int defaultImageID=Utils.getRandomProfileImage(getActivity(), userId2);
				otherUserImage.setImageResource(defaultImageID);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void showNoPendingFound(boolean found) {
		// Behaves like showNoReceivedFound for the sent tab: it always hides the pending progress
		// bar and changes the shared placeholder only while the pending list is visible.
		progressBarPending.setVisibility(View.GONE);
		if(pendingRequests.getVisibility()==View.VISIBLE && receivedRequests.getVisibility()==View.GONE){
			if(found){
				noRequestFound.setVisibility(View.GONE);
			}else{
				noRequestFound.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Removes the row recorded by cancelRequest. Resetting the index to -1 makes a repeated
	 * success reply remove nothing more.
	 */
	private void removePosition() {
		try{
			if(deletePosition>=0){
				pendingList.remove(deletePosition);
				pendingAdapter.notifyDataSetChanged();
				deletePosition=-1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the content of the realtabcontent container. When shouldAdd is true, the change
	 * joins the back stack under "tagActivityStack" so Back returns here. Otherwise the whole back
	 * stack is popped first, because a null name with the inclusive flag pops every entry, and the
	 * fragment is committed without a back entry. Every call in this class passes true.
	 */
	public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd,
							  String tag) {
		FragmentManager manager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment, tag);
		if (shouldAdd) {
			ft.addToBackStack("tagActivityStack").commit();
		} else {
			manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			ft.commit();
		}
	}
}
