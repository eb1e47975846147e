package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A like-minded match from LYKMinded/getLikeMindedUser(Details), and the filter it was found with
 * ("filterDetails"). Parsed with Gson, so the field names are the server's keys.
 */
public class LykMindedUser implements Serializable {

    /**
     * Only userId has a setter. Every other field comes from parsing.
     */
    private String userId;
    private String firstName;
    private String imageUrl;
    private String city;
    private String status;
    private String gender;
    /**
     * Ages stay strings as received. Nothing here compares them, so min above max is not caught.
     */
    private String minAge;
    private String maxAge;
    /**
     * percentage and mutualInterestCount default to 0 when their keys are missing, and interest
     * stays null.
     */
    private int percentage;
    private int mutualInterestCount;
    private ArrayList<String> interest;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }

    public String getGender() {
        return gender;
    }

    public String getMinAge() {
        return minAge;
    }

    public String getMaxAge() {
        return maxAge;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getMutualInterestCount() {
        return mutualInterestCount;
    }

    public ArrayList<String> getInterest() {
        return interest;
    }
}
