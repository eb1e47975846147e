// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): builds players, written from
// the app's calls.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** Listeners of the new player are called on the calling thread's looper (main if none). */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer(context, trackSelector);
    }
}
