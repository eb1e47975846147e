/*
 * Orders PostComment values by commentTime so that sorting puts the earliest comment first, with
 * equal times comparing as 0.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import com.mm.parentconcern.model.PostComment

/** Comparing the Comment time */
internal object CommentTimeComparator : Comparator<PostComment> {
    override fun compare(a: PostComment, b: PostComment) = when {
        a.commentTime == b.commentTime -> 0
        a.commentTime > b.commentTime -> 1
        else -> -1
    }
}
