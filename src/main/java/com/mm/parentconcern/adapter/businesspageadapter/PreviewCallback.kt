package com.mm.parentconcern.adapter.businesspageadapter

import android.content.Intent
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.mm.parentconcern.activity.WebViewActivity
import com.mm.parentconcern.model.BusinessPost

/**
 * Link preview of a post on a business page seen by a visitor: stores the preview on the post and
 * fills the cell's preview box (site, text, image); a tap on the box opens the link.
 */
class PreviewCallback(
    private val businessPost: BusinessPost,
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessUserActivityAdapter
) : LinkPreviewCallback {

    override fun onPre() {}

    override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
        // Any exception, such as a view that is null in this cell's layout, is printed and the
        // cell keeps what was set so far.
        try {
            val title = sourceContent.title
            val description = sourceContent.description
            val finalUrl = sourceContent.finalUrl
            val cannonicalUrl = sourceContent.cannonicalUrl
            val images = sourceContent.images
            // The preview is stored on the post even when the cell is not refilled below.
            businessPost.previewUrl = cannonicalUrl
            businessPost.previewDesc = description
            businessPost.finalUrl = finalUrl
            businessPost.previewTitle = title
            // Only the first image is used; an empty or null list leaves firstImage null.
            val firstImage = if (images != null && images.size > 0) images[0] else null
            // Once a preview image was loaded for the post, the cell is not refilled here. A null
            // or empty title takes the else branch.
            if (title != null && title.isNotEmpty() && !businessPost.isloadedUrlImage()) {
                holder.previewSite!!.text = "" + cannonicalUrl
                // A hidden title means the post has no text of its own: the link title takes its
                // place, the description fills the preview text and the post is marked isUrlOnly.
                if (holder.titleText!!.visibility == View.GONE) {
                    businessPost.isUrlOnly = true
                    holder.titleText!!.visibility = View.VISIBLE
                    holder.previewText!!.text = description
                    holder.titleText!!.setText("$title ")
                } else if (!businessPost.isUrlOnly) {
                    holder.previewText!!.text = "" + title
                }
                // finalUrl is captured here, so the box opens this preview's link; a tap while the
                // fragment is detached does nothing.
                holder.previewBox!!.setOnClickListener {
                    val activity = adapter.context.activity
                    if (activity != null) {
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("url", finalUrl)
                        activity.startActivity(intent)
                    }
                }
                val activity = adapter.context.activity
                // Only URLs starting with "http" (so also https) are loaded; any other image
                // leaves the preview image as it was.
                if (activity != null && firstImage != null && firstImage.startsWith("http")) {
                    holder.previewImage!!.visibility = View.VISIBLE
                    // Marked before Glide finishes, so a failed load still counts as loaded.
                    businessPost.setLoadedUrlImage(true)
                    businessPost.urlImage = firstImage
                    // Cross-fades over 500 ms; a half-size thumbnail can show first.
                    Glide.with(activity).load(firstImage)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
                        .into(holder.previewImage!!)
                }
            } else {
                // Without a title the post's own text is shown and no preview is filled in.
                holder.titleText!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
