package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

/** The like count of a post opens the list of its likers; a post with no likes has no list. */
class LikesClickListener(
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Reads the holder's count as last bound or updated; at 0 the tap does nothing.
        if (holder.likeCount > 0) {
            adapter.context.openBusinessPostLikersList(businessPost)
        }
    }
}
