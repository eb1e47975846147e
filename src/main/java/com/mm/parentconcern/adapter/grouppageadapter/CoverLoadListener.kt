package com.mm.parentconcern.adapter.grouppageadapter

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Load of a video post's cover image: the cover with its play button shows once the image is in. */
class CoverLoadListener(private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        holder.videoCover.visibility = View.VISIBLE
        return false
    }
}
