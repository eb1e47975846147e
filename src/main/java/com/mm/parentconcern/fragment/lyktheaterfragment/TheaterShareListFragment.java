/*
 * Shows a searchable, paged list of users for a theater "share" list, taking the channel and
 * theater type from setTheaterDetails. On first resume it creates the shared users list and its
 * adapter, then fetchFeedLikes posts the current offset and page size; fetchLikesListener parses
 * each page into User objects, appends them and advances the offset. The infinite scroll listener
 * is removed while a page loads and added back only after a non-empty page or a failure, so
 * reaching the end requests one page at a time. The adapter calls back into showUserDetails,
 * inviteUser and startChatWithFriend, whose listeners show toasts or push a new fragment through
 * pushFragments.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.mm.parentconcern.adapter.lyktheateradapter.TheaterShareListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TheaterShareListFragment extends TagsBaseFragment {
    private View mView;
    private TextView noDataFound;
    private EditText search;
    private TheaterShareListAdapter likeListAdapter;
    private RecyclerView likeList;
    /**
     * Backing list shared with likeListAdapter; pages are appended to it, and a null value is how
     * onResume tells a first resume from a later one.
     */
    private ArrayList<User> users;
    private LinearLayoutManager linearLayoutManager;
    private ProgressBar progressBar;
    /**
     * inviteName is set in inviteUser and read later by addFamilyListener to name the person in
     * the "already belongs" toast.
     */
    private String currentUserId, inviteName;
    private InfiniteScrollListener infiniteScrollListener;
    private User user;
    private String channelId, theaterType;
    private int itemId;
    private boolean isNews = false, isPost = false, isBirthday = false;
    /**
     * Paging state: start is the offset sent with the next request and grows by limit after each
     * non-empty page, so requests go out with start 0, then 25, then 50.
     */
    private int start = 0, limit = 25;

    /**
     * Passes the search text to the adapter's filter in lowercase, using the English locale so
     * case mapping does not change with the device language.
     */
    TextWatcher searchListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int arg3) {
            String searchString = s.toString();
            // Typing before onResume has created the adapter does nothing, because there is
            // nothing to filter yet.
            if (likeListAdapter != null) {
                searchString = s.toString().toLowerCase(Locale.ENGLISH);
                likeListAdapter.filter(searchString);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_share_list_theater, container, false);
        // lock orientation to portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TagsActivity.showTab(false, 0);
        search = (EditText) mView.findViewById(R.id.search);
        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        likeList = (RecyclerView) mView.findViewById(R.id.likeList);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        TagsActivity.showTab(false, 0);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        likeList.setHasFixedSize(true);
        likeList.setLayoutManager(linearLayoutManager);
        // The current user is read once here; it gives currentUserId, gates the first fetch in
        // onResume, and must be non-null for showUserDetails and inviteUser to work.
        user = GlobalDataService.getInstance().getCurrentUser();
        if (user != null) {
            currentUserId = user.getUserId();
        }
        // With limit 25 this passes 20 as the threshold to the scroll listener, which is attached
        // now and again each time a page arrives.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5);
        likeList.addOnScrollListener(infiniteScrollListener);
        search.addTextChangedListener(searchListener);
        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * On the first resume users is null, so a fresh list and adapter are made and the first page
     * is fetched, but only when a current user exists. On later resumes the existing adapter is
     * set on the list again, keeping the loaded rows without fetching again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.users == null) {
            users = new ArrayList<>();
            likeListAdapter = new TheaterShareListAdapter(this, users);
            likeList.setAdapter(likeListAdapter);
            if (user != null) {
                fetchFeedLikes();
            }
        } else {
            likeList.setAdapter(likeListAdapter);
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener(int threshold) {
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            // At the end of the list the progress bar is shown for a fixed time while the next
            // page is requested; the request itself removes this listener in onFetchStart, so
            // further scrolling cannot fire again until the page returns.
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                simulateLoading();
                fetchFeedLikes();
                refreshView(likeList, likeListAdapter, firstVisibleItemPosition);
            }
        };
    }


    /**
     * Shows the progress bar for three seconds on a background task and then hides it; its timing
     * does not depend on when the real request finishes.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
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
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Handles the reply to inviteUser by showing a toast based on the "status" value. A null
     * response shows an error and stops; a reply without "status" shows an error but still goes on
     * to Utils.addNewInviteConnection; an unrecognised status shows no toast but also reaches that
     * call.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.has("status")) {
                    String status = response.getString("status");
                    if (status.equalsIgnoreCase("DONE")) {
                        Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                        Toast.makeText(getActivity(), inviteName + " already belongs to your LYK family.", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                        Toast.makeText(getActivity(), "Invitation sent via email.", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                        Toast.makeText(getActivity(), "Invitation sent via SMS.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                }
                Utils.addNewInviteConnection(getActivity(), response);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }

        // A failed request only hides the loader; no message is shown to the user.
        @Override
        public void onFetchFailure(String error) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }

    };

    /**
     * Opens the current user's own profile when the id matches theirs (ignoring case) and another
     * user's details otherwise. A null id does nothing, and if the current user is null the
     * comparison throws and the exception is only logged.
     */
    public void showUserDetails(String userId) {
        if (userId != null) {
            try {
                if (!userId.equalsIgnoreCase(user.getUserId())) {
                    NewOtherUserDetailsFragment usersDetails = new NewOtherUserDetailsFragment();
                    usersDetails.setOtherUserId(userId);
                    pushFragments(usersDetails, false, true, null);
                } else {
                    pushFragments(new ShowMyProfileFragment(), false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the invite request from the current user's name and both user ids, the other person's
     * id first passed through encUserId, and sends it to "LYKUser/inviteUserNew"; the reply goes
     * to addFamilyListener.
     */
    public void inviteUser(User model, int relationCode, int closeType) {
        if (model != null) {
            try {
                inviteName = model.getFirstName();
                JSONObject json = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = model.getUserId();
                relativeId = GlobalDataService.getInstance().encUserId(relativeId);
                json.put("userId", userId);
                json.put("inviteName", inviteName);
                // Reads the current user's first name, so a null current user makes this throw;
                // the catch below then logs it and no request is sent.
                json.put("myName", user.getFirstName());
                json.put("relativeId", relativeId);
                json.put("relationCode", relationCode);
                json.put("closeType", closeType);
                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), json, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a one-to-one chat only when the reply has "success" set to true and a "chatId" value;
     * any other reply just hides the loader. A failure shows the error message as an alert.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                if (response != null) {
                    if (response.has("success") && response.getBoolean("success")) {
                        if (response.has("chatId")) {
                            String chatId = response.getString("chatId");
                            if (chatId != null) {
                                SingleChatFragment singleChatFragment = new SingleChatFragment();
                                singleChatFragment.setChatId(chatId);
                                pushFragments(singleChatFragment, false, true, null);
                            }
                        }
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
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }

    };

    /**
     * Requests the chat id for the pair of users from the node endpoint "gtsngcht";
     * getSingleChatListener then opens the chat fragment.
     */
    public void startChatWithFriend(User friend) {
        try {
            JSONObject json = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = friend.getUserId();
            relativeId = GlobalDataService.getInstance().encUserId(relativeId);
            json.put("userId", userId);
            json.put("relativeId", relativeId);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), json, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in realtabcontent with the given fragment. When it is added to the back
     * stack, the entry is named "tagActivityStack" so Back returns here. Otherwise the whole back
     * stack is popped first, so the new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean isAddToBackStack, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.realtabcontent, fragment, tag);

        if (isAddToBackStack) {
            transaction.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commit();
        }
    }

    /**
     * Requests one page from "LYKTheater/getUserList" with type "share" and the current start and
     * limit. Replies go to fetchLikesListener, which updates start, so calls must not overlap or
     * the same offset is fetched twice.
     */
    private void fetchFeedLikes() {
        try {
            JSONObject json = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            json.put("userId", userId);
            // channelId and theaterType come from setTheaterDetails; if it was not called they are
            // null and org.json drops these keys from the request.
            json.put("channelId", channelId);
            json.put("deviceType", "android");
            json.put("deviceId", GlobalDataService.getInstance().deviceId);
            json.put("theaterType", theaterType);
            json.put("type", "share");
            json.put("start", this.start);
            json.put("limit", this.limit);
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), json, fetchLikesListener, "LYKTheater/getUserList", "fvrtlst");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener fetchLikesListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                // The scroll listener is detached while a page is loading so that scrolling cannot
                // start a second request for the same offset. It is attached again when the page
                // comes back with rows or the request fails.
                likeList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                JSONArray results = null;
                if (response != null) {
                    if (response.has("likes")) {
                        // IDENTITY naming means each JSON key must equal a User field name exactly
                        // to be filled in.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONObject json = response.getJSONObject("likes");
                        results = json.getJSONArray("details");
                        JSONObject jsonObj;
                        User model;
                        // A non-empty "details" array appends each parsed User, advances start by
                        // one page (for example from 25 to 50) and reattaches the scroll listener
                        // so the next page can load.
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                jsonObj = results.getJSONObject(i);
                                model = gson.fromJson(jsonObj.toString(), User.class);
                                if (model != null) {
                                    users.add(model);
                                }
                            }
                            start = start + limit;
                            //add infinite scroll listener
                            try {
                                likeList.addOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            //remove infinite scroll listener
                            try {
                                likeList.removeOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is only refreshed when the list holds rows; an empty list
                        // shows the "no data" text instead, and a non-empty one hides it.
                        if (users.size() > 0) {
                            likeListAdapter.setuserList(users);
                            likeListAdapter.notifyDataSetChanged();
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //remove infinite scroll listener
                        try {
                            likeList.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                RequestQueueService.showAlert(msg, getActivity());
                // After a failure the listener is reattached, so scrolling can request the same
                // page again.
                likeList.addOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Stores the values that fetchFeedLikes sends, so it must be called before the fragment's
     * first onResume, which makes the first request.
     */
    public void setTheaterDetails(String channelId, String theaterType) {
        try {
            this.channelId = channelId;
            this.theaterType = theaterType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
