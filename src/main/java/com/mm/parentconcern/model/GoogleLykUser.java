package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A Google contact offered for invitation. isUser marks a contact that already has an account;
 * invited is set once the contact's phone or email is found in the invited list.
 */
public class GoogleLykUser implements Serializable {

    private String userId;
    private String name;
    private String email;
    private String phone;
    private String picture;
    /**
     * The key is "isUser" and the getter is isUser(). Only invited has a setter; every other field
     * comes only from parsing.
     */
    private boolean isUser;
    private boolean invited;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isUser() {
        return isUser;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }
}
