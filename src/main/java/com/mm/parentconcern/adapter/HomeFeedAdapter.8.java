package com.mm.parentconcern.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.MultiBirthday;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiTextView;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;
    private final User currentUser;

    public class MultiBirthDayViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView birthDayListView;
        private  final ImageView leftArrow, rightArrow;
        private LinearLayoutManager horizontalLayoutManager;
        private MultiBirthDayAdapter multiBirthDayAdapter;
        private int firstCompleteVisibleItemPosition, lastCompleteVisibleItemPosition;

        public MultiBirthDayViewHolder(View view) {
            super(view);
            birthDayListView = view.findViewById(R.id.birthDayListView);
            leftArrow = view.findViewById(R.id.leftArrow);
            rightArrow = view.findViewById(R.id.rightArrow);
        }

        /**
         * Binds one multi-birthday row as a horizontal carousel. Nothing is bound while
         * currentUser is null, so the row keeps its old views.
         */
        public void showData(final MultiBirthday multiBirthday, final int position) {
            if (currentUser != null) {
                currentUser.getUserId();
                birthDayListView.setHasFixedSize(false);
                // A new layout manager and adapter are built on every bind, so a recycled holder
                // drops the previous row's scroll position and items.
                horizontalLayoutManager = new LinearLayoutManager(
                        context.getContext(), LinearLayoutManager.HORIZONTAL, false);
                birthDayListView.setLayoutManager(horizontalLayoutManager);
                multiBirthDayAdapter = new MultiBirthDayAdapter(context, multiBirthday);
                birthDayListView.setAdapter(multiBirthDayAdapter);

                multiBirthDayAdapter.notifyDataSetChanged();

                // Arrows are shown only when there are more than two birthdays; with two or fewer
                // they keep whatever visibility the layout or an earlier bind left, since this
                // holder may be recycled.
                if (multiBirthDayAdapter.getItemCount() > 2) {
                    leftArrow.setVisibility(View.VISIBLE);
                    rightArrow.setVisibility(View.VISIBLE);
                    // start in the middle so the carousel can be scrolled both ways
                    birthDayListView.getLayoutManager().scrollToPosition(Integer.MAX_VALUE / 2);
                    multiBirthDayAdapter.notifyDataSetChanged();
                }

                leftArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                            // when nothing is laid out, which the check below treats like position
                            // 0.
                            int layoutManger = horizontalLayoutManager.findFirstVisibleItemPosition();
                            if (layoutManger > 0) {
                                // Moves one item back from the first partly visible item; if items
                                // 3 to 5 are visible, this scrolls to item 2.
                                birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findFirstVisibleItemPosition() - 1);
                            }
                            else {
                                // Already at the start, so this scrolls to item 0 instead of
                                // asking for position -1.
                                birthDayListView.smoothScrollToPosition(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                rightArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Moves one past the last partly visible item; if items 3 to 5 are
                            // visible, this scrolls to item 6. Past the end there is no index
                            // check here, so any failure goes to the catch below.
                            birthDayListView.smoothScrollToPosition(horizontalLayoutManager.findLastVisibleItemPosition() + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Each bind adds another scroll listener without removing the earlier ones, so a
                // holder that is bound many times runs several listeners on each idle state.
                birthDayListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            multiBirthDayAdapter.getItemCount();
                        }
                    }
                });
            }
        }

        /**
         * Shows or hides the arrows depending on which items are fully visible.
         */
        private void multipleBirthDayShowHideArrow() {
            // The arrow handlers and this method read horizontalLayoutManager and
            // multiBirthDayAdapter, which are set only in showData when currentUser is non-null;
            // before that they are null and the catch handles it.
            try {
                firstCompleteVisibleItemPosition = horizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                lastCompleteVisibleItemPosition = horizontalLayoutManager.findLastCompletelyVisibleItemPosition();

                // Uses fully visible positions, so the left arrow stays visible while item 0 is
                // only partly on screen.
                if (firstCompleteVisibleItemPosition == 0) {
                    leftArrow.setVisibility(View.GONE);
                } else
                    leftArrow.setVisibility(View.VISIBLE);

                // The right arrow hides only when the last item is fully visible; with an empty
                // adapter the target is -1, which matches the NO_POSITION result, so both arrows
                // hide.
                if (lastCompleteVisibleItemPosition == multiBirthDayAdapter.getItemCount() - 1) {
                    rightArrow.setVisibility(View.GONE);
                } else
                    rightArrow.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds every view of one feed post plus playback, like and share state. The state fields stay
     * on the holder across recycling, so each bind must set them again.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private final ImageView contentImageView,
                placeImage, mapImage, playBtn, coverImg;
        public RelativeLayout shareImageBox,
                contentImageViewBox;
        private final ImageView userImage, shareUserImage;
        private final LikeButton likeImage;
        private final TextView userName, time, placeName, placeAddress, visit,
                likes, comments, shares, pingText, shareText, shareTime, previewSite,
                previewText, moreBtn, userOne, userTwo, viewAllCmd, commentCountText,
                linkTitle, linkDescription, placeCategory, linkOfArticle;
        public RelativeLayout mainBox, titleBox, videoPreviewBox, videoCover;
        private final LinearLayout likeImageBox,
                likeBox, locationBox, commentBox, shareBox, pingBox, imageBox, commentBlockBox,
                oneCmdBox, twoCmdBox, shareByBox, previewNewBox;
        private final ImageView previewImage, previewImageNew, userOneDp, userTwoDp;
        private final LinearLayout topBoxImage;
        public RelativeLayout topBox;
        public RelativeLayout previewBox;
        public RelativeLayout userCommentBox;
        private final ImageView userDp, pingImage;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;
        private LinearLayout dotsBox;
        public PlayerView videoExoPlayerView;
        public SimpleExoPlayer simpleExoPlayer;
        private ImageView exoVolumeBtn;
        /**
         * Playback position for this post's video; starts at 0, so a new holder plays from the
         * beginning.
         */
        long SEEK_POSITION;
        /**
         * -1 means no sound choice has been made yet for this holder.
         */
        private int soundStatus = -1;
        boolean liked;
        private int likeCount;
        ViewGroup.LayoutParams layoutParams;
        private User sharedBy;

        public PostViewHolder(View itemView) {
            super(itemView);
            SEEK_POSITION = 0;
            liked = false;
            likeCount = 0;
            // No player exists until one is created for a video post; code that uses
            // simpleExoPlayer must check for null.
            simpleExoPlayer = null;

            previewNewBox = itemView.findViewById(R.id.previewNewBox);
            previewImageNew = itemView.findViewById(R.id.previewImageNew);
            linkTitle = itemView.findViewById(R.id.linkTitle);
            linkDescription = itemView.findViewById(R.id.linkDescription);
            linkOfArticle = itemView.findViewById(R.id.linkOfArticle);

            moreBtn = itemView.findViewById(R.id.moreBtn);
            mainBox = itemView.findViewById(R.id.mainBox);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            placeName = itemView.findViewById(R.id.locationName);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            // dotsBox is looked up a second time here; both calls use the same id, so the field
            // keeps the same view.
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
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
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);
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

        /**
         * Sets the like button to the given state. The liked drawable is set only when liking and
         * the unliked drawable only when unliking, so each drawable keeps its last value in the
         * other state.
         */
        private void toggleLike(boolean status) {
            try {
                if (status) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
