/*
 * Holds one person's social sign-in profile as a plain serializable bean of nine string fields,
 * each read and written through its own getter and setter with no checks. No constructor sets
 * anything, so every field is null until its setter runs. Since all state is strings, Java
 * serialization can write an instance whole.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class SocialUser implements Serializable {


    /**
     * A setter stores whatever string it gets, including null or empty, and the matching getter
     * returns it unchanged; no field validates or normalizes its value.
     */
    private String displayName;
    private String email;
    private String googlePlusUserId;
    private String refferedBy;
    private String deviceType;
    private String mmCountry;
    private String mmCity;
    private String imageUrl;
    /**
     * Any string is accepted here; the bean does not restrict this field to a fixed set of values.
     */
    private String socialMedia;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGooglePlusUserId() {
        return googlePlusUserId;
    }

    public void setGooglePlusUserId(String googlePlusUserId) {
        this.googlePlusUserId = googlePlusUserId;
    }

    public String getRefferedBy() {
        return refferedBy;
    }

    public void setRefferedBy(String refferedBy) {
        this.refferedBy = refferedBy;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getMmCountry() {
        return mmCountry;
    }

    public void setMmCountry(String mmCountry) {
        this.mmCountry = mmCountry;
    }

    public String getMmCity() {
        return mmCity;
    }

    public void setMmCity(String mmCity) {
        this.mmCity = mmCity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSocialMedia() {
        return socialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        this.socialMedia = socialMedia;
    }
}
