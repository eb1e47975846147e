/*
 * Serializable wrapper around one date-time string, given to the constructor and replaceable
 * through setDateTime; nothing here parses or formats it.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class ChatDateTime implements Serializable {
    String dateTime;

    public String getDateTime() {
        return dateTime;
    }

    public ChatDateTime (String dateTime){
        this.dateTime = dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
