/*
 * Shows a paged, searchable list of the current user's connections or family members, each with a
 * checked state, for the post edit screen. onResume prepares four shared user lists and an
 * adapter, then calls fetchFamilyForShare, which posts start, limit and type to a connections
 * endpoint. fetchFamilyListener appends the new users, tints the active tab, gives the matching
 * list to the adapter and re-attaches the infinite-scroll listener, which fetches again near the
 * end of the list. Typing sends a name search at each even query length, and searchListener merges
 * the matches into the same lists and shows only those matches.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.EditPostUserAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All list, paging and adapter state lives in these instance fields and is shared by the
 * page-fetch listener, the search listener and the text watcher.
 */
public class EditPostMemberListFragment extends TagsBaseFragment {

    private View mView;
    private RecyclerView connectionListView;
    /**
     * Sent as "type" to both endpoints; the value 1 selects the network list for display, and any
     * other value selects the family list.
     */
    private int relationType;
    /**
     * Only read when the search text is cleared with relationType 1; nothing here assigns it after
     * its initial value of 1.
     */
    private int selectionType = 1;
    private EditText searchName;
    private ImageView search;
    private TextView noSearchFound;
    /**
     * networkArrayList and connectionArrayList receive the same users in the same order;
     * familyArrayList receives the subset whose relation equals "Family", ignoring case;
     * searchList holds only the latest search result.
     */
    private ArrayList<User> networkArrayList,connectionArrayList,familyArrayList,searchList;
    private EditPostUserAdapter createPostUserAdapter;
    private ArrayList<String> selectedUserList;
    private ImageView backArrow;
    private User currentUser;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Server offset for the next page. It starts at 0 and only fetchFamilyListener advances it, so
     * a first page of 25 users makes the next request ask for start 25, limit 25.
     */
    private int start = 0;
    /**
     * Page size for each fetch, and also the base of the scroll threshold (limit - 5 = 20).
     */
    private int limit = 25;
    private TextView myConnectionText,myFamilyText;
    private ImageView icMyconnection, icMyfamily;

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    /**
     * A list passed here is replaced by a new empty one in onResume whenever connectionArrayList
     * is still null or empty at that point.
     */
    public void setNetworkArrayList(ArrayList<User> networkArrayList) {
        this.networkArrayList = networkArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_member_list, container, false);
        // Hides the activity bar while this list is showing.
        TagsActivity.showHideBar(false);
        // Read once per view creation; onResume does no loading at all while this is null.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        connectionListView = mView.findViewById(R.id.connectionListView);
        noSearchFound = mView.findViewById(R.id.noSearchFound);
        searchName = mView.findViewById(R.id.searchName);
        search = mView.findViewById(R.id.search);
        backArrow = mView.findViewById(R.id.backArrow);
        icMyconnection = mView.findViewById(R.id.icMyconnection);
        icMyfamily = mView.findViewById(R.id.icMyfamily);
        myConnectionText = mView.findViewById(R.id.myConnectionText);
        myFamilyText = mView.findViewById(R.id.myFamilyText);

        // The layout manager must exist before createInfiniteScrollListener runs, because the
        // listener is built with it; the listener is only attached after the first page arrives.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        connectionListView.setHasFixedSize(true);
        connectionListView.setLayoutManager(linearLayoutManager);
        infiniteScrollListener = createInfiniteScrollListener();

        selectedUserList = new ArrayList<>();
        // Removing before adding keeps at most one copy of this watcher registered on the field.
        searchName.removeTextChangedListener(searchTextWatcher);
        searchName.addTextChangedListener(searchTextWatcher);
        search.setOnClickListener(searchClickListener);
        backArrow.setOnClickListener(backBtnClickListener);

