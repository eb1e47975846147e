/*
 * Models one group-chat message and renders it as JSON for several event types: toSendParams for
 * an outgoing message, toReceiptParams for a receipt, toDelParams for a deletion, and toParams for
 * the compact copy nested inside a reply. Java serialization is customized. The three JSONArray
 * recipient lists are transient; writeObject writes them as strings after the default fields, and
 * readObject parses them back in the same order. The three event builders share one reply rule, so
 * a replyToMsg object is always present. They also send enc as true whatever the enc field holds.
 */
package com.mm.parentconcern.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so default serialization also writes the nested replyToMsg and lastMessage along
 * with the plain fields.
 */
public class GroupMessage implements Serializable{

    /**
     * tempId is sent by the send, receipt and delete builders. msgId is sent only by receipt,
     * delete and toParams, so an outgoing message is identified only by tempId.
     */
    private String msgId, chatId, myName, userId, msgText, msgTalk, imageUrl, videoUrl, groupName, placeName,
            senderId, forUserId, tempId;
    /**
     * lat and lng are boxed; null leaves them out of every payload. A NaN or infinite value makes
     * put throw, and the builder's catch then drops every key after it.
     */
    private Double lat, lng;
    /**
     * msgTime goes into the three event payloads but not into the compact toParams form.
     */
    private Long msgTime;
    private String urlImage;
    /**
     * These are transient so default serialization skips them; writeObject and readObject carry
     * them as JSON text instead.
     */
    private transient JSONArray toUsers;
    private transient JSONArray deliveredTo;
    private transient JSONArray seenBy;
    /**
     * delivered, sent, seen, loadedUrlImage and urlImage appear in no JSON built here; they
     * persist only through Java serialization.
     */
    private boolean delivered;
    private boolean sent;
    /**
     * In JSON a reply is rendered through toParams, which does not include its own reply, so a
     * chain of replies is flattened to one level.
     */
    private GroupMessage replyToMsg;
    private boolean isPrivate;
    private boolean isReply;
    private boolean loadedUrlImage;
    private boolean seen;
    /**
     * Only toParams writes this field's value; the three event builders hard-code enc to true.
     */
    private boolean enc;

