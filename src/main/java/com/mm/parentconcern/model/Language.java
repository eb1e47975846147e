package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A language filter entry for the theater channels; selected is false until the user ticks it.
 */
public class Language implements Serializable {

    private String language;
    private boolean selected;

    /**
     * language has no setter, so the entry's name is fixed and only selected can change.
     */
    public Language(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
