// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.trackselection, 2.9.x API): what a player
// is built with to choose tracks, written from the app's calls.
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
