package com.mm.parentconcern.adapter.grouppageadapter

import android.content.Intent
import android.content.res.Resources
import androidx.fragment.app.FragmentActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessPostCommentsAdapter
import com.mm.parentconcern.adapter.businesspageadapter.PostCommentsHost
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagePostDetailsFragment
import com.mm.parentconcern.model.PostComment

/**
 * Comments of a group page post with their replies, likes and mentions; it calls back into
 * GroupPagePostDetailsFragment for replies, likes, likers and user details. The rows are
 * BusinessPostCommentsAdapter's.
 */
class GroupPagePostCommentsAdapter(fragment: GroupPagePostDetailsFragment?, postComments: java.util.ArrayList<PostComment>, currentUserId: String) :
        BusinessPostCommentsAdapter(GroupPageHost(fragment!!), postComments, currentUserId) {

    /** Passes the adapter's callbacks on to the group fragment. */
    private class GroupPageHost(private val fragment: GroupPagePostDetailsFragment) : PostCommentsHost {
        /**
         * The fragment passes !! when the adapter is built, so a null fragment fails there and not
         * at the first callback. The activity is null while the fragment is detached.
         */
        override fun getActivity(): FragmentActivity? = fragment.activity
        /**
         * Fragment.getResources throws IllegalStateException when the fragment is not attached to
         * a context.
         */
        override fun getResources(): Resources = fragment.resources
        override fun startActivity(intent: Intent) = fragment.startActivity(intent)
        /**
         * Nullable ids match the unannotated Java interface, so nulls reach the fragment
         * unchanged.
         */
        override fun showUserDetails(userId: String?) = fragment.showUserDetails(userId)
        override fun isReplyFetchedForComment(commentId: String?): Boolean = fragment.isReplyFetchedForComment(commentId)
        override fun storeFetchReplyCommentIds(commentId: String?) = fragment.storeFetchReplyCommentIds(commentId)
        /**
         * Positions are the adapter's row indexes, passed through unchanged.
         */
        override fun fetchCommentReplies(postComment: PostComment, commentPosition: Int) = fragment.fetchCommentReplies(postComment, commentPosition)
        override fun commandFetch(position: Int) = fragment.commandFetch(position)
        override fun setReply(postComment: PostComment) = fragment.setReply(postComment)
        override fun likeComment(postComment: PostComment, commentPosition: Int) = fragment.likeComment(postComment, commentPosition)
        override fun openCommentLikersList(postComment: PostComment) = fragment.openCommentLikersList(postComment)
    }
}
