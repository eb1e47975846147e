/*
 * Shows another user's connections as a paged, searchable list and handles per-row actions.
 * onResume either rebinds an already loaded familyList to NewOtherUserConnectionAdapter or starts
 * the first fetchUserFamily request. getFamilyList appends each returned page, moves start to the
 * server's nextOffset and reattaches the infinite scroll listener, whose end-of-list callback
 * requests the next page. The public methods connectRequest, singleChat, showUserDetails and
 * fetchUserMutualConnection each send one request or navigate. Their results show a toast, push a
 * fragment into R.id.realtabcontent, or fill one row's mutual count from a background
 * LoaderTaskGet. setUser must run before the fragment resumes, because every connection request
 * reads the shown user's id.
 */
package com.mm.parentconcern.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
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
import com.mm.parentconcern.adapter.NewOtherUserConnectionAdapter;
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
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OtherUserAllConnectionFragment extends TagsBaseFragment{

    private View mView;
    private TextView noDataFound, userName, userConnection, connectionCount;
    private EditText search;
    private ImageView dpImageView, coverImage;
    private RecyclerView connectionList;
    /**
     * Accumulates the accepted users across all pages. The adapter is handed this same list, and
     * LoaderTaskGet writes mutual counts into its entries from a background thread. A non-empty
     * list at onResume means rows are reused instead of refetched.
     */
    public ArrayList<User> familyList;
    private ProgressBar progressBar;
    private NewOtherUserConnectionAdapter newOtherUserConnectionAdapter;
    private RelativeLayout mutualBtn, allBtn;

    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    /**
     * start is the offset sent with the next page request and is replaced by the server's
     * nextOffset. limit is the page size and also derives the scroll listener argument.
     * friendCount holds the server's connections total and stays 0 until a response sets it.
     */
    private int start = 0, limit = 25, friendCount = 0;
    /**
     * user is the profile whose connections are listed, supplied through setUser. currentUser is
     * the signed-in user, read in onCreateView.
     */
    private User user, currentUser;
    private String currentUserId;


    /**
     * Must be called before the fragment is resumed; with user null, fetchUserFamily and
     * showNoConnections throw, and their catch blocks only print the trace.
     */
    public void setUser(User user) {
        this.user = user;;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_other_user_all_connection, container, false);
        TagsActivity.showHideBar(true);
        connectionList = (RecyclerView)mView.findViewById(R.id.connectionList);
        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        search = (EditText)mView.findViewById(R.id.search);
        progressBar = (ProgressBar)mView.findViewById(R.id.progressBar);
        mutualBtn = (RelativeLayout)mView.findViewById(R.id.mutualBtn);
        allBtn = (RelativeLayout)mView.findViewById(R.id.allBtn);

        // Every keystroke re-filters the adapter; see searchUser below.
        search.addTextChangedListener(searchUser);


        currentUser = GlobalDataService.getInstance().getCurrentUser();
        // If no user is signed in, currentUser stays null; connectRequest and showUserDetails then
        // throw inside their try blocks, so no request or navigation happens.
        if(currentUser != null){
            currentUserId = currentUser.getUserId();
        }

        mutualBtn.setOnClickListener(mutualBtnListener);
        // Only mutualBtn navigates; allBtn gets no click handler.
        allBtn.setOnClickListener(null);


        linearLayoutManager = new LinearLayoutManager(getActivity());
        connectionList.setLayoutManager(linearLayoutManager);
        // The adapter is created here but attached to the RecyclerView only in onResume.
        newOtherUserConnectionAdapter = new NewOtherUserConnectionAdapter(OtherUserAllConnectionFragment.this);
        connectionList.hasFixedSize();
        // With limit 25 the listener is built with 25 - 5 = 20. It is not attached here;
        // getFamilyList adds it only after a page that contains users.
        infiniteScrollListener = createInfiniteScrollListener(limit -5);



        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // A non-empty list from an earlier load is rebound without a network request.
            // friendCount still 0 in that case restores the empty-state message.
            if(familyList != null && familyList.size() != 0){
                if(friendCount == 0){
                    showNoConnections();
                }
                newOtherUserConnectionAdapter.setFamilyList(familyList);
                connectionList.setAdapter(newOtherUserConnectionAdapter);
                newOtherUserConnectionAdapter.notifyDataSetChanged();
            }
            else{
                // A fresh list is attached first so the page appended by getFamilyList has a bound
                // adapter; the request uses the current start, which is 0 on first use.
                familyList = new ArrayList<User>();
                connectionList.setAdapter(newOtherUserConnectionAdapter);
                fetchUserFamily();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    View.OnClickListener mutualBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(user != null){
                    OtherUserMutualConnectionFragment otherUserMutualConnectionFragment = new OtherUserMutualConnectionFragment();
                    otherUserMutualConnectionFragment.setUser(user);
                    pushFragments(otherUserMutualConnectionFragment, false, true, null);
                }

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };



    private void showNoConnections(){
        try{
            search.setVisibility(View.GONE);
            noDataFound.setVisibility(View.VISIBLE);
            // Builds the empty-state text from the shown user's first name; a null user throws and
            // is caught here.
            String myName = user.getFirstName();
            if(myName != null && !myName.isEmpty()){
                String completeTxt = "Looks like " + myName + " is feeling alone.\n Why don't you start connecting with him?";
                Spannable spannable = new SpannableString(completeTxt);
                // "Looks like " is 11 characters, so for the name "Sam" the span runs from 11 to
                // 14 and colors only the name.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5349")),11,11 + myName.length(),33);
                noDataFound.setText(spannable);
                noDataFound.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else{
                // Without a usable first name a plain message is shown instead.
                noDataFound.setText("No connections yet");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    FetchObjectListener getFamilyList = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                // Detaching the listener while a request is in flight stops further scrolling from
                // requesting the same offset twice.
                connectionList.removeOnScrollListener(infiniteScrollListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if(jsonObject.has("connections")){
                    // A total of zero or less switches the screen to the empty-state message, even
                    // if relations are also present.
                    friendCount = jsonObject.getInt("connections");
                    if(friendCount <= 0){
                        showNoConnections();
                    }

                }

                if(jsonObject.has("nextOffset")){
                    int nextOffsetInt = jsonObject.getInt("nextOffset");
                    // The next fetchUserFamily call sends this offset, so paging follows the
                    // server's value rather than adding limit locally.
                    start = nextOffsetInt;
                }
                if(jsonObject != null && jsonObject.has("relations")){
                    org.json.JSONArray jsonArray = jsonObject.getJSONArray("relations");
                    User[] tempUser = gson.fromJson(jsonArray.toString(), User[].class);

                    // An empty relations array ends paging, because the listener removed in
                    // onFetchStart is not re-added in that branch.
                    if(tempUser != null && tempUser.length > 0){
                        for (int i = 0; i < tempUser.length; i++) {
                            User PUser = tempUser[i];
                            // -1 marks a mutual count that has not been loaded; LoaderTaskGet
                            // later replaces it for that row's position.
                            PUser.setMutualConnectionCount(-1);
                            if (PUser != null) {
                                // Entries without a relation are dropped entirely.
                                String relation = PUser.getRelation();
                                if(relation != null){
                                    // close relations are only listed when they are family
                                    if (relation.equalsIgnoreCase("Close")) {
                                        String closeType = PUser.getCloseType();
                                        if (closeType != null && closeType.equalsIgnoreCase("1")) {
                                            familyList.add(PUser);
                                        }
                                    } else {
                                        familyList.add(PUser);
                                    }
                                }

                            }
                        }
                        // The adapter always receives the whole accumulated list, not just the new
                        // page.
                        newOtherUserConnectionAdapter.setFamilyList(familyList);
                        newOtherUserConnectionAdapter.notifyDataSetChanged();
                        try {
                            // Re-adding the listener here resumes paging only after a page that
                            // contained users.
                            connectionList.addOnScrollListener(infiniteScrollListener);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else{
                        try {
                            connectionList.removeOnScrollListener(infiniteScrollListener);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    try {
                        // A response without a relations key also stops paging.
                        connectionList.removeOnScrollListener(infiniteScrollListener);
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // After a failure the listener stays detached, so no further pages are requested
                // while this view remains.
                connectionList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Requests one page of the shown user's connections. Both ids are encrypted through
     * GlobalDataService before sending, and the response goes to getFamilyList.
     */
    private void fetchUserFamily(){
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject reqst = new JSONObject();

            String userId  = GlobalDataService.getInstance().getEncUserId();
            String uId = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(uId);

            reqst.put("userId", userId);
            reqst.put("relativeId", relativeId);
            // start and limit select the page; start advances only when a response carries
            // nextOffset.
            reqst.put("start", start);
            reqst.put("limit", limit);

            phpApiRequest.request(getActivity(),reqst,getFamilyList,"LYKUser/getUserConnections" ,"gtsroncin");
        }

        catch (Exception e){
            e.printStackTrace();
        }
    }



    TextWatcher searchUser = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (newOtherUserConnectionAdapter != null) {
                // The query is lowercased with a fixed locale, so the text passed to the filter
                // does not depend on the device language.
                newOtherUserConnectionAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private InfiniteScrollListener createInfiniteScrollListener(int threshold) {
        return new InfiniteScrollListener(threshold,linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

            }
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Shows the progress bar, requests the next page from the current start, then
                // refreshes the list at the first visible position.
                simulateLoading();
                fetchUserFamily();
                refreshView(connectionList, newOtherUserConnectionAdapter, firstVisibleItemPosition);
            }
        };
    }

    /**
     * Shows progressBar for about three seconds on its own timer. The timer runs independently of
     * when the page request actually returns.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if(progressBar != null){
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
                if(progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }



    /**
     * Sends a connection invite to the given row's user, using the signed-in user's encrypted id
     * and first name. connectionListener handles the reply.
     */
    public void connectRequest(User user){
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject reqst = new JSONObject();

            String userId  = GlobalDataService.getInstance().getEncUserId();
            String uId = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(uId);

            reqst.put("userId", userId);
            reqst.put("relativeId", relativeId);
            reqst.put("relationCode", 2);
            reqst.put("myName", currentUser.getFirstName());
            reqst.put("inviteName", user.getFirstName());
            reqst.put("closeType", 1);

            phpApiRequest.request(getActivity(),reqst,connectionListener,"LYKUser/inviteUserNew","ivtUe");

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener connectionListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (jsonObject != null) {
                    String responseString = jsonObject.getString("status");
                    // Only a status of "DONE" shows the toast; other statuses are silent, and a
                    // missing status key throws and is caught.
                    if (responseString.equals("DONE")) {
                        Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_LONG).show();
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };

    /**
     * Asks the Node service for a one-to-one chat with the given user. getSingleChatListener opens
     * it when a chat id comes back.
     */
    public void singleChat(User user){
        try{
            JSONObject reqst = new JSONObject();

            String userId  = GlobalDataService.getInstance().getEncUserId();
            String uId = user.getUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(uId);

            reqst.put("userId", userId);
            reqst.put("relativeId", relativeId);
            NODEApiRequest phpApiRequest = new NODEApiRequest();
            phpApiRequest.request(getActivity(),reqst,getSingleChatListener,"gtsngcht");

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if(jsonObject != null){
                try {
                    // Navigation happens only when success is true and a chatId is present; any
                    // other reply just hides the loader.
                    if(jsonObject.has("success") && jsonObject.getBoolean("success")){
                        if(jsonObject.has("chatId")){
                            String chatId = jsonObject.getString("chatId");
                            if(chatId != null){
                                SingleChatFragment fragment = new SingleChatFragment();
                                fragment.setChatId(chatId);
                                pushFragments(fragment, false, true, null);
                            }
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> params) {

        }
    };


    /**
     * Opens the profile for the given id. A null id does nothing.
     */
    public void showUserDetails(String relativeId){

            try{
                if(relativeId != null){
                    // The comparison ignores case. Selecting the signed-in user's own id opens
                    // their own profile screen instead of the other-user view.
                    if(!relativeId.equalsIgnoreCase(currentUser.getUserId())){
                        NewOtherUserDetailsFragment fragment = new NewOtherUserDetailsFragment();
                        fragment.setOtherUserId(relativeId);
                        pushFragments(fragment, false, true, null);
                    }
                    else{
                        ShowMyProfileFragment otherUserProfileFragment = new ShowMyProfileFragment();
                        pushFragments(otherUserProfileFragment, false, true, null);
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }


    /**
     * Replaces the content of R.id.realtabcontent with the given fragment through the activity's
     * support fragment manager.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,boolean shouldAdd, String tag) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        // With shouldAdd the replacement is pushed on the back stack, so Back returns here; every
        // call in this class passes true.
        if(shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        }else {
            // Otherwise the whole back stack is popped first, so the new fragment becomes the
            // root.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }


    /**
     * Starts a background GET for the mutual connections between the signed-in user and
     * relativeId, recording the result at the list position cellPosition. Unlike the PHP requests,
     * both ids go into the query string as passed, without encUserId.
     */
    public void fetchUserMutualConnection(int cellPosition, String relativeId) {

        try{
            String ownerId = GlobalDataService.getInstance().getCurrentUserId();
            new LoaderTaskGet(cellPosition).execute(getString(R.string.mutual_base_url) + "getmutualoftwouser?userId="+ownerId+"&relativeId="+relativeId+"&offset=0&limit=25");
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Downloads a JSON array and stores its length as the mutual count of the familyList entry at
     * cellPosition. The count is the number of elements the single request with offset 0 and limit
     * 25 returns.
     */
    public class LoaderTaskGet extends AsyncTask<String, Void, Void> {
        int cellPosition;

        public LoaderTaskGet(int cellPosition){
            this.cellPosition = cellPosition;
        }

        @Override
        protected Void doInBackground(String... strings) {

            try {
                java.net.URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                BufferedInputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                // Read the BufferedInputStream
                BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are joined without separators, which does not change how the JSON parses.
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }

                JSONArray jsonArray = new JSONArray(sb.toString());
                int len = jsonArray.length();

                // The bounds check skips the write when the list no longer holds that position.
                if(familyList != null && familyList.size() > cellPosition){
                    familyList.get(cellPosition).setMutualConnectionCount(len);
                }

                // Adapter notifications must run on the UI thread, so the row refresh is posted
                // there. If the fragment is detached, getActivity returns null and the exception
                // is caught below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Passing a payload lets the adapter update just that row rather than
                            // rebinding the whole list.
                            newOtherUserConnectionAdapter.notifyItemChanged(cellPosition,familyList);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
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
