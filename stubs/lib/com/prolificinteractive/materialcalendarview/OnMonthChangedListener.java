// Stand-in for the Material Calendar View library (com.prolificinteractive.materialcalendarview):
// told when the calendar shows another month, written from the app's calls.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    /** date is the first day of the month now shown. */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
