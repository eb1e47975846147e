package com.mm.parentconcern.model;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * A gift card order of the user (LYKWallet/getMyCouponTango), parsed with Gson: field names are
 * the server's keys. imageUrl and credentials are set afterwards from the response's imageUrls and
 * credentials objects.
 */
public class UsMyWallet implements Serializable {

    /**
     * The capitalised "ID" must match the server key exactly, or Gson leaves the field null.
     */
    private String referenceOrderID;
    /**
     * utid is kept as the server sent it.
     */
    private String utid;
    private String rewardName;
    private String brandName;
    private String status;
    private String description;
    private String redemptionInstructions;
    private String terms;
    /**
     * Not transient, so Gson would also fill it if an order carried an imageUrl key. It is
     * serialized with the rest.
     */
    private String imageUrl;
    /**
     * Transient, so Gson neither reads nor writes it, and Java serialization drops it. JSONObject
     * is not Serializable. After an object travels as a Serializable extra, credentials reads null
     * and has to be set again.
     */
    private transient JSONObject credentials;

    public String getReferenceOrderID() {
        return referenceOrderID;
    }

    public void setReferenceOrderID(String referenceOrderID) {
        this.referenceOrderID = referenceOrderID;
    }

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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public JSONObject getCredentials() {
        return credentials;
    }

    public void setCredentials(JSONObject credentials) {
        this.credentials = credentials;
    }
}
