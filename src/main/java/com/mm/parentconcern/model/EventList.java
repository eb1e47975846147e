package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An event as listed, shown in the feed and opened in detail. Parsed with Gson (IDENTITY naming),
 * so the field names are the server's keys.
 */
public class EventList implements Serializable {

    private String eventId;
    private String userId;
    private String eventSubject;
    private String eventContent;
    private String imageUrl;
    private String eventStartDate;
    private String eventEndDate;
    private String startTime;
    private String endTime;
    private String eventLocation;
    /**
     * The key is "ticketsURL" with capitals, unlike ticketsUrl in CreateEvent. Mapping one onto
     * the other needs the names translated.
     */
    private String ticketsURL;
    private String selectedType;
    private String type;
    private String externalLink;
    private String createdOn;
    private String feedTime;
    private User createdBy;
    private User sharedBy;
    /**
     * Only myLike and the like and comment counts have setters, so only they can change after
     * parsing. The rest change only when the event is parsed again.
     */
    private boolean myLike;
    /**
     * "is" is part of each field name, so the keys are isGoing, isMaybe and isInterest. A missing
     * key leaves false.
     */
    private boolean isGoing;
    private boolean isMaybe;
    private boolean isInterest;
    /**
     * The int counts default to 0 when their keys are absent.
     */
    private int likeCount;
    private int commentCount;
    private int shareCount;
    private int goingCount;
    /**
     * goingUser is declared as List rather than ArrayList like commentList. Both are null when
     * absent.
     */
    private List<HostedBy> goingUser;
    private ArrayList<AllComment> commentList;

    public String getEventId() {
        return eventId;
    }

    public String getUserId() {
        return userId;
    }

    public String getEventSubject() {
        return eventSubject;
    }

    public String getEventContent() {
        return eventContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEventLocation() {
        return eventLocation;
    }

    public String getTicketsURL() {
        return ticketsURL;
    }

    public String getSelectedType() {
        return selectedType;
    }

    public String getType() {
        return type;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public User getSharedBy() {
        return sharedBy;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public boolean isGoing() {
        return isGoing;
    }

    public boolean isMaybe() {
        return isMaybe;
    }

    public boolean isInterest() {
        return isInterest;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getGoingCount() {
        return goingCount;
    }

    public List<HostedBy> getGoingUser() {
        return goingUser;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    /**
     * A user shown against the event, such as one who is going.
     */
    public static class HostedBy implements Serializable {

        /**
         * Only the id and picture are kept. Gson ignores any other keys in the object.
         */
        private String userId;
        private String imageUrl;

        public String getUserId() {
            return userId;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
