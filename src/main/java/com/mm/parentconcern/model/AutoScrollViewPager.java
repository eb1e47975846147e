package com.mm.parentconcern.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager that moves to the next page by itself every interval milliseconds once
 * startAutoScroll is called. Direction RIGHT (1) goes forward, LEFT (0) backward; with cycle on
 * it wraps from the last page to the first (animated only with border animation on). The
 * duration factor slows the automatic slide (2 means twice the normal slide time). With
 * stopScrollWhenTouch on, a touch pauses auto-scroll until the finger lifts.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int DEFAULT_INTERVAL = 1500;
    private static final int SCROLL_WHAT = 0;

    private long interval = DEFAULT_INTERVAL;
    private int direction = RIGHT;
    private boolean isCycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean isBorderAnimation = true;
    private double autoScrollFactor = 1.0;

    private boolean isAutoScroll = false;
    private boolean isStopByTouch = false;
    private DurationScroller scroller;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Checking isAutoScroll drops a message that is already queued when auto-scroll was
            // switched off.
            if (msg.what == SCROLL_WHAT && isAutoScroll) {
                if (scroller != null) {
                    // The duration factor applies only to this automatic slide and is reset to 1.0
                    // straight after, so swipes and other setCurrentItem calls keep the normal
                    // speed.
                    scroller.setScrollDurationFactor(autoScrollFactor);
                }
                scrollOnce();
                if (scroller != null) {
                    scroller.setScrollDurationFactor(1.0);
                }
                // The wait counts from the end of the slide. With interval 1500 and a last slide
                // of 1200 ms, the next scroll comes after 2700 ms. If no scroll started this time,
                // the older lastDuration is added.
                sendScrollMessage(interval + (scroller != null ? scroller.getLastDuration() : 0));
            }
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setViewPagerScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setViewPagerScroller();
    }

    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage(interval);
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeMessages(SCROLL_WHAT);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setBorderAnimation(boolean isBorderAnimation) {
        this.isBorderAnimation = isBorderAnimation;
    }

    public void setAutoScrollDurationFactor(double scrollFactor) {
        autoScrollFactor = scrollFactor;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // Only a pause made by a touch sets isStopByTouch, so lifting the finger never
            // restarts auto-scroll that was stopped through stopAutoScroll.
            if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
                isStopByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
                isStopByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending message is dropped. isAutoScroll keeps its value and nothing restarts
        // the timer on reattach.
        handler.removeMessages(SCROLL_WHAT);
        super.onDetachedFromWindow();
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Removing first keeps at most one pending scroll, so repeated startAutoScroll calls do
        // not stack timers.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        // With no adapter or at most one page nothing moves, but the handler still schedules the
        // next try.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }
        // Any direction other than LEFT (0) counts as forward.
        int nextItem = (direction == LEFT) ? currentItem - 1 : currentItem + 1;
        // Without cycle the pager stays on the edge page and keeps being rescheduled.
        if (nextItem < 0) {
            if (isCycle) {
                setCurrentItem(totalCount - 1, isBorderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (isCycle) {
                setCurrentItem(0, isBorderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    // ViewPager has no API for the slide duration, so its private scroller is replaced.
    private void setViewPagerScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // ViewPager's own interpolator is reused so only the duration changes, not the slide
            // curve.
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
            // With a null scroller, slides keep their normal duration, the factor is ignored and
            // no slide time is added to the interval.
            scroller = null;
        }
    }

    private static class DurationScroller extends Scroller {

        private double scrollFactor = 1;
        private int lastDuration = 0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        int getLastDuration() {
            return lastDuration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With factor 2, a requested 600 ms slide runs 1200 ms, and 1200 is kept for the next
            // delay.
            lastDuration = (int) (duration * scrollFactor);
            super.startScroll(startX, startY, dx, dy, lastDuration);
        }
    }
}
