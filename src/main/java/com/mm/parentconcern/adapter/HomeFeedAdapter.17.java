package com.mm.parentconcern.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Feed adapter typed on the base ViewHolder, so rows of different holder classes can share one
 * list; BusinessViewHolder is the holder shown here.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inner (non-static) class, so each holder keeps a reference to its enclosing adapter
     * instance.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every view is looked up once in the constructor and held as a final field, so binding a
         * recycled row never repeats findViewById.
         */
        private final ImageView userImage, contentImageView, shareUserImage, previewImage, pingImage, playBtn, coverImg, mapImage, placeImage, userDp, userOneDp, userTwoDp;
        private final RelativeLayout mainBox, contentImageViewBox, titleBox, shareImageBox, previewBox, videoPreviewBox, userCommentBox, topBox, videoCover;
        private final LinearLayout commentBlockBox, likeBox, commentBox, dotsBox, shareBox, shareByBox, imageBox, pingBox, likeImageBox, topBoxImage, locationBox, twoCmdBox, oneCmdBox;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;
        private final TextView time, likes, comments, shares, placeName, userName, shareText, shareTime, pingText, visit, commentCountText, previewText, previewSite, follow, placeAddress, placeCategory, userOne, userTwo, viewAllCmd;
        private final LikeButton likeImage;
        private final PlayerView videoExoPlayerView;


        /**
         * Each lookup below returns null when the inflated layout lacks that id, and the failure
         * only appears when the field is first used, so this holder depends on one layout that
         * defines all of these ids.
         */
        public BusinessViewHolder(@NonNull View itemView) {
            super(itemView);

            mainBox = itemView.findViewById(R.id.mainBox);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            // The field name differs from the layout id: placeName is bound to R.id.locationName.
            placeName = itemView.findViewById(R.id.locationName);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            // Likewise titleBox is bound to R.id.title, not R.id.titleBox.
            titleBox = itemView.findViewById(R.id.title);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            shareText = itemView.findViewById(R.id.shareText);
            shareTime = itemView.findViewById(R.id.shareTime);
            pingBox = itemView.findViewById(R.id.pingBox);
            pingImage = itemView.findViewById(R.id.pingImage);
            pingText = itemView.findViewById(R.id.pingText);
            visit = itemView.findViewById(R.id.visit);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            previewBox = itemView.findViewById(R.id.previewBox);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewSite = itemView.findViewById(R.id.previewSite);
            previewText = itemView.findViewById(R.id.previewText);
            topBox = itemView.findViewById(R.id.topBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            // The player view comes from R.id.videoView and is held as videoExoPlayerView.
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);
            follow = itemView.findViewById(R.id.follow);
            locationBox = itemView.findViewById(R.id.locationBox);
            placeAddress = itemView.findViewById(R.id.placeAddress);
            mapImage = itemView.findViewById(R.id.mapImage);
            placeImage = itemView.findViewById(R.id.placeImage);
            placeCategory = itemView.findViewById(R.id.placeCategory);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            userDp = itemView.findViewById(R.id.userDp);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /*
           Method to Set Like Status to True or False
*/
        private void toggleLike(boolean status) {
            // Both branches set the liked flag and a drawable, because a recycled holder may still
            // show the state of the row it held before.
            try {
                if (status) {
                    // Liked state pairs with the blue like drawable; the flag is set before the
                    // drawable is changed.
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    // The unliked branch sets only the unlike drawable and leaves the like
                    // drawable as it was.
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception error) {
                // Any failure here is printed and dropped, so the button can be left partly
                // updated while binding carries on.
                error.printStackTrace();
            }
        }


    }

}
