package com.mm.parentconcern.model;

/**
 * A person's pin on the like-minded map: position, title and the drawable shown in the marker.
 */
public class MarkerModel {

    /**
     * There is no constructor, so lat and lng start at 0. That is a real point, so set both before
     * placing the pin.
     */
    private double lat;
    private double lng;
    private String title;
    /**
     * image is 0 until setImage is called.
     */
    private int image;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
