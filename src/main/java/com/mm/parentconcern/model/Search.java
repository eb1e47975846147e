package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One row of the search results: a post, news item, person, comment or reply hit, or a section
 * header (type "name"). Hits are parsed with Gson, so the field names are the server's keys; the
 * creator, commentor and link-preview values are set afterwards by the screens.
 */
public class Search implements Serializable {

    /**
     * name is set through its setter as well as by Gson.
     */
    private String name;
    private String type;
    private String typeId;
    private String typeTitle;
    private String typeUrl;
    private String typeImageURL;
    private String typeSource;
    private String typeCreatorName;
    private String typeRelativeId;
    /**
     * The getter is isTypeIsFriend. The value is false when the key is missing.
     */
    private boolean typeIsFriend;
    private String relationStatus;
    private String description;
    /**
     * Both dates stay as strings. Only createdOn has a setter.
     */
    private String addedOn;
    private String createdOn;
    /**
     * creator and createdBy are separate fields, each with its own setter. Filling one does not
     * fill the other.
     */
    private User creator;
    private User createdBy;
    private String commentText;
    private User commentor;
    private User previousCommentor;
    /**
     * The counts are ints, 0 when the key is missing. Only likeCount can be changed locally,
     * alongside myLike.
     */
    private int likeCount;
    private int commentCount;
    private int shareCount;
    private boolean myLike;
    private String externalLink;
    private String videoUrl;
    private String url;
    private String urlImage;
    /**
     * These preview values have setters so a screen can fill them after parsing. They stay null
     * until then.
     */
    private String finalUrl;
    private String previewUrl;
    private String previewTitle;
    private String previewDesc;
    /**
     * The field keeps the "is" prefix, while its setter is setUrlOnly.
     */
    private boolean isUrlOnly;
    /**
     * Its getter is isloadedUrlImage, with a lower-case l.
     */
    private boolean loadedUrlImage;
    /**
     * volumeEnable is false until set.
     */
    private boolean volumeEnable;
    private String placeName;
    private String address;
    private String categoryName;
    private String categoryIcon;
    /**
     * Boxed Doubles, so a hit without coordinates reads null. Unboxing that null throws
     * NullPointerException.
     */
    private Double postLat;
    private Double postLng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getTypeUrl() {
        return typeUrl;
    }

    public String getTypeImageURL() {
        return typeImageURL;
    }

    public String getTypeSource() {
        return typeSource;
    }

    public String getTypeCreatorName() {
        return typeCreatorName;
    }

    public String getTypeRelativeId() {
        return typeRelativeId;
    }

    public boolean isTypeIsFriend() {
        return typeIsFriend;
    }

    public String getRelationStatus() {
        return relationStatus;
    }

    public String getDescription() {
        return description;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public User getCreator() {
        return creator;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public User getCommentor() {
        return commentor;
    }

    public void setCommentor(User commentor) {
        this.commentor = commentor;
    }

    public User getPreviousCommentor() {
        return previousCommentor;
    }

    public void setPreviousCommentor(User previousCommentor) {
        this.previousCommentor = previousCommentor;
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

    public int getShareCount() {
        return shareCount;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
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

    public String getPreviewDesc() {
        return previewDesc;
    }

    public void setPreviewDesc(String previewDesc) {
        this.previewDesc = previewDesc;
    }

    public boolean isUrlOnly() {
        return isUrlOnly;
    }

    public void setUrlOnly(boolean urlOnly) {
        this.isUrlOnly = urlOnly;
    }

    public boolean isloadedUrlImage() {
        return loadedUrlImage;
    }

    public void setLoadedUrlImage(boolean loadedUrlImage) {
        this.loadedUrlImage = loadedUrlImage;
    }

    public boolean isVolumeEnable() {
        return volumeEnable;
    }

    public void setVolumeEnable(boolean volumeEnable) {
        this.volumeEnable = volumeEnable;
    }

    public String getPlaceName() {
        return placeName;
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public Double getPostLat() {
        return postLat;
    }

    public Double getPostLng() {
        return postLng;
    }
}
