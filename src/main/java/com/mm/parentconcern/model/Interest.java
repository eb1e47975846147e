package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * One of the fixed top-level interests, identified by its id string and shown by its name.
 */
public class Interest implements Serializable {

    private String id;
    private String name;

    /**
     * There are no accessors, so id and name are fixed at construction.
     */
    public Interest(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
