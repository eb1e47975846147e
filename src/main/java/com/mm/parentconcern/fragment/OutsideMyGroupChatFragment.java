/*
 * Shows the user's group chats as a list and keeps it current from two live sources: local
 * broadcasts on "CHAT_INTENT", and the socket's "myMsgs" reply to a sync request. onCreateView
 * binds the views and reads the current user. Each onResume then builds a new chatList and
 * adapter, registers the receiver and calls setUpSocket, which loads the stored chats through
 * getChatsList and asks the server for newer messages. The handlers read the stored last message
 * from SnappyUtil, move or refresh the matching row and notify the adapter. onPause, onStop and
 * onDestroy detach the receiver and the socket handlers.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.OutsideMyGroupChatAdapter;
import com.mm.parentconcern.adapter.ChatsHost;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.HideScrollListener;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.GroupChat;
import com.mm.parentconcern.model.LastMessage;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.SingleChat;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter is built in onResume with this fragment as its ChatsHost, alongside the shared
 * chatList, the current user id and the current user object.
 */
public class OutsideMyGroupChatFragment extends TagsBaseFragment implements ChatsHost {
    private View mView;
    private RecyclerView chatsRecyclerView;
    private TextView syncText;
    private LinearLayout syncStatus;
    private ProgressBar syncProgress;
    /**
     * Rows of mixed types: GroupChat from getChatsList and the receive handlers, and User from
     * fetchFamilyListener; the handlers also look for SingleChat. onResume hands this same list
     * object to the adapter, so every add, remove or clear here must be followed by a notify call
     * before the screen matches. onResume replaces it with a new empty list, which drops all rows
     * from an earlier visit.
     */
    private ArrayList<Object> chatList;
    /**
     * limit and friendStart page the getMyFriends request; onResume resets them to 5 and 0, and
     * each non-empty page moves friendStart forward by limit. delPosition carries the index found
     * by removeChat to delChatListener, and -1 means no row is pending removal.
     */
    private int limit = 10, friendStart = 0, delPosition = -1;
    /**
     * isChat is set true in onResume and false after a page of friends arrives; chatSynced becomes
     * true once a "myMsgs" reply has been processed, even on failure, and false again in
     * onDestroy.
     */
    private boolean isChat = true, chatSynced = false;
    private OutsideMyGroupChatAdapter chatsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private EditText search;
    private final int connectionRequestCount = 0;

    private FloatingActionButton startChat;
    private String currentUserId;
    private User currentUser;
    private RelativeLayout noDataFound, addConnection;
    /**
     * Reference to this fragment, set in onCreateView and passed to the adapter constructor in
     * onResume, so onCreateView must run before onResume uses it.
     */
    private OutsideMyGroupChatFragment chatsFragment;
    private Gson gson;
    /**
     * Filled from GlobalDataService in setUpSocket and may stay null; the same field is used to
     * detach the handlers in disConnectSocket and to emit in emitSyncSocket.
     */
    private Socket mSocket;
    /**
     * Created empty in onCreateView; fetchFamilyListener checks friend ids against it to set their
     * online flag, and getUserOnlineList hands the same list to callers.
     */
    public ArrayList<String> userOnlineList;

    @Override
    public ArrayList<String> getUserOnlineList() {
        return userOnlineList;
    }
    /**
     * Wall-clock time in milliseconds, stamped in onCreateView; the broadcast receiver compares
     * the current time against it to decide when to call requestOnlineUsers.
     */
    private long onlineSyncTime = 0l;
    private Menu topMenu;
    /**
     * Last trimmed search text; delChatListener passes it to filterList again after a removal, so
     * the list keeps the user's filter once a row is gone.
     */
    private String filterStr = "";
    private LinearLayout tapMyConnectionBtn;
    private LinearLayout tabChatBtn;

    /**
     * Registered on the search field in onCreateView, but the adapter is only created in onResume;
     * a keystroke before that would hit a null chatsAdapter, which the try/catch absorbs.
     */
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            try {
                // Trimming means "  ann " and "ann" filter the same way, and text of spaces only
                // filters by an empty string.
                filterStr = s.toString().trim();
                chatsAdapter.filterList(filterStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Registered for "CHAT_INTENT" in onResume and unregistered in onPause, onStop and onDestroy.
     * It reads a JSON string from the "CHAT_INTENT_KEY" extra, needs both "type" and "data" keys,
     * and sends the "data" object to the handler matching the type. A type not listed in the
     * switch changes nothing.
     */
    BroadcastReceiver chatCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String jsonStr = intent.getStringExtra("CHAT_INTENT_KEY");
                if (jsonStr != null) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.has("type") && jsonObject.has("data")) {
                        String type = jsonObject.getString("type");
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.d("CCCCCCHHHH", "" + type + "---" + data);
                        if (type != null && data != null) {
                            switch (type) {
                                // A "chatSyncHead" event updates the sync progress bar and also
                                // runs the group typing handler with typing set to true, using the
                                // same data object.
                                case "chatSyncHead":
                                    handleChatSync(data);
                                    handleGroupChatTyping(data, true);
                                    break;
                                case "groupChatUserTyping":
                                    handleGroupChatTyping(data, true);
                                    break;
                                case "groupChatUserTypingStop":
                                    handleGroupChatTyping(data, false);
                                    break;
                                case "groupChatSentMessage":
                                    handleGroupChatMessageSent(data);
                                    break;
                                case "groupChatReceiveMessage":
                                    handleGroupChatMessageReceived(data);
                                    break;
                                case "groupChatDeliveryMessage":
                                    handleGroupChatMessageDelivered(data);
                                    break;
                                case "groupChatReadMessage":
                                    handleGroupChatMessageSeen(data);
                                    break;
                            }
                        }
                    }
                }

