package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One entry of a business page's notification list ("LYKBusiness/fetchBusinessPageNotificationList").
 * Parsed with Gson (IDENTITY naming), so the field names are the server's keys. userDetails is the
 * sender, byUserId the sender's id.
 */
public class BusinessNotification implements Serializable {

    /**
     * Field names are the JSON keys. A key missing from the response leaves its field null.
     */
    private String notificationTitle;
    private String notificationTime;
    private String byUserId;
    /**
     * Serializing this object also serializes userDetails, so User has to stay Serializable.
     */
    private User userDetails;

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public String getByUserId() {
        return byUserId;
    }

    public User getUserDetails() {
        return userDetails;
    }
}
