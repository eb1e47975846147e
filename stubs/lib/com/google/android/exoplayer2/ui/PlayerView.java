// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.ui, 2.9.x API): the player view, a
// FrameLayout holding a player, a resize mode and a control dispatcher, written from the app's calls.
// Nothing is drawn here. The player and dispatcher are passed on to a PlaybackControlView inside it
// (exo_controller in the app's layout), and the resize mode to an AspectRatioFrameLayout inside it.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    private Player player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private ControlDispatcher controlDispatcher = new DefaultControlDispatcher();
    private PlaybackControlView controller;
    private AspectRatioFrameLayout contentFrame;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        controller = findDescendant(this, PlaybackControlView.class);
        contentFrame = findDescendant(this, AspectRatioFrameLayout.class);
        if (controller != null) {
            controller.setPlayer(player);
            controller.setControlDispatcher(controlDispatcher);
        }
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        // Nothing is rendered: unlike ExoPlayer, no video surface is attached here.
        this.player = player;
        if (controller != null) {
            controller.setPlayer(player);
        }
    }

    public int getResizeMode() {
        return resizeMode;
    }

    /** One of the AspectRatioFrameLayout.RESIZE_MODE_ values. */
    public void setResizeMode(int resizeMode) {
        // ExoPlayer's PlayerView throws without a content frame; this stub keeps the mode for
        // onFinishInflate.
        this.resizeMode = resizeMode;
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    public ControlDispatcher getControlDispatcher() {
        return controlDispatcher;
    }

    /** null restores the DefaultControlDispatcher. */
    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher != null ? controlDispatcher : new DefaultControlDispatcher();
        if (controller != null) {
            controller.setControlDispatcher(this.controlDispatcher);
        }
    }

    private static <T extends View> T findDescendant(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = findDescendant((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
