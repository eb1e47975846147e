// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui, 2.9.x API): the time bar of the
// playback controls, written from the app's calls (which only look it up by id). A plain View.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DefaultTimeBar extends View {

    public DefaultTimeBar(Context context) {
        super(context);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
