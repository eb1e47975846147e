/*
 * Builds a list to pick a destination for forwarding one message, then opens that conversation
 * with the message attached. It first pages through the user's existing chats from the Node API.
 * Once a page of chats comes back empty, it pages through relatives from the PHP API. The setters
 * store the message parts before a destination is chosen, and onCreateView starts the first chat
 * fetch only when nothing is loaded yet and a current user is known. Paging runs through the
 * listener held in infiniteScrollListener: each fetch removes it when it starts, and it is
 * recreated after a response that may have more. The isChat flag of createInfiniteScrollListener
 * decides whether the next scroll end calls getMyChats or getMyFriends, while offSet and
 * friendStart are the cursors for the two sources and chatArrayList mixes SingleChat, GroupChat
 * and User items.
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
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.mm.parentconcern.adapter.MyChatListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.GroupMessage;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.SingleMessage;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardChatFragment extends TagsBaseFragment {
    private View mView;
    private EditText search;
    private RecyclerView chatList;
    private TextView noDataFound;
    private LinearLayoutManager linearLayoutManager;
    private User currentUser;
    private String currentUserId;
    /**
     * Shared by both sources and handed to the adapter; chats are appended first, then relatives,
     * so the list order follows the order of the fetches.
     */
    private ArrayList<Object> chatArrayList;
    private MyChatListAdapter myChatListAdapter;
    private InfiniteScrollListener infiniteScrollListener;
    private ProgressBar progressBar;
    /**
     * Self reference assigned in onCreateView and passed to the adapter when it is created.
     */
    private ForwardChatFragment forwardChatFragment;
    /**
     * Parts of the message being forwarded. They are copied into the message built by
     * forwardToSingleChat or forwardToGroupChat, so they must be set before either runs; lat and
     * lng are boxed and may stay null.
     */
    private String msgText;
    private String placeName;
    private String imageUrl;
    private String videoUrl;
    private Double lat;
    private Double lng;
    /**
     * Number of chat entries consumed from the chat API, sent as offSet. It advances for every
     * parsed solo or group chat, including solo chats that are dropped for not having exactly two
     * users.
     */
    private int offSet = 0;
    /**
     * Page size for both APIs and the base for scroll thresholds, e.g. 25 - 1 = 24 or 25 - 5 = 20.
     */
    private int limit = 25;
    /**
     * Number of non-null relatives received so far, sent as start. It advances even for relatives
     * that are filtered out of the list.
     */
    private int friendStart = 0;
    /**
     * Last isChat value given to createInfiniteScrollListener. onCreateView reuses it when the
     * view is recreated with items already loaded, so paging resumes on the same source.
     */
    private boolean pagingChats = true;


    /**
     * The message setters only store values; nothing reads them until a destination chat is
     * opened.
     */
    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    /**
     * Views are looked up again on each call, but the list and adapter are fields, so on a view
     * re-creation they are reattached instead of loaded again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_forward_chat, container, false);
        search = mView.findViewById(R.id.search);
        chatList = mView.findViewById(R.id.chatList);
        noDataFound = mView.findViewById(R.id.noDataFound);
        search.addTextChangedListener(searchChat);
        progressBar = mView.findViewById(R.id.progressBar);
        forwardChatFragment = this;
        chatList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        chatList.setLayoutManager(linearLayoutManager);

        currentUser = GlobalDataService.getInstance().getCurrentUser();

        if (chatArrayList == null) {
            chatArrayList = new ArrayList<>();
        }

        // Reattach path: when items are already loaded, paging resumes with a threshold of limit -
        // 1 on whichever source pagingChats last recorded.
        if (myChatListAdapter != null && chatList != null) {
            chatList.setAdapter(myChatListAdapter);
            if (chatArrayList.size() > 0) {
                infiniteScrollListener = createInfiniteScrollListener(limit - 1, pagingChats);
                chatList.addOnScrollListener(infiniteScrollListener);
            }
        }

        // First-load path, taken only with a current user and an empty list. currentUserId is
        // assigned only here, and fetchFamilyListener later compares relatives against it.
        if (currentUser != null && chatArrayList.size() == 0) {
            chatArrayList = new ArrayList<>();
            currentUserId = currentUser.getUserId();
            myChatListAdapter = new MyChatListAdapter(forwardChatFragment, chatArrayList, currentUserId, currentUser.getFirstName());
            // Starts in chat mode with a threshold of 20 (limit 25 - 5).
            infiniteScrollListener = createInfiniteScrollListener(limit - 5, true);
            chatList.addOnScrollListener(infiniteScrollListener);
            chatList.setAdapter(myChatListAdapter);
            getMyChats();
        }

        Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        return mView;
    }

    /**
     * Requests the next page of relatives, up to limit entries from friendStart; the response goes
     * to fetchFamilyListener. An exception while building the request is only printed.
     */
    private void getMyFriends() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject requestParameter = new JSONObject();
            requestParameter.put("userId", GlobalDataService.getInstance().getEncUserId());
            requestParameter.put("token", GlobalDataService.getInstance().getAuthToken());
            requestParameter.put("start", friendStart);
            requestParameter.put("limit", limit);
            phpApiRequest.request(getActivity(), requestParameter, fetchFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a page of relatives: it appends each relative that has no one-to-one chat in the
     * list yet, then sets up paging again in relatives mode.
     */
    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(false);
            try {
                // Detaches paging so scrolling during the request cannot start a second fetch.
                chatList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                final Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
                        .create();
                // A response without a relatives key adds nothing, but the finally block still
                // runs.
                if (null != data && data.has("relatives")) {
                    JSONArray friendsArray = data.getJSONArray("relatives");
                    // An empty page ends relatives paging: the listener stays removed. The finally
                    // block still refreshes the adapter even though the method returns here.
                    if (friendsArray == null || friendsArray.length() <= 0) {
                        try {
                            chatList.removeOnScrollListener(infiniteScrollListener);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    ArrayList<User> friendList = new ArrayList<>();
                    // IDENTITY naming maps JSON keys straight onto User field names.
                    final User[] users = gson.fromJson(friendsArray.toString(), User[].class);

                    if(users != null)
                        friendList.addAll(Arrays.asList(users));

                    if (users == null || users.length <= 0) {
                        try {
                            chatList.removeOnScrollListener(infiniteScrollListener);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    // size counts every entry in the page, null and filtered ones included, and
                    // sets the next threshold below.
                    int size = users.length;
                    for (User friend : users) {
                        if (friend != null) {
                            // friendStart moves for each non-null entry before filtering, so the
                            // next request starts after this whole page.
                            friendStart++;
                            String userId = friend.getUserId();
                            // The current user is never added; the id comparison ignores case.
                            if (!currentUserId.equalsIgnoreCase(userId)) {
                                // Skip relatives who already have a one-to-one chat in the list
                                boolean isDuplicate = false;
                                for (Object chat : chatArrayList) {
                                    if (chat instanceof SingleChat) {
                                        SingleChat singleChat = (SingleChat) chat;
                                        ArrayList<User> userDetails = singleChat.getUserDetails();
                                        // Only chats whose details hold exactly two users are
                                        // checked. For example, a relative whose id matches either
                                        // participant of such a SingleChat is skipped.
                                        if (userDetails != null && userDetails.size() == 2) {
                                            User singleChatUser1 = userDetails.get(0);
                                            User singleChatUser2 = userDetails.get(1);
                                            String id1 = singleChatUser1.getUserId();
                                            String id2 = singleChatUser2.getUserId();

                                            if (userId.equalsIgnoreCase(id1) || userId.equalsIgnoreCase(id2)) {
                                                isDuplicate = true;
                                            }
                                        }
                                    }
                                }

                                if (!isDuplicate) {
                                    chatArrayList.add(friend);
                                }
                            }
                        }
                    }

                    myChatListAdapter.setChatList(chatArrayList);
                    myChatListAdapter.notifyDataSetChanged();

                    // Sets up paging again in relatives mode with a threshold of size - 1, clamped
                    // to at least 1; a page of 25 relatives gives 24.
                    if (size > 0) {
                        try {
                            infiniteScrollListener = createInfiniteScrollListener(size - 1, false);
                            chatList.addOnScrollListener(infiniteScrollListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on every path, including the early returns above, so a non-empty list is
                // always pushed to an existing adapter.
                if (myChatListAdapter != null) {
                    if (chatArrayList != null && chatArrayList.size() > 0) {
                        myChatListAdapter.setChatList(chatArrayList);
                        noDataFound.setVisibility(View.GONE);
                        myChatListAdapter.notifyDataSetChanged();
                    } else {
                        noDataFound.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Shows the error and leaves paging detached, so scrolling fetches nothing more until a
        // new listener is created.
        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
            try {
                chatList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respMap) {

        }
    };

    /**
     * Filters the adapter on each keystroke.
     */
    TextWatcher searchChat = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (myChatListAdapter != null) {
                // Lowercasing with Locale.ENGLISH keeps the query independent of the device
                // language.
                myChatListAdapter.filter(s.toString().toLowerCase(Locale.ENGLISH));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Asks the Node API for the one-to-one chat between the current user and relativeId, sending
     * both ids in encrypted form through GlobalDataService. getSingleChatListener opens the chat
     * once a chatId comes back.
     */
    public void forwardToUser(final String relativeId) {
        try {
            JSONObject sendObject = new JSONObject();
            sendObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            sendObject.put("relativeId", GlobalDataService.getInstance().encUserId(relativeId));
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), sendObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loader while the chat lookup runs and hides it on each outcome.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    // Navigation happens only when success is true and a chatId is present; any
                    // other response just closes the loader.
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("chatId")) {
                            String chatId = data.getString("chatId");
                            if (chatId != null) {
                                forwardToSingleChat(chatId);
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
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Opens the chat for chatId with a new SingleMessage carrying the stored message parts as its
     * forward message. The fragment joins the back stack, so Back returns to this list.
     */
    public void forwardToSingleChat(String chatId) {
        try {
            SingleChatFragment singleChatFragment = new SingleChatFragment();
            singleChatFragment.setChatId(chatId);
            SingleMessage forwardSingleMessage = new SingleMessage();
            forwardSingleMessage.setMsgText(msgText);
            forwardSingleMessage.setPlaceName(placeName);
            forwardSingleMessage.setImageUrl(imageUrl);
            forwardSingleMessage.setVideoUrl(videoUrl);
            forwardSingleMessage.setLat(lat);
            forwardSingleMessage.setLng(lng);
            singleChatFragment.setForwardMessage(forwardSingleMessage);
            pushFragments(singleChatFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as forwardToSingleChat, but builds a GroupMessage for a GroupChatFragment.
     */
    public void forwardToGroupChat(String chatId) {
        try {
            GroupChatFragment groupChatFragment = new GroupChatFragment();
            groupChatFragment.setChatId(chatId);
            GroupMessage forwardGroupMessage = new GroupMessage();
            forwardGroupMessage.setMsgText(msgText);
            forwardGroupMessage.setPlaceName(placeName);
            forwardGroupMessage.setImageUrl(imageUrl);
            forwardGroupMessage.setVideoUrl(videoUrl);
            forwardGroupMessage.setLat(lat);
            forwardGroupMessage.setLng(lng);
            groupChatFragment.setForwardMessage(forwardGroupMessage);
            pushFragments(groupChatFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent with tagsBaseFragment. With shouldAdd the
     * transaction joins the back stack under tagActivityStack. Without it, the whole back stack is
     * popped first (null name with POP_BACK_STACK_INCLUSIVE), so the new fragment becomes the
     * root.
     */
    public void pushFragments(TagsBaseFragment tagsBaseFragment, boolean shouldAnimate, boolean
            shouldAdd, String tag) {
        FragmentManager fragManager = getFragmentManager();
        FragmentTransaction ft = fragManager.beginTransaction();
        ft.replace(R.id.realtabcontent, tagsBaseFragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fragManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * Clamps threshold to at least 1 (a one-item page gives size - 1 = 0, raised to 1) and passes
     * it to the library as the trigger distance. It also records in pagingChats which source this
     * listener pages.
     */
    private InfiniteScrollListener createInfiniteScrollListener(int threshold, final boolean isChat) {
        if (threshold < 1) {
            threshold = 1;
        }
        pagingChats = isChat;
        return new InfiniteScrollListener(threshold, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    // simulateLoading only shows the progress bar for a fixed time; the fetch
                    // below runs on its own, without waiting for it.
                    simulateLoading();

                    if (isChat) {
                        getMyChats();
                    } else {
                        getMyFriends();
                    }

                    // when new data is loaded, refresh the view
                    refreshView(chatList, myChatListAdapter, firstVisibleItemPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shows progressBar, sleeps two seconds on a background thread, then hides the bar on the main
     * thread. It is timed and not tied to any request.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Get My Chats API
     */
    private void getMyChats() {
        // Requests up to limit chats starting at offSet; the response goes to fetchChatListener.
        try {
            JSONObject sendObject = new JSONObject();
            sendObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            sendObject.put("offSet", offSet);
            sendObject.put("limit", limit);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), sendObject, fetchChatListener, "gtchtsonl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a page of chats: it turns each entry into a SingleChat or GroupChat, appends it to
     * chatArrayList and advances offSet. It then decides whether paging stays on chats or switches
     * to relatives.
     */
    FetchObjectListener fetchChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                chatList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // isNoMoreData is set only when the chats array is present but empty. size holds the page
        // length and stays 0 when success is false or chats is missing.
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            boolean isNoMoreData = false;
            int size = 0;
            try {
                if (data != null && data.has("success")) {

                    final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                            .create();
                    if (data.getBoolean("success") && data.has("chats")) {
                        JSONArray chatsArray = data.getJSONArray("chats");
                        if (chatsArray == null || chatsArray.length() <= 0) {
                            isNoMoreData = true;
                        } else {
                            size = chatsArray.length();
                            for (int i = 0; i < chatsArray.length(); i++) {

                                JSONObject chatObject = chatsArray.getJSONObject(i);
                                if (chatObject.has("type")) {
                                    String type = chatObject.getString("type");
                                    // Entries that lack a type, or whose type is neither solo nor
                                    // group, are skipped and do not advance offSet.
                                    if (type.equalsIgnoreCase("solo")) {
                                        JSONArray userDetails = new JSONArray();
                                        ArrayList<User> sortedUsers = new ArrayList<>();
                                        if (chatObject.has("userDetails")) {
                                            // userDetails is parsed into User objects on its own
                                            // and then removed from the JSON. The chat model is
                                            // read without it and gets the list through
                                            // setUserDetails.
                                            userDetails = chatObject.getJSONArray("userDetails");

                                            if(userDetails != null && userDetails.length() > 0){
                                                final User[] users = gson.fromJson(userDetails.toString(), User[].class);
                                                if(users != null && users.length > 0){
                                                    sortedUsers.addAll(Arrays.asList(users));
                                                }
                                            }
                                            chatObject.remove("userDetails");
                                        }

                                        SingleChat singleChat = null;
                                        singleChat = gson.fromJson(chatObject.toString(), SingleChat.class);

                                        if (singleChat != null) {

                                            // A solo chat is listed only with exactly two
                                            // participants, but offSet still advances, so it is
                                            // not fetched again. For example, three solo chats
                                            // where one has a single user add two items and move
                                            // offSet by three.
                                            if (sortedUsers.size() == 2) {
                                                singleChat.setUserDetails(sortedUsers);
                                                chatArrayList.add(singleChat);
                                            }
                                            offSet = offSet + 1;
                                        }
                                    } else if (type.equalsIgnoreCase("group")) {
                                        JSONArray userDetails = new JSONArray();
                                        ArrayList<User> sortedUsers = new ArrayList<>();
                                        if (chatObject.has("userDetails")) {
                                            userDetails = chatObject.getJSONArray("userDetails");

                                            if(userDetails != null && userDetails.length() > 0){
                                                final User[] users = gson.fromJson(userDetails.toString(), User[].class);
                                                if(users != null && users.length > 0){
                                                    sortedUsers.addAll(Arrays.asList(users));
                                                }
                                            }
                                            chatObject.remove("userDetails");
                                        }

                                        GroupChat groupChat = null;
                                        groupChat = gson.fromJson(chatObject.toString(), GroupChat.class);

                                        // Group chats are listed with any number of participants,
                                        // including none.
                                        if (groupChat != null) {
                                                groupChat.setUserDetails(sortedUsers);
                                                chatArrayList.add(groupChat);
                                            offSet = offSet + 1;
                                        }
                                    }
                                }

                            }
                        }

                        if (chatArrayList != null && chatArrayList.size() > 0) {
                            noDataFound.setVisibility(View.GONE);
                        } else {
                            noDataFound.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even after a parse error, so the adapter is refreshed and paging is set up
                // again whenever an adapter exists.
                if (myChatListAdapter != null) {
                    if (chatArrayList != null && chatArrayList.size() > 0) {
                        myChatListAdapter.setChatList(chatArrayList);
                        noDataFound.setVisibility(View.GONE);
                        myChatListAdapter.notifyDataSetChanged();
                    } else {
                        noDataFound.setVisibility(View.GONE);
                    }

                    // A non-empty page keeps chat paging with a threshold of size - 1. A response
                    // without a usable chats array switches to relatives with threshold 24 but
                    // fetches nothing yet. An empty chats array switches to relatives and fetches
                    // their first page at once.
                    if(!isNoMoreData) {
                        if (size > 0) {
                            infiniteScrollListener = createInfiniteScrollListener(size - 1, true);
                            chatList.addOnScrollListener(infiniteScrollListener);
                        } else {
                            infiniteScrollListener = createInfiniteScrollListener(limit - 1, false);
                            chatList.addOnScrollListener(infiniteScrollListener);
                        }
                    } else {
                        // No more chats: continue paging through relatives
                        infiniteScrollListener = createInfiniteScrollListener(limit - 1, false);
                        chatList.addOnScrollListener(infiniteScrollListener);
                        getMyFriends();
                    }
                }
            }
        }

        // Shows the error and detaches paging, so scrolling stops fetching after a failed chats
        // request.
        @Override
        public void onFetchFailure(String errMsg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errMsg, getActivity());
                chatList.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respMap) {
            TagsActivity.showLoader(false);
        }
    };
}
