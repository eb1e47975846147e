/*
 * Plays one video full screen with ExoPlayer. The caller fills the static URL, start position and
 * sound fields through the setters before launching. Each build of the player reads HDUrl, picks
 * HLS or DASH, applies the saved play/pause state, seeks to SEEK_POSITION and applies the sound
 * flag. The lifecycle methods release the old player and build a new one, and each release saves
 * the play/pause state. On pause, stop, back, close and shrink, the current position and HDUrl are
 * written to GlobalDataService so the caller can resume the same video at the same place.
 */
package com.mm.parentconcern.activity;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * The static fields act as the hand-off with the launching screen, so their values outlive any one
 * instance of this activity.
 */
public class FullScreenVideoActivity extends AppCompatActivity {

    private DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * HDUrl is the address every player here is built from, and it is also stored in
     * GlobalDataService as the video's id.
     */
    public static String HDUrl = "";
    public static String normalUrl = "";
    /**
     * Position in milliseconds. It is refreshed from the player on pause, stop, rotation, back and
     * close. initializePlayer seeks only when it is above 0, so 0 starts from the beginning.
     */
    public static long SEEK_POSITION = 0;
    private FrameLayout mFullScreenButton;
    private ImageView mFullScreenIcon;
    private Switch resolution;

    /**
     * Static, so a toggle made here is still in effect the next time this activity opens. It is
     * reported to GlobalDataService as 1 or 0 on back and close.
     */
    private static boolean isVolumeEnable;
    private ImageView exoVolumeBtn;
    private ImageView closeVideo;
    private User currentUser = null;
    private ImageView ivHideControllerButton;

    /**
     * These setters must run before the activity starts, because onCreate reads the values
     * straight away.
     */
    public static void setSeekPosition(long position) {
        SEEK_POSITION = position;
    }

    public static void setNormalUrl(String url) {
        normalUrl = url;
    }

    public static void setHDUrl(String url) {
        HDUrl = url;
    }

