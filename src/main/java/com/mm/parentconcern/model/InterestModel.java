package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A checkable interest entry: its display name, type and sub type. It starts unchecked.
 */
public class InterestModel implements Serializable {

    /**
     * There is no constructor, so every field starts as null or false and is filled only through
     * the setters.
     */
    private String interestName;
    private String type;
    private String subType;
    private boolean checked;

    public String getInterestName() {
        return interestName;
    }

    public void setInterestName(String interestName) {
        this.interestName = interestName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
