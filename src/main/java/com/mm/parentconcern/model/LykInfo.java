/*
 * Serializable bean of two numeric ids, a type, a liker name and two string user ids, filled and
 * read through plain getters and setters.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LykInfo implements Serializable {
    /**
     * itemId and postId are ints, unlike the String userId and creatorId, so when never set they
     * read as 0 rather than null, and an id of 0 cannot be told apart from an unset one.
     */
    private int itemId;
    private int postId;
    private String type;
    private String likerName;
    private String userId;
    private String creatorId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLikerName() {
        return likerName;
    }

    public void setLikerName(String likerName) {
        this.likerName = likerName;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }
}