    public static void setSoundEnable(boolean isSoundEnable) { isVolumeEnable = isSoundEnable; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalDataService.getInstance().isApplicationOpen = true;
        setContentView(R.layout.activity_full_screen_video);
        resolution = findViewById(R.id.quality);
        simpleExoPlayerView = (SimpleExoPlayerView) this.findViewById(R.id.full_player_view);
        closeVideo = findViewById(R.id.closeVideo);

        // Fails fast when no user is signed in
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        currentUser.getUserId();

        simpleExoPlayerView.requestFocus();
        // On a new instance player is still null, so this call leaves shouldAutoPlay untouched.
        releasePlayer();
        Log.d("VIDEO_UTILS", "Play URL :-- "+HDUrl);
        // Any later releasePlayer overwrites shouldAutoPlay with the player's own play/pause state.
        shouldAutoPlay = true;
        // This player is built with play-when-ready true. The player built in onResume uses the
        // value that releasePlayer saved.
        initializePlayer(HDUrl);
        // Turns the controller's fullscreen button into a shrink button that saves the position
        // and closes this screen.
        initMiniScreenButton(HDUrl);


        closeVideo.setOnClickListener(closeVideoLisener);

        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "LYK"));
        window = new Timeline.Window();
        // initializePlayer already applied the sound state. This call repeats it for the same
        // player, which changes nothing.
        setSoundStatus();
    }

    /**
     * Sets the icon and the player volume (1 or 0) from the static flag, then installs the toggle
     * listener. It runs after every player build because a new player starts at its default
     * volume.
     */
    private void setSoundStatus() {
        try{
            exoVolumeBtn = findViewById(R.id.exo_volume_icon);
            try{
                if(isVolumeEnable){
                    exoVolumeBtn.setImageResource(R.drawable.sound_on);
                    // When no player exists yet, only the icon changes. The next build applies the
                    // volume.
                    if(player != null) {
                        player.setVolume(1f);
                    }
                }else{
                    exoVolumeBtn.setImageResource(R.drawable.sound_off);
                    if(player != null) {
                        player.setVolume(0f);
                    }
                }
                exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            // Flips the shared static flag, so the choice also decides the value
                            // saved on back or close.
                            isVolumeEnable = !isVolumeEnable;
                            if(isVolumeEnable){
                                exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                if(player != null) {
                                    player.setVolume(1f);
                                }
                            }else{
                                exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                if(player != null) {
                                    player.setVolume(0f);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // On newer API levels onStop has usually released the player already, so this call
            // finds it null and does nothing.
            releasePlayer();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Immersive sticky mode hides the status and navigation bars; a swipe brings them back only
     * for a moment. The LAYOUT flags keep the video laid out as if the bars were gone, so it does
     * not jump when they show.
     */
    private void hideSystemUi() {
        try {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player every time it is called. Each caller runs releasePlayer just before it
     * so the previous player is freed. If an exception is thrown before the player is created, it
     * is caught and player stays null.
     */
    private void initializePlayer(String videoUrl) {
        try{
            simpleExoPlayerView.requestFocus();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(FullScreenVideoActivity.this, Util.getUserAgent(FullScreenVideoActivity.this, "ExoPlayer"));
            Uri videoUri = Uri.parse(videoUrl);
            // HLS playlists end in .m3u8, everything else is played as DASH
            BaseMediaSource videoSource = videoUrl.endsWith(".m3u8")
                    ? new HlsMediaSource(videoUri, dataSourceFactory, null, null)
                    : new DashMediaSource(videoUri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);

            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
            // Adaptive selection picks the stream quality from the bandwidth the meter measures.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(defaultBandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(FullScreenVideoActivity.this, trackSelector);
            simpleExoPlayerView.setPlayer(player);
            simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            // This is set before prepare, so playback starts once buffered, or waits paused if the
            // last release saved a paused state.
            player.setPlayWhenReady(shouldAutoPlay);
            hideSystemUi();
            player.prepare(videoSource);
            // The seek comes after prepare so it applies to the source just loaded.
            if (SEEK_POSITION > 0) {
                player.seekTo(SEEK_POSITION);
            }
            // A freshly built player needs the current mute state applied again.
            setSoundStatus();
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object o, int reason) {}

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

                @Override
                public void onLoadingChanged(boolean isLoading) {}

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

                @Override
                public void onRepeatModeChanged(int repeatMode) {}

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

                @Override
                public void onPlayerError(ExoPlaybackException error) {}

                @Override
                public void onPositionDiscontinuity(int reason) {}

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

                @Override
                public void onSeekProcessed() {}
            });

            // Only play/pause and seek reach the player. Returning false for repeat, shuffle and
            // stop reports them as not dispatched, so those controls have no effect.
            simpleExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    try {
                        player.setPlayWhenReady(playWhenReady);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    try {
                        // windowIndex is ignored, so the seek stays within the current window;
                        // that works here because each source is a single video.
                        player.seekTo(positionMs);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
                @Override
                public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                    return false;
                }
                @Override
                public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                    return false;
                }
                @Override
                public boolean dispatchStop(Player player, boolean reset) {
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * hdurl is captured by the click handler and saved as the video id when the shrink button is
     * pressed.
     */
    private void initMiniScreenButton(String hdurl) {
        try {
            PlaybackControlView controlView = (PlaybackControlView) simpleExoPlayerView.findViewById(R.id.exo_controller);
            mFullScreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            mFullScreenButton = controlView.findViewById(R.id.exo_fullscreen_button);

            // The controller's fullscreen icon is swapped for a shrink icon, because on this
            // screen the button leaves full screen.
            mFullScreenIcon.setImageDrawable(ContextCompat.getDrawable(FullScreenVideoActivity.this, R.drawable.ic_fullscreen_skrink));

            mFullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is saved to both the static field and the service before
                        // finish, so the screen that opened this one can resume from it.
                        SEEK_POSITION = player.getCurrentPosition();
                        GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
                        GlobalDataService.getInstance().setVideoUniqueId(hdurl);
                        FullScreenVideoActivity.this.finish();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Only portrait and landscape record the position; any other orientation value is
            // skipped.
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                case Configuration.ORIENTATION_LANDSCAPE:
                    checkPosition();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void checkPosition() {
        try {
            // Keeping SEEK_POSITION current means the next player built by onStart or onResume
            // seeks to this point.
            SEEK_POSITION = player.getCurrentPosition();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saves the play/pause state, frees the player and sets it to null, so a second call does
     * nothing and the null checks elsewhere see that it is gone.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                // For example, if the user paused, this stores false and the next initializePlayer
                // builds a paused player at SEEK_POSITION.
                shouldAutoPlay = player.getPlayWhenReady();
                GlobalDataService.getInstance().setVideoPlaying(shouldAutoPlay);
                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if(player != null) {
                // The null check lets back still save the last recorded position when the player
                // was already released.
                SEEK_POSITION = player.getCurrentPosition();
            }
            GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
            GlobalDataService.getInstance().setVideoUniqueId(HDUrl);
            // The sound state is encoded as 1 for on and 0 for muted.
            GlobalDataService.getInstance().setSoundStatus(isVolumeEnable ? 1 : 0);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // On API levels above 23 the player is kept from onStart to onStop, because there an
            // activity can stay visible in multi-window while paused. On a fresh launch on such a
            // device, onCreate, onStart and onResume each build a player in turn, and each one
            // seeks to the same SEEK_POSITION.
            if (Util.SDK_INT > Build.VERSION_CODES.M) {
                releasePlayer();
                initializePlayer(HDUrl);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs at every API level, so the player is always rebuilt here even when onStart
        // just built one.
        releasePlayer();
        initializePlayer(HDUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if(player != null) {
                // The position is read before any release below, because after release player is
                // null and the position would be lost.
                SEEK_POSITION = player.getCurrentPosition();
            }
            GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
            GlobalDataService.getInstance().setVideoUniqueId(HDUrl);
        } catch (Exception e){
            e.printStackTrace();
        }
        try {
            // On API 23 and below the player is released on pause, matching the build in onResume.
            if (Util.SDK_INT <= Build.VERSION_CODES.M) {
                releasePlayer();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            if(player != null) {
                // The position is saved here too, because on newer API levels this is where the
                // player is released.
                SEEK_POSITION = player.getCurrentPosition();
            }
            GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
            GlobalDataService.getInstance().setVideoUniqueId(HDUrl);
        } catch (Exception e){
            e.printStackTrace();
        }

        try {
            // On API levels above 23 release waits until the activity is no longer visible.
            if (Util.SDK_INT > Build.VERSION_CODES.M) {
                releasePlayer();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closing saves the same values as back, including the sound state, then finishes the
     * activity.
     */
    View.OnClickListener closeVideoLisener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                SEEK_POSITION = player.getCurrentPosition();
                GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
                GlobalDataService.getInstance().setVideoUniqueId(HDUrl);
                GlobalDataService.getInstance().setSoundStatus(isVolumeEnable ? 1 : 0);
                FullScreenVideoActivity.this.finish();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
}
