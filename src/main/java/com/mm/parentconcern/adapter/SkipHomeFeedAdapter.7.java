package com.mm.parentconcern.adapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.vanniktech.emoji.EmojiTextView;

/**
 * The adapter is typed on the base RecyclerView.ViewHolder, so holders it receives must be cast to
 * PostViewHolder before these fields can be used.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // View holder for a single feed post: binds the post's views and toggles its like state.
    public class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * These containers are public and non-final, so the enclosing adapter can read or replace
         * them directly. The private fields below are reachable from the enclosing adapter only.
         */
        public RelativeLayout mainBox;
        public RelativeLayout previewBox;
        public RelativeLayout topBox;
        public RelativeLayout userCommentBox;

        public RelativeLayout videoPreviewBox;
        public RelativeLayout videoCover;
        public RelativeLayout contentImageViewBox;


        public RelativeLayout titleBox;
        public RelativeLayout shareImageBox;
        /**
         * This is the ExoPlayer surface for video posts. It is kept public alongside the video
         * cover and preview containers.
         */
        public PlayerView videoExoPlayerView;


        private final TextView time;
        private final TextView shareTime;
        private final EmojiTextView titleText;

        private final TextView likes;
        private final TextView comments;
        private final TextView shares;

        private final TextView userName;
        private final LinearLayout shareByBox;


        private final TextView shareText;
        private final TextView pingText;
        private final TextView commentCountText;

        /**
         * This is the only private view field that is not final, so it is the only one of them
         * that may be assigned more than once.
         */
        private LinearLayout dotsBox;
        private final LinearLayout imageBox;
        private final LinearLayout pingBox;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;

        private final ImageView pingImage;
        private final ImageView userImage;
        private final ImageView shareUserImage;
        private final ImageView contentImageView;
        private final ImageView playBtn;
        private final ImageView coverImg;
        private final ImageView mapImage;
        private final ImageView userDp;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;

        /**
         * This like button uses separate drawable resources for the liked and unliked states; see
         * toggleLike.
         */
        private final LikeButton likeImage;
        private final LinearLayout topBoxImage;

        private final TextView userOne;
        private final TextView userTwo;
        private final TextView viewAllCmd;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;

        private final LinearLayout previewNewBox;
        private final ImageView previewImageNew;
        private final TextView linkTitle;
        private final TextView linkDescription;
        private final TextView linkOfArticle;
        private final TextView moreBtn;

        private final ImageView placeImage;
        private final TextView placeCategory;
        private final LinearLayout locationBox;
        private final TextView placeAddress;
        private final TextView placeName;

        private final ImageView previewImage;
        private final TextView previewSite;
        private final TextView visit;
        private final TextView previewText;

        /**
         * Every view is looked up once here by id and held for reuse while the holder is recycled.
         * findViewById returns null when the inflated layout lacks an id, so a field can be null
         * for a layout that omits that view.
         */
        public PostViewHolder(View view) {
            super(view);

            previewNewBox=view.findViewById(R.id.previewNewBox);

            previewImageNew=view.findViewById(R.id.previewImageNew);
            linkTitle=view.findViewById(R.id.linkTitle);
            linkDescription=view.findViewById(R.id.linkDescription);
            linkOfArticle=view.findViewById(R.id.linkOfArticle);
            moreBtn=view.findViewById(R.id.moreBtn);
             mainBox =view.findViewById(R.id.mainBox);

            userImage=view.findViewById(R.id.userImage);
            contentImageView=view.findViewById(R.id.contentImageView);
            likeImage=view.findViewById(R.id.likeImage);


            time=view.findViewById(R.id.time);
            titleText=view.findViewById(R.id.titleText);
            likes=view.findViewById(R.id.likes);
            comments=view.findViewById(R.id.comments);
            shares=view.findViewById(R.id.shares);

            // The field is named placeName, but it is bound to the view with id locationName.
            placeName=view.findViewById(R.id.locationName);


            userName=view.findViewById(R.id.userName);

            likeBox=view.findViewById(R.id.likeBox);
            commentBox=view.findViewById(R.id.commentBox);

            dotsBox=view.findViewById(R.id.dotsBox);
            shareBox=view.findViewById(R.id.shareBox);

            dotsBox=view.findViewById(R.id.dotsBox);
            shareByBox=view.findViewById(R.id.shareByBox);
            imageBox=view.findViewById(R.id.imageBox);
            shareUserImage=view.findViewById(R.id.shareUserImage);

            contentImageViewBox=view.findViewById(R.id.contentImageViewBox);
            // titleBox is bound to the view with id title, not one named after the field.
            titleBox=view.findViewById(R.id.title);
            shareImageBox=view.findViewById(R.id.shareImageBox);
            shareText=view.findViewById(R.id.shareText);
            shareTime=view.findViewById(R.id.shareTime);

            pingBox=view.findViewById(R.id.pingBox);
            pingImage=view.findViewById(R.id.pingImage);
            pingText=view.findViewById(R.id.pingText);
            visit=view.findViewById(R.id.visit);
            commentCountText=view.findViewById(R.id.commentCountText);
            previewBox=view.findViewById(R.id.previewBox);
            previewImage=view.findViewById(R.id.previewImage);
            previewSite=view.findViewById(R.id.previewSite);

            previewText=view.findViewById(R.id.previewText);

            topBox=view.findViewById(R.id.topBox);
            likeImageBox=view.findViewById(R.id.likeImageBox);
            topBoxImage=view.findViewById(R.id.topBoxImage);

            // The player view is bound to the id videoView.
            videoExoPlayerView=view.findViewById(R.id.videoView);
            videoCover=view.findViewById(R.id.videoCover);
            playBtn=view.findViewById(R.id.playBtn);
            videoPreviewBox=view.findViewById(R.id.videoPreviewBox);
            coverImg=view.findViewById(R.id.coverImg);
            locationBox=view.findViewById(R.id.locationBox);
            placeAddress=view.findViewById(R.id.placeAddress);
            mapImage=view.findViewById(R.id.mapImage);
            placeImage=view.findViewById(R.id.placeImage);
            placeCategory=view.findViewById(R.id.placeCategory);
            userCommentBox=view.findViewById(R.id.userCommentBox);
            userDp=view.findViewById(R.id.userDp);
            commentBlockBox=view.findViewById(R.id.commentBlockBox);
            twoCmdBox=view.findViewById(R.id.twoCmdBox);
            oneCmdBox=view.findViewById(R.id.oneCmdBox);
            userOne=view.findViewById(R.id.userOne);
            userTwo=view.findViewById(R.id.userTwo);
            userOneCmd=view.findViewById(R.id.userOneCmd);
            userTwoCmd=view.findViewById(R.id.userTwoCmd);
            viewAllCmd=view.findViewById(R.id.viewAllCmd);
            userOneDp=view.findViewById(R.id.userOneDp);
            userTwoDp=view.findViewById(R.id.userTwoDp);

        }

        /**
         * Sets only the drawable for the state being entered: liking sets the liked drawable,
         * unliking sets the unliked one. The other drawable keeps whatever it held before, so a
         * recycled holder carries it over from an earlier post.
         */
        private void toggleLike(boolean isLiked) {
            try {
            if (isLiked) {
                // The state is set before the drawable, so the new drawable is applied with the
                // button already in the matching state.
                likeImage.setLiked(true);
                likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
            } else {
                likeImage.setLiked(false);
                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
            }
            }catch (java.lang.Exception e){
                e.printStackTrace();
            }
        }
    }
}
