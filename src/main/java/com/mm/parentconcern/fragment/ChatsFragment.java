/*
 * Shows the signed-in user's chats and, once chat pages run out, their relatives in one
 * RecyclerView. The list behind it, chatList, mixes SingleChat, GroupChat and User objects.
 * onResume resets all paging state and shows the chats cached in GlobalDataService when present,
 * then pages through the chat endpoint. fetchChatListener hands over to the relatives endpoint and
 * fetchFamilyListener when a chat page has no chats or reports failure, and the scroll listener
 * loads whichever side isChat selects. A socket "login" event fills userOnlineList, which marks
 * rows online both while they are parsed and after they are shown. The fragment also opens chat,
 * post, search, call log and invite screens by replacing the tab content container, and deletes a
 * chat after a confirmation dialog.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.ChatsAdapter;
import com.mm.parentconcern.adapter.ChatsHost;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passed to ChatsAdapter as its first argument in onResume; ChatsHost is implemented through
 * getUserOnlineList.
 */
public class ChatsFragment extends TagsBaseFragment implements ChatsHost {

    private View mView;
    private RecyclerView chatsRecyclerView;
    private Long diff = 0L;
    private LinearLayoutManager linearLayoutManager;
    private FloatingActionButton startChat;
    private RelativeLayout noDataFound,addConnection;
    private String currentUserId;
    private User currentUser;
    private ChatsFragment chatsFragment;
    /**
     * Offset sent as offSet to the chat endpoint. It grows by limit after each non-empty page, not
     * by the number of chats received, so a page of 3 chats with limit 10 still moves it from 5 to
     * 15.
     */
    private int chatOffSet = 0;
    /**
     * Page size for both endpoints. onResume sets it to 5 for a small first page, and the first
     * non-empty chat page, cached or live, raises it to 10 for every later chat and relatives
     * page.
     */
    private int limit = 10;
    /**
     * Start index for the relatives endpoint, advanced by limit after each non-empty relatives
     * page and zeroed in onResume.
     */
    private int friendStart = 0;
    private InfiniteScrollListener infiniteScrollListener;
    /**
     * Rows shown by ChatsAdapter: SingleChat and GroupChat objects from chat pages, then User
     * objects for relatives without a two-member chat. onResume replaces it with a new list and a
     * new adapter, so every callback that runs later writes into the list being shown at that
     * time.
     */
    private ArrayList<Object> chatList ;
    private ChatsAdapter chatsAdapter;
    private Menu topMenu;
    private int groupChatVisibilityCount = 0;
    /**
     * Chooses what the scroll listener loads next: chat pages while true, relatives once a chat
     * page comes back empty or failed. Only onResume and a successful chat page set it back to
     * true.
     */
    private boolean isChat = true;
    private int connectionRequestCount = 0;
    /**
     * chatList index waiting for a delete answer, or -1 when none is pending. Only one deletion is
     * tracked, so a second removeChat before the first answer arrives overwrites it.
     */
    private int delPosition = -1;
    /**
     * Shared socket taken from GlobalDataService on each resume; this fragment only adds and
     * removes its own handler on it.
     */
    private Socket mSocket;
    private LinearLayout tabPostBtn,tabCalllogBtn;

    /**
     * Ids reported online by the socket. It is created empty in onCreateView and grown only by
     * onLoggedInUsers, which never adds an id twice.
     */
    public ArrayList<String> userOnlineList;

    @Override
    public ArrayList<String> getUserOnlineList() {
        return userOnlineList;
    }

    /**
     * Handles the socket "login" event. It merges the id array in args[0] into userOnlineList,
     * then flags as online every SingleChat row that has another member in that list and redraws
     * that row. It only ever sets flags to true; nothing here marks a user offline.
     */
    private Emitter.Listener onLoggedInUsers  = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                // The socket calls this on its own thread. userOnlineList, chatList and the
                // adapter are also used by the page loads on the main thread, so the work is
                // posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A first argument that is not a JSONArray throws ClassCastException,
                            // which the inner catch prints. An empty array still runs the row pass
                            // below against ids gathered earlier.
                            JSONArray userIdList = (JSONArray) args[0];
                            if(userIdList != null && userIdList.length() > 0){
                                for(int i=0;i<userIdList.length();i++){
                                    String uId = userIdList.getString(i);
                                    // contains keeps the list free of duplicates. For example,
                                    // receiving [a, b] and then [b, c] leaves [a, b, c].
                                    if(! userOnlineList.contains(uId)){
                                        userOnlineList.add(uId);
                                    }
                                }
                            }

