package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a chat in the chat lists holds, one-to-one (SingleChat) or group (GroupChat): parsed with
 * Gson from a chat object of the server ("gtmchts") or the local store; field names are the JSON
 * keys. userDetails is parsed apart and set afterwards; online, typing and typerName are filled
 * from the socket.
 */
public abstract class Chat implements Serializable {

    /**
     * _id is spelled like the JSON key, so Gson fills it without a name mapping.
     */
    private String _id;
    private String type;
    /**
     * A JSON null or setLastActivity(null) can leave this null. The getter returns 0 instead, so
     * callers never unbox a null.
     */
    private Long lastActivity = 0L;
    private int unseenCount;
    private LastMessage lastMessage;
    /**
     * Starts empty, but setUserDetails(null) makes the getter return null.
     */
    private ArrayList<User> userDetails = new ArrayList<>();
    /**
     * The default is false until the socket sets it.
     */
    private boolean online;
    private boolean typing;
    private String typerName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getLastActivity() {
        return lastActivity != null ? lastActivity : 0L;
    }

    public void setLastActivity(Long lastActivity) {
        this.lastActivity = lastActivity;
    }

    public int getUnseenCount() {
        return unseenCount;
    }

    public void setUnseenCount(int unseenCount) {
        this.unseenCount = unseenCount;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public ArrayList<User> getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(ArrayList<User> userDetails) {
        this.userDetails = userDetails;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isTyping() {
        return typing;
    }

    public void setTyping(boolean typing) {
        this.typing = typing;
    }

    public String getTyperName() {
        return typerName;
    }

    public void setTyperName(String typerName) {
        this.typerName = typerName;
    }
}
