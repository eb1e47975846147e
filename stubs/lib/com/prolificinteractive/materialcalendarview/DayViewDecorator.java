// Stand-in for the Material Calendar View library (com.prolificinteractive.materialcalendarview):
// picks days and decorates them, written from the app's calls.
package com.prolificinteractive.materialcalendarview;

/** For each shown day the calendar asks shouldDecorate, and on true lets decorate style it. */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
