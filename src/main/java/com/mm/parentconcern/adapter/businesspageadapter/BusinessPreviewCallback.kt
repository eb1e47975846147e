/*
 * Fills a row's link preview when the preview library reports the fetched page. It first stores
 * the title, description and URLs on the post, then writes them into the row's views. The post
 * keeps two flags: whether a URL image was loaded and whether the post is URL-only. These flags
 * change how later callbacks for the same post treat the views. Tapping the preview box opens the
 * final URL through PreviewLinkClickListener.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.mm.parentconcern.model.BusinessPost

class BusinessPreviewCallback(
    private val businessPost: BusinessPost,
    private val holder: BusinessOwnerActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessOwnerActivityAdapter
) : LinkPreviewCallback {

    override fun onPre() {}

    override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
        try {
            val title = sourceContent.title
            val description = sourceContent.description
            val finalUrl = sourceContent.finalUrl
            val cannonicalUrl = sourceContent.cannonicalUrl
            val images = sourceContent.images
            var firstImage: String? = null
            // These are stored before any view check, so the post keeps the preview data even when
            // the views are left unchanged.
            businessPost.previewUrl = cannonicalUrl
            businessPost.previewDesc = description
            businessPost.finalUrl = finalUrl
            businessPost.previewTitle = title
            if (images != null && images.size > 0) {
                firstImage = images[0]
            }
            // Views are filled only for a non-empty title and only while no URL image has been
            // loaded for this post. Otherwise only the title view is made visible.
            if (title != null && title.isNotEmpty() && !businessPost.isloadedUrlImage()) {
                holder.previewSite.text = "" + cannonicalUrl
                // A hidden title view marks the post as URL-only. The page title then fills the
                // title view, and the description fills the preview text.
                if (holder.titleText.visibility == View.GONE) {
                    businessPost.isUrlOnly = true
                    holder.titleText.visibility = View.VISIBLE
                    holder.previewText.text = description
                    // A 12-character title gets text size 40 and emoji size 80, while a
                    // 25-character title gets 16 and 50.
                    if (title.isNotEmpty() && title.length <= 20) {
                        holder.titleText.textSize = 40f
                        holder.titleText.setEmojiSize(80)
                    } else {
                        holder.titleText.textSize = 16f
                        holder.titleText.setEmojiSize(50)
                    }
                    holder.titleText.setText("$title ")

                } else {
                    holder.titleText.textSize = 16f
                    holder.titleText.setEmojiSize(50)
                    // A URL-only post keeps its description here instead of the title.
                    if (!businessPost.isUrlOnly) {
                        holder.previewText.text = "" + title
                    }
                }
                holder.previewBox.setOnClickListener(PreviewLinkClickListener(adapter, finalUrl))
                // Only a first image starting with "http" is loaded, and only while the adapter's
                // context still has an activity for Glide.
                if (adapter.context!!.activity != null && firstImage != null && firstImage.startsWith("http")) {
                    holder.previewImage.visibility = View.VISIBLE
                    // Setting this flag makes later callbacks for this post skip the view-filling
                    // branch.
                    businessPost.setLoadedUrlImage(true)
                    businessPost.urlImage = firstImage
                    Glide.with(adapter.context!!.requireActivity()).load(firstImage)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
                        .into(holder.previewImage)
                }
            } else {
                holder.titleText.visibility = View.VISIBLE
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
