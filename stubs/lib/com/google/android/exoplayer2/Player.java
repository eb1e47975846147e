// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): the player interface that
// control dispatchers and views act on, and its listener types, written from the app's calls.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Player {

    /** No media prepared, or stopped. */
    int STATE_IDLE = 1;
    /** Media prepared but not yet ready to play. */
    int STATE_BUFFERING = 2;
    /** Ready: the position advances while playWhenReady is true. */
    int STATE_READY = 3;
    /** Playback reached the end. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /** Reason passed to onPositionDiscontinuity after seekTo. */
    int DISCONTINUITY_REASON_SEEK = 1;

    /** Marks an int holding one of the REPEAT_MODE_ values. */
    @Retention(RetentionPolicy.SOURCE)
    @interface RepeatMode {
    }

    /** Told of player changes. Every method does nothing unless overridden. */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(@RepeatMode int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    /** An EventListener to subclass, overriding only what is needed. */
    abstract class DefaultEventListener implements EventListener {
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(@RepeatMode int repeatMode);

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    void seekTo(long positionMs);

    /** Stops playback; with reset, also drops the media source and the position. */
    void stop(boolean reset);
}
