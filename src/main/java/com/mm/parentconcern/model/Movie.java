/*
 * Serializable description of one movie whose private fields are read through getters only;
 * nothing in the class assigns them, so a plain new instance returns null strings and zero counts.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class Movie implements Serializable {

    private String name;
    private String imageUrl;
    private String url;
    private String movieId;
    private String prot;
    private String length;
    private String genre;
    /**
     * duration and watched are longs while length is a string; the class neither converts between
     * them nor relates watched to duration.
     */
    private long duration;
    private long watched;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMovieId() {
        return movieId;
    }

    public String getProt() {
        return prot;
    }

    public String getLength() {
        return length;
    }

    public String getGenre() {
        return genre;
    }

    public long getDuration() {
        return duration;
    }

    public long getWatched() {
        return watched;
    }
}
