package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One row of the wallet activity list (LYKWallet/getWalletDetails_v1), parsed with Gson:
 * field names are the server's keys. status tells whether the activity is unlocked.
 */
public class WalletActivity implements Serializable {

    private String name;
    /**
     * The points are kept as a string. Parse them before any arithmetic.
     */
    private String updatePoint;
    /**
     * The flag is false when the key is missing, so such an activity reads as locked.
     */
    private boolean status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUpdatePoint() {
        return updatePoint;
    }

    public void setUpdatePoint(String updatePoint) {
        this.updatePoint = updatePoint;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
