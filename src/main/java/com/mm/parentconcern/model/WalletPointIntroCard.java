package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The shared LYK wallet card shown in the feed (metaType "walletShare"), with its counts and the
 * latest comments. Parsed with Gson, so the field names are the server's keys.
 */
public class WalletPointIntroCard implements Serializable {

    private String _id;
    private String metaType;
    private String externalLink;
    private String feedTime;
    private User createdBy;
    private boolean myLike;
    private int likeCount;
    private int commentCount;
    private int privateCount;
    private int shareCount;
    private ArrayList<AllComment> commentList;

    public String get_id() {
        return _id;
    }

    public String getMetaType() {
        return metaType;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public boolean isMyLike() {
        return myLike;
    }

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

    public int getPrivateCount() {
        return privateCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }
}
