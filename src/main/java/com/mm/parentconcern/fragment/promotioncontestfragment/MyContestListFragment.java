/*
 * Shows a paged list of contests fetched from a server in a RecyclerView, and opens other screens
 * by replacing the fragment in the host's content container. onCreateView binds the views and
 * listeners, builds an adapter over the shared contestPageList and sends the first request with
 * the current lastId cursor. getContestListener handles each response: it appends the parsed
 * Contest objects to that same list, stores the returned lastId for the next request and attaches
 * a new infinite scroll listener. Reaching the end of the list triggers the next request. An empty
 * page detaches the scroll listener, and if nothing has loaded yet it shows the empty-state view.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.MyContestListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyContestListFragment extends TagsBaseFragment
{
	private MyContestListFragment mContext;
	private View mView;
	private ImageView backArrow,mainLogo,createContestBtn,filterBtn,searchBtn;
	private RecyclerView contestListRv;
	private TextView okBtn;
	private LinearLayout noContestFound;
	private RelativeLayout sharePopup;
	private LinearLayoutManager layoutManager;
	private MyContestListAdapter myContestListAdapter;
	/**
	 * List shared with the adapter; each page is appended here in arrival order, and the adapter
	 * is given this same instance.
	 */
	private ArrayList<Contest> contestPageList;
	/**
	 * Paging cursor sent as "lastId". It is reset in onCreateView and replaced by the server's
	 * "lastId" after each non-empty page.
	 */
	private String lastId="";
	// Infinite scroll
	private InfiniteScrollListener infiniteScrollListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mView = inflater.inflate(R.layout.fragment_my_contest_list,container,false);
		mContext = this;
		backArrow = (ImageView) mView.findViewById(R.id.backArrow);
		mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
		createContestBtn = (ImageView) mView.findViewById(R.id.createContestBtn);
		contestListRv = (RecyclerView) mView.findViewById(R.id.contestListRv);
		filterBtn = (ImageView) mView.findViewById(R.id.filterBtn);
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		sharePopup = (RelativeLayout) mView.findViewById(R.id.sharePopup);
		okBtn = (TextView) mView.findViewById(R.id.okBtn);
		noContestFound = (LinearLayout) mView.findViewById(R.id.noContestFound);

		backArrow.setOnClickListener(backArrowClickListener);
		mainLogo.setOnClickListener(mainLogoClickListener);
		createContestBtn.setOnClickListener(createContestBtnListener);
		filterBtn.setOnClickListener(filterBtnListener);
		searchBtn.setOnClickListener(searchBtnListener);
		sharePopup.setOnClickListener(sharePopupListener);
		okBtn.setOnClickListener(okBtnListener);

		layoutManager = new LinearLayoutManager(getActivity());
		contestListRv.setLayoutManager(layoutManager);

		// A fresh list and cursor on each view creation, so a recreated view starts paging from
		// the first page instead of appending to old data.
		contestPageList =new ArrayList<>();
		lastId =" ";

		// The adapter receives this fragment and the same list instance, so later appends to
		// contestPageList only need a refresh to appear.
		myContestListAdapter = new MyContestListAdapter(mContext,contestPageList);
		contestListRv.setAdapter(myContestListAdapter);

		// First request; its response arrives in getContestListener.
		getContestPageList();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Back arrow click listener
	 * Go back to previous screen
	 */
	View.OnClickListener backArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				getActivity().onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Main logo click listener
	 * Go to TagsActivity
	 */
	View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				hideSoftKeyBoard();
				Intent intent = new Intent(getActivity(), TagsActivity.class);
				// These flags start TagsActivity as the root of a new task and clear the existing
				// activity stack, so back does not return to this screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Create contest button click listener
	 * Go to Create Contest Screen
	 */
	View.OnClickListener createContestBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				CreateContestFragment createContestFragment = new CreateContestFragment();
				// shouldAdd is true, so this list stays on the back stack and back returns to it.
				pushFragments(createContestFragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Show contest details screen
	 * @param contestId
	 */
	public void showContestDetails(String contestId)
	{
		try {
			MyContestDetailsFragment myContestDetailsFragment = new MyContestDetailsFragment();
			// The id is set before the transaction is committed, so the details screen already has
			// it when it is created.
			myContestDetailsFragment.setContestId(contestId);
			pushFragments(myContestDetailsFragment, false, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * More view in Contest details Listener
	 * @param clickPosition
	 */
	public void showMoreDetails(int clickPosition)
	{

	}

	/**
	 * filter listener
	 */
	View.OnClickListener filterBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * search listener
	 */
	View.OnClickListener searchBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * share popup listener
	 */
	View.OnClickListener sharePopupListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * share list item
	 */
	public void showShareDetails(int position)
	{
		try {
			ContestShareFragment contestShareFragment = new ContestShareFragment();
			pushFragments(contestShareFragment, false, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	View.OnClickListener okBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				// Dismisses the share popup; the popup's own click listener does nothing.
				sharePopup.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Replaces whatever is in the realtabcontent container with the given fragment, tagged with
	 * fragmentTag. Every caller in this file passes shouldAdd true and a null tag.
	 */
	public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag)
	{
		try {
			FragmentManager fragmentManager;
			FragmentTransaction transaction;

			fragmentManager = getActivity().getSupportFragmentManager();
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.realtabcontent,fragment,fragmentTag);
			// shouldAdd decides back-stack handling: true adds the screen to "tagActivityStack"
			// so back returns here; false first pops the whole back stack, so the new screen
			// becomes the only entry.
			if(shouldAdd){transaction.addToBackStack("tagActivityStack").commit();}
			else{fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);transaction.commit();}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get contest list api call
	 */
	private void getContestPageList()
	{
		try {
			// Builds the request body from the global user and device identifiers plus the current
			// cursor. The result is delivered asynchronously to getContestListener, so lastId only
			// advances once that callback runs.
			PhpApiRequest phpApiRequest = new PhpApiRequest();
			JSONObject paramData = new JSONObject();
			paramData.put("userId", GlobalDataService.getInstance().getEncUserId());
			paramData.put("deviceType", "android");
			paramData.put("deviceId", GlobalDataService.getInstance().deviceId);
			paramData.put("lastId", lastId);

			phpApiRequest.request(getActivity(),paramData,getContestListener,"LYKContest/fetchContestList","ftchCntstLst");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create Infinite scroll listener
	 * @param itemCount
	 */
	private InfiniteScrollListener createInfiniteScrollListener(int itemCount){
		// The size of the page just received is passed to the library as its item count, together
		// with the layout manager the RecyclerView already uses.
		return new InfiniteScrollListener(itemCount, layoutManager) {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				super.onScrolled(view, dx, dy);
			}

			@Override
			public void onScrolledToEnd(int firstVisibleItemPosition) {
				try {
					TagsActivity.showLoader(true);
					getContestPageList();

					if (contestListRv != null) {
						// The listener removes itself right after asking for the next page, so
						// further scrolling does not fire duplicate requests while the response is
						// pending. The response handler attaches a replacement.
						contestListRv.removeOnScrollListener(infiniteScrollListener);
					}
					refreshView(contestListRv, myContestListAdapter, firstVisibleItemPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Contest page list listener
	 */
	private FetchObjectListener getContestListener = new FetchObjectListener()
	{
		@Override
		public void onFetchStart()
		{
			try {
				TagsActivity.showLoader(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(final JSONObject response) {
			try {
				TagsActivity.showLoader(false);

				// IDENTITY naming means JSON keys must match the Contest field names exactly.
				Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
				if(response != null)
				{
					JSONArray contestListArray = new JSONArray();
					// getJSONArray throws if "ContestDetails" is missing or not an array. The
					// outer catch then skips everything below, so the list and the cursor stay
					// unchanged.
					contestListArray = response.getJSONArray("ContestDetails");

					if (contestListArray != null && contestListArray.length() > 0) {
						// For example, a page of 10 contests creates a listener with item count 10
						// and attaches it. The previous listener was already removed in
						// onScrolledToEnd.
						infiniteScrollListener = createInfiniteScrollListener(contestListArray.length());
						contestListRv.addOnScrollListener(infiniteScrollListener);

						contestListRv.setVisibility(View.VISIBLE);
						noContestFound.setVisibility(View.GONE);
						for (int i = 0; i < contestListArray.length(); i++) {
							JSONObject contestDetailObj = contestListArray.getJSONObject(i);
							if (contestDetailObj != null) {
								Contest contest = mGson.fromJson(contestDetailObj.toString(), Contest.class);
								if (contest != null) {
									// Contests are appended rather than replaced, so the second
									// page's items follow the first page's.
									contestPageList.add(contest);
								}
							}
						}
						myContestListAdapter.setContestListPage(contestPageList);
						// The next request continues from this cursor. It is read after the items
						// are added, so if "lastId" is missing the contests stay in the list but
						// the cursor keeps its old value.
						lastId = response.getString("lastId");

					} else {
						// An empty later page keeps the loaded contests visible; the empty-state
						// view appears only when nothing has loaded at all.
						if (contestPageList.size() == 0) {
							contestListRv.setVisibility(View.GONE);
							contestListRv.removeOnScrollListener(infiniteScrollListener);
							noContestFound.setVisibility(View.VISIBLE);
						}
					}

					// After an empty page no listener is attached, so reaching the end of the list
					// no longer sends requests, and paging stops there.
					if (contestListArray.length() == 0) {
						contestListRv.removeOnScrollListener(infiniteScrollListener);
					}

					// Posted so the adapter refresh runs on the main thread, whichever thread
					// delivered the response.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								myContestListAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				// onScrolledToEnd had detached this listener, so re-attaching it lets the next
				// scroll to the end retry with the same lastId. It is removed first so it is never
				// registered twice.
				if (contestListRv != null && infiniteScrollListener != null) {
					contestListRv.removeOnScrollListener(infiniteScrollListener);
					contestListRv.addOnScrollListener(infiniteScrollListener);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> deleteStatus) {

		}
	};
}