                // Runs after every intent, even one with no payload or an unknown type. For
                // example, with onlineSyncTime at 1,000,000 and the clock at 1,031,000, the 31,000
                // ms gap is over 30,000, so online users are requested.
                if (System.currentTimeMillis() - onlineSyncTime > 30000) {
                    requestOnlineUsers();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called once at the end of onCreateView; it asks TagsActivity to reconnect the socket before
     * onResume attaches this fragment's handlers to it.
     */
    private void syncAllMessages() {
        try {
            TagsActivity.reconnectSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first SingleChat whose id matches chatId, ignoring case, and flags it as typing.
     * Passing the chat as the payload of notifyItemChanged asks the adapter to rebind only that
     * row. An empty list or no match leaves everything unchanged, and chat is non-null whenever
     * position is at least 0 because both are set together.
     */
    private void handleSingleChatTyping(JSONObject data, boolean typing) {
        try {
            String chatId = data.getString("chatId");
            int position = -1;

            if (chatList != null && chatList.size() > 0) {
                SingleChat chat = null;
                SingleChat ct;
                for (int i = 0, len = chatList.size(); i < len; i++) {
                    if (chatList.get(i) instanceof SingleChat) {
                        ct = ((SingleChat) chatList.get(i));
                        String chatId_ = ct.get_id();
                        if (chatId_.equalsIgnoreCase(chatId)) {
                            position = i;
                            chat = ct;
                            break;
                        }
                    }
                }

                if (position >= 0) {
                    chat.setTyping(typing);
                    chatsAdapter.notifyItemChanged(position, chat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when userId, toUserId and chatId are all present. It moves the matching SingleChat
     * to the top with its last message reloaded from SnappyUtil. A chat not already in the list is
     * ignored here.
     */
    private void handleSingleChatMessageSent(JSONObject data) {
        try {
            if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
                String userId = data.getString("userId");
                String toUserId = data.getString("toUserId");
                String chatId = data.getString("chatId");
                JSONArray single = new JSONArray();
                single.put(data);

                if (chatList != null && chatList.size() > 0) {
                    int position = -1;
                    SingleChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof SingleChat) {
                            String chatId_ = ((SingleChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                position = i;
                                chat = ((SingleChat) chatList.get(i));
                                break;
                            }
                        }
                    }

                    if (position >= 0 && chat != null) {
                        // The row is removed before being reinserted at index 0, so it is not
                        // shown twice. For example, with [A, B, C, D] and a match at index 3, the
                        // list becomes [D, A, B, C]. Every shifted position changes, which is why
                        // notifyDataSetChanged is used rather than a single-item notify.
                        chatList.remove(position);
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                        // When SnappyUtil has no last message for the chat, or Gson yields null,
                        // the row keeps its previous last message and is still moved.
                        if (lastMsgObj != null) {
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            if (obj != null) {
                                chat.setLastMessage(obj);
                            }
                        }
                        chatList.add(0, chat);
                        chatsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the sent handler, but when the chat is not yet in the list it builds a SingleChat from
     * SnappyUtil.getChat and inserts it at the top. When getChat returns null, the message adds no
     * row.
     */
    private void handleSingleChatMessageReceived(JSONObject data) {
        try {
            if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
                String chatId = data.getString("chatId");
                String msgId = data.optString("msgId");
                JSONArray single = new JSONArray();
                single.put(data);

                // TagsActivity.isInChatLanding is set true in onResume and false in onPause,
                // onStop and onDestroy. So the notification record for this msgId is only updated
                // while this screen is in the foreground.
                if (TagsActivity.isInChatLanding) {
                    SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
                }
                if (chatList != null && chatList.size() > 0) {
                    int index = -1;
                    SingleChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof SingleChat) {
                            String chatId_ = ((SingleChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                index = i;
                                chat = ((SingleChat) chatList.get(i));
                                break;
                            }
                        }
                    }

                    if (index >= 0 && chat != null) {
                        chatList.remove(index);
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
                        if (lastMsgObj != null) {
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            if (obj != null) {
                                chat.setLastMessage(obj);
                            }
                        }
                        chatList.add(0, chat);
                        chatsAdapter.notifyDataSetChanged();

                    } else {
                        JSONObject chatObj = SnappyUtil.getInstance().getChat(getActivity(), chatId);
                        if (chatObj != null) {
                            JSONArray userDetails = new JSONArray();
                            ArrayList<User> users = new ArrayList<User>();

                            // userDetails is turned into User objects on its own and taken out of
                            // the JSON before Gson maps the rest into SingleChat, then set with
                            // setUserDetails. It is put back afterwards, so chatObj ends with the
                            // key again, holding an empty array if the key was missing.
                            if (chatObj.has("userDetails")) {
                                userDetails = chatObj.getJSONArray("userDetails");

                                // An empty "userDetails" array leaves users empty; only a
                                // non-empty result from Gson is copied into the list.
                                if (userDetails != null && userDetails.length() > 0) {
                                    User[] obj = gson.fromJson(userDetails.toString(), User[].class);
                                    if (obj != null && obj.length > 0) {
                                        users.addAll(Arrays.asList(obj));
                                    }
                                }
                                chatObj.remove("userDetails");
                            }
                            chat = gson.fromJson(chatObj.toString(), SingleChat.class);
                            chat.setUserDetails(users);
                            chatObj.put("userDetails", userDetails);

                            JSONObject lastMsgObj1 = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
                            if (lastMsgObj1 != null) {
                                LastMessage obj = gson.fromJson(lastMsgObj1.toString(), LastMessage.class);
                                if (obj != null) {
                                    chat.setLastMessage(obj);
                                }
                            }
                            chatList.add(0, chat);
                            chatsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivery does not reorder the list: the matching row keeps its position and only its last
     * message is reloaded, so a single-row notifyItemChanged is enough.
     */
    private void handleSingleChatMessageDelivery(JSONObject data) {
        try {
            if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
                String userId = data.getString("userId");
                String toUserId = data.getString("toUserId");
                String chatId = data.getString("chatId");
                JSONArray single = new JSONArray();
                single.put(data);

                if (chatList != null && chatList.size() > 0) {
                    int position = -1;
                    SingleChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof SingleChat) {
                            String chatId_ = ((SingleChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                position = i;
                                chat = ((SingleChat) chatList.get(i));
                                break;
                            }
                        }
                    }
                    if (position >= 0 && chat != null) {
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                        if (lastMsgObj != null) {
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            if (obj != null) {
                                chat.setLastMessage(obj);
                            }
                        }
                        chatsAdapter.notifyItemChanged(position, chat);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs a "finish" key; without it the sync bar is just hidden. When finish is true, the bar
     * is hidden and the list is cleared and reloaded from storage. Otherwise the percentage comes
     * from syncCounter and totalCounter. The view work is posted to the UI thread, and data is
     * final so the Runnable can read the counters later.
     */
    private void handleChatSync(final JSONObject data) {
        try {
            if (data.has("finish")) {
                final boolean finish = data.getBoolean("finish");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (finish) {
                                syncStatus.setVisibility(View.GONE);
                                chatList.clear();
                                // getChatsList appends to chatList, so clearing first keeps each
                                // chat from appearing twice after the reload.
                                getChatsList();
                            } else {
                                int syncCounter = data.getInt("syncCounter");
                                int totalCounter = data.getInt("totalCounter");

                                // Float math keeps the fraction until the cast: 3 of 8 gives 37.5,
                                // shown as 37%. A totalCounter of 0 does not throw in float
                                // division: 0 over 0 gives NaN, which casts to 0, and a positive
                                // count over 0 gives Infinity, which casts to Integer.MAX_VALUE.
                                float percentage = (float) syncCounter * 100f / (float) totalCounter;
                                int progress = (int) percentage;
                                syncText.setText("Syncing chats " + progress + "%");
                                syncProgress.setProgress(progress);
                                syncStatus.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                syncStatus.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup as the delivery handler. It forces "seen" to true in the stored last-message
     * JSON before parsing it, so the row shows the message as read whatever value was stored.
     */
    private void handleSingleChatReadMessage(JSONObject data) {
        try {
            if (data.has("userId") && data.has("toUserId") && data.has("chatId")) {
                String userId = data.getString("userId");
                String toUserId = data.getString("toUserId");
                String chatId = data.getString("chatId");
                JSONArray single = new JSONArray();
                single.put(data);

                if (chatList != null && chatList.size() > 0) {
                    int position = -1;
                    SingleChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof SingleChat) {
                            String chatId_ = ((SingleChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                position = i;
                                chat = ((SingleChat) chatList.get(i));
                                break;
                            }
                        }
                    }
                    if (position >= 0 && chat != null) {
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                        if (lastMsgObj != null) {
                            // The put changes the JSONObject returned by getLastMessage in place
                            // before it is converted to LastMessage.
                            lastMsgObj.put("seen", true);
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            if (obj != null) {
                                chat.setLastMessage(obj);
                            }
                        }
                        chatsAdapter.notifyItemChanged(position, chat);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group form of the typing handler. When typing starts, the typer's name comes from
     * "userName"; getString throws when that key is missing, and the catch then skips
     * notifyItemChanged even though setTyping has already changed the model. When typing stops,
     * the typer name is left as it was.
     */
    private void handleGroupChatTyping(JSONObject data, boolean typing) {
        try {
            String chatId = data.getString("chatId");
            int position = -1;

            if (chatList != null && chatList.size() > 0) {
                GroupChat chat = null;
                GroupChat ct;
                for (int i = 0, len = chatList.size(); i < len; i++) {
                    if (chatList.get(i) instanceof GroupChat) {
                        ct = ((GroupChat) chatList.get(i));
                        String chatId_ = ct.get_id();
                        if (chatId_.equalsIgnoreCase(chatId)) {
                            position = i;
                            chat = ct;
                            break;
                        }
                    }
                }

                if (position >= 0) {
                    chat.setTyping(typing);
                    if (typing) {
                        String userName = data.getString("userName");
                        // An empty name is not stored, so the earlier typer name stays on the
                        // chat.
                        if (userName != null && !userName.isEmpty()) {
                            chat.setTyperName(userName);
                        }
                    }
                    chatsAdapter.notifyItemChanged(position, chat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs userId and chatId, but not toUserId as the single-chat form does. It moves the
     * matching GroupChat to the top with its last message rebuilt from storage.
     */
    private void handleGroupChatMessageSent(JSONObject data) {
        try {
            if (data.has("userId") && data.has("chatId")) {
                String chatId = data.getString("chatId");
                JSONArray group = new JSONArray();
                group.put(data);

                if (chatList != null && chatList.size() > 0) {
                    int position = -1;
                    GroupChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof GroupChat) {
                            String chatId_ = ((GroupChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                position = i;
                                chat = ((GroupChat) chatList.get(i));
                                break;
                            }
                        }
                    }

                    if (position >= 0 && chat != null) {
                        chatList.remove(position);
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                        if (lastMsgObj != null) {
                            // The three receipt arrays are taken out before Gson parses the rest
                            // of the message and attached afterwards through setters; any key that
                            // is missing becomes an empty array. The JSONObject returned by
                            // getLastMessage loses these keys in the process.
                            JSONArray toUsers = new JSONArray();
                            JSONArray deliveredTo = new JSONArray();
                            JSONArray seenBy = new JSONArray();
                            if (lastMsgObj.has("toUsers")) {
                                toUsers = lastMsgObj.getJSONArray("toUsers");
                                lastMsgObj.remove("toUsers");
                            }
                            if (lastMsgObj.has("deliveredTo")) {
                                deliveredTo = lastMsgObj.getJSONArray("deliveredTo");
                                lastMsgObj.remove("deliveredTo");
                            }
                            if (lastMsgObj.has("seenBy")) {
                                seenBy = lastMsgObj.getJSONArray("seenBy");
                                lastMsgObj.remove("seenBy");
                            }
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            obj.setToUsers(toUsers);
                            obj.setSeenBy(seenBy);
                            obj.setDeliveredTo(deliveredTo);
                            chat.setLastMessage(obj);
                        }
                        chatList.add(0, chat);
                        chatsAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Group form of the receive handler: it moves an existing row to the top or builds a GroupChat
     * from SnappyUtil.getChat when none matches. Unlike the single-chat form, it only checks that
     * chatList is not null, so a message can create the first row of an empty list.
     */
    private void handleGroupChatMessageReceived(JSONObject data) {
        try {
            if (data.has("userId") && data.has("chatId")) {
                String chatId = data.getString("chatId");
                String msgId = data.optString("msgId");

                JSONArray group = new JSONArray();
                group.put(data);
                if (TagsActivity.isInChatLanding) {
                    SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, msgId, true);
                }

                if (chatList != null) {
                    int index = -1;
                    GroupChat chat = null;
                    for (int i = 0, len = chatList.size(); i < len; i++) {
                        if (chatList.get(i) instanceof GroupChat) {
                            String chatId_ = ((GroupChat) chatList.get(i)).get_id();
                            if (chatId_.equalsIgnoreCase(chatId)) {
                                index = i;
                                chat = ((GroupChat) chatList.get(i));
                                break;
                            }
                        }
                    }
                    if (index >= 0 && chat != null) {
                        chatList.remove(index);
                        JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
                        if (lastMsgObj != null) {
                            JSONArray toUsers = new JSONArray();
                            JSONArray deliveredTo = new JSONArray();
                            JSONArray seenBy = new JSONArray();
                            if (lastMsgObj.has("toUsers")) {
                                toUsers = lastMsgObj.getJSONArray("toUsers");
                                lastMsgObj.remove("toUsers");
                            }
                            if (lastMsgObj.has("deliveredTo")) {
                                deliveredTo = lastMsgObj.getJSONArray("deliveredTo");
                                lastMsgObj.remove("deliveredTo");
                            }
                            if (lastMsgObj.has("seenBy")) {
                                seenBy = lastMsgObj.getJSONArray("seenBy");
                                lastMsgObj.remove("seenBy");
                            }
                            LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                            obj.setToUsers(toUsers);
                            obj.setSeenBy(seenBy);
                            obj.setDeliveredTo(deliveredTo);
                            chat.setLastMessage(obj);
                        }
                        chatList.add(0, chat);
                        chatsAdapter.notifyDataSetChanged();
                    } else {
                        // For an unknown chat, the same detach, parse and reattach steps used for
                        // "userDetails" and the three receipt arrays rebuild a full GroupChat row
                        // from the stored chat and its last message.
                        JSONObject chatObj = SnappyUtil.getInstance().getChat(getActivity(), chatId);
                        if (chatObj != null) {
                            JSONArray userDetails = new JSONArray();
                            ArrayList<User> users = new ArrayList<User>();

                            if (chatObj.has("userDetails")) {
                                userDetails = chatObj.getJSONArray("userDetails");

                                if (userDetails != null && userDetails.length() > 0) {
                                    User[] obj = gson.fromJson(userDetails.toString(), User[].class);
                                    if (obj != null && obj.length > 0) {
                                        users.addAll(Arrays.asList(obj));
                                    }
                                }
                                chatObj.remove("userDetails");
                            }

                            chat = gson.fromJson(chatObj.toString(), GroupChat.class);
                            chat.setUserDetails(users);
                            chatObj.put("userDetails", userDetails);
                            JSONObject lastMsgObj1 = SnappyUtil.getInstance().getLastMessage(chatId, getActivity());
                            if (lastMsgObj1 != null) {
                                JSONArray toUsers = new JSONArray();
                                JSONArray deliveredTo = new JSONArray();
                                JSONArray seenBy = new JSONArray();
                                if (lastMsgObj1.has("toUsers")) {
                                    toUsers = lastMsgObj1.getJSONArray("toUsers");
                                    lastMsgObj1.remove("toUsers");
                                }
                                if (lastMsgObj1.has("deliveredTo")) {
                                    deliveredTo = lastMsgObj1.getJSONArray("deliveredTo");
                                    lastMsgObj1.remove("deliveredTo");
                                }
                                if (lastMsgObj1.has("seenBy")) {
                                    seenBy = lastMsgObj1.getJSONArray("seenBy");
                                    lastMsgObj1.remove("seenBy");
                                }
                                LastMessage obj = gson.fromJson(lastMsgObj1.toString(), LastMessage.class);
                                obj.setToUsers(toUsers);
                                obj.setSeenBy(seenBy);
                                obj.setDeliveredTo(deliveredTo);
                                chat.setLastMessage(obj);
                            }
                            chatList.add(0, chat);
                            chatsAdapter.notifyDataSetChanged();
                            // The list now holds at least the chat just inserted, so the
                            // empty-state view is hidden.
                            noDataFound.setVisibility(View.GONE);
                        }

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivery events are acted on only when the event's userId matches currentUserId, ignoring
     * case; events about other users return without a change. currentUserId is set in
     * onCreateView, so this relies on that having run.
     */
    private void handleGroupChatMessageDelivered(JSONObject data) {
        try {
            if (data.has("userId") && data.has("chatId")) {
                String userId = data.getString("userId");
                String chatId = data.getString("chatId");

                JSONArray group = new JSONArray();
                group.put(data);

                if (chatList != null && chatList.size() > 0) {
                    if (currentUserId.equalsIgnoreCase(userId)) {
                        int position = -1;
                        GroupChat chat = null;
                        for (int i = 0, len = chatList.size(); i < len; i++) {
                            if (chatList.get(i) instanceof GroupChat) {
                                String chatId_ = ((GroupChat) chatList.get(i)).get_id();
                                if (chatId_.equalsIgnoreCase(chatId)) {
                                    position = i;
                                    chat = ((GroupChat) chatList.get(i));
                                    break;
                                }
                            }
                        }
                        if (position >= 0 && chat != null) {
                            // The matching row keeps its position; only its last message and
                            // receipt arrays are rebuilt and that one row is rebound.
                            JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                            if (lastMsgObj != null) {
                                JSONArray toUsers = new JSONArray();
                                JSONArray deliveredTo = new JSONArray();
                                JSONArray seenBy = new JSONArray();
                                if (lastMsgObj.has("toUsers")) {
                                    toUsers = lastMsgObj.getJSONArray("toUsers");
                                    lastMsgObj.remove("toUsers");
                                }
                                if (lastMsgObj.has("deliveredTo")) {
                                    deliveredTo = lastMsgObj.getJSONArray("deliveredTo");
                                    lastMsgObj.remove("deliveredTo");
                                }
                                if (lastMsgObj.has("seenBy")) {
                                    seenBy = lastMsgObj.getJSONArray("seenBy");
                                    lastMsgObj.remove("seenBy");
                                }
                                LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                                obj.setToUsers(toUsers);
                                obj.setSeenBy(seenBy);
                                obj.setDeliveredTo(deliveredTo);
                                chat.setLastMessage(obj);
                            }

                            chatsAdapter.notifyItemChanged(position, chat);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seen events follow the same rule as deliveries: only those whose userId matches the current
     * user reload the last message of the matching group row and rebind it in place.
     */
    private void handleGroupChatMessageSeen(JSONObject data) {
        try {
            if (data.has("userId") && data.has("chatId")) {
                String userId = data.getString("userId");
                String chatId = data.getString("chatId");

                JSONArray group = new JSONArray();
                group.put(data);

                if (chatList != null && chatList.size() > 0) {
                    if (currentUserId.equalsIgnoreCase(userId)) {
                        int position = -1;
                        GroupChat chat = null;
                        for (int i = 0, len = chatList.size(); i < len; i++) {
                            if (chatList.get(i) instanceof GroupChat) {
                                String chatId_ = ((GroupChat) chatList.get(i)).get_id();
                                if (chatId_.equalsIgnoreCase(chatId)) {
                                    position = i;
                                    chat = ((GroupChat) chatList.get(i));
                                    break;
                                }
                            }
                        }
                        if (position >= 0 && chat != null) {
                            JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(chat.get_id(), getActivity());
                            if (lastMsgObj != null) {
                                JSONArray toUsers = new JSONArray();
                                JSONArray deliveredTo = new JSONArray();
                                JSONArray seenBy = new JSONArray();
                                if (lastMsgObj.has("toUsers")) {
                                    toUsers = lastMsgObj.getJSONArray("toUsers");
                                    lastMsgObj.remove("toUsers");
                                }
                                if (lastMsgObj.has("deliveredTo")) {
                                    deliveredTo = lastMsgObj.getJSONArray("deliveredTo");
                                    lastMsgObj.remove("deliveredTo");
                                }
                                if (lastMsgObj.has("seenBy")) {
                                    seenBy = lastMsgObj.getJSONArray("seenBy");
                                    lastMsgObj.remove("seenBy");
                                }
                                LastMessage obj = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                                obj.setToUsers(toUsers);
                                obj.setSeenBy(seenBy);
                                obj.setDeliveredTo(deliveredTo);
                                chat.setLastMessage(obj);
                            }
                            chatsAdapter.notifyItemChanged(position, chat);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bound to the socket's "login" event in setUpSocket and removed in disConnectSocket. The
     * field is final so the same listener instance is passed to both on and off, which is what off
     * needs to find it.
     */
    private final Emitter.Listener onLoggedInUsers = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    /**
     * Handles the server's reply to the "myMsgs" request sent by getChatMessages. Socket callbacks
     * arrive off the main thread, so the work is posted to the UI thread. If the fragment is no
     * longer attached, getActivity returns null and the NullPointerException is absorbed by the
     * outer catch.
     */
    private final Emitter.Listener onChatMsgSync = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject data = (JSONObject) args[0];
                            Log.d("XXXXXXX123Ch", data.toString());
                            if (data != null) {
                                if (data.has("msgs")) {
                                    JSONArray receive = new JSONArray();
                                    JSONArray chatMessages = data.getJSONArray("msgs");
                                    if (chatMessages != null && chatMessages.length() > 0) {
                                        // The whole batch is handed to SnappyUtil with the flag
                                        // true first; group messages from other users are then
                                        // passed again one at a time with the flag false.
                                        SnappyUtil.getInstance().updateMessages(chatMessages, getActivity(), true);
                                        JSONArray msgs = data.getJSONArray("msgs");
                                        // Records each chatId seen in this batch, starting at 0.
                                        HashMap<String, Integer> realtNoti = new HashMap<>();
                                        for (int i = 0; i < msgs.length(); i++) {
                                            JSONObject msg = msgs.optJSONObject(i);
                                            // Messages missing chatType, userId or chatId are
                                            // skipped. getLong throws when "msgTime" is absent;
                                            // the catch then ends the whole batch, and the
                                            // receipts and list reload after the loop do not run.
                                            if (msg.has("chatType") && msg.has("userId") && msg.has("chatId")) {
                                                long msgTime = msg.getLong("msgTime");
                                                String chatId = msg.getString("chatId");

                                                if (chatId != null) {
                                                    SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);
                                                    if (!realtNoti.containsKey(chatId)) {
                                                        realtNoti.put(chatId, 0);
                                                    }
                                                }

                                                if (msg.getString("chatType").equalsIgnoreCase("group") && chatId != null) {
                                                    String userId = msg.getString("userId");

                                                    // Receipts only concern group messages sent by
                                                    // someone else that carry both receipt arrays; the
                                                    // user's own messages go no further than the earlier
                                                    // batch update.
                                                    if (msg.has("deliveredTo") && msg.has("seenBy") && !currentUserId.equalsIgnoreCase(userId)) {
                                                        JSONArray deliveredTo = msg.getJSONArray("deliveredTo");
                                                        JSONArray seenBy = msg.getJSONArray("seenBy");
                                                        String dlvFalse = deliveredTo.toString();

                                                        // The user id is wrapped in double quotes so a
                                                        // substring test on the array's JSON text matches a
                                                        // whole element. For example, with id abc, the text
                                                        // ["abc","xyz"] contains "abc" with its quotes, but
                                                        // ["abcd"] does not.
                                                        String mssgId = "\"" + currentUserId + "\"";

                                                        // The current user is not in seenBy, so the message
                                                        // is unread here; while this screen is in front, its
                                                        // notification record is updated with this msgId.
                                                        if (!seenBy.toString().contains(mssgId)) {
                                                            Integer unread_cnt = realtNoti.get(chatId);
                                                            unread_cnt = unread_cnt + 1;
                                                            String lastMsgId = msg.getString("msgId");

                                                            if (TagsActivity.isInChatLanding) {
                                                                SnappyUtil.getInstance().updateChatNotification(getActivity(), chatId, lastMsgId, true);
                                                            }
                                                        }

                                                        JSONArray mssgArray = new JSONArray();
                                                        mssgArray.put(msg);

                                                        // Not yet delivered to this user: queue a delivery receipt
                                                        if (!dlvFalse.contains(mssgId)) {
                                                            JSONArray arr = new JSONArray();
                                                            arr.put(currentUserId);
                                                            data.put("deliveredTo", arr);
                                                            data.put("seenBy", new JSONArray());

                                                            SnappyUtil.getInstance().updateMessages(mssgArray, getActivity(), false);
                                                            SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);

                                                            // The receipt names the chat, the message, the
                                                            // receiving current user and the sender. Its type
                                                            // value decides which socket event
                                                            // sendDeliveryStatus emits for it.
                                                            JSONObject single = new JSONObject();
                                                            single.put("type", "group_chat_msg_recv");
                                                            single.put("chatId", chatId);
                                                            single.put("msgId", msg.optString("msgId"));
                                                            single.put("receiverId", currentUserId);
                                                            single.put("senderId", userId);

                                                            receive.put(single);
                                                        } else {
                                                            SnappyUtil.getInstance().updateMessages(mssgArray, getActivity(), false);
                                                            SnappyUtil.getInstance().updateChatActivitySync(getActivity(), chatId, msgTime);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The receipts collected from the loop are sent on a
                                        // background thread. The list is then cleared and rebuilt
                                        // from storage so the rows show the messages just saved.
                                        // Both steps run only when "msgs" is a non-empty array.
                                        sendDeliveryStatus(receive);
                                        chatList.clear();
                                        getChatsList();
                                    }
                                }

                                // The server's lastSync time is saved under the same key that
                                // getChatMessages reads when it builds its next request.
                                if (data.has("lastSync")) {
                                    Long lastSyncTime = data.getLong("lastSync");
                                    GlobalDataService.getInstance().setChatSyncTime(getActivity(), "sd90OXsa545ss", lastSyncTime);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Set in finally, so a failed or partial batch still marks the reply
                            // as handled.
                            chatSynced = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * There is no catch here, so GlobalDataService must already hold a non-null current user, or
     * getUserId throws and view creation fails. The emoji provider is installed before the layout
     * is inflated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.fragment_outside_my_group_chat, container, false);

        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        chatsRecyclerView = (RecyclerView) mView.findViewById(R.id.chatsRecyclerView);
        syncText = (TextView) mView.findViewById(R.id.syncText);
        syncStatus = (LinearLayout) mView.findViewById(R.id.syncStatus);
        syncProgress = (ProgressBar) mView.findViewById(R.id.syncProgress);
        startChat = (FloatingActionButton) mView.findViewById(R.id.startChat);

        currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUserId = currentUser.getUserId();

        noDataFound = (RelativeLayout) mView.findViewById(R.id.noDataFound);
        addConnection = (RelativeLayout) mView.findViewById(R.id.addConnection);
        tapMyConnectionBtn = (LinearLayout) mView.findViewById(R.id.tapMyConnectionBtn);
        tabChatBtn = (LinearLayout) mView.findViewById(R.id.tabChatBtn);

        search = (EditText) mView.findViewById(R.id.search);
        chatsFragment = this;
        userOnlineList = new ArrayList<>();
        // IDENTITY naming maps JSON keys to Java field names unchanged; every model conversion in
        // this class goes through this instance.
        gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
        TagsActivity.showTab(true, 3);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // The list's size does not depend on its contents, which lets RecyclerView skip a full
        // relayout when items change.
        chatsRecyclerView.setHasFixedSize(true);
        chatsRecyclerView.setLayoutManager(linearLayoutManager);
        chatsRecyclerView.addOnScrollListener(hideScrollListener);
        addConnection.setOnClickListener(makeConnections);
        tabChatBtn.setOnClickListener(tabChatBtnClickListener);
        tapMyConnectionBtn.setOnClickListener(tapMyConnectionBtnClickListener);
        search.addTextChangedListener(searchWatcher);
        // Starts the 30-second window that the broadcast receiver uses before it asks for online
        // users.
        onlineSyncTime = System.currentTimeMillis();
        syncAllMessages();

        return mView;
    }

    /**
     * Replaces the content with OutsideChatLandingFragment and puts the change on the back stack,
     * so Back returns here.
     */
    View.OnClickListener tabChatBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                OutsideChatLandingFragment myConnectionFragment = new OutsideChatLandingFragment();
                pushFragments(myConnectionFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens OutsideMyConnectionFragment the same way, on the back stack.
     */
    View.OnClickListener tapMyConnectionBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                OutsideMyConnectionFragment myConnectionFragment = new OutsideMyConnectionFragment();
                pushFragments(myConnectionFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    int HIDE_SCROLL_THRESOLD = 50;
    /**
     * Gets the threshold of 50 through its constructor. onHide hides the activity's bar. onShow
     * shows it again and, through showViews, resets the listener's stored scroll distance so the
     * next hide starts counting from zero.
     */
    HideScrollListener hideScrollListener = new HideScrollListener(HIDE_SCROLL_THRESOLD) {
        @Override
        public void onHide() {
            try {
                hideViews();
                ((TagsActivity) getActivity()).hideBar(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShow() {
            try {
                showViews();
                ((TagsActivity) getActivity()).hideBar(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void hideViews() {

    }

    /**
     * Resetting the distance after the bar reappears keeps scroll travel from before it was shown
     * from counting toward the next hide.
     */
    public void showViews() {
        try {
            hideScrollListener.resetScrollDistance();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The menu is cleared before menu_main is inflated so items left by other fragments are not
     * shown alongside it; topMenu keeps the reference so onStop can clear it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search item opens SearchNewFragment with screen name "ct" on the back stack. The super
     * result is returned for every item, so this method does not mark the event as handled itself.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        try {
            if (item.getItemId() == R.id.search) {
                SearchNewFragment searchFragment = new SearchNewFragment();
                searchFragment.setScreenName("ct");
                fragmentPush(searchFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the foreground clears the landing flag, so incoming messages stop updating
     * notification records here, and stops the receiver and socket handlers. onStop and onDestroy
     * repeat the same steps, each inside its own try/catch.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            TagsActivity.setIsInChatLanding(false);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
            disConnectSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            TagsActivity.setIsInChatLanding(false);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
            chatSynced = false;
            disConnectSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // The soft keyboard, which the search field may have opened, is hidden as the screen
            // stops, and the menu items added in onCreateOptionsMenu are cleared.
            hideSoftKeyBoard();
            TagsActivity.setIsInChatLanding(false);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatCastReceiver);
            disConnectSocket();
            if (topMenu != null) {
                topMenu.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideSoftKeyBoard();
        disConnectSocket();
    }

    /**
     * Removes only this fragment's two handlers. The socket connection itself is left as it is,
     * and nothing happens while mSocket is still null.
     */
    private void disConnectSocket() {
        try {
            if (mSocket != null) {
                mSocket.off("login", onLoggedInUsers);
                mSocket.off("myMsgs", onChatMsgSync);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The handlers are attached before getChatMessages emits its request, so the "myMsgs" reply
     * has a listener waiting. getChatsList runs first so stored chats show at once. When
     * GlobalDataService has no socket, neither the stored list nor the sync request runs.
     */
    private void setUpSocket() {
        try {
            mSocket = GlobalDataService.getInstance().getSocket();
            if (mSocket != null) {
                mSocket.on("login", onLoggedInUsers);
                mSocket.on("myMsgs", onChatMsgSync);
                getChatsList();
                getChatMessages();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method lock serializes callers on this fragment, and the inner lock serializes emits on
     * the socket object, such as those from the sendDeliveryStatus thread. If mSocket is null,
     * synchronized throws NullPointerException before the null check is reached; the catch absorbs
     * it and nothing is emitted.
     */
    private synchronized void emitSyncSocket(String msg, JSONObject obj) {
        try {
            synchronized (mSocket) {
                if (mSocket != null) {
                    mSocket.emit(msg, obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Emits the receipts one by one on a new thread, pausing 500 ms after each. For example, 4
     * receipts take about 2 seconds, the last pause included. Entries of any other type are
     * skipped but still cost a pause, and an exception stops all receipts after it.
     */
    private void sendDeliveryStatus(final JSONArray deliveryLoop) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (int i = 0; i < deliveryLoop.length(); i++) {
                            JSONObject data = deliveryLoop.getJSONObject(i);
                            String type = data.getString("type");
                            if (type.equalsIgnoreCase("group_chat_msg_recv")) {
                                emitSyncSocket("groupChatDeliveryMessage", data);
                            } else if (type.equalsIgnoreCase("single_chat_msg_recv")) {
                                emitSyncSocket("singleChatDeliveryMessage", data);
                            }
                            Thread.sleep(500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Marks the screen as in front before the receiver starts, so handlers that check the
            // flag see it set from the first broadcast.
            TagsActivity.setIsInChatLanding(true);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chatCastReceiver, new IntentFilter("CHAT_INTENT"));
            ((TagsActivity) getActivity()).getNotificationCount();

            // Each visit starts paging and list state from scratch: limit 5, friendStart 0, a new
            // empty list and a new adapter bound to it. Rows held from an earlier visit are
            // discarded.
            limit = 5;
            chatList = new ArrayList<>();
            friendStart = 0;
            isChat = true;
            chatsAdapter = new OutsideMyGroupChatAdapter(chatsFragment, chatList, currentUserId, currentUser);
            chatsRecyclerView.setAdapter(chatsAdapter);
            // The loader is shown before the socket setup starts loading chats; the fetch
            // listeners hide it again through showLoader(false).
            TagsActivity.showLoader(true);
            setUpSocket();

            // The notification count is reset to 0 on a separate thread instead of the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ((TagsActivity) getActivity()).setChatNotifCount(0);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds rows from SnappyUtil.getChats. It keeps only objects whose "type" is "group",
     * ignoring case, with a lastActivity above 0, and appends them. It does not clear chatList, so
     * callers must start with an empty list or rows repeat.
     */
    private void getChatsList() {
        try {
            JSONArray chatArray = SnappyUtil.getInstance().getChats(getActivity());
            if (chatArray != null && chatArray.length() > 0) {
                for (int i = 0; i < chatArray.length(); i++) {
                    JSONObject singleObj = chatArray.getJSONObject(i);
                    if (singleObj.has("type") && singleObj.getString("type").equalsIgnoreCase("group")) {
                        JSONArray userDetails = new JSONArray();
                        ArrayList<User> users = new ArrayList<User>();

                        if (singleObj.has("userDetails")) {
                            userDetails = singleObj.getJSONArray("userDetails");

                            if (userDetails != null && userDetails.length() > 0) {
                                User[] obj = gson.fromJson(userDetails.toString(), User[].class);
                                if (obj != null && obj.length > 0) {
                                    users.addAll(Arrays.asList(obj));
                                }
                            }
                            singleObj.remove("userDetails");
                        }

                        // The same detach, parse and reattach steps used by the receive handlers;
                        // singleObj gets its "userDetails" back, as an empty array when the key
                        // was missing.
                        GroupChat obj = gson.fromJson(singleObj.toString(), GroupChat.class);
                        singleObj.put("userDetails", userDetails);
                        // A chat with a lastActivity of 0 or less is dropped here, so a group
                        // without any activity yet gets no row.
                        if (obj != null && obj.getLastActivity() > 0) {
                            obj.setUserDetails(users);
                            JSONObject lastMsgObj = SnappyUtil.getInstance().getLastMessage(obj.get_id(), getActivity());
                            if (lastMsgObj != null) {
                                JSONArray toUsers = new JSONArray();
                                JSONArray deliveredTo = new JSONArray();
                                JSONArray seenBy = new JSONArray();
                                if (lastMsgObj.has("toUsers")) {
                                    toUsers = lastMsgObj.getJSONArray("toUsers");
                                    lastMsgObj.remove("toUsers");
                                }
                                if (lastMsgObj.has("deliveredTo")) {
                                    deliveredTo = lastMsgObj.getJSONArray("deliveredTo");
                                    lastMsgObj.remove("deliveredTo");
                                }
                                if (lastMsgObj.has("seenBy")) {
                                    seenBy = lastMsgObj.getJSONArray("seenBy");
                                    lastMsgObj.remove("seenBy");
                                }
                                LastMessage objx = gson.fromJson(lastMsgObj.toString(), LastMessage.class);
                                objx.setToUsers(toUsers);
                                objx.setSeenBy(seenBy);
                                objx.setDeliveredTo(deliveredTo);
                                obj.setLastMessage(objx);
                            }
                            chatList.add(obj);
                        }
                    }
                }
            } else {
                // With no stored chats at all, the sync time kept under this key is reset to 0.
                GlobalDataService.getInstance().setChatSyncTime(getActivity(), "28e4Wz9a", 0L);
            }

            if (chatList != null && chatList.size() > 0) {
                try {
                    noDataFound.setVisibility(View.GONE);
                    // Most recent activity first
                    Collections.sort(chatList, new Comparator<Object>() {
                        // Sorts in descending order of lastActivity. For example, with values 500
                        // and 900, 500 is less than 900, so the comparison returns 1 and the chat
                        // at 900 comes first. Rows that are neither chat type count as 0, and
                        // equal times return 0, so their order is kept.
                        public int compare(Object p, Object p1) {
                            Long lastTime = 0l;
                            if (p instanceof SingleChat) {
                                lastTime = ((SingleChat) p).getLastActivity();
                            } else if (p instanceof GroupChat) {
                                lastTime = ((GroupChat) p).getLastActivity();
                            }

                            Long lastTime1 = 0l;
                            if (p1 instanceof SingleChat) {
                                lastTime1 = ((SingleChat) p1).getLastActivity();
                            } else if (p1 instanceof GroupChat) {
                                lastTime1 = ((GroupChat) p1).getLastActivity();
                            } else if (p1 instanceof Post) {
                                lastTime1 = ((Post) p1).getLastActivity();
                            }

                            if (lastTime.equals(lastTime1)) {
                                return 0;
                            } else if (lastTime < lastTime1) {
                                return 1;
                            } else {
                                return -1;
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even if sorting throws, so the adapter is notified and online users are
                    // requested whenever the list has rows.
                    chatsAdapter.notifyDataSetChanged();
                    requestOnlineUsers();
                }
            } else {
                // No rows at all, whether the store was empty or every chat was filtered out,
                // shows the empty-state view.
                noDataFound.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "myMsgs" request only when the socket is connected, a user id is known and the
     * stored chat sync counter is 0. It carries the user id and the last sync time, and the reply
     * is processed by onChatMsgSync.
     */
    private void getChatMessages() {
        try {
            if (mSocket.connected()) {
                if (currentUserId != null) {
                    JSONObject obj = new JSONObject();
                    int chatSyncCouner = GlobalDataService.getInstance().getChatSyncCounter(getActivity());

                    if (chatSyncCouner == 0) {
                        long lastSyncTime = GlobalDataService.getInstance().getChatSyncTime(getActivity(), "sd90OXsa545ss");
                        if (lastSyncTime == 0) {
                            // getTimeInMillis counts from the epoch whatever the zone, so the UTC
                            // zone does not change the value. A first sync with no stored time
                            // therefore asks for messages from the current moment on.
                            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                            lastSyncTime = cal.getTimeInMillis();
                        }
                        obj.put("userId", currentUserId);
                        obj.put("lastSync", lastSyncTime);

                        emitSyncSocket("myMsgs", obj);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestOnlineUsers() {
    }

    /**
     * Opens InviteOptionsFragment on the back stack, from the addConnection view shown with the
     * empty state.
     */
    View.OnClickListener makeConnections = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                InviteOptionsFragment inviteOptionsFragment = new InviteOptionsFragment();
                pushFragments(inviteOptionsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests one page of relatives with the user id from getEncUserId, the auth token and the
     * current friendStart and limit. The reply goes to fetchFamilyListener, which moves
     * friendStart on for the next call.
     */
    private void getMyFriends() {
        try {
            PhpApiRequest php = new PhpApiRequest();
            JSONObject params = new JSONObject();

            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("token", GlobalDataService.getInstance().getAuthToken());
            params.put("start", friendStart);
            params.put("limit", limit);

            php.request(getActivity(), params, fetchFamilyListener, "HomeFeed/getRelativesForShare", "gteaieoSae");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Turns the "relatives" array into User rows. A friend is appended only if it is not the
     * current user and not one of the two members of a SingleChat already in chatList. A friend
     * found in userOnlineList is flagged online first.
     */
    FetchObjectListener fetchFamilyListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject fetchObject) {
            try {
                if (fetchObject != null && fetchObject.has("relatives")) {
                    JSONArray relatives = fetchObject.getJSONArray("relatives");
                    if (relatives != null && relatives.length() > 0) {
                        ArrayList<User> users = new ArrayList<User>();
                        User[] obj = gson.fromJson(relatives.toString(), User[].class);
                        if (obj != null) {
                            users.addAll(Arrays.asList(obj));
                        }

                        if (obj != null && obj.length > 0) {
                            String friendId = "";
                            boolean foundInChat = false;
                            User friend, friend1;

                            for (int i = 0; i < obj.length; i++) {
                                foundInChat = false;

                                friend = obj[i];

                                if (friend != null) {
                                    friendId = friend.getUserId();

                                    // A relative with the current user's own id is skipped,
                                    // ignoring case, so the user never appears as their own
                                    // contact row.
                                    if (!currentUserId.equalsIgnoreCase(friendId)) {
                                        for (Object item : chatList) {
                                            if (item instanceof SingleChat) {
                                                ArrayList<User> users1 = ((SingleChat) item).getUserDetails();
                                                // Only SingleChats with exactly two members are
                                                // checked, and both member ids are compared with the
                                                // friend's id, so which slot holds the friend does
                                                // not matter.
                                                if (users1 != null && users1.size() == 2) {
                                                    friend1 = users1.get(0);
                                                    User userFriend = users1.get(1);

                                                    String userId1 = friend1.getUserId();
                                                    String userId2 = userFriend.getUserId();

                                                    if (friendId.equalsIgnoreCase(userId1) || friendId.equalsIgnoreCase(userId2)) {
                                                        foundInChat = true;
                                                    }
                                                }
                                            }
                                        }
                                        if (foundInChat == false) {
                                            if (userOnlineList.contains(friendId)) {
                                                friend.setOnline(true);
                                            }
                                            chatList.add(friend);
                                        }
                                    }
                                }
                            }
                            // The page counter only advances when the page held at least one
                            // relative. For example, with limit 5 the starts run 0, 5, 10, while
                            // an empty page leaves friendStart unchanged.
                            isChat = false;
                            friendStart = friendStart + limit;
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The empty-state view is updated in finally, so it matches the list even when
                // parsing failed partway.
                if (chatList != null && chatList.size() > 0) {
                    noDataFound.setVisibility(View.GONE);
                } else {
                    noDataFound.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }

        // A failed fetch hides the loader that onResume showed and shows the server's message.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * A null chat is ignored; otherwise a GroupChatFragment for this chat id is opened on the back
     * stack.
     */
    public void showGroupChat(GroupChat chatObj) {
        if (chatObj != null) {
            try {
                GroupChatFragment groupChatFragment = new GroupChatFragment();
                groupChatFragment.setChatId(chatObj.get_id());
                pushFragments(groupChatFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as showGroupChat for a one-to-one chat, using only the chat's id.
     */
    public void showSingleChat(SingleChat chatObj) {
        if (chatObj != null) {
            try {
                SingleChatFragment singleChatFragment = new SingleChatFragment();
                singleChatFragment.setChatId(chatObj.get_id());
                pushFragments(singleChatFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the reply to showSingleUserChat. The loader is hidden on every outcome. A reply with
     * "success" true and a "chatId" opens that chat through a SingleChat that holds only the id.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject fetchObject) {
            TagsActivity.showLoader(false);
            if (fetchObject != null) {
                try {
                    if (fetchObject.has("success") && fetchObject.getBoolean("success") && fetchObject.has("chatId")) {
                        String chatId = fetchObject.getString("chatId");
                        if (chatId != null) {
                            SingleChat obj = new SingleChat();
                            obj.set_id(chatId);
                            showSingleChat(obj);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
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
    };

    /**
     * Asks the server for the chat between the current user and userId. Both ids are sent in the
     * form given by GlobalDataService: getEncUserId for the current user and encUserId for the
     * other one.
     */
    public void showSingleUserChat(String userId) {
        try {
            JSONObject obj = new JSONObject();
            String myId = GlobalDataService.getInstance().getEncUserId();
            String useId = GlobalDataService.getInstance().encUserId(userId);
            obj.put("userId", myId);
            obj.put("relativeId", useId);

            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), obj, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fragment in the realtabcontent container. With shouldAdd, the replace is recorded
     * on the back stack under "tagActivityStack", so Back returns to the fragment shown before.
     */
    public void pushFragments(TagsBaseFragment tgFrag, boolean shouldAnimate, boolean shouldAdd, String TAG) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, tgFrag, TAG);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack");
                ft.commit();
            } else {
                // Without shouldAdd the whole back stack is cleared, so the new fragment becomes
                // the root.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // popBackStack is queued before this commit, so the back stack is emptied before
                // the replace runs.
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation before removing a chat and does nothing unless chatId is set and the
     * fragment is attached. Only the delete button starts removeChat; cancel and taps on outBox
     * just close the dialog.
     */
    public void chatRemove(final int position, final String chatId) {
        try {
            if (chatId != null && getActivity() != null) {
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.popup_notification_remove);
                TextView deleteBtn = (TextView) dialog.findViewById(R.id.deleteBtn);
                TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancelBtn);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);
                RelativeLayout outBox = (RelativeLayout) dialog.findViewById(R.id.outBox);
                // setOnClickListener makes mainBox clickable even with a null listener, so taps
                // inside the dialog body stop there and do not reach outBox's dismiss handler.
                mainBox.setOnClickListener(null);
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            removeChat(position, chatId);
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show();
                // Not cancelable, so the Back key does not close the dialog; only the two buttons
                // or a tap on outBox do.
                dialog.setCancelable(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the row for chatId with a case-sensitive equals and keeps its index in delPosition. It
     * removes the chat from SnappyUtil and then asks the server to delete it. If no row matches,
     * delPosition stays as it was and a later success does not touch the list.
     */
    private void removeChat(int position, String chatId) {
        try {
            for (int i = 0; i < chatList.size(); i++) {
                GroupChat item = (GroupChat) chatList.get(i);
                if (item.get_id().equals(chatId)) {
                    delPosition = i;
                    break;
                }
            }

            JSONObject obj = new JSONObject();
            obj.put("userId", GlobalDataService.getInstance().getEncUserId());
            obj.put("chatId", chatId);
            obj.put("isDelete", true);

            NODEApiRequest ap = new NODEApiRequest();
            // The stored copy is removed before the server request is sent, so it is gone even if
            // the server call later fails.
            SnappyUtil.getInstance().removeChat(chatId, getActivity());
            ap.request(getActivity(), obj, delChatListener, "dlcht");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Like pushFragments but takes any Fragment. It has no catch, so a missing activity throws to
     * the caller. When shouldAdd is false it leaves the existing back stack in place instead of
     * clearing it.
     */
    public void fragmentPush(Fragment nFragment, boolean shouldAnimate, boolean shouldAdd, String TAG) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, nFragment, TAG);
        // shouldAdd only decides whether the transaction goes on the back
        // stack; both paths use a plain commit.
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack");
            ft.commit();
        } else {
            ft.commit();
        }
    }

    /**
     * Shows the loader when the delete request starts. On a successful reply it resets the chat
     * notification count and removes the row at delPosition. A null reply throws inside the try
     * and leaves the list as it was.
     */
    FetchObjectListener delChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject fetchObject) {
            try {
                TagsActivity.showLoader(false);
                if (fetchObject.has("success") && fetchObject.getBoolean("success")) {
                    ((TagsActivity) getActivity()).setChatNotifCount(0);

                    if (delPosition >= 0) {
                        chatList.remove(delPosition);
                        // The current search text is applied again through filterList after the
                        // removal, before the adapter is notified.
                        chatsAdapter.filterList(filterStr);
                        chatsAdapter.notifyDataSetChanged();
                        // Resetting to -1 keeps a later successful reply from removing a row when
                        // no removal is pending.
                        delPosition = -1;
                        // The empty-state view follows the list size after the removal: shown at 0
                        // rows, hidden otherwise.
                        if (chatList.size() == 0) {
                            noDataFound.setVisibility(View.VISIBLE);
                        } else {
                            noDataFound.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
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
    };
}
