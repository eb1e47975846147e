/*
 * Serializable holder of a single metaType string, set at construction and changeable later
 * through its setter.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class PrivateCommentCard implements Serializable {

    String metaType;

    public PrivateCommentCard(String metaType) {
        this.metaType = metaType;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }


}
