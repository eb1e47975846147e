/*
 * Shows the current user's group chats as a paged list that loads more as the user scrolls.
 * onResume resets the shared chatList, offset, adapter and scroll listener, then requests the
 * first page through getChatsList. fetchChatListener parses each response and appends only "group"
 * entries to chatList, advancing chatOffSet by one per chat added. It then sorts the list and
 * either shows the empty state or re-arms the scroll listener. The scroll listener is detached
 * while a request is in flight, so end-of-list events cannot start overlapping page loads. Click
 * handlers and showGroupChat open other screens through pushFragments.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.mm.parentconcern.adapter.MyGroupChatsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.skyfishjy.library.RippleBackground;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGroupChatFragment extends TagsBaseFragment {
    private RecyclerView myGroupChats;
    private RippleBackground noDataFound;
    /**
     * Counts only the group chats appended so far and is sent as "offSet", so skipped non-group
     * entries never advance it.
     */
    private int chatOffSet = 0;
    /**
     * Used only to derive the scroll threshold; the request body itself carries no limit.
     */
    private int limit = 15;
    private MyGroupChatsAdapter myGroupChatsAdapter;
    private InfiniteScrollListener infiniteScrollListener;
    private LinearLayoutManager linearLayoutManager;
    private RelativeLayout addConnection;
    private LinearLayout addGroup;
    private RelativeLayout addGroupBox;
    /**
     * The adapter is built over this same list instance, and onResume replaces both together so
     * appended chats reach the adapter being shown.
     */
    private ArrayList<Object> chatList;
    private MyGroupChatFragment myGroupChatFragment;
    private User currentUser;
    private String currentUserId;
    View mView;

    public MyGroupChatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_group_chat, container, false);
        TagsActivity.showHideBar(true);
        myGroupChats = (RecyclerView) mView.findViewById(R.id.myGroupChats);
        noDataFound = (RippleBackground) mView.findViewById(R.id.noDataFound);
        addConnection = (RelativeLayout) mView.findViewById(R.id.addConnection);
        addGroup = (LinearLayout) mView.findViewById(R.id.addGroup);
        addGroupBox = (RelativeLayout) mView.findViewById(R.id.addGroupBox);
        addConnection.setOnClickListener(makeConnections);
        addGroup.setOnClickListener(addGroupClick);
        // Must exist before createInfiniteScrollListener runs, because each listener is built with
        // this layout manager.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        myGroupChatFragment = this;
        // Not attached here; onResume detaches and replaces it before the first load.
        infiniteScrollListener = createInfiniteScrollListener();
        chatList = new ArrayList<>();
        currentUser =   GlobalDataService.getInstance().getCurrentUser();
        // Requires GlobalDataService to already hold a current user, otherwise this throws while
        // the view is being created.
        currentUserId = currentUser.getUserId();
        myGroupChats.setHasFixedSize(true);
        TagsActivity.showTab(true,3);
        myGroupChats.setLayoutManager(linearLayoutManager);
        return mView;
    }

    /*
        Resets the list and loads the first page of chats
    */
    @Override
    public void onResume() {
        super.onResume();
        try {
            chatList = new ArrayList<>();
            chatOffSet = 0;
            // Detaching the old listener before creating a new one keeps a single scroll listener
            // on the RecyclerView after repeated resumes.
            myGroupChats.removeOnScrollListener(infiniteScrollListener);
            infiniteScrollListener = createInfiniteScrollListener();
            myGroupChats.addOnScrollListener(infiniteScrollListener);
            // A fresh adapter over the emptied list clears the rows from any earlier visit before
            // the first page arrives.
            myGroupChatsAdapter = new MyGroupChatsAdapter(chatList, myGroupChatFragment, currentUserId, currentUser);
            myGroupChats.setAdapter(myGroupChatsAdapter);
            TagsActivity.showLoader(true);
            getChatsList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener addGroupClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                CreateGroupFragment createGroupFragment = new CreateGroupFragment();
                // With animate true, pushFragments adds this transaction to the back stack, so
                // Back returns to this list.
                pushFragments(createGroupFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener makeConnections = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          try{
              InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
              pushFragments(inviteOptionsFragment,false,true,null);
          }catch (Exception e){
              e.printStackTrace();
          }
        }
    };

    /**
     * Initialise Infinite Scrolling
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        // With limit 15, the value passed to the listener is 12.
        return new InfiniteScrollListener(limit - 3, linearLayoutManager) {
            @Override public void onScrolledToEnd(final int firstVisibleItemPosition) {
                try {
                    TagsActivity.showLoader(true);
                    getChatsList();
                    // Runs right after the request is sent, before its response is handled, so it
                    // reflects the list as it stood at that moment.
                    refreshView(myGroupChats, myGroupChatsAdapter, firstVisibleItemPosition);
                }catch (Exception e){
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            }
        };
    }


    /*
        Method to fetch group chats
 */
    private void getChatsList() {
        try {
            // Stops further end-of-list triggers until the response is handled; the listener is
            // re-added only when a page returned chats.
            myGroupChats.removeOnScrollListener(infiniteScrollListener);
            JSONObject gtmchtsJsonObj = new JSONObject();
            gtmchtsJsonObj.put("offSet", chatOffSet);
            gtmchtsJsonObj.put("userId", GlobalDataService.getInstance().getEncUserId());
            gtmchtsJsonObj.put("type",2);
            NODEApiRequest req = new NODEApiRequest();
            req.request(getActivity(), gtmchtsJsonObj, fetchChatListener, "gtmchts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener to handle HTTP response received for group chats
     */
    FetchObjectListener fetchChatListener = new FetchObjectListener() {

        @Override
        public void onFetchComplete(JSONObject postObj) {

            try{
                TagsActivity.showLoader(false);
                // true: nothing more to load, show the empty state if the list is empty
                boolean decision = true;
                try {
                    // A null response or one lacking "success" leaves decision false, so the
                    // listener is re-armed and a later scroll retries the same offset.
                    if (postObj == null || !postObj.has("success")) {
                        decision = false;
                    } else {
                        decision = false;
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        if (postObj.getBoolean("success") && postObj.has("chats")) {
                            JSONArray chats = postObj.getJSONArray("chats");
                            boolean noChats = true;
                            if (chats != null && chats.length() > 0) {
                                for (int deviCount = 0; deviCount < chats.length(); deviCount++) {
                                    JSONObject device = chats.getJSONObject(deviCount);

                                    // Entries are kept only when their "type" equals "group",
                                    // ignoring case; other entries are skipped and do not move the
                                    // offset.
                                    if(device.has("type") && device.getString("type").equalsIgnoreCase("group")) {
                                        JSONArray deviceData = new JSONArray();
                                        ArrayList<User> userList = new ArrayList<>();
                                        // userDetails is parsed separately into User objects and
                                        // removed from the JSON before the GroupChat is built,
                                        // then attached with setUserDetails. A group without
                                        // userDetails gets an empty user list.
                                        if (device.has("userDetails")) {
                                            deviceData = device.getJSONArray("userDetails");
                                            if (deviceData != null && deviceData.length() > 0) {
                                                User[] users = gson.fromJson(deviceData.toString(), User[].class);
                                                if (users != null && users.length > 0) {
                                                    userList.addAll(Arrays.asList(users));
                                                }
                                            }
                                            device.remove("userDetails");
                                        }


                                        GroupChat chat = gson.fromJson(device.toString(), GroupChat.class);
                                        if (chat != null) {
                                            chat.setUserDetails(userList);
                                            chatList.add(chat);
                                            // For example, a page with 15 entries of which 12 are
                                            // groups adds 12 chats and moves the offset from 0 to
                                            // 12.
                                            chatOffSet++;
                                        }
                                    }
                                }
                                // Set whenever the array is non-empty, even if none of its entries
                                // were groups.
                                noChats = false;
                            }
                            decision = noChats;
                            // An empty list after this page forces decision to true, so the empty
                            // state is shown even when the page was non-empty.
                            if (chatList != null && chatList.size() > 0) {
                                try {
                                    //Sort Messages List, latest activity first
                                    Collections.sort(chatList, new Comparator<Object>() {
                                        @Override
                                        public int compare(Object s1, Object s2) {
                                            // Entries that are not GroupChat sort as activity 0.
                                            // The order is descending, so a chat with activity 200
                                            // comes before one with 100.
                                            long first = s1 instanceof GroupChat ? ((GroupChat) s1).getLastActivity() : 0L;
                                            long second = s2 instanceof GroupChat ? ((GroupChat) s2).getLastActivity() : 0L;
                                            return first == second ? 0 : first < second ? 1 : -1;
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // In finally, so the adapter refreshes with the appended chats
                                    // even if sorting throws.
                                    myGroupChatsAdapter.notifyDataSetChanged();
                                }
                            } else {
                                decision = true;
                            }
                        } else {
                            // A response with success false or no "chats" ends paging.
                            decision = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    TagsActivity.showLoader(false);
                    // When decision is true and chats are already listed, nothing changes here, so
                    // the listener stays detached and no more pages load.
                    if (decision) {
                        if (chatList != null && chatList.size() == 0) {
                            myGroupChats.removeOnScrollListener(infiniteScrollListener);
                            noDataFound.setVisibility(View.VISIBLE);
                            noDataFound.startRippleAnimation();
                        }
                    }else{
                        noDataFound.setVisibility(View.GONE);
                        myGroupChats.removeOnScrollListener(infiniteScrollListener);
                        // A new listener instance replaces the old one, as in onResume, rather
                        // than re-adding it.
                        infiniteScrollListener = createInfiniteScrollListener();
                        myGroupChats.addOnScrollListener(infiniteScrollListener);

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            // Hides the loader after each network exchange, whether the response was parsed or
            // not.
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchStart() {
            try {
                // Detaching again at fetch start covers requests started by paths other than
                // getChatsList.
                myGroupChats.removeOnScrollListener(infiniteScrollListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            TagsActivity.showLoader(false);
            // On failure the listener is not re-attached here, so scrolling alone will not retry.
            RequestQueueService.showAlert(errorMsg, getActivity());
        }

    };

    /**
     * Opens the selected group chat by its id; a null chat is ignored.
     */
    public void showGroupChat(GroupChat myNetwork) {
        if(myNetwork != null){
            try{
                GroupChatFragment groupChatFragment= new GroupChatFragment();
                groupChatFragment.setChatId(myNetwork.get_id());
                pushFragments(groupChatFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Method to redirect new fragment in the activity
     */
    public void pushFragments(TagsBaseFragment fragment, boolean clearStack, boolean animate, String tag) {
        try{
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // Replaces whatever is in the shared tab content container; tag may be null.
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (animate) {
                // Adds the transaction to the back stack named "tagActivityStack" so Back restores
                // the previous fragment.
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // Without animation, the whole back stack is popped before committing, so the new
                // fragment becomes the root of the stack.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
