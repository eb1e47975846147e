package com.mm.parentconcern.adapter.grouppageadapter

import android.view.View
import com.mm.parentconcern.model.GroupPagePost

/** Three-dots button of a post: opens its options (delete) on the owner screen. */
class OptionsClickListener(
    private val adapter: GroupPageOwnerActivityAdapter,
    private val groupPagePost: GroupPagePost,
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.mContext?.showPostOptions(holder.adapterPosition, groupPagePost)
    }
}
