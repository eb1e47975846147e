/*
 * Shows a paged list of the users that the current user and another user (given through setUser)
 * are both connected to, and lets the viewer search the list, invite one of those users, chat with
 * them or open their profile. onResume either sends the first page request or hands the already
 * loaded familyList back to the adapter. The getFamilyList listener appends each page to
 * familyList, moves start to the server's nextOffset and reattaches the infinite scroll listener,
 * whose end-of-list callback calls fetchMyFamily again. fetchUserMutualConnection runs a
 * background task that writes one row's mutual count into familyList and then refreshes that row
 * on the UI thread. Navigation replaces the realtabcontent container with another fragment.
 */
package com.mm.parentconcern.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.mm.parentconcern.adapter.OtherUserMutualConnectionAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUserMutualConnectionFragment extends TagsBaseFragment {

    private View mView;
    private RecyclerView connectionList;
    private OtherUserMutualConnectionAdapter otherUserMutualConnectionAdapter;
    /**
     * Offset of the next page to request. It starts at 0 and is replaced by each response's
     * nextOffset. It is not reset when the view is rebuilt, so later requests continue from where
     * paging stopped.
     */
    private int start = 0;
    /**
     * Page size sent with every request. It also sets the scroll threshold in onCreateView: 25 - 5
     * = 20.
     */
    private int limit = 25;
    /**
     * Running total of rows received across all pages. It is zero only if no response has yet
     * carried any rows, and that is when the empty-state box is shown.
     */
    private int friendCount = 0;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Shared by the page listener, which appends to it, and by LoaderTaskGet, which sets counts on
     * its items from a background thread. It is null until the first onResume.
     */
    public ArrayList<User> familyList;
    private String currentUserId;
    private RelativeLayout mutualBtn,allBtn,noDataFoundBox,totalBox;
    private EditText search;
    private TextView connectionCount,userName,findConnection,userConnection;
    private ImageView coverImage,dpImageView;
    private ProgressBar progressBar;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * user is the other person whose mutual connections are listed. currentUser comes from
     * GlobalDataService and may be null, in which case methods that read it end in their catch
     * blocks.
     */
    private User user,currentUser;

    /**
     * Must be called before the fragment resumes. fetchMyFamily and the all button read user, and
     * with null the request throws inside its try and is never sent.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Builds a fresh view hierarchy each time. The scroll listener is created here but only
     * attached after a page with results arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_other_user_mutual_connection, container, false);
        TagsActivity.showHideBar(true);

        this.connectionList = (RecyclerView) mView.findViewById(R.id.connectionList);
        this.search = (EditText) mView.findViewById(R.id.search);
        this.progressBar = (ProgressBar)mView.findViewById(R.id.progressBar);
        this.mutualBtn = (RelativeLayout)mView.findViewById(R.id.mutualBtn);
        this.allBtn = (RelativeLayout)mView.findViewById(R.id.allBtn);
        this.findConnection = (TextView)mView.findViewById(R.id.findConnection);
        this.noDataFoundBox = (RelativeLayout)mView.findViewById(R.id.noDataFoundBox);
        this.totalBox = (RelativeLayout)mView.findViewById(R.id.totalBox);

        // The watcher is attached before the adapter exists, which is why it null-checks the
        // adapter.
        search.addTextChangedListener(searchUser);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        if(currentUser!=null){
            currentUserId = currentUser.getUserId();
        }

        this.linearLayoutManager = new LinearLayoutManager(getActivity());
        this.connectionList.setLayoutManager(this.linearLayoutManager);
        // The adapter starts without data. It receives familyList in onResume or after a page
        // arrives.
        this.otherUserMutualConnectionAdapter = new OtherUserMutualConnectionAdapter(this);
        this.connectionList.hasFixedSize();
        // This must come after linearLayoutManager is created, because the listener is bound to
        // that manager.
        this.infiniteScrollListener = createInfiniteScrollListener(limit - 5);

        this.allBtn.setOnClickListener(allBtnListener);
        this.findConnection.setOnClickListener(findConnectionListener);
        // The mutual tab gets no click handler, so tapping it on this screen does nothing.
        this.mutualBtn.setOnClickListener(null);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // A null or empty list means nothing has been loaded yet, so a new list is created and
            // a page is requested from the current start. Otherwise the kept list is shown without
            // a new request.
            if(familyList == null || familyList.size()==0){
                this.familyList = new ArrayList<User>();
                connectionList.setAdapter(otherUserMutualConnectionAdapter);
                fetchMyFamily();
            }else{
                if(friendCount == 0){
                    showNoConnections();
                }
                // onCreateView inflated a new RecyclerView, so the kept list has to be rebound
                // through the adapter and redrawn.
                this.otherUserMutualConnectionAdapter.setFamilyList(this.familyList);
                this.connectionList.setAdapter(otherUserMutualConnectionAdapter);
                this.otherUserMutualConnectionAdapter.notifyDataSetChanged();

            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Posts the encoded ids of both users together with start and limit. The reply goes to
     * getFamilyList, which appends it, so calls made in sequence walk through the pages.
     */
    private void fetchMyFamily() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();
            String value = user.getUserId();
            String encValue = GlobalDataService.getInstance().encUserId(value);

            jsonObject.put("userId", encUserId);
            jsonObject.put("relativeId", encValue);
            jsonObject.put("start",start);
            jsonObject.put("limit",limit);
            phpApiRequest.request(getActivity(),jsonObject,getFamilyList,"LYKUser/getMutualConnection","gtuuloncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getFamilyList = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // The scroll listener is detached while a request is in flight, so reaching the end
            // again cannot start an overlapping page load. It is reattached only after a page with
            // users arrives.
            TagsActivity.showLoader(true);
            try{
                connectionList.removeOnScrollListener(infiniteScrollListener);
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {

                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();

                // Advances the paging cursor. If the key is missing, start keeps its value and the
                // next request asks for the same offset.
                if (data.has("nextOffset")) {
                    start = data.getInt("nextOffset");
                }

                if (data != null && data.has("mutualConnections")) {
                    JSONArray connectionArray = data.getJSONArray("mutualConnections");
                    // Example: a first page of 25 gives 25, and an empty second page leaves it at
                    // 25, so no empty state appears. An empty first page leaves 0 and shows the
                    // empty box.
                    friendCount += connectionArray.length();
                    if(friendCount<=0){
                        showNoConnections();
                    }
                    // Gson with identity naming maps each JSON object onto User fields of exactly
                    // the same names.
                    User[] userList = gson.fromJson(connectionArray.toString(), User[].class);

                    if (userList != null && userList.length > 0) {
                        for(int i = 0; i < userList.length; i++) {
                            User currentUser = userList[i];
                            if (currentUser != null) {
                                // Every new row starts at -1. A later fetchUserMutualConnection
                                // task for that row overwrites it with a fetched count.
                                currentUser.setMutualConnectionCount(-1);
                                familyList.add(currentUser);
                            }
                        }
                        // The same list instance is handed over after each page, so the adapter
                        // always sees every row received so far.
                        otherUserMutualConnectionAdapter.setFamilyList(familyList);
                        otherUserMutualConnectionAdapter.notifyDataSetChanged();
                        try {
                            // Paging resumes only after a page that contained users.
                            connectionList.addOnScrollListener(infiniteScrollListener);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }else{

                        try {
                            // A page with no users leaves the scroll listener detached, which ends
                            // paging for this list.
                            connectionList.removeOnScrollListener(infiniteScrollListener);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }else{
                    // A response without mutualConnections also stops paging.
                    try {
                        connectionList.removeOnScrollListener(infiniteScrollListener);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }



        @Override
        public void onFetchFailure(String msg) {
            // After a failure the listener stays detached. onResume only refetches when the list
            // is empty, so a failed later page ends paging for a non-empty list.
            try{
                TagsActivity.showLoader(false);
                connectionList.removeOnScrollListener(infiniteScrollListener);
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
        }
    };

    TextWatcher searchUser = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (otherUserMutualConnectionAdapter != null) {
                // Lower-casing uses the English locale, so the query is folded the same way
                // whatever the device locale is. Matching itself happens in the adapter.
                otherUserMutualConnectionAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private InfiniteScrollListener createInfiniteScrollListener(final int threshold) {
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
            }

            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // The spinner runs on its own three-second timer, separately from the request that
                // fetchMyFamily starts.
                simulateLoading();
                fetchMyFamily();
                refreshView(connectionList, otherUserMutualConnectionAdapter, firstVisibleItemPosition);
            }
        };
    }

    // Shows the progress bar for a fixed three seconds while the next page loads
    private void simulateLoading() {
        // The sleep runs on a background thread, while onPreExecute and onPostExecute run on the
        // main thread. This lets the progress bar change without blocking the UI.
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

    /**
     * Hides the search box and shows the empty-state box. If this runs before the views exist, the
     * exception is caught and printed.
     */
    private void showNoConnections(){
        try{

            search.setVisibility(View.GONE);
            noDataFoundBox.setVisibility(View.VISIBLE);
            user.getFirstName();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Opens the all-connections screen for the same other user and keeps this screen on the back
     * stack.
     */
    View.OnClickListener allBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                OtherUserAllConnectionFragment otherUserAllConnectionFragment = new OtherUserAllConnectionFragment();
                otherUserAllConnectionFragment.setUser(user);
                pushFragments(otherUserAllConnectionFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener findConnectionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                InviteFragment inviteFragment = new InviteFragment();
                pushFragments(inviteFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends an invitation from the current user to otherUser. It carries both encoded ids, both
     * first names, the auth token and the fixed values relationCode 2 and closeType 1. The reply
     * goes to connectionListener.
     */
    public void connectRequest(User otherUser) {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();
            String value = otherUser.getUserId();
            String encValue = GlobalDataService.getInstance().encUserId(value);
            jsonObject.put("userId", encUserId);
            jsonObject.put("relativeId", encValue);
            jsonObject.put("relationCode", 2);

            jsonObject.put("myName",currentUser.getFirstName());
            jsonObject.put("inviteName",otherUser.getFirstName());
            jsonObject.put("closeType",1);

            jsonObject.put("token",GlobalDataService.getInstance().getAuthToken());
            phpApiRequest.request(getActivity(), jsonObject, connectionListener, "LYKUser/inviteUserNew","ivtUe");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener connectionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject inviteStatus) {
            try{
                TagsActivity.showLoader(false);
                // Only a status of exactly DONE shows the toast. Any other status, or a missing
                // key, only hides the loader.
                if(inviteStatus!=null && inviteStatus.getString("status").equals("DONE")){
                    Toast.makeText(getActivity(),"Invitation sent", Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
        }
    };

    /**
     * Asks the chat API for the chat id between the current user and otherUser.
     * getSingleChatListener opens the chat once the id arrives.
     */
    public void singleChat(User otherUser) {

        try{

            JSONObject jsonObject = new JSONObject();

            String encUserId = GlobalDataService.getInstance().getEncUserId();
            String value = otherUser.getUserId();
            String encValue = GlobalDataService.getInstance().encUserId(value);

            jsonObject.put("userId",encUserId);
            jsonObject.put("relativeId",encValue);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(),jsonObject,getSingleChatListener,"gtsngcht");

        }catch (Exception e){e.printStackTrace();}

    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject userObject) {

            TagsActivity.showLoader(false);

            if(userObject!=null){
                try{
                    // All three conditions must hold: the success key is present, it is true, and
                    // a chatId is present. Otherwise nothing opens.
                    if(userObject.has("success") && userObject.getBoolean("success") && userObject.has("chatId")){
                        String chatId = userObject.getString("chatId");

                        if(chatId!=null){
                            SingleChatFragment singleChatFragment = new SingleChatFragment();
                            singleChatFragment.setChatId(chatId);
                            pushFragments(singleChatFragment,false,true,null);
                        }

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> headers) {
        }
    };

    /**
     * Opens the profile for a row's user id, compared to the current user's id while ignoring
     * case. A null id is ignored, and a null currentUser throws inside the try.
     */
    public void showUserDetails(String relativeId) {
        if(relativeId != null) {

            try{

                if(!relativeId.equalsIgnoreCase(currentUser.getUserId())){
                    NewOtherUserDetailsFragment newOtherUserDetailsFragment = new NewOtherUserDetailsFragment();
                    newOtherUserDetailsFragment.setOtherUserId(relativeId);
                    pushFragments(newOtherUserDetailsFragment, false, true, null);
                }else{
                    // the selected user is the current user: show own profile
                    ShowMyProfileFragment showMyProfileFragment = new ShowMyProfileFragment();
                    pushFragments(showMyProfileFragment,false,true,null);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the realtabcontent container with fragment under the given tag. With addToBackStack
     * true the step is recorded as tagActivityStack, so Back returns here. With false the whole
     * back stack is popped first. Every caller in this file passes true.
     */
    public void pushFragments(Fragment fragment, boolean unusedFlag, boolean addToBackStack, String tag) {
        // getActivity() is null once the fragment is detached. The resulting exception is not
        // caught here, but every caller in this file wraps the call in a try.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment,tag);

        if (addToBackStack) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * Builds a GET URL from the mutual_base_url resource with a fixed offset of 0 and limit of 25,
     * then runs it on a LoaderTaskGet for that row. Both ids are URL-encoded, so "a b" becomes
     * "a+b". A null id becomes the text "null" through String.valueOf.
     */
    public void fetchUserMutualConnection(final int cellPosition, String id) {
        try{
            // This local value shadows the currentUserId field and is read fresh from
            // GlobalDataService.
            String currentUserId = GlobalDataService.getInstance().getCurrentUserId();
            LoaderTaskGet loaderTaskGet = new LoaderTaskGet(cellPosition);
            loaderTaskGet.execute(getString(R.string.mutual_base_url) + "getmutualoftwouser?userId="+URLEncoder.encode(String.valueOf(currentUserId), "UTF-8")+"&relativeId="+URLEncoder.encode(String.valueOf(id), "UTF-8")+"&offset="+0+"&limit="+25);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fetches one row's mutual list off the main thread and keeps only its size. cellPosition is
     * fixed when the task is created.
     */
    public class LoaderTaskGet extends AsyncTask<String, Void, Void> {

        int cellPosition;

        public LoaderTaskGet(int cellPosition) {
            this.cellPosition = cellPosition;
        }

        @Override
        protected Void doInBackground(String... uri) {
            int count = 0;
            try {
                String responseString = null;
                URL url = new URL(uri[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                StringBuilder total = new StringBuilder();
                String line;
                // readLine drops line breaks. The joined body must parse as a JSON array, or the
                // exception is caught and the row keeps -1.
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                responseString = total.toString();

                JSONArray responseArray = new JSONArray(responseString);

                count = responseArray.length();

                // The bounds check skips the update if the list is null or now has fewer rows than
                // cellPosition + 1.
                if(familyList!=null && familyList.size()>cellPosition){
                    familyList.get(cellPosition).setMutualConnectionCount(count);
                }


                // RecyclerView must be touched on the main thread, so the row refresh is posted
                // there. A detached fragment makes getActivity() null, and the catch below absorbs
                // it.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            otherUserMutualConnectionAdapter.notifyItemChanged(cellPosition,familyList);
                        }catch (Exception e){e.printStackTrace();}
                    }
                });

                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
