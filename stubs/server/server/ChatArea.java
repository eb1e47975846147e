// Stand-in server, chat and calls: the endpoints of this area, answered from the state the server
// keeps. Registered in StandInServer's areas. Not part of the app.
//
// Chats (one-to-one "solo" and "group") and their messages are kept here; the socket.io server
// (ChatSocket, started with this area) adds and marks messages, the node endpoints read them.
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ChatArea implements StandInServer.Area {

    /** A chat: its members (user ids), its messages in the order they were sent. */
    static class Chat {
        String id;
        String type;
        String name;
        String imageUrl;
        int createdBy;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> admins = new LinkedHashSet<>();
        /** When members deleted the chat: it and its older messages leave their lists, newer ones show. */
        final Map<Integer, Long> clearedAt = new ConcurrentHashMap<>();
        final List<JSONObject> messages = new CopyOnWriteArrayList<>();
        long lastActivity;
    }

    private final StandInServer server;
    /** Chats by id, in the order they were made. */
    final Map<String, Chat> chats = new ConcurrentSkipListMap<>();
    private final AtomicLong nextId = new AtomicLong();
    /** The calls started (sndaudntfy "startcall"): ids, caller, callee, media, time, who deleted them. */
    final List<JSONObject> calls = new CopyOnWriteArrayList<>();
    ChatArea(StandInServer server) {
        this.server = server;
        new ChatSocket(this, StandInServer.PORT + 1);
    }

    @Override
    public Object call(String root, String action, JSONObject in, String token) throws JSONException {
        if (root.equals("api") && action.equals("HomeFeed/getRelativesForShare")) {
            return relatives(in, token);
        }
        if (root.equals("api") && action.equals("LYKCallHistory/getCallHistory")) {
            return callHistory(in, token);
        }
        if (root.equals("api") && action.equals("LYKCallHistory/deleteCalllogById")) {
            return deleteCallLog(in, token);
        }
        if (!root.equals("node")) {
            return null;
        }
        switch (action) {
            case "gtmchts":
                return myChats(in, token);
            case "gtsngcht":
                return singleChat(in, token);
            case "gtsngchtd":
                return chatDetails(in, token, false);
            case "gtgrpchtdtl":
                return chatDetails(in, token, true);
            case "gtsngchtmsgs":
            case "gtgrpchtmsgs":
                return messages(in, token);
            case "cgcht":
                return createGroup(in, token);
            case "admbgrpcht":
                return addMembers(in, token);
            case "dlcht":
                return deleteChat(in, token);
            case "gtchtsonl":
                return myChats(in, token);
            case "sndaudntfy":
                return notifyCall(in, token);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ endpoints

    /** The user's relations, a page from "start", as the share and chat lists read them. */
    private JSONObject relatives(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        for (StandInServer.Link link : server.links) {
            if (link.accepted && (link.from == account.id || link.to == account.id)) {
                StandInServer.Account other = server.byId.get(link.from == account.id ? link.to : link.from);
                list.put(server.userJson(other).put("relation", StandInServer.RELATIONS[link.relationCode]));
            }
        }
        return StandInServer.response(new JSONObject()
                .put("relatives", StandInServer.page(list, in.optInt("start"), in.optInt("limit", 25))));
    }

    /** The user's chats, last active first, from "offSet"; type 2 asks for group chats only. */
    private JSONObject myChats(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        List<Chat> mine = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (chat.members.contains(account.id) && chat.lastActivity > chat.clearedAt.getOrDefault(account.id, -1L)
                    && (in.optInt("type") != 2 || chat.type.equals("group"))) {
                mine.add(chat);
            }
        }
        mine.sort((a, b) -> Long.compare(b.lastActivity, a.lastActivity));
        JSONArray list = new JSONArray();
        for (Chat chat : mine) {
            list.put(chatJson(chat, account.id));
        }
        JSONArray page = StandInServer.page(list, in.optInt("offSet"), in.optInt("limit", 10));
        return StandInServer.response(new JSONObject().put("success", true).put("chats", page));
    }

    /** The one-to-one chat of the user and "relativeId", made if there is none yet. */
    private JSONObject singleChat(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        StandInServer.Account other = server.byId.get(StandInServer.relativeId(in));
        if (other == null || other.id == account.id) {
            return StandInServer.error("No such user");
        }
        Chat found = null;
        for (Chat chat : chats.values()) {
            if (chat.type.equals("solo") && chat.members.contains(account.id) && chat.members.contains(other.id)) {
                found = chat;
            }
        }
        if (found == null) {
            found = newChat("solo", account.id);
            found.members.add(other.id);
        }
        return StandInServer.response(new JSONObject().put("success", true).put("chatId", found.id));
    }

    /**
     * One chat: its members ("userDetails", and their ids as "userList"), name and last message.
     * A one-to-one chat only for its members; a group also for one who left it, whose notices
     * check the member list.
     */
    private JSONObject chatDetails(JSONObject in, String token, boolean group) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Chat chat = chats.get(in.optString("chatId"));
        if (chat == null || !chat.type.equals(group ? "group" : "solo") || (!group && !chat.members.contains(account.id))) {
            return StandInServer.error("No such chat");
        }
        return StandInServer.response(chatJson(chat, account.id).put("success", true));
    }

    /** A page of a chat's messages, the newest "limit" from "offSet" back, oldest first. */
    private JSONObject messages(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Chat chat = chats.get(in.optString("chatId"));
        if (chat == null || !chat.members.contains(account.id)) {
            return StandInServer.error("No such chat");
        }
        List<JSONObject> shown = new ArrayList<>();
        for (JSONObject message : chat.messages) {
            if (message.getLong("msgTime") > chat.clearedAt.getOrDefault(account.id, -1L)) {
                shown.add(message);
            }
        }
        int end = Math.max(shown.size() - in.optInt("offSet"), 0);
        int start = Math.max(end - in.optInt("limit", 20), 0);
        JSONArray msgs = new JSONArray();
        for (JSONObject message : shown.subList(start, end)) {
            msgs.put(new JSONObject(message.toString()));
        }
        return StandInServer.response(new JSONObject().put("success", true).put("msgs", msgs));
    }

    /** A new group chat of the user and the members named ("userList", user id codes). */
    private JSONObject createGroup(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        String name = in.optString("name", in.optString("groupName")).trim();
        if (name.isEmpty()) {
            return StandInServer.error("Please enter group name");
        }
        Chat chat = newChat("group", account.id);
        chat.name = name;
        chat.imageUrl = in.optString("imageUrl", "");
        chat.admins.add(account.id);
        addAll(chat, in.optJSONArray("userList"));
        chat.lastActivity = System.currentTimeMillis();
        return StandInServer.response(chatJson(chat, account.id).put("success", true).put("chatId", chat.id));
    }

    /** Members added to a group chat the user is a member of. */
    private JSONObject addMembers(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Chat chat = chats.get(in.optString("chatId"));
        if (chat == null || !chat.type.equals("group") || !chat.members.contains(account.id)) {
            return StandInServer.response(new JSONObject().put("success", false));
        }
        addAll(chat, in.optJSONArray("userList"));
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The chat leaves the user's lists (and its messages theirs) until a new message comes. */
    private JSONObject deleteChat(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        Chat chat = chats.get(in.optString("chatId"));
        if (chat == null || !chat.members.contains(account.id)) {
            return StandInServer.error("No such chat");
        }
        chat.clearedAt.put(account.id, System.currentTimeMillis());
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /**
     * A call signal to the other user: a "startcall" goes in both users' call logs (the push that
     * rings the callee is the device's). A callee who is signed in nowhere is reported as
     * NOT_LOGGED_IN, which ends the caller's call screen.
     */
    private JSONObject notifyCall(JSONObject in, String token) throws JSONException {
        int from = StandInServer.userId(new JSONObject().put("userId", in.optString("fromUserId")));
        int to = StandInServer.userId(new JSONObject().put("userId", in.optString("toUserId")));
        StandInServer.Account caller = server.byId.get(from);
        StandInServer.Account callee = server.byId.get(to);
        if (caller == null || callee == null) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "SERVER_ERROR"));
        }
        if ("startcall".equals(in.optString("type"))) {
            calls.add(new JSONObject().put("id", String.valueOf(nextId.incrementAndGet())).put("from", from).put("to", to)
                    .put("callType", in.optString("media", "audio")).put("time", System.currentTimeMillis())
                    .put("deletedFor", new JSONArray()));
        }
        if (!server.signedIn("+" + callee.phone)) {
            return StandInServer.response(new JSONObject().put("success", false).put("message", "NOT_LOGGED_IN"));
        }
        return StandInServer.response(new JSONObject().put("success", true));
    }

    /** The user's calls, newest first, a page from "start": outgoing or incoming, with the other user. */
    private JSONObject callHistory(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        JSONArray list = new JSONArray();
        java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        for (int i = calls.size() - 1; i >= 0; i--) {
            JSONObject call = calls.get(i);
            boolean outgoing = call.getInt("from") == account.id;
            if ((!outgoing && call.getInt("to") != account.id)
                    || call.getJSONArray("deletedFor").toString().contains("\"" + account.id + "\"")) {
                continue;
            }
            StandInServer.Account other = server.byId.get(outgoing ? call.getInt("to") : call.getInt("from"));
            list.put(new JSONObject().put("id", call.getString("id")).put("userId", String.valueOf(other.id))
                    .put("firstName", other.firstName).put("timeStamp", utc.format(new java.util.Date(call.getLong("time"))))
                    .put("mode", outgoing ? "outgoing" : "incoming").put("callType", call.getString("callType")));
        }
        int start = in.optInt("start");
        JSONArray page = StandInServer.page(list, start, in.optInt("limit", 15));
        return StandInServer.response(new JSONObject().put("callLogList", page).put("nextOffset", start + page.length()));
    }

    /** A call leaves the user's call log. */
    private JSONObject deleteCallLog(JSONObject in, String token) throws JSONException {
        StandInServer.Account account = server.sessionUser(in, token);
        if (account == null) {
            return StandInServer.error("Invalid token");
        }
        for (JSONObject call : calls) {
            if (call.getString("id").equals(in.optString("callId"))
                    && (call.getInt("from") == account.id || call.getInt("to") == account.id)) {
                call.getJSONArray("deletedFor").put(String.valueOf(account.id));
                return StandInServer.response(new JSONObject().put("success", true));
            }
        }
        return StandInServer.error("No such call");
    }

    // ------------------------------------------------------------------ socket state

    /**
     * A message a member sent over the socket: it gets its id and time, is sent, and is kept in
     * its chat. Null when the chat is not the sender's.
     */
    synchronized JSONObject keep(JSONObject in) throws JSONException {
        Chat chat = chats.get(in.optString("chatId"));
        int sender = Integer.parseInt(StandInServer.digits(in.optString("userId", "0")).isEmpty() ? "0" : StandInServer.digits(in.optString("userId")));
        if (chat == null || !chat.members.contains(sender)) {
            return null;
        }
        long now = System.currentTimeMillis();
        JSONObject message = new JSONObject(in.toString());
        message.remove("type");
        message.put("msgId", String.format("%013d%06d", now, nextId.incrementAndGet()))
                .put("chatType", chat.type)
                .put("msgTime", now)
                .put("sent", true)
                .put("delivered", false)
                .put("seen", false);
        if (!message.has("isReply")) {
            message.put("isReply", false);
        }
        if (chat.type.equals("group")) {
            JSONArray toUsers = new JSONArray();
            for (int member : chat.members) {
                if (member != sender) {
                    toUsers.put(String.valueOf(member));
                }
            }
            message.put("toUsers", toUsers).put("deliveredTo", new JSONArray()).put("seenBy", new JSONArray());
        }
        chat.messages.add(message);
        chat.lastActivity = now;
        return new JSONObject(message.toString());
    }

    /**
     * A receipt from a member: the kept message (by "msgId", or every message to the member in
     * "chatId" when there is none) is marked delivered or seen. Returns the messages marked.
     */
    synchronized List<JSONObject> mark(JSONObject in, String what) throws JSONException {
        List<JSONObject> marked = new ArrayList<>();
        Chat chat = chats.get(in.optString("chatId"));
        if (chat == null) {
            return marked;
        }
        String msgId = in.optString("msgId");
        String reader = in.optString("receiverId", in.optString("toUserId"));
        for (JSONObject message : chat.messages) {
            boolean mine = msgId.isEmpty() ? !message.getString("userId").equals(reader) : message.getString("msgId").equals(msgId);
            if (!mine) {
                continue;
            }
            if (chat.type.equals("group")) {
                JSONArray list = message.getJSONArray(what.equals("seen") ? "seenBy" : "deliveredTo");
                if (!list.toString().contains("\"" + reader + "\"")) {
                    list.put(reader);
                }
                if (what.equals("seen") && !message.getJSONArray("deliveredTo").toString().contains("\"" + reader + "\"")) {
                    message.getJSONArray("deliveredTo").put(reader);
                }
            } else {
                message.put(what, true);
                if (what.equals("seen")) {
                    message.put("delivered", true);
                }
            }
            JSONObject out = new JSONObject(message.toString());
            if (chat.type.equals("group")) {
                out.put("receiverId", reader);
            }
            marked.add(out);
        }
        return marked;
    }

    /** The members of a chat other than this one (user ids as text). */
    List<String> others(String chatId, String userId) {
        List<String> others = new ArrayList<>();
        Chat chat = chats.get(chatId);
        if (chat != null) {
            for (int member : chat.members) {
                if (!String.valueOf(member).equals(userId)) {
                    others.add(String.valueOf(member));
                }
            }
        }
        return others;
    }

    /** "myMsgs": the messages to or from the user sent after lastSync, and the new sync time. */
    JSONObject sync(String userId, long lastSync) throws JSONException {
        JSONArray msgs = new JSONArray();
        int user = Integer.parseInt(userId.isEmpty() ? "0" : StandInServer.digits(userId));
        for (Chat chat : chats.values()) {
            if (!chat.members.contains(user)) {
                continue;
            }
            for (JSONObject message : chat.messages) {
                if (message.getLong("msgTime") > Math.max(lastSync, chat.clearedAt.getOrDefault(user, -1L))) {
                    msgs.put(new JSONObject(message.toString()));
                }
            }
        }
        return new JSONObject().put("msgs", msgs).put("lastSync", System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ helpers

    private Chat newChat(String type, int creator) {
        Chat chat = new Chat();
        chat.id = String.format("%024x", System.currentTimeMillis() * 1000 + nextId.incrementAndGet() % 1000);
        chat.type = type;
        chat.createdBy = creator;
        chat.members.add(creator);
        chats.put(chat.id, chat);
        return chat;
    }

    private void addAll(Chat chat, JSONArray userList) {
        for (int i = 0; userList != null && i < userList.length(); i++) {
            try {
                int id = StandInServer.userId(new JSONObject().put("userId", userList.optString(i)));
                if (server.byId.containsKey(id)) {
                    chat.members.add(id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** A chat in the shape of the chat lists (Chat, SingleChat, GroupChat and SnappyUtil.updateChats). */
    private JSONObject chatJson(Chat chat, int viewer) throws JSONException {
        JSONArray users = new JSONArray();
        JSONArray ids = new JSONArray();
        for (int member : chat.members) {
            ids.put(String.valueOf(member));
            StandInServer.Account account = server.byId.get(member);
            if (account != null) {
                users.put(server.userJson(account).put("isAdmin", chat.admins.contains(member)));
            }
        }
        int unseen = 0;
        for (JSONObject message : chat.messages) {
            boolean fromOther = !message.getString("userId").equals(String.valueOf(viewer));
            boolean seen = chat.type.equals("group")
                    ? message.getJSONArray("seenBy").toString().contains("\"" + viewer + "\"")
                    : message.optBoolean("seen");
            unseen += fromOther && !seen ? 1 : 0;
        }
        JSONObject json = new JSONObject()
                .put("_id", chat.id)
                .put("type", chat.type)
                .put("lastActivity", chat.lastActivity)
                .put("blocked", 0)
                .put("unseenCount", unseen)
                .put("userDetails", users)
                .put("userList", ids)
                .put("createdBy", String.valueOf(chat.createdBy));
        if (chat.type.equals("group")) {
            json.put("name", chat.name).put("imageUrl", chat.imageUrl == null ? "" : chat.imageUrl);
        }
        if (!chat.messages.isEmpty()) {
            // In the LastMessage shape the lists parse with: its id lists are the message's own.
            JSONObject last = new JSONObject(chat.messages.get(chat.messages.size() - 1).toString());
            last.remove("toUsers");
            last.remove("deliveredTo");
            last.remove("seenBy");
            json.put("lastMessage", last);
        }
        return json;
    }
}
