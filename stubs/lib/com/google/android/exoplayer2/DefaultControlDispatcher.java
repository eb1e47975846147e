// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): the control dispatcher that
// passes each request straight to the player, written from the app's calls.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher implements ControlDispatcher {

    public DefaultControlDispatcher() {
    }

    @Override
    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
    }

    /** There is one window per player, so windowIndex is not used. */
    @Override
    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        player.seekTo(positionMs);
        return true;
    }

    @Override
    public boolean dispatchSetRepeatMode(Player player, @Player.RepeatMode int repeatMode) {
        player.setRepeatMode(repeatMode);
        return true;
    }

    @Override
    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
        player.setShuffleModeEnabled(shuffleModeEnabled);
        return true;
    }

    @Override
    public boolean dispatchStop(Player player, boolean reset) {
        player.stop(reset);
        return true;
    }
}
