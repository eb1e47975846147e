package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.model.GroupPagePost

/** Share button of a post: shares it again in the group. */
class ShareClickListener(
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder,
    private val adapter: GroupPageOwnerActivityAdapter,
    private val groupPagePost: GroupPagePost
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.mContext?.sharePost(holder.adapterPosition, groupPagePost)
    }
}
