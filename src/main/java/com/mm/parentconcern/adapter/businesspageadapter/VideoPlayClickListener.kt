package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.service.GlobalDataService

/**
 * Play button of a video post on a business page: shows the player in place of the cover and
 * starts this cell's player as the app's current video, at this cell's position.
 */
class VideoPlayClickListener(
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        holder.videoExoPlayerView!!.minimumHeight = holder.coverImg!!.height
        holder.videoCover!!.visibility = View.GONE
        holder.videoExoPlayerView!!.visibility = View.VISIBLE
        val player = holder.simpleExoPlayer
        if (player != null) {
            GlobalDataService.getInstance().videoPosition = holder.adapterPosition.toLong()
            GlobalDataService.getInstance().videoPlayer = player
            player.playWhenReady = true
        }
    }
}
