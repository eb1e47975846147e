/*
 * Carries one feed post as a serializable bean: author and sharer, media and link details, place
 * and coordinates, the isDelete and isBlocked flags, timestamps, engagement counters and an
 * embedded comment list. Most values, coordinates, flags and times included, are kept as Strings,
 * so parsing and comparison fall to the caller. Every field has a plain getter and setter with no
 * validation and no link to other fields. Object fields start null, counters at zero and myLike at
 * false until set.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of a post succeeds only if the User and AllComment objects it references are
 * serializable too, because they are written along with it.
 */
public class TheaterPost  implements Serializable{

    /**
     * Set independently of userId; nothing here checks that this object and userId describe the
     * same account.
     */
    private User createdBy;

    private User sharedByUser;

    /**
     * Exposed through get_id and set_id, which keep the underscore in the accessor names.
     */
    private String _id;

    private String userId;

    private String type;

    private String theaterType;

    private String theaterSubType;

    private String imageUrl;

    private String time;

    private String externalLink;

    private String channelName;

    private String url;

    private String channelId;

    private String selectionType;

    private String placeName;

    /**
     * Latitude and longitude are stored as text, so callers must parse them and handle a null or
     * unparsable value themselves.
     */
    private String postLat;

    private String postLng;

    private String country;

    private String state;

    private String city;

    private String continent;

    /**
     * Held as strings rather than booleans; this class defines no spelling for true or false, so
     * readers must agree on the text that means a post is set.
     */
    private String isDelete;

    private String isBlocked;

    /**
     * Opaque strings with no enforced format; comparing them as strings orders them correctly only
     * if every value shares one sortable format.
     */
    private String createdOn;

    private String feedTime;

    /**
     * Counters default to zero and are not derived from commentList; for example, setting a list
     * of three comments leaves commentCount at whatever was last set.
     */
    private int commentCount;

    private int likeCount;

    private int shareCount;

    /**
     * Independent of likeCount, so changing it does not alter the count.
     */
    private boolean myLike;

    /**
     * Tracked apart from commentCount; no code here adds the two or keeps them consistent.
     */
    private int privateCommentCount;

    /**
     * Null until setCommentList runs; the setter stores the caller's list by reference and the
     * getter returns that same object, so changes made through either alter this post.
     */
    private ArrayList<AllComment> commentList;

    public String get_id() {
        return _id;
    }

    public String getUserId() {
        return userId;
    }

    public String getType() {
        return type;
    }

    public String getTheaterType() {
        return theaterType;
    }

    public String getTheaterSubType() {
        return theaterSubType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTime() {
        return time;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getUrl() {
        return url;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSelectionType() {
        return selectionType;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getPostLat() {
        return postLat;
    }

    public String getPostLng() {
        return postLng;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getContinent() {
        return continent;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public int getPrivateCommentCount() {
        return privateCommentCount;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public User getSharedByUser() {
        return sharedByUser;
    }

    public void setSharedByUser(User sharedByUser) {
        this.sharedByUser = sharedByUser;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<AllComment> commentList) {
        this.commentList = commentList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTheaterType(String theaterType) {
        this.theaterType = theaterType;
    }

    public void setTheaterSubType(String theaterSubType) {
        this.theaterSubType = theaterSubType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPostLat(String postLat) {
        this.postLat = postLat;
    }

    public void setPostLng(String postLng) {
        this.postLng = postLng;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public void setPrivateCommentCount(int privateCommentCount) {
        this.privateCommentCount = privateCommentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }
}
