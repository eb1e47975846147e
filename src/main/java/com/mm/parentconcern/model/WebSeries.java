package com.mm.parentconcern.model;

import java.io.Serializable;

/** One web series of the bundled list (R.raw.movies); field names are the JSON keys. */
public class WebSeries implements Serializable {

    private String name;
    private String imageUrl;
    private String url;
    private String prot;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getProt() {
        return prot;
    }
}
