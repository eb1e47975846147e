/*
 * Shows movies of one category in a three-column grid that loads further pages as the user
 * scrolls, and lets an item be favourited or opened in a detail fragment. setMovieType has to be
 * called before the view is created: onCreateView requests the first page straight away and sends
 * movieType as the request type. Each response goes to fetchChannelListener. It appends parsed
 * Movies to contentList, which the adapter shares, and moves the lastId cursor forward. It
 * re-attaches the scroll listener only when more pages may follow, so pages are requested one at a
 * time. favouriteMovie sends a separate request with its own listener, and openMovie and
 * pushFragments swap the activity's content area.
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
import com.mm.parentconcern.adapter.lyktheateradapter.MovieContentAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieContentFragment extends TagsBaseFragment {
	
	private View mView;
	/**
	 * The fragment itself, not an Android Context; the adapter receives it.
	 */
	private MovieContentFragment mContext;
	private RecyclerView contentView;
	private ImageView backArrow, searchBtn, filterBtn;
	private MovieContentAdapter movieContentAdapter;
	private GridLayoutManager gridLayoutManager;
	private InfiniteScrollListener infiniteScrollListener;

	/**
	 * Grows with each accepted page and is never cleared here; the adapter holds this same list.
	 */
	private ArrayList<Movies> contentList = new ArrayList<Movies>();
	/**
	 * Page size per request; also gives the scroll listener 9 - 3 = 6.
	 */
	private int limit = 9;
	/**
	 * lastId starts null and is replaced only by non-empty lastId values from responses; movieType
	 * is the category sent as the request type.
	 */
	private String lastId, movieType;

	/**
	 * Call this before the fragment is shown; every page request reads the value, and openMovie
	 * passes it on.
	 */
	public void setMovieType(String movieType){
		try {
			this.movieType = movieType;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_content, container,
				false);
		mContext = this;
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
		movieContentAdapter = new MovieContentAdapter(mContext, contentList);
		// Three vertical spans make three movies per row; spanCount below must match for the
		// spacing decoration.
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
		contentView.setLayoutManager(gridLayoutManager);
		int spanCount = 3; // 3 columns
		int spacing = getResources().getInteger(R.integer.grid_item_space);
		boolean includeEdge = true;
		contentView.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount,
				spacing, includeEdge));
		contentView.setAdapter(movieContentAdapter);
		// Not attached yet; only fetchChannelListener attaches it, so no scroll-driven request can
		// come before the first page.
		infiniteScrollListener = createInfiniteScrollListener();
		fetchMovieLanding();
		return mView;
	}
	
	private InfiniteScrollListener createInfiniteScrollListener() {
		return new InfiniteScrollListener(limit - 3, gridLayoutManager) {

			@Override
			public void onScrolledToEnd(final int totalItemsCount) {
				try {
					// Asks for the next page with the current cursor before the library refreshes
					// the grid at the reported count.
					fetchMovieLanding();
					refreshView(contentView, movieContentAdapter,
							totalItemsCount);
				} catch (Exception e) {
					e.printStackTrace();
					// Keeps the loader from staying visible when the request throws.
					TagsActivity.showLoader(false);
				}
			}

		};
	}
	
	/**
	 * On Android, put with a null value removes the key, so the first request has no lastId, and
	 * no type either if setMovieType was never called.
	 */
	private void fetchMovieLanding() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", GlobalDataService.getInstance()
					.getEncUserId());
			jsonObject.put("deviceType", "android");
			jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
			jsonObject.put("type", movieType);
			jsonObject.put("theaterType", "Movies");
			jsonObject.put("lastId", lastId);
			jsonObject.put("limit", limit);
			new PhpApiRequest().request(
					(super.getActivity()),
					jsonObject,
					fetchChannelListener,
					"LYKTheater/" + "theaterChannel",
					"tereCanl");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	FetchObjectListener fetchChannelListener = new FetchObjectListener() {

		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
				// Paging is serialised by detaching the scroll listener here and re-attaching it
				// after a non-empty page or a failed request.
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
							// An empty page detaches the scroll listener and leaves it detached,
							// which ends paging for this view.
							if (jsonArray.length() > 0) {
								String type;
								// Without a type the empty default matches no case, so the page's
								// items are dropped while the listener is still re-attached.
								if (json.has("type")) {
									type = json.getString("type");
								} else {
									type = "";
								}
								// IDENTITY naming binds JSON keys to Movies fields of identical
								// names.
								Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
								for (int counter = 0; counter < jsonArray
										.length(); counter++) {
									JSONObject object = jsonArray
											.getJSONObject(counter);
									if (object != null) {
										Movies jmodel = gson.fromJson(object.toString(), Movies.class);
										if (jmodel != null) {
											// Only the landing and popular response types keep
											// items, each tagged with that same type; for example,
											// a response of type popular with 9 feeds appends 9
											// Movies marked popular.
											switch (type) {
											case "landing":
												jmodel.setType("landing");
												contentList.add(jmodel);
												break;
											case "popular":
												jmodel.setType("popular");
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
						// A missing or empty lastId keeps the previous cursor.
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
					// Removing first avoids a second registration, since RecyclerView does not
					// check for duplicate scroll listeners.
					contentView.removeOnScrollListener(infiniteScrollListener);
					contentView.addOnScrollListener(infiniteScrollListener);
				} finally {
					try {
						// Runs for every non-null response, so the adapter is handed contentList
						// and redrawn even when no item was added.
						movieContentAdapter.setMovieList(contentList);
						movieContentAdapter.notifyDataSetChanged();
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
				// Failure re-attaches the listener so scrolling can retry the same page with the
				// unchanged lastId.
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
	 * The movie id travels in the channelId field with type favourite, to a different endpoint
	 * than paging, and uses its own listener so paging state is not touched.
	 */
	public void favouriteMovie(String movieId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userId", GlobalDataService.getInstance()
					.getEncUserId());
			jsonObject.put("type", "favourite");
			jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
			jsonObject.put("deviceType", "android");
			jsonObject.put("theaterType", "Movies");
			jsonObject.put("channelId", movieId);
			new PhpApiRequest().request(
					(super.getActivity()),
					jsonObject,
					favouriteMovieListener,
					"LYKTheater/checkTheater",
					"lkTetr");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only shows and hides the loader and alerts on failure; neither the grid nor contentList
	 * changes on its response.
	 */
	private FetchObjectListener favouriteMovieListener = new FetchObjectListener() {

		@Override
		public void onFetchStart() {
			try {
				TagsActivity.showLoader(true);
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
						if (json.has("status")) {
							json.getInt("status");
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> map) {
			TagsActivity.showLoader(false);
		}
	};

	/**
	 * A null movieId is ignored; otherwise the detail fragment gets the id and this fragment's
	 * category and goes onto the back stack.
	 */
	public void openMovie(String movieId, String movieType) {
		if (movieId != null) {
			try {
				NewMoviesDetailsFragment fragment = new NewMoviesDetailsFragment();
				fragment.setMovieDetails(movieId, this.movieType);
				pushFragments(fragment, false, true, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Puts the fragment into the realtabcontent container under the optional tag fragmentName.
	 */
	public void pushFragments(Fragment fragment, boolean animate,
			boolean addToBackStack, String fragmentName) {
		try {
			FragmentManager manager = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();

			ft.replace(R.id.realtabcontent, fragment, fragmentName);
			if (addToBackStack) {
				// The named entry lets back navigation return to this grid.
				ft.addToBackStack("tagActivityStack").commit();
			} else {
				// Pops every existing back-stack entry before committing, so the new fragment
				// starts with an empty history.
				manager.popBackStack(null,
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				ft.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
}
