package com.mm.parentconcern.adapter.businesspageadapter

import android.content.Intent
import android.view.View
import com.mm.parentconcern.activity.FullScreenVideoActivity
import com.mm.parentconcern.service.GlobalDataService

/**
 * Fullscreen icon of a feed cell's player: remembers the video and its position (so the cell can
 * resume from it later) and opens the video full screen from that position.
 */
class FullscreenClickListener(
    private val hdurl: String,
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessUserActivityAdapter
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Without a player the video opens from position 0.
        val position = holder.simpleExoPlayer?.currentPosition ?: 0
        // The URL is stored as the video's key together with the position reached.
        GlobalDataService.getInstance().videoUniqueId = hdurl
        GlobalDataService.getInstance().videoSeekPosition = position
        // Paused before leaving so the cell does not keep playing behind the fullscreen screen.
        holder.simpleExoPlayer?.playWhenReady = false
        FullScreenVideoActivity.setHDUrl(hdurl)
        FullScreenVideoActivity.setNormalUrl(hdurl)
        FullScreenVideoActivity.setSeekPosition(position)
        // If the fragment is detached, the state above is still stored but nothing opens.
        val activity = adapter.context.activity ?: return
        activity.startActivity(Intent(activity, FullScreenVideoActivity::class.java))
    }
}
