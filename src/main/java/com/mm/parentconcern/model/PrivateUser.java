/*
 * Serializable wrapper around one metaType string, given in the constructor and replaceable
 * afterwards.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class PrivateUser implements Serializable {

    String metaType;

    public PrivateUser(String metaType) {
        this.metaType = metaType;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
