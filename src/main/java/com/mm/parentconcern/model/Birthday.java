package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A birthday feed item for one user, with its like, comment and share counts. Parsed with Gson, so
 * the field names are the server's keys.
 */
public class Birthday implements Serializable {

    /**
     * Gson matches these field names to the JSON keys, so renaming a field leaves it at its
     * default (0, false or null) without any error.
     */
    private int birthdayId;
    private String userId;
    private String firstName;
    private String imageUrl;
    private String coverUrl;
    private String dateOfBirth;
    private String feedTime;
    private String type;
    /**
     * Serializing this object also serializes sharedByUser when it is non-null, so User has to
     * stay Serializable.
     */
    private User sharedByUser;
    private boolean isFriend;
    private boolean myLike;
    private int likeCount;
    private int commentCount;
    private int shareCount;

    public int getBirthdayId() {
        return birthdayId;
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * The first name cut to 20 characters plus "...", as User does; shorter or null names come
     * back unchanged.
     */
    public String getFirstNameEllipsize() {
        String displayName = firstName;
        if (displayName != null && displayName.length() > 20) {
            // A 25-character name gives its first 20 characters plus "...", 23 in all. A name of
            // exactly 20 characters is kept whole.
            displayName = displayName.substring(0, 20) + "...";
        }
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public String getType() {
        return type;
    }

    public User getSharedByUser() {
        return sharedByUser;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isMyLike() {
        return myLike;
    }

    /**
     * Only the like state and the like and comment counts have setters. The share count is set
     * only from the JSON.
     */
    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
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
}
