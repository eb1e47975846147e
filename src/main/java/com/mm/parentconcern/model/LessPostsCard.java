/*
 * Serializable holder of one metaType string, passed to the constructor and changeable afterwards
 * through setMetaType.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LessPostsCard implements Serializable {
    String metaType;

    public LessPostsCard(String metaType) {
        this.metaType=metaType;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
