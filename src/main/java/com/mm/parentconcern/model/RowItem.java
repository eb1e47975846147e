package com.mm.parentconcern.model;

/**
 * One row of an image-and-title spinner: a drawable id and the text shown beside it.
 */
public class RowItem {

    private int imageId;
    private String title;

    /**
     * The title comes first, then the drawable id.
     */
    public RowItem(String title, int imageId) {
        this.title = title;
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Adapters that render items with toString, such as ArrayAdapter's default view, show the
     * title.
     */
    @Override
    public String toString() {
        return title;
    }
}
