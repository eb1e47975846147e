/*
 * Shows the current user's incoming connection requests as a paged list, and an empty-state panel
 * with invite and continue actions when there are none. onResume calls fetchMyReceivedRequests,
 * which posts the offset in startReceived and the page size in limit. fetchReceivedListener parses
 * each reply into receivedList, sorts the list by first name, refreshes the adapter and attaches a
 * new infinite-scroll listener that requests the next page when the list is scrolled to the end.
 * acceptRequest removes a row at once, moves the offset back by one and sends the answer without
 * waiting for a reply. showNoReceivedFound switches between the list and the empty panel, using
 * averageUser from the last reply and size from setCount.
 */
package com.mm.parentconcern.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.mm.parentconcern.adapter.ReceivedAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedFragment extends TagsBaseFragment {

    View mView;
    private RecyclerView receivedRequests;
    private User currentUser;
    private String currentUserId;
    private ReceivedAdapter receivedAdapter;
    private ArrayList<User> receivedList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Offset sent as "start". It grows by 20 for each non-empty page and shrinks by one for each
     * request answered. It is reset to 0 when the view is created and when the last row is
     * answered.
     */
    private int startReceived = 0;
    private int limit = 20;
    private InfiniteScrollListener infiniteScrollListenerReceived;
    private ProgressBar progressBarReceived;
    private RippleBackground action;
    private int friendRespondPosition = -1;
    private String relativeUserId;
    /**
     * Taken from the most recent reply that has both keys, and only used in the empty-state text.
     */
    private int averageUser;
    private TextView noReceivedFound;
    private LinearLayout continueBtn;
    private ReceivedFragment receivedFragment;
    /**
     * Set through setCount. When it is above zero the empty-state text leaves out the averageUser
     * figure.
     */
    private int size;
    private RelativeLayout noConnectionView;
    public void setCount(int count) {
        this.size = count;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_invitations,container,false);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }


        receivedRequests = (RecyclerView) mView.findViewById(R.id.receivedRequests);
        noReceivedFound = (TextView) mView.findViewById(R.id.noReceivedFound);
        action = (RippleBackground) mView.findViewById(R.id.noConnectionBtn);
        noConnectionView = (RelativeLayout)mView.findViewById(R.id.noConnectionView);
        continueBtn = (LinearLayout)mView.findViewById(R.id.continueBtn);
        progressBarReceived = (ProgressBar) mView.findViewById(R.id.progressBarReceived);

        TagsActivity.showTab(false,0);

        receivedFragment = this;

        linearLayoutManager = new LinearLayoutManager(getActivity());
        receivedList = new ArrayList<User>();
        receivedRequests.setHasFixedSize(true);
        receivedRequests.setLayoutManager(linearLayoutManager);
        receivedRequests.setAdapter(receivedAdapter);
        // The first threshold is limit - 5, which is 15. It is replaced after every non-empty
        // page.
        infiniteScrollListenerReceived = createInfiniteScrollListenerReceived(limit - 5);
        receivedRequests.addOnScrollListener(infiniteScrollListenerReceived);


        continueBtn.setOnClickListener(continueListener);
        action.setOnClickListener(makeConnectionListener);
        // Resets the offset so the fetch in onResume starts again from the first page after the
        // view is rebuilt.
        startReceived = 0;
        TagsActivity.showTab(true,1);

        Font.applyCustomFont((ViewGroup)mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        if (currentUserId != null) {
            Utils.saveUserAppData(getContext(), currentUserId, "screen", "received_requests");
        }

        return mView;
    }

    FetchObjectListener fetchReceivedListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
                // Detaches the scroll listener while a request is in flight, so scrolling cannot
                // start a second fetch for the same offset.
                receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                // If either key is missing, the list and offset stay as they were, and the finally
                // block still updates the empty state.
                if (data != null && data.has("received") && data.has("averageUser")) {
                    JSONArray jsonArray = data.getJSONArray("received");
                    averageUser = data.getInt("averageUser");
                    if (jsonArray.length() > 0) {
                        // Advances by a fixed 20, not by the number of rows received. A page of 7
                        // rows still moves the offset from 0 to 20.
                        startReceived = startReceived + 20;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject userJson = jsonArray.getJSONObject(i);
                            if (userJson != null) {
                                User user = gson.fromJson(userJson.toString(), User.class);
                                if (user != null) {
                                    receivedList.add(user);
                                }
                            }
                        }


                        // Re-sorts the whole accumulated list, not just the new page, so rows from
                        // earlier pages can change position. Names are compared
                        // case-insensitively, and the comparator returns 1 whenever either first
                        // name is null.
                        Collections.sort(receivedList, new Comparator<User>() {
                            public int compare(User candidate1, User candidate2) {
                                if (candidate2.getFirstName() != null && candidate1.getFirstName() != null) {
                                    return candidate1.getFirstName().toLowerCase().compareTo(candidate2.getFirstName().toLowerCase());
                                }
                                return 1;
                            }
                        });
                        receivedAdapter.notifyDataSetChanged();
                        showNoReceivedFound(true);
                        receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
                        // The next listener gets the received row count minus one as its
                        // threshold. For example, a full page of 20 rows gives 19.
                        infiniteScrollListenerReceived = createInfiniteScrollListenerReceived(jsonArray.length() - 1);
                        receivedRequests.addOnScrollListener(infiniteScrollListenerReceived);
                    } else {
                        if (receivedList.size() == 0) {
                            showNoReceivedFound(false);
                        } else {
                            showNoReceivedFound(true);
                        }
                        receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
                    }
                }
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (receivedList.size() == 0) {
                    showNoReceivedFound(false);
                } else {
                    showNoReceivedFound(true);
                }
                TagsActivity.showLoader(false);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                receivedRequests.removeOnScrollListener(infiniteScrollListenerReceived);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> arg0) {
        }
    };
    /**
     * Replaces the tab content with HomeFragment and adds the change to the back stack.
     */
    View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                HomeFragment homeFragment = new HomeFragment();
                pushFragments(homeFragment, false, true,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false, true,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a body with the user id from getEncUserId plus start and limit. If building or
     * sending throws, the exception is printed and no request goes out.
     */
    private void fetchMyReceivedRequests() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject receivedJson = new JSONObject();
            receivedJson.put("userId", GlobalDataService.getInstance().getEncUserId());
            receivedJson.put("start", startReceived);
            receivedJson.put("limit", limit);
            phpApiRequest.request(getActivity(), receivedJson, fetchReceivedListener, "LYKUser/getReceivedRequestsNew", "gteeieRqet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (currentUser != null) {
                fetchMyReceivedRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true shows the list and hides every empty-state view; false does the reverse and starts the
     * ripple animation. Both branches hide the paging progress bar.
     */
    private void showNoReceivedFound(boolean result) {
        try {
            progressBarReceived.setVisibility(View.GONE);
            if (result) {
                receivedRequests.setVisibility(View.VISIBLE);
                noReceivedFound.setVisibility(View.GONE);
                action.setVisibility(View.GONE);
                noConnectionView.setVisibility(View.GONE);
            } else {
                receivedRequests.setVisibility(View.GONE);
                noReceivedFound.setVisibility(View.VISIBLE);
                noConnectionView.setVisibility(View.VISIBLE);

                action.setVisibility(View.VISIBLE);
                action.startRippleAnimation();

                if (size > 0) {
                    noReceivedFound.setText("You have 0 connection requests." +
                            " Make Connections. Please invite more people to join and " +
                            "don’t be left behind.");
                } else {
                    noReceivedFound.setText("You have 0 connection requests." +
                            " The average user on Kinnect has " + averageUser +
                            ". Please invite more people to join and " +
                            "don’t be left behind.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * position must be a valid index into receivedList, or remove throws and nothing is sent. The
     * row is removed before the server answers, and a null listener is passed, so the reply is
     * never handled.
     */
    public void acceptRequest(User user, String acceptFlag, int position) {
        try {
            this.friendRespondPosition = position;
            receivedList.remove(position);
            // Keeps the next page offset in line with the removed row, never going below 0. For
            // example, 20 becomes 19.
            startReceived = Math.max(0, startReceived - 1);
            receivedAdapter.notifyDataSetChanged();

            relativeUserId = user.getUserId();
            JSONObject relationJson = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(user.getUserId());
            String accept = acceptFlag;

            relationJson.put("userId", userId);
            relationJson.put("relativeId", relativeId);
            relationJson.put("accept", accept);
            PhpApiRequest acceptRequest = new PhpApiRequest();
            acceptRequest.request(getActivity(), relationJson, null, "LYKUser/acceptRelationRequest", "acpRltoRqet");

            // Once the last visible row is answered, paging restarts from offset 0 to load any
            // remaining requests.
            if (receivedList.size() == 0) {
                startReceived = 0;
                fetchMyReceivedRequests();
            }

            // The request notification is posted with the sender's user id as its id
            if (relativeUserId != null) {
                // A non-numeric user id makes parseInt throw. The outer catch then prints the
                // error, and the notification is not cancelled.
                int notificationId = Integer.parseInt(relativeUserId);
                NotificationManager nm = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) {
                    nm.cancel(notificationId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab content area with the given fragment. When not adding to the back stack, it
     * first pops the whole back stack, so the new fragment becomes the root; with addToBackStack
     * it records an entry named "tagActivityStack".
     */
    public void pushFragments(TagsBaseFragment fragment, boolean animation, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
        }
    }
    /**
     * Opens the detail screen for the given user id on top of this list, with a back-stack entry.
     */
    public void showUserDetails(String userid) {
        try {

            NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
            newOtherUserDetailsFragment.setOtherUserId(userid);
            pushFragments(newOtherUserDetailsFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a scroll listener over linearLayoutManager with the given item count as its
     * threshold. Reaching the end shows the progress bar, requests the next page at the current
     * offset, and then calls refreshView at the first visible position.
     */
    private InfiniteScrollListener createInfiniteScrollListenerReceived(int numberOfItems) {
        return new InfiniteScrollListener(numberOfItems, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView v, int k, int l) {
                super.onScrolled(v, k, l);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                simulateLoadingReceived();
                fetchMyReceivedRequests();
                refreshView(receivedRequests, receivedAdapter, firstVisibleItemPosition);
            }
        };
    }
    /**
     * Shows the paging progress bar for a fixed three seconds on a background timer, independent
     * of when the fetch finishes. showNoReceivedFound can hide the bar sooner.
     */
    private void simulateLoadingReceived() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (progressBarReceived != null) {
                    progressBarReceived.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBarReceived != null) {
                    progressBarReceived.setVisibility(View.GONE);
                }
            }
        }.execute();
    }
}
