/*
 * Serializable row holding a month label, its points total as a string and a selected flag.
 */
package com.mm.parentconcern.model;

import java.io.Serializable;

public class MonthModel implements Serializable {
    String month;
    String totalPoint;
    /**
     * False until setSelected runs; nothing here clears the flag on other MonthModel instances, so
     * a single selection has to be kept by whoever calls setSelected.
     */
    boolean isSelected;


    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
