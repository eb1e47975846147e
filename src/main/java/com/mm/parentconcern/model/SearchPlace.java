package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A place the user can pick as a location: a name, its address and category, an icon URL and
 * its coordinates (0 until set).
 */
public class SearchPlace implements Serializable {
    /**
     * Any of the strings may be null until set.
     */
    private String name;
    private String address;
    private String category;
    private String icon;
    /**
     * Primitive doubles, so 0 means both "unset" and a real point on the equator or meridian.
     * Check another field before taking 0 as missing.
     */
    private double lat;
    private double lon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
