package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A sub interest under a MainInterest. It starts unselected.
 */
public class SubInterest implements Serializable {

    private String name;
    private boolean selected;

    /**
     * The name is fixed here, as there is no setter. Only selected changes afterwards.
     */
    public SubInterest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
