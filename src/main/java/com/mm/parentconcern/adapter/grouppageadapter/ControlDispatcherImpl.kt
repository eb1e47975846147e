package com.mm.parentconcern.adapter.grouppageadapter

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.mm.parentconcern.service.GlobalDataService

/**
 * Control dispatcher of a post cell's player: starting playback from the controls records the cell
 * and its player as the app's current video.
 */
class ControlDispatcherImpl(private val cellPosition: Int) : DefaultControlDispatcher() {
    override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
        if (playWhenReady) {
            GlobalDataService.getInstance().videoPosition = cellPosition.toLong()
            if (player is SimpleExoPlayer) {
                GlobalDataService.getInstance().videoPlayer = player
            }
        }
        return super.dispatchSetPlayWhenReady(player, playWhenReady)
    }
}
