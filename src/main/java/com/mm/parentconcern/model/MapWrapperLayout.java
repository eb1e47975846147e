/*
 * FrameLayout that reports every touch event passing through it to an optional drag listener, then
 * dispatches the event as usual.
 */
package com.mm.parentconcern.model;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapWrapperLayout extends FrameLayout {

    public MapWrapperLayout(Context context) {
        super(context);
    }

    /**
     * Interface definition for a callback to be invoked when the map is touched.
     */
    public interface OnDragListener {
        abstract void onDrag(MotionEvent motionEvent);
    }

    private OnDragListener mOnDragListener;

    /**
     * The listener only observes: it runs first but cannot consume the event, because the super
     * call always follows and its result is what gets returned. With no listener set, dispatch
     * behaves exactly like a plain FrameLayout.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mOnDragListener != null) {
            mOnDragListener.onDrag(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnDragListener(OnDragListener listener) {
        mOnDragListener = listener;
    }

}
