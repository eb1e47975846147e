// Stand-in for the Material Calendar View library (com.prolificinteractive.materialcalendarview):
// a month grid with a title bar, one selected day, decorators and swipes between months, written
// from the app's calls.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows one month as a grid of square day cells under a title bar (previous arrow, month and
 * year, next arrow) and a row of weekday names. It starts on the current month. Tapping a day
 * selects it and tells the date listener; the arrows, a horizontal swipe and setCurrentDate show
 * another month and tell the month listener. Decorators style the cells of the days they pick
 * and are asked again each time the grid is redrawn.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int WEEKS = 6;
    private static final int DAY_TEXT_COLOR = 0xDE000000;
    private static final int WEEKDAY_TEXT_COLOR = 0x8A000000;

    private final LinearLayout topbar;
    private final TextView title;
    private final TextView[] cells = new TextView[WEEKS * 7];
    private final CalendarDay[] cellDays = new CalendarDay[WEEKS * 7];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final int firstDayOfWeek;
    private final int accentColor;
    private final GestureDetector swipes;

    private int shownYear;
    private int shownMonth;
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        shownYear = now.get(Calendar.YEAR);
        shownMonth = now.get(Calendar.MONTH);
        firstDayOfWeek = now.getFirstDayOfWeek();
        accentColor = themeColor(context, android.R.attr.colorAccent, 0xFF3F51B5);

        topbar = new LinearLayout(context);
        topbar.setOrientation(HORIZONTAL);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = arrow(context, "\u2039", -1);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(DAY_TEXT_COLOR);
        TextView next = arrow(context, "\u203A", 1);
        topbar.addView(previous, new LayoutParams(dp(48), dp(48)));
        topbar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topbar.addView(next, new LayoutParams(dp(48), dp(48)));
        addView(topbar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout weekdays = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(WEEKDAY_TEXT_COLOR);
            name.setPadding(0, dp(4), 0, dp(4));
            weekdays.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekdays, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(context);
            for (int column = 0; column < 7; column++) {
                final int index = week * 7 + column;
                TextView cell = new DayCell(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDayTapped(index);
                    }
                });
                cells[index] = cell;
                row.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        final float minSwipe = dp(48);
        swipes = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (down == null) {
                    return false;
                }
                float dx = up.getX() - down.getX();
                float dy = up.getY() - down.getY();
                if (Math.abs(dx) < minSwipe || Math.abs(dx) < Math.abs(dy)) {
                    return false;
                }
                // The month switches at once on a fling; the library instead slides between months
                // in a ViewPager.
                showMonth(shownYear, shownMonth + (dx < 0 ? 1 : -1));
                return true;
            }
        });

        refresh();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    /** Shows or hides the title bar with the month name and the arrows. */
    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows the month that holds day (its year and month; month may run past 0..11). */
    public void setCurrentDate(CalendarDay day) {
        if (day != null) {
            showMonth(day.getYear(), day.getMonth());
        }
    }

    /** The first day of the month shown. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(shownYear, shownMonth, 1);
    }

    /** Makes day the only selected day (null clears it); the date listener is not told. */
    public void setSelectedDate(CalendarDay day) {
        selectedDate = day;
        refresh();
    }

    /** Selects or unselects the day of calendar; the date listener is not told. */
    public void setDateSelected(Calendar calendar, boolean selected) {
        if (calendar == null) {
            return;
        }
        CalendarDay day = CalendarDay.from(calendar);
        if (selected) {
            selectedDate = day;
        } else if (day.equals(selectedDate)) {
            selectedDate = null;
        }
        refresh();
    }

    /** The selected day, or null. */
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Adds decorators (one already added stays once, nulls are skipped) and redraws the grid, so
     * every decorator is asked again about every shown day.
     */
    public void addDecorators(DayViewDecorator... added) {
        if (added != null) {
            for (DayViewDecorator decorator : added) {
                if (decorator != null && !decorators.contains(decorator)) {
                    decorators.add(decorator);
                }
            }
        }
        refresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every gesture over the calendar is watched for a horizontal swipe; taps still reach the
        // cells.
        swipes.onTouchEvent(event);
        super.dispatchTouchEvent(event);
        return true;
    }

    private void onDayTapped(int index) {
        CalendarDay day = cellDays[index];
        if (day == null) {
            return;
        }
        selectedDate = day;
        refresh();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    private void showMonth(int year, int month) {
        int months = year * 12 + month;
        int newYear = Math.floorDiv(months, 12);
        int newMonth = Math.floorMod(months, 12);
        if (newYear == shownYear && newMonth == shownMonth) {
            return;
        }
        shownYear = newYear;
        shownMonth = newMonth;
        refresh();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, getCurrentDate());
        }
    }

    /** Lays the shown month into the cells and applies selection and decorators. */
    private void refresh() {
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(shownYear, shownMonth, 1);
        title.setText(new SimpleDateFormat("LLLL yyyy", Locale.getDefault()).format(first.getTime()));
        int offset = (first.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        CalendarDay today = CalendarDay.today();

        for (int i = 0; i < cells.length; i++) {
            int dayOfMonth = i - offset + 1;
            TextView cell = cells[i];
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                cellDays[i] = null;
                cell.setText("");
                cell.setBackground(null);
                cell.setClickable(false);
                continue;
            }
            CalendarDay day = CalendarDay.from(shownYear, shownMonth, dayOfMonth);
            cellDays[i] = day;

            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : new ArrayList<>(decorators)) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }

            SpannableString label = new SpannableString(String.valueOf(dayOfMonth));
            for (Object span : facade.getSpans()) {
                label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            cell.setText(label);

            boolean selected = day.equals(selectedDate);
            Drawable background = copy(facade.getBackground());
            if (selected) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(accentColor);
                background = background == null ? circle
                        : new LayerDrawable(new Drawable[] {background, circle});
            }
            cell.setBackground(background);
            cell.setTextColor(selected ? Color.WHITE : day.equals(today) ? accentColor : DAY_TEXT_COLOR);
            cell.setClickable(true);
        }
    }

    /** Each cell gets its own drawable, so cells do not share bounds or state. */
    private Drawable copy(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable.ConstantState state = drawable.getConstantState();
        return state != null ? state.newDrawable(getResources()).mutate() : drawable;
    }

    private TextView arrow(Context context, String symbol, final int step) {
        TextView arrow = new TextView(context);
        arrow.setText(symbol);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        arrow.setTextColor(DAY_TEXT_COLOR);
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMonth(shownYear, shownMonth + step);
            }
        });
        return arrow;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    /** A day cell as tall as it is wide. */
    private static final class DayCell extends TextView {

        DayCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int size = getMeasuredWidth();
            setMeasuredDimension(size, size);
        }
    }
}
