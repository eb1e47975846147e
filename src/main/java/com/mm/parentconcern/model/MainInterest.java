package com.mm.parentconcern.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top-level interest with its drawable and sub interests. It starts unselected.
 */
public class MainInterest implements Serializable {

    private String name;
    private int image;
    private boolean selected;
    private ArrayList<SubInterest> subInterests;

    public MainInterest(String name, int image, ArrayList<SubInterest> subInterests) {
        this.name = name;
        this.image = image;
        // The list is kept as passed, so a change made here or by the caller shows on both sides.
        this.subInterests = subInterests;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ArrayList<SubInterest> getSubInterests() {
        return subInterests;
    }

    /**
     * Clears the selection of every sub interest.
     */
    public void restSubInterests() {
        // A null list is a no-op. The main interest's own selected flag is left unchanged.
        if (subInterests != null) {
            for (SubInterest subInterest : subInterests) {
                subInterest.setSelected(false);
            }
        }
    }
}
