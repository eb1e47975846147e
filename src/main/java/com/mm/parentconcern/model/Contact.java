package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A phone-book entry read from the device contacts, before it is turned into a ContactSuggestion.
 */
public class Contact implements Serializable {

    /**
     * There are no setters: each field keeps the value given to the constructor and may be null.
     */
    private String contactNumber;
    private String email;
    private String image;
    private String name;

    public Contact(String contactNumber, String email, String image, String name) {
        this.contactNumber = contactNumber;
        this.email = email;
        this.image = image;
        this.name = name;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
