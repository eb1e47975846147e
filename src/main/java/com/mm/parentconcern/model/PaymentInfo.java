package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One payout being prepared: the method ("paytm", "paypal" or "unsuccessfull"), the amount,
 * and the verified phone and email. The wallet screens fill it step by step and pass it on.
 */
public class PaymentInfo implements Serializable {

    /**
     * Compare type with the exact strings, including the spelling "unsuccessfull". It is null
     * until setType is called.
     */
    private String type;
    /**
     * amount stays text, so convert it before doing arithmetic.
     */
    private String amount;
    private String email;
    private String phoneNumber;
    /**
     * countryCode, countryIso and country are not checked against each other, so set them together
     * from the same choice.
     */
    private String countryCode;
    private String countryIso;
    private String country;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryIso() {
        return countryIso;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
