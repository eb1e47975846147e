package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A tag attached to a theater channel. Its type names the section the channel is listed under.
 */
public class TagDetails implements Serializable {

    /**
     * type is null when the tag carries no type key.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
