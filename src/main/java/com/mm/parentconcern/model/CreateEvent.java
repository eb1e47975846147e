package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The event being created or edited, handed between the event screens as a JSON string and parsed
 * back with Gson, so the field names are the keys of that JSON.
 */
public class CreateEvent implements Serializable {

    /**
     * There are no setters, so only parsing fills this object. Any key left out of the JSON stays
     * null.
     */
    private String eventId;
    private String eventName;
    private String startDate;
    private String endDate;
    /**
     * Dates and times are separate strings. Joining and checking them is left to the caller.
     */
    private String startTime;
    private String endTime;
    private String location;
    private String topImageUrl;
    private String moreInfo;
    private String ticketsUrl;
    private String selectedType;
    /**
     * coHosts and userList are null, not empty, when their keys are absent.
     */
    private ArrayList<String> coHosts;
    private ArrayList<String> userList;

    public String getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public String getTopImageUrl() {
        return topImageUrl;
    }

    public String getMoreInfo() {
        return moreInfo;
    }

    public String getTicketsUrl() {
        return ticketsUrl;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public ArrayList<String> getCoHosts() {
        return coHosts;
    }

    public ArrayList<String> getUserList() {
        return userList;
    }
}
