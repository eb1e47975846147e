/*
 * Serializable holder of one metaType string, given at construction and replaceable later through
 * setMetaType.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LessFriendCard implements Serializable {
    String metaType;

    public LessFriendCard(String metaType) {
        this.metaType=metaType;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
