// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): what player views call when
// their controls are used, written from the app's calls.
package com.google.android.exoplayer2;

public interface ControlDispatcher {

    /** Returns whether the request was handled. */
    boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

    boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

    boolean dispatchSetRepeatMode(Player player, @Player.RepeatMode int repeatMode);

    boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);

    boolean dispatchStop(Player player, boolean reset);
}
