/*
 * Serializable holder of a metaType string, set by the constructor, and a version string that
 * stays null until setVersion runs; both can be replaced later through their setters.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class LykVersion implements Serializable {
    String metaType;
    String version;

    public LykVersion(String metaType) {
        this.metaType=metaType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMetaType() {
        return metaType;
    }

    public void setMetaType(String metaType) {
        this.metaType = metaType;
    }
}
