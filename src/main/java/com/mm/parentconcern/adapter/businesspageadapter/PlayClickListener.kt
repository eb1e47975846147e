package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.service.GlobalDataService

/**
 * Play control of a feed cell's player: starts this cell's player as the app's current video, at
 * this cell's position, so the page screen pauses it once the list scrolls away from this row.
 */
class PlayClickListener(
    private val adapter: BusinessUserActivityAdapter,
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val player = holder.simpleExoPlayer ?: return
        GlobalDataService.getInstance().videoPosition = holder.adapterPosition.toLong()
        GlobalDataService.getInstance().videoPlayer = player
        player.playWhenReady = true
    }
}
