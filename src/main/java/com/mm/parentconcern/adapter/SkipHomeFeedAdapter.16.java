package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.BusinessPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Feed adapter of the skip-home screen. Its business and theater post view holders set up
 * video playback, the fullscreen and play buttons, and the like state of a cell.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SkipHomeFragment context;


    public class BusinessViewHolder extends RecyclerView.ViewHolder {

        private final ImageView playBtn, contentImageView;

        private final PlayerView videoExoPlayerView;
        public SimpleExoPlayer simpleExoPlayer = null;

        long SEEK_POSITION = 0;
        /**
         * Stays -1 until initializeDashPlayer copies the global sound status.
         */
        private int soundStatus = -1;

        /**
         * Builds a paused, looping player for the DASH URL and binds it to this cell's view. The
         * player is registered with the home fragment under the adapter position, and the stored
         * seek position is applied only when the stored video id matches this URL. Any exception
         * is printed and swallowed, so a failure part-way can leave the player created and
         * registered but not bound or prepared.
         */
        private void initializeDashPlayer(String dashUrl, Long videoSeekTime, int cellPosition) {
            try {

                videoExoPlayerView.requestFocus();
                MediaSource manifestDataSource = Utils.getMediaSource(context.getActivity(), dashUrl);

                DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(defaultBandwidthMeter));

                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                // The fragment keeps the player under the current adapter position. The same call
                // is repeated on play, because a cell's position can change between binding and
                // playback.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                // Read before the id check, so the global position is fetched even when it is not
                // used.
                long SEEK = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                // Resume from the stored position only when it belongs to this video
                String oldLink = GlobalDataService.getInstance().getVideoUniqueId();
                // The match ignores case, and a null stored id never matches, so the player starts
                // from zero. SEEK_POSITION is a holder field, so a value set on an earlier bind of
                // a recycled holder stays in place when the ids do not match.
                if (oldLink != null && oldLink.equalsIgnoreCase(dashUrl))
                    SEEK_POSITION = SEEK;

                // Loops the video without end. The control dispatcher below refuses repeat-mode
                // changes, so the controls cannot turn this off.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

                videoExoPlayerView.setPlayer(simpleExoPlayer);
                // Width fills the view and height follows the video's aspect ratio.
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // The seek is issued after prepare so it applies to the prepared source. A
                // position of zero or less is skipped and playback starts from the beginning.
                simpleExoPlayer.prepare(manifestDataSource);

                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                // The cell loads but stays paused, with the cover image and play button still
                // showing, until the user starts it.
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only a change to play-when-ready true is handled. The cover and play
                        // button are hidden then, and are not restored here when playback pauses
                        // or ends.
                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        }
                    }
                });

                // Every play or pause from the player controls records this cell's bind-time
                // position in Params.CELL_TO_REFRESH before applying the change. Returning true
                // reports the action as dispatched.
                videoExoPlayerView.setControlDispatcher(
                        new ControlDispatcher() {
                            @Override
                            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                                if (playWhenReady) {
                                    Params.CELL_TO_REFRESH = cellPosition;
                                    player.setPlayWhenReady(true);
                                } else {
                                    Params.CELL_TO_REFRESH = cellPosition;
                                    player.setPlayWhenReady(false);
                                }
                                return true;
                            }

                            @Override
                            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                                try {
                                    player.seekTo(positionMs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }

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
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the fullscreen icon and the play control found in this cell. dashUrl and
         * businessPost are not used here. A missing view causes an exception that is caught and
         * printed, leaving the remaining listeners unset.
         */
        private void initFullscreenButton(String dashUrl, BusinessPost businessPost) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);
                View playView = itemView.findViewById(R.id.exo_play);

                controlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fullscreen icon opens the login or register popup of the static
                        // TagsActivity instance with argument 1, instead of switching to
                        // fullscreen.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                playView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Starts playback on the player built in initializeDashPlayer. If the
                            // player was never created, the exception is caught and the tap does
                            // nothing.
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holder for a theater post cell. It caches every child view once, so binding does not repeat
     * findViewById lookups.
     */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {
        private User sharedBy;

        SimpleExoPlayer simpleExoPlayer;

        long SEEK_POSITION = 0;
        boolean liked = false;

        ViewGroup.LayoutParams layoutParams;

        private int likeCount = 0;

        private final RelativeLayout mainBox;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView placeName;
        private final TextView userName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout titleBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final TextView visit;
        private final TextView commentCountText;
        private final RelativeLayout previewBox;
        private final ImageView previewImage;
        private final TextView previewSite;
        private final TextView previewText;
        private final RelativeLayout topBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final PlayerView videoExoPlayerView;
        private final RelativeLayout videoCover;
        private final ImageView playBtn;
        private final RelativeLayout videoPreviewBox;
        private final ImageView coverImg;
        private final LinearLayout locationBox;
        private final TextView placeAddress;
        private final ImageView mapImage;
        private final ImageView placeImage;
        private final TextView placeCategory;
        private final RelativeLayout userCommentBox;
        private final ImageView userDp;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;

        /**
         * All lookups run against the inflated item layout. An id absent from that layout leaves
         * its field null.
         */
        public TheaterPostViewHolder(@NonNull View itemView) {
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
            // The field name differs from its id, locationName.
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
            // The field is named titleBox but its id is title.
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
            // The player view's id is videoView.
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
         * Sets the like button state and its drawable. Only the drawable of the chosen state is
         * replaced, so the other state keeps whatever drawable it last had. Errors are printed and
         * ignored, leaving the button as it was.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
