package com.mm.parentconcern.adapter.businesspageadapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Load listener of a video post's cover image. It lets Glide handle both outcomes: a failed cover
 * leaves the cell without an image, a loaded one is shown as usual.
 */
class CoverRequestListener(
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder
) : RequestListener<Drawable> {

    /**
     * Returning false lets Glide go on to its own failure handling; true would mean the listener
     * handled it.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        return false
    }

    /**
     * False lets Glide set the loaded image on the target as usual.
     */
    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        return false
    }
}
