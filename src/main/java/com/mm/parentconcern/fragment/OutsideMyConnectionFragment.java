/*
 * Shows the signed-in user's connections in a paged RecyclerView and lets each row start a chat,
 * change the relation or close type, remove a family member or block the user, all through server
 * requests. onCreateView finds the views, builds an empty connectionList with its adapter, and
 * onResume requests a page; scrolling down near the end requests the next page while no search
 * text is set. Each request names one FetchObjectListener field, whose reply edits connectionList
 * in place and refreshes the adapter. Row actions store the target index in positionUser before
 * sending, and the listeners read it to find the row. offset carries the server's next start value
 * between page requests.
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
import com.mm.parentconcern.adapter.OutsideMyConnectionAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OutsideMyConnectionFragment extends TagsBaseFragment {
    private int pendingCount = 0, receivedCount = 0, myFriendCount = 0;
    private int LOAD_SIZE = 100;
    /**
     * positionUser is the connectionList index an in-flight row action targets, with -1 meaning
     * none. offset is sent as "start" and replaced by the reply's nextOffset. connectionLimit is
     * sent as the page size "limit".
     */
    private int positionUser = -1, offset = 0, connectionLimit = 25;
    private ProgressBar progressBar;
    private User currentUser;
    private String currentUserId;
    /**
     * Pages are appended here. The adapter is built on this same list object in createList, so
     * rows added or removed here are what the adapter refreshes from.
     */
    public ArrayList<User> connectionList;
    /**
     * Holds the latest searchUserByName result. It is handed to the adapter in place of
     * connectionList, while connectionList itself keeps its loaded pages.
     */
    public ArrayList<User> searchUserList;
    private LinearLayoutManager linearLayoutManager;
    private OutsideMyConnectionAdapter myConnectionAdapter;
    private RecyclerView myConnectionList;
    private ImageView icon;
    View mView;
    private User blockUser;
    private LinearLayout continueBtn;
    private InviteFragment inviteFragment;

    /**
     * Reference to this fragment that createList passes to the adapter, which calls back into the
     * public row-action methods below.
     */
    private OutsideMyConnectionFragment myConnectionFragment;
    private LinearLayout tabChatBtn;
    private LinearLayout tabMyGroupBtn;
    private EditText search;
    /**
     * Trimmed search text kept by the TextWatcher; any non-empty value stops the scroll listener
     * from requesting more pages.
     */
    private String filterStr = "";
    /**
     * Guards against overlapping page requests. It is set before a scroll-triggered fetch and
     * again in onFetchStart, and cleared on completion, failure and network interaction.
     */
    private boolean isGettingConnections;
    private int positionChange;
    private RelativeLayout noDataFoundBox;

    public void setInviteFragment(InviteFragment inviteFrag) {
        this.inviteFragment = inviteFrag;
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views must be found before createList runs, since createList attaches the layout
        // manager, adapter and scroll listener to myConnectionList.
        mView = inflater.inflate(R.layout.fragment_outside_my_connection, container, false);
        myConnectionFragment = this;
        // Static calls on TagsActivity show the shared bar and select tab 3 whenever this view is
        // created.
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(true, 3);
        myConnectionList = mView.findViewById(R.id.myNetworkRecyclerView);
        continueBtn = mView.findViewById(R.id.continueBtn);
        tabChatBtn = mView.findViewById(R.id.tabChatBtn);
        tabMyGroupBtn = mView.findViewById(R.id.tabMyGroupBtn);
        search = mView.findViewById(R.id.search);
        progressBar = mView.findViewById(R.id.progressBar);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        // The watcher calls myConnectionAdapter.filterList, and that adapter only exists once
        // createList below has run.
        search.addTextChangedListener(searchUser);
        // currentUserId stays null when there is no current user. toggleRelationType and
        // changeCloseType then send nothing, because both check currentUser first.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        continueBtn.setOnClickListener(continueBtnClick);
        noDataFoundBox.setOnClickListener(makeConnectionListener);
        tabChatBtn.setOnClickListener(tabChatBtnClickListener);
        tabMyGroupBtn.setOnClickListener(tabMyGroupBtnClickListener);
        // createList runs on every view creation, so a view rebuilt after returning from the back
        // stack starts with an empty list and offset 0.
        createList();

        return mView;
    }

    /**
     * Logs a "ClickMyChats" analytics event with an empty payload, then replaces this fragment
     * with the chat landing screen on the back stack.
     */
    View.OnClickListener tabChatBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyChats", new JSONObject());
                OutsideChatLandingFragment fragment = new OutsideChatLandingFragment();
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same pattern as the chat tab: log "ClickMyGroups", then replace with the group chat screen
     * on the back stack.
     */
    View.OnClickListener tabMyGroupBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyGroups", new JSONObject());
                OutsideMyGroupChatFragment fragment = new OutsideMyGroupChatFragment();
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attached to noDataFoundBox, so it can only be clicked while showNoData(true) has made that
     * box visible. It opens the invite options and records a screen event.
     */
    View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                InviteOptionsFragment fragment = new InviteOptionsFragment();
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Make connection button click from my connections");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only onTextChanged does anything; the before and after hooks are left empty.
     */
    TextWatcher searchUser = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Trimming makes text of only spaces count as empty, which lets paging in the
                // scroll listener run again.
                String filterStr = s.toString().trim();
                // The local of the same name shadows the field, so the outer-class prefix is
                // needed to store the value where the scroll listener reads it.
                OutsideMyConnectionFragment.this.filterStr = filterStr;
                addRemoveScrollListener();
                // Filtering is left to the adapter on whatever list it holds; no server search is
                // made here.
                myConnectionAdapter.filterList(filterStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Opens HomeFragment on the back stack, leaving the current list state behind.
     */
    View.OnClickListener continueBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HomeFragment fragment = new HomeFragment();
            pushFragments(fragment, false, true, null);
        }
    };


    /**
     * Resets paging to offset 0, makes a fresh connectionList and an adapter over that same list,
     * then adds the scroll listener. Exceptions are caught so a failure here still returns the
     * inflated view.
     */
    private void createList() {
        try {
            offset = 0;
            connectionList = new ArrayList<>();
            linearLayoutManager = new LinearLayoutManager(getActivity());
            myConnectionAdapter = new OutsideMyConnectionAdapter(myConnectionFragment, connectionList, currentUser);
            myConnectionList.setLayoutManager(linearLayoutManager);
            myConnectionList.setAdapter(myConnectionAdapter);
            isGettingConnections = false;
            myConnectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    try {
                        // Load the next page when scrolling down near the end of an unfiltered list
                        if (filterStr.length() == 0) {
                            int totalItemCount = linearLayoutManager.getItemCount();
                            int lastVisibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
                            // dy above 10 means a downward scroll of more than 10 pixels; upward
                            // or tiny movements never trigger a fetch.
                            if (!isGettingConnections && dy > 10) {
                                // Example: 25 items with the last visible at position 20 gives 25
                                // <= 25, so a page is requested; with the last visible at 19, 25 >
                                // 24 and nothing happens.
                                if (totalItemCount <= (lastVisibleItemCount + 5)) {
                                    // The flag is set before the background thread starts, so
                                    // further scroll events arriving before onFetchStart cannot
                                    // start a second request.
                                    isGettingConnections = true;
                                    fetchMyConnections();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addRemoveScrollListener() {
        try {
            int searchLength = filterStr.length();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each resume requests a page from the current offset and appends it. After a fresh view,
     * createList has reset offset to 0, so this loads the first page; a resume without a new view
     * continues from the stored offset.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reassigned so the field points at this instance again before any request whose replies
        // reach the adapter.
        myConnectionFragment = this;
        try {
            addRemoveScrollListener();
            fetchMyConnections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the encrypted user id and the raw search text; the reply is handled by searchListener,
     * which replaces the adapter's list.
     */
    public void searchUserByName(String searchText) {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("searchText", searchText);
            apiRequest.request(getActivity(), params, searchListener, "LYKUser/searchUser", "sacUe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles search replies. A missing userList key leaves the adapter untouched; an empty array
     * gives the adapter an empty list, so no rows are shown.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            try {
                if (returnObj != null) {
                    // IDENTITY naming maps each JSON key to the User field of exactly the same
                    // name.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (returnObj.has("userList")) {
                        JSONArray userList = returnObj.getJSONArray("userList");
                        if (userList != null && userList.length() > 0) {
                            searchUserList = new ArrayList<>();
                            User[] contactArr = gson.fromJson(userList.toString(), User[].class);
                            searchUserList.addAll(Arrays.asList(contactArr));
                            // The adapter gets searchUserList instead of connectionList, so
                            // pagination state and loaded pages stay unchanged.
                            myConnectionAdapter.setConnectionList(searchUserList);
                            myConnectionAdapter.notifyDataSetChanged();
                        }
                        else{
                            searchUserList = new ArrayList<>();
                            myConnectionAdapter.setConnectionList(searchUserList);
                            myConnectionAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally so the spinner hides even when parsing throws.
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };
    /**
     * The request is built on a new thread, so offset and the UTM value are read when that thread
     * runs, not when this method is called.
     */
    private void fetchMyConnections() {
        try {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        PhpApiRequest apiRequest = new PhpApiRequest();
                        JSONObject params = new JSONObject();
                        // Paging parameters: start is the current offset and limit is
                        // connectionLimit, 25 rows.
                        params.put("userId", GlobalDataService.getInstance().getEncUserId());
                        params.put("start", offset);
                        params.put("limit", connectionLimit);
                        String utmParam = GlobalDataService.getInstance().getUtm(getActivity());
                        // referredBy is only added when the stored UTM value is non-null and
                        // non-empty.
                        if (utmParam != null && !utmParam.equalsIgnoreCase("")) {
                            params.put("referredBy", utmParam);
                        }
                        apiRequest.request(getActivity(), params, fetchMyConnectionsListener, "LYKUser/getMyConnections", "gtyoncin");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true hides the search box and shows the clickable no-data box; false does the reverse.
     */
    private void showNoData(boolean show) {
        try {
            if (show) {
                search.setVisibility(View.GONE);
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
     * Handles page replies by appending users to connectionList and advancing offset from the
     * server's nextOffset.
     */
    FetchObjectListener fetchMyConnectionsListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            // Cleared before parsing, so a reply that fails to parse still lets the next scroll
            // request a page.
            isGettingConnections = false;
            TagsActivity.showLoader(false);
            try {
                if (returnObj != null) {
                    // When nextOffset is missing, offset is unchanged and the next request asks
                    // for the same start again.
                    if (returnObj.has("nextOffset")) {
                        offset = returnObj.getInt("nextOffset");
                    }
                    if (returnObj.has("relations")) {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        JSONArray connectionListArr = returnObj.getJSONArray("relations");
                        if (connectionListArr.length() > 0) {
                            // Rows whose object is null, or whose parsed User is null or has a
                            // null or blank first name, are skipped. Example: 25 relations with 3
                            // blank names add 22 rows, while offset still follows nextOffset
                            // rather than the count added.
                            for (int i = 0; i < connectionListArr.length(); i++) {
                                JSONObject contactObj = connectionListArr.getJSONObject(i);
                                if (contactObj != null) {
                                    User myFriendObj = gson.fromJson(contactObj.toString(), User.class);
                                    if (myFriendObj != null) {
                                        String fName = myFriendObj.getFirstName();
                                        if (fName != null && !fName.trim().isEmpty()) {
                                            connectionList.add(myFriendObj);
                                        }
                                    }
                                }
                            }
                            // Only called when the relations array is non-empty; an empty page
                            // leaves the adapter untouched.
                            myConnectionAdapter.setConnectionList();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the no-data box appears whenever nothing has loaded, even after
                // an exception.
                showNoData(connectionList.size() == 0);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                isGettingConnections = false;
                // A failed page keeps rows already loaded; the empty-state box is shown only when
                // none exist.
                showNoData(connectionList.size() == 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            isGettingConnections = true;
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            isGettingConnections = false;
        }
    };

    private InfiniteScrollListener createInfiniteScrollListener(int visibleThreshold) {
        return new InfiniteScrollListener(visibleThreshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try {
                    simulateLoading();
                    RecyclerView view = myConnectionList;
                    fetchMyConnections();
                    refreshView(myConnectionList, myConnectionAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Simulate some loading time
                try {
                    Thread.sleep(1000); // Sleep for 1 second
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
     * Sends the caller's id from getEncUserId and the other user's id passed through encUserId to
     * the chat endpoint; getSingleChatListener opens the chat on success.
     */
    public void startChatWithFriend(User otherUserObj) {
        try {
            JSONObject params = new JSONObject();
            String decUserId = GlobalDataService.getInstance().getEncUserId();
            String decRelativeId = otherUserObj.getUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(decRelativeId);
            params.put("userId", decUserId);
            params.put("relativeId", encRelativeId);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), params, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the activity loader on start and hides it on completion, failure and network
     * interaction. A failure message is shown in an alert.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            TagsActivity.showLoader(false);
            if (returnObj != null) {
                try {
                    boolean success = false;
                    if (returnObj.has("success")) {
                        success = returnObj.getBoolean("success");
                        // Navigation happens only when success is true and a non-null chatId is
                        // present; any other reply closes the loader and stays here.
                        if (success) {
                            if (returnObj.has("chatId")) {
                                String chatId = returnObj.getString("chatId");
                                if (chatId != null) {
                                    SingleChatFragment fragment = new SingleChatFragment();
                                    fragment.setChatId(chatId);
                                    pushFragments(fragment, false, true, null);
                                }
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
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Requires currentUser. A null relation on the row throws inside the try, and then no request
     * is sent.
     */
    public void toggleRelationType(User otherUserObj) {
        try {
            User currentUser = this.currentUser;
            if (currentUser != null) {
                String currentUserId = currentUser.getUserId();
                String otherUserId = otherUserObj.getUserId();
                String myRelation = otherUserObj.getRelation();
                // The current state is sent, and the server's "type" in the reply gives the new
                // relation.
                boolean isClose = myRelation.equalsIgnoreCase("Close");
                JSONObject params = new JSONObject();
                String decUserId = GlobalDataService.getInstance().getEncUserId();
                String decRelativeId = GlobalDataService.getInstance().encUserId(otherUserId);
                params.put("userId", decUserId);
                params.put("relativeId", decRelativeId);
                params.put("isClose", isClose);
                // indexOf relies on User.equals and yields -1 when the object is not in
                // connectionList; the listener then skips the row update.
                positionUser = connectionList.indexOf(otherUserObj);
                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), params, relationChangeListener, "LYKUser/changeRelationType", "cagRltoTp");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the server's new relation type to the row recorded in positionUser.
     */
    FetchObjectListener relationChangeListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            TagsActivity.showLoader(false);
            if (returnObj != null) {
                try {
                    boolean success = false;
                    if (returnObj.has("success")) {
                        success = returnObj.getBoolean("success");
                        if (success) {
                            if (returnObj.has("type")) {
                                String newRelationText = returnObj.getString("type");
                                if (positionUser >= 0) {
                                    // "Family", in any letter case, stores "Family". Any other
                                    // type stores "Close" and sets closeType to "1". Example: type
                                    // "close" gives relation "Close" and closeType "1".
                                    if (newRelationText.equalsIgnoreCase("Family")) {
                                        connectionList.get(positionUser).setRelation("Family");
                                    } else {
                                        connectionList.get(positionUser).setRelation("Close");
                                        connectionList.get(positionUser).setCloseType("1");
                                    }
                                }
                                // Refresh and toast run even when positionUser is -1, using the
                                // server's own type text.
                                myConnectionAdapter.setConnectionList();
                                displayToast("Relation changed to " + newRelationText);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Reset only when a reply object arrived, because this finally sits inside the
                    // null check.
                    positionUser = -1;
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Builds the request parameters first, then asks for confirmation in a dialog; nothing is sent
     * unless OK is tapped.
     */
    public void changeCloseType(User otherUserObj, boolean changeType) {
        try {
            User currentUser = this.currentUser;
            if (currentUser != null) {
                JSONObject params = new JSONObject();
                String decUserId = GlobalDataService.getInstance().getEncUserId();
                String decRelativeId = otherUserObj.getUserId();
                String encRelativeId = GlobalDataService.getInstance().encUserId(decRelativeId);
                params.put("userId", decUserId);
                params.put("relativeId", encRelativeId);
                params.put("myName", currentUser.getFirstName());
                String text = "";
                int newTypeValue;
                // changeType true sends closeType 0 with the "Public to Private" text; false sends
                // 1 with "Private to Public".
                if (changeType) {
                    newTypeValue = 0;
                    text = " Public to Private?";
                } else {
                    newTypeValue = 1;
                    text = " Private to Public?";
                }
                params.put("closeType", newTypeValue);
                String alertMessage = "Are you sure to change the relation status from" + text;

                final Dialog myDialog = new Dialog(getActivity(), R.style.custom_dialog);
                myDialog.setContentView(R.layout.single_text_popup);
                TextView header = (TextView) myDialog.findViewById(R.id.header);
                TextView footer = (TextView) myDialog.findViewById(R.id.footer);
                TextView cancelBtn = myDialog.findViewById(R.id.btn1);
                TextView okBtn = myDialog.findViewById(R.id.btn2);
                LinearLayout outBox = myDialog.findViewById(R.id.outBox);
                LinearLayout mainBox = myDialog.findViewById(R.id.mainBox);
                // Setting a listener, even null, makes mainBox clickable, so taps inside the
                // dialog body are consumed instead of reaching outBox.
                mainBox.setOnClickListener(null);
                // outBox surrounds mainBox, so a tap outside the body dismisses the dialog without
                // sending anything.
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });

                footer.setText(alertMessage);
                cancelBtn.setText("Cancel");
                okBtn.setText("OK");
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            myDialog.dismiss();
                            // The index is taken at OK time, so it reflects any list change made
                            // while the dialog was open.
                            positionUser = connectionList.indexOf(otherUserObj);
                            PhpApiRequest apiRequest = new PhpApiRequest();
                            apiRequest.request(getActivity(), params, changeCloseTypeListener, "LYKUser/changeCloseFriendType", "cagCoeredye");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });

                myDialog.show();
                // With cancelable off, the back key does not close the dialog; only Cancel, OK or
                // the outer box do.
                myDialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Flips the stored close type of the row at positionUser once the server reports success.
     */
    FetchObjectListener changeCloseTypeListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            try {
                TagsActivity.showLoader(false);
                if (returnObj != null) {
                    // success is compared as text, so a JSON boolean true, read through getString
                    // as "true", also matches.
                    if (returnObj.has("success") && returnObj.getString("success").equalsIgnoreCase("true")) {
                        // The current close type is read from, and the toggled value is written
                        // to, the row at positionUser.
                        String currentState = positionUser >= 0 ? connectionList.get(positionUser).getCloseType() : null;
                        // The toast shows even when no row can be updated.
                        displayToast("Connection status changed");
                        if (currentState != null && positionUser >= 0) {
                            // The local value is toggled rather than taking the value that was
                            // sent: "0" becomes "1", and any other value becomes "0". Example: "1"
                            // becomes "0".
                            String newState = "0";
                            if (currentState.equalsIgnoreCase("0")) {
                                newState = "1";
                            }
                            connectionList.get(positionUser).setCloseType(newState);
                            myConnectionAdapter.setConnectionList();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                positionUser = -1;
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * The given position is used directly as an index into connectionList, not looked up with
     * indexOf.
     */
    public void deleteFamilyMember(User otherUserObj, int position) {
        try {
            positionUser = position;
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            String decUserId = GlobalDataService.getInstance().getEncUserId();
            String decRelativeId = otherUserObj.getUserId();
            String encRelativeId = GlobalDataService.getInstance().encUserId(decRelativeId);
            params.put("userId", decUserId);
            params.put("relativeId", encRelativeId);
            apiRequest.request(getActivity(), params, removeRelationListener, "LYKUser/removeFamilyRelation", "rmvFmlRlto");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A reply without a success key throws in getString, which is caught, and nothing changes.
     */
    FetchObjectListener removeRelationListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            // The row is removed only for a success of "1", and only when a position was recorded
            // by deleteFamilyMember.
            try {
                TagsActivity.showLoader(false);
                if (!returnObj.getString("success").equals("1")) return;
                displayToast("Connection removed");
                if (positionUser >= 0) {
                    connectionList.remove(positionUser);
                    myConnectionAdapter.notifyDataSetChanged();
                    // Lowering offset by one, for example from 25 to 24, makes the next page
                    // request start one row earlier to match the shorter list.
                    offset--;
                    positionUser=-1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // Unlike the other action listeners, a failure only hides the loader and shows no
            // alert.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };
    /**
     * Stores both the row index and the User so the listener can remove the row and name the
     * blocked user after the reply.
     */
    public void userBlock(User otherUserObj, int position) {
        try {
            positionUser = position;
            blockUser = otherUserObj;
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String blockUserId = otherUserObj.getUserId();
            String encBlockUserId = GlobalDataService.getInstance().encUserId(blockUserId);
            params.put("userId", userId);
            params.put("blockUserId", encBlockUserId);
            // The reason text is fixed, and block true is sent with the caller's first name.
            params.put("reason", "Not interested anymore");
            params.put("myName", currentUser.getFirstName());
            params.put("block", true);
            apiRequest.request(getActivity(), params, blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A success of "1" removes the row and lowers offset, as removeRelationListener does, then
     * toasts the blocked user's first name.
     */
    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject returnObj) {
            TagsActivity.showLoader(false);
            try {
                String success = returnObj.getString("success");
                if (success.equals("1")) {
                        if (positionUser >= 0) {
                            connectionList.remove(positionUser);
                            myConnectionAdapter.notifyDataSetChanged();
                            offset--;
                            positionUser = -1;
                        }
                        // blockUser is cleared only after a successful reply; otherwise it keeps
                        // its value until the next userBlock call replaces it.
                        if (blockUser != null) {
                            String toastText = blockUser.getFirstName();
                            displayToast(toastText + " is blocked now");
                            blockUser = null;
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
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    /**
     * Opens the details screen for the given user id on the back stack.
     */
    public void showUserDetails(String otherUserId) {
        try {
            NewOtherUserDetailsFragment fragment = new NewOtherUserDetailsFragment();
            fragment.setOtherUserId(otherUserId);
            pushFragments(fragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Replaces the activity's R.id.realtabcontent container with the given fragment. Every call in
     * this file passes shouldAdd true and no name, so Back returns here and the view is rebuilt
     * through onCreateView.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String fragmentName) {

        // getActivity() must be non-null, so this only works while the fragment is attached.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment, fragmentName);

        if (shouldAdd) {
            // All entries share the back stack name "tagActivityStack".
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            ft.commit();
        }
    }
}
