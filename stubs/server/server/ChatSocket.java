// Stand-in for the app's chat socket (node_socket_url, model.ChatApplication): a socket.io server
// (netty-socketio, which speaks the protocol of the app's 1.x client) on 127.0.0.1, port
// StandInServer.PORT + 1. A user's socket joins the room of its user id ("userRoomJoin"); a
// message is kept in ChatArea's state and passed to the rooms of the chat's other members; delivery
// and reading receipts go back to the sender's room. Not part of the app.
package server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONArray;
import org.json.JSONObject;

class ChatSocket {

    private final ChatArea chats;
    private final SocketIOServer io;
    private final ObjectMapper mapper = new ObjectMapper();
    /** The user id each socket joined the room of, by session id. */
    private final Map<java.util.UUID, String> users = new ConcurrentHashMap<>();

    ChatSocket(ChatArea chats, int port) {
        this.chats = chats;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(config);
        io.addDisconnectListener(client -> users.remove(client.getSessionId()));
        on("userRoomJoin", this::joinRoom);
        on("login", (client, in) -> client.sendEvent("login", plain(new JSONArray(new ArrayList<>(online())))));
        on("myMsgs", (client, in) -> send(client, "myMsgs", chats.sync(in.optString("userId"), in.optLong("lastSync"))));
        on("singleChatSentMessage", (client, in) -> sent(client, in, "single"));
        on("groupChatSentMessage", (client, in) -> sent(client, in, "group"));
        on("singleChatDeliveryMessage", (client, in) -> receipt(in, "delivered", "singleChatDeliveryMessage"));
        on("groupChatDeliveryMessage", (client, in) -> receipt(in, "delivered", "groupChatDeliveryMessage"));
        on("singleChatSeenMessage", (client, in) -> receipt(in, "seen", "singleChatSeenMessage"));
        on("groupChatReadMessage", (client, in) -> receipt(in, "seen", "groupChatReadMessage"));
        on("lykLiveRoomJoin", (client, in) -> live(client, in, true));
        on("lykLiveRoomLeave", (client, in) -> live(client, in, false));
        io.start();
    }

    private interface Handler {
        void handle(SocketIOClient client, JSONObject in) throws Exception;
    }

    /** An event's first argument as a JSONObject (a plain string comes as {"value": ...}). */
    private void on(String event, Handler handler) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            try {
                JSONObject in = data instanceof String ? new JSONObject().put("value", data)
                        : new JSONObject(mapper.writeValueAsString(data));
                System.out.println("stand-in: socket " + event + " " + in);
                handler.handle(client, in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** "userRoomJoin" (the user id): the socket joins the user's room and is told so. */
    private void joinRoom(SocketIOClient client, JSONObject in) throws Exception {
        String userId = in.optString("value", in.optString("userId"));
        users.put(client.getSessionId(), userId);
        client.joinRoom(userId);
        send(client, "userRoomJoin", new JSONObject().put("userId", userId));
    }

    java.util.Set<String> online() {
        return new java.util.TreeSet<>(users.values());
    }

    /** A message sent: kept, confirmed to the sender's room and passed to the other members' rooms. */
    private void sent(SocketIOClient client, JSONObject in, String kind) throws Exception {
        JSONObject message = chats.keep(in);
        if (message == null) {
            return;
        }
        toRoom(message.getString("userId"), kind + "ChatSentMessage", message);
        for (String member : chats.others(message.getString("chatId"), message.getString("userId"))) {
            toRoom(member, kind + "ChatReceiveMessage", message);
        }
    }

    /** A delivery or reading receipt: marked on the kept message, and passed to the sender's room. */
    private void receipt(JSONObject in, String what, String event) throws Exception {
        for (JSONObject message : chats.mark(in, what)) {
            toRoom(message.getString("userId"), event, message);
        }
    }

    /** The live room's join and leave: the room's sockets are told who came or went, and how many watch. */
    private void live(SocketIOClient client, JSONObject in, boolean join) throws Exception {
        String room = "live::" + in.optString("liveId");
        if (join) {
            client.joinRoom(room);
        }
        JSONObject out = new JSONObject(in.toString()).put("action", join ? "join" : "leave");
        int watching = io.getRoomOperations(room).getClients().size() - (join ? 0 : (client.getAllRooms().contains(room) ? 1 : 0));
        out.put("liveCount", watching);
        io.getRoomOperations(room).sendEvent(join ? "lykLiveRoomJoin" : "lykLiveRoomLeave", plain(out));
        if (!join) {
            client.leaveRoom(room);
        }
    }

    private void toRoom(String userId, String event, JSONObject data) throws Exception {
        io.getRoomOperations(userId).sendEvent(event, plain(data));
    }

    private void send(SocketIOClient client, String event, JSONObject data) throws Exception {
        client.sendEvent(event, plain(data));
    }

    /** org.json to the maps and lists the server's JSON writer takes. */
    private Object plain(Object json) throws Exception {
        return mapper.readValue(json.toString(), Object.class);
    }
}
