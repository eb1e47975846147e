package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A college entry of the profile being edited: its name and the start and end dates typed in.
 */
public class CollegeInfo implements Serializable {

    private String collegeName;
    private String startDate;
    private String endDate;

    public String getCollegeName() {
        return collegeName;
    }

    /** Stores the name and tells whether it changed. */
    public boolean setCollegeName(String collegeName) {
        // Compares case-sensitively. null to null gives false, null to "A" gives true, "A" to null
        // gives true.
        boolean changed = this.collegeName == null ? collegeName != null : !this.collegeName.equals(collegeName);
        this.collegeName = collegeName;
        return changed;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
