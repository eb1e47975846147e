package com.mm.parentconcern.lib;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onHide once the list has scrolled down more than the threshold (in pixels) while the bars
 * are shown, and onShow once it has scrolled up more than the threshold while they are hidden.
 */
public abstract class HideScrollListener extends RecyclerView.OnScrollListener {

    private final int threshold;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public HideScrollListener(int threshold) {
        this.threshold = threshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The distance is checked before this event's dy is added. With threshold 20 and scrolls
        // of 15, 10 and 5, the third event hides the bars.
        if (scrolledDistance > threshold && controlsVisible) {
            controlsVisible = false;
            scrolledDistance = 0;
            onHide();
        } else if (scrolledDistance < -threshold && !controlsVisible) {
            controlsVisible = true;
            scrolledDistance = 0;
            onShow();
        }
        // Only movement toward a change of state is counted. Scrolling the other way never lowers
        // the total, so small steps still add up.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    // The bars are shown again: count the hide distance from zero.
    public void resetScrollDistance() {
        // Call this when the bars are shown from outside, so hiding needs a full threshold again.
        controlsVisible = true;
        scrolledDistance = 0;
    }

    public abstract void onHide();

    public abstract void onShow();
}
