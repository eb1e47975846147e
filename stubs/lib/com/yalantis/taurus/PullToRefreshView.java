// Stand-in for the Taurus pull-to-refresh library (com.yalantis.taurus): a ViewGroup that lets
// its scrollable child be pulled down to start a refresh, written from the app's calls.
package com.yalantis.taurus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Wraps one scrollable child. When the child is at its top, dragging down moves it down; letting
 * go past the refresh distance shows a spinner, keeps the child lowered and calls
 * {@link OnRefreshListener#onRefresh()}. {@link #setRefreshing(boolean) setRefreshing(false)}
 * moves the child back up.
 */
public class PullToRefreshView extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;
    private static final long ANIMATION_MS = 250;

    private final ProgressBar spinner;
    private final int touchSlop;
    private final int refreshDistance;
    private final int maxDragDistance;
    private View target;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downX;
    private float downY;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float offset;
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = Math.round(72 * density);
        maxDragDistance = Math.round(140 * density);
        // A plain indeterminate spinner stands in for the library's animated airplane-and-clouds
        // refresh header.
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(View.INVISIBLE);
        addView(spinner);
        setWillNotDraw(true);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or ends the refreshing state without calling the listener. */
    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        animateOffsetTo(refreshing ? refreshDistance : 0);
    }

    private View getTarget() {
        if (target == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != spinner) {
                    target = child;
                    break;
                }
            }
        }
        return target;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View child = getTarget();
        if (child != null) {
            child.measure(
                    MeasureSpec.makeMeasureSpec(
                            Math.max(0, width - getPaddingLeft() - getPaddingRight()),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            Math.max(0, height - getPaddingTop() - getPaddingBottom()),
                            MeasureSpec.EXACTLY));
        }
        spinner.measure(MeasureSpec.makeMeasureSpec(refreshDistance, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(refreshDistance, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = getTarget();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        int spinnerLeft = (getWidth() - spinner.getMeasuredWidth()) / 2;
        int spinnerTop = getPaddingTop() + (refreshDistance - spinner.getMeasuredHeight()) / 2;
        spinner.layout(spinnerLeft, spinnerTop, spinnerLeft + spinner.getMeasuredWidth(),
                spinnerTop + spinner.getMeasuredHeight());
        applyOffset(offset);
    }

    private boolean canChildScrollUp() {
        View child = getTarget();
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = ev.getPointerId(0);
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        }
        if (!isEnabled() || refreshing || canChildScrollUp() || getTarget() == null) {
            // A pull only counts from where the child reached its top.
            int index = ev.findPointerIndex(activePointerId);
            if (index >= 0) {
                downX = ev.getX(index);
                downY = ev.getY(index);
            }
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float dy = ev.getY(index) - downY;
                if (dy > touchSlop && dy > Math.abs(ev.getX(index) - downX)) {
                    dragging = true;
                    downY += touchSlop;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return false;
                }
                float pulled = (ev.getY(index) - downY) * DRAG_RATE;
                applyOffset(Math.max(0, Math.min(maxDragDistance, pulled)));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= refreshDistance) {
                    refreshing = true;
                    animateOffsetTo(refreshDistance);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // While the child is at its top a downward drag still belongs to this view.
        if (disallow && !canChildScrollUp()) {
            return;
        }
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    private void animateOffsetTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, to);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyOffset(float newOffset) {
        offset = newOffset;
        View child = getTarget();
        if (child != null) {
            child.setTranslationY(offset);
        }
        spinner.setVisibility(offset > 0 || refreshing ? View.VISIBLE : View.INVISIBLE);
        spinner.setAlpha(Math.min(1f, offset / refreshDistance));
    }
}
