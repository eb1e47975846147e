/*
 * Lists the current user's pending requests in a RecyclerView, loading them from the server in
 * pages of 20 and adding each page as the user scrolls. onResume starts a fetch when a current
 * user is set. fetchPendingListener turns each page into User objects, merges and sorts them by
 * first name, and then attaches a new infinite-scroll listener, whose end-of-list callback asks
 * for the next page. The scroll listener is removed when a fetch starts, fails or returns an empty
 * page, so scrolling cannot start a second request while one is in progress, and paging stops at
 * the end of the data. showUserDetails and the continue button replace this screen through
 * pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.mm.parentconcern.adapter.PendingAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingFragment extends TagsBaseFragment {
    private View mView;

    private User currentUser;

    private String currentUserId;

    private RecyclerView pendingRequests;

    private int offset = 0;

    private PendingFragment pendingFragment;

    private LinearLayoutManager linearLayoutManager;

    private InfiniteScrollListener infiniteScrollListenerPending;

    private LinearLayout continueBtn;

    private String relativeUserId;

    private TextView noPendingFound;
    private TextView noReceivedFound;
    /**
     * Offset of the next page, sent as "start". It grows by 20 after each non-empty page, in step
     * with limit: 0, 20, 40.
     */
    private int startPending = 0;
    private int startReceived = 0;
    /**
     * Page size sent with each request. It also sets the first scroll threshold, limit - 5 = 15.
     */
    private int limit = 20;
    private PendingAdapter pendingAdapter;

    private ProgressBar progressBarPending;

    /**
     * Holds every page received so far, so the adapter always gets the whole sorted list and not
     * only the newest page.
     */
    private ArrayList<User> pendingList;
    private int friendRespondPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_requests, container,
                false);
        noPendingFound = mView.findViewById(R.id.noPendingFound);
        noReceivedFound = mView.findViewById(R.id.noReceivedFound);
        pendingRequests = mView.findViewById(R.id.pendingRequests);
        continueBtn = mView.findViewById(R.id.continueBtn);
        progressBarPending = mView.findViewById(R.id.progressBarPending);
        TagsActivity.showTab(false, 0);
        pendingFragment = this;
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // With no current user, currentUserId stays null and onResume skips fetching, so nothing
        // is loaded.
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        linearLayoutManager = new LinearLayoutManager(getActivity());
        pendingRequests.setHasFixedSize(true);
        continueBtn.setOnClickListener(continueListener);
        pendingRequests.setLayoutManager(linearLayoutManager);
        pendingList = new ArrayList<User>();
        // Threshold for the first page only. After each page the listener is rebuilt with a
        // threshold based on that page's size.
        infiniteScrollListenerPending = createInfiniteScrollListenerPending(limit - 5);
        pendingRequests.addOnScrollListener(infiniteScrollListenerPending);
        // Offsets go back to zero each time the view is created, and pendingList is recreated
        // empty just above, so a rebuilt view loads again from the first page.
        startPending = 0;
        startReceived = 0;
        TagsActivity.showTab(true, 1);
        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * Replaces this screen with the home screen and adds the change to the back stack.
     */
    View.OnClickListener continueListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                HomeFragment fragment = new HomeFragment();
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Opens the details screen for another user, passing "1" to setPending before the screen is
     * pushed.
     */
    public void showUserDetails(String otherUserId) {
        try {
            NewOtherUserDetailsFragment otherUserDetailsFragment = new NewOtherUserDetailsFragment();
            otherUserDetailsFragment.setOtherUserId(otherUserId);
            otherUserDetailsFragment.setPending("1");
            pushFragments(otherUserDetailsFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts fragment into the realtabcontent container. With shouldAdd, the change joins the
     * "tagActivityStack" back stack, so Back returns here. Otherwise the whole back stack is
     * popped first and the new fragment becomes the root. getActivity() must be non-null, so call
     * this only while the fragment is attached.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        FragmentManager manager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);

        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * The flag means "show the list": true shows the RecyclerView and hides the empty message, and
     * false does the reverse. In both cases the page-loading progress bar is hidden.
     */
    private void showNoPendingFound(boolean show) {
        progressBarPending.setVisibility(View.GONE);
        if (show) {
            pendingRequests.setVisibility(View.VISIBLE);
            noPendingFound.setVisibility(View.GONE);
        } else {
            pendingRequests.setVisibility(View.GONE);
            noPendingFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This runs on every resume with the current startPending. Returning to this screen
            // without rebuilding its view therefore asks for the page after those already shown,
            // and the results are appended to pendingList.
            if (currentUser != null) {
                fetchMyPendingRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the encrypted user id with start and limit to the pending-requests endpoint. Results
     * arrive later in fetchPendingListener. If building the JSON throws, the error is logged and
     * no request is sent.
     */
    private void fetchMyPendingRequests() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("start", startPending);
            jsonObject.put("limit", limit);
            request.request(getActivity(), jsonObject, fetchPendingListener, "LYKUser/getPendingRequestsNew", "gtednRqets");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a scroll listener around the shared layout manager with the given threshold. Its
     * onScrolledToEnd starts the next page load.
     */
    private InfiniteScrollListener createInfiniteScrollListenerPending(int itemsAboveTheMiddle) {
        return new InfiniteScrollListener(itemsAboveTheMiddle, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, final int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The progress bar is shown for a fixed time, not for the length of the real
                // request. onFetchStart removes this listener, so further scrolling cannot trigger
                // it again until a page arrives and a new listener is attached.
                simulateLoadingPending();
                fetchMyPendingRequests();
                refreshView(pendingRequests, pendingAdapter, firstVisibleItemPosition);
            }
        };
    }

    // Shows the bottom progress bar for a fixed three seconds while the next page loads.
    private void simulateLoadingPending() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (progressBarPending != null) {
                    progressBarPending.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBarPending != null) {
                    progressBarPending.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    FetchObjectListener fetchPendingListener = new FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> resMap) {

        }

        @Override
        public void onFetchStart() {
            try {
                // startPending only advances when a page completes. Removing the listener while a
                // request is running stops scrolling from fetching the same offset twice.
                TagsActivity.showLoader(true);
                pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
                // A failed page hides the list and shows the empty message, even when earlier
                // pages were loaded. Paging stays off because no listener is attached again.
                showNoPendingFound(false);
                pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            TagsActivity.showLoader(false);
            try {
                Gson gson = new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                // A response without a "pending" key changes nothing, and the scroll listener that
                // onFetchStart removed stays off.
                if (object != null && object.has("pending")) {
                    JSONArray friendsArray = object.getJSONArray("pending");
                    if (friendsArray.length() > 0) {
                        // The offset advances by the fixed page size before parsing. For example,
                        // after the first non-empty page the next request sends start 20.
                        startPending += 20;
                        for (int i = 0; i < friendsArray.length(); i++) {
                            JSONObject familyObject = friendsArray.getJSONObject(i);
                            if (familyObject != null) {
                                // The IDENTITY naming policy makes Gson match JSON keys to User
                                // fields by their exact names.
                                User user = gson.fromJson(familyObject.toString(), User.class);
                                if (user != null) {
                                    pendingList.add(user);
                                }
                            }
                        }

                        // Sorts the whole accumulated list by first name, ignoring case. Rows from
                        // a new page can therefore appear between older rows rather than at the
                        // end.
                        Collections.sort(pendingList, new Comparator<User>() {
                            @Override
                            public int compare(User o1, User o2) {
                                if (o2.getFirstName() != null && o1.getFirstName() != null) {
                                    return o1.getFirstName().toLowerCase().compareTo(o2.getFirstName().toLowerCase());
                                }
                                return -1;
                            }
                        });
                        pendingAdapter.setFamilyList(pendingList);
                        pendingRequests.setAdapter(pendingAdapter);
                        pendingAdapter.notifyDataSetChanged();
                        showNoPendingFound(true);
                        pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
                        // The new threshold comes from the page size: a full page of 20 gives 19,
                        // and a page of 5 gives 4.
                        infiniteScrollListenerPending = createInfiniteScrollListenerPending(friendsArray.length() - 1);
                        pendingRequests.addOnScrollListener(infiniteScrollListenerPending);
                    } else {
                        // An empty page ends paging: the listener stays removed, and the empty
                        // message appears only if no page ever returned rows.
                        if (pendingList.size() == 0) {
                            showNoPendingFound(false);
                        } else {
                            showNoPendingFound(true);
                        }
                        pendingRequests.removeOnScrollListener(infiniteScrollListenerPending);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
