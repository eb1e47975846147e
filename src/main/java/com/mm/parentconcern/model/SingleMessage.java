/*
 * Holds one direct chat message with optional media, place, coordinates and a quoted reply, plus
 * local sent, delivered and seen state, and builds the JSON bodies for sending, receipts and
 * deletion. toSendParams, toReceiptParams and toDelParams share one shape, each tagged with its
 * own type string and chatType "solo", and each nests the reply through toParams, which emits a
 * flatter message object. Receipts take the sender and recipient ids from senderId and forUserId
 * instead of userId and toUserId. Every builder catches any exception, prints it and returns
 * whatever it had put so far.
 */
package com.mm.parentconcern.model;

import android.util.Log;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SingleMessage implements Serializable{
    private String tempId;
    private String msgId;
    private String chatId;
    private String myName;
    private String userId;
    private String toUserId;
    private String msgText;
    private String msgTalk;
    private String imageUrl;
    private String videoUrl;
    private String placeName;
    private Long msgTime;
    /**
     * The message this one quotes. Its contents are sent only when isReply is set, and only
     * through toParams, so a quoted message's own reply is never nested.
     */
    private SingleMessage replyToMsg;
    private boolean seen;
    private boolean isReply;
    private boolean isDisappearing;
    private Double lat, lng;
    /**
     * Only toParams sends this field's value; the send, receipt and delete bodies always put enc
     * as true.
     */
    private boolean enc;

    public String getTempId() {
        return tempId;
    }

    public void setTempId(String tempId) {
        this.tempId = tempId;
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

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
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

    public SingleMessage getReplyToMsg() {
        return replyToMsg;
    }

    public void setReplyToMsg(SingleMessage replyToMsg) {
        this.replyToMsg = replyToMsg;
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

    public boolean isDisappearing() {
        return isDisappearing;
    }

    public void setDisappearing(boolean disappearing) {
        isDisappearing = disappearing;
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

    public boolean isEnc() {
        return enc;
    }

    public void setEnc(boolean enc) {
        this.enc = enc;
    }

    private LastMessage lastMessage;

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    private String urlImage;
    private boolean loadedUrlImage;
    /**
     * sent and delivered are local flags. The receipt body sends both as true without reading
     * them, and no builder sends seen.
     */
    private boolean sent;
    private boolean delivered;

    /**
     * Only toReceiptParams reads these, using them as userId and toUserId instead of the userId and
     * toUserId fields.
     */
    private String forUserId,senderId;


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
    /**
     * Builds the flat object used as a nested replyToMsg. It carries msgId but no chatId, tempId,
     * msgTime, isDisappearing or nested reply, and JSONObject.put drops null string and coordinate
     * fields.
     */
    public JSONObject toParams(){
        JSONObject params = new JSONObject();

        try {
            params.put("msgId",msgId);
            params.put("myName",myName);
            params.put("userId",userId);
            params.put("toUserId",toUserId);
            params.put("msgText",msgText);
            params.put("msgTalk",msgTalk);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoUrl);
            params.put("placeName",placeName);
            params.put("lat",lat);
            params.put("lng",lng);
            params.put("isReply",isReply);
            params.put("enc",enc);



        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds the outgoing message body. It carries tempId but no msgId, and puts enc as true
     * whatever the field holds.
     */
    public JSONObject toSendParams(){
        JSONObject params = new JSONObject();

        try {
            params.put("type","single_chat_msg_sent");
            params.put("chatId",chatId);
            params.put("tempId",tempId);
            params.put("myName",myName);
            params.put("chatType","solo");
            params.put("userId",userId);
            params.put("toUserId",toUserId);
            params.put("msgText",msgText);
            params.put("msgTalk",msgTalk);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoUrl);
            params.put("placeName",placeName);
            params.put("msgTime",msgTime);
            params.put("lat",lat);
            params.put("lng",lng);
            params.put("isReply",isReply);
            params.put("isDisappearing",isDisappearing);
            params.put("enc",true);

            // replyToMsg is always present. With isReply set and a quoted message, it is that
            // message's toParams plus the __rec marker; otherwise it is an object holding only the
            // marker. For example, isReply true with replyToMsg null still sends
            // {"__rec":"single_chat_reply_message"}.
            if (isReply){
                if (replyToMsg !=null){
                    JSONObject object  = replyToMsg.toParams();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }else {
                    JSONObject object  = new JSONObject();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }
            }else {
                JSONObject object  = new JSONObject();
                object.put("__rec","single_chat_reply_message");
                params.put("replyToMsg",object);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }


    /**
     * Builds the receipt body: the send fields plus msgId, with delivered and sent forced to true.
     */
    public JSONObject toReceiptParams(){
        JSONObject params = new JSONObject();

        try {
            params.put("type","single_chat_msg_recv");
            params.put("chatId",chatId);
            params.put("tempId",tempId);
            params.put("myName",myName);
            params.put("msgId",msgId);
            params.put("chatType","solo");
            // If senderId or forUserId is null, JSONObject.put drops the matching userId or
            // toUserId key from the receipt.
            params.put("userId",senderId);
            params.put("toUserId",forUserId);
            params.put("msgText",msgText);
            params.put("msgTalk",msgTalk);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoUrl);
            params.put("placeName",placeName);
            params.put("msgTime",msgTime);
            params.put("lat",lat);
            params.put("lng",lng);
            params.put("isReply",isReply);
            params.put("isDisappearing",isDisappearing);
            params.put("enc",true);
            params.put("delivered",true);
            params.put("sent",true);

            // Uses the same three-way reply nesting as toSendParams.
            if (isReply){
                if (replyToMsg !=null){
                    JSONObject object  = replyToMsg.toParams();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }else {
                    JSONObject object  = new JSONObject();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }
            }else {
                JSONObject object  = new JSONObject();
                object.put("__rec","single_chat_reply_message");
                params.put("replyToMsg",object);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds the delete body: the send fields plus msgId, tagged single_chat_msg_del, so it
     * carries both msgId and tempId.
     */
    public JSONObject toDelParams(){
        JSONObject params = new JSONObject();

        try {

            params.put("type","single_chat_msg_del");
            params.put("chatId",chatId);
            params.put("msgId",msgId);
            params.put("tempId",tempId);
            params.put("myName",myName);
            params.put("chatType","solo");
            params.put("userId",userId);
            params.put("toUserId",toUserId);
            params.put("msgText",msgText);
            params.put("msgTalk",msgTalk);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoUrl);
            params.put("placeName",placeName);
            params.put("msgTime",msgTime);
            params.put("lat",lat);
            params.put("lng",lng);
            params.put("isReply",isReply);
            params.put("isDisappearing",isDisappearing);
            params.put("enc",true);


            // Uses the same reply nesting as the send and receipt builders.
            if (isReply){
                if (replyToMsg !=null){
                    JSONObject object  = replyToMsg.toParams();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }else {
                    JSONObject object  = new JSONObject();
                    object.put("__rec","single_chat_reply_message");
                    params.put("replyToMsg",object);
                }
            }else {
                JSONObject object  = new JSONObject();
                object.put("__rec","single_chat_reply_message");
                params.put("replyToMsg",object);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    /**
     * Only logs each key and value; no field of the message changes. The catch also covers
     * failures while iterating, such as a null set.
     */
    public void setAsKeyValue(Set<Map.Entry<String, String>> keyValues){
        try {

            for (Map.Entry<String, String> s : keyValues){
                Log.d("FCMFCM113",s.getKey()+" : "+s.getValue());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
