/*
 * Shows the users who liked a theater channel as a paged, searchable list, and lets the adapter
 * open a profile, send a family invite or start a chat for a listed user. setTheaterDetails
 * supplies the channel and theater type, and onResume sends the first page request.
 * fetchLikesListener appends each returned page to the shared users list and moves the start
 * offset forward. The scroll listener is detached while a page is loading, reattached after a
 * non-empty page or a failure, and left detached once the server returns an empty page or no likes
 * object. Invite and chat requests each go through their own listener, and a successful chat
 * lookup replaces this screen through pushFragments.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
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
import com.mm.parentconcern.adapter.lyktheateradapter.TheaterLikeListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
import com.mm.parentconcern.fragment.SingleChatFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TheaterLikeListFragment extends TagsBaseFragment {
    private View mView;
    private boolean isNews = false;
    private boolean isPost = false;
    private boolean isBirthday = false;
    private int itemId;
    private EditText search;
    private TheaterLikeListAdapter likeListAdapter;
    private RecyclerView likeList;
    private TextView noDataFound;
    private ArrayList<User> users;
    private User user;
    private String channelId;
    private String currentUserId,inviteName;
    private LinearLayoutManager linearLayoutManager;
    private InfiniteScrollListener infiniteScrollListener;
    private ProgressBar progressBar;
    /**
     * Paging offset sent as "start"; it only grows, by limit, after a page that holds at least one
     * entry, so pages go 0, 25, 50 and so on.
     */
    private int start =0;
    /**
     * Page size sent as "limit"; it also sets the scroll listener's threshold (limit - 5 = 20).
     */
    private int limit = 25;
    private String theaterType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Portrait is forced and the tab bar hidden each time the view is created, before any list
        // content is built.
        mView = inflater.inflate(R.layout.fragment_like_list_theater, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        TagsActivity.showTab(false, 0);

        search = (EditText) mView.findViewById(R.id.search);

        noDataFound = (TextView) mView.findViewById(R.id.noDataFound);
        likeList = (RecyclerView) mView.findViewById(R.id.likeList);

        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        TagsActivity.showTab(false,0);
        linearLayoutManager= new LinearLayoutManager(getActivity());
        likeList.setHasFixedSize(true);

        likeList.setLayoutManager(linearLayoutManager);

        // The current user is read once here; when it is null, currentUserId stays unset and
        // onResume sends no first request.
        user = GlobalDataService.getInstance().getCurrentUser();
        if( user != null) {
            currentUserId = user.getUserId();
        }
        // The listener is created here but only reaches the list through addOnScrollListener;
        // fetchLikesListener later removes and re-adds this same instance, so the field must stay
        // the one attached.
        infiniteScrollListener = createInfiniteScrollListener(limit-5);
        likeList.addOnScrollListener(infiniteScrollListener);
        search.addTextChangedListener(searchListener);

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        return mView;
    }
    @Override
    public void onResume() {
        super.onResume();

        // The users list and adapter are created only on the first resume; after the view is
        // rebuilt, the existing adapter is set on the new RecyclerView, so loaded rows and the
        // start offset carry over without a new first request.
        if (users == null) {
            users = new ArrayList<User>();

            likeListAdapter = new TheaterLikeListAdapter(TheaterLikeListFragment.this, users);
            likeList.setAdapter(likeListAdapter);
            if( user != null){
                fetchFeedLikes();
            }
        } else {
            likeList.setAdapter(likeListAdapter);
        }
    }

    private InfiniteScrollListener createInfiniteScrollListener(int threshhold) {
        return new InfiniteScrollListener(threshhold, linearLayoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);

            }

              @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {

                // The spinner runs on its own three-second timer and does not follow the real
                // request; the request is sent at once.
                simulateLoading();
                
                // The request uses the current start value, which fetchLikesListener has already
                // moved past the last loaded page.
                fetchFeedLikes();
                // The list is refreshed from the position at the moment of the scroll; the new
                // page arrives later through fetchLikesListener.
                refreshView(likeList, likeListAdapter, firstVisibleItemPosition);
            }
        };
    }
    TextWatcher searchListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence c, int arg1, int arg2, int arg3) {

            if (likeListAdapter != null) {
                // Each keystroke hands the full lowercased text to the adapter's filter;
                // lowercasing with Locale.ENGLISH keeps the result the same whatever the device
                // locale.
                likeListAdapter.filter(c.toString().toLowerCase(Locale.ENGLISH));

            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Shows the progress bar, waits 3000 ms on a background thread, then hides it; a null progress
     * bar is skipped at both ends.
     */
    private void simulateLoading() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            protected void onPreExecute() {
                // SHOW LOADING SPINNER
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // HIDE LOADING SPINNER
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }


        };
        task.execute();

    }
    /**
     * Opens the current user's own profile when the id matches theirs, ignoring case, and the
     * other-user screen otherwise; a null id does nothing, and any exception thrown on the way is
     * printed, leaving the screen unchanged.
     */
    public void showUserDetails(final String userId) {
        try {
            if (userId != null){

                if (!userId.equalsIgnoreCase(user.getUserId())) {
                    NewOtherUserDetailsFragment otherUser = new NewOtherUserDetailsFragment();
                    otherUser.setOtherUserId(userId);
                          pushFragments(otherUser, false, true, null);
                } else {
                    TagsBaseFragment myProfile = new ShowMyProfileFragment();

                    pushFragments(myProfile, false, true, null);

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds and sends an invite for friend; both the sender's and the friend's ids go out
     * encrypted by GlobalDataService, and relationId and closeType are passed through unchanged as
     * "relationCode" and "closeType".
     */
    public void inviteUser(User friend, int relationId, int closeType) {

        if (friend != null) {
            try {
                // Kept in a field because addFamilyListener uses it later in the "already belongs"
                // message.
                inviteName = friend.getFirstName();
                JSONObject parameters = new JSONObject();

                String userId = GlobalDataService.getInstance().getEncUserId();
                String relativeUserId = friend.getUserId();
                String relId = GlobalDataService.getInstance().encUserId(relativeUserId);

                parameters.put("userId", userId);
                parameters.put("inviteName", inviteName);
                parameters.put("myName",user.getFirstName());
                parameters.put("relativeId", relId);
                parameters.put("relationCode", relationId);
                parameters.put("closeType", closeType);

                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), parameters, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }
    /**
     * Handles the invite response: it shows a loader while the call runs and turns the response's
     * status into a toast.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);

            try {
                // A null response produces only the error toast; addNewInviteConnection is not
                // called.
                if (data == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only the four listed status values show a toast; any other status shows nothing,
                // and a missing status shows the error toast.
                if (data.has("status")) {
                    String status = data.getString("status");
                    if (status.equalsIgnoreCase("DONE")) {
                        String message = "Invitation sent";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                    } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                        String message = inviteName + " already belongs to your LYK family.";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                    } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                        String message = "Invitation sent via email.";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                    } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                        String message = "Invitation sent via SMS.";
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                }

                // Reached for every non-null response whose parsing did not throw, including one
                // with no status or an unknown status.
                Utils.addNewInviteConnection(getActivity(), data);


            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    // The activity is checked because the response can arrive after the fragment
                    // has been detached.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onCompleteNetworkInteraction(
                Map<String, ?> listOfUsersToRemove) {
            TagsActivity.showLoader(false);

        }
    };

    /**
     * Asks the chat service for the chat between the current user and friend, sending both ids
     * encrypted; a null friend throws, and the exception is only printed.
     */
    public void startChatWithFriend(User friend) {
        try {
            JSONObject parameters = new JSONObject();

            String userId = GlobalDataService.getInstance().getEncUserId();
            String relId = friend.getUserId();
            String otherUserId = GlobalDataService.getInstance().encUserId(relId);

            parameters.put("userId", userId);
            parameters.put("relativeId", otherUserId);

            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), parameters, getSingleChatListener , "gtsngcht");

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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);

            try {
                // The chat screen opens only when the response has success set to true and a
                // chatId; any other response closes the loader and shows nothing.
                if(data != null){

                    if (data.has("success")) {
                        boolean success = data.getBoolean("success");
                        if(success){
                            if(data.has("chatId")){
                                String chatId = data.getString("chatId");
                                if(chatId != null){

                                    SingleChatFragment singleChat = new SingleChatFragment();
                                    singleChat.setChatId( data.getString("chatId"));
                                    pushFragments( singleChat, false, true, null);

                                }
                            }
                        }

                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(
                Map<String, ?> listOfUsersToRemove) {
            TagsActivity.showLoader(false);


        }
    };
    /**
     * Swaps the fragment shown in realtabcontent. With shouldAdd the change is pushed onto the
     * "tagActivityStack" back stack; without it the whole back stack is popped first, so back no
     * longer returns to earlier screens. Every call in this class passes shouldAdd as true.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, manager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    FetchObjectListener fetchLikesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
            try {
                // The scroll listener is detached while a page is in flight, so a second
                // onScrolledToEnd cannot fire a duplicate request for the same start offset. It is
                // reattached after a non-empty page or a failed request.
                likeList.removeOnScrollListener(infiniteScrollListener);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());

                // After a failure the listener is reattached, so scrolling can request the same
                // page again.
                likeList.addOnScrollListener(infiniteScrollListener);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);

            try {
                if (data != null) {
                    if (data.has("likes")) {

                        // IDENTITY naming makes Gson match JSON keys to User field names exactly.
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                        // Expects a response shaped as likes.details; a missing key throws a
                        // JSONException, which is caught below, so no rows are added and the
                        // scroll listener stays detached.
                        JSONObject likes = data.getJSONObject("likes");


                        JSONArray details = likes.getJSONArray("details");
                        if (details.length() > 0) {
                            for (int i = 0; i < details.length(); i++) {
                                // This local user shadows the field of the same name, which holds
                                // the signed-in user.
                                User user = gson.fromJson(details.getJSONObject(i).toString(), User.class);
                                if (user != null) {
                                    users.add(user);
                                }

                            }
                            // move to the next page and re-enable paging
                            start+=limit;
                            try {
                                likeList.addOnScrollListener(infiniteScrollListener);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }else{

                            // An empty page means nothing more to load, so paging stays off for
                            // the rest of this fragment's life.
                            try {
                                likeList.removeOnScrollListener(infiniteScrollListener);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The whole list is handed back to the adapter each time and fully
                        // redrawn; the empty-state text shows only if no rows have been loaded at
                        // all.
                        if(users.size() > 0){

                            likeListAdapter.setuserList(users);
                            likeListAdapter.notifyDataSetChanged();
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);

                        }


                    } else {
                        // A response without "likes" also ends paging, while a null response
                        // leaves the listener detached from onFetchStart and changes nothing else.
                        try {
                            likeList.removeOnScrollListener(infiniteScrollListener);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(
                Map<String, ?> listOfUsersToRemove) {
            TagsActivity.showLoader(false);

        }
    };


    /**
     * Requests one page of likers for the channel set through setTheaterDetails, from offset start
     * with page size limit; the response goes to fetchLikesListener.
     */
    private void fetchFeedLikes() {

        try {
            JSONObject parameters = new JSONObject();
            parameters.put("userId", GlobalDataService.getInstance().getEncUserId());
            // If setTheaterDetails was not called, channelId and theaterType are null, and
            // JSONObject.put with a null value leaves those keys out of the request.
            parameters.put("channelId", channelId);

            parameters.put("deviceType", "android");
            parameters.put("deviceId", GlobalDataService.getInstance().deviceId);
            parameters.put("theaterType",theaterType);
            parameters.put("type","like");
            parameters.put("start", start);
            parameters.put("limit", limit);



            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), parameters, fetchLikesListener, "LYKTheater/getUserList","fvrtlst");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Must be called before the fragment first resumes, because onResume sends the first request
     * with these values.
     */
    public void setTheaterDetails(String channelId, String theaterType) {
        try {
            this.channelId = channelId;
            this.theaterType = theaterType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
