package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.bumptech.glide.Glide
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.mm.parentconcern.model.GroupPagePost

/** Link preview of a post's URL: fills the cell's preview box with the page's title, site and image. */
class PreviewCallback(
    private val groupPagePost: GroupPagePost,
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder,
    private val adapter: GroupPageOwnerActivityAdapter
) : LinkPreviewCallback {
    override fun onPre() {
        holder.previewBox.visibility = View.GONE
    }

    override fun onPos(sourceContent: SourceContent?, isNull: Boolean) {
        if (isNull || sourceContent == null) return
        holder.previewText.text = sourceContent.title
        holder.previewSite.text = sourceContent.cannonicalUrl ?: groupPagePost.url
        val images = sourceContent.images
        val context = adapter.mContext
        if (images != null && images.isNotEmpty() && context != null) {
            Glide.with(context).load(images[0]).into(holder.previewImage)
        }
        holder.previewBox.visibility = View.VISIBLE
    }
}
