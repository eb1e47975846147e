package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Adapter for the home feed. Its holders reach the activity through the owning HomeFragment.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HomeFragment context;

    /* Content Post View Holder */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {

        ViewGroup.LayoutParams layoutParams;

        // Text Views
        private final TextView placeName, commentCountText, shares, comments, likes;
        private final TextView time, pingText, visit;
        private final TextView shareText, shareTime, previewSite, previewText;
        private final TextView placeAddress, placeCategory;
        private final TextView userName, userOne, userTwo;
        private final TextView viewAllCmd;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;

        // Image Views
        private final ImageView contentImageView, shareUserImage, previewImage, coverImg;
        private final ImageView playBtn,mapImage;
        private final ImageView userDp, userOneDp, userTwoDp, placeImage;
        private final LikeButton likeImage;
        private final ImageView userImage;

        // Boxes
        private final RelativeLayout mainBox, contentImageViewBox, titleBox, previewBox;
        private final RelativeLayout videoCover,videoPreviewBox;
        private final RelativeLayout shareImageBox, topBox, userCommentBox;
        private final LinearLayout locationBox;
        private final LinearLayout likeBox,commentBox,dotsBox,shareBox,shareByBox,imageBox;
        private final LinearLayout pingBox,topBoxImage,likeImageBox;
        private final LinearLayout twoCmdBox,oneCmdBox,commentBlockBox;

        // Video Players
        SimpleExoPlayer simpleExoPlayer;
        private final PlayerView videoExoPlayerView;

        // Shared Users
        private User sharedBy;

        // Seek Position for Local Post Video
        long SEEK_POSITION = 0;

        // Variables
        boolean liked = false;
        private int likeCount = 0;

        /**
         * Every view is looked up once here. An id missing from the inflated layout leaves its
         * field null.
         */
        public TheaterPostViewHolder(@NonNull View view) {
            super(view);

            // text view
            placeName = view.findViewById(R.id.locationName);
            commentCountText = view.findViewById(R.id.commentCountText);
            shares = view.findViewById(R.id.shares);
            comments = view.findViewById(R.id.comments);
            likes = view.findViewById(R.id.likes);
            time = view.findViewById(R.id.time);
            titleText = view.findViewById(R.id.titleText);
            shareText = view.findViewById(R.id.shareText);
            shareTime = view.findViewById(R.id.shareTime);
            pingText = view.findViewById(R.id.pingText);
            visit = view.findViewById(R.id.visit);
            previewText = view.findViewById(R.id.previewText);
            previewSite = view.findViewById(R.id.previewSite);
            placeAddress = view.findViewById(R.id.placeAddress);
            placeCategory = view.findViewById(R.id.placeCategory);
            userName = view.findViewById(R.id.userName);
            userOne = view.findViewById(R.id.userOne);
            userTwo = view.findViewById(R.id.userTwo);
            viewAllCmd = view.findViewById(R.id.viewAllCmd);
            userOneCmd = view.findViewById(R.id.userOneCmd);
            userTwoCmd = view.findViewById(R.id.userTwoCmd);

            // Image Views
            contentImageView = view.findViewById(R.id.contentImageView);
            shareUserImage = view.findViewById(R.id.shareUserImage);
            previewImage = view.findViewById(R.id.previewImage);
            placeImage = view.findViewById(R.id.placeImage);
            coverImg = view.findViewById(R.id.coverImg);
            mapImage = view.findViewById(R.id.mapImage);
            playBtn = view.findViewById(R.id.playBtn);
            userImage = view.findViewById(R.id.userImage);
            userDp = view.findViewById(R.id.userDp);
            userOneDp = view.findViewById(R.id.userOneDp);
            userTwoDp = view.findViewById(R.id.userTwoDp);
            likeImage = view.findViewById(R.id.likeImage);

            // Box
            likeBox = view.findViewById(R.id.likeBox);
            commentBox = view.findViewById(R.id.commentBox);
            dotsBox = view.findViewById(R.id.dotsBox);
            shareBox = view.findViewById(R.id.shareBox);
            shareByBox = view.findViewById(R.id.shareByBox);
            imageBox = view.findViewById(R.id.imageBox);
            contentImageViewBox = view.findViewById(R.id.contentImageViewBox);
            titleBox = view.findViewById(R.id.title);
            shareImageBox = view.findViewById(R.id.shareImageBox);
            pingBox = view.findViewById(R.id.pingBox);
            previewBox = view.findViewById(R.id.previewBox);
            locationBox = view.findViewById(R.id.locationBox);
            userCommentBox = view.findViewById(R.id.userCommentBox);
            commentBlockBox = view.findViewById(R.id.commentBlockBox);
            topBoxImage = view.findViewById(R.id.topBoxImage);
            likeImageBox = view.findViewById(R.id.likeImageBox);
            topBox = view.findViewById(R.id.topBox);
            videoCover = view.findViewById(R.id.videoCover);
            videoPreviewBox = view.findViewById(R.id.videoPreviewBox);
            twoCmdBox = view.findViewById(R.id.twoCmdBox);
            oneCmdBox = view.findViewById(R.id.oneCmdBox);

            // Main Box
            mainBox = view.findViewById(R.id.mainBox);

            // Video Player
            videoExoPlayerView = view.findViewById(R.id.videoView);
        }

        /**
         * Sets the liked state and the drawable for that state together, so the icon matches the
         * state. Errors are logged, not thrown.
         */
        private void toggleLike(boolean liked) {
            try {
                if (liked) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }


    }

    /**
     * Holder for a business post that can show a video over a cover image. It owns one player,
     * created lazily and reused on rebinding.
     */
    public class BusinessViewHolder extends RecyclerView.ViewHolder {

        /**
         * Resume point for this holder's video. Zero means start from the beginning.
         */
        long SEEK_POSITION = 0;
        public SimpleExoPlayer simpleExoPlayer = null;
        /**
         * Stays -1 until initializePlayer reads the shared sound status.
         */
        private int soundStatus = -1;
        private final ImageView contentImageView;
        private final PlayerView videoExoPlayerView;
        private final ImageView playBtn;

        public BusinessViewHolder(@NonNull View view) {
            super(view);
            videoExoPlayerView = view.findViewById(R.id.videoView);
            contentImageView = view.findViewById(R.id.contentImageView);
            playBtn = view.findViewById(R.id.playBtn);
        }

        /**
         * Attaches a paused, looping player to the view, restores the stored seek position if it
         * belongs to hdurl, and installs listeners. Every failure is caught and only logged.
         */
        private void initializePlayer(final String hdurl, final Long postType, final int cellPostition) {

            try {

                videoExoPlayerView.requestFocus();

                // The player is built only on the first call for this holder. Later calls reuse it
                // with the media prepared from the first hdurl, so a new URL on a reused holder
                // does not change what plays.
                if (simpleExoPlayer == null) {
                    MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), hdurl);
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

                    this.simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                    simpleExoPlayer.prepare(mediaSource);
                }

                // The player is registered under the holder's current adapter position. The same
                // call is repeated when playback starts, so the position recorded is the one
                // current at that moment.
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                long pos = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String localuniqueId = GlobalDataService.getInstance().getVideoUniqueId();

                // Resume from the stored position only when it belongs to this video
                if (localuniqueId != null) {
                    // The stored unique id is compared with the URL itself, ignoring case. Any
                    // other video leaves SEEK_POSITION at its earlier value.
                    if (localuniqueId.equalsIgnoreCase(hdurl)) {
                        SEEK_POSITION = pos;
                    }
                }

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);


                // Zero means no stored position, so the player stays at the start instead of
                // seeking to 0.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }


                // Playback never starts on its own here. It starts only through the play control
                // or the dispatcher below.
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        // Only the switch to playing is handled. The cover image and play button
                        // are hidden and not restored on pause.
                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);

                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                        }

                    }
                });

                // This routes user play and pause through the holder so the cell position is saved
                // before the player changes state. Returning true tells the view the action was
                // handled.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

                        if (playWhenReady) {
                            // Both branches store the same cell position, so the last touched cell
                            // is recorded whether it was played or paused.
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {

                        try {
                            // windowIndex is ignored, so the seek always stays within the current
                            // window. A failure is logged and still reported as handled.
                            player.seekTo(positionMs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return true;
                    }

                    // Repeat, shuffle and stop requests are refused and nothing is done, so the
                    // REPEAT_MODE_ALL set above stays in force.
                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                        return false;
                    }

                    @Override
                    public boolean dispatchStop(Player player, boolean reset) {
                        return false;
                    }
                });


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }



        /**
         * Wires the full screen icon and the play control for hdurl. The post supplies the sound
         * setting passed to full screen.
         */
        private void initFullscreenButton(final String hdurl, final BusinessPost businessPost) {

            try {
                // These ids are looked up in the whole item view, not in a cached field. If either
                // is absent, the resulting exception is caught below and neither listener is set.
                ImageView fullScreenIcon = itemView.findViewById(R.id.exo_fullscreen_icon);
                final View playBtn = itemView.findViewById(R.id.exo_play);

                fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same URL is passed as both the HD and the normal source.
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(businessPost.isVolumeEnable());
                        // The player is paused and its position captured before launch so full
                        // screen can resume from the same point. With no player yet, neither step
                        // runs.
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setPlayWhenReady(false);
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);

                        }

                        Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(intent);
                    }
                });

                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Tapping play before a player exists throws, and the exception is
                            // caught and logged.
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
