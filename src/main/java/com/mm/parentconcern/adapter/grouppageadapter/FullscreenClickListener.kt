package com.mm.parentconcern.adapter.grouppageadapter

import android.content.Intent
import android.view.View
import com.mm.parentconcern.activity.FullScreenVideoActivity
import com.mm.parentconcern.service.GlobalDataService

/** Fullscreen icon of a post's player: opens the video full screen from where it is. */
class FullscreenClickListener(
    private val hdurl: String,
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder,
    private val adapter: GroupPageOwnerActivityAdapter
) : View.OnClickListener {
    override fun onClick(v: View) {
        val position = holder.simpleExoPlayer?.currentPosition ?: 0
        GlobalDataService.getInstance().videoUniqueId = hdurl
        GlobalDataService.getInstance().videoSeekPosition = position
        holder.simpleExoPlayer?.playWhenReady = false
        FullScreenVideoActivity.setHDUrl(hdurl)
        FullScreenVideoActivity.setNormalUrl(hdurl)
        FullScreenVideoActivity.setSeekPosition(position)
        val activity = adapter.mContext?.activity ?: return
        activity.startActivity(Intent(activity, FullScreenVideoActivity::class.java))
    }
}