	/**
	 * lastMessage is never written into any JSON here.
	 */
	private LastMessage lastMessage;
    

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
    }

    public JSONArray getDeliveredTo() {
        return deliveredTo;
    }

    public void setDeliveredTo(JSONArray deliveredTo) {
        this.deliveredTo = deliveredTo;
    }

    public JSONArray getSeenBy() {
        return seenBy;
    }

    public void setSeenBy(JSONArray seenBy) {
        this.seenBy = seenBy;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public String getUserId() {
        return userId;
    }

    public JSONArray getToUsers() {
        return toUsers;
    }

    public void setToUsers(JSONArray toUsers) {
        this.toUsers = toUsers;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgText() {
        return msgText;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public String getMsgTalk() {
        return msgTalk;
    }

    public void setMsgTalk(String msgTalk) {
        this.msgTalk = msgTalk;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(Long msgTime) {
        this.msgTime = msgTime;
    }

    public GroupMessage getReplyToMsg() {
        return replyToMsg;
    }

    public void setReplyToMsg(GroupMessage replyToMsg) {
        this.replyToMsg = replyToMsg;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean privateMsg) {
        this.isPrivate = privateMsg;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

	public LastMessage getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(LastMessage lastMessage) {
		this.lastMessage = lastMessage;
	}

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public boolean isLoadedUrlImage() {
        return loadedUrlImage;
    }

    public void setLoadedUrlImage(boolean loadedUrlImage) {
        this.loadedUrlImage = loadedUrlImage;
    }

    public boolean isEnc() {
        return enc;
    }

    public void setEnc(boolean enc) {
        this.enc = enc;
    }

    /**
     * The three lists follow the default fields as Strings in the fixed order toUsers,
     * deliveredTo, seenBy, and readObject must read them in that same order. A null list is
     * written as null, so it reads back as null.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(toUsers == null ? null : toUsers.toString());
        out.writeObject(deliveredTo == null ? null : deliveredTo.toString());
        out.writeObject(seenBy == null ? null : seenBy.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first to consume the non-transient fields before the three
        // list strings that follow them in the stream.
        in.defaultReadObject();
        toUsers = toJsonArray((String) in.readObject());
        deliveredTo = toJsonArray((String) in.readObject());
        seenBy = toJsonArray((String) in.readObject());
    }

    /**
     * Returns null for null input. Otherwise it parses the text, and a JSONException from
     * malformed text is wrapped in an IOException so deserialization fails through its declared
     * exception type.
     */
    private static JSONArray toJsonArray(String s) throws IOException {
        if (s == null) {
            return null;
        }
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Compact form used as the nested replyToMsg payload. It has no chatId, tempId, toUsers or
     * msgTime, and it writes enc as stored rather than forcing it to true.
     */
    public JSONObject toParams(){
		JSONObject params = new JSONObject();
		try{
			params.put("msgId", msgId);
			params.put("myName", myName);
			params.put("userId", userId);
			params.put("msgText", msgText);
			params.put("msgTalk", msgTalk);
			params.put("imageUrl", imageUrl);
			params.put("videoUrl", videoUrl);
			params.put("groupName", groupName);
			params.put("placeName", placeName);
			params.put("lat", lat);
			params.put("lng", lng);
			params.put("isReply", isReply);
			params.put("isPrivate", isPrivate);
            params.put("enc", enc);
		} catch(Exception e){
			e.printStackTrace();
		}
		return params;
	}

    /**
     * Builds the outgoing-message event. It carries tempId but no msgId, and userId identifies the
     * sender.
     */
    public JSONObject toSendParams() {
        JSONObject params = new JSONObject();
        try{
            params.put("type", "group_chat_msg_sent");
            params.put("chatId", chatId);
            params.put("tempId", tempId);
            params.put("myName", myName);
            params.put("chatType", "group");
            params.put("userId", userId);
            params.put("toUsers", toUsers);
            params.put("msgText", msgText);
            params.put("msgTalk", msgTalk);
            params.put("imageUrl", imageUrl);
            params.put("videoUrl", videoUrl);
            params.put("groupName", groupName);
            params.put("placeName", placeName);
            params.put("msgTime", msgTime);
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("isReply", isReply);
            params.put("isPrivate", isPrivate);
            params.put("enc", true);
            // replyToMsg is always present. For a real reply it holds the replied message's
            // toParams plus the "__rec" marker; otherwise it holds only the marker. For example,
            // isReply true with a null replyToMsg gives {"__rec":"group_chat_reply_message"}.
            if (isReply && replyToMsg != null) {
                JSONObject repToMsg = replyToMsg.toParams();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            } else {
                JSONObject repToMsg = new JSONObject();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the receipt event. forUserId goes out under "receiverId" and senderId under
     * "senderId"; a null value leaves its key out.
     */
    public JSONObject toReceiptParams() {
        JSONObject params = new JSONObject();
        try{
            params.put("type", "group_chat_msg_recv");
            params.put("chatId", chatId);
            params.put("msgId", msgId);
            params.put("tempId", tempId);
            params.put("myName", myName);
            params.put("chatType", "group");
            params.put("receiverId", forUserId);
            params.put("senderId", senderId);
            params.put("toUsers", toUsers);
            params.put("msgText", msgText);
            params.put("msgTalk", msgTalk);
            params.put("imageUrl", imageUrl);
            params.put("videoUrl", videoUrl);
            params.put("groupName", groupName);
            params.put("placeName", placeName);
            params.put("msgTime", msgTime);
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("isReply", isReply);
            params.put("isPrivate", isPrivate);
            params.put("enc", true);
            if (isReply && replyToMsg != null) {
                JSONObject repToMsg = replyToMsg.toParams();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            } else {
                JSONObject repToMsg = new JSONObject();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds the delete event. It sends msgId and userId with the full message content and follows
     * the same replyToMsg rule as toSendParams.
     */
    public JSONObject toDelParams() {
        JSONObject params = new JSONObject();
        try{
            params.put("type", "group_chat_msg_del");
            params.put("chatId", chatId);
            params.put("msgId", msgId);
            params.put("groupId", msgId);
            params.put("tempId", tempId);
            params.put("myName", myName);
            params.put("chatType", "group");
            params.put("userId", userId);
            params.put("toUsers", toUsers);
            params.put("msgText", msgText);
            params.put("msgTalk", msgTalk);
            params.put("imageUrl", imageUrl);
            params.put("videoUrl", videoUrl);
            params.put("groupName", groupName);
            params.put("placeName", placeName);
            params.put("msgTime", msgTime);
            params.put("lat", lat);
            params.put("lng", lng);
            params.put("isReply", isReply);
            params.put("isPrivate", isPrivate);
            params.put("enc", true);
            if (isReply && replyToMsg != null) {
                JSONObject repToMsg = replyToMsg.toParams();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            } else {
                JSONObject repToMsg = new JSONObject();
                repToMsg.put("__rec", "group_chat_reply_message");
                params.put("replyToMsg", repToMsg);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return params;
    }
}
