package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.service.GlobalDataService

/** Play control of a post's player: pauses the video playing elsewhere in the list and plays this one. */
class PlayClickListener(
    private val adapter: GroupPageOwnerActivityAdapter,
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val player = holder.simpleExoPlayer ?: return
        if (adapter.player != null && adapter.player !== player) {
            adapter.player!!.playWhenReady = false
        }
        adapter.player = player
        GlobalDataService.getInstance().videoPlayer = player
        player.playWhenReady = true
    }
}
