/*
 * A screen for adding people to an existing group chat. onCreateView wires the views and, when a
 * current user exists, requests the first page of relatives through fetchFamilyForShare.
 * fetchFamilyListener appends the users whose encoded id is not in userArray, then attaches a
 * scroll listener that asks for the next page once the scroll view reaches its bottom. Checkbox
 * toggles and selectUser build selectedUserList, and the continue button turns that list into
 * encoded ids posted to the node API. The setters for userArray, chatId and groupName must run
 * before pages arrive and before continue is pressed, since those steps read the fields.
 */
package com.mm.parentconcern.fragment;

import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ShareGroupWithUserAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareGroupChatFragment extends TagsBaseFragment {

    private View mView;
    private LinearLayout continueBtn;
    private LinearLayout sort;
    private ShareGroupChatFragment createShareEventFragment;
    /**
     * Selection mode read by changeBroadSelection: the handlers here set only 0 (no broad
     * selection) or 2 (users whose relation is Family).
     */
    public int selectionType = 0;
    private EditText search;
    private TextView inviteAllText;
    private CheckBox inviteAll;
    private RelativeLayout myFamilyShare;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private RecyclerView familyList;
    private ToggleButton selectMyFamily;
    private LinearLayoutManager linearLayoutManager;
    private ShareGroupWithUserAdapter shareGroupWithUserAdapter;
    private ArrayList<User> familyArrayList;
    /**
     * Ids chosen for sharing. Ids enter this list only through selectUser; the toggle handlers
     * replace it with a fresh empty list.
     */
    private ArrayList<String> selectedUserList;
    private String currentUserId;
    private User user;
    /**
     * Records the order of the last sort; it starts true, so the first tap on sort orders names
     * descending.
     */
    boolean sortAscending = true;
    private String chatId;
    private String groupName;
    /**
     * Ids of people already in the chat; relatives whose encoded id appears here are left out of
     * the list.
     */
    private ArrayList<String> userArray;
    /**
     * Paging offset sent as "start". It grows by every user a page returns, including users
     * filtered out, so the next request continues after the last one received.
     */
    private int start = 0;
    private int limit = 25;
    /**
     * Gate for the scroll listener; it stays false while a page is in flight and after a page
     * comes back empty.
     */
    private boolean canLoad = true;
    private ImageView backArrow;

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public void setUserArray(ArrayList<String> userArray) {
        this.userArray = userArray;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The scroll listener is not attached here; fetchFamilyListener attaches it only after a
        // non-empty page, so paging cannot start before the first page.
        mView = inflater.inflate(R.layout.fragment_share_group_chat, container, false);
        TagsActivity.showHideBar(false);

        selectMyFamily = mView.findViewById(R.id.selectMyFamily);
        inviteAll = mView.findViewById(R.id.inviteAll);
        myFamilyShare = mView.findViewById(R.id.myFamilyShare);
        search = mView.findViewById(R.id.search);
        continueBtn = mView.findViewById(R.id.continueBtn);
        scrollView = mView.findViewById(R.id.scrollView);
        sort = mView.findViewById(R.id.sort);
        progressBar = mView.findViewById(R.id.progressBar);
        familyList = mView.findViewById(R.id.myFamily);
        inviteAllText = mView.findViewById(R.id.inviteAllText);
        backArrow = mView.findViewById(R.id.backArrow);

        TagsActivity.showTab(false, 0);

        // The adapter gets this fragment so it can call back into public members such as
        // selectUser.
        createShareEventFragment = this;

        selectedUserList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        familyList.setLayoutManager(linearLayoutManager);
        familyList.setHasFixedSize(true);

        familyArrayList = new ArrayList<>();
        shareGroupWithUserAdapter = new ShareGroupWithUserAdapter(createShareEventFragment, familyArrayList);
        familyList.setAdapter(shareGroupWithUserAdapter);

        myFamilyShare.setOnClickListener(myFamilySelectListener);
        inviteAllText.setOnClickListener(inviteAllSelectListener);
        continueBtn.setOnClickListener(continueListener);
        sort.setOnClickListener(sortListener);
        inviteAll.setOnCheckedChangeListener(inviteToggleListener);
        selectMyFamily.setOnCheckedChangeListener(inviteFamilyToggleListener);
        search.addTextChangedListener(searchUser);
        backArrow.setOnClickListener(backArrowClickListener);

        setFolder();

        user = GlobalDataService.getInstance().getCurrentUser();
        // With no current user, currentUserId stays null and no page is requested, leaving the
        // list empty.
        if (user != null) {
            currentUserId = user.getUserId();
            fetchFamilyForShare();
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Detaches the paging listener so a late scroll event cannot trigger another request;
            // any exception here is only printed.
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {

            if (scrollView != null) {
                if (canLoad) {
                    View view = scrollView.getChildAt(0);
                    // Distance from the visible bottom to the end of the content. Example: child
                    // bottom 2000, view height 800, scrollY 1200 gives 2000 - 2000 = 0, which
                    // counts as the bottom.
                    int diff = (view.getBottom() -
                            (scrollView.getHeight() + scrollView
                                    .getScrollY()));

                    // Reached the bottom: load the next page
                    if (diff <= 0) {
                        // Clearing canLoad and detaching the listener before fetching stops
                        // repeated scroll events from sending the same page several times;
                        // fetchFamilyListener re-enables both.
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                        simulateLoading();
                        fetchFamilyForShare();
                    }
                }
            }

        }
    };

    /**
     * Shows the progress bar for a fixed three seconds on a background thread, whether or not the
     * page request has finished.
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
            protected void onPostExecute(Void result) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    View.OnClickListener myFamilySelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectMyFamily.toggle();
        }
    };


    View.OnClickListener sortListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (familyArrayList != null) {
                    // The first comparator yields o1 before o2 by first name (ascending); the
                    // second reverses the call and yields descending. Each tap switches between
                    // them.
                    if (!sortAscending) {
                        sortAscending = true;
                        Collections.sort(familyArrayList, new Comparator<User>() {
                            public int compare(User o1, User o2) {
                                String name1 = o2.getFirstName();
                                String name2 = o1.getFirstName();

                                if (name1 != null && name2 != null) {
                                    return name2.compareTo(name1);
                                } else {
                                    return 1;
                                }
                            }
                        });
                    } else {
                        sortAscending = false;
                        Collections.sort(familyArrayList, new Comparator<User>() {
                            public int compare(User o1, User o2) {
                                String name1 = o2.getFirstName();
                                String name2 = o1.getFirstName();

                                if (name1 != null && name2 != null) {
                                    return name1.compareTo(name2);
                                } else {
                                    return -1;
                                }
                            }
                        });
                    }

                    // The adapter is handed the same list after sorting so its rows follow the new
                    // order.
                    if (shareGroupWithUserAdapter != null) {
                        shareGroupWithUserAdapter.setFamilyList(familyArrayList);
                        shareGroupWithUserAdapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener inviteAllSelectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            inviteAll.toggle();
        }
    };

    View.OnClickListener continueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            continueShare();
        }
    };

    CompoundButton.OnCheckedChangeListener inviteToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // The other toggle's listener is removed before setChecked so unchecking it does not
            // run inviteFamilyToggleListener and undo this change.
            selectMyFamily.setOnCheckedChangeListener(null);
            selectMyFamily.setChecked(false);
            setSelectionType(0);
            // Checking invite-all only sets each user's checked flag; it adds no ids here, so
            // sending still depends on selectUser having been called.
            selectedUserList = new ArrayList<>();

            if (familyArrayList != null) {
                for (User user : familyArrayList) {
                    user.setIsChecked(isChecked);
                }
            }

            if (shareGroupWithUserAdapter != null) {
                shareGroupWithUserAdapter.setFamilyList(familyArrayList);
                shareGroupWithUserAdapter.notifyDataSetChanged();
            }

            // Restores both listeners so later taps on either toggle are handled again.
            selectMyFamily.setOnCheckedChangeListener(inviteFamilyToggleListener);
            inviteAll.setOnCheckedChangeListener(inviteToggleListener);
        }
    };

    CompoundButton.OnCheckedChangeListener inviteFamilyToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Both listeners are detached so unchecking invite-all here does not fire
            // inviteToggleListener, which would reset the family toggle.
            selectMyFamily.setOnCheckedChangeListener(null);
            inviteAll.setOnCheckedChangeListener(null);
            inviteAll.setChecked(false);

            if (isChecked) {
                setSelectionType(2);

            } else {
                selectedUserList = new ArrayList<>();
                setSelectionType(0);
            }

            selectMyFamily.setOnCheckedChangeListener(inviteFamilyToggleListener);
            inviteAll.setOnCheckedChangeListener(inviteToggleListener);

            // Runs after the listeners are restored and applies the new selectionType to the
            // checked flags of the loaded users.
            changeBroadSelection();
        }
    };


    /**
     * Builds the encoded id list from selectedUserList and sends it with the chat details; an
     * empty result shows a toast instead of sending.
     */
    private void continueShare() {
        try {
            JSONArray userListArray = new JSONArray();

            for (String userId : selectedUserList) {
                // The current user is never sent; the match ignores case.
                if (currentUserId.equalsIgnoreCase(userId)) {
                    continue;
                }

                String encUserId = GlobalDataService.getInstance().encUserId(userId);
                if (userArray != null) {
                    // Ids already listed in userArray are skipped, so existing members are not
                    // added again.
                    if (!userArray.contains(userId)) {
                        userListArray.put(encUserId);
                    }
                } else {
                    userListArray.put(encUserId);
                }
            }

            if (userListArray.length() > 0) {
                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                String myName = user.getFirstName();

                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("chatId", chatId);
                params.put("myName", myName);
                params.put("groupName", groupName);
                params.put("userList", userListArray);
                // The node request is named by the fixed operation string passed last; results
                // arrive in shareGroupListener.
                nodeApiRequest.request(getActivity(), params, shareGroupListener, "admbgrpcht");
            } else {
                displayToast("Please select at least someone to continue");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener shareGroupListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);

                if (jsonObject != null) {
                    // Without a "success" key the loader is hidden and the screen stays open; with
                    // one, either outcome shows a toast and goes back.
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            ShareGroupChatFragment.this.displayToast("Members added");
                            ShareGroupChatFragment.this.getActivity().onBackPressed();
                        } else {
                            ShareGroupChatFragment.this.displayToast("You cannot add Group member");
                            ShareGroupChatFragment.this.getActivity().onBackPressed();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // The failure message is shown as an alert and the screen stays open, so the user
                // can retry.
                RequestQueueService.showAlert(msg, ShareGroupChatFragment.this.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Resets every checked flag and clears selectedUserList, then, in mode 2, checks only users
     * whose relation equals "Family" ignoring case. In mode 0 all users stay unchecked.
     */
    private void changeBroadSelection() {
        if (familyArrayList != null) {
            selectedUserList = new ArrayList<>();
            if (shareGroupWithUserAdapter != null) {
                for (User user : familyArrayList) {
                    user.setIsChecked(false);
                }
                // The adapter is refreshed once after clearing and again after the mode is
                // applied.
                shareGroupWithUserAdapter.setFamilyList(familyArrayList);
                shareGroupWithUserAdapter.notifyDataSetChanged();

                for (User user : familyArrayList) {
                    String relation = user.getRelation();

                    if (selectionType == 2) {
                        // A user with a null relation counts as not Family and is left unchecked.
                        if ("Family".equalsIgnoreCase(relation)) {
                            user.setIsChecked(true);
                        } else {
                            user.setIsChecked(false);
                        }
                    }
                }
                shareGroupWithUserAdapter.setFamilyList(familyArrayList);
                shareGroupWithUserAdapter.notifyDataSetChanged();
            }
        }
    }


    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // The shared loader is hidden rather than shown for page loads; simulateLoading drives
            // the progress bar instead.
            TagsActivity.showLoader(false);
            // Paging is locked while a request is in flight, so scrolling cannot queue a second
            // page.
            canLoad = false;
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                // IDENTITY naming maps JSON keys to User fields with the same names, unchanged.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if (jsonObject != null) {
                    // A response without "relatives" leaves canLoad false and the listener
                    // detached, which ends paging.
                    if (jsonObject.has("relatives")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("relatives");

                        if (userArray != null) {
                            for (String uid : userArray) {
                                Log.d("UARUAR->", uid);
                            }
                        }

                        if (jsonArray != null) {
                            // This local array hides the userArray field; the field is reached
                            // below through ShareGroupChatFragment.this.
                            User[] userArray = gson.fromJson(jsonArray.toString(), User[].class);
                            if (userArray != null && userArray.length > 0) {
                                for (int i = 0; i < userArray.length; i++) {
                                    User user = userArray[i];
                                    String userId = user.getUserId();
                                    // The received id is encoded before the lookup because
                                    // userArray is compared against encoded ids here.
                                    String encId = GlobalDataService.getInstance().encUserId(userId);
                                    start++;

                                    if (ShareGroupChatFragment.this.userArray != null) {
                                        if (!ShareGroupChatFragment.this.userArray.contains(encId)) {
                                            familyArrayList.add(user);
                                        }
                                    } else {
                                        familyArrayList.add(user);
                                    }

                                }

                                // A non-empty page re-enables paging. Example: 25 users returned
                                // with 3 already in the chat moves start up by 25 and adds 22
                                // rows.
                                canLoad = true;
                                scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

                                for (User user : familyArrayList) {
                                    Log.d("UARUAR", user.getUserId() + "-" + user.getFirstName());
                                }

                            } else {
                                // An empty page means there is nothing more to load, so the
                                // listener stays detached.
                                canLoad = false;
                                try {
                                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after a parse error, but refreshes the adapter only when at least one
                // user is loaded.
                if (familyArrayList != null && familyArrayList.size() > 0) {
                    shareGroupWithUserAdapter.setFamilyList(familyArrayList);
                    shareGroupWithUserAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, ShareGroupChatFragment.this.getActivity());
                // After a failed page, paging stays off until the screen is created again.
                canLoad = false;
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests one page of relatives of size limit from offset start; the response goes to
     * fetchFamilyListener.
     */
    private void fetchFamilyForShare() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();

            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("token", GlobalDataService.getInstance().getAuthToken());
            params.put("start", start);
            params.put("limit", limit);
            // The endpoint path and the second string argument are passed to PhpApiRequest
            // unchanged.
            phpApiRequest.request(getActivity(), params, fetchFamilyListener,
                    "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Adds or removes one id so each id appears at most once; removing an id that is absent does
     * nothing.
     */
    public void selectUser(boolean selected, String userEmailId, User user) {
        if (selectedUserList == null) {
            selectedUserList = new ArrayList<>();
        }

        try {
            if (selected) {
                if (!selectedUserList.contains(userEmailId)) {
                    selectedUserList.add(userEmailId);
                }
            } else {
                if (selectedUserList.contains(userEmailId)) {
                    selectedUserList.remove(userEmailId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void displayToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Replaces the content of realtabcontent with the given fragment. With shouldAdd the change
     * joins the "tagActivityStack" back stack; otherwise the whole back stack is popped first and
     * the new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean isAnimate,
                              boolean shouldAdd, String tag) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);

        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }


    /**
     * Set Folder of the App
     */
    private void setFolder() {
        try {
            // ret starts true, so an existing folder never triggers the no_folder toast; only a
            // failed mkdir or an exception does.
            Boolean ret = true;
            // The folder sits in external storage and is named by the app_name string resource.
            File baseDir =

                    new File(Environment.getExternalStorageDirectory() + File.separator + getString(R
                            .string.app_name));

            baseDir.setExecutable(true);
            baseDir.setReadable(true);
            baseDir.setWritable(true);
            if (!baseDir.exists()) {
                ret = baseDir.mkdir();
            }
            if (!ret) {
                Toast.makeText(getActivity(), getResources().getString(R.string.no_folder), Toast.LENGTH_LONG).show();
            }

            // Asks the media scanner to index the folder path; the null arguments mean no MIME
            // types and no completion callback.
            MediaScannerConnection.scanFile(getActivity(), new String[]{
                    baseDir.toString()}, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getResources().getString(R.string.no_folder), Toast.LENGTH_LONG).show();
        }
    }
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Goes back through the static TagsActivity reference; if that fails, the
                // exception is only printed.
                TagsActivity.tagsActivity.onBackPressed();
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
            if (shareGroupWithUserAdapter != null) {
                // Each keystroke sends the whole text, lower-cased with the English locale, to the
                // adapter's filter; filtering is done inside the adapter.
                shareGroupWithUserAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
