/*
 * Shows the current user's connections as a paged chat contact list, lets the user filter it by
 * name through a server search, and opens a one-to-one chat for a chosen contact. Each resume
 * clears the list, builds a fresh adapter and scroll listener, and loads the first page. Each page
 * reply appends users, moves the offset forward and re-arms the scroll listener, which fetches the
 * next page when the end is reached. While a search is active the scroll listener stays detached
 * and the adapter shows search results, and clearing the box swaps the paged list back in. Tapping
 * a contact requests a chat id and pushes a chat screen.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MySingleChatsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySingleChatsFragment extends TagsBaseFragment {

    View mView;
    private LinearLayout  continueBtn;
    private RelativeLayout noDataFoundBox;
    private RecyclerView myFamilyList;
    private ImageView icon;
    private User currentUser;
    private EditText search;
    public ArrayList<User> searchUserList;
    private String currentUserId;
    public ArrayList<User> familyList;
    private MySingleChatsAdapter mySingleChatsAdapter;
    private MySingleChatsFragment hostFragment;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Paging cursor sent as "start"; it is reset to 0 on each resume and replaced by the server's
     * "nextOffset" after each page.
     */
    private int offset = 0;
    /**
     * Page size sent as "limit"; the scroll listener is built with this minus 5, which is 20.
     */
    private int connectionLimit = 25;
    /**
     * Only the listener held here is ever added or removed, so it must be detached before the
     * field is overwritten or the old one stays attached.
     */
    private InfiniteScrollListener infiniteScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_chats, container, false);

        TagsActivity.showHideBar(false);
        hostFragment = this;

        myFamilyList = mView.findViewById(R.id.myNetworkRecyclerView);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        continueBtn = mView.findViewById(R.id.continueBtn);
        icon = mView.findViewById(R.id.icon);
        search =  mView.findViewById(R.id.search);
        search.addTextChangedListener(searchUser);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }

        // Built here so the field is never null before onResume, which replaces it with a fresh
        // one and attaches it.
        infiniteScrollListener = createInfiniteScrollListener(connectionLimit-5);
        myFamilyList.setLayoutManager(linearLayoutManager);
        myFamilyList.setHasFixedSize(true);

        continueBtn.setOnClickListener(continueBtnClick);
        noDataFoundBox.setOnClickListener(makeConnection);
        TagsActivity.showTab(false, 0);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        hostFragment = this;

        try {
            // Starting again from an empty list and offset 0 means returning to this screen
            // reloads page one instead of appending duplicates to the old list.
            offset = 0;
            familyList = new ArrayList<>();
            mySingleChatsAdapter = new MySingleChatsAdapter(hostFragment, familyList, currentUser);

            // The previous listener is detached before its field is overwritten; otherwise it
            // would keep firing page loads alongside the new one.
            myFamilyList.removeOnScrollListener(infiniteScrollListener);
            infiniteScrollListener = createInfiniteScrollListener(connectionLimit-5);

            // The animation wrapper is set on every resume so the view shows the new adapter.
            myFamilyList.setAdapter(new AlphaInAnimationAdapter(mySingleChatsAdapter));
            myFamilyList.addOnScrollListener(infiniteScrollListener);
            fetchMyFamily();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener makeConnection = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false,true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the typed text with the encoded user id to the search endpoint; results arrive in
     * searchListener, which replaces what the adapter shows.
     */
    public void searchUserByName (String text) {
        try{
            PhpApiRequest request = new PhpApiRequest();
            JSONObject json = new JSONObject();
            json.put("userId", GlobalDataService.getInstance().getEncUserId());
            json.put("searchText", text);
            String tag = "sacUe";
            request.request(getActivity(), json, searchListener, "LYKUser/searchUser", tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    TextWatcher searchUser = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {

                    // Searches only at even lengths, so typing "abcd" sends requests for "ab" and
                    // "abcd" but not for "a" or "abc"; paging is detached so scrolling the results
                    // does not load more connections.
                    if ((s.length()%2) == 0 && mySingleChatsAdapter != null) {

                        myFamilyList.removeOnScrollListener(infiniteScrollListener);//disbaling infinite recycler view
                        searchUserByName (s.toString().toLowerCase(Locale.ENGLISH));
                    }
                } else {
                    // With an empty box the paged list goes back to the adapter only if it holds
                    // users, so an empty paged list leaves the last search results showing.
                    if (mySingleChatsAdapter != null) {
                        if (familyList != null && familyList.size() > 0) {
                            mySingleChatsAdapter.setFamilyList(familyList);
                            mySingleChatsAdapter.notifyDataSetChanged();
                        }
                    }
                    hideSoftKeyBoard();
                    // Removing before adding keeps exactly one registration, since RecyclerView
                    // keeps scroll listeners in a list and would call a listener added twice
                    // twice.
                    myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    myFamilyList.addOnScrollListener(infiniteScrollListener);//enabling infinite recycler view
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    View.OnClickListener continueBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeFragment friendsFragment = new HomeFragment();
            pushFragments(friendsFragment, false, true, null);
        }
    };

    private void fetchMyFamily () {

        try {
            // The request is built and started on a new thread; offset and limit are read at that
            // moment, so only a page reply that has already arrived can move the next start.
            Thread nt = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhpApiRequest request = new PhpApiRequest();
                        JSONObject json = new JSONObject();
                        json.put("userId", GlobalDataService.getInstance().getEncUserId());
                        json.put("start", offset);
                        json.put("limit", connectionLimit);
                        String tag = "gtyoncin";
                        request.request(getActivity(), json, fetchFamilyListener, "LYKUser/getMyConnections", tag);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nt.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each page of connections: appends to familyList, advances offset, refreshes the
     * adapter and re-enables paging only when the page was non-empty.
     */
    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            myFamilyList.removeOnScrollListener(infiniteScrollListener);//disbaling infinite recycler view
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                if (data != null) {

                    // Example: the first request sends start 0 and limit 25; a reply with
                    // nextOffset 25 makes the next scroll-to-end request start at 25. Without the
                    // key the old offset is sent again.
                    if (data.has("nextOffset")) {
                        offset = data.getInt("nextOffset");
                    }
                    if (data.has("relations")) {

                        // IDENTITY naming maps each JSON key to the User field of exactly the same
                        // name.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray arrUsers = data.getJSONArray("relations");
                        if (arrUsers.length() > 0) {
                            for (int x = 0; x < arrUsers.length(); x++) {
                                JSONObject obj = null;
                                obj = arrUsers.getJSONObject(x);
                                if (obj != null) {
                                    User user = gson.fromJson(obj.toString(), User.class);
                                    if (user != null) {
                                        familyList.add(user);
                                    }
                                }
                            }
                            int allMembers = familyList.size();

                            if (hostFragment != null) {
                                // Builds an adapter only if none exists yet; either way it is
                                // pointed at familyList so appended users appear.
                                if (mySingleChatsAdapter == null) {
                                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                    mySingleChatsAdapter = new MySingleChatsAdapter(hostFragment, familyList, currentUser);
                                    mySingleChatsAdapter.setFamilyList(familyList);
                                }
                                if (familyList != null && familyList.size() > 0) {
                                    mySingleChatsAdapter.setFamilyList(familyList);
                                    mySingleChatsAdapter.notifyDataSetChanged();
                                }
                            }

                            try {
                                // Paging comes back only after a non-empty page; an empty page or
                                // a reply without "relations" leaves it detached, which ends
                                // loading at the last page.
                                myFamilyList.addOnScrollListener(infiniteScrollListener);//enabling infinite recycler view
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            myFamilyList.removeOnScrollListener(infiniteScrollListener);//disbaling infinite recycler view
                        }
                    } else {
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);//disbaling infinite recycler view
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when parsing throws, so the empty-state box always matches the list
                // size after a reply.
                showNoData(familyList.size () == 0);
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            // On failure paging stays off until the next resume or until the search box is
            // cleared.
            TagsActivity.showLoader(false);
            try {
                showNoData(familyList.size () == 0);
                myFamilyList.removeOnScrollListener(infiniteScrollListener);//disbaling infinite recycler view
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> obj) {

        }
    };

    /**
     * Handles search replies; it never touches familyList, so clearing the search can restore the
     * paged list unchanged.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                if (data != null) {
                    if (data == null) {
                        return;
                    }
                    // A reply that arrives after the box was cleared is dropped, so it cannot
                    // overwrite the restored paged list.
                    if (search.getText().toString().length() <= 0) {
                        return;
                    }

                    Gson gsonNetwork = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (data.has("userList")) {
                        JSONArray arrUsers = data.getJSONArray("userList");

                        if (arrUsers != null && arrUsers.length() > 0) {
                            // A new list is built only for a non-empty result; an empty result
                            // leaves searchUserList and the adapter as they were.
                            searchUserList = new ArrayList<>();
                            User[] users = gsonNetwork.fromJson(arrUsers.toString(), User[].class);
                            searchUserList.addAll(Arrays.asList(users));
                        }

                        if (searchUserList != null && searchUserList.size() > 0) {
                            mySingleChatsAdapter.setFamilyList(searchUserList);
                            mySingleChatsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> obj) {

        }
    };

    /**
     * The box is hidden first, then shown with its icon when the list is empty; otherwise both
     * stay hidden.
     */
    private void showNoData (boolean isNoData) {
        try {
            noDataFoundBox.setVisibility(View.GONE);
            if (isNoData) {
                noDataFoundBox.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
            } else {
                noDataFoundBox.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener(int limit) {
        // The library calls onScrolledToEnd when the list is scrolled to its end; it is given 20
        // as the per-request item count and the shared layout manager.
        return new InfiniteScrollListener(limit, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    // Loads the next page from the current offset, then detaches this listener so
                    // further scrolling cannot start a second request before the reply re-adds it.
                    fetchMyFamily();
                    if (myFamilyList != null) {
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    }
                    refreshView(myFamilyList, mySingleChatsAdapter, firstVisibleItemPosition);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Replaces the tab content area with the given fragment; nextTabName becomes the fragment tag
     * and shouldAnimate is not read here.
     */
    public void pushFragments(TagsBaseFragment tagsFragment, boolean shouldAnimate, boolean shouldPush, String nextTabName) {

        FragmentTransaction mTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mTransaction.replace(R.id.realtabcontent, tagsFragment, nextTabName);
        // The back-stack entry lets the back button return to the previous screen; without it the
        // current fragment is simply replaced.
        if (shouldPush) {
            mTransaction.addToBackStack("tagActivityStack");
            mTransaction.commit();
        } else {
            mTransaction.commit();
        }
    }

    /**
     * Logs an analytics event, then asks the chat server for the one-to-one chat between the
     * encoded current user id and the friend's id passed through encUserId; the reply goes to
     * getSingleChatListener.
     */
    public void startChatWithFriend(User friend) {
        try {
            GlobalDataService.getInstance().hitApxorAnalytics("SelectChatContact", new JSONObject());
            JSONObject params = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String friendId = friend.getUserId();
            String relationId = GlobalDataService.getInstance().encUserId(friendId);
            params.put("userId", userId);
            params.put("relativeId", relationId);
            String path = "gtsngcht";
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), params, getSingleChatListener, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                if (data != null) {
                    // A chat screen opens only when "success" is true and a "chatId" is present;
                    // any other reply just hides the loader.
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("chatId")) {
                            String chatId = data.getString("chatId");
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
            } finally {

            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            TagsActivity.showLoader(false);
            // Shows the server's error text to the user.
            RequestQueueService.showAlert(errorMsg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> obj) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Short toast on the host activity; any exception is caught and only logged.
     */
    public void displayToast (String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
