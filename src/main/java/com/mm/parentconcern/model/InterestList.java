package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One interest category of a user: its type and the values selected under it. Parsed with Gson,
 * so the field names are the server's keys. image (a drawable id) and isInterested are only set
 * locally by the LYKMinded filter.
 */
public class InterestList implements Serializable {

    private String type;
    /**
     * selected has no setter and is null when the key is absent.
     */
    private ArrayList<String> selected;
    /**
     * image stays 0, which is never a valid resource id, until setImage is called. isInterested
     * stays false until setInterested is called.
     */
    private int image;
    private boolean isInterested;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<String> getSelected() {
        return selected;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isInterested() {
        return isInterested;
    }

    public void setInterested(boolean isInterested) {
        this.isInterested = isInterested;
    }
}
