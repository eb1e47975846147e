// Stand-in for the AndroidImageSlider library's SliderLayout (com.daimajia.slider.library): a
// frame that shows one child at a time and cycles through them until stopAutoCycle, written
// from the app's calls.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows its children one at a time, moving to the next every few seconds while it is on screen.
 * stopAutoCycle() stops the cycling for good; the child then shown stays.
 */
public class SliderLayout extends FrameLayout {

    private static final long CYCLE_MS = 4000;

    /**
     * Cycling always starts on in this stub. The library's auto_cycle layout attribute is not
     * read.
     */
    private boolean cycling = true;
    private int current;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            int count = getChildCount();
            if (count > 1) {
                current = (current + 1) % count;
                showCurrent();
            }
            postDelayed(this, CYCLE_MS);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopAutoCycle() {
        cycling = false;
        removeCallbacks(nextSlide);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            removeCallbacks(nextSlide);
            postDelayed(nextSlide, CYCLE_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }

    private void showCurrent() {
        int count = getChildCount();
        if (current >= count) {
            current = 0;
        }
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
        }
    }
}
