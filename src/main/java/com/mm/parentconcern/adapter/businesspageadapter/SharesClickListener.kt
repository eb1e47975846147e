package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

/** The share count of a post opens the list of who shared it; a post with no shares has no list. */
class SharesClickListener(
    private val shareCount: Int,
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    /**
     * shareCount is taken at bind time; later shares count only after the row is bound again.
     */
    override fun onClick(v: View) {
        if (shareCount > 0) {
            adapter.context.openBusinessPostSharesList(businessPost)
        }
    }
}
