// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui, 2.9.x API): the frame that holds the
// video and its resize mode, written from the app's calls. No video size is ever known here, so it
// lays out as a plain FrameLayout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectRatioFrameLayout extends FrameLayout {

    /** Fit the video inside the frame. */
    public static final int RESIZE_MODE_FIT = 0;
    /** Keep the width, derive the height. */
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    /** Keep the height, derive the width. */
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    /** Stretch the video to fill the frame. */
    public static final int RESIZE_MODE_FILL = 3;

    /**
     * ExoPlayer also defines RESIZE_MODE_ZOOM, which this stub lacks.
     */
    private int resizeMode = RESIZE_MODE_FIT;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }
}
