// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection, 2.9.x API): the selections
// passed to onTracksChanged, written from the app's calls (which only name it).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
