/*
 * Shows the current user's connections or family members in a RecyclerView, loading them page by
 * page from the server and letting the user search them by name. onResume sends the first page
 * request and binds a CreatePostUserAdapter to the network or family list, depending on
 * relationType. fetchFamilyListener appends each page and then attaches the infinite-scroll
 * listener, which requests the next page. Typing in the search box sends name searches whose
 * results are merged into the same lists, and clearing the box restores the full list. Paged and
 * search responses share the three user lists and check userIds against connectionArrayList before
 * appending, so a user met in both is added only once.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CreatePostUserAdapter;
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

public class MemberListFragment extends TagsBaseFragment {

    private ArrayList<User> familyArrayList;
    private ArrayList<String> selectedUserList;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private ArrayList<User> connectionArrayList;
    private RecyclerView connectionListView;
    private CreatePostUserAdapter createPostUserAdapter;
    private View mView;
    private ImageView backArrow,search;
    private EditText searchName;
    /**
     * Can be supplied through setNetworkArrayList, but onResume replaces it with a new empty list
     * whenever connectionArrayList is null or empty.
     */
    private ArrayList<User> networkArrayList;
    private ArrayList<User> searchList;
    /**
     * Starts at 1 and is never reassigned in this class. The search-clear branch therefore shows
     * networkArrayList when relationType is 1, and the empty-page branch marks networkAllLoaded.
     */
    private int selectionType =1;
    private TextView noSearchFound;
    /**
     * start is the server offset for the next page and advances by one for each row a page
     * returns. limit is the page size sent with every paged request and also sets the scroll
     * threshold.
     */
    private int start=0, limit=25;
    private boolean familyAllLoaded =false,networkAllLoaded =false;
    private boolean crawling =false;
    private ImageView icMyconnection,icMyfamily;
    private TextView myConnectionText,myFamilyText;
    /**
     * Sent as "type" in both requests. A value of 1 selects the connection view; any other value,
     * including the default 0 left when setRelationType is not called first, selects the family
     * view.
     */
    private int relationType;

    private User currentUser;


    /**
     * Must be called before onResume, because both the adapter choice and the request parameters
     * read this value there.
     */
    public void setRelationType(int relationType){
        this.relationType = relationType;
    }

    public void setNetworkArrayList(ArrayList<User> networkArrayList){
        this.networkArrayList = networkArrayList;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar is hidden and the adapter is not created here; onResume creates it once
        // currentUser is known.
        mView=inflater.inflate(R.layout.fragment_member_list, container, false);
        TagsActivity.showHideBar(false);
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
        linearLayoutManager = new LinearLayoutManager(getActivity());
        connectionListView.setHasFixedSize(true);
        connectionListView.setLayoutManager(linearLayoutManager);
        infiniteScrollListener = createInfiniteScrollListener();
        selectedUserList = new ArrayList<>();
        // Removing the watcher before adding it keeps a single registration if the view is created
        // again with the same watcher instance.
        searchName.removeTextChangedListener(searchTextWatcher);
        searchName.addTextChangedListener(searchTextWatcher);
        search.setOnClickListener(searchClickListener);
        backArrow.setOnClickListener(backBtnClickListener);

        return mView;
    }

    /**
     * Sends one page request at the current start offset. The scroll listener is detached first so
     * further scrolling cannot start a second request for the same offset; fetchFamilyListener
     * attaches it again unless the page came back empty.
     */
    private void fetchFamilyForShare(){
        try{
            connectionListView.removeOnScrollListener(infiniteScrollListener);
            noSearchFound.setVisibility(View.GONE);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start",this.start);
            params.put("limit",this.limit);
            params.put("type",relationType);
            // The endpoint path and the final string argument are passed to PhpApiRequest as they
            // stand, and replies go to fetchFamilyListener.
            phpApiRequest.request(getActivity(), params, fetchFamilyListener,"Postchat/getMyConnectionsByType","gtyoncinBTp");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    View.OnClickListener searchClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            try{
                // Requests focus before enabling focus in touch mode and setting the "Search"
                // hint, so the search box becomes active when the icon is tapped.
                searchName.requestFocus();
                searchName.setFocusableInTouchMode(true);
                searchName.setHint("Search");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backBtnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            try{
                // Goes back through the static tagsActivity reference rather than this fragment's
                // own activity.
                TagsActivity.tagsActivity.onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * limit - 5, which is 20 with the default limit of 25, is passed to the library listener as
     * the item count it uses to judge when the end of the list is reached.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(this.limit-5, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try{
                    TagsActivity.showLoader(true);
                    // The next page is requested with the current start; refreshView, inherited
                    // from the listener, is called right after the request is sent and passes the
                    // first visible position for the list to scroll to.
                    fetchFamilyForShare();
                    refreshView(connectionListView, createPostUserAdapter, firstVisibleItemPosition);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            // Paging stays enabled unless the server returned an empty page
            boolean scrollEnable = true;
            try{

                TagsActivity.showLoader(false);
                // With IDENTITY naming, Gson maps each JSON key to the User field with exactly the
                // same name.
                Gson gson = new GsonBuilder()
                        .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
                        .create();
                if(jsonObject!=null && jsonObject.has("relations")){
                    JSONArray jsonArray = jsonObject.getJSONArray("relations");
                    // A reply that is null or has no "relations" leaves scrollEnable true, so
                    // paging is attached again and the same offset is requested on the next scroll
                    // to the end.
                    if(jsonArray!=null){
                        User[] userArrayList = gson.fromJson(jsonArray.toString(),User[].class);

                        if(userArrayList!=null && userArrayList.length>0){
                            for (int i=0;i<userArrayList.length;i++) {
                                User user = userArrayList[i];
                                String relation = user.getRelation();
                                // start advances before the duplicate check, so it counts every
                                // returned row and matches the server offset. For example, a page
                                // of 25 rows containing 3 known users moves start from 0 to 25 and
                                // adds 22 users.
                                start++;
                                boolean alreadyListed = false;
                                // Linear scan with a case-insensitive userId comparison. It needs
                                // connectionArrayList to be non-null, which onResume ensures by
                                // creating the lists.
                                for (User existingUser: connectionArrayList ) {
                                    if(existingUser.getUserId().equalsIgnoreCase(user.getUserId())){
                                        alreadyListed = true;
                                    }
                                }
                                if(alreadyListed){
                                    continue;
                                }
                                    // A null relation throws here. The catch block then stops the
                                    // page, and the finally block still runs with scrollEnable
                                    // true.
                                    if (relation.equalsIgnoreCase("Family")){
                                        familyArrayList.add(user);
                                    }
                                // Every user not already listed goes into both the network and
                                // connection lists, while familyArrayList holds only the "Family"
                                // subset, so the family list is never longer than the network list.
                                networkArrayList.add(user);
                                connectionArrayList.add(user);
                            }
                            scrollEnable= true;
                        }else{
                            // An empty page ends paging: the listener is removed below and stays
                            // off until search is cleared or a fetch starts again.
                            scrollEnable= false;
                            if(selectionType ==2){
                                familyAllLoaded =true;
                            }else{
                                networkAllLoaded =true;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // The finally block runs on success and on exceptions alike. It highlights the
                // icon and label for the active view and shows that view's list only when it is
                // non-empty, so an empty first page leaves the adapter's current list in place.
                if(relationType==1){
                    icMyconnection.setImageResource(R.drawable.ic_close_azul);
                    myConnectionText.setTextColor(getResources().getColor(R.color.azul));
                    if(networkArrayList!=null && networkArrayList.size()>0){
                        createPostUserAdapter.setUserList(networkArrayList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }else{
                    icMyfamily.setImageResource(R.drawable.ic_family_azul);
                    myFamilyText.setTextColor(getResources().getColor(R.color.azul));
                    if(familyArrayList!=null && familyArrayList.size()>0){
                        createPostUserAdapter.setUserList(familyArrayList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
                TagsActivity.showLoader(false);
                // fetchFamilyForShare removed the listener before the request, so this add leaves
                // at most one registration.
                if(scrollEnable){
                    connectionListView.addOnScrollListener(infiniteScrollListener);

                }else{
                    connectionListView.removeOnScrollListener(infiniteScrollListener);
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
                // Unlike the search listener, a failed page fetch shows the server message in an
                // alert.
                RequestQueueService.showAlert(msg, getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> apiRequest) {
            return;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Nothing is loaded or bound without a current user.
            if(currentUser!=null){
                // Sets a shared flag in Params; this class never reads it.
                Params.MEMBER_LIST =true;
                // The first page is requested before the lists are built or reused below, and
                // start keeps its value across resumes, so a second resume asks for the page after
                // the ones already loaded.
                fetchFamilyForShare();
                // With lists already filled, the user lists are kept and the existing adapter is
                // replaced by a new one over the network or family list.
                if(connectionArrayList!=null && connectionArrayList.size()!=0){
                    if(createPostUserAdapter!=null){
                        if(relationType==1){
                            createPostUserAdapter = new CreatePostUserAdapter(CreateNewPostFragment.createNewPostFragment, networkArrayList);
                            createPostUserAdapter.setRelationType(relationType);
                            connectionListView.setAdapter(createPostUserAdapter);
                            createPostUserAdapter.notifyDataSetChanged();
                        }else{
                            createPostUserAdapter = new CreatePostUserAdapter(CreateNewPostFragment.createNewPostFragment, familyArrayList);
                            createPostUserAdapter.setRelationType(relationType);
                            connectionListView.setAdapter(createPostUserAdapter);
                            createPostUserAdapter.notifyDataSetChanged();
                        }
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }else{
                    // On a first resume, the three user lists and searchList are created empty,
                    // and the adapter is bound to the list that relationType selects; later pages
                    // are appended into that same list object.
                    connectionArrayList= new ArrayList<>();
                    networkArrayList = new ArrayList<>();
                    searchList= new ArrayList<>();
                    familyArrayList = new ArrayList<>();
                    networkArrayList.clear();
                    connectionArrayList.clear();
                    familyArrayList.clear();
                    if(relationType==1){
                        createPostUserAdapter = new CreatePostUserAdapter(CreateNewPostFragment.createNewPostFragment, networkArrayList);
                        createPostUserAdapter.setRelationType(relationType);
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }else{
                        createPostUserAdapter = new CreatePostUserAdapter(CreateNewPostFragment.createNewPostFragment, familyArrayList);
                        createPostUserAdapter.setRelationType(relationType);
                        connectionListView.setAdapter(createPostUserAdapter);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any edit hides the "no results" text until a new search response decides again.
            noSearchFound.setVisibility(View.GONE);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try{

                if(charSequence.length()>0){
                    // Paging stays off while a search term is present, so page results cannot mix
                    // with search results.
                    connectionListView.removeOnScrollListener(infiniteScrollListener);
                    // Search only on every second typed character
                    if(charSequence.length()%2==0){
                        createPostUserAdapter.setUserList(new ArrayList<>());
                        createPostUserAdapter.notifyDataSetChanged();
                        if(createPostUserAdapter!=null){
                            // The term is lowercased with the English locale before it is sent.
                            searchUserByName(charSequence.toString().toLowerCase(Locale.ENGLISH));
                        }
                    }
                }
                else{
                    // Clearing the text restores the full list for the current selection and
                    // attaches paging again.
                    connectionListView.removeOnScrollListener(infiniteScrollListener);
                    connectionListView.addOnScrollListener(infiniteScrollListener);
                    if(createPostUserAdapter!=null){
                        // relationType decides first: any value other than 1 restores the family
                        // list whatever selectionType holds.
                        if(relationType !=1){
                            createPostUserAdapter.setUserList(familyArrayList);
                        }else if(selectionType ==1){
                            createPostUserAdapter.setUserList(networkArrayList);
                        }else{
                            createPostUserAdapter.setUserList(connectionArrayList);
                        }
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                    hideSoftKeyBoard();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };


    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try{
                searchList= new ArrayList<>();
                TagsActivity.showLoader(false);
                Gson gson = new GsonBuilder()
                        .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
                        .create();
                if(jsonObject!=null && jsonObject.has("relations")){
                    JSONArray jsonArray = jsonObject.getJSONArray("relations");
                    if(jsonArray!=null){
                        User[] userArrayList = gson.fromJson(jsonArray.toString(),User[].class);
                        if(userArrayList!=null && userArrayList.length>0){
                            noSearchFound.setVisibility(View.GONE);
                            for (int i=0;i<userArrayList.length;i++) {
                                User user = userArrayList[i];
                                String userId = user.getUserId();
                                String relation = user.getRelation();
                                boolean isChecked = false;
                                boolean userMatch = false;
                                for (User existingUser: connectionArrayList ) {
                                    if(existingUser.getUserId().equalsIgnoreCase(userId)){
                                        // The checked state is copied from the existing entry, so
                                        // a user selected in the full list still shows as selected
                                        // in search results.
                                        isChecked = existingUser.isChecked();
                                        userMatch = true;
                                    }
                                }
                                user.setIsChecked(isChecked);
                                // Only users not seen before are appended to the lists; start is
                                // advanced only by the paged fetch, so the paging offset counts
                                // each paged user once.
                                if(!userMatch){
                                    if(relation.equalsIgnoreCase("Family")) {
                                        familyArrayList.add(user);
                                    }
                                    connectionArrayList.add(user);
                                    networkArrayList.add(user);

                                }
                                searchList.add(user);
                            }
                        }else{
                            // The finally block below sets the same visibility from searchList's
                            // size.
                            noSearchFound.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Both branches do the same thing: searchList is shown only when non-empty, so an
                // empty result keeps the adapter's emptied list and shows the "no results" text.
                if(relationType==1){
                    if(searchList!=null && searchList.size()>0){
                        createPostUserAdapter.setUserList(searchList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }else{
                    if(searchList!=null && searchList.size()>0){
                        createPostUserAdapter.setUserList(searchList);
                        createPostUserAdapter.notifyDataSetChanged();
                    }
                }
                if(searchList!=null && searchList.size()==0){
                    noSearchFound.setVisibility(View.VISIBLE);
                }else{
                    noSearchFound.setVisibility(View.GONE);
                }
                TagsActivity.showLoader(false);
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            // A failed search only hides the loader; the adapter keeps the empty list set when the
            // search was sent.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> apiRequest) {
            return;
        }
    };


    /**
     * Always asks for the first 10 matches (start 0, limit 10) and does not use or change the
     * paging start. Results arrive at searchListener.
     */
    public void searchUserByName(String searchKey){
        try{
            JSONObject params = new JSONObject();
            params.put("userId",GlobalDataService.getInstance().getEncUserId());
            params.put("searchText",searchKey);
            params.put("type",relationType);
            params.put("start",0);
            params.put("limit",10);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(),params, searchListener,"Postchat/searchConnectionByType","sacCnetoBTp");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
