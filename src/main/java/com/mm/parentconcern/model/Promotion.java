package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A promotion of a business page: its content and coupon, its validity dates and targeting while it
 * is being created, and its counts and the viewer's state when shown. Parsed with Gson, so the
 * field names are the server's keys; the counts come as strings.
 */
public class Promotion implements Serializable {

    /**
     * These three have getters only, so they change only when Gson fills them from the server.
     */
    private String promotionId;
    private String userId;
    private String businessPageId;
    private String promotionName;
    private String promotionDescription;
    private String promotionImage;
    private String promotionCouponCode;
    private String promotionUrl;
    private String promotionAddress;
    private String promotionType;
    private String sharePromotionType;
    /**
     * The dates stay as the server's strings. Nothing here parses or checks them.
     */
    private String startDate;
    private String endDate;
    private String country;
    private String interest;
    /**
     * The age bounds are strings: compared as text, "9" sorts after "18". Parse them before any
     * range check.
     */
    private String minAge;
    private String maxAge;
    private String gender;
    /**
     * Gson also accepts a JSON number for a String field and stores its text, for example 12
     * becomes "12". Only commentCount has a setter, so a screen can change it locally. The other
     * counts change only on a fresh parse.
     */
    private String availCount;
    private String likeCount;
    private String commentCount;
    private String shareCount;
    /**
     * ownerDetails is null when the key is absent.
     */
    private User ownerDetails;
    /**
     * The flags default to false when the keys are missing. The field names carry the "is" prefix
     * so they match the keys.
     */
    private boolean isAvail;
    private boolean isInterest;
    private boolean isLike;

    public String getPromotionId() {
        return promotionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBusinessPageId() {
        return businessPageId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionDescription() {
        return promotionDescription;
    }

    public void setPromotionDescription(String promotionDescription) {
        this.promotionDescription = promotionDescription;
    }

    public String getPromotionImage() {
        return promotionImage;
    }

    public void setPromotionImage(String promotionImage) {
        this.promotionImage = promotionImage;
    }

    public String getPromotionCouponCode() {
        return promotionCouponCode;
    }

    public void setPromotionCouponCode(String promotionCouponCode) {
        this.promotionCouponCode = promotionCouponCode;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    public void setPromotionUrl(String promotionUrl) {
        this.promotionUrl = promotionUrl;
    }

    public String getPromotionAddress() {
        return promotionAddress;
    }

    public void setPromotionAddress(String promotionAddress) {
        this.promotionAddress = promotionAddress;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getSharePromotionType() {
        return sharePromotionType;
    }

    public void setSharePromotionType(String sharePromotionType) {
        this.sharePromotionType = sharePromotionType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getMinAge() {
        return minAge;
    }

    public void setMinAge(String minAge) {
        this.minAge = minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(String maxAge) {
        this.maxAge = maxAge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvailCount() {
        return availCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getShareCount() {
        return shareCount;
    }

    public User getOwnerDetails() {
        return ownerDetails;
    }

    public boolean isAvail() {
        return isAvail;
    }

    public boolean isInterest() {
        return isInterest;
    }

    public boolean isLike() {
        return isLike;
    }
}
