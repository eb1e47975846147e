package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One line of the "how referral works" text (LYKRefer/getRefferDescription), parsed with Gson.
 */
public class WalletDescModel implements Serializable {

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
