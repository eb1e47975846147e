package com.mm.parentconcern.model;

import android.content.Context;

import com.mm.parentconcern.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A LYK Live broadcast as shown in the feed and its detail screens. Parsed with Gson, so the field
 * names are the server's keys; volumeEnable is only the local sound state of the player.
 */
public class LYKLive implements Serializable {

    /**
     * _id and liveId are separate keys. The URLs below are built from liveId, not from _id or
     * streamId.
     */
    private String _id;
    private String liveId;
    private String streamId;
    private String userId;
    private String type;
    private String liveTitle;
    private String status;
    private String startTime;
    private String imageUrl;
    private String externalLink;
    private String placeName;
    private String city;
    private String state;
    private String country;
    private User createdBy;
    private User sharedBy;
    private boolean myLike;
    /**
     * volumeEnable is not transient, so Gson and Java serialization carry it along with the server
     * fields. It starts false.
     */
    private boolean volumeEnable;
    private int likeCount;
    private int commentCount;
    private int shareCount;
    /**
     * liveCount has a setter, unlike shareCount, so it can change after parsing.
     */
    private int liveCount;
    private ArrayList<AllComment> commentList;

    /**
     * The live's still image, kept by the streaming server beside the stream:
     * lyk_live_video_url + liveId + "/stream.png".
     */
    public String getFullImageUrl(Context context) {
        // liveId is appended directly, so the resource must end with a separator. With base B and
        // liveId "42" the result is B + "42/stream.png". A null liveId puts the text "null" into
        // the URL.
        return context.getString(R.string.lyk_live_video_url) + liveId + "/stream.png";
    }

    /**
     * The live's DASH manifest: lyk_live_video_url + liveId + "/index.mpd".
     */
    public String getFullVideoUrl(Context context) {
        // This uses the same base and the same rule as the image URL. With liveId "42" the result
        // is B + "42/index.mpd".
        return context.getString(R.string.lyk_live_video_url) + liveId + "/index.mpd";
    }

    public String get_id() {
        return _id;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getLiveTitle() {
        return liveTitle;
    }

    public String getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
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

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        this.volumeEnable = volumeEnable;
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

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }
}
