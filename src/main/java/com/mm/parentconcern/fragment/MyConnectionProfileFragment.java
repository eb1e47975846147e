/*
 * Shows the signed-in user's connections in a paged, searchable list and sends requests for
 * per-connection actions: start a chat, change the relation type, change the close type, remove
 * and block. onResume clears the list and offset and calls fetchMyFamily, whose listener appends
 * each page and moves offset to the server's nextOffset. The infinite scroll listener asks for the
 * next page and is detached while a page or a search is pending. Typing swaps the adapter's list
 * to server search results, and clearing the field shows the loaded connections again. The action
 * methods store the target row in positionUser before sending, and their listeners use that index
 * to edit familyList.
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

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyConnectionProfileAdapter;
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

public class MyConnectionProfileFragment extends TagsBaseFragment {
    private RecyclerView myFamilyList;
    private LinearLayout continueBtn;
    private LinearLayoutManager linearLayoutManager;
    private InviteFragment inviteFragment;
    private String currentUserId;
    private  int pendingCount = 0, receivedCount = 0, myFriendCount = 0;

    private ImageView backArrow;

    private int LOAD_SIZE = 100;
    View mView;
    private EditText search;

    private ProgressBar progressBar;
    private MyConnectionProfileAdapter myFamilyAdapter;
    private MyConnectionProfileFragment myConnectionFragment;
    private User blockUser, currentUser;
    private InfiniteScrollListener infiniteScrollListener;
    private RelativeLayout noDataFoundBox;

    /**
     * positionUser is the familyList index of the row that a pending relation, close-type, remove
     * or block request acts on, with -1 meaning none. positionChange keeps the index for a
     * close-type change so its listener can read that row's current closeType.
     */
    private int positionUser = -1, positionChange;
    /**
     * The start value sent with each page request. It is 0 after each resume, then follows the
     * server's nextOffset, and drops by one for each row removed or blocked on this screen.
     */
    private int offset = 0;
    /**
     * Page size sent as limit. Five less than it, 20, is the threshold given to every infinite
     * scroll listener this class creates.
     */
    private int connectionLimit = 25;

    /**
     * familyList collects the fetched connections across pages, and every stored row index points
     * into it. searchUserList holds only the latest search results.
     */
    public ArrayList<User> familyList;
    public ArrayList<User> searchUserList;

    public void setInviteFragment(InviteFragment inviteFragment) {
        this.inviteFragment = inviteFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the activity's bar and tab while this screen is shown.
        mView = inflater.inflate(R.layout.fragment_my_connection_profile, container, false);
        myConnectionFragment = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        myFamilyList = mView.findViewById(R.id.myNetworkRecyclerView);
        continueBtn = mView.findViewById(R.id.continueBtn);
        search = mView.findViewById(R.id.search);
        progressBar = mView.findViewById(R.id.progressBar);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        backArrow = mView.findViewById(R.id.backArrow);

        search.addTextChangedListener(searchUser);
        // The layout manager has to exist before the scroll listener below is built, because the
        // listener keeps a reference to it.
        linearLayoutManager = new LinearLayoutManager(getActivity());

        // currentUser may be null. In that case currentUserId stays null, and toggleRelationType
        // and changeCloseType send nothing.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if (currentUser != null) {
            currentUserId = currentUser.getUserId();
        }
        // This listener is not attached here. onResume detaches it, builds a fresh one and
        // attaches that.
        infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5);

        myFamilyList.setLayoutManager(linearLayoutManager);
        myFamilyList.setHasFixedSize(true);

        continueBtn.setOnClickListener(continueBtnClick);
        noDataFoundBox.setOnClickListener(makeConnectionListener);
        backArrow.setOnClickListener(backArrowClickListener);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        myConnectionFragment = this;
        try {
            // Each resume restarts paging from the first page with a new empty list, so rows shown
            // before are dropped rather than merged.
            offset = 0;
            familyList = new ArrayList<>();

            myFamilyAdapter = new MyConnectionProfileAdapter(myConnectionFragment, familyList, currentUser);
            myFamilyAdapter.setFamilyList(familyList);
            // The old listener is removed before its reference is replaced with a new instance.
            myFamilyList.removeOnScrollListener(infiniteScrollListener);
            infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5);

            // The new adapter replaces any adapter the view already has.
            if (myFamilyList.getAdapter() != myFamilyAdapter) {
                myFamilyAdapter.setFamilyList(familyList);
                myFamilyList.setAdapter(myFamilyAdapter);
            }
            // The listener is attached before the fetch starts. fetchFamilyListener detaches it
            // again in onFetchStart while the page is pending.
            myFamilyList.addOnScrollListener(infiniteScrollListener);
            fetchMyFamily();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // familyList was just replaced by an empty list and the page arrives later, so this
        // normally shows the empty-state box until fetchFamilyListener reports rows.
        if (familyList == null || familyList.size() == 0) {
            showNoData(true);
        } else {
            showNoData(false);
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener makeConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                // Replaces this screen with the invite options screen and keeps this one on the
                // back stack, so back returns here.
                pushFragments(inviteOptionsFragment, false, true, null);
                Utils.screenActivity(getActivity(), "Make connection button click from my connections");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    TextWatcher searchUser = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                if (s.length() > 0) {
                    // search is only sent on every second typed character
                    if (s.length() % 2 == 0) {
                        // Paging is detached while a search runs, so scrolling through results
                        // cannot append a page. searchListener re-attaches it when the search
                        // completes or fails.
                        if (myFamilyAdapter != null) {
                            myFamilyList.removeOnScrollListener(infiniteScrollListener);
                            // The text is lower-cased with the English locale and sent unchanged;
                            // for example, "AnNa" is sent as "anna". Odd lengths send nothing and
                            // keep the previous results on screen.
                            String keyword = s.toString().toLowerCase(Locale.ENGLISH);
                            String encKeyword = keyword;
                            searchUserByName(encKeyword);
                        }
                    }
                } else {
                    // An emptied field shows familyList again, with the pages fetched so far,
                    // without a new request.
                    if (myFamilyAdapter != null) {
                        myFamilyAdapter.setFamilyList(familyList);
                        myFamilyAdapter.notifyDataSetChanged();
                    }
                    hideSoftKeyBoard();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Sends the value from getEncUserId and the search text, and results come back in
     * searchListener. Each call is a separate request, so replies for "ab" and then "abcd" each
     * replace the shown list as they arrive.
     */
    public void searchUserByName(final String keyword) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("searchText", keyword);
            phpApiRequest.request(getActivity(), data, searchListener, "LYKUser/searchUser", "sacUe");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener continueBtnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HomeFragment home = new HomeFragment();
            pushFragments(home, false, true, null);
        }
    };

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
        public void onFetchComplete(JSONObject response) {
            if (response != null) {
                  try {
                      // The IDENTITY policy maps JSON keys to User fields by exactly the same
                      // name.
                      Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                      // A reply without userList leaves the shown list as it was.
                      if (response.has("userList")) {

                          JSONArray userList = response.getJSONArray("userList");

                          if (userList != null && userList.length() > 0) {

                              searchUserList = new ArrayList<>();
                              User[] userArray = gson.fromJson(userList.toString(), User[].class);

                              searchUserList.addAll(Arrays.asList(userArray));

                              myFamilyAdapter.setFamilyList(searchUserList);
                              myFamilyAdapter.notifyDataSetChanged();
                          } else {
                              searchUserList = new ArrayList<>();
                              myFamilyAdapter.setFamilyList(searchUserList);
                              myFamilyAdapter.notifyDataSetChanged();
                          }
                      }
                  } catch (Exception ex) {
                      ex.printStackTrace();
                  }
             }
            // These run whatever the reply held, so paging is re-attached and the progress bar
            // hidden even after a null or unparsable reply.
            myFamilyList.addOnScrollListener(infiniteScrollListener);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                myFamilyList.addOnScrollListener(infiniteScrollListener);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
        }
    };

    private void fetchMyFamily() {
        try {
            // The request is built and sent from a new thread each call. offset and
            // connectionLimit are read when that thread runs, not when fetchMyFamily is called.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        PhpApiRequest phpApiRequest = new PhpApiRequest();
                        JSONObject data = new JSONObject();
                        data.put("userId", GlobalDataService.getInstance().getEncUserId());
                        // start and limit select the page: offset 0 with limit 25 asks for the
                        // first 25 connections.
                        data.put("start", offset);
                        data.put("limit", connectionLimit);

                        // adding utm here
                        String utm = GlobalDataService.getInstance().getUtm(getActivity());
                        // referredBy is added only when getUtm returns a non-empty value. Null or
                        // "" leaves the key out of the request.
                        if (utm == null || utm.equalsIgnoreCase("")) {

                        } else {
                            data.put("referredBy", utm);
                        }
                        phpApiRequest.request(getActivity(), data, fetchFamilyListener, "LYKUser/getMyConnections", "gtyoncin");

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
     * true shows the empty-state box and hides the search field but keeps its space. false shows
     * the search field and removes the box from the layout.
     */
    private void showNoData(boolean show) {
        try {
            if (show) {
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

    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // Detaching here keeps scrolling from asking for another page while this one is
            // pending.
            myFamilyList.removeOnScrollListener(infiniteScrollListener);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {

                    // offset follows nextOffset. Without that key it stays the same, and the next
                    // scroll would ask for the same start again.
                    if (response.has("nextOffset")) {
                        int nextOffset = response.getInt("nextOffset");
                        offset = nextOffset;
                    }
                    if (response.has("relations")) {

                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        final JSONArray myArray = response.getJSONArray("relations");

                        if (myArray.length() > 0) {
                            for (int i = 0; i < myArray.length(); i++) {

                                JSONObject userObj = myArray.getJSONObject(i);

                                if (userObj != null) {
                                    User user = gson.fromJson(userObj.toString(), User.class);
                                    if (user != null) {
                                        String fName = user.getFirstName();
                                        // Users with a null or blank first name are skipped. A
                                        // page of 25 rows with 2 blank names adds 23 rows, while
                                        // offset still comes from nextOffset, not from this count.
                                        if (fName != null && !fName.trim().isEmpty()) {
                                            familyList.add(user);
                                        }
                                    }
                                }
                            }

                            // This is the total across all pages loaded since the last resume, not
                            // the size of this page.
                            int connectionCount = familyList.size();
                            if (myConnectionFragment != null) {
                                if (myFamilyAdapter != null) {
                                    myFamilyAdapter.setFamilyList(familyList);
                                    myFamilyAdapter.notifyDataSetChanged();
                                } else {
                                    // This branch runs only when no adapter exists yet. It sets a
                                    // vertical layout, then builds and attaches a new adapter over
                                    // familyList.
                                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                                    myFamilyAdapter = new MyConnectionProfileAdapter
                                            (myConnectionFragment, familyList,currentUser);
                                    myFamilyAdapter.setFamilyList(familyList);
                                    myFamilyList.setAdapter(myFamilyAdapter);
                                    myFamilyAdapter.notifyDataSetChanged();
                                }
                            }

                            if (connectionCount > 0 ) {
                                showNoData(false);
                            } else {
                                showNoData(true);
                            }
                            try {
                                // Paging is re-attached only after a non-empty page, so the next
                                // scroll to the end can ask for the following page.
                                myFamilyList.addOnScrollListener(infiniteScrollListener);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty relations array leaves paging detached, so scrolling stops
                            // asking for pages. onResume re-attaches it, and so does the end of a
                            // search.
                            myFamilyList.removeOnScrollListener(infiniteScrollListener);
                        }
                    } else {
                        // A reply without relations shows the empty state and stops paging. The
                        // finally below then sets the empty state again from the list size.
                        showNoData(true);
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally sets the empty state from the whole list, so it overrides the
                    // choices above. An empty last page after earlier rows still shows the list,
                    // not the box.
                    showNoData(familyList.size() == 0);
                }
            } else {
                showNoData(familyList.size() == 0);
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // A failed page keeps whatever rows are loaded and leaves paging detached.
                showNoData(familyList.size() == 0);
                myFamilyList.removeOnScrollListener(infiniteScrollListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
        }
    };

    /**
     * maxItem is passed to the library listener together with the shared layout manager. Both call
     * sites pass connectionLimit - 5, which is 20.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int maxItem) {
        return new InfiniteScrollListener(maxItem, linearLayoutManager) {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledToEnd(int offset) {
                try {
                    // Shows the progress bar for a fixed second, independent of when the page
                    // actually arrives.
                    simulateLoading();
                    fetchMyFamily();
                    if (myFamilyList != null) {
                        // Detached right after the request starts, so more scroll events cannot
                        // start a second page. fetchFamilyListener re-attaches it when a non-empty
                        // page arrives.
                        myFamilyList.removeOnScrollListener(infiniteScrollListener);
                    }
                    // Calls the library's refreshView with the current adapter and the position
                    // the library passed in.
                    refreshView(myFamilyList, myFamilyAdapter, offset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and show and hide the bar.
     * doInBackground only sleeps 1000 ms, so the bar stays visible for about one second.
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
            protected Void doInBackground(Void... voids) {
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
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * The friend's id is passed through encUserId, while this user's id already comes from
     * getEncUserId. The reply is handled by getSingleChatListener.
     */
    public void startChatWithFriend(User friend) {
        try {
            JSONObject chatParams = new JSONObject();
            String myUserId = GlobalDataService.getInstance().getEncUserId();
            String friendUserId = GlobalDataService.getInstance().encUserId(friend.getUserId());

            chatParams.put("userId", myUserId);
            chatParams.put("relativeId", friendUserId);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), chatParams, getSingleChatListener, "gtsngcht");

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
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    // The chat screen opens only when success is true and a chatId is present. Any
                    // other reply only hides the loader.
                    if (response.has("success")) {
                        boolean success = response.getBoolean("success");
                        if (success) {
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
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            // On failure, the message from the request is shown in an alert.
            RequestQueueService.showAlert(msg, getActivity());

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
            TagsActivity.showLoader(false);
        }
    };

    public void toggleRelationType(User familyMember) {
        try {
            String userId, relativeId;
            if (currentUser != null) {
                userId = currentUser.getUserId();
                relativeId = familyMember.getUserId();
                // isClose reports the current relation: "close" gives true and "Family" gives
                // false. The reply's type then decides the new value. A null relation throws, is
                // caught, and no request is sent.
                boolean isClose = familyMember.getRelation().equalsIgnoreCase("Close");

                JSONObject requestData = new JSONObject();
                // The plain ids read above are replaced by the values from getEncUserId and
                // encUserId before they go into the request.
                userId = GlobalDataService.getInstance().getEncUserId();
                relativeId = GlobalDataService.getInstance().encUserId(relativeId);

                requestData.put("userId", userId);
                requestData.put("relativeId", relativeId);
                requestData.put("isClose", isClose);
                // indexOf gives -1 when the member is not found in familyList. The reply then
                // changes no row, but it still refreshes the adapter and shows the toast.
                positionUser = familyList.indexOf(familyMember);

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                phpApiRequest.request(getActivity(), requestData, relationChangeListener, "LYKUser/changeRelationType", "cagRltoTp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener relationChangeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if (response != null) {
                try {
                    if (response.has("success")) {
                        boolean success = response.getBoolean("success");
                        if (success) {
                            if (response.has("type")) {
                                String relationType = response.getString("type");
                                if (positionUser >= 0) {
                                    // A type of "Family" in any letter case sets Family. Any other
                                    // type sets Close with closeType "1".
                                    if (relationType.equalsIgnoreCase("Family")) {
                                        familyList.get(positionUser).setRelation("Family");
                                    } else {
                                        familyList.get(positionUser).setRelation("Close");
                                        familyList.get(positionUser).setCloseType("1");
                                    }
                                }
                                // Setting familyList here also switches the view back to the
                                // connection list if search results were shown.
                                myFamilyAdapter.setFamilyList(familyList);
                                myFamilyAdapter.notifyDataSetChanged();

                                displayToast("Relation changed to " + relationType);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs only when a reply arrived. A null reply leaves positionUser set.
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
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
            TagsActivity.showLoader(false);
        }
    };

    public void changeCloseType(User friend, boolean isPublic) {
        try {
            if (currentUser != null) {
                JSONObject requestData = new JSONObject();
                String myId = GlobalDataService.getInstance().getEncUserId();
                String userId = GlobalDataService.getInstance().encUserId(friend.getUserId());
                requestData.put("userId", myId);
                requestData.put("relativeId", userId);
                requestData.put("myName", currentUser.getFirstName());

                // isPublic true sends closeType 0 and asks about Public to Private. False sends 1
                // and asks about Private to Public.
                String visibility = isPublic ? " Public to Private?" : " Private to Public?";
                int closeType = isPublic ? 0 : 1;
                requestData.put("closeType", closeType);
                String text = "Are you sure to change the relation status from" + visibility;

                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);

                TextView header = (TextView) dialog.findViewById(R.id.header);
                TextView footer = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

                // setOnClickListener(null) still makes mainBox clickable. Taps inside the dialog
                // body are taken by it and do not reach outBox, which dismisses on tap.
                mainBox.setOnClickListener(null);
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                footer.setText(text);

                btn1.setText("Cancel");
                btn2.setText("OK");

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            // Both indices are taken when OK is pressed. The request data was
                            // built before the dialog opened.
                            positionUser = positionChange = familyList.indexOf(friend);
                            PhpApiRequest phpApiRequest = new PhpApiRequest();
                            phpApiRequest.request(getActivity(), requestData, changeCloseTypeListener, "LYKUser/changeCloseFriendType", "cagCoeredye");
                        } catch (Exception ex) {
                            ex.printStackTrace();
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
                // Set after show. The back key then does not dismiss, which leaves Cancel and the
                // outer box as the ways to close the dialog.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener changeCloseTypeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                if (response != null) {
                    if (response.has("success")) {
                        // success is read as text and compared with "true", ignoring case.
                        String isSuccess = response.getString("success");
                        if (isSuccess.equalsIgnoreCase("true")) {
                            // The row's closeType is flipped from its current value rather than
                            // taken from the request: "0" becomes "1", and any other value becomes
                            // "0". An index of -1 gives null, so no row changes, though the toast
                            // still shows.
                            String closeType = positionChange >= 0 ? familyList.get(positionChange).getCloseType() : null;
                            displayToast("Connection status changed");
                            if (closeType != null && positionUser >= 0) {
                                closeType = closeType.equalsIgnoreCase("0") ? "1" : "0";
                                familyList.get(positionUser).setCloseType(closeType);
                                myFamilyAdapter.setFamilyList(familyList);
                                myFamilyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // positionUser is cleared in every case here. positionChange keeps its last value.
                positionUser = -1;
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * position is stored as the row to drop from familyList when removeRelationListener gets a
     * success.
     */
    public void deleteFamilyMember(User familyMember, int position) {
        try {
            positionUser = position;
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(familyMember.getUserId());

            data.put("userId", userId);
            data.put("relativeId", relativeId);
            phpApiRequest.request(getActivity(), data, removeRelationListener, "LYKUser/removeFamilyRelation", "rmvFmlRlto");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener removeRelationListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // The toast and the removal run only for a success of "1"; any other reply, or a
                // null one (which throws and is caught), leaves the list unchanged.
                if (!response.getString("success").equals("1")) return;
                displayToast("Connection removed");
                // offset drops by one so the next page starts one row earlier, for example from 25
                // to 24, to account for the removed row.
                if (positionUser >= 0) {
                    familyList.remove(positionUser);
                    myFamilyAdapter.notifyDataSetChanged();
                    offset = offset - 1;
                    positionUser = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // Failure only hides the loader. positionUser keeps its value until the next action
            // sets it.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * positionUser and blockUser are set before the request is built. If currentUser is null,
     * getFirstName throws, the exception is caught, and nothing is sent.
     */
    public void userBlock(User familyMember, int position) {
        try {
            positionUser = position;
            blockUser = familyMember;
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String blockUserId = GlobalDataService.getInstance().encUserId(familyMember.getUserId());

            data.put("userId", userId);
            data.put("blockUserId", blockUserId);
            data.put("reason", "Not interested anymore");
            data.put("myName", currentUser.getFirstName());
            data.put("block", true);
            phpApiRequest.request(getActivity(), data, blockUserListener, "Analytical/blockUserByUser", "boksrysr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener blockUserListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            try {
                // A null reply throws here and is caught, which leaves the list and blockUser
                // unchanged.
                String success = response.getString("success");
                if (success.equals("1")) {
                    if (positionUser >= 0) {
                        familyList.remove(positionUser);
                        myFamilyAdapter.notifyDataSetChanged();
                        // Same offset adjustment as a removal: the next page starts one row
                        // earlier, for example from 25 to 24.
                        offset = offset - 1;
                        positionUser = -1;
                    }
                    // The toast uses the stored User because the row has already been removed from
                    // familyList. blockUser is cleared afterwards.
                    if (blockUser != null) {
                        String blockedName = blockUser.getFirstName();
                        displayToast(blockedName + " is blocked now");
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
        public void onCompleteNetworkInteraction(Map<String, ?> statMap) {
        }
    };

    /**
     * Opens the other user's details for the given id and keeps this screen on the back stack.
     */
    public void showUserDetails(String userId) {
        try {
            NewOtherUserDetailsFragment otherUserDetailsFragment = new NewOtherUserDetailsFragment();
            otherUserDetailsFragment.setOtherUserId(userId);
            pushFragments(otherUserDetailsFragment, false, true, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces whatever fragment is in R.id.realtabcontent, using the given tag, which may be
     * null. With addToBackStack the entry is named "tagActivityStack" so back returns here. Both
     * branches commit.
     */
    public void pushFragments(TagsBaseFragment tagsBaseFragment, boolean overWriteTop, boolean addToBackStack, String tag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.realtabcontent, tagsBaseFragment, tag);
        if (addToBackStack) {
            ft.addToBackStack("tagActivityStack");
            ft.commit();
        } else {
            ft.commit();
        }
    }
}
