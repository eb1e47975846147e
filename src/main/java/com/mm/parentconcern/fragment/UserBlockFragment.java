/*
 * Lists the signed-in user's blocked users in a paged RecyclerView and lets a row be unblocked.
 * Each onResume resets the offset and the list, installs a new adapter and scroll listener, and
 * requests the first page through fetchBlockList. fetchBlockUserListener appends the parsed users,
 * takes the next offset from the server, and attaches the scroll listener again only after a page
 * that is not empty. The listener is detached when a scroll reaches the end, when a fetch starts
 * or fails, and when a page comes back empty, so paging stops until the next resume. unblockUser
 * remembers the tapped row, and unblockUserListener removes that row from blockList when the
 * server reports success.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.BlockUserAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBlockFragment extends TagsBaseFragment {

    private View mView;
    private LinearLayoutManager linearLayoutManager;
    private TextView noDataFound;
    private RecyclerView userListView;
    private UserBlockFragment userBlockFragment;
    private BlockUserAdapter blockUserAdapter;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * offset is the start index sent with each page request. It is reset to 0 on resume and then
     * replaced by the server's "nextOffset". limit is the page size, 25.
     */
    private int offset = 0, limit = 25;
    /**
     * The fragment and the adapter share this list. The fetch listener appends to it, the unblock
     * listener removes from it, and each resume replaces it with a new empty list.
     */
    public ArrayList<User> blockList;
    private ProgressBar progressBar;
    /**
     * Row position of the unblock request in progress. Only one is held, so a second tap before
     * the first reply arrives overwrites it.
     */
    private int adapterPosition;

    public UserBlockFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the layout and the layout manager are set up here. Loading is left to onResume so
        // that it runs again each time the fragment comes back.
        mView = inflater.inflate(R.layout.fragment_user_block, container, false);
        TagsActivity.showHideBar(true);
        userListView = (RecyclerView) mView.findViewById(R.id.userListView);
        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        TagsActivity.showTab(false, 0);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        userListView.setLayoutManager(linearLayoutManager);
        userListView.hasFixedSize();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Kept so that code inside the anonymous listeners can hand this fragment to a new
        // BlockUserAdapter.
        userBlockFragment = this;

        try {
            offset = 0;
            // A new list lets a return to this screen start again from the first page without
            // keeping rows loaded earlier.
            blockList = new ArrayList<>();
            // The adapter here is always a new one, and it is installed whenever the view is not
            // already showing it, so the view always shows blockUserAdapter and blockList.
            blockUserAdapter = new BlockUserAdapter(userBlockFragment, blockList);
            blockUserAdapter.setBlockList(blockList);

            // The listener from an earlier resume, if any, is detached before a new one is made.
            userListView.removeOnScrollListener(infiniteScrollListener);
            // With limit 25, the listener is built with 20 as its first argument.
            infiniteScrollListener = createInfiniteScrollListener(limit - 5);

            if (userListView.getAdapter() != blockUserAdapter) {
                blockUserAdapter.setBlockList(blockList);
                userListView.setAdapter(blockUserAdapter);
            }

            userListView.addOnScrollListener(infiniteScrollListener);
            // Requests the first page with start 0.
            fetchBlockList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user's encoded id with the current offset and limit. The reply goes to
     * fetchBlockUserListener, which updates offset before the next call reads it. For example, the
     * first call sends start 0 and limit 25; if the reply has nextOffset 25, the next scroll sends
     * start 25.
     */
    private void fetchBlockList() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject advanceSearchParams = new JSONObject();
            advanceSearchParams.put("userId", GlobalDataService.getInstance().getEncUserId());
            advanceSearchParams.put("start", offset);
            advanceSearchParams.put("limit", limit);
            request.request(getActivity(), advanceSearchParams, fetchBlockUserListener, "LYKBlock/blockUserList", "boksrit");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener(int length) {
        return new InfiniteScrollListener(length, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    // Simulate loading with Progress Bar
                    simulateLoading();
                    fetchBlockList();
                    if (userListView != null) {
                        userListView.removeOnScrollListener(infiniteScrollListener);
                    }
                    refreshView(userListView, blockUserAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Its timing does not depend on the request from fetchBlockList, so the bar can hide before or
     * after the page arrives.
     */
    private void simulateLoading() {
        // Show the progress bar for a short fixed delay
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // Show Progress Bar
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(1000); // Simulate loading (1 second)
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Hide Progress Bar after loading
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    private void showNoData(final boolean flag) {
        try {
            if (flag)
                noDataFound.setVisibility(View.VISIBLE);
            else noDataFound.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current user's encoded id and the blocked user's id, encoded through
     * GlobalDataService, as "relativeId". The position is saved for unblockUserListener to remove
     * when the reply comes.
     */
    public void unblockUser(String userId, int adapterPosition) {
        try {
            Utils.screenActivity(getActivity(), "Click unblock button");
            this.adapterPosition = adapterPosition;
            PhpApiRequest request = new PhpApiRequest();
            JSONObject advanceSearchParams = new JSONObject();
            String userId1 = GlobalDataService.getInstance().getEncUserId();
            String relId = GlobalDataService.getInstance().encUserId(userId);
            advanceSearchParams.put("userId", userId1);
            advanceSearchParams.put("relativeId", relId);
            request.request(getActivity(), advanceSearchParams, unblockUserListener, "LYKBlock/unblockUserByUser", "uboksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener unblockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            try {
                TagsActivity.showLoader(false);
                if (object.has("success") && object.getBoolean("success")) {
                    // Removes by index, using the position saved in unblockUser. An index out of
                    // range throws, the catch below absorbs it, and the list stays unchanged.
                    blockList.remove(adapterPosition);
                    // A full refresh rebinds every row, so the positions the rows report line up
                    // again with the shorter list.
                    blockUserAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMessage) {
        }
    };

    FetchObjectListener fetchBlockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                if (object != null) {
                    if (object.has("nextOffset")) {
                        // The next request's start comes from the server, not from counting rows.
                        // Dropped or filtered entries therefore do not shift the paging.
                        offset = object.getInt("nextOffset");
                    }
                    if (object.has("blocked")) {
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        // With IDENTITY naming, the JSON keys must match the User field names
                        // exactly to be filled.
                        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                        Gson gson = gsonBuilder.create();
                        JSONArray jsonArray = object.getJSONArray("blocked");
                        if (jsonArray.length() > 0) {
                            User user;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject resultValues = jsonArray.getJSONObject(i);
                                if (resultValues != null) {
                                    user = gson.fromJson(resultValues.toString(), User.class);
                                    // Entries without a first name that has text after trimming
                                    // are skipped. For example, a page of 25 entries with 3 blank
                                    // names adds 22 rows.
                                    if (user != null && user.getFirstName() != null && !user.getFirstName().trim().isEmpty()) {
                                        blockList.add(user);
                                    }
                                }
                            }
                            // This is the total number of loaded rows, not the size of this page.
                            // The no-data view therefore stays hidden once any page has added
                            // rows.
                            int size = blockList.size();
                            if (userBlockFragment != null) {
                                if (blockUserAdapter != null) {
                                    blockUserAdapter.setBlockList(blockList);
                                    blockUserAdapter.notifyDataSetChanged();
                                } else {
                                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                    blockUserAdapter = new BlockUserAdapter(userBlockFragment, blockList);
                                    blockUserAdapter.setBlockList(blockList);
                                    userListView.setAdapter(blockUserAdapter);
                                    blockUserAdapter.notifyDataSetChanged();
                                }
                            }

                            if (size > 0) {
                                showNoData(false);
                            } else {
                                showNoData(true);
                            }

                            try {
                                // Attaching the listener again lets the next end-of-list scroll
                                // fetch the following page.
                                userListView.addOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // An empty or missing "blocked" array marks the end of the list.
                            // Pagination stops because the scroll listener is not attached again,
                            // and the no-data view is shown only if no rows were loaded at all.
                            showNoData(blockList.isEmpty());
                            userListView.removeOnScrollListener(infiniteScrollListener);
                        }
                    } else {
                        // A reply with no "blocked" key shows the no-data view even if earlier
                        // pages added rows, and it stops paging.
                        showNoData(true);
                        userListView.removeOnScrollListener(infiniteScrollListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // After a failure, paging stays off until onResume builds and attaches a new
                // listener.
                userListView.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            // Detached while the request is in flight, so scrolling cannot start a second fetch.
            userListView.removeOnScrollListener(infiniteScrollListener);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMessage) {
        }
    };
}
