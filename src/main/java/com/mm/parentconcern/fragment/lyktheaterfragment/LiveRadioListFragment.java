/*
 * Shows live radio stations in a three-column grid that loads more pages as the user scrolls, and
 * opens a detail fragment when an item is picked. onCreateView builds the grid around contentList,
 * which the adapter shares, and requests the first page. Each later page is requested by the
 * scroll listener and sends the lastId cursor from the previous response along with the page size.
 * fetchRadioListener appends parsed Radio items to contentList, advances lastId and decides
 * whether the scroll listener is attached again, so the next page can only be requested after the
 * current response has been handled. The open methods pass the chosen item to a new fragment
 * through pushFragments, which swaps the activity's content area.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.LiveRadioListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movie;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRadioListFragment extends TagsBaseFragment {
	
	private View mView;
	/**
	 * Holds this fragment itself rather than an Android Context; it is what the adapter receives.
	 */
	private LiveRadioListFragment mContext;
	private RecyclerView contentView;
	private ImageView backArrow, searchBtn, filterBtn;
	private LiveRadioListAdapter liveRadioListAdapter;
	private GridLayoutManager gridLayoutManager;
	private InfiniteScrollListener infiniteScrollListener;

	/**
	 * Accumulates every accepted page and is never cleared here, so each page is appended after
	 * the earlier ones; the adapter is given this same list.
	 */
	private ArrayList<Radio> contentList = new ArrayList<Radio>();
	/**
	 * Page size sent with each request; the scroll listener is also built from it as limit - 3,
	 * which is 6.
	 */
	private int limit = 9;
	/**
	 * Paging cursor: null until a response carries a non-empty lastId, after which the latest such
	 * value goes out with the next request.
	 */
	private String lastId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_live_radio_list, container,
				false);
		mContext = this;
		// Hides the host activity's bar and tabs and locks portrait before the grid is built.
		TagsActivity.showHideBar(false);
		TagsActivity.showTab(false, 0);
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		contentView = (RecyclerView) mView.findViewById(R.id.contentView);
		backArrow = (ImageView) mView.findViewById(R.id.backArrow);
		searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
		filterBtn = (ImageView) mView.findViewById(R.id.filterBtn);

		backArrow.setOnClickListener(backArrowClickListener);
		searchBtn.setOnClickListener(searchBtnListener);
		filterBtn.setOnClickListener(filterBtnListener);
		
		// grid view show 
		liveRadioListAdapter = new LiveRadioListAdapter(mContext, contentList);
		// Three spans in vertical orientation give three items per row; spanCount below must stay
		// equal to this so the spacing decoration works out columns the same way.
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		contentView.setLayoutManager(gridLayoutManager);
		int spanCount = 3; // 3 columns
		int spacing = getResources().getInteger(R.integer.grid_item_space);
		boolean includeEdge = true;
		contentView.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount,
				spacing, includeEdge));
		contentView.setAdapter(liveRadioListAdapter);
		// Created but not attached here; only fetchRadioListener attaches it after a response, so
		// scrolling cannot ask for a page before the first one has arrived.
		infiniteScrollListener = createInfiniteScrollListener();
		fetchRadioLanding();
		return mView;
	}
	
	private InfiniteScrollListener createInfiniteScrollListener() {
		// With limit 9 the listener receives 9 - 3 = 6 as its first argument.
		return new InfiniteScrollListener(limit - 3, gridLayoutManager) {

			@Override
			public void onScrolledToEnd(final int totalItemsCount) {
				try {
					// Asks for the next page with the current lastId, then lets the library
					// refresh the grid at the item count it reported.
					fetchRadioLanding();
					refreshView(contentView, liveRadioListAdapter,
							totalItemsCount);
				} catch (Exception e) {
					e.printStackTrace();
					// Any error here also hides the loader so it is not left on screen.
					TagsActivity.showLoader(false);
				}
			}

		};
	}
	
	/**
	 * On Android, JSONObject.put with a null value removes the key, so the first request carries
	 * no lastId at all.
	 */
	private void fetchRadioLanding() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", GlobalDataService.getInstance()
					.getEncUserId());
			jsonObject.put("deviceType", "android");
			jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
			// The type field of the response, not this one, decides in onFetchComplete whether
			// items are kept.
			jsonObject.put("type", "liveradio");
			jsonObject.put("theaterType", "Radio");
			jsonObject.put("lastId", lastId);
			jsonObject.put("limit", limit);
			new PhpApiRequest().request(
					(super.getActivity()),
					jsonObject,
					fetchRadioListener,
					"LYKTheater/" + "theaterChannel",
					"tereCanl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	FetchObjectListener fetchRadioListener = new FetchObjectListener() {

		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
				// The scroll listener is removed for the whole request and re-added when a
				// non-empty page arrives or the request fails, which is what keeps paging to one
				// request at a time.
				contentView.removeOnScrollListener(infiniteScrollListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject json) {
			TagsActivity.showLoader(false);
			if (json != null) {
				try {
					if (json.has("success") && json.getBoolean("success")) {
						if (json.has("feeds")) {
							JSONArray jsonArray = json.getJSONArray("feeds");
							// An empty feeds array detaches the scroll listener and nothing
							// re-attaches it afterwards, so scrolling requests no further pages in
							// this view.
							if (jsonArray.length() > 0) {
								String type;
								// A missing type becomes an empty string, which matches no case
								// below; the page is then skipped although the listener is still
								// re-attached.
								if (json.has("type")) {
									type = json.getString("type");
								} else {
									type = "";
								}
								// IDENTITY naming maps each JSON key to the Radio field with
								// exactly the same name.
								Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
								for (int counter = 0; counter < jsonArray
										.length(); counter++) {
									JSONObject object = jsonArray
											.getJSONObject(counter);
									if (object != null) {
										Radio jmodel = gson.fromJson(object.toString(), Radio.class);
										if (jmodel != null) {
											// Only a response type of liveradio keeps items; each
											// kept item has its type set before it is appended.
											switch (type) {
											case "liveradio":
												jmodel.setType("liveradio");
												contentList.add(jmodel);
												break;
											default:
												break;
											}
										}
									}
								}
								contentView
										.addOnScrollListener(infiniteScrollListener);
							} else {
								contentView
										.removeOnScrollListener(infiniteScrollListener);
							}
						}
						// The cursor moves only on a non-empty value; a missing or empty lastId
						// leaves the previous cursor in place.
						if (json.has("lastId")) {
							if (!json.getString("lastId").equals(""))
								lastId = json.getString("lastId");
						}
					} else {
						contentView
								.addOnScrollListener(infiniteScrollListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Removing before adding keeps one registration, because RecyclerView would
					// otherwise hold the same listener twice and call it twice per scroll.
					contentView.removeOnScrollListener(infiniteScrollListener);
					contentView.addOnScrollListener(infiniteScrollListener);
				} finally {
					try {
						// Runs for every non-null response, success or not, so the adapter gets
						// contentList again and redraws even when nothing was added.
						liveRadioListAdapter.setRadioList(contentList);
						liveRadioListAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onFetchFailure(String msg) {
			try {
				TagsActivity.showLoader(false);
				// Re-attaches the listener so a later scroll can request the same page again,
				// since lastId has not changed.
				contentView.removeOnScrollListener(infiniteScrollListener);
				contentView.addOnScrollListener(infiniteScrollListener);
				RequestQueueService.showAlert(msg, getActivity());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> map) {
			TagsActivity.showLoader(false);
		}
	};

	View.OnClickListener backArrowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				hideSoftKeyBoard();
				getActivity().onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnClickListener searchBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener filterBtnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * A null channel is ignored; otherwise its video screen replaces this list on the back stack,
	 * so back returns here.
	 */
	public void openChannel(Channel channel) {
		if (channel != null) {
			try {
				
				ChannelsVideoFragment fragment = new ChannelsVideoFragment();
				fragment.setChannel(channel);
				pushFragments(fragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void openMovie(Movie movie) {
		if (movie != null) {
			try {
				
				MoviesVideoFragment fragment = new MoviesVideoFragment();
				fragment.setMovie(movie);
				pushFragments(fragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only audioUrl is checked; title may be null and is passed on as it is.
	 */
	public void openRadio(String audioUrl, String title) {
		if (audioUrl != null) {
			try {
				
				RadiosAudioFragment fragment = new RadiosAudioFragment();
				fragment.setRadioDetails(audioUrl, title);
				pushFragments(fragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces whatever sits in the realtabcontent container with the given fragment, tagged with
	 * fragmentName, which may be null.
	 */
	public void pushFragments(Fragment fragment, boolean animate,
			boolean addToBackStack, String fragmentName) {
		try {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();

			ft.replace(R.id.realtabcontent, fragment, fragmentName);
			if (addToBackStack) {
				// The named back-stack entry lets back navigation restore the previous fragment.
				ft.addToBackStack("tagActivityStack").commit();
			} else {
				// With a null name and POP_BACK_STACK_INCLUSIVE, every existing entry is popped
				// before the commit, so the new fragment starts a fresh history.
				manager.popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
}
