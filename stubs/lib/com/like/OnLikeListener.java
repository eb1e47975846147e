// Stand-in for the LikeButton library (com.like): the listener a LikeButton tells when a click
// toggles it, written from the app's calls.
package com.like;

public interface OnLikeListener {

    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