        return mView;

    }

    /**
     * Moves focus into the search field and sets its hint; the actual search is driven by the text
     * watcher, not by this click.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                searchName.requestFocus();
                searchName.setFocusableInTouchMode(true);
                searchName.setHint("Search");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Delegates to the activity's static instance; any exception, such as one thrown when that
     * reference is null, is printed and not rethrown.
     */
    View.OnClickListener backBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void fetchFamilyForShare() {
        try {
            // Detaching the scroll listener stops a second page request from being fired while
            // this one is pending; fetchFamilyListener attaches it again when the response is
            // handled.
            connectionListView.removeOnScrollListener(infiniteScrollListener);
            noSearchFound.setVisibility(View.GONE);
            PhpApiRequest request = new PhpApiRequest();
            JSONObject userData = new JSONObject();
            userData.put("userId", GlobalDataService.getInstance().getEncUserId());
            // start counts every user received so far by this call, so the next
            // page asks for the rows after them.
            userData.put("start", start);
            userData.put("limit", limit);
            userData.put("type", relationType);
            // The response or failure is delivered to fetchFamilyListener.
            request.request(getActivity(), userData, fetchFamilyListener, "Postchat/getMyConnectionsByType", "gtyoncinBTp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one page of connections: parses it, adds unseen users to the shared lists and
     * refreshes the adapter and tab styling.
     */
    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                TagsActivity.showLoader(false);
                // The new page is added after the rows already in the three shared lists, while
                // start keeps growing.
                GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY);
                Gson gson = gsonBuilder.create();
                if (result != null) {
                    Log.d("XXXXXXXXXXXXX456", result.toString());
                    // A response without a "relations" array leaves every list unchanged, but the
                    // finally block below still runs.
                    if (result.has("relations")) {
                        JSONArray relationList = result.getJSONArray("relations");
                        if (relationList != null) {
                            User[] users = gson.fromJson(relationList.toString(), User[].class);
                            if(users != null && users.length > 0){
                                for(int j = 0; j < users.length; j++){
                                    User user = users[j];
                                    String userType = user.getRelation();
                                    // Incremented before the duplicate check, so skipped users
                                    // still move the offset; a page of 25 where 3 are already
                                    // listed adds 22 users but still advances start by 25.
                                    start++;
                                    // Users already added by an earlier page or by a search are
                                    // skipped, so each userId appears once in the shared lists.
                                    if(isListed(user.getUserId())){
                                        continue;
                                    }
                                    // Family users go into all three lists; any other relation
                                    // goes only into the network and connection lists.
                                    if(userType.equalsIgnoreCase("Family")){
                                        familyArrayList.add(user);
                                    }
                                    networkArrayList.add(user);
                                    connectionArrayList.add(user);
                                }
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after a parse exception alike. An empty list is not given
                // to the adapter, so the rows shown before stay on screen.
                if(relationType == 1){
                    icMyconnection.setImageResource(R.drawable.ic_close_azul);
                    myConnectionText.setTextColor(myConnectionText.getResources().getColor(R.color.azul));
                    if (networkArrayList != null && networkArrayList.size() > 0) {
                        createPostUserAdapter.setUserList(networkArrayList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                } else {
                    icMyfamily.setImageResource(R.drawable.ic_family_azul);
                    myFamilyText.setTextColor(myFamilyText.getResources().getColor(R.color.azul));
                    if (familyArrayList != null && familyArrayList.size() > 0) {
                        createPostUserAdapter.setUserList(familyArrayList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
                TagsActivity.showLoader(false);
                // Re-attaching here is what lets the next scroll to the end request the following
                // page.
                connectionListView.addOnScrollListener(infiniteScrollListener);
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> networkData) {

        }

        // Hides the loader and shows the failure message as an alert.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        // Shows the loader before the request runs.
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        };
    };

    /**
     * Case-insensitive linear scan of connectionArrayList, so handling a page costs page size
     * times the number of users already listed.
     */
    private boolean isListed(String userId) {
        for(User listed: connectionArrayList){
            if(listed.getUserId().equalsIgnoreCase(userId)){
                return true;
            }
        }
        return false;
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        // The library is given a threshold of 20 items (limit - 5) together with the layout
        // manager used for the list.
        return new InfiniteScrollListener(limit - 5/*number of items*/, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                TagsActivity.showLoader(true);
                fetchFamilyForShare();
                refreshView(connectionListView, createPostUserAdapter, firstVisibleItemPosition);
            }
        };
    }

    @Override
    public void onResume() {
        // Each resume requests a page at the current start offset, since nothing here resets
        // start; the lists and adapter are set up after that request is made.
        super.onResume();
        try {
            if(currentUser != null){
                // Sets the shared Params flag to true whenever a user is present on resume.
                Params.POST_MEMBER_LIST = true;
                fetchFamilyForShare();

                // When users are already loaded, the adapter is rebuilt for the current
                // relationType and then set a second time below. When nothing has loaded yet, all
                // four lists are recreated first so the fetch callbacks have lists to fill.
                if(connectionArrayList != null && connectionArrayList.size() != 0){
                    if(createPostUserAdapter != null){
                        if(relationType == 1){
                            // The adapter is built with the static EditPostFragment instance and
                            // the list that matches relationType: the network list for 1,
                            // otherwise the family list.
                            createPostUserAdapter = new EditPostUserAdapter(EditPostFragment.editPostFragment, networkArrayList);
                            createPostUserAdapter.setRelationType(relationType);
                            connectionListView.setAdapter(createPostUserAdapter);
                            createPostUserAdapter.notifyDataSetChanged();
                        }else {
                            createPostUserAdapter = new EditPostUserAdapter(EditPostFragment.editPostFragment, familyArrayList);
                            createPostUserAdapter.setRelationType(relationType);
                            connectionListView.setAdapter(createPostUserAdapter);
                            createPostUserAdapter.notifyDataSetChanged();
                        }
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                } else {
                    connectionArrayList = new ArrayList<>();
                    networkArrayList = new ArrayList<>();
                    searchList = new ArrayList<>();
                    familyArrayList = new ArrayList<>();
                    if(relationType == 1){
                        createPostUserAdapter = new EditPostUserAdapter(EditPostFragment.editPostFragment, networkArrayList);
                        createPostUserAdapter.setRelationType(relationType);
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }else {
                        createPostUserAdapter = new EditPostUserAdapter(EditPostFragment.editPostFragment, familyArrayList);
                        createPostUserAdapter.setRelationType(relationType);
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Drives search from the text field: a non-empty query turns off paging and may send a search,
     * while an empty query restores the full list and paging.
     */
    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Hides the no-results text before each change, so it only shows again when a search
            // response is empty.
            noSearchFound.setVisibility(View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String text = "";
                if(s.length() > 0){
                    // Paging is turned off while a query is present so that scrolling does not
                    // fetch pages during a search.
                    connectionListView.removeOnScrollListener(infiniteScrollListener);
                    // Only even lengths send a request: typing "anna" searches at "an" and "anna",
                    // and at "ann" the list keeps showing the results for "an".
                    if(s.length() % 2 == 0){
                        // The list is emptied before the request and refilled by searchListener;
                        // the query is lowercased with the English locale.
                        createPostUserAdapter.setUserList(new ArrayList<>());
                        createPostUserAdapter.notifyDataSetChanged();
                        if(createPostUserAdapter != null){
                            text = s.toString().toLowerCase(Locale.ENGLISH);
                            searchUserByName(text);
                        }
                    }
                } else {
                    if(createPostUserAdapter != null) {
                        // Clearing the search brings back the family list when relationType
                        // is not 1, as the page fetch shows it.
                        if(relationType != 1){
                            createPostUserAdapter.setUserList(familyArrayList);
                        } else if(selectionType == 1){
                            createPostUserAdapter.setUserList(networkArrayList);
                        } else {
                            createPostUserAdapter.setUserList(connectionArrayList);
                        }
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                    // Remove-then-add keeps paging attached exactly once after the search is
                    // cleared; the soft keyboard is then hidden by the base-class helper.
                    connectionListView.removeOnScrollListener(infiniteScrollListener);
                    connectionListView.addOnScrollListener(infiniteScrollListener);
                    hideSoftKeyBoard();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Search always asks for the first 10 matches from offset 0. It does not move the paging
     * offset.
     */
    public void searchUserByName(String searchtext) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("searchText", searchtext);
            params.put("type", relationType);
            params.put("start", 0);
            params.put("limit", 10);
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), params, searchListener, "Postchat/searchConnectionByType", "sacCnetoBTp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the results of one name search and shows them as the list.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject result) {
            try {
                // A new list is made for each response, so matches from an earlier query are
                // dropped.
                searchList = new ArrayList<>();
                TagsActivity.showLoader(false);
                GsonBuilder gsonBuilder = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY);
                Gson gson = gsonBuilder.create();
                if (result != null){
                    if (result.has("relations")) {
                        JSONArray relationList = result.getJSONArray("relations");
                        if (relationList != null) {
                            User[] users = gson.fromJson(relationList.toString(), User[].class);
                            if(users != null && users.length > 0){
                                noSearchFound.setVisibility(View.GONE);
                                for(int j = 0; j < users.length; j++){
                                    User user = users[j];
                                    String searchUserId = user.getUserId();
                                    String userType = user.getRelation();
                                    boolean checked = false;
                                    boolean addUser = false;
                                    // Copies the checked state from the user with the same id that
                                    // is already listed, so someone picked in the full list also
                                    // shows as ticked among the search results.
                                    for(User selected: connectionArrayList){
                                        if(selected.getUserId().equalsIgnoreCase(searchUserId)){
                                            checked = selected.isChecked();
                                            addUser = true;
                                        }
                                    }
                                    user.setIsChecked(checked);
                                    // Users seen for the first time are added to the shared lists;
                                    // a later page fetch does not add them again.
                                    if (!addUser) {
                                        if(userType.equalsIgnoreCase("Family")){
                                            familyArrayList.add(user);
                                        }
                                        connectionArrayList.add(user);
                                        networkArrayList.add(user);
                                    }
                                    // Every match goes into searchList, whether it was already
                                    // listed or not.
                                    searchList.add(user);
                                }
                            } else {
                                // An empty "relations" array shows the no-results text here, and
                                // the finally block keeps it visible.
                                noSearchFound.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The adapter is given searchList only when it has matches; otherwise it keeps the
                // empty list set by onTextChanged.
                if(relationType == 1){
                    if (searchList != null && searchList.size() > 0) {
                        createPostUserAdapter.setUserList(searchList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }else {
                    if (searchList != null && searchList.size() > 0) {
                        createPostUserAdapter.setUserList(searchList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
                // The no-results text shows only when searchList is empty; when a match was found,
                // it is hidden.
                if(searchList != null && searchList.size() == 0){
                    noSearchFound.setVisibility(View.VISIBLE);
                } else {
                    noSearchFound.setVisibility(View.GONE);
                }
                TagsActivity.showLoader(false);
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> networkData) {
        }

        // A failed search only hides the loader; no alert is shown, and the list stays empty.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        // Shows the loader while the search request runs.
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e){
                e.printStackTrace();
            }
        };
    };

}
