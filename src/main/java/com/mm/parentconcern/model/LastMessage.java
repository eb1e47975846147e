/*
 * Holds the latest message of a conversation, with its text, media links, sender, recipient arrays
 * and seen, sent and delivered flags, as a Serializable bean with plain getters and setters.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

import org.json.JSONArray;

public class LastMessage implements Serializable {

    private String msgText;
    private String userId;
    private String msgId;
    private String placeName;
    private String videoUrl;
    private String imageUrl;
    /**
     * Nothing in this class assigns it, so getMyName returns null on an instance filled only
     * through these setters.
     */
    private String myName;
    private User commentor;
    /**
     * The org.json arrays are held by reference and JSONArray is not Serializable, so Java
     * serialization of an instance succeeds only while toUsers, seenBy and deliveredTo are all
     * null.
     */
    private JSONArray toUsers;
    private JSONArray seenBy;
    private JSONArray deliveredTo;
    /**
     * seen, sent and delivered are separate flags that start false; no setter changes one from
     * another or from the seenBy and deliveredTo arrays.
     */
    private boolean seen;
    private boolean sent;
    private boolean delivered;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMyName() {
        return myName;
    }

    public String getUserId() {
        return userId;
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

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public User getCommentor() {
        return commentor;
    }

    public void setCommentor(User commentor) {
        this.commentor = commentor;
    }

    public boolean isSent() {
        return sent;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public JSONArray getDeliveredTo() {
        return deliveredTo;
    }

    public void setDeliveredTo(JSONArray deliveredTo) {
        this.deliveredTo = deliveredTo;
    }

    /**
     * Returns the held array itself, so edits made by the caller change this message.
     */
    public JSONArray getSeenBy() {
        return seenBy;
    }

    public void setSeenBy(JSONArray seenBy) {
        this.seenBy = seenBy;
    }

    public JSONArray getToUsers() {
        return toUsers;
    }

    public void setToUsers(JSONArray toUsers) {
        this.toUsers = toUsers;
    }
}
