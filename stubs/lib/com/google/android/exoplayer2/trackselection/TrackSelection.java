// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection, 2.9.x API): a choice among
// a media's tracks, and the factory type a track selector is built with, written from the app's calls.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
