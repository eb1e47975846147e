// Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout): a row that slides
// its main layer sideways to reveal a layer behind it, written from the app's calls.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Holds two children. The first child is the main layer, drawn on top and filling the row. The
 * second child is the hidden layer, placed at the right edge behind the main layer at its own
 * width. Dragging the main layer to the left reveals the hidden layer; on release it settles open
 * if dragged past half of the hidden layer's width, otherwise closed. A tap on an open row closes
 * it. setLockDrag(true) stops dragging.
 */
public class SwipeRevealLayout extends ViewGroup {

    /** Told when the row settles open or closed; ViewBinderHelper uses it. */
    interface SwipeListener {
        void onOpened(SwipeRevealLayout layout);

        void onClosed(SwipeRevealLayout layout);
    }

    private static final int SETTLE_DURATION = 200;

    private final int touchSlop;
    private boolean lockDrag;
    private boolean opened;
    private boolean dragging;
    private boolean settling;
    private float downX;
    private float downY;
    private float startOffset;
    private SwipeListener swipeListener;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs only reach ViewGroup here. The library's dragEdge and mode layout attributes are not
     * read, so the hidden layer is always revealed from the right edge.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The first child is the main layer and must be drawn (and touched) last.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
        if (lock) {
            dragging = false;
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public void open(boolean animation) {
        settle(true, animation);
    }

    public void close(boolean animation) {
        settle(false, animation);
    }

    void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /**
     * The main layer is child 0 in this stub. The library takes its second (last) child as the
     * main layer and its first child as the secondary layer.
     */
    private View mainView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View hiddenView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int revealWidth() {
        View hidden = hiddenView();
        return hidden == null ? 0 : hidden.getMeasuredWidth();
    }

    private void settle(boolean open, boolean animation) {
        boolean changed = opened != open;
        opened = open;
        View main = mainView();
        if (main != null) {
            float target = open ? -revealWidth() : 0f;
            main.animate().cancel();
            if (animation && isAttachedToWindow()) {
                settling = true;
                main.animate().translationX(target).setDuration(SETTLE_DURATION)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                settling = false;
                            }
                        }).start();
            } else {
                settling = false;
                main.setTranslationX(target);
            }
        }
        if (changed && swipeListener != null) {
            if (open) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return childCount - 1 - drawingPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = mainView();
        View hidden = hiddenView();
        int width = 0;
        int height = 0;
        if (main != null) {
            measureChild(main, widthMeasureSpec, heightMeasureSpec);
            width = main.getMeasuredWidth();
            height = main.getMeasuredHeight();
        }
        if (hidden != null) {
            measureChild(hidden, widthMeasureSpec, heightMeasureSpec);
            width = Math.max(width, hidden.getMeasuredWidth());
            if (main == null || hidden.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
                height = Math.max(height, hidden.getMeasuredHeight());
            }
        }
        width = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        height = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Both layers take the row's full inner height; the main layer also its full inner width.
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int exactHeight = MeasureSpec.makeMeasureSpec(Math.max(0, innerHeight), MeasureSpec.EXACTLY);
        if (main != null) {
            main.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth), MeasureSpec.EXACTLY), exactHeight);
        }
        if (hidden != null) {
            int hiddenWidth = Math.min(hidden.getMeasuredWidth(), Math.max(0, innerWidth));
            hidden.measure(MeasureSpec.makeMeasureSpec(hiddenWidth, MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        View main = mainView();
        View hidden = hiddenView();
        if (main != null) {
            main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
            // Keeps an open row open when the hidden layer's width is first known or changes.
            if (!dragging && !settling) {
                main.setTranslationX(opened ? -revealWidth() : 0f);
            }
        }
        if (hidden != null) {
            hidden.layout(right - hidden.getMeasuredWidth(), top, right, top + hidden.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return false;
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        View main = mainView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(ev)) {
                    float offset = startOffset + ev.getX() - downX;
                    main.setTranslationX(Math.max(-revealWidth(), Math.min(0f, offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    settle(main.getTranslationX() < -revealWidth() / 2f, true);
                } else if (opened) {
                    close(true);
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    settle(main.getTranslationX() < -revealWidth() / 2f, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View main = mainView();
        if (main != null) {
            main.animate().cancel();
            settling = false;
            startOffset = main.getTranslationX();
        }
    }

    private boolean checkDragStart(MotionEvent ev) {
        if (dragging) {
            return true;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }
}
