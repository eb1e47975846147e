// Stand-in for the Material Calendar View library (com.prolificinteractive.materialcalendarview):
// told when the user taps a day, written from the app's calls.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
