// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.video, 2.9.x API): told of video size and
// frame events, written from the app's calls. Every method does nothing unless overridden.
package com.google.android.exoplayer2.video;

public interface VideoListener {

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                    float pixelWidthHeightRatio) {
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    default void onRenderedFirstFrame() {
    }
}
