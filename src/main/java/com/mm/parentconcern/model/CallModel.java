package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One entry of the call history ("LYKCallHistory/getCallHistory"), parsed with Gson; field names
 * are the JSON keys. mode is "misscall", "outgoing" or "incoming"; callType is "audio" or "video".
 */
public class CallModel implements Serializable {

    /**
     * Every field is a String taken as the server sends it. A missing key gives null, not an empty
     * string.
     */
    private String id;
    private String userId;
    private String firstName;
    private String imageUrl;
    private String timeStamp;
    /**
     * Nothing here checks mode or callType, so a value other than the listed ones is kept as it
     * is.
     */
    private String mode;
    private String callType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
