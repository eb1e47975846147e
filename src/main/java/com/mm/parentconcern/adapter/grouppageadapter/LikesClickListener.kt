package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.model.GroupPagePost

/** Like count of a post: opens the list of people who liked it. */
class LikesClickListener(
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder,
    private val adapter: GroupPageOwnerActivityAdapter,
    private val groupPagePost: GroupPagePost
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (groupPagePost.likeCount > 0) adapter.mContext?.showLikes(groupPagePost)
    }
}
