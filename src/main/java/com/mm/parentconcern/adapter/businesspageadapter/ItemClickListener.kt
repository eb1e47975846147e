package com.mm.parentconcern.adapter.businesspageadapter

import android.view.View
import com.mm.parentconcern.model.BusinessPost

/** A tap on a business page post opens the post's details. */
class ItemClickListener(
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : View.OnClickListener {

    /**
     * Same action as UserImageClickListener; the post is handed to the page screen.
     */
    override fun onClick(v: View) {
        adapter.context.showPostDetails(businessPost)
    }
}
