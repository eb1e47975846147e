// Stand-in for the Crystal Range Seekbar library (com.crystal.crystalrangeseekbar): a seek bar
// with one thumb, written from the app's calls.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;

/** Selects a whole number within 0..100 (starting at 0); the value is an Integer. */
public class CrystalSeekbar extends ThumbBar {

    private OnSeekbarChangeListener listener;

    public CrystalSeekbar(Context context) {
        this(context, null);
    }

    public CrystalSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only View here. None of the library's seek bar layout attributes are read.
     */
    public CrystalSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 1);
    }

    /** The listener is told the value at once, then the new value after every change the user makes. */
    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    public void setLeftThumbBitmap(Bitmap bitmap) {
        setThumbBitmap(0, bitmap);
    }

    public void setLeftThumbHighlightBitmap(Bitmap bitmap) {
        setHighlightBitmap(0, bitmap);
    }

    @Override
    void notifyListener() {
        if (listener != null) {
            listener.valueChanged(value(0));
        }
    }
}
