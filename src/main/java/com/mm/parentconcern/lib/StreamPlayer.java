package com.mm.parentconcern.lib;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * The theater screens' player of one stream: started when the screen resumes, released when it
 * pauses, and playing again on resume only if it was playing when released.
 */
public class StreamPlayer {
    /**
     * Null while no player exists; start creates it and release clears it.
     */
    private SimpleExoPlayer player;
    /**
     * True at first, so the first start plays at once.
     */
    private boolean shouldAutoPlay = true;

    /** Plays url in playerView; does nothing without a url or while a player is already made. */
    public void start(Activity activity, SimpleExoPlayerView playerView, String url) {
        try {
            // A second start while a player exists is ignored, so release must come before
            // switching to another url.
            if (url == null || player != null) return;
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
            player = ExoPlayerFactory.newSimpleInstance(activity, trackSelector);
            playerView.setPlayer(player);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, Util.getUserAgent(activity, "LYKTheater"));
            // Set before prepare, so playback begins when ready, or stays paused if it was paused
            // at the last release.
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (player != null) {
            // Remembers play or pause so the next start restores it.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            // A released player cannot be reused, so it is dropped and the next start builds a new
            // one.
            player = null;
        }
    }
}
