// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui, 2.9.x API): the playback controls, a
// FrameLayout (id exo_controller in layouts) holding a player and a control dispatcher, written from
// the app's calls. Children with the ids exo_play and exo_pause in the app's layout become the play
// and pause buttons: a click goes through the dispatcher, and only the one that applies is shown.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

public class PlaybackControlView extends FrameLayout {

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlayPauseButtons();
        }
    };

    private Player player;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private View playButton;
    private View pauseButton;

    public PlaybackControlView(Context context) {
        super(context);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playButton = findChildByIdName("exo_play");
        pauseButton = findChildByIdName("exo_pause");
        if (playButton != null) {
            // Unlike ExoPlayer, a click after playback ended does not seek back to the start; it
            // only sets playWhenReady.
            playButton.setOnClickListener(v -> dispatchPlayWhenReady(true));
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(v -> dispatchPlayWhenReady(false));
        }
        updatePlayPauseButtons();
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
        }
        updatePlayPauseButtons();
    }

    /** null restores the DefaultControlDispatcher. */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher != null ? controlDispatcher : new DefaultControlDispatcher();
    }

    private void dispatchPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            controlDispatcher.dispatchSetPlayWhenReady(player, playWhenReady);
        }
    }

    private void updatePlayPauseButtons() {
        if (playButton == null && pauseButton == null) {
            return;
        }
        boolean playing = player != null && player.getPlayWhenReady()
                && player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() != Player.STATE_ENDED;
        if (playButton != null) {
            playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }

    /** The ids belong to the app's resources, so they are looked up by name. */
    private View findChildByIdName(String idName) {
        int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
        return id != 0 ? findViewById(id) : null;
    }
}