                            if(chatList != null && chatList.size() > 0){
                                // Rows are walked by index so that i can be passed to
                                // notifyItemChanged as the row's position; GroupChat and User rows
                                // are skipped.
                                for(int i=0;i<chatList.size();i++){
                                    Object object = chatList.get(i);
                                    if(object instanceof SingleChat){
                                        SingleChat singleChat = (SingleChat) object;
                                        ArrayList<User> userDetails = singleChat.getUserDetails();

                                        if(userDetails != null && userDetails.size() > 0){
                                            for(int j=0;j<userDetails.size();j++){
                                                User singleUser  = userDetails.get(j);
                                                String userId = singleUser.getUserId();
                                                if(userId != null){
                                                    // The current user is skipped, as in the
                                                    // parsing code, since they take part in every
                                                    // chat. The row's dot follows the chat's flag.
                                                    if(!Objects.equals(userId, currentUserId) && userOnlineList.contains(userId)){
                                                        singleUser.setOnline(true);
                                                        singleChat.setOnline(true);
                                                        // Can run several times for one row when several
                                                        // members are online. Each call only asks the
                                                        // adapter to redraw that row again.
                                                        chatsAdapter.notifyItemChanged(i);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                // A detached fragment has no activity, so getActivity() returns null here and the
                // update is dropped with the printed exception.
                e.printStackTrace();
            }
        }
    };




    /**
     * Binds the views and click handlers and starts userOnlineList empty. The scroll listener
     * built here is not attached; onResume builds and attaches a new one, and loading also starts
     * there.
     */
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        mView = inflater.inflate(R.layout.fragment_chats,container,false );
        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        chatsRecyclerView = (RecyclerView) mView.findViewById(R.id.chatsRecyclerView);
        startChat = (FloatingActionButton) mView.findViewById(R.id.startChat);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        startChat.setOnClickListener(startChatListener);
        // currentUser must already be set in GlobalDataService; this line is outside any try
        // block.
        currentUserId = currentUser.getUserId();
        noDataFound = (RelativeLayout) mView.findViewById(R.id.noDataFound);
        addConnection = (RelativeLayout) mView.findViewById(R.id.addConnection);
        tabPostBtn = (LinearLayout) mView.findViewById(R.id.tabPostBtn);
        tabCalllogBtn = (LinearLayout) mView.findViewById(R.id.tabCalllogBtn);
        chatsFragment = this;
        userOnlineList = new ArrayList<>();
        TagsActivity.showTab(true,3);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Lets RecyclerView skip re-measuring itself when the adapter's items change.
        chatsRecyclerView.setHasFixedSize(true);
        chatsRecyclerView.setLayoutManager(linearLayoutManager);
        addConnection.setOnClickListener(makeConnections);
        noDataFound.setOnClickListener(makeConnections);
        tabCalllogBtn.setOnClickListener(tabCalllogBtnClickListener);
        tabPostBtn.setOnClickListener(tabPostBtnClickListener);
        infiniteScrollListener = createInfiniteScrollListener();
        return mView;
    }


    /**
     * Sends the "ClickMyCalls" analytics event, then opens the call log screen on the back stack.
     */
    View.OnClickListener tabCalllogBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                GlobalDataService.getInstance().hitApxorAnalytics("ClickMyCalls",new JSONObject());
                CallLogsFragment callLogsFragment = new CallLogsFragment();
                pushFragments(callLogsFragment, false,true,null);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    View.OnClickListener tabPostBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // Params.fromCreateBtn decides whether this tab opens post creation or the user's
                // own posts. Only the own-posts branch sends an analytics event.
                if(Params.fromCreateBtn){
                    CreateNewPostFragment createNewPostFragment = new CreateNewPostFragment();
                    pushFragments(createNewPostFragment, false,true,null);
                }else {
                    GlobalDataService.getInstance().hitApxorAnalytics("ClickMyPosts",new JSONObject());
                    MyPostsFragment myPostsFragment = new MyPostsFragment();
                    pushFragments(myPostsFragment, false,true,null);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };



    /**
     * Attached to both addConnection and noDataFound, so tapping the empty state also opens the
     * invite options.
     */
    View.OnClickListener makeConnections = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false,true,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try{
            // Clearing first keeps items from an earlier inflation, or from another screen's menu,
            // from staying next to menu_main's items.
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            // Kept so that onStop can clear the same menu; it stays null until this method has
            // run.
            topMenu = menu;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try{
            // Only the search item is handled here. Every item, handled or not, is still passed to
            // the superclass, and its result is returned.
            if (item.getItemId() == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch",new JSONObject());
                SearchNewFragment searchNewFragment = new SearchNewFragment();
                searchNewFragment.setScreenName("ct");
                // Uses fragmentPush, which never pops the back stack and does not catch its own
                // exceptions; the try block here catches them instead.
                fragmentPush(searchNewFragment, false, true, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // disConnectSocket also runs from onStop and onDestroyView. Calling it again is harmless,
        // because removing a handler that is no longer registered changes nothing.
        disConnectSocket();
    }

    @Override
    public void onStop() {
        super.onStop();
        disConnectSocket();
        // topMenu is null until onCreateOptionsMenu has run, hence the check.
        if(topMenu != null){
            topMenu.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disConnectSocket();
    }

    /**
     * Only unregisters onLoggedInUsers from the "login" event. The shared socket itself stays
     * connected, and setUpSocket registers the handler again on the next onResume.
     */
    private void disConnectSocket() {
        try{
            if(mSocket != null){
                mSocket.off("login", onLoggedInUsers);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The handler is registered before the request is emitted, so an answer that arrives on
     * "login" afterwards reaches onLoggedInUsers. With no socket available, online flags come only
     * from ids already in userOnlineList.
     */
    private void setUpSocket() {
        try{
            mSocket = GlobalDataService.getInstance().getSocket();
            if(mSocket != null){
                mSocket.on("login", onLoggedInUsers);
                requestOnlineUsers();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Emits {"userId": currentUserId} on "login" only while the socket is connected and the id is
     * known. Otherwise nothing is sent, and nothing here retries.
     */
    public void requestOnlineUsers(){
        try{
            if(mSocket != null){
                if(mSocket.connected() && currentUserId != null){
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId",currentUserId);
                    mSocket.emit("login", jsonObject);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * gotoSingleChat, gotoGroupChat and createPost each open their screen on the back stack;
     * pushFragments already catches its own exceptions, so these try blocks are a second layer.
     */
    private void gotoSingleChat() {
        try{
            MySingleChatsFragment mySingleChatsFragment = new MySingleChatsFragment();
            pushFragments(mySingleChatsFragment, false,true,null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void gotoGroupChat() {
        try{

            MyGroupChatFragment myGroupChatFragment = new MyGroupChatFragment();
            pushFragments(myGroupChatFragment, false,true,null);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    private void createPost() {
        try{
            CreateNewPostFragment createNewPostFragment = new CreateNewPostFragment();
            pushFragments(createNewPostFragment, false, true, null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows a chooser dialog with single chat, group chat and post options. Each option dismisses
     * the dialog before navigating, and tapping outBox only dismisses it.
     */
    View.OnClickListener startChatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{

                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.chat_post_popup);
                LinearLayout singleChatBox = (LinearLayout) dialog.findViewById(R.id.singleChatBox);
                LinearLayout groupChatBox = (LinearLayout) dialog.findViewById(R.id.groupChatBox);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout postBox = (LinearLayout) dialog.findViewById(R.id.postBox);


                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                singleChatBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        gotoSingleChat();

                    }
                });

                groupChatBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        gotoGroupChat();
                    }
                });

                postBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        createPost();
                    }
                });


                dialog.show();
                // Lets the back key close the chooser as well as a tap on outBox.
                dialog.setCancelable(true);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };





    /**
     * The first argument is limit - 2, read when the listener is built: 3 after onResume sets
     * limit to 5, and 8 once limit is 10. A listener built earlier keeps the old value, so the
     * completion handlers build a new one after each page. When the end is reached it loads chats
     * or relatives depending on isChat.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(limit - 2, linearLayoutManager) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                try{
                    if(isChat){
                        // The loader shown here is hidden by the request's completion callbacks,
                        // or just below if starting the load throws.
                        TagsActivity.showLoader(true);
                        getChatsList();
                    }else {
                        TagsActivity.showLoader(true);
                        getMyFriends();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    TagsActivity.showLoader(false);
                }
            }
        };
    }


    /**
     * Starts each visit from a clean state. It removes the old scroll listener, registers the
     * socket handler again, empties the list, zeroes both offsets, sets limit to 5 and isChat to
     * true, and installs a new listener and adapter before anything is loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        try{
            // Assumes the host is TagsActivity. With any other host, the ClassCastException is
            // caught below and nothing loads.
            TagsActivity activity = (TagsActivity) getActivity();
            activity.getNotificationCount();
            // Set before the listener and the first request are built, so both use 5.
            limit = 5;
            JSONObject myChatsList = GlobalDataService.getInstance().getMyChatsList();
            // Taken off before a new listener is created; otherwise the old one would stay
            // attached next to the new one and could start a second load.
            chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            setUpSocket();
            chatList = new ArrayList<>();
            chatOffSet = 0;
            friendStart = 0;
            infiniteScrollListener =  createInfiniteScrollListener();
            isChat = true;
            chatsRecyclerView.addOnScrollListener(infiniteScrollListener);
            // A new adapter is needed because chatList is a new object. The adapter is handed the
            // list itself, so later additions appear after each notify call.
            chatsAdapter = new ChatsAdapter(chatsFragment, chatList,currentUserId, currentUser );
            chatsRecyclerView.setAdapter(chatsAdapter);
            TagsActivity.showLoader(true);
            diff =  System.currentTimeMillis();
            if(myChatsList != null){
                // Cached chats are shown at once, and getChatsFromCache then requests the
                // following page; without a cache, the first page is fetched directly.
                getChatsFromCache(myChatsList);
            }else {
                getChatsList();
            }
            TagsActivity.tagsActivity.getNotificationCount();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses a cached chats response the same way fetchChatListener parses a live one, sorts and
     * shows it, then requests the next page. With limit 5 from onResume, a non-empty cache moves
     * chatOffSet to 5 and limit to 10, so the request that follows asks for offset 5, limit 10.
     */
    private void getChatsFromCache(JSONObject myChatsList) {
        try{
            if(myChatsList != null && myChatsList.has("success")){
                // IDENTITY maps each JSON key to the field with exactly the same name.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if(myChatsList.getBoolean("success")){
                    if(myChatsList.has("chats")){
                        JSONArray chatArray = myChatsList.getJSONArray("chats");
                        if(chatArray != null && chatArray.length() > 0){
                            for(int i=0;i<chatArray.length();i++){
                                JSONObject chat = chatArray.getJSONObject(i);
                                if(chat.has("type")){
                                    String type = chat.getString("type");
                                    // The type is compared ignoring case, so "Solo" also matches.
                                    // Chats of any other type, or with no type at all, are skipped
                                    // without a message.
                                    if(type.equalsIgnoreCase("solo")){
                                        JSONArray userDetails = new JSONArray();
                                        ArrayList<User> userArrayList = new ArrayList<>();
                                        // userDetails is parsed on its own into User objects and
                                        // removed from the chat before Gson reads it. The chat
                                        // model is therefore built without that array and gets the
                                        // parsed list through setUserDetails instead.
                                        if(chat.has("userDetails")){
                                            userDetails = chat.getJSONArray("userDetails");
                                            if(userDetails != null && userDetails.length() > 0 ){
                                                User[] users = gson.fromJson(userDetails.toString(),User[].class);
                                                if(users != null && users.length > 0){
                                                    userArrayList.addAll(Arrays.asList(users));
                                                }
                                            }
                                            chat.remove("userDetails");
                                        }
                                        SingleChat singleChat = gson.fromJson(chat.toString(),SingleChat.class);
                                        // Puts the array back, so the JSON object passed in still
                                        // holds it after the model is built. A chat that had no
                                        // userDetails gains an empty array.
                                        chat.put("userDetails",userDetails);
                                        if(singleChat != null){
                                            // Example: with members [me, X] and X in
                                            // userOnlineList, the chat is flagged online; the
                                            // current user's own id never counts.
                                            for(User user: userArrayList){

                                                String uId = user.getUserId();
                                                if(!Objects.equals(uId, currentUserId)){
                                                    if(userOnlineList.contains(uId)){
                                                        singleChat.setOnline(true);
                                                    }
                                                }
                                            }
                                            singleChat.setUserDetails(userArrayList);
                                            chatList.add(singleChat);
                                        }
                                    }else if(type.equalsIgnoreCase("group")){
                                        JSONArray userDetails = new JSONArray();
                                        ArrayList<User> userArrayList = new ArrayList<>();
                                        if(chat.has("userDetails")){
                                            userDetails = chat.getJSONArray("userDetails");
                                            if(userDetails != null && userDetails.length() > 0 ){
                                                User[] users = gson.fromJson(userDetails.toString(),User[].class);
                                                if(users != null && users.length > 0){
                                                    userArrayList.addAll(Arrays.asList(users));
                                                }
                                            }
                                            chat.remove("userDetails");
                                        }
                                        GroupChat groupChat = gson.fromJson(chat.toString(),GroupChat.class);
                                        chat.put("userDetails",userDetails);
                                        if(groupChat != null){
                                            groupChat.setUserDetails(userArrayList);
                                            chatList.add(groupChat);
                                        }
                                    }
                                }


                            }
                            // Added once per non-empty cache, by limit rather than by the number
                            // of chats read.
                            chatOffSet  = chatOffSet + limit;

                        }

                        if(chatList != null && chatList.size() > 0){
                            try{
                                // Sorts by newest activity first: for last activities of 200 and
                                // 100, compare returns -1 and 200 comes first. Entries that are
                                // neither SingleChat nor GroupChat, such as User rows, count as 0
                                // and fall behind chats with positive times. Collections.sort is
                                // stable, so rows with equal times keep their order.
                                Collections.sort(chatList, new Comparator<Object>(){
                                    @Override
                                    public int compare(Object o1, Object o2) {
                                        Long val1 = 0L;
                                        Long val2 = 0L;
                                        if(o1 instanceof SingleChat){
                                            SingleChat singleChat_1 = (SingleChat) o1;
                                            val1 = singleChat_1.getLastActivity();
                                            groupChatVisibilityCount = groupChatVisibilityCount + 1;
                                        }else if(o1 instanceof GroupChat){
                                            GroupChat groupChat_1 = (GroupChat) o1;
                                            val1 = groupChat_1.getLastActivity();
                                        }

                                        if(o2 instanceof SingleChat){
                                            SingleChat singleChat_2 = (SingleChat) o2;
                                            val2 = singleChat_2.getLastActivity();
                                        }else if(o2 instanceof GroupChat){
                                            GroupChat groupChat_2 = (GroupChat) o2;
                                            val2 = groupChat_2.getLastActivity();
                                        }else if(o2 instanceof Post){
                                            Post post_2 = (Post) o2;
                                            val2 = post_2.getLastActivity();
                                        }

                                        // Objects.equals compares the Long values; == on boxed
                                        // Longs compares references for values outside the small
                                        // cached range.
                                        if(Objects.equals(val1, val2)){
                                            return 0;
                                        }
                                        if(val1 < val2){
                                            return  1;
                                        }
                                        return -1;

                                    }

                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                chatsAdapter.notifyDataSetChanged();
                                // Here the raise from 5 to 10 affects only the request made next;
                                // unlike fetchChatListener, this block fetches no extra page
                                // itself.
                                if(limit ==5){
                                    limit = 10;
                                }

                            }
                        }


                    }
                }
                // Once the cached chats are shown, the following page is fetched from the server.
                // A cache that reports failure or holds no chats leaves chatOffSet at 0, so this
                // fetches the first page.
                getChatsList();

            }else {
                getChatsList();
            }
        }catch (Exception e){
            try{
                e.printStackTrace();
            }catch (Exception e1){
                e1.printStackTrace();
            }
        }
    }


    /**
     * Asks the chat endpoint for limit chats starting at chatOffSet. The scroll listener is taken
     * off first so scrolling cannot start a second request for the same page. fetchChatListener
     * puts a new one back when it keeps chat paging, but a failed request leaves it off until the
     * next onResume.
     */
    private void getChatsList() {
        try{
            chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("offSet",chatOffSet);
            jsonObject.put("userId",GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type",0);
            jsonObject.put("limit",limit);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), jsonObject, fetchChatListener, "gtmchts");

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Requests a page of relatives starting at friendStart. fetchFamilyListener attaches the
     * scroll listener again only when that page is non-empty.
     */
    private void getMyFriends(){
        try{
            chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("start", friendStart);
            jsonObject.put("limit", limit);
            phpApiRequest.request(getActivity(), jsonObject, fetchFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener fetchChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            // set when this page brought no chats, so relatives are listed next
            boolean isGetFreinds = false;
            try{

                // Hidden at once; when this answer switches to relatives, the finally block shows
                // the loader again before calling getMyFriends.
                TagsActivity.showLoader(false);
                if(response != null){
                    if(response.has("success")){
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        if(response.getBoolean("success")){
                            if(response.has("chats")){
                                JSONArray chatArray = response.getJSONArray("chats");
                                // Each chat is parsed as in getChatsFromCache: members are read
                                // separately, and solo chats with an online member are flagged
                                // online.
                                if(chatArray != null && chatArray.length() > 0){
                                    for(int i=0;i<chatArray.length();i++){
                                        JSONObject chat = chatArray.getJSONObject(i);
                                        if(chat.has("type")){
                                            String type = chat.getString("type");
                                            if(type.equalsIgnoreCase("solo")){
                                                JSONArray userDetails = new JSONArray();
                                                ArrayList<User> userArrayList = new ArrayList<>();
                                                if(chat.has("userDetails")){
                                                    userDetails = chat.getJSONArray("userDetails");
                                                    if(userDetails != null && userDetails.length() > 0 ){
                                                        User[] users = gson.fromJson(userDetails.toString(),User[].class);
                                                        if(users != null && users.length > 0){
                                                            userArrayList.addAll(Arrays.asList(users));
                                                        }
                                                    }
                                                    chat.remove("userDetails");
                                                }
                                                SingleChat singleChat = gson.fromJson(chat.toString(),SingleChat.class);
                                                chat.put("userDetails",userDetails);
                                                if(singleChat != null){
                                                    for(User user: userArrayList){

                                                        String uId = user.getUserId();
                                                        if(!Objects.equals(uId, currentUserId)){
                                                            if(userOnlineList.contains(uId)){
                                                                singleChat.setOnline(true);
                                                            }
                                                        }
                                                    }
                                                    singleChat.setUserDetails(userArrayList);
                                                    chatList.add(singleChat);
                                                }
                                            }else if(type.equalsIgnoreCase("group")){
                                                JSONArray userDetails = new JSONArray();
                                                ArrayList<User> userArrayList = new ArrayList<>();
                                                if(chat.has("userDetails")){
                                                    userDetails = chat.getJSONArray("userDetails");
                                                    if(userDetails != null && userDetails.length() > 0 ){
                                                        User[] users = gson.fromJson(userDetails.toString(),User[].class);
                                                        if(users != null && users.length > 0){
                                                            userArrayList.addAll(Arrays.asList(users));
                                                        }
                                                    }
                                                    chat.remove("userDetails");
                                                }
                                                GroupChat groupChat = gson.fromJson(chat.toString(),GroupChat.class);
                                                chat.put("userDetails",userDetails);
                                                if(groupChat != null){
                                                    groupChat.setUserDetails(userArrayList);
                                                    chatList.add((GroupChat)groupChat);
                                                }
                                            }
                                        }
                                    }
                                    // Example: onResume with no cache sends offset 0 and limit 5.
                                    // Five chats move chatOffSet to 5, the block below raises
                                    // limit to 10 and at once requests offset 5, limit 10, after
                                    // which chatOffSet becomes 15.
                                    chatOffSet  = chatOffSet + limit;
                                }else {
                                    // An empty chats array ends chat paging. Rows already in
                                    // chatList are still sorted below before relatives are
                                    // requested.
                                    isGetFreinds = true;
                                }

                                if(chatList != null && chatList.size() > 0){
                                    try{
                                        Collections.sort(chatList, new Comparator<Object>(){
                                            @Override
                                            public int compare(Object o1, Object o2) {
                                                Long val1 = 0L;
                                                Long val2 = 0L;
                                                if(o1 instanceof SingleChat){
                                                    SingleChat singleChat_1 = (SingleChat) o1;
                                                    val1 = singleChat_1.getLastActivity();
                                                    groupChatVisibilityCount = groupChatVisibilityCount + 1;
                                                }else if(o1 instanceof GroupChat){
                                                    GroupChat groupChat_1 = (GroupChat) o1;
                                                    val1 = groupChat_1.getLastActivity();

                                                }

                                                if(o2 instanceof SingleChat){
                                                    SingleChat singleChat_2 = (SingleChat) o2;
                                                    val2 = singleChat_2.getLastActivity();

                                                }else if(o2 instanceof GroupChat){
                                                    GroupChat groupChat_2 = (GroupChat) o2;
                                                    val2 = groupChat_2.getLastActivity();
                                                }else if(o2 instanceof Post){
                                                    Post post_2 = (Post) o2;
                                                    val2 = post_2.getLastActivity();
                                                }

                                                if(Objects.equals(val1, val2)){
                                                    return 0;
                                                }
                                                if(val1 < val2){
                                                    return  1;
                                                }
                                                return -1;

                                            }

                                        });
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }finally {
                                        chatsAdapter.notifyDataSetChanged();
                                        // Only the first non-empty page after onResume can see
                                        // limit 5. So this follow-up request happens at most once
                                        // per visit, and not at all when the cache already raised
                                        // limit to 10.
                                        if(limit ==5){
                                            limit = 10;
                                            getChatsList();
                                        }

                                    }
                                }

                            }else {
                                // A response without a chats key also switches to relatives, as
                                // does success false just below. A null response, or one without a
                                // success key, leaves isGetFreinds false, so chat paging
                                // continues.
                                isGetFreinds = true;
                            }

                        }else {
                            isGetFreinds = true;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs after every outcome. A parsing exception leaves isGetFreinds as it was when
                // the exception was thrown, usually false, so chat paging resumes.
                if(isGetFreinds){
                    // From here on the scroll listener loads relatives; chat pages are not
                    // requested again until onResume resets isChat.
                    isChat = false;
                    chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
                    TagsActivity.showLoader(true);
                    getMyFriends();
                }else {
                    isChat = true;
                    chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
                    // Rebuilt so that its threshold reflects the current limit, which may have
                    // just risen from 5 to 10.
                    infiniteScrollListener =  createInfiniteScrollListener();
                    chatsRecyclerView.addOnScrollListener(infiniteScrollListener);
                }
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
                // The scroll listener removed before this request is not attached again, so no
                // further chat page loads until the next onResume.
                RequestQueueService.showAlert(msg, getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };


    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try{
                // FieldNamingPolicy also serves as a naming strategy, so IDENTITY maps keys to
                // same-named fields here as in the chat parsers.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                if(response != null && response.has("relatives")){
                    JSONArray relatives = response.getJSONArray("relatives");
                    if(relatives != null && relatives.length() > 0){
                        ArrayList<User> userList = new ArrayList<>();
                        User[] users = gson.fromJson(relatives.toString(), User[].class);
                        if(users != null){
                            userList.addAll(Arrays.asList(users));
                        }
                        // Each relative is checked against chatList. A relative who already shares
                        // a two-member SingleChat with the current user is left out; the rest are
                        // added as User rows, flagged online when their id is in userOnlineList.
                        if(users != null && users.length > 0){
                            for(int i=0;i<users.length;i++){
                                User user = users[i];
                                if(user != null){
                                    groupChatVisibilityCount = groupChatVisibilityCount + 1;
                                    String userId = user.getUserId();
                                    // The current user is never listed as their own relative; ids
                                    // are compared ignoring case here and in the chat check below.
                                    if(! currentUserId.equalsIgnoreCase(userId)){
                                        boolean isIn = false;
                                        Iterator<Object>  chatIterator =   chatList.iterator();
                                        while (chatIterator.hasNext()){
                                            Object singleObject = chatIterator.next();
                                            if(singleObject instanceof SingleChat){
                                                SingleChat singleChat = (SingleChat) singleObject;
                                                if(singleChat != null){
                                                    ArrayList<User> subUserDetails = singleChat.getUserDetails();
                                                    // Only chats with exactly two members count. For
                                                    // example, relative R is left out when some chat has
                                                    // members [me, R], but not when R appears only in a
                                                    // chat with three members.
                                                    if(subUserDetails != null && subUserDetails.size() == 2){
                                                        User user1 = subUserDetails.get(0);
                                                        User user2 = subUserDetails.get(1);
                                                        String userId_1 = user1.getUserId();
                                                        String userId_2 = user2.getUserId();
                                                        if(userId.equalsIgnoreCase(userId_1) || userId.equalsIgnoreCase(userId_2)){
                                                            isIn = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        if(! isIn){
                                            if(userOnlineList.contains(userId)){
                                                user.setOnline(true);
                                            }
                                            // Added after the chats without re-sorting, so
                                            // relatives stay below the chat rows in the order the
                                            // server sent them.
                                            chatList.add((User) user);

                                        }
                                    }
                                }
                            }
                            // Paging continues on relatives: a new listener reads the current
                            // limit, and friendStart advances by limit, for example from 0 to 10.
                            isChat = false;
                            chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
                            infiniteScrollListener =  createInfiniteScrollListener();
                            chatsAdapter.notifyDataSetChanged();
                            try{
                                chatsRecyclerView.addOnScrollListener(infiniteScrollListener);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            friendStart = friendStart + limit;
                        }else {
                            try{
                                chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }else {
                        try{
                            chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                // Runs after every relatives answer, including one that threw. noDataFound is
                // shown only when chatList is still empty, meaning neither chats nor relatives
                // gave a row.
                if( chatList != null &&  chatList.size() > 0){
                    noDataFound.setVisibility(View.GONE);
                    if(groupChatVisibilityCount <= 1){
                        int count = chatList.size();
                    }
                }else {
                    noDataFound.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
                // The listener is detached so that scrolling does not retry the failed relatives
                // page.
                chatsRecyclerView.removeOnScrollListener(infiniteScrollListener);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Hides the loader shown before the relatives page was asked for, whatever the answer.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };


    /**
     * Opens the group chat screen for this chat's id on the back stack; a null chat is ignored.
     */
    public void showGroupChat(GroupChat groupChat){
        if(groupChat != null){
            try{
                GroupChatFragment groupChatFragment = new GroupChatFragment();
                groupChatFragment.setChatId(groupChat.get_id());
                pushFragments(groupChatFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the single chat screen for this chat's id on the back stack; a null chat is ignored.
     */
    public void showSingleChat(SingleChat singleChat){
        if(singleChat != null){
            try{
                SingleChatFragment singleChatFragment = new SingleChatFragment();
                singleChatFragment.setChatId(singleChat.get_id());
                pushFragments(singleChatFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the chat between the current user and the given user. Both ids go through
     * GlobalDataService before sending, and getSingleChatListener opens the chat whose id comes
     * back.
     */
    public void showSingleUserChat(String relativeUserId){
        try{
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String relativeId = GlobalDataService.getInstance().encUserId(relativeUserId);
            jsonObject.put("userId",userId);
            jsonObject.put("relativeId",relativeId);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            TagsActivity.showLoader(false);
            if(response != null){
                try{
                    if(response.has("success")){
                        if(response.getBoolean("success")){
                            // Only the id is set on the new SingleChat, and that id is all
                            // showSingleChat reads from it. An answer without success true and a
                            // chatId opens nothing and shows no message.
                            if(response.has("chatId")){
                                String chatId = response.getString("chatId");
                                if(chatId != null){
                                    SingleChat singleChat = new SingleChat();
                                    singleChat.set_id(chatId);
                                    showSingleChat(singleChat);
                                }
                            }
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
                RequestQueueService.showAlert(msg, getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Replaces the tab content container with the given fragment. With shouldAdd, the change goes
     * on the "tagActivityStack" back stack. Without it, popBackStack(null,
     * POP_BACK_STACK_INCLUSIVE) removes every entry first; that pop is queued before this commit,
     * so the stack is emptied before the replacement runs.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try{
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does the same replacement as pushFragments but takes any Fragment, never pops the back
     * stack, and lets exceptions reach the caller.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate,
                             boolean shouldAdd, String tag) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {

            ft.commit();
        }
    }


    /**
     * Asks for confirmation before deleting the chat at position. A null conversationId or a
     * detached fragment shows nothing. The back key cannot close this dialog, but tapping outBox
     * or No does.
     */
    public void chatRemove(final int position, final String conversationId){
        try{
            if(conversationId != null && getActivity() != null){
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.single_text_popup);
                TextView heading = (TextView) dialog.findViewById(R.id.header);
                TextView footer = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
                // Setting a null listener still makes mainBox clickable, so a tap on it is
                // consumed there and has no effect.
                mainBox.setOnClickListener(null);

                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                footer.setText("Are you sure you want to remove this chat?");
                btn1.setText("No");
                btn2.setText("Yes");

                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            // The request is sent before the dialog closes; the row is removed
                            // only when delChatListener sees success.
                            removeChat(position,conversationId);
                            dialog.dismiss();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            dialog.dismiss();

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });



                dialog.show();
                dialog.setCancelable(false);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records position for delChatListener, then sends the chat id with isDelete true.
     */
    private void removeChat(int position,String chatId) {
        try{
            delPosition = position;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId",GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("chatId",chatId);
            jsonObject.put("isDelete",true);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(),jsonObject,delChatListener,"dlcht");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    FetchObjectListener delChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try{
                TagsActivity.showLoader(false);
                if(response.has("success")){
                    if(response.getBoolean("success")){
                        // Removes by the index stored when the request was sent. For example,
                        // deleting row 3 removes chatList.get(3) and resets delPosition to -1, so
                        // a second success answer removes nothing.
                        if(delPosition >= 0){
                            chatList.remove(delPosition);
                            chatsAdapter.notifyDataSetChanged();
                            delPosition = -1;
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                // On failure the row stays, and delPosition keeps its value until the next
                // removeChat overwrites it.
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Does nothing here; onFetchComplete and onFetchFailure already hide the loader shown in
        // onFetchStart.
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };



}
