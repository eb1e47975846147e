package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

/** The share box of a post opens the share-to-members screen for it. */
class ShareClickListener(
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    /**
     * Unlike SharesClickListener, this opens the share screen whatever the post's share count.
     */
    override fun onClick(v: View) {
        adapter.context.shareBusinessPost(businessPost)
    }
}
