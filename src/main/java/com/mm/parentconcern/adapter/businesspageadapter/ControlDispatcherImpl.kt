package com.mm.parentconcern.adapter.businesspageadapter

import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.mm.parentconcern.service.GlobalDataService

/**
 * Control dispatcher of a feed cell's player. Starting playback from the controls records the
 * cell's position and player as the app's current video, so the page screen can pause it once the
 * list scrolls away from that row.
 */
class ControlDispatcherImpl(private val cellPosition: Int) : DefaultControlDispatcher() {

    /**
     * Only a start records anything; a pause keeps the stored position and player. Either way the
     * default dispatcher still applies the change and its result is returned.
     */
    override fun dispatchSetPlayWhenReady(player: Player, playWhenReady: Boolean): Boolean {
        if (playWhenReady) {
            GlobalDataService.getInstance().videoPosition = cellPosition.toLong()
            // A player of another type leaves the previously stored player in place.
            if (player is SimpleExoPlayer) {
                GlobalDataService.getInstance().videoPlayer = player
            }
        }
        return super.dispatchSetPlayWhenReady(player, playWhenReady)
    }
}
