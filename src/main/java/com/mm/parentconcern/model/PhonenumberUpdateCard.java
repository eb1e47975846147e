/*
 * Serializable card carrying a single metaType string, set by the only constructor and replaceable
 * through its setter.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class PhonenumberUpdateCard implements Serializable {
    String metaType;

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public PhonenumberUpdateCard(String metaType){
        this.metaType = metaType;
    }
}
