package com.mm.parentconcern.adapter.businesspageadapter

import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.model.BusinessPost

/**
 * The like button of a post: liking and unliking both send the toggle for this post and row to the
 * page screen, which updates the post's like state and count from the reply.
 */
class LikeListener(
    private val holder: BusinessUserActivityAdapter.BusinessActivityViewHolder,
    private val adapter: BusinessUserActivityAdapter,
    private val businessPost: BusinessPost
) : OnLikeListener {

    /**
     * holder.liked is set before the call, so it already holds the new state when the page screen
     * handles it.
     */
    override fun liked(likeButton: LikeButton) {
        holder.liked = true
        // adapterPosition is NO_POSITION (-1) if the row was removed before the tap arrives.
        adapter.context.likeBusinessPost(holder.adapterPosition, businessPost)
    }

    override fun unLiked(likeButton: LikeButton) {
        holder.liked = false
        adapter.context.likeBusinessPost(holder.adapterPosition, businessPost)
    }
}
