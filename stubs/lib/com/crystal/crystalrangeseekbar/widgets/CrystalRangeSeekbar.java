// Stand-in for the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar): a seek bar
// with a minimum and a maximum thumb, written from the app's calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

/**
 * Selects a whole-number range within 0..100 (starting at 0..100) by dragging either thumb. The
 * left thumb is the minimum, the right one the maximum; both values are Integers.
 */
public class CrystalRangeSeekbar extends ThumbBar {

    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only View here. None of the library's seek bar layout attributes are read.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 2);
    }

    /** The listener is told the range at once, then the new range after every change the user makes. */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public Number getSelectedMinValue() {
        return value(0);
    }

    public Number getSelectedMaxValue() {
        return value(1);
    }

    public void setLeftThumbBitmap(Bitmap bitmap) {
        setThumbBitmap(0, bitmap);
    }

    public void setLeftThumbHighlightBitmap(Bitmap bitmap) {
        setHighlightBitmap(0, bitmap);
    }

    public void setRightThumbBitmap(Bitmap bitmap) {
        setThumbBitmap(1, bitmap);
    }

    public void setRightThumbHighlightBitmap(Bitmap bitmap) {
        setHighlightBitmap(1, bitmap);
    }

    @Override
    void notifyListener() {
        if (listener != null) {
            listener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
