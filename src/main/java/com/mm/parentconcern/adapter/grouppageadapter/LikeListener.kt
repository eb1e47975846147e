package com.mm.parentconcern.adapter.grouppageadapter

import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.model.GroupPagePost

/** Like button of a post: liking and unliking both send the toggle to the owner screen. */
class LikeListener(
    private val adapter: GroupPageOwnerActivityAdapter,
    private val holder: GroupPageOwnerActivityAdapter.GroupPageActivityViewHolder,
    private val groupPagePost: GroupPagePost
) : OnLikeListener {
    override fun liked(likeButton: LikeButton) {
        holder.liked = true
        adapter.mContext?.likePost(holder.adapterPosition, groupPagePost)
    }

    override fun unLiked(likeButton: LikeButton) {
        holder.liked = false
        adapter.mContext?.likePost(holder.adapterPosition, groupPagePost)
    }
}
