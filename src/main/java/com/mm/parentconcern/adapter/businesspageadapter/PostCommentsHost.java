package com.mm.parentconcern.adapter.businesspageadapter;

import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.mm.parentconcern.model.PostComment;

/**
 * The fragment a BusinessPostCommentsAdapter (or GroupPagePostCommentsAdapter) shows comments for.
 * getActivity(), getResources() and startActivity(Intent) are Fragment's own.
 */
public interface PostCommentsHost {

    /**
     * Null while the fragment is not attached to an activity.
     */
    @Nullable
    FragmentActivity getActivity();

    @NonNull
    Resources getResources();

    void startActivity(Intent intent);

    void showUserDetails(String userId);

    /**
     * Together with storeFetchReplyCommentIds, keeps track by comment id of which comments'
     * replies were fetched.
     */
    boolean isReplyFetchedForComment(String commentId);

    void storeFetchReplyCommentIds(String commentId);

    /**
     * commentPosition is the comment's row in the adapter.
     */
    void fetchCommentReplies(PostComment postComment, int commentPosition);

    void commandFetch(int position);

    void setReply(PostComment postComment);

    void likeComment(PostComment postComment, int commentPosition);

    void openCommentLikersList(PostComment postComment);
}
