// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, 2.9.x API): a player that keeps its state
// (media source, playWhenReady, playback state, position, volume, repeat mode, audio session) and
// tells its listeners of changes, with no decoding and no network, written from the app's calls.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final Handler handler;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final List<AudioRendererEventListener> audioDebugListeners = new CopyOnWriteArrayList<>();
    private final Runnable finishPreparing = this::finishPreparing;

    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private float volume = 1f;
    /** 0 until the source is ready and a session has been assigned. */
    private int audioSessionId;
    /** Position at positionUpdateTimeMs; it advances from there while ready and playing. */
    private long positionMs;
    private long positionUpdateTimeMs;
    private boolean released;

    /** Nothing is decoded, so there are no tracks to select and trackSelector is not kept. */
    SimpleExoPlayer(Context context, TrackSelector trackSelector) {
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /** Nothing is rendered, so video listeners are kept but never called. */
    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    /** Told of the audio session id once the prepared source is ready. */
    public void addAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListeners.add(listener);
    }

    /**
     * Takes the source, goes back to position 0 and to buffering, and becomes ready on the next
     * turn of the player's looper (there is nothing to load).
     */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        handler.removeCallbacks(finishPreparing);
        this.mediaSource = mediaSource;
        positionMs = 0;
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        setLoading(true);
        setPlaybackState(STATE_BUFFERING);
        handler.post(finishPreparing);
    }

    /**
     * This turns ready with no loading and never sends onPlayerError, onTimelineChanged or
     * onTracksChanged, which ExoPlayer sends as a real source loads or fails.
     */
    private void finishPreparing() {
        if (released || mediaSource == null) {
            return;
        }
        setLoading(false);
        setPlaybackState(STATE_READY);
        if (audioSessionId == 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The session is only generated; nothing is ever played on it, unlike ExoPlayer, whose
            // audio renderer plays into the session it reports.
            int sessionId = audioManager != null ? audioManager.generateAudioSessionId() : AudioManager.ERROR;
            if (sessionId > 0) {
                audioSessionId = sessionId;
                for (AudioRendererEventListener listener : audioDebugListeners) {
                    listener.onAudioSessionId(sessionId);
                }
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        syncPosition();
        this.playWhenReady = playWhenReady;
        notifyPlayerStateChanged();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (released) {
            return;
        }
        this.positionMs = Math.max(0, positionMs);
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        });
    }

    /** Milliseconds from the start of the media. */
    public long getCurrentPosition() {
        long elapsed = isAdvancing() ? SystemClock.elapsedRealtime() - positionUpdateTimeMs : 0;
        return positionMs + elapsed;
    }

    /** Same as getCurrentPosition: there are no ads. */
    public long getContentPosition() {
        return getCurrentPosition();
    }

    /**
     * This is only stored, as nothing plays; ExoPlayer applies it to its audio output.
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void setRepeatMode(@RepeatMode int repeatMode) {
        if (this.repeatMode == repeatMode) {
            return;
        }
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (this.shuffleModeEnabled == shuffleModeEnabled) {
            return;
        }
        this.shuffleModeEnabled = shuffleModeEnabled;
        for (Player.EventListener listener : listeners) {
            listener.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }
    }

    /** 0 until the prepared source has become ready. */
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public void stop(boolean reset) {
        handler.removeCallbacks(finishPreparing);
        syncPosition();
        if (reset) {
            mediaSource = null;
            positionMs = 0;
        }
        setLoading(false);
        setPlaybackState(STATE_IDLE);
    }

    /** Drops the source and all listeners. Later prepare and seekTo calls are ignored. */
    public void release() {
        if (released) {
            return;
        }
        syncPosition();
        released = true;
        handler.removeCallbacksAndMessages(null);
        playbackState = STATE_IDLE;
        loading = false;
        mediaSource = null;
        listeners.clear();
        videoListeners.clear();
        audioDebugListeners.clear();
    }

    /**
     * The position grows without bound and STATE_ENDED is never reached, whereas ExoPlayer stops
     * at the media's duration.
     */
    private boolean isAdvancing() {
        return playbackState == STATE_READY && playWhenReady;
    }

    /** Fixes the current position before anything that changes whether it advances. */
    private void syncPosition() {
        positionMs = getCurrentPosition();
        positionUpdateTimeMs = SystemClock.elapsedRealtime();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState == playbackState) {
            return;
        }
        syncPosition();
        this.playbackState = playbackState;
        notifyPlayerStateChanged();
    }

    private void setLoading(boolean loading) {
        if (this.loading == loading) {
            return;
        }
        this.loading = loading;
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(loading);
        }
    }

    private void notifyPlayerStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
