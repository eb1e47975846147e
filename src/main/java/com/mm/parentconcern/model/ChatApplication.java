package com.mm.parentconcern.model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.SnappyUtil;
import com.mm.parentconcern.service.GlobalDataService;

import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * The app's Application class (android:name=".model.ChatApplication" in the manifest). It keeps
 * the application context so that instances made with new ChatApplication() can build the chat
 * socket. The socket points at the node_socket_url resource and is created unconnected: callers
 * call connect().
 *
 * The chat events that arrive on the socket are kept in the chat store (SnappyUtil): the user's
 * own messages once the server confirms them, the messages of others (reported delivered back
 * over the socket), and delivery and reading marks. Each is then passed on to the chat lists as a
 * local "CHAT_INTENT" broadcast whose "CHAT_INTENT_KEY" holds {"type": event, "data": payload}.
 */
public class ChatApplication extends Application {

    private static Context appContext;
    private Socket mSocket;

    private static final String[] CHAT_EVENTS = {
            "singleChatSentMessage", "singleChatReceiveMessage", "singleChatDeliveryMessage", "singleChatSeenMessage",
            "groupChatSentMessage", "groupChatReceiveMessage", "groupChatDeliveryMessage", "groupChatReadMessage"};

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept static so that instances made with new ChatApplication(), whose onCreate never
        // runs, can still reach the context. Calling getSocket before the real application's
        // onCreate throws NullPointerException.
        appContext = getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot build two sockets. mSocket belongs to this instance, so
     * each separately made instance builds its own socket and listeners.
     */
    public synchronized Socket getSocket() {
        if (mSocket == null) {
            try {
                mSocket = IO.socket(appContext.getString(R.string.node_socket_url));
            } catch (URISyntaxException e) {
                // A bad socket URL resource surfaces as an unchecked exception on the first call.
                throw new RuntimeException(e);
            }
            // The listeners are attached once, when the socket is created. Callers still have to
            // call connect().
            for (String event : CHAT_EVENTS) {
                mSocket.on(event, new ChatEventRelay(event));
            }
        }
        return mSocket;
    }

    /** Keeps one chat event in the chat store, then broadcasts it to the chat lists. */
    private class ChatEventRelay implements Emitter.Listener {
        private final String event;

        ChatEventRelay(String event) {
            this.event = event;
        }

        @Override
        public void call(Object... args) {
            try {
                // A payload that is not a JSONObject throws ClassCastException, which is caught
                // below, and nothing is stored or broadcast.
                JSONObject data = (JSONObject) args[0];
                String chatId = data.optString("chatId");
                switch (event) {
                    case "singleChatSentMessage":
                    case "groupChatSentMessage":
                    case "groupChatDeliveryMessage":
                    case "groupChatReadMessage":
                        // Confirmed sends and group delivery and read marks are all merged into
                        // the stored messages. The chat's activity then moves to msgTime, which is
                        // 0 when the key is missing.
                        SnappyUtil.getInstance().updateMessages(new JSONArray().put(data), appContext, false);
                        SnappyUtil.getInstance().updateChatActivity(appContext, chatId, data.optLong("msgTime"));
                        break;
                    case "singleChatReceiveMessage":
                    case "groupChatReceiveMessage":
                        SnappyUtil.getInstance().updateMessages(new JSONArray().put(data), appContext, false);
                        SnappyUtil.getInstance().updateChatActivity(appContext, chatId, data.optLong("msgTime"));
                        // The receipt is sent only after the message is stored. If storing throws,
                        // no receipt and no broadcast go out.
                        sendDeliveryReceipt(data);
                        break;
                    case "singleChatDeliveryMessage":
                        SnappyUtil.getInstance().updateMessageStatus(appContext, chatId, data.optString("msgId"), "delivered", true);
                        break;
                    case "singleChatSeenMessage":
                        SnappyUtil.getInstance().updateAllMessageSeen(appContext, chatId, data.optString("toUserId"));
                        break;
                }
                // Every event is broadcast after the store was updated, so the chat lists see the
                // event once it is kept.
                JSONObject chatEvent = new JSONObject();
                chatEvent.put("type", event);
                chatEvent.put("data", data);
                Intent intent = new Intent("CHAT_INTENT");
                intent.putExtra("CHAT_INTENT_KEY", chatEvent.toString());
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Tells the sender that a message reached this device. */
    private void sendDeliveryReceipt(JSONObject data) throws Exception {
        String currentUserId = GlobalDataService.getInstance().getCurrentUserId();
        // Only chatType "group", in any letter case, takes the group path. Any other value, or
        // none, is treated as a one-to-one chat.
        if ("group".equalsIgnoreCase(data.optString("chatType"))) {
            JSONObject receipt = new JSONObject();
            receipt.put("type", "group_chat_msg_recv");
            receipt.put("chatId", data.optString("chatId"));
            receipt.put("msgId", data.optString("msgId"));
            receipt.put("receiverId", currentUserId);
            receipt.put("senderId", data.optString("userId"));
            // mSocket is set here, because this listener is only registered inside getSocket.
            mSocket.emit("groupChatDeliveryMessage", receipt);
        } else {
            // The payload is copied first so the added fields do not change data, which is
            // broadcast after this method returns.
            JSONObject receipt = new JSONObject(data.toString());
            receipt.put("type", "single_chat_msg_recv");
            receipt.put("delivered", true);
            receipt.put("sent", true);
            mSocket.emit("singleChatDeliveryMessage", receipt);
        }
    }
}
