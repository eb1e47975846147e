package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One entry of the notification list. Parsed with Gson, so the field names are the server's keys.
 * notificationDetails holds whatever object the server sends for the type; callers turn it back
 * into JSON to read it. isRead is "1" once read and "0" before.
 */
public class Notification implements Serializable {

    private String notificationId;
    private String notificationType;
    private String notificationTitle;
    private String notificationTime;
    private String notifyImageUrl;
    private String byUserId;
    /**
     * isRead is a string, so compare it with "1" using equals. setIsRead lets an entry be marked
     * read without parsing it again.
     */
    private String isRead;
    /**
     * Gson fills an Object field with maps, lists, strings and Doubles. A number 5 therefore
     * becomes 5.0 when turned back into JSON.
     */
    private Object notificationDetails;

    public String getNotificationId() {
        return notificationId;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public String getNotifyImageUrl() {
        return notifyImageUrl;
    }

    public String getByUserId() {
        return byUserId;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public Object getNotificationDetails() {
        return notificationDetails;
    }
}
