package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A remembered login kept on the device: the account's ids and contact details, parsed from the
 * same "userDetails" JSON as User (so field names follow User's keys), plus how the user logged in
 * and the remember-me choice.
 */
public class DummyUser implements Serializable {

    private String userId;
    private String firstName;
    private String email;
    private String contactNo;
    private String imageUrl;
    private String countryCode;
    private String phoneNumber;
    /**
     * Gson keys on the field name, so the JSON key is "countryISO" even though the accessors are
     * spelled CountryIso.
     */
    private String countryISO;
    /**
     * loginType is a free string, and this class does not restrict its values.
     */
    private String loginType;
    /**
     * password and rememberMeCheck are not constructor arguments. They start as null and false
     * until their setters run.
     */
    private String password;
    private boolean rememberMeCheck;

    /**
     * countryISO is not taken here either, so it stays null until setCountryIso is called.
     */
    public DummyUser(String userId, String firstName, String email, String contactNo, String imageUrl,
                     String countryCode, String phoneNumber, String loginType) {
        this.userId = userId;
        this.firstName = firstName;
        this.email = email;
        this.contactNo = contactNo;
        this.imageUrl = imageUrl;
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.loginType = loginType;
    }

    /**
     * userId has no setter, so the account is fixed once the object is built or parsed.
     */
    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setCountryIso(String countryISO) {
        this.countryISO = countryISO;
    }

    public String getCountryIso() {
        return countryISO;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isRememberMeCheck() {
        return rememberMeCheck;
    }

    public void setRememberMeCheck(boolean rememberMeCheck) {
        this.rememberMeCheck = rememberMeCheck;
    }
}
