/*
 * Lets the user choose who an edited event is shared with: everyone, family, or members picked
 * from a paged list. onCreateView binds the views, wires the listeners and requests the first
 * page. getFamilyListener appends each page to familyList, which the adapter shows, and the
 * infinite-scroll listener asks for further pages by advancing start. The checkboxes drive the
 * adapter's bulk selection, and the share button hands the choice to editMyEventDetailsFragment
 * before going back. setEventData must run before the view is created, because onCreateView reads
 * selectedType.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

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
import com.mm.parentconcern.adapter.EditEventShareAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditEventShareFragment extends TagsBaseFragment {

    /**
     * Taken from GlobalDataService in onCreateView; the share button writes the chosen selection
     * type and user ids into it.
     */
    EditMyEventDetailsFragment editMyEventDetailsFragment;
    private InfiniteScrollListener infiniteScrollListener;
    private CheckBox inviteAllButton, familyButton;
    private LinearLayout shareButton;
    private EditEventShareAdapter eventShareAdapter;
    private RecyclerView memberListView;
    private View mView;
    private EditText search;
    private ProgressBar progressBar;
    private User currentUser;
    private RelativeLayout inviteAllBox, myFamilyBox, actionArea;
    /**
     * Gets only the loaded entries whose relation is "Family".
     */
    private ArrayList<User> familyArrayList;
    /**
     * Every loaded entry that has a userId, in server order; this is the list the adapter is built
     * on.
     */
    private ArrayList<User> familyList;
    ArrayList<User> userList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced with an empty list in onCreateView; the share button encrypts each entry's userId
     * into the array it sends back.
     */
    private List<User> selectedUserList;
    /**
     * start is the paging offset sent to the server, raised once per returned entry; limit is the
     * page size. After a first page of 25 entries, start is 25, so the next request asks for
     * entries from 25 on.
     */
    private int start = 0, limit = 25;
    /**
     * Compared with "3" (invite all or chosen users) and "2" (family) when the view is built; the
     * share button uses the same codes.
     */
    private String selectedType;
    /**
     * Only consulted when selectedType is "3": true unlocks the selection controls, false locks
     * the screen with everyone invited.
     */
    private boolean isAnyUser;
    private View whiteLayer;

    public List<User> getSelectedUserList() {
        return selectedUserList;
    }

    public void setSelectedUserList(List<User> selectedUserList) {
        this.selectedUserList = selectedUserList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_event_share, container, false);
        editMyEventDetailsFragment = GlobalDataService.getInstance().getEditMyEventDetailsFragment();
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        memberListView = (RecyclerView) mView.findViewById(R.id.listMembers);
        inviteAllButton = (CheckBox) mView.findViewById(R.id.inviteAllButton);

        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        shareButton = (LinearLayout) mView.findViewById(R.id.shareButton);
        familyButton = (CheckBox) mView.findViewById(R.id.familyButton);
        actionArea = (RelativeLayout) mView.findViewById(R.id.actionArea);
        myFamilyBox = (RelativeLayout) mView.findViewById(R.id.myFamilyBox);
        inviteAllBox = (RelativeLayout) mView.findViewById(R.id.inviteAllBox);
        search = (EditText) mView.findViewById(R.id.search);
        whiteLayer = (View) mView.findViewById(R.id.whiteLayer);
        Animation slideUpAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.slide_up);
        actionArea.startAnimation(slideUpAnim);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        memberListView.setHasFixedSize(true);
        memberListView.setLayoutManager(linearLayoutManager);

        TagsActivity.showTab(false, 0);

        familyList = new ArrayList<>();
        familyArrayList = new ArrayList<>();
        selectedUserList = new ArrayList<>();

        // The paging threshold is limit - 5, which is 20 with the default limit of 25.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5);
        eventShareAdapter = new EditEventShareAdapter(this, familyList);

        // Attached before the first request; onFetchStart detaches it while a request runs and a
        // non-empty page reattaches it, so scrolling cannot start overlapping requests.
        memberListView.addOnScrollListener(infiniteScrollListener);

        memberListView.setAdapter(eventShareAdapter);

        shareButton.setOnClickListener(shareButtonClickListener);

        inviteAllButton.setOnClickListener(inviteAllButtonListener);

        familyButton.setOnClickListener(familyButtonListener);

        myFamilyBox.setOnClickListener(myFamilyBoxListener);

        inviteAllBox.setOnClickListener(inviteAllBoxListener);

        // Text change listener for search EditText
        search.addTextChangedListener(searchTextChangeListener);

        // Sends the first page request; its result arrives in getFamilyListener.
        showFamilyMembers();

        // Restores the saved choice; selectedType must already be set through setEventData, or
        // this call throws.
        if (selectedType.equalsIgnoreCase("3")) {
            // Individual users were chosen earlier, so invite-all stays off and every control is
            // enabled.
            if (isAnyUser) {
                whiteLayer.setVisibility(View.GONE);
                inviteAllButton.setChecked(false);
                myFamilyBox.setEnabled(true);
                familyButton.setEnabled(true);
                inviteAllBox.setEnabled(true);
            } else {
                // Everyone was invited: invite-all is checked and locked, and the family and
                // invite-all rows are disabled, so sharing reports type "3" again.
                whiteLayer.setVisibility(View.VISIBLE);
                inviteAllButton.setChecked(true);
                inviteAllButton.setEnabled(false);
                myFamilyBox.setEnabled(false);
                familyButton.setEnabled(false);
                inviteAllBox.setEnabled(false);
            }
        } else if (selectedType.equalsIgnoreCase("2")) {
            // setChecked does not fire the click listener, so the adapter's bulk selection is not
            // applied here.
            familyButton.setChecked(true);
            whiteLayer.setVisibility(View.GONE);
        } else if (selectedType.equalsIgnoreCase("2")) {
            familyButton.setChecked(true);
        }

        return mView;
    }

    /**
     * Only stores the values; they take effect in onCreateView, so call this before the fragment's
     * view is created.
     */
    public void setEventData(String selectedType, boolean isAnyUser) {
        try {
            this.selectedType = selectedType;
            this.isAnyUser = isAnyUser;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Requests the next page of family members
    private void showFamilyMembers() {
        // Does nothing until a current user is known. The body carries the encrypted user id, the
        // auth token and the paging window; the response goes to getFamilyListener.
        try {
            if (currentUser != null) {
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
                jsonObject.put("start", start);
                jsonObject.put("limit", limit);
                phpApiRequest.request(getActivity(), jsonObject, getFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Getting Family Members Response
    FetchObjectListener getFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                // Paging stays off until this request finishes.
                memberListView.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jObject) {
            TagsActivity.showLoader(false);
            try {

                if (jObject != null && jObject.has("relatives")) {
                    // IDENTITY naming maps the JSON keys onto User fields without renaming.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    if (familyArrayList == null) {
                        familyArrayList = new ArrayList<User>();
                    }
                    if (familyList == null) {
                        familyList = new ArrayList<User>();
                    }
                    JSONArray relativeArray = jObject.getJSONArray("relatives");
                    if (relativeArray != null && relativeArray.length() > 0) {

                        User[] userArray = gson.fromJson(relativeArray.toString(), User[].class);
                        // Entries loaded after invite-all was checked arrive already checked, so
                        // later pages match the bulk choice.
                        boolean check = inviteAllButton.isChecked();
                        for (User item : userArray
                        ) {
                            // Entries without a userId are counted but not listed.
                            if (item != null && item.getUserId() != null) {
                                familyList.add(item);
                                item.setIsChecked(check);
                            }
                            // Counts every array entry, listed or not, so the offset matches the
                            // server's positions. A page of 25 with 2 null entries lists 23
                            // members but still moves start by 25.
                            start++;
                            // This runs even when item has no userId; null entries and entries
                            // without a relation are not added to the family list.
                            if (item != null && "Family".equalsIgnoreCase(item.getRelation())) {
                                familyArrayList.add(item);
                            }
                        }
                        // The adapter gets the grown list and redraws it.
                        eventShareAdapter.setFamilyList(familyList);
                        eventShareAdapter.notifyDataSetChanged();
                        try {
                            // Paging resumes only after a non-empty page.
                            memberListView.addOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty page means no more members, so the scroll listener stays off
                        // and scrolling makes no more requests.
                        familyList.size();
                        try {
                            memberListView.removeOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A response without "relatives" also stops paging.
                    familyList.size();
                    try {
                        memberListView.removeOnScrollListener(infiniteScrollListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject jObject = new JSONObject();
                jObject.put("error", msg);

            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
            try {
                memberListView.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }
    };

    // Listener for share button
    View.OnClickListener shareButtonClickListener = new View.OnClickListener() {
        // Precedence is invite-all, then family, then chosen users; if none applies, nothing is
        // written and the screen simply closes. With both boxes unchecked and two users selected,
        // type "3" is sent with a two-entry id array. With invite-all checked, the id array is
        // built but not passed on.
        public void onClick(View v) {
            try {
                JSONArray userArray = new JSONArray();
                for (User item : selectedUserList) {
                    String userId = item.getUserId();
                    userArray.put(GlobalDataService.getInstance().encUserId(userId));
                }

                if (inviteAllButton.isChecked()) {
                    editMyEventDetailsFragment.setSelectionType("3");
                } else if (familyButton.isChecked()) {
                    editMyEventDetailsFragment.setSelectionType("2");
                } else if (userArray.length() > 0) {
                    editMyEventDetailsFragment.setSelectionType("3");
                    editMyEventDetailsFragment.setUserArray(userArray);
                }
                // requireNonNull throws when the fragment is detached; the catch below absorbs it,
                // so the screen stays open.
                Objects.requireNonNull(getActivity()).onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    };


    // Scroll listener that loads the next page when the end of the list is reached
    private InfiniteScrollListener createInfiniteScrollListener(int pagingThreshold) {
        return new InfiniteScrollListener(pagingThreshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The progress bar runs on its own timer while showFamilyMembers fetches the next
                // page; refreshView is then called with the first visible position.
                simulateLoading();
                showFamilyMembers();
                refreshView(memberListView, eventShareAdapter, firstVisibleItemPosition);
            }
        };
    }

    // Shows the progress bar for a few seconds while the next page loads
    private void simulateLoading() {
        // The progress bar is shown for a fixed 3000 ms, whether or not the request has finished.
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
                    // The wait runs on a background thread, so the UI stays responsive;
                    // onPostExecute hides the bar on the main thread.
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

    //Used to show fragments
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {

        // Adds the fragment into realtabcontent. With shouldAdd it goes on the back stack named
        // "tagActivityStack"; otherwise the whole back stack is popped first, so the new fragment
        // cannot be backed out of.
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack");
                ft.commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Text Field Change Listener
    TextWatcher searchTextChangeListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            try {
                // The query is lowercased with Locale.ENGLISH so the result does not depend on the
                // device language.
                if (eventShareAdapter != null) {
                    eventShareAdapter.filter(charSequence.toString().toLowerCase(Locale.ENGLISH));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable editable) {
        }
    };

    // InviteAllBoxListener Listener
    View.OnClickListener inviteAllBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // performClick toggles the checkbox and runs its listener, so tapping the row acts
                // exactly like tapping the box.
                inviteAllButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // MyFamilyBoxListener Listener
    View.OnClickListener myFamilyBoxListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // Same pattern as the invite-all row: the row forwards the tap to familyButton.
                familyButton.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // familyButtonListener Listener
    View.OnClickListener familyButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // Family and invite-all exclude each other; setChecked does not trigger the other
                // box's listener.
                inviteAllButton.setChecked(false);
                if (familyButton.isChecked()) {
                    // Mode 1 while family is checked, mode 0 when it is unchecked again.
                    eventShareAdapter.setAllChecked(1);

                } else {
                    eventShareAdapter.setAllChecked(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    // inviteAllButtonListener Listener
    View.OnClickListener inviteAllButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                // Unchecks family first, so only one bulk mode is active.
                familyButton.setChecked(false);
                if (inviteAllButton.isChecked()) {
                    // Mode 2 while invite-all is checked, mode 0 when it is cleared.
                    eventShareAdapter.setAllChecked(2);

                } else {
                    eventShareAdapter.setAllChecked(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
