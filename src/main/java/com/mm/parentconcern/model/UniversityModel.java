package com.mm.parentconcern.model;

import java.io.Serializable;

/**
 * A university or college of the user: its name, icon URL and the years of study.
 */
public class UniversityModel implements Serializable {
    /**
     * Every value is a string and null until set.
     */
    private String name;
    private String icon;
    /**
     * The years are strings, not numbers. An absent year is null rather than 0, and any arithmetic
     * needs parsing first.
     */
    private String startYear;
    private String endYear;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStartYear() {
        return startYear;
    }

    public void setStartYear(String startYear) {
        this.startYear = startYear;
    }

    public String getEndYear() {
        return endYear;
    }

    public void setEndYear(String endYear) {
        this.endYear = endYear;
    }
}
