/*
 * Serializable card carrying a single metaType string, set by the only constructor and replaceable
 * through its setter.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class NoPrivateCommentCard implements Serializable {

    public String getMetaType() {
        return metaType;
    }

    String metaType;

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }

    public NoPrivateCommentCard(String metaType){
        this.metaType = metaType;
    }

}
