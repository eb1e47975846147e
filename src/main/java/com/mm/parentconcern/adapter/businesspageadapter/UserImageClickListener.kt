package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

/**
 * A tap on the page picture of a post. The poster is the page being shown, so it opens the post's
 * details like a tap on the row.
 */
class UserImageClickListener(
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    /**
     * The post is passed, not the poster, so the details screen opens for this post.
     */
    override fun onClick(v: View) {
        adapter.context.showPostDetails(businessPost)
    }
}
