package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A person to invite or connect with: either a suggestion from the server (parsed with Gson, isUser
 * true) or an address-book contact (built from the device contacts, isUser false). Lists of these
 * are also stored as JSON in preferences.
 */
public class ContactSuggestion implements Serializable {

    private String userId;
    private String name;
    private String nickName;
    private String image;
    private String photo;
    private String birthday;
    private String email;
    private String note;
    private String contactNumber;
    private String homeAddress;
    private String workAddress;
    private String otherAddress;
    private String address;
    private String imAddress;
    private String company;
    private String title;
    private String showText;
    /**
     * With the field named isUser, both Gson and Java serialization use the key "isUser". The
     * accessors are isUser() and setUser().
     */
    private boolean isUser;
    private boolean isFavourite;
    private boolean isFriend;
    private boolean lykMinded;
    private boolean requestSent;
    private boolean invitedSms;
    private int connections;
    /**
     * mutualCount, mutualInterests, mutualInterestsCount and mutualFriendCount are separate JSON
     * keys. Each stays 0 when its key is missing.
     */
    private int mutualCount;
    private int mutualInterests;
    private int mutualInterestsCount;
    private int mutualFriendCount;

    /**
     * The no-argument constructor is the one used for server suggestions parsed by Gson.
     */
    public ContactSuggestion() {
    }

    /**
     * Builds an address-book contact. userId, nickName and showText stay null, isUser stays false
     * and every count stays 0.
     */
    public ContactSuggestion(String name, String image, String birthday, String email, String note, String photo,
                             String contactNumber, String homeAddress, String workAddress, String otherAddress,
                             String address, String imAddress, String company, String title) {
        this.name = name;
        this.image = image;
        this.birthday = birthday;
        this.email = email;
        this.note = note;
        this.photo = photo;
        this.contactNumber = contactNumber;
        this.homeAddress = homeAddress;
        this.workAddress = workAddress;
        this.otherAddress = otherAddress;
        this.address = address;
        this.imAddress = imAddress;
        this.company = company;
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getShowText() {
        return showText;
    }

    public boolean isUser() {
        return isUser;
    }

    public void setUser(boolean isUser) {
        this.isUser = isUser;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public boolean isLykMinded() {
        return lykMinded;
    }

    public boolean isRequestSent() {
        return requestSent;
    }

    public void setRequestSent(boolean requestSent) {
        this.requestSent = requestSent;
    }

    /**
     * invitedSms can be set but has no getter in this class.
     */
    public void setInvitedSms(boolean invitedSms) {
        this.invitedSms = invitedSms;
    }

    public int getConnections() {
        return connections;
    }

    public int getMutualCount() {
        return mutualCount;
    }

    public int getMutualInterests() {
        return mutualInterests;
    }

    public int getMutualInterestsCount() {
        return mutualInterestsCount;
    }

    public int getMutualFriendCount() {
        return mutualFriendCount;
    }
}
