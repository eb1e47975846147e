/*
 * Carries one post's data: counts, text, location strings, link preview, author and sharer users,
 * page details and comments. toParamsCreate copies a chosen subset of these fields into a JSON
 * body for creating a post and adds a fixed device type. The rest is plain state with accessors.
 * Java serialization writes the fields by default, except the JSON user list, which writeObject
 * turns into JSON text and readObject parses back. Those two methods must read and write in the
 * same order.
 */
package com.mm.parentconcern.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessPost implements Serializable {

    /**
     * Counts and flags start at 0; isFollowing is an int rather than a boolean.
     */
    private int selectionType, likeCount, commentCount, shareCount, unseenCount,isFollowing;
    /**
     * Coordinates are kept as strings and toParamsCreate sends them as strings; this class never
     * parses them.
     */
    private String title, userId, myName, createdOn, placeName, address, type, postId,
            imageUrl, videoUrl, currentLat, currentLng, postLat, postLng, categoryName, feedTime, externalLink,
            url, categoryIcon, continent, country, city, state, previewDesc, previewUrl, previewTitle, finalUrl, businessPageId,businessPagePostId;
    private String time;
    /**
     * Skipped by default serialization; writeObject and readObject carry it as JSON text instead.
     */
    private transient JSONArray userList;
    /**
     * Three separate references; sharedBy and sharedByUser each have their own accessors and are
     * never linked in this class.
     */
    private User createdBy, sharedBy, sharedByUser;
    /**
     * Boxed, so it is null until set, and unboxing a null value throws.
     */
    private Long lastActivity;
    private boolean myLike;
    private boolean playing;
    private LastMessage lastMessage;
    private BusinessPage companyDetails;
    private boolean isUrlOnly;
    private boolean loadedUrlImage;
    private boolean isOwner;
    /**
     * Starts false on each new instance; deserialization restores whatever value was written.
     */
    private boolean volumeEnable = false;

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        this.volumeEnable = volumeEnable;
    }

    public int getIsFollowing() {
        return isFollowing;
    }

    public void setIsFollowing(int isFollowing) {
        this.isFollowing = isFollowing;
    }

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

    /**
     * Reads categoryIcon, which toParamsCreate sends under the key "categoryIcon", not "icon".
     */
    public String getIcon() {
        return categoryIcon;
    }

    public void setIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    /**
     * Reads categoryName, which goes out under the key "categoryName".
     */
    public String getCategory() {
        return categoryName;
    }

    public void setCategory(String categoryName) {
        this.categoryName = categoryName;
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

    public String getBusinessPageId() {
        return businessPageId;
    }

    public void setBusinessPageId(String businessPageId) {
        this.businessPageId = businessPageId;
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

    /**
     * Reads the same field as isloadedUrlImage below; both return what setLoadedUrlImage stored.
     */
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

    public String getMyName() {
        return myName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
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
     * Returns the stored array itself, so edits made through it change what toParamsCreate sends
     * and what writeObject writes.
     */
    public JSONArray getUserList() {
        return userList;
    }

    /**
     * A null here is written as null by writeObject and read back as null.
     */
    public void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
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

    public BusinessPage getCompanyDetails() {
        return companyDetails;
    }

    public void setCompanyDetails(BusinessPage companyDetails) {
        this.companyDetails = companyDetails;
    }

    public String getBusinessPagePostId() {
        return businessPagePostId;
    }

    public void setBusinessPagePostId(String businessPagePostId) {
        this.businessPagePostId = businessPagePostId;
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

    public String getPostLat() {
        return postLat;
    }

    public void setPostLat(String postLat) {
        this.postLat = postLat;
    }

    public String getPostLng() {
        return postLng;
    }

    public void setPostLng(String postLng) {
        this.postLng = postLng;
    }

    public String getCurrentLat() {
        return currentLat;
    }

    public void setCurrentLat(String currentLat) {
        this.currentLat = currentLat;
    }

    public String getCurrentLng() {
        return currentLng;
    }

    public void setCurrentLng(String currentLng) {
        this.currentLng = currentLng;
    }

    /**
     * Builds the create request body from the current fields. Only the keys put below are sent;
     * postId, page IDs, counts, preview data and comments are not.
     */
    public JSONObject toParamsCreate() {
        JSONObject params = new JSONObject();
        try {
            // Under org.json, putting a null value removes the key, so unset string fields are
            // left out of the body rather than sent as null.
            params.put("userId", userId);
            params.put("title", title);
            params.put("myName", myName);
            // An int, so this key is always present, with 0 when it was never set.
            params.put("selectionType", selectionType);
            params.put("url", url);
            params.put("imageUrl", imageUrl);
            params.put("videoUrl", videoUrl);
            params.put("placeName", placeName);
            params.put("postLat", postLat);
            params.put("postLng", postLng);
            params.put("currentLat", currentLat);
            params.put("currentLng", currentLng);
            params.put("categoryName", categoryName);
            params.put("categoryIcon", categoryIcon);
            params.put("address", address);
            // Nested as a JSON array; when userList is null the key is left out, like the null
            // strings.
            params.put("userList", userList);
            params.put("continent", continent);
            params.put("country", country);
            params.put("city", city);
            params.put("state", state);
            // A constant rather than a field, so every body built here carries it.
            params.put("deviceType", "android");
        } catch (Exception e) {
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

    /**
     * Lower-case variant of isLoadedUrlImage; it reads the same loadedUrlImage field.
     */
    public boolean isloadedUrlImage() {
        return loadedUrlImage;
    }
    public void setLoadedUrlImage(boolean loadedUrlImage) {
        this.loadedUrlImage = loadedUrlImage;
    }

    private String urlImage;
    /**
     * Serialized with the post by default; its AllComment entries implement Serializable.
     */
    private ArrayList<AllComment> commentList;

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<AllComment> commentList) {
        this.commentList = commentList;
    }

    /**
     * Writes the default fields first, then one extra object: the user list's JSON text, or null
     * when the list is unset.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // toString gives the array's JSON text, a String that serialization can carry even though
        // the JSONArray field is transient.
        out.writeObject(userList == null ? null : userList.toString());
    }

    /**
     * Reads in the order writeObject wrote: default fields first, then the string. Swapping the
     * two calls would misread the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String list = (String) in.readObject();
        // A null string, which is written for a null list, leaves userList null.
        if (list != null) {
            try {
                userList = new JSONArray(list);
            } catch (JSONException e) {
                // Malformed JSON text becomes an IOException, so the whole post fails to
                // deserialize instead of keeping a partial list.
                throw new IOException(e);
            }
        }
    }
}
