package com.mm.parentconcern.lib;

import android.content.Context;
import android.util.Log;

import com.mm.parentconcern.service.GlobalDataService;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONObject;

public class SnappyUtil {
    private String lastMessageFetchId;
    private DB chatsDB;
    private static SnappyUtil mInstance = null;
    static Semaphore semaphore = new Semaphore(1);
    public static synchronized SnappyUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SnappyUtil();
        }
        return mInstance;
    }

    public String getLastMessageFetchId() {
        return lastMessageFetchId;
    }

    public void setLastMessageFetchId(String lastMessageFetchId) {
        this.lastMessageFetchId = lastMessageFetchId;
    }

    public static void clearDB() {
        try {
            if (mInstance.chatsDB != null) {
                if(mInstance.chatsDB.isOpen()) {
                    mInstance.chatsDB.close();
                }
                mInstance.chatsDB = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openChatsDb(Context context) {
        try {

            if (this.chatsDB == null || !this.chatsDB.isOpen()) {
                String encUserId = GlobalDataService.getInstance().getEncTokenUserId();
                this.chatsDB = DBFactory.open(context, GlobalDataService.getInstance().getEncTokenUserId());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getChats(Context context) {
        openChatsDb(context);
        JSONArray chatList = new JSONArray();
        KeyIterator keyIterator = null;
        try {
            synchronized (this.chatsDB) {
                keyIterator = this.chatsDB.findKeysIterator("chats::");
                int countKeys = this.chatsDB.countKeys("chats::");
                if (countKeys > 0) {
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next(1)[0];
                        if (key.startsWith("chats::")) {
                            try {
                                JSONObject msgChat = this.chatsDB.getObject(key, JSONObject.class);
                                chatList.put(msgChat);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                keyIterator.close();
            }
        } catch (Exception e) {
            if (keyIterator != null) {
                keyIterator.close();
            }
            e.printStackTrace();
        }
        return chatList;
    }

    public JSONObject getChat(Context context, String chatId) {
        JSONObject chat = null;
        try {
            openChatsDb(context);
            String chatKey = "chats::" + chatId;
            synchronized (this.chatsDB) {

                if (chatsDB.exists(chatKey)) {
                    chat = chatsDB.getObject(chatKey, JSONObject.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return chat;
    }

    public boolean updateChats(Long time, JSONArray chats, Context context) {
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {

                if (chats != null && chats.length() > 0) {
                    int j = chats.length();
                    for (int i = 0; i < j; i++) {

                        JSONObject msgChat = chats.getJSONObject(i);
                        String chatNotificationKey;
                        if(!msgChat.has("type") || !msgChat.has("_id") || !msgChat.has("lastActivity")){
                            continue;
                        }
                        String chatType = msgChat.getString("type");
                        if (chatType != null) {
                            if (chatType.equalsIgnoreCase("solo")) {
                                String chatId = msgChat.getString("_id");
                                int blocked = msgChat.getInt("blocked");
                                Long lastActivity = msgChat.getLong("lastActivity");
                                JSONArray userDetails = msgChat.getJSONArray("userDetails");

                                String key = "chats::" + chatId;
                                if (this.chatsDB.exists(key)) {
                                    if (blocked == 0) {
                                        JSONObject existchat = this.chatsDB.getObject(key, JSONObject.class);
                                        existchat.put("userDetails", getCleanUserDetails(userDetails));
                                        existchat.put("blocked", blocked);
                                        existchat.put("lastActivity", lastActivity);
                                        this.chatsDB.put(key, existchat);
                                    } else {
                                        this.chatsDB.del(key);
                                    }
                                } else {
                                    if (blocked == 0) {
                                        msgChat.put("userDetails", getCleanUserDetails(userDetails));
                                        this.chatsDB.put(key, msgChat);
                                    }
                                    chatNotificationKey = "notif::" + chatId;
                                    this.chatsDB.putInt(chatNotificationKey, 0);
                                }
                            } else if (chatType.equalsIgnoreCase("group")) {
                                String groupId = msgChat.getString("_id");
                                if (msgChat.has("imageUrl")) {
                                    String image = msgChat.getString("imageUrl");
                                    if (image.isEmpty() || image.equalsIgnoreCase("null")) {
                                        msgChat.put("imageUrl", "");
                                    }
                                }
                                JSONArray userDetails = msgChat.getJSONArray("userDetails");
                                msgChat.put("userDetails", getCleanUserDetails(userDetails));
                                String key = "chats::" + groupId;
                                this.chatsDB.put(key, msgChat);
                                chatNotificationKey = "notif::" + groupId;
                                if (!this.chatsDB.exists(chatNotificationKey)) {
                                    this.chatsDB.putInt(chatNotificationKey, 0);
                                }
                            }
                        }
                    }
                    if (time > 0) {
                        GlobalDataService.getInstance().setChatSyncTime(context, "28e4Wz9a", time);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            return true;
        }
    }

    private JSONArray getCleanUserDetails(JSONArray array) {
        JSONArray cleanArray = new JSONArray();
        try {
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject detail = array.getJSONObject(i);
                    Iterator<String> keys = detail.keys();
                    JSONObject cleanDetail = new JSONObject();
                    while (keys.hasNext()) {
                        try {
                            String key = keys.next();
                            Object value = detail.get(key);
                            String s_value = detail.getString(key);
                            if (!s_value.equalsIgnoreCase("null")) {
                                cleanDetail.put(key, value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    cleanArray.put(cleanDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cleanArray;
    }

    public int getUnseenCount(Context context, String chatId, String userId) {
        int unseenCount = 0;
        try {
            synchronized (this.chatsDB) {
                openChatsDb(context);
                String prefix = "msg::" + chatId + "::";
                int countKeys = this.chatsDB.countKeys(prefix);
                if (countKeys > 0) {
                    String[] allKeys = this.chatsDB.findKeys(prefix, 1, countKeys);
                    if (allKeys.length > 0) {
                        for (int i = allKeys.length - 1; i >= 0; i--) {
                            if (unseenCount > 99) {
                                return unseenCount;
                            }
                            String key = allKeys[i];
                            if (key.startsWith("msg::null")) {
                                continue;
                            }
                            if (!this.chatsDB.exists(key)) {
                                continue;
                            }
                            this.chatsDB.get(key);
                            try {
                                JSONObject message = this.chatsDB.getObject(key, JSONObject.class);
                                if (message.has("userId") && message.has("seen")) {
                                    String fromUserId = message.getString("userId");
                                    if (!userId.equalsIgnoreCase(fromUserId)) {
                                        Boolean seen = message.getBoolean("seen");
                                        if (!seen) {
                                            unseenCount++;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return unseenCount;
        }

    }

    public int getGroupUnseenCount(Context context, String chatId, String userId) {
        int unseenCount = 0;
        try {
            synchronized (this.chatsDB) {
                openChatsDb(context);
                String prefix = "msg::" + chatId + "::";
                int countKeys = this.chatsDB.countKeys(prefix);
                if (countKeys > 0) {
                    String[] allKeys = this.chatsDB.findKeys(prefix, 1, countKeys);
                    if (allKeys.length > 0) {
                        for (int i = allKeys.length - 1; i >= 0; i--) {
                            if (unseenCount > 99) {
                                return unseenCount;
                            }
                            String key = allKeys[i];
                            if (unseenCount > 0) {
                                return unseenCount;
                            }
                            if (key.startsWith("msg::null")) {
                                continue;
                            }
                            if (!this.chatsDB.exists(key)) {
                                continue;
                            }
                            JSONObject message = this.chatsDB.getObject(key, JSONObject.class);
                            if (message.has("userId") && message.has("seenBy")) {
                                String fromUserId = message.getString("userId");
                                String seenBy = message.getString("seenBy");
                                if (!fromUserId.equalsIgnoreCase(userId)) {
                                    if (!seenBy.contains("\"" + userId + "\"")) {
                                        unseenCount++;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return unseenCount;
        }
    }

    public int getNotificationCount(Context context, String userId) {
        int notifCount = 0;
        try {
            synchronized (this.chatsDB) {
                openChatsDb(context);
                ArrayList<String> activeChatKeys = new ArrayList<String>();
                String prefix = "msg::";
                int countKeys = this.chatsDB.countKeys(prefix);
                if (countKeys > 0) {
                    String[] allKeys = this.chatsDB.findKeys(prefix, 1, countKeys);
                    if (allKeys.length > 0) {
                        for (int i = allKeys.length - 1; i >= 0; i--) {
                            if (notifCount > 99) {
                                return notifCount;
                            }
                            String key = allKeys[i];
                            if (key.startsWith("msg::null")) {
                                continue;
                            }
                            if (!this.chatsDB.exists(key)) {
                                continue;
                            }
                            try {
                                String[] keySplits = key.split("::");
                                if(keySplits.length == 3){
                                    String chatIdKey = "chats::" + keySplits[1];
                                    if(activeChatKeys.contains(chatIdKey) || this.chatsDB.exists(chatIdKey)){
                                        JSONObject msgChat = this.chatsDB.getObject(chatIdKey, JSONObject.class);
                                        if(msgChat != null && msgChat.getLong("lastActivity") > 0){
                                            activeChatKeys.add(chatIdKey);
                                        }else{
                                            continue;
                                        }
                                    }else{
                                        continue;
                                    }
                                    JSONObject message = this.chatsDB.getObject(key, JSONObject.class);
                                    String chatType = message.getString("chatType");
                                    if (message.has("msgTime")) {
                                        String msgTime = message.getString("msgTime");
                                        if(msgTime != null && msgTime.length() >= 10){
                                            if (chatType.equalsIgnoreCase("solo")) {

                                                if(message.has("userId") && message.has("seen")) {
                                                    String fromUserId = message.getString("userId");
                                                    if (!userId.equalsIgnoreCase(fromUserId)) {
                                                        Boolean seen = message.getBoolean("seen");
                                                        if (!seen) {
                                                            notifCount++;
                                                        }
                                                    }
                                                }

                                            } else if (chatType.equalsIgnoreCase("group")) {

                                                if(message.has("userId") && message.has("seenBy")) {
                                                    String fromUserId = message.getString("userId");
                                                    String seenBy = message.getString("seenBy");
                                                    if (!fromUserId.equalsIgnoreCase(userId)) {
                                                        if (!seenBy.contains("\"" + userId + "\"")) {
                                                            notifCount++;
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return notifCount;
    }

    public void updateChatNotification(Context context, String chatId, String callId, boolean add) {
        try {
            semaphore.acquire();
            openChatsDb(context);
            synchronized (this.chatsDB) {

                if (chatId != null && !chatId.equalsIgnoreCase("null")) {
                    String notifyKey = "notify::" + chatId + "::" + callId;
                    if (add) {
                        if (callId != null && !callId.equalsIgnoreCase("null")) {
                            this.chatsDB.put(notifyKey, callId);
                        }
                    } else {
                        String prefix = "notify::" + chatId + "::";
                        String[] notifyKeys = this.chatsDB.findKeys(prefix);
                        if (notifyKeys.length > 0) {
                            int j = notifyKeys.length;
                            for (int i=0;i<j;i++) {
                                try {
                                    this.chatsDB.del(notifyKeys[i]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }
            semaphore.release();
        } catch (Exception e) {
            e.printStackTrace();
            semaphore.release();
        }
    }

    public int getNotifyCount(Context context, String chatId) {
        int getNotifyCount = 0;
        try {
            openChatsDb(context);
            semaphore.acquire();
            synchronized (this.chatsDB) {
                openChatsDb(context);
                String prefix = "notify::" + chatId + "::";
                if(chatId == null){
                    prefix = "notify::";
                }

                getNotifyCount = this.chatsDB.countKeys(prefix);
                Log.d("CCCC7585758", prefix + "--" + getNotifyCount);
            }
            semaphore.release();
        } catch (Exception e) {
            e.printStackTrace();
            semaphore.release();
            return 0;
        }
        return getNotifyCount;
    }

    public void updateChatActivity(Context context, String chatId, long lastActivity) {
        try {
            openChatsDb(context);
            JSONObject chat = null;
            String chatKey = "chats::" + chatId;
            synchronized (this.chatsDB) {

                if(this.chatsDB.exists(chatKey)){
                    chat = this.chatsDB.getObject(chatKey, JSONObject.class);
                    chat.put("lastActivity", lastActivity);
                    this.chatsDB.put(chatKey, chat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateChatActivitySync(Context context, String chatId, long lastActivity) {
        try {
            openChatsDb(context);
            JSONObject chat = null;
            String chatKey = "chats::" + chatId;
            synchronized (this.chatsDB) {

                if(this.chatsDB.exists(chatKey)){
                    chat = this.chatsDB.getObject(chatKey, JSONObject.class);
                    if(chat.getLong("lastActivity") > 0) {
                        chat.put("lastActivity", lastActivity);
                        this.chatsDB.put(chatKey, chat);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray getMsgs(Context context, String chatId, int start, int limit, String userId) {
        JSONArray msgChats = new JSONArray(); // putting documents in list
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {
                int countKeys = this.chatsDB.countKeys("msg::" + chatId + "::");
                if(countKeys == 0)
                    return msgChats;
                String prefix = "msg::" + chatId + "::";
                countKeys = this.chatsDB.countKeys(prefix);
                int newStart = countKeys - (start + limit);
                if (countKeys > 0) {
                    if (newStart < 0) {
                        limit = limit + newStart;
                        newStart = 0;
                        if (limit < 0) {
                            limit = 0;
                        }
                    }
                    if (limit > 0) {
                        String[] chatKeys = this.chatsDB.findKeys(prefix, newStart, limit);
                        if (chatKeys.length > 0) {
                            for (int i = chatKeys.length - 1 ; i >= 0 ; i--){
                                try{
                                    String key = chatKeys[i];
                                    JSONObject msgChat = this.chatsDB.getObject(key, JSONObject.class);
                                    Boolean isReply = msgChat.getBoolean("isReply");
                                    String fromUserId = msgChat.getString("userId");
                                    String chatType = msgChat.getString("chatType");
                                    if(isReply == false && msgChat.has("replyToMsg")) {
                                        msgChat.remove("replyToMsg");
                                    }
                                    if(msgChat != null && msgChat.has("msgId")){
                                        String msgId = msgChat.getString("msgId");
                                        if(msgId != null)
                                            setLastMessageFetchId(msgId);
                                    }
                                    if(msgChat.has("lat")){
                                        String lat = msgChat.getString("lat");
                                        if(lat == null || lat.equalsIgnoreCase("null") || lat.isEmpty()){
                                            msgChat.remove("lat");
                                        }
                                    }
                                    if(msgChat.has("lng")){
                                        String lat = msgChat.getString("lng");
                                        if(lat == null || lat.equalsIgnoreCase("null") || lat.isEmpty()){
                                            msgChat.remove("lng");
                                        }
                                    }
                                    if(msgChat.has("placeName")){
                                        String lat = msgChat.getString("placeName");
                                        if(lat == null || lat.equalsIgnoreCase("null") || lat.isEmpty()){
                                            msgChat.remove("placeName");
                                        }
                                    }
                                    msgChats.put(msgChat);
                                    if (chatType.equalsIgnoreCase("solo")) {

                                        Boolean seen = true;
                                        if(msgChat.has("seen")) {
                                            seen = msgChat.getBoolean("seen");
                                        }
                                        if(!seen) {
                                            if (!fromUserId.equalsIgnoreCase(userId)) {
                                                msgChat.put("seen", seen);
                                            }
                                            this.chatsDB.put(key, msgChat);
                                        }

                                    } else {

                                        JSONArray seenBy = new JSONArray();
                                        if(msgChat.has("seenBy")) {
                                            seenBy = msgChat.getJSONArray("seenBy");
                                        }
                                        String seenByString = msgChat.getString("seenBy");
                                        if (!seenByString.contains("\"" + fromUserId + "\"")) {
                                            if (!fromUserId.equalsIgnoreCase(userId)) {
                                                seenBy.put(fromUserId);
                                                msgChat.put("seenBy", seenBy);
                                            }
                                            this.chatsDB.put(key, msgChat);
                                        }
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgChats;
    }

    public JSONArray getLocalMsgs(Context context) {
        JSONArray chatList = new JSONArray(); // putting documents in list
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {
                int countKeys = this.chatsDB.countKeys("msgoff::");
                if(countKeys == 0)
                    return chatList;
                String prefix = "msgoff::";
                countKeys = this.chatsDB.countKeys(prefix);
                if (countKeys > 0) {
                    String[] keys = this.chatsDB.findKeys(prefix);
                    if (keys.length > 0) {
                        for (int i = 0; i < keys.length; i++) {
                            try{
                                JSONObject msgChat = this.chatsDB.getObject(keys[i], JSONObject.class);
                                chatList.put(msgChat);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatList;
    }

    public JSONObject getLastMessage(String chatId, Context context) {
        JSONObject msg = null;
        openChatsDb(context);
        synchronized (this.chatsDB) {
            try{
                String prefix = "msg::" + chatId + "::";
                int countKeys = this.chatsDB.countKeys(prefix);
                if(countKeys > 0){
                    String[] chatKeys = this.chatsDB.findKeys(prefix, countKeys-1, 1);
                    if(chatKeys.length > 0){
                        msg = this.chatsDB.getObject(chatKeys[0], JSONObject.class);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return msg;
    }

    public boolean updateMessages(JSONArray msgChats, Context context, boolean isSync) {
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {

                String currentUserId = GlobalDataService.getInstance().getCurrentUserId();
                for (int i = 0; i < msgChats.length(); i++) {
                    JSONObject jsonMsg = msgChats.getJSONObject(i);

                    String chatId = jsonMsg.getString("chatId");
                    String msgId = jsonMsg.getString("msgId");
                    String fromUserId = jsonMsg.getString("userId");

                    //Remove TEMP ID
                    if(jsonMsg.has("tempId")){
                        String tempId = jsonMsg.getString("tempId");
                        if(!tempId.isEmpty()){
                            if(fromUserId.equalsIgnoreCase(currentUserId)) {
                                String keyToDelete = "msg::" + chatId + "::" + tempId;
                                String offKeyToDelete = "msgoff::" + chatId + "::" + tempId;
                                if (this.chatsDB.exists(offKeyToDelete)) {
                                    this.chatsDB.del(keyToDelete);
                                    this.chatsDB.del(offKeyToDelete);
                                }
                            }
                        }
                    }

                    String key = "msg::" + chatId + "::" + msgId;
                    Iterator<String> iterator = jsonMsg.keys();
                    JSONObject cleanDetail = new JSONObject();

                    if(jsonMsg.has("deleted") && jsonMsg.has("chatId") && jsonMsg.has("msgId")){

                        Boolean deleted = jsonMsg.getBoolean("deleted");
                        if(deleted){
                            removeMessage(chatId, msgId, context);
                            continue;
                        }
                    }
                    while (iterator.hasNext()) {
                        try {

                            String key_data = iterator.next();
                            Object value = jsonMsg.get(key_data);
                            String s_value = jsonMsg.getString(key_data);
                            if (key_data.equalsIgnoreCase("senderDetails") || key_data.equalsIgnoreCase("replyToMsg")) {
                                if (s_value != null && !s_value.equalsIgnoreCase("null")) {
                                    if(key_data.equalsIgnoreCase("replyToMsg")) {
                                        if(jsonMsg.has("isReply")) {
                                            Boolean isReply = jsonMsg.getBoolean("isReply");
                                            if(!isReply){
                                                continue;
                                            }
                                        }
                                    }
                                    JSONObject details = jsonMsg.getJSONObject(key_data);
                                    Iterator<String> details_iterator = details.keys();
                                    JSONObject cleanDetails = new JSONObject();
                                    while (details_iterator.hasNext()) {
                                        try {
                                            String details_key_data = details_iterator.next();
                                            Object details_value = details.get(details_key_data);
                                            if(details_value != null) {
                                                cleanDetails.put(details_key_data, details_value);
                                                cleanDetail.put(key_data, cleanDetails);
                                                Log.d("DDDDDDDXX", "updateMessages: " + details_key_data + " VALUE INNER: " + details_value);
                                                Log.d("DDDDDDDXX", "updateMessages22222: " + key_data + " VALUE : " + cleanDetails);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                if (s_value != null && !s_value.equalsIgnoreCase("null")) {
                                    cleanDetail.put(key_data, value);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    this.chatsDB.put(key, cleanDetail);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return true;
        }

    }

    public boolean saveOfflineMessage(JSONObject jsonMsg, Context context) {
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {

                String chatId = jsonMsg.getString("chatId");

                String tempId = jsonMsg.getString("tempId");
                String key = "msg::" + chatId + "::" + tempId;
                String offkey = "msgoff::" + chatId + "::" + tempId;

                Iterator<String> iterator = jsonMsg.keys();
                JSONObject cleanDetail = new JSONObject();
                while (iterator.hasNext()) {
                    try {

                        String key_data = iterator.next();
                        Object value = jsonMsg.get(key_data);
                        String s_value = jsonMsg.getString(key_data);
                        if (key_data.equalsIgnoreCase("senderDetails") || key_data.equalsIgnoreCase("replyToMsg")) {
                            if (s_value != null && !s_value.equalsIgnoreCase("null")) {
                                if(key_data.equalsIgnoreCase("replyToMsg")) {
                                    if(jsonMsg.has("isReply")) {
                                        Boolean isReply = jsonMsg.getBoolean("isReply");
                                        if(!isReply){
                                            continue;
                                        }
                                    }
                                }
                                JSONObject details = jsonMsg.getJSONObject(key_data);
                                Iterator<String> details_iterator = details.keys();
                                JSONObject cleanDetails = new JSONObject();
                                while (details_iterator.hasNext()) {
                                    try {
                                        String details_key_data = details_iterator.next();
                                        Object details_value = details.get(details_key_data);
                                        if(details_value != null) {
                                            cleanDetails.put(details_key_data, details_value);
                                            cleanDetail.put(key_data, cleanDetails);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            if (s_value != null && !s_value.equalsIgnoreCase("null")) {
                                cleanDetail.put(key_data, value);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.chatsDB.put(offkey, cleanDetail);
                this.chatsDB.put(key, cleanDetail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return true;
        }

    }

    public void updateMessageStatus(Context context, String chatId, String msgId, String type, boolean value) {
        try {
            openChatsDb(context);
            String key = "";
            synchronized (this.chatsDB) {
                if (chatId == null || msgId == null)
                    return;
                key = "msg::" + chatId + "::" + msgId;
                if (this.chatsDB.exists(key)) {
                    JSONObject message = this.chatsDB.getObject(key, JSONObject.class);
                    if (message != null) {
                        if(type.equalsIgnoreCase("seen") && value == true){
                            message.put("sent", true);
                            message.put("delivered", true);
                        }
                        message.put(type, value);
                        this.chatsDB.put(key, message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateAllMessageSeen(Context context, String chatId, String userId) {
        try {
            openChatsDb(context);
            String key = "";
            synchronized (this.chatsDB) {
                String prefix = "msg::" + chatId + "::";
                int countKeys = this.chatsDB.countKeys(prefix);
                if (countKeys > 0) {
                    String[] allKeys = this.chatsDB.findKeys(prefix, 0, countKeys);
                    if (allKeys.length > 0) {
                        for (int i = allKeys.length - 1; i >= 0; i--){
                            key = allKeys[i];
                            JSONObject message = this.chatsDB.getObject(key, JSONObject.class);
                            String toUserId = message.getString("toUserId");
                            if (toUserId != null && toUserId.equalsIgnoreCase(userId)) {
                                message.put("seen", true);
                                this.chatsDB.put(key, message);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getValueByKey(String key) {

        JSONObject value = null;
        synchronized (this.chatsDB) {
            if (key != null) {
                try {
                    if (!key.isEmpty()) {
                        value = this.chatsDB.getObject(key, JSONObject.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public boolean removeAllChats(Context context) {
        try {
            openChatsDb(context);
            if(this.chatsDB != null) {
                this.chatsDB.destroy();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void removeChat(String chatId, Context context) {
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {
                String key = "chats::" + chatId;
                JSONObject msgChat = null;
                if (this.chatsDB.exists(key)) {
                    msgChat = this.chatsDB.getObject(key, JSONObject.class);
                    msgChat.put("lastActivity", 0L);
                    this.chatsDB.put(key, msgChat);
                    String prefix = "msg::" + chatId + "::";
                    int countKeys = this.chatsDB.countKeys(prefix);
                    if (countKeys > 0) {
                        String[] allKeys = this.chatsDB.findKeys(prefix, 0, countKeys);
                        if (allKeys.length > 0) {
                            for (int i = allKeys.length - 1; i >= 0; i--){
                                String key1 = allKeys[i];
                                this.chatsDB.del(key1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeMessage(String chatId, String msgId, Context context) {
        try {
            openChatsDb(context);
            synchronized (this.chatsDB) {
                String key = "msg::" + chatId + "::" + msgId;
                if (this.chatsDB.exists(key)) {
                    this.chatsDB.del(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeDB(){
        try {
            if(this.chatsDB != null && this.chatsDB.isOpen())
                this.chatsDB.close();
            if(this.chatsDB != null && this.chatsDB.isOpen())
                this.chatsDB.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
