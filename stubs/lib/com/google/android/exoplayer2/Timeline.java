// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): the media structure passed to
// onTimelineChanged, written from the app's calls (which only name it and create a Window).
package com.google.android.exoplayer2;

public abstract class Timeline {

    /** One playable item of a timeline. */
    public static final class Window {

        public Window() {
        }
    }
}
