/*
 * Serializable bean of strings plus one User creator, read and written through plain getters and
 * setters that neither check nor derive any value.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LykCpl implements Serializable {

    /**
     * Package-private like most fields here, so same-package code can reach them without the
     * setters; only createdBy is private.
     */
    String metaType;
    String type;
    String externalLink;
    String url;
    /**
     * Read and written through getpId and setpId, whose lowercase p follows the field name, so
     * code looking for getPId will not find a match.
     */
    String pId;
    String promotionName;
    String categoryColor;
    String imageUrl;
    /**
     * A string, so any arithmetic on it needs the caller to parse it; nothing here checks that it
     * is numeric.
     */
    String walletPoint;
    private User createdBy;
    String feedTime;
    /**
     * termsAndConditionUrl and terms are independent strings; setting one leaves the other as it
     * was.
     */
    String termsAndConditionUrl;
    String terms;


    /**
     * Sets only metaType; every other field stays null until its setter runs.
     */
    public LykCpl(String metaType) {
        this.metaType=metaType;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWalletPoint() {
        return walletPoint;
    }

    public void setWalletPoint(String walletPoint) {
        this.walletPoint = walletPoint;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    public String getFeedTime() {
        return feedTime;
    }

    public void setFeedTime(String feedTime) {
        this.feedTime = feedTime;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public void setTermsAndConditionUrl(String termsAndConditionUrl) {
        this.termsAndConditionUrl = termsAndConditionUrl;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public void setExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }
}
