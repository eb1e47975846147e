package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * Model for one company post in the home feed ("companypost" / "sharecompanypost") and on the
 * company post details screen ("Postchat/fetchCompanyPost"). Gson maps the server keys straight
 * onto these fields; the link preview fields are filled in by the app after it crawls the link.
 */
public class CompanyPost implements Serializable {
    /**
     * Gson maps the JSON keys onto these names one to one, including the underscored post_ fields.
     * Renaming a field drops its value without any error.
     */
    private int postId;
    private String compId;
    private String compName;
    private String compLogo;
    private String post_name;
    private String post_desc;
    private String post_featureimg;
    private String externalLink;
    private String date;
    private String feedTime;
    private String type;
    /**
     * Serializing this object also serializes sharedByUser when it is non-null, so User has to
     * stay Serializable.
     */
    private User sharedByUser;
    private boolean following;
    private boolean myLike;
    /**
     * A count missing from the JSON stays 0, and a missing flag stays false.
     */
    private int likeCount;
    private int commentCount;
    private int shareCount;
    /**
     * These preview fields are left at their defaults by Gson unless the JSON happens to carry the
     * same keys. They hold data only after the app sets them.
     */
    private boolean urlOnly;
    private boolean loadedUrlImage;
    private String finalUrl;
    private String previewUrl;
    private String previewTitle;
    private String previewDesc;
    private String urlImage;

    /**
     * Every field has a setter because the app changes posts in place, such as the preview fields,
     * after parsing.
     */
    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompName() {
        return compName;
    }

    public void setCompName(String compName) {
        this.compName = compName;
    }

    public String getCompLogo() {
        return compLogo;
    }

    public void setCompLogo(String compLogo) {
        this.compLogo = compLogo;
    }

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getPost_desc() {
        return post_desc;
    }

    public void setPost_desc(String post_desc) {
        this.post_desc = post_desc;
    }

    public String getPost_featureimg() {
        return post_featureimg;
    }

    public void setPost_featureimg(String post_featureimg) {
        this.post_featureimg = post_featureimg;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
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

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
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

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public boolean isUrlOnly() {
        return urlOnly;
    }

    public void setUrlOnly(boolean urlOnly) {
        this.urlOnly = urlOnly;
    }

    public boolean isLoadedUrlImage() {
        return loadedUrlImage;
    }

    public void setLoadedUrlImage(boolean loadedUrlImage) {
        this.loadedUrlImage = loadedUrlImage;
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

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

}
