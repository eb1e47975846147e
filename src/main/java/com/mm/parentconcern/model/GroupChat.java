package com.mm.parentconcern.model;

/**
 * One group chat in the chat lists; see Chat. It also has a name, a picture, and checked (picked
 * in a list).
 */
public class GroupChat extends Chat {

    private String name;
    private String imageUrl;
    /**
     * checked starts false for each new object, so a freshly parsed list shows nothing picked.
     */
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
