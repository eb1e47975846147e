package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.model.GroupPagePost

/** Share count of a post: opens the list of people who shared it, when there is anyone. */
class SharesClickListener(
    private val shareCount: Int,
    private val adapter: GroupPageOwnerActivityAdapter,
    private val groupPagePost: GroupPagePost
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (shareCount > 0) adapter.mContext?.showShares(groupPagePost)
    }
}
