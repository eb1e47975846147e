package com.mm.parentconcern.fragment.businesspagefragment

import com.mm.parentconcern.model.PostComment

/*
*This is the time comparator object for comparing time between two replies
*/
internal object ReplyTimeComparator : Comparator<PostComment> {
    /**
     * Orders replies by ascending commentTime; equal times return 0, so a stable sort keeps their
     * order.
     */
    override fun compare(o1: PostComment, o2: PostComment): Int {
        return when {
            o1.commentTime == o2.commentTime -> 0
            o1.commentTime > o2.commentTime -> 1
            o1.commentTime < o2.commentTime -> -1
            else -> -1
        }
    }

}
