/*
 * Holds one feed post with its location, category, media links, link-preview text, counts and
 * per-view flags, and turns it into JSON request bodies. toParamsCreate and toParamsEdit read the
 * same fields into different key sets: create adds selectionType, the current coordinates,
 * userList and mentions, while edit adds postId. getImageFullUrl joins imageUrl to one of two base
 * URLs from string resources, picking the base by whether altImageUrl is set. userList is a
 * transient JSONArray carried through custom writeObject/readObject as JSON text, so serialized
 * copies keep it.
 */
package com.mm.parentconcern.model;

import android.content.Context;
import android.util.Log;

import com.mm.parentconcern.R;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Post implements Serializable {
    private String continent;
    private String country;
    private String city;
    private String state;
    private String feedTime;
    /**
     * playing, volumeEnable, isDescriptionFull and loadedUrlImage are only read and set through
     * accessors; neither JSON body includes them.
     */
    private boolean playing;
    private boolean volumeEnable = false;
    /**
     * Sent only by toParamsCreate; the edit body leaves it out.
     */
    private int selectionType;
    private boolean myLike;
    private Integer unseenCount;
    /**
     * Transient because writeObject and readObject carry it by hand as its JSON string.
     */
    private transient JSONArray userList;
    private String externalLink;
    private String address;
    /**
     * categoryIcon and categoryName are reached through getIcon/setIcon and
     * getCategory/setCategory, and are sent as the keys categoryIcon and categoryName.
     */
    private String categoryIcon;
    private  String categoryName;
    private boolean isUrlOnly;
    /**
     * finalUrl, previewUrl, previewTitle, previewDesc, urlImage and externalLink are kept only for
     * accessors; no JSON body sends them.
     */
    private  String finalUrl,previewUrl;
    private  String previewTitle,previewDesc;
    private boolean loadedUrlImage;
    private int postId;
    private String userId;
    private String title;
    private String myName;
    private String url;
    private String urlImage;
    private String imageUrl;
    private String videoLink;
    private String placeName;
    /**
     * Only a getter exposes this. getImageFullUrl tests it for null to choose a base URL and never
     * appends its value.
     */
    private String altImageUrl;
    /**
     * Boxed Doubles stay null until set. JSONObject.put(String, Object) removes the key for a null
     * value, so the bodies simply omit an unset coordinate.
     */
    private Double postLat,postLng;
    private Double currentLat,currentLng;
    private Long lastActivity;
    private String createdOn;
    private User createdBy,sharedBy,sharedByUser;
    private Integer commentCount;
    private Integer likeCount;
    private Integer shareCount;
    private LastMessage lastMessage;
    private String type;
    private ArrayList<AllComment> commentList;

    /**
     * Each entry is expected to contain a colon. toParamsCreate sends the text between the first
     * and second colon as a toUsers id.
     */
    private ArrayList<String> mentions;

    public String getAltImageUrl() {
        return altImageUrl;
    }

    public ArrayList<String> getMentions() {
        return mentions;
    }

    public void setMentions(ArrayList<String> mentions) {
        this.mentions = mentions;
    }

    public boolean isDescriptionFull() {
        return isDescriptionFull;
    }

    public void setDescriptionFull(boolean descriptionFull) {
        isDescriptionFull = descriptionFull;
    }

    private boolean isDescriptionFull;


    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        this.volumeEnable = volumeEnable;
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

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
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

        // Rewrites the field itself, not only the returned value, so later calls and both JSON
        // bodies see the new prefix. String.replace swaps every occurrence of that text, not just
        // the leading one. title must be non-null, because startsWith is called on it.
        if (title.startsWith("https://twitter.com/")){
            title = title.replace("https://twitter.com/","https://nitter.net/");
            Log.d("TTTTQQQ", "getTitle: "+title);
        }


        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the chosen base URL with imageUrl appended directly. The result is null when
     * imageUrl is null or when a lookup throws.
     */
    public String getImageFullUrl(Context context){

        String completeUrl = null;
        try {

            String baseUrl;

            // Only whether altImageUrl is null matters here. Any non-null value selects
            // new_image_base_url.
            if (altImageUrl!=null){
                baseUrl = context.getString(R.string.new_image_base_url);
            }else {
                baseUrl = context.getString(R.string.image_base_url);
            }

            // No separator is inserted. For example, with altImageUrl null and imageUrl "p/1.jpg",
            // the result is the image_base_url string immediately followed by "p/1.jpg".
            if (imageUrl !=null){
                completeUrl = baseUrl + imageUrl;
            }


        }catch (Exception e){
            // Any exception, such as a missing resource, is printed, and completeUrl keeps its
            // last value, which is null at that point.
            e.printStackTrace();
        }


        Log.d("YERUGYGRGhdhd", "getImageFullUrl: "+completeUrl);
        return completeUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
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

    /**
     * Unboxes commentCount. Like getLikeCount, getShareCount and getUnseenCount, it throws
     * NullPointerException while the boxed field is still null.
     */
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

    public JSONArray getUserList() {
        return userList;
    }

    public void setUserList(JSONArray userList) {
        this.userList = userList;
    }

    /**
     * Writes the default fields first and then userList as a JSON string or null. readObject must
     * read them back in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(userList != null ? userList.toString() : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads the string that writeObject appended after the default fields, then rebuilds the
        // transient userList from it.
        String list = (String) in.readObject();
        try {
            // Malformed JSON text becomes an InvalidObjectException, so deserialization fails
            // instead of leaving userList half built.
            userList = list != null ? new JSONArray(list) : null;
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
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



    /**
     * Builds the create-request body. Any exception is printed and the partly filled object is
     * still returned, so the keys after the failing put are missing.
     */
    public JSONObject toParamsCreate(){
        JSONObject params = new JSONObject();

        try {

            params.put("userId",userId);
            params.put("title",title);
            params.put("myName",myName);
            params.put("selectionType",selectionType);
            params.put("url",url);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoLink);
            params.put("placeName",placeName);
            params.put("postLat",postLat);
            params.put("postLng",postLng);
            params.put("currentLat",currentLat);
            params.put("currentLng",currentLng);
            params.put("categoryName",categoryName);
            params.put("categoryIcon",categoryIcon);
            params.put("address",address);
            // userList is nested as a JSON array, not as text, and the key is dropped when the
            // list is null.
            params.put("userList",userList);
            params.put("continent", continent);
            params.put("country", country);
            params.put("city", city);
            params.put("state", state);
            params.put("deviceType", "android");


            JSONArray mentionsArray = new JSONArray();
            JSONArray userIdArray = new JSONArray();

            // A null or empty mentions list still yields empty mentions and toUsers arrays, so
            // both keys are sent whenever nothing throws.
            if (mentions!=null){
                if (mentions.size()>0){

                    for (String s: mentions){
                        mentionsArray.put(s);
                        // For the entry "Ann:17", mentions gets "Ann:17" and toUsers gets "17". An
                        // entry without a colon makes index 1 out of range; the catch then returns
                        // the body without the mentions and toUsers keys.
                        userIdArray.put(s.split(":")[1]);
                    }

                }
            }

            params.put("mentions",mentionsArray);
            params.put("toUsers",userIdArray);



        }catch (Exception e){
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Builds the edit-request body: the post fields from create plus postId, without
     * selectionType, the current coordinates, userList or mentions. A failure is printed and the
     * partial object returned.
     */
    public JSONObject toParamsEdit(){
        JSONObject params = new JSONObject();

        try {

            params.put("userId",userId);
            // postId is a primitive int, so an unset id is sent as 0 rather than omitted.
            params.put("postId",postId);
            params.put("title",title);
            params.put("myName",myName);
            params.put("url",url);
            params.put("imageUrl",imageUrl);
            params.put("videoUrl",videoLink);
            params.put("placeName",placeName);
            params.put("postLat",postLat);
            params.put("postLng",postLng);
            params.put("categoryName",categoryName);
            params.put("categoryIcon",categoryIcon);
            params.put("address",address);
            params.put("continent", continent);
            params.put("country", country);
            params.put("city", city);
            params.put("state", state);
            params.put("deviceType", "android");


        }catch (Exception e){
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
     * Returns the same flag as isLoadedUrlImage.
     */
    public boolean isloadedUrlImage() {
        return loadedUrlImage;
    }

    public void setLoadedUrlImage(boolean loadedUrlImage) {
        this.loadedUrlImage = loadedUrlImage;
    }

    public ArrayList<AllComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<AllComment> commentList) {
        this.commentList = commentList;
    }
}
