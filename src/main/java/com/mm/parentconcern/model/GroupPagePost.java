/*
 * Holds one group-page post as a mutable bean that screens fill through setters and read through
 * getters, and that can be passed whole as a Java-serialized object. toParamsCreate turns the
 * fields needed to create a post into a JSONObject request body and adds a fixed deviceType.
 * userList is a transient org.json array, so the private writeObject and readObject hooks carry it
 * as JSON text after the default fields and parse it back on read. Those two hooks must keep the
 * same order of reads and writes. No setter checks its value, so counters, flags and coordinates
 * hold whatever callers pass.
 */
package com.mm.parentconcern.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A feed post on a group page, serializable so it can be passed whole between screens. The
 * userList JSONArray is written as its JSON text; JSON members inside lastMessage are not
 * Serializable, so non-null lastMessage contents may fail Java serialization.
 */
public class GroupPagePost implements Serializable {

    private String address;

    /**
     * Read and written through getIcon and setIcon rather than a getter named after the field, and
     * sent under the categoryIcon key by toParamsCreate.
     */
    private String categoryIcon;
    /**
     * Read and written through getCategory and setCategory, and sent under the categoryName key by
     * toParamsCreate.
     */
    private String categoryName;
    private String city;
    private String continent;
    private String country;
    private String externalLink;
    private String feedTime;
    private String finalUrl;
    private String state;
    private String imageUrl;
    private String videoUrl;
    private String placeName;
    private String previewDesc;
    private String previewUrl;
    private String previewTitle;
    private String title;
    private User createdBy;
    private User sharedBy;
    private int commentCount;
    private int likeCount;
    private int shareCount;
    private int unseenCount;
    private String createdOn;
    /**
     * Marked transient so default serialization skips it; writeObject and readObject carry it as a
     * string instead.
     */
    private transient JSONArray userList;
    private boolean myLike;
    /**
     * Boxed, so it stays null until set; unboxing the getter's result into a long while it is null
     * throws NullPointerException.
     */
    private Long lastActivity;
    private LastMessage lastMessage;
    private String type;
    private User sharedByUser;
    /**
     * Sent under the myName key by toParamsCreate, not under name.
     */
    private String name;
    private boolean playing;
    private String urlImage;



    /**
     * Boxed coordinates stay null until set, and toParamsCreate then leaves their keys out of the
     * request.
     */
    private Double currentLat;
    private Double currentLng;
    private Double postLat;
    private Double postLng;
    /**
     * Returned by both isLoadedUrlImage and isloadedUrlImage; the two spellings read this same
     * field.
     */
    private boolean loadedUrlImage;
    private String postId;
    private boolean isOwner;
    private String groupPagePostId;
    private String groupPageId;
    private String groupPageName;
    /**
     * An int rather than a boolean, 0 until setIsFollowing runs.
     */
    private int isFollowing;
    private String time;
    private boolean isUrlOnly;
    private String userId;
    private String url;
    /**
     * Its value leaves the object only through toParamsCreate, which sends it under selectionType.
     */
    private String selectionType;

    public String getGroupPageId() {
        return groupPageId;
    }

    public void setGroupPageId(String groupPageId) {
        this.groupPageId = groupPageId;
    }

    public String getGroupPageName() {
        return groupPageName;
    }

    public void setGroupPageName(String groupPageName) {
        this.groupPageName = groupPageName;
    }

