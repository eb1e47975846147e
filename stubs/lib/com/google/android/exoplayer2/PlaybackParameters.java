// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): the playback parameters passed
// to onPlaybackParametersChanged, written from the app's calls (which only name it).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
