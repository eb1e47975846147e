package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.service.GlobalDataService

/** Play button over a video post's cover: starts the cell's player and hides the cover. */
class VideoPlayClickListener(private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        val player = holder.simpleExoPlayer ?: return
        GlobalDataService.getInstance().videoPlayer = player
        player.playWhenReady = true
        holder.videoCover.visibility = View.GONE
    }
}
