package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A gift card (Tango or Visa) that wallet points can buy, parsed with Gson: field names are
 * the server's keys. imageUrl is set afterwards from the response's imageUrls.
 */
public class UsaWalletCoupon implements Serializable {

    /**
     * All values are the server's strings and null when a key is absent.
     */
    private String utid;
    private String rewardName;
    private String brandKey;
    private String brandName;
    private String currencyCode;
    /**
     * faceValue is text, not a number. A JSON number is stored as its text, so 25 becomes "25" and
     * 25.0 becomes "25.0". It needs parsing before any sum, and it belongs with currencyCode.
     */
    private String faceValue;
    private String description;
    private String redemptionInstructions;
    private String terms;
    /**
     * Filled afterwards from imageUrls. Until then it is null. It is not transient, so it is
     * serialized once set.
     */
    private String imageUrl;

    public String getUtid() {
        return utid;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getBrandKey() {
        return brandKey;
    }

    public void setBrandKey(String brandKey) {
        this.brandKey = brandKey;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(String faceValue) {
        this.faceValue = faceValue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRedemptionInstructions() {
        return redemptionInstructions;
    }

    public void setRedemptionInstructions(String redemptionInstructions) {
        this.redemptionInstructions = redemptionInstructions;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
