/*
 * Serializable holder of one metaType string, set by the constructor and replaceable through
 * setMetaType; it has no no-argument constructor.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class CallUnlimitedCard implements Serializable {

    public CallUnlimitedCard (String metaType){
        this.metaType = metaType;
    }

    String metaType;

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
