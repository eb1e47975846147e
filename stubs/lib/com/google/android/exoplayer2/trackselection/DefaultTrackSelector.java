// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection, 2.9.x API): the track
// selector built from a track selection factory, written from the app's calls.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory trackSelectionFactory;

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