    public void setSelectionType(String selectionType) {
        this.selectionType = selectionType;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getGroupPagePostId() {
        return groupPagePostId;
    }

    public void setGroupPagePostId(String groupPagePostId) {
        this.groupPagePostId = groupPagePostId;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

    /**
     * Not transient, so default serialization writes the list and its AllComment elements, which
     * must then be Serializable themselves.
     */
    private ArrayList<AllComment> commentList;
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIcon() {
        return categoryIcon;
    }

    public void setIcon(String icon) {
        this.categoryIcon = icon;
    }

    public String getCategory() {
        return categoryName;
    }

    public void setCategory(String category) {
        this.categoryName = category;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public boolean isUrlOnly() {
        return isUrlOnly;
    }

    public void setUrlOnly(boolean urlOnly) {
        isUrlOnly = urlOnly;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public String getPreviewDesc() {
        return previewDesc;
    }

    public void setPreviewDesc(String previewDesc) {
        this.previewDesc = previewDesc;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getPreviewTitle() {
        return previewTitle;
    }

    public void setPreviewTitle(String previewTitle) {
        this.previewTitle = previewTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isLoadedUrlImage() {
        return loadedUrlImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Double getPostLat() {
        return postLat;
    }

    public void setPostLat(Double postLat) {
        this.postLat = postLat;
    }

    public Double getPostLng() {
        return postLng;
    }

    public void setPostLng(Double postLng) {
        this.postLng = postLng;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public User getSharedBy() {
        return sharedBy;
    }

    public void setSharedBy(User sharedBy) {
        this.sharedBy = sharedBy;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getUnseenCount() {
        return unseenCount;
    }

    public void setUnseenCount(int unseenCount) {
        this.unseenCount = unseenCount;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Returns the held array itself, so a caller's edits show in this post and in the next
     * toParamsCreate body.
     */
    public JSONArray getUserList() {
        return userList;
    }

    public void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public Long getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(Long lastActivity) {
        this.lastActivity = lastActivity;
    }

    public LastMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(LastMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public User getSharedByUser() {
        return sharedByUser;
    }

    public void setSharedByUser(User sharedByUser) {
        this.sharedByUser = sharedByUser;
    }

    public Double getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(Double currentLat) {
        this.currentLat = currentLat;
    }

    public Double getCurrentLng() {
        return currentLng;
    }

    public void setCurrentLng(Double currentLng) {
        this.currentLng = currentLng;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * Builds the create-post body from the current fields, mostly under keys named like the
     * fields. With org.json, putting a null value removes the key, so unset fields are absent from
     * the body rather than sent as JSON null. A NaN or infinite Double in the coordinates makes
     * put throw JSONException.
     */
    public JSONObject toParamsCreate() {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", this.userId);
            params.put("title", this.title);
            params.put("myName", this.name);
            params.put("selectionType", this.selectionType);
            params.put("url", this.url);
            params.put("imageUrl", this.imageUrl);
            params.put("videoUrl", this.videoUrl);
            params.put("placeName", this.placeName);
            params.put("postLat", this.postLat);
            params.put("postLng", this.postLng);
            params.put("currentLat", this.currentLat);
            params.put("currentLng", this.currentLng);
            params.put("categoryName", this.categoryName);
            params.put("categoryIcon", this.categoryIcon);
            params.put("address", this.address);
            // Put as the JSONArray object, so it nests in the body as a real array rather than as
            // quoted text.
            params.put("userList", this.userList);
            params.put("continent", this.continent);
            params.put("country", this.country);
            params.put("city", this.city);
            params.put("state", this.state);
            params.put("deviceType", "android");

        } catch (Exception e) {

            // The exception is printed and swallowed, and the partly built object is still
            // returned. If, say, postLat is NaN, every key from postLat onward is missing while
            // userId to placeName are present.
            e.printStackTrace();
        }
        return params;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public boolean isloadedUrlImage() {
        return loadedUrlImage;
    }

    public void setLoadedUrlImage(boolean b) {
        this.loadedUrlImage = b;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<AllComment> commentList) {
        this.commentList = commentList;
    }

    /**
     * Writes the non-transient fields first, then userList as its JSON text or null. Example: an
     * array holding 1 and "a" goes out as the string [1,"a"]. readObject reads in this same order,
     * so any extra data must be added to both methods at the same point.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(userList == null ? null : userList.toString());
    }

    /**
     * Mirrors writeObject: default fields first, then the string, which is parsed into a new
     * JSONArray rather than the instance that was written.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The stream must hold a String or null at this point; anything else fails the cast with
        // ClassCastException.
        String list = (String) in.readObject();
        try {
            // A null string restores null rather than an empty array, so null and empty stay
            // distinct across a round trip.
            userList = list == null ? null : new JSONArray(list);
        } catch (JSONException e) {
            // Malformed text is turned into InvalidObjectException, an IOException, so callers of
            // deserialization see a stream failure rather than a JSON one.
            throw new InvalidObjectException(e.getMessage());
        }
    }

}
