/*
 * Runs a search screen for theater items. An empty query shows a list of popular searches, and
 * typing shows a three-column grid of results. Each search sends the query text and a lastId
 * cursor to the server. The reply is parsed by its theaterType field into Channel, Radio or Movies
 * objects, which are appended to searchList, the list shared with the grid adapter. Paging works
 * by attaching and detaching one InfiniteScrollListener around each request. The public favourite,
 * share and open methods take those model objects and either post a favourite request or push
 * another fragment into the realtabcontent container.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.PopularSearchAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.TheaterSearchAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The parent type supplies the keyboard helpers showSoftKeyBoard and hideSoftKeyBoard used in the
 * lifecycle methods below.
 */
public class TheaterSearchFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds all results for the current query across pages. The grid adapter is built on this list
     * and gets it again after each reply. A new query clears it rather than replacing it, so the
     * adapter keeps working on the same list.
     */
    private ArrayList<Object> searchList = new ArrayList<>();
    private EditText search;
    private LinearLayoutManager searchListManager;
    private RecyclerView searchListView;
    private RecyclerView searchGridView;
    private ImageView clearBtn;
    private GridLayoutManager gridLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private TheaterSearchFragment mContext;
    private RelativeLayout searchListViewBox;
    private RelativeLayout searchGridViewBox;
    /**
     * The current query text, updated on every keystroke and sent as searchText on each page
     * request, including later pages.
     */
    private String searchText = "";
    private TheaterSearchAdapter theaterSearchAdapter;
    /**
     * Used only to derive the scroll threshold: 9 minus 3 gives 6.
     */
    private int limit = 9;
    /**
     * Paging cursor sent with each request. It is reset to an empty string when a new query starts
     * and replaced only when the server returns a non-empty lastId.
     */
    private String lastId;
    private RelativeLayout noDataFoundBox;
    private PopularSearchAdapter popularSearchAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views, wires the clear button and text watcher, and then focuses the search
        // box with the keyboard open.
        mView = inflater.inflate(R.layout.fragment_theater_search, container, false);
        // Lays out as if system bars stay put and hides the navigation bar while this screen is
        // shown.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        mContext = this;
        // Hides the host activity's bar and tabs through its static helpers, so the search screen
        // has the full area.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        search = mView.findViewById(R.id.search);
        searchListView = mView.findViewById(R.id.searchListView);
        searchGridView = mView.findViewById(R.id.searchGridView);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        clearBtn = mView.findViewById(R.id.clearBtn);
        searchListViewBox = mView.findViewById(R.id.searchListViewBox);
        searchGridViewBox = mView.findViewById(R.id.searchGridViewBox);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        clearBtn.setOnClickListener(clearBtnListener);
        search.addTextChangedListener(searchWatcher);
        searchListAdapter();
        // This call must come before createInfiniteScrollListener, because the listener captures
        // gridLayoutManager when it is built. Reversing the order would hand it a null manager.
        // The listener is not attached here; the fetch callbacks attach it after a page arrives.
        searchGridAdapter();

        search.requestFocus();
        showSoftKeyBoard(search);
        infiniteScrollListener = createInfiniteScrollListener();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard are requested again on return to this screen. Any failure is only
        // logged.
        try{
            search.requestFocus();
            showSoftKeyBoard(search);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the paging listener around the grid's layout manager, passing 6 (limit 9 minus 3) to
     * the library as its items-per-request value.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener( limit - 3, gridLayoutManager) {
            @Override
            public void onScrolledToEnd(final int currentPage) {
                // The next page uses the lastId saved from the previous reply, so page requests
                // depend on onFetchComplete having stored it. refreshView is the library's helper
                // for updating the grid at the reached page. On failure the loader is hidden so it
                // does not stay on screen.
                try {
                    fetchTheaterSearch();
                    refreshView(searchGridView, theaterSearchAdapter, currentPage);
                } catch (final Exception e) {
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            }
        };
    }

    /**
     * Posts the search request with user and device identity, the current searchText and the
     * lastId cursor. The reply goes to fetchTheaterSearchListener. Errors while building the JSON
     * are only logged, and then no request is sent.
     */
    private void fetchTheaterSearch() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("searchText",searchText);
            jsonObject.put("lastId", lastId);
            new PhpApiRequest().request(getActivity(), jsonObject, fetchTheaterSearchListener, "LYKTheater/thearterSearch", "tetrerh");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the vertical list of popular searches shown while the query is empty. Its adapter
     * gets no data here.
     */
    private void searchListAdapter() {
        try {
            popularSearchAdapter = new PopularSearchAdapter();
            searchListManager = new LinearLayoutManager(getActivity());
            searchListView.setLayoutManager(searchListManager);
            searchListView.setAdapter(popularSearchAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the three-column vertical grid of results. It is bound to this fragment and to
     * searchList, so later changes to searchList become visible after notifyDataSetChanged.
     */
    private void searchGridAdapter() {
        try {
            theaterSearchAdapter = new TheaterSearchAdapter(mContext, searchList);
            gridLayoutManager = new GridLayoutManager(getActivity(), 3);
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            searchGridView.setLayoutManager(gridLayoutManager);
            // Item spacing comes from an integer resource and is given to the shared grid
            // decoration together with the same column count of 3.
            final int spacingInPixels = getResources().getInteger(R.integer.grid_item_space);
            searchGridView.addItemDecoration(new Utils.GridSpacingItemDecoration(3, spacingInPixels, false));
            searchGridView.setAdapter(theaterSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the search replies, for both first pages and later pages.
     */
    private FetchObjectListener fetchTheaterSearchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
                // The scroll listener is detached while a request is in flight, so reaching the
                // end again cannot start a second overlapping page fetch. A non-empty page or a
                // failed request re-attaches it.
                searchGridView.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            // A null reply skips everything, including the finally block, so the grid and the
            // no-data box keep their previous state.
            if (obj != null) {
                try {
                    if (obj.has("success")) {
                        if (obj.getBoolean("success")) {
                            // An empty or absent lastId keeps the old cursor. A later page request
                            // then repeats the previous cursor.
                            if (obj.has("lastId") && !obj.getString("lastId").equals("")) {
                                lastId = obj.getString("lastId");
                            }
                            if (obj.has("details")) {
                                JSONObject details = obj.getJSONObject("details");
                                if (details.has("searchData")) {
                                    JSONArray searchData = details.getJSONArray("searchData");
                                    Gson gson = new GsonBuilder()
                                            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                            .create();
                                    if (searchData.length() > 0) {
                                        for (int i = 0; i < searchData.length(); i++) {
                                            JSONObject theaterObj = searchData.getJSONObject(i);
                                            // Each entry is converted with Gson into the model
                                            // class named by theaterType. Entries without that
                                            // field, or with any other value, are dropped
                                            // silently.
                                            if (theaterObj.has("theaterType")){
                                                switch (theaterObj.getString("theaterType")){
                                                    case "Channel":
                                                        Channel channel = gson.fromJson(theaterObj.toString(), Channel.class);
                                                        searchList.add(channel);
                                                        break;

                                                    case "Radio":
                                                        Radio radio = gson.fromJson(theaterObj.toString(), Radio.class);
                                                        searchList.add(radio);
                                                        break;

                                                    case "Movies":
                                                        Movies movies = gson.fromJson(theaterObj.toString(), Movies.class);
                                                        searchList.add(movies);
                                                        break;
                                                }
                                            }
                                        }
                                        // A non-empty page means more may follow, so paging
                                        // resumes. An empty or missing page leaves the listener
                                        // detached and ends paging until the text changes.
                                        searchGridView.addOnScrollListener(infiniteScrollListener);
                                    } else {
                                        searchGridView.removeOnScrollListener(infiniteScrollListener);
                                    }
                                } else {
                                    searchGridView.removeOnScrollListener(infiniteScrollListener);
                                }
                            } else {
                                searchGridView.removeOnScrollListener(infiniteScrollListener);
                            }
                        } else {
                            // When success is false, paging is re-attached so that scrolling can
                            // try again.
                            searchGridView.addOnScrollListener(infiniteScrollListener);
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Removing before adding keeps the listener registered only once. RecyclerView
                    // keeps scroll listeners in a list, so adding twice would fire onScrolledToEnd
                    // twice per scroll.
                    searchGridView.removeOnScrollListener(infiniteScrollListener);
                    searchGridView.addOnScrollListener(infiniteScrollListener);
                } finally {
                    try {
                        // Runs for any non-null reply, whether it was parsed or failed. The
                        // adapter gets the list again, and the no-data box is shown only when the
                        // list holds nothing. For example, a first page with zero entries shows
                        // it, while an empty later page leaves earlier results shown.
                        theaterSearchAdapter.setSearchList(searchList);
                        if (searchList.size() > 0){
                            noDataFoundBox.setVisibility(View.GONE);
                        }else{
                            noDataFoundBox.setVisibility(View.VISIBLE);
                        }
                        // The data set change is posted to the UI thread, because the adapter must
                        // be notified there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    theaterSearchAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }


        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                searchGridView.addOnScrollListener(infiniteScrollListener);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            // Hides the loader once the network exchange ends, however it ended.
            TagsActivity.showLoader(false);
        }
    };


    private View.OnClickListener clearBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button has two roles. With text present it clears the box, which triggers
            // onTextChanged with empty text and hides the grid. With the box already empty it
            // hides the keyboard and leaves the screen through the back action.
            try {
                if (search.getText().length() > 0){
                    search.getText().clear();
                }else {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                // Each change is stored first, so later page requests use the latest text even
                // when no new search starts.
                searchText = charSequence.toString();
                if (searchText.length() > 0){
                    searchListViewBox.setVisibility(View.GONE);
                    searchGridViewBox.setVisibility(View.VISIBLE);
                    // A fresh search starts only when the length is odd. Typing "abc" fetches at
                    // lengths 1 and 3, but not at 2. Deleting from 4 to 3 characters also starts a
                    // new search. Between those points, the grid keeps the results of the last odd
                    // length.
                    int textSize = searchText.length() % 2;
                    if (textSize == 1){
                        // Clearing the list and resetting the cursor to empty makes the request
                        // return a first page, not a page following the old query.
                        searchList.clear();
                        lastId = "";
                        fetchTheaterSearch();
                    }
                }else{
                    // Empty text only hides the grid. The list, cursor and request state stay
                    // unchanged until the next odd-length text.
                    searchGridViewBox.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Posts a favourite request with theaterType Channel. The item id goes under the key
     * channelId, and the other two favourite methods use the same key. The reply is handled by
     * favouriteChannelListener.
     */
    public void favouriteChannel(String channelId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "favourite");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Channel");
            jsonObject.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), jsonObject, favouriteChannelListener, "LYKTheater/checkTheater", "lkTetr");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as favouriteChannel with theaterType Movies. The given id is still sent
     * under channelId.
     */
    public void favouriteMovie(String channelId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "favourite");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), jsonObject, favouriteMovieListener, "LYKTheater/checkTheater", "lkTetr");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request shape as favouriteChannel with theaterType Radio. The given id is still sent
     * under channelId.
     */
    public void favouriteRadio(String channelId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "favourite");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Radio");
            jsonObject.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), jsonObject, favouriteRadioListener, "LYKTheater/checkTheater", "lkTetr");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The favourite callbacks only toggle the loader and alert on failure. A successful reply
     * reads its status but does not change this screen or searchList.
     */
    private FetchObjectListener favouriteChannelListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            if (obj != null) {
                try {
                    if (obj.has("success")) {
                        if (obj.getBoolean("success")) {
                            if (obj.has("status")) {
                                int statusCode = obj.getInt("status");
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Same handling as favouriteChannelListener, for movie favourite requests.
     */
    private FetchObjectListener favouriteMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            if (obj != null) {
                try {
                    if (obj.has("success")) {
                        if (obj.getBoolean("success")) {
                            if (obj.has("status")) {
                                int statusCode = obj.getInt("status");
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Same handling as favouriteChannelListener, for radio favourite requests.
     */
    private FetchObjectListener favouriteRadioListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            TagsActivity.showLoader(false);
            if (obj != null) {
                try {
                    if (obj.has("success")) {
                        if (obj.getBoolean("success")) {
                            if (obj.has("status")) {
                                int statusCode = obj.getInt("status");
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Opens the tag-member screen for a channel, unless that screen already occupies the
     * container, so repeated taps don't stack copies. It is added on top with back stack, so going
     * back returns to this search with its results intact.
     */
    public void shareChannel(Channel channel) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            if (!(fragment instanceof TagMemberFragment)) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setChannel(channel);
                pushAddFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Movie counterpart of shareChannel. It checks and pushes the same way, but hands the item
     * over through setMovie.
     */
    public void shareMovie(Movies movies) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            if (!(fragment instanceof TagMemberFragment)) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setMovie(movies);
                pushAddFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Radio counterpart of shareChannel. It checks and pushes the same way, but hands the item
     * over through setRadio.
     */
    public void shareRadio(Radio radio) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            if (!(fragment instanceof TagMemberFragment)) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setRadio(radio);
                pushAddFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, so it does not stay open over the next screen.
        hideSoftKeyBoard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyBoard();
    }

    /**
     * Replaces this screen with the channel video screen, passing the channel id and type. A null
     * channel does nothing. The replace is added to the back stack, so going back brings back this
     * search screen.
     */
    public void openChannel(Channel channel) {
        try {
            if (channel != null){
                NewChannelsVideoFragment newChannelsVideoFragment = new NewChannelsVideoFragment();
                newChannelsVideoFragment.setChannelDetails(channel.getChannelId(),channel.getType());
                pushFragments(newChannelsVideoFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this screen with the movie details screen, built from the movie's id and type. A
     * null item is ignored.
     */
    public void openMovie(Movies movies) {
        try {
            if (movies != null){
                NewMoviesDetailsFragment moviesDetailsFragment = new NewMoviesDetailsFragment();
                moviesDetailsFragment.setMovieDetails(movies.getMovieId(),movies.getType());
                pushFragments(moviesDetailsFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces this screen with the radio audio screen, built from the radio's id and type. A null
     * item is ignored.
     */
    public void openRadio(Radio radio) {
        try {
            if (radio != null){
                RadiosAudioFragment radiosAudioFragment = new RadiosAudioFragment();
                radiosAudioFragment.setRadioDetails(radio.getRadioId(),radio.getType());
                pushFragments(radiosAudioFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds a fragment on top of the container through this fragment's own getFragmentManager.
     * pushFragments below uses the activity's support manager and replaces instead.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.realtabcontent, fragment, tag);
            if (addToBackStack) {
                // Every pushed entry shares the back-stack name tagActivityStack.
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                // Without back stack, all existing back-stack entries are popped first, so the new
                // fragment becomes the base of the container.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the container's current fragment for the given one. The animate flag does not affect
     * the transaction. With back stack the swap is recorded under tagActivityStack. Without it,
     * the whole back stack is popped before committing.
     */
    public void pushFragments(Fragment fragment, boolean animate, boolean addToBackStack, String tag) {
        try {
            FragmentTransaction transaction;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }
}
