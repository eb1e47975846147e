/*
 * Holds one month name and a checked flag, which starts false until setIschecked changes it.
 */
package com.mm.parentconcern;

public class MonthNameModel {
    String monthname;

    public String getMonthname() {
        return monthname;
    }

    public void setMonthname(String monthname) {
        this.monthname = monthname;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    private boolean ischecked = false;
}
