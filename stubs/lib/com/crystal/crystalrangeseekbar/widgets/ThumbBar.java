// Stand-in for the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar): the shared
// drawing and dragging of CrystalSeekbar and CrystalRangeSeekbar, written from the app's calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A horizontal track over whole numbers from 0 to 100 with one or two draggable thumbs. Values
 * are Integers. A thumb is drawn as its bitmap when one is set (the highlight bitmap while it is
 * being dragged), otherwise as a circle. Two thumbs never cross.
 */
abstract class ThumbBar extends View {

    /**
     * The range is fixed at 0..100 in this stub. The library reads min_value and max_value from
     * layout attributes and lets code set them.
     */
    static final int MIN_VALUE = 0;
    static final int MAX_VALUE = 100;

    private final int[] values;
    private final Bitmap[] thumbBitmaps;
    private final Bitmap[] highlightBitmaps;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int pressedThumb = -1;

    ThumbBar(Context context, AttributeSet attrs, int defStyleAttr, int thumbCount) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        values = new int[thumbCount];
        values[0] = MIN_VALUE;
        if (thumbCount > 1) {
            values[1] = MAX_VALUE;
        }
        thumbBitmaps = new Bitmap[thumbCount];
        highlightBitmaps = new Bitmap[thumbCount];
        // Colours are fixed in this stub, unlike the library, which reads its bar and thumb
        // colours from layout attributes.
        trackPaint.setColor(0xFFC0C0C0);
        rangePaint.setColor(0xFF0277BD);
        thumbPaint.setColor(0xFF0277BD);
    }

    /** Called after a thumb moved to a new value. */
    abstract void notifyListener();

    int value(int thumb) {
        return values[thumb];
    }

    void setThumbBitmap(int thumb, Bitmap bitmap) {
        thumbBitmaps[thumb] = bitmap;
        requestLayout();
        invalidate();
    }

    void setHighlightBitmap(int thumb, Bitmap bitmap) {
        highlightBitmaps[thumb] = bitmap;
        requestLayout();
        invalidate();
    }

    private Bitmap bitmapFor(int thumb) {
        if (thumb == pressedThumb && highlightBitmaps[thumb] != null) {
            return highlightBitmaps[thumb];
        }
        return thumbBitmaps[thumb];
    }

    private float thumbWidth() {
        float width = 24 * density;
        for (int i = 0; i < values.length; i++) {
            width = Math.max(width, bitmapWidth(thumbBitmaps[i]));
            width = Math.max(width, bitmapWidth(highlightBitmaps[i]));
        }
        return width;
    }

    private float thumbHeight() {
        float height = 24 * density;
        for (int i = 0; i < values.length; i++) {
            height = Math.max(height, bitmapHeight(thumbBitmaps[i]));
            height = Math.max(height, bitmapHeight(highlightBitmaps[i]));
        }
        return height;
    }

    private static float bitmapWidth(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    private static float bitmapHeight(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    private float trackStart() {
        return getPaddingLeft() + thumbWidth() / 2;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - thumbWidth() / 2;
    }

    private float xOf(int value) {
        float start = trackStart();
        return start + (trackEnd() - start) * (value - MIN_VALUE) / (float) (MAX_VALUE - MIN_VALUE);
    }

    private int valueAt(float x) {
        float start = trackStart();
        float length = trackEnd() - start;
        if (length <= 0) {
            return MIN_VALUE;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - start) / length));
        return MIN_VALUE + Math.round(fraction * (MAX_VALUE - MIN_VALUE));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = Math.round(thumbHeight()) + getPaddingTop() + getPaddingBottom();
        int width = resolveSize(Math.round(200 * density), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = 2 * density;
        canvas.drawRect(trackStart(), centerY - half, trackEnd(), centerY + half, trackPaint);
        float rangeStart = values.length > 1 ? xOf(values[0]) : trackStart();
        float rangeEnd = xOf(values[values.length - 1]);
        canvas.drawRect(rangeStart, centerY - half, rangeEnd, centerY + half, rangePaint);
        for (int i = 0; i < values.length; i++) {
            float x = xOf(values[i]);
            Bitmap bitmap = bitmapFor(i);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, centerY - bitmap.getHeight() / 2f, null);
            } else {
                float radius = (i == pressedThumb ? 12 : 10) * density;
                canvas.drawCircle(x, centerY, radius, thumbPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(event.getX());
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveThumb(event.getX());
                pressedThumb = -1;
                invalidate();
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressedThumb = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int nearestThumb(float x) {
        if (values.length == 1) {
            return 0;
        }
        float toMin = Math.abs(x - xOf(values[0]));
        float toMax = Math.abs(x - xOf(values[1]));
        if (toMin == toMax) {
            // Overlapping thumbs: the side of the touch decides.
            return x < xOf(values[0]) ? 0 : 1;
        }
        return toMin < toMax ? 0 : 1;
    }

    private void moveThumb(float x) {
        if (pressedThumb < 0) {
            return;
        }
        int value = valueAt(x);
        if (values.length > 1) {
            value = pressedThumb == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
        }
        if (value != values[pressedThumb]) {
            values[pressedThumb] = value;
            invalidate();
            notifyListener();
        }
    }
}
