/*
 * Shows the signed-in user's connections as a paged list, lets the user search them, and sends row
 * actions (chat, relation change, privacy change, removal, block) to backend endpoints. Each
 * onResume resets offset and familyList, installs a new adapter and scroll listener, and calls
 * fetchMyFamily. fetchFamilyListener then appends each page, takes the next offset from the reply
 * and re-attaches paging, so scrolling to the end asks for the following page. Typing swaps the
 * adapter's list for search results, and clearing the query gives familyList back. Row actions
 * store the target index in positionUser before sending, and their listeners edit or remove that
 * row of familyList. showNoData switches between the search box and an empty-state box that opens
 * the invite options.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.mm.parentconcern.adapter.InviteFamilyAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyConnectionFragment extends TagsBaseFragment {
    /**
     * Member picked in userBlock; blockUserListener reads its first name for the toast after a
     * successful block and then sets the field back to null.
     */
    private User blockUser;
    /**
     * Copy of positionUser taken when a privacy change is confirmed. changeCloseTypeListener reads
     * the old close type through this index, and unlike positionUser it is not reset afterwards.
     */
    private int positionChange;
    private EditText search;
    private int pendingCount = 0;
    private int receivedCount = 0;
    private int myFriendCount = 0;
    private int LOAD_SIZE = 100;
    /**
     * -1 means no row is targeted. Row actions store an index into familyList here before sending,
     * and the matching listener edits or removes that row. One field serves every action, so it
     * holds the index of whichever action started last.
     */
    private int positionUser = -1;
    /**
     * Read once in onCreateView. If it is null, toggleRelationType and changeCloseType do nothing,
     * and every adapter built here receives null.
     */
    private User currentUser;
    private String currentUserId;
    private RecyclerView myFamilyList;
    /**
     * Holds every row loaded so far, across all pages, and is replaced with a new empty list on
     * each onResume. Indices in positionUser and positionChange refer to this list even while the
     * adapter shows searchUserList.
     */
    public ArrayList<User> familyList;
    private RelativeLayout noDataFoundBox;
    /**
     * Attached only while another page may be loaded. It is detached when a fetch starts, when a
     * search is sent, and after an empty or failed page.
     */
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout continueBtn;
    /**
     * Start index for the next page request. It is set from the server's nextOffset and
     * decremented by one when a row is removed or blocked, so a next page that would start at 25
     * starts at 24 instead.
     */
    private int offset = 0;
    /**
     * Rows asked for per page. It also sets the scroll threshold, 25 - 5 = 20.
     */
    private int connectionLimit = 25;
    private InviteFamilyAdapter myFamilyAdapter;
    private ProgressBar progressBar;
    private ImageView icon;
    private MyConnectionFragment myConnectionFragment;
    View mView;
    private InviteFragment inviteFragment;
    /**
     * Latest search results. The adapter shows this list while a query is typed, which leaves
     * familyList intact for when the query is cleared.
     */
    public ArrayList<User> searchUserList;


    public void setInviteFragment(InviteFragment frag) {
        inviteFragment = frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_connection, container, false);
        myConnectionFragment = this;
        myFamilyList = (RecyclerView) mView.findViewById(R.id.myNetworkRecyclerView);

        continueBtn = (LinearLayout) mView.findViewById(R.id.continueBtn);
        search = (EditText) mView.findViewById(R.id.search);

        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);

        // The watcher is attached before any adapter exists, and onTextChanged checks
        // myFamilyAdapter for null, so typing before onResume sends nothing.
        search.addTextChangedListener(searchUser);
        linearLayoutManager = new LinearLayoutManager(getActivity());

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }

        // Built here only so the field is set. This instance is never attached, because onResume
        // removes it and creates a new one before attaching.
        infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5);
        myFamilyList.setLayoutManager(linearLayoutManager);
        myFamilyList.setHasFixedSize(true);

        continueBtn.setOnClickListener(continueBtnClick);

        // Tapping the empty-state box opens the invite options screen.
        noDataFoundBox.setOnClickListener(makeConnectionListener);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        myConnectionFragment = this;
        try {
            // Each resume reloads from the first page, with offset 0, a new empty familyList and a
            // new adapter, so rows from an earlier visit are dropped rather than shown twice.
            offset = 0;
            familyList = new ArrayList<User>();
            myFamilyAdapter = new InviteFamilyAdapter(myConnectionFragment, familyList, currentUser);
            myFamilyAdapter.setFamilyList(familyList);

            // The current listener is detached before the field is replaced. Once the field points
            // at the new listener, nothing could remove the old one, and both would react to
            // scrolls.
            myFamilyList.removeOnScrollListener(infiniteScrollListener);
            infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5);

            // The adapter was created a few lines above, so this check passes on each resume and
            // the new adapter is installed.
            if (myFamilyList.getAdapter() != myFamilyAdapter) {
                myFamilyAdapter.setFamilyList(familyList);
                myFamilyList.setAdapter(myFamilyAdapter);
            }

            myFamilyList.addOnScrollListener(infiniteScrollListener);
            // fetchMyFamily starts a thread and returns at once. Rows arrive later through
            // fetchFamilyListener.
            fetchMyFamily();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fetch has only just started, so in the usual case familyList is still empty and the
        // empty state shows first. fetchFamilyListener switches to the list once rows arrive.
        if (familyList != null && familyList.size() != 0) {
            showNoData(false);
        } else {
            showNoData(true);
        }
    }

    /*
     *  On Invite button Click Listener.
     */
    View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                // Replaces this screen with InviteOptionsFragment, keeps this screen on the back
                // stack, and records the tap through Utils.screenActivity.
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false, true, null);
                Utils.screenActivity(getActivity(), "Make connection button click from my connections");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /*
     * Search on text change
     */
    TextWatcher searchUser = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence arg0, int start, int before, int count) {

            try {
                // The query is lower-cased with the English locale, so "Ann" is sent as "ann"
                // whatever the device language is.
                String str = arg0.toString().toLowerCase(Locale.ENGLISH);
                if (arg0.length() > 0) {
                    // Search runs only at even query lengths (2, 4, 6 … characters), so odd
                    // lengths send no request. Paging is detached first so a scroll cannot append
                    // a page into the search results; clearing the query re-attaches it, and
                    // searchListener re-attaches it on failure.
                    if (arg0.length() % 2 == 0 && myFamilyAdapter != null) {
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        // stop further loading
                        searchUserByName(str);
                    }
                } else {
                    // Clearing the query hands the adapter the full familyList, which searches
                    // never modify, and re-attaches paging. Removing the listener first stops it
                    // from being registered twice.
                    if (myFamilyAdapter != null) {
                        myFamilyAdapter.setFamilyList(familyList);
                        myFamilyAdapter.notifyDataSetChanged();
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        myFamilyList.addOnScrollListener(infiniteScrollListener);
                    }
                    hideSoftKeyBoard();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /*
     * Listener : Continue btn listener
     */
    View.OnClickListener continueBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Continue replaces this screen with HomeFragment and keeps this screen on the back
            // stack.
            HomeFragment homeFragment = new HomeFragment();
            pushFragments(homeFragment, false, true, null);
        }
    };

    /**
     * Search Listener
     */
    FetchObjectListener searchListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            if (result != null) {
                try {
                    // IDENTITY naming maps each JSON key to the User field of exactly the same
                    // name.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    User[] users;
                    // A reply without userList leaves the adapter showing what it had. An empty
                    // userList installs an empty list, so a search with no match shows no rows.
                    if (result != null && result.has("userList")) {
                        JSONArray userList = result.getJSONArray("userList");
                        if (userList != null && userList.length() > 0) {
                            searchUserList = new ArrayList<User>();
                            users = gson.fromJson(userList.toString(), User[].class);
                            searchUserList.addAll(Arrays.asList(users));
                            myFamilyAdapter.setFamilyList(searchUserList);
                            myFamilyAdapter.notifyDataSetChanged();
                        } else {
                            searchUserList = new ArrayList<User>();
                            myFamilyAdapter.setFamilyList(searchUserList);
                            myFamilyAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Paging is re-attached only if the search box is empty when the reply
                    // arrives. While a query is still typed it stays detached, so a scroll cannot
                    // append a page of connections into the results.
                    if (search.getText().length() == 0) {
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        myFamilyList.addOnScrollListener(infiniteScrollListener);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                // A null reply re-attaches paging even if a query is still typed.
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                myFamilyList.addOnScrollListener(infiniteScrollListener);
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
                myFamilyList.addOnScrollListener(infiniteScrollListener);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }

    };

    /*
     * Fetch Family Listener
     */
    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            // Detached as the request starts, so further scrolling cannot start a second fetch for
            // the same offset.
            myFamilyList.removeOnScrollListener(infiniteScrollListener);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                if (result != null) {
                    // The server supplies the next start index. Without nextOffset the offset
                    // stays as it was, and the next scroll asks for the same page again.
                    if (result.has("nextOffset")) {
                        int nextOffset = result.getInt("nextOffset");
                        offset = nextOffset;
                    }

                    if (result.has("relations")) {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        User familyMember;
                        String str;
                        JSONArray results = result.getJSONArray("relations");

                        // An empty relations array detaches paging. Only the next onResume, or
                        // clearing a search, attaches it again.
                        if (results.length() > 0) {
                            // keep only members that have a first name
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject tempJSONObject = results.getJSONObject(i);
                                if (tempJSONObject != null) {
                                    familyMember = gson.fromJson(tempJSONObject.toString(), User.class);
                                    if (familyMember != null) {
                                        str = familyMember.getFirstName();
                                        // A first name such as "  " trims to empty and is skipped,
                                        // so a page of 25 relations can add fewer than 25 rows.
                                        if (str != null && !str.trim().isEmpty()) {
                                            familyList.add(familyMember);
                                        }
                                    }
                                }
                            }

                            // Set data in adapter.
                            int familySize = familyList.size();
                            // If no adapter exists yet, one is built here with a vertical layout
                            // and installed on the RecyclerView.
                            if (myConnectionFragment != null) {
                                if (myFamilyAdapter != null) {
                                    myFamilyAdapter.setFamilyList(familyList);
                                    myFamilyAdapter.notifyDataSetChanged();
                                } else {
                                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                    myFamilyAdapter = new InviteFamilyAdapter(myConnectionFragment, familyList, currentUser);
                                    myFamilyAdapter.setFamilyList(familyList);
                                    myFamilyList.setAdapter(myFamilyAdapter);
                                    myFamilyAdapter.notifyDataSetChanged();
                                }
                            }

                            if (familySize > 0) {
                                showNoData(false);
                            } else {
                                showNoData(true);
                            }

                            try {
                                // Paging is re-attached only after a non-empty page, so the next
                                // scroll to the end loads from the updated offset.
                                myFamilyList.addOnScrollListener(infiniteScrollListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        }
                    } else {
                        showNoData(true);
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The final state depends on familyList alone. If rows are already loaded, a reply
                // without relations still shows the list, overriding the showNoData(true) above.
                showNoData((familyList.size() == 0) ? true : false);
            }
        }

        @Override
        public void onFetchFailure(String status) {
            try {
                // A failed page keeps the rows already shown and detaches paging until the next
                // resume or until a search is cleared.
                showNoData((familyList.size() == 0) ? true : false);
                myFamilyList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }
    };

    /*
     * Show No Data
     */
    private void showNoData(boolean value) {
        try {
            if (value) {
                // In the empty state the search box is INVISIBLE, so it keeps its space; otherwise
                // it shows.
                search.setVisibility(View.INVISIBLE);
                noDataFoundBox.setVisibility(View.VISIBLE);
            } else {
                search.setVisibility(View.VISIBLE);
                noDataFoundBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * size is the threshold handed to the library listener. The returned listener fetches the next
     * page once the list is scrolled to its end.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int size) {
        return new InfiniteScrollListener(size, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

                try {
                    // The progress bar runs on its own one-second timer, separate from the
                    // request.
                    simulateLoading();
                    fetchMyFamily();
                    if (myFamilyList != null) {
                        // Detaching here keeps repeated scrolls at the end of the list from firing
                        // more fetches. fetchFamilyListener re-attaches the listener once a
                        // non-empty page arrives.
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    }
                    // refreshView receives the first visible position, so the list is redrawn
                    // around the place the user had reached.
                    refreshView(myFamilyList, myFamilyAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /*
     * Search users by name
     */
    public void searchUserByName(String searchText) {
        try {
            JSONObject data = new JSONObject();
            // Like every request in this class, it sends the value of
            // GlobalDataService.getEncUserId as userId, and the lower-cased query goes in
            // searchText.
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("searchText", searchText);
            // The reply goes to searchListener, which swaps the results into the adapter.
            new PhpApiRequest().request(getActivity(), data, searchListener, "LYKUser/searchUser", "sacUe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Fetch my all family members
     */
    private void fetchMyFamily() {
        try {
            // The request is built on a new thread, so offset and connectionLimit are read when
            // that thread runs, not when fetchMyFamily is called.
            Thread myThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhpApiRequest phpApiRequest = new PhpApiRequest();
                        JSONObject data = new JSONObject();
                        final String encUserId = GlobalDataService.getInstance().getEncUserId();
                        data.put("userId", encUserId);
                        data.put("start", offset);
                        data.put("limit", connectionLimit);
                        String utm = GlobalDataService.getInstance().getUtm(getActivity());
                        // referredBy is added only when a non-empty utm value is stored.
                        if (utm != null && !utm.equalsIgnoreCase(""))
                            data.put("referredBy", utm);
                        phpApiRequest.request(getActivity(), data, fetchFamilyListener, "LYKUser/getMyConnections", "gtyoncin");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            myThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the progress bar for one second while more items are loaded.
    private void simulateLoading() {

        // AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
        // worker thread, so the bar is shown and hidden on the UI thread while only the sleep runs
        // in the background.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // show progress
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // simulate network behavior
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (progressBar != null) {
                    // hide progress
                    progressBar.setVisibility(View.GONE);
                }
            }

        }.execute();
    }

    /*
     * Start single Chat with selected user
     */
    public void startChatWithFriend(User familyMember) {
        try {
            JSONObject data = new JSONObject();
            final String encUserId = GlobalDataService.getInstance().getEncUserId();
            // The member's id goes through GlobalDataService.encUserId before it is sent as
            // relativeId. getSingleChatListener handles the reply.
            String id = familyMember.getUserId();
            final String secondaryId = GlobalDataService.getInstance().encUserId(id);
            data.put("userId", encUserId);
            data.put("relativeId", secondaryId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), data, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * GetChatId Listener
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                // A chat opens only when success is true and a chatId is present. Any other reply
                // just hides the loader.
                if (result != null && result.has("success") && result.getBoolean("success")) {
                    if (result.has("chatId")) {
                        String chatId = result.getString("chatId");
                        if (chatId != null) {
                            SingleChatFragment singleChatFragment = new SingleChatFragment();
                            singleChatFragment.setChatId(chatId);
                            pushFragments(singleChatFragment, false, true, null);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String status) {
            TagsActivity.showLoader(false);
            // The failure text is shown in an alert through RequestQueueService.
            RequestQueueService.showAlert(status, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /*
     *  Change family relation type
     */
    public void toggleRelationType(User familyMember) {
        try {
            if (currentUser != null) {
                // indexOf returns -1 when the member is not in familyList, and
                // relationChangeListener then skips the row update.
                positionUser = familyList.indexOf(familyMember);
                String signedInUserId = currentUser.getUserId();
                String familyMemberUserId = familyMember.getUserId();
                String relationType = familyMember.getRelation();
                // isClose sends the member's current relation, true when it is "Close" in any
                // letter case. The type in the server's reply decides the new relation.
                boolean isClose = relationType.equalsIgnoreCase("Close");

                JSONObject data = new JSONObject();
                final String encUserId = GlobalDataService.getInstance().getEncUserId();
                final String secondaryId = GlobalDataService.getInstance().encUserId(familyMemberUserId);
                data.put("userId", encUserId);
                data.put("relativeId", secondaryId);
                data.put("isClose", isClose);
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                phpApiRequest.request(getActivity(), data, relationChangeListener, "LYKUser/changeRelationType", "cagRltoTp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Relationship Type Change Listener
     */
    FetchObjectListener relationChangeListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            if (result != null) {
                try {
                    if (result.has("success") && result.getBoolean("success")) {
                        if (result.has("type")) {

                            String typeChanged = result.getString("type");
                            // A row is updated only when positionUser is 0 or more.
                            // toggleRelationType sets it to the member's row in familyList.
                            if (positionUser >= 0) {
                                // A type of "Family", in any letter case, sets Family. Any other
                                // type sets Close with close type "1".
                                if (typeChanged.equalsIgnoreCase("Family")) {
                                    familyList.get(positionUser).setRelation("Family");
                                } else {
                                    familyList.get(positionUser).setRelation("Close");
                                    familyList.get(positionUser).setCloseType("1");
                                }
                            }
                            // The adapter is refreshed and the toast is shown even when no row was
                            // matched.
                            myFamilyAdapter.setFamilyList(familyList);
                            myFamilyAdapter.notifyDataSetChanged();
                            displayToast("Relation changed to " + typeChanged);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    positionUser = -1;
                }
            }
        }

        @Override
        public void onFetchFailure(String status) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(status, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /*
     * Toggle Relation Type to private or public
     */
    public void changeCloseType(final User familyMember, boolean isClose) {
        try {
            if (currentUser != null) {
                JSONObject data = new JSONObject();
                final String encUserId = GlobalDataService.getInstance().getEncUserId();
                String id = familyMember.getUserId();
                final String secondaryId = GlobalDataService.getInstance().encUserId(id);
                data.put("userId", encUserId);
                data.put("relativeId", secondaryId);
                data.put("myName", currentUser.getFirstName());

                // isClose true asks to go from Public to Private and sends closeType 0. False asks
                // to go from Private to Public and sends closeType 1.
                String relationType = (isClose) ? " Public to Private?" : " Private to Public?";
                data.put("closeType", (isClose) ? 0 : 1);
                final String msg = "Are you sure to change the relation status from" + relationType;

                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                TextView footer = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

                // setOnClickListener makes mainBox clickable even with a null listener, so taps
                // inside the box are consumed and do not reach outBox, which dismisses the dialog.
                mainBox.setOnClickListener(null);
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                footer.setText(msg);
                btn1.setText("Cancel");
                btn2.setText("OK");

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // The row index is looked up when OK is tapped, not when the dialog
                            // opened. positionChange keeps a copy for changeCloseTypeListener.
                            positionUser = familyList.indexOf(familyMember);
                            positionChange = positionUser;
                            PhpApiRequest phpApiRequest = new PhpApiRequest();
                            phpApiRequest.request(getActivity(), data, changeCloseTypeListener, "LYKUser/changeCloseFriendType", "cagCoeredye");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // setCancelable(false) stops Back from closing the dialog, so it closes only
                // through Cancel, OK or a tap on outBox.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     *  Change Close Type listener
     */
    FetchObjectListener changeCloseTypeListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            TagsActivity.showLoader(false);
            try {
                // success is read as a string and matched against "true", so a JSON boolean true
                // and the text "true" both pass.
                if (result != null && result.has("success") && result.getString("success").equalsIgnoreCase("true")) {
                    // The old value is read through positionChange and written back through
                    // positionUser. Both were set to the same index when OK was tapped.
                    String closeType = (positionChange >= 0) ? familyList.get(positionChange).getCloseType() : null;
                    displayToast("Connection status changed");
                    if (closeType != null && positionUser >= 0) {
                        // The stored close type is flipped: "0" becomes "1", and any other value,
                        // such as "1", becomes "0".
                        closeType = (closeType.equalsIgnoreCase("0")) ? "1" : "0";
                        familyList.get(positionUser).setCloseType(closeType);
                        myFamilyAdapter.setFamilyList(familyList);
                        myFamilyAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                positionUser = -1;
            }
        }

        @Override
        public void onFetchFailure(String status) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(status, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /*
     *  Remove User From Family
     */
    public void deleteFamilyMember(final User user, int position) {
        try {
            // Unlike toggleRelationType, which looks the index up with indexOf, this uses the
            // position given by the caller as the row to remove.
            positionUser = position;
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();

            final String encUserId = GlobalDataService.getInstance().getEncUserId();

            String id = user.getUserId();
            final String secondaryId = GlobalDataService.getInstance().encUserId(id);

            data.put("userId", encUserId);
            data.put("relativeId", secondaryId);
            apiRequest.request(getActivity(), data, removeRelationListener, "LYKUser/removeFamilyRelation", "rmvFmlRlto");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Remove Relation Listener
     */
    FetchObjectListener removeRelationListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                TagsActivity.showLoader(false);
                // Only a success of "1" shows the toast and removes the row; any other reply, or
                // a null one (which throws and is caught), leaves the list unchanged.
                if (!result.getString("success").equals("1")) return;
                displayToast("Connection removed");
                if (positionUser >= 0) {
                    // The row is dropped locally without a reload. offset moves back by one so the
                    // next page does not skip the connection that moved up one place on the
                    // server.
                    familyList.remove(positionUser);
                    myFamilyAdapter.notifyDataSetChanged();
                    offset--;
                    positionUser = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String status) {
            // A failure only hides the loader. No alert is shown, and positionUser keeps its
            // value.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /*
     *  Block a user
     */
    public void userBlock(User user, int position) {
        try {
            positionUser = position;
            blockUser = user;

            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();

            final String encUserId = GlobalDataService.getInstance().getEncUserId();

            String id = user.getUserId();
            final String secondaryId = GlobalDataService.getInstance().encUserId(id);

            data.put("userId", encUserId);
            data.put("blockUserId", secondaryId);
            // Every block request sends this same reason and block true, together with the current
            // user's first name as myName.
            data.put("reason", "Not interested anymore");
            data.put("myName", currentUser.getFirstName());
            data.put("block", true);
            apiRequest.request(getActivity(), data, blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Block User Listener
     */
    FetchObjectListener blockUserListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject result) {

            TagsActivity.showLoader(false);
            try {
                // A null reply, or one without success, throws here and is caught, which leaves
                // the list unchanged.
                String status = result.getString("success");
                if (status.equals("1")) {
                    if (positionUser >= 0) {
                        familyList.remove(positionUser);
                        myFamilyAdapter.notifyDataSetChanged();
                        offset--;
                        positionUser = -1;
                    }

                    // The toast uses the blocked member's first name, and blockUser is cleared
                    // only after a success of "1".
                    if (blockUser != null) {
                        String firstName = blockUser.getFirstName();
                        displayToast(firstName + " is blocked now");
                        blockUser = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String status) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(status, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /*
     * Show details about user.
     */
    public void showUserDetails(String otherUserId) {
        try {
            // Opens the profile for otherUserId in place of this screen and keeps this screen on
            // the back stack.
            NewOtherUserDetailsFragment userDetailsFragment = new NewOtherUserDetailsFragment();
            userDetailsFragment.setOtherUserId(otherUserId);
            pushFragments(userDetailsFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Display Toast
     */
    public void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // The new fragment replaces whatever sits in realtabcontent. With shouldAdd, the
        // transaction goes on the back stack named tagActivityStack, so Back returns here. Every
        // call in this class passes shouldAdd true and a null tag.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) ft.addToBackStack("tagActivityStack").commit();
        else ft.commit();
    }
}
