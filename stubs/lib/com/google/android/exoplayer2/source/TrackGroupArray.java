// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.source, 2.9.x API): the tracks passed to
// onTracksChanged, written from the app's calls (which only name it).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
