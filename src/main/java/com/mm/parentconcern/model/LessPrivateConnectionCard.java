/*
 * Serializable holder of one metaType string, set by the constructor and replaceable only through
 * setMetaType.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LessPrivateConnectionCard implements Serializable {
    String metaType;

    public LessPrivateConnectionCard(String metaType) {
        this.metaType=metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
