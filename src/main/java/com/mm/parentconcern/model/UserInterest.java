package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One interest as read by Gson from the "interests" array of "LYKUser/getInterestList" and
 * "LYKUser/getUserInterests": its id, name and icon path (relative to static_image_url).
 */
public class UserInterest implements Serializable {
    /**
     * The id is kept as a string.
     */
    private String interestId;
    private String name;
    /**
     * The icon is only a path. It has to be joined to static_image_url before it can be loaded.
     */
    private String icon;

    public String getInterestId() {
        return interestId;
    }

    public void setInterestId(String interestId) {
        this.interestId = interestId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
