// Stand-in for the Material Calendar View library (com.prolificinteractive.materialcalendarview):
// what a decorator may change on a day cell, written from the app's calls.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Collects a background and text spans for one day; the calendar applies them to its cell. */
public class DayViewFacade {

    private Drawable background;
    private final List<Object> spans = new ArrayList<>();

    DayViewFacade() {
    }

    /** Drawn behind the day number, sized to the cell. */
    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }

    /** A text span (e.g. a DotSpan) set over the day number. */
    public void addSpan(Object span) {
        if (span != null) {
            spans.add(span);
        }
    }

    Drawable getBackground() {
        return background;
    }

    List<Object> getSpans() {
        return spans;
    }
}
