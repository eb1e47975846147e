package com.mm.parentconcern.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DataSource.Factory mediaDataSourceFactory;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private Timeline.Window window;
    private final SkipHomeFragment context;

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private final TextView time, titleText, description, source, poweredBy, userName, likes, comments, shares, shareText,
                commentCountText, viewAllCmd, userOne, userOneCmd, userTwo, userTwoCmd, shareTime;
        private final ImageView contentImageView, userDp, shareUserImage, userOneDp, userTwoDp;
        private final LikeButton likeImage;
        private final LinearLayout likeBox, commentBox, shareBox, dotsBox, shareByBox, likeImageBox, topBoxImage, commentBlockBox,
                oneCmdBox, twoCmdBox;
        private final RelativeLayout contentImageViewBox, shareImageBox, topBox, userCommentBox;
        private User sharedBy;

        public NewsViewHolder(View itemView) {
            super(itemView);

            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);

            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            description = itemView.findViewById(R.id.description);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            source = itemView.findViewById(R.id.source);
            poweredBy = itemView.findViewById(R.id.poweredBy);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            topBox = itemView.findViewById(R.id.topBox);
            shareText = itemView.findViewById(R.id.shareText);
            userDp = itemView.findViewById(R.id.userDp);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            shareTime = itemView.findViewById(R.id.shareTime);

            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwo = itemView.findViewById(R.id.userTwo);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * true shows the liked state with the blue drawable, false the unliked one; only the
         * drawable for the chosen state is set.
         */
        private void toggleLike(final boolean type) {
            try {
                if (type) {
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

    public class LYKLiveViewHolder extends RecyclerView.ViewHolder {

        private final ImageView contentImageView, playBtn;
        private final AppCompatTextView watchText;
        private final PlayerView videoExoPlayerView;
        /**
         * Holds the resume position for this cell; initializeDashPlayer always leaves it at 0.
         */
        long SEEK_POSITION = 0;
        /**
         * -1 until initializeDashPlayer copies the shared sound status from GlobalDataService.
         */
        private int soundStatus = -1;
        public SimpleExoPlayer simpleExoPlayer = null;

        public LYKLiveViewHolder(View itemView) {
            super(itemView);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            videoExoPlayerView = itemView.findViewById(R.id.video_exoplayer_view);
            playBtn = itemView.findViewById(R.id.playBtn);
            watchText = itemView.findViewById(R.id.watchText);
        }

        /**
         * Hides the thumbnail and play button, then replays the holder's existing player from the
         * start. Exceptions are printed and swallowed, so a failure leaves the views in whatever
         * state they reached.
         */
        private void playVideo(LYKLive live) {
            try {
                live.getLiveId();

                playBtn.setVisibility(View.GONE);
                videoExoPlayerView.setVisibility(View.VISIBLE);
                // playVideo writes adapter-level fields, so every cell shares the same bandwidth
                // meter, data source factory, window and auto-play flag; the last cell to call
                // this wins.
                shouldAutoPlay = false;
                bandwidthMeter = new DefaultBandwidthMeter();
                mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
                window = new Timeline.Window();

                contentImageView.setVisibility(View.GONE);
                videoExoPlayerView.setVisibility(View.VISIBLE);

                // Playback only restarts when initializeDashPlayer has already created a player
                // for this holder; otherwise this call only swaps the thumbnail for the player
                // view.
                if (simpleExoPlayer != null) {
                    if (simpleExoPlayer != null) {
                        // Restarts from the beginning on every play request instead of resuming.
                        simpleExoPlayer.seekTo(0);
                    }
                    simpleExoPlayer.setPlayWhenReady(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds a new adaptive-track player for pathUrl, attaches it to this cell's view and
         * registers it with the fragment. It is left paused after prepare; playback starts only
         * through the controls or playVideo. onePercentOfDuration is not used here.
         */
        private void initializeDashPlayer(String pathUrl, Long onePercentOfDuration, int cellPostition, final String liveId, final int liveCount) {
            try {
                videoExoPlayerView.requestFocus();
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), pathUrl);
                BandwidthMeter bandWidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelectionFactory = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandWidthMeter));
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelectionFactory);
                // The player is registered with the fragment under this holder's adapter position
                // so the fragment can reach it by position; getAdapterPosition() is
                // RecyclerView.NO_POSITION (-1) if the holder is not bound at this moment.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                final long SEEK_POSITION = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(pathUrl)) {
                    this.SEEK_POSITION = SEEK_POSITION;
                }
                // Whatever the stored-id match above assigned is overwritten here, so every fresh
                // player starts from position 0 regardless of the saved seek position.
                this.SEEK_POSITION = 0;

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // shouldAutoPlay is an adapter-wide field that playVideo sets to false; the
                // unconditional setPlayWhenReady(false) after prepare means a newly prepared
                // player never starts on its own either way.
                simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
                simpleExoPlayer.prepare(mediaSource);
                // SEEK_POSITION is reset to 0 again after prepare; the local SEEK_POSITION read
                // from GlobalDataService is never passed to seekTo in this method.
                this.SEEK_POSITION = 0;
                simpleExoPlayer.setPlayWhenReady(false);

                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        if (playWhenReady) {
                            playBtn.setVisibility(View.GONE);
                            contentImageView.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            // Re-registers the player each time playback is requested, since the
                            // holder may have been rebound to a different adapter position after
                            // initializeDashPlayer ran.
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                            // viewedLiveCountList is shared across all cells, so a given liveId
                            // raises the shown watch count once per list; a second start of the
                            // same live, in this cell or another, leaves the text as it is.
                            if (!SkipHomeFragment.homeFragment.viewedLiveCountList.contains(liveId)) {
                                // The count is only the displayed value: liveCount comes from the
                                // bound item, so with liveCount 41 the text is built from 42, and
                                // nothing here writes the new count back to the model.
                                int count = liveCount + 1;
                                String statement = Utils.getWatchCountString(count);
                                watchText.setText(statement);
                                SkipHomeFragment.homeFragment.viewedLiveCountList.add(liveId);
                            }
                        }
                    }
                });

                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {

                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

                        if (playWhenReady) {
                            // Both branches record this cell as the one to refresh before changing
                            // play state, so any pause or play from the controls marks it.
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        // Returning true tells the PlayerView the play/pause request was handled
                        // here.
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        try {
                            // Seeks within the current window only; the windowIndex argument is
                            // ignored, which is enough while each player holds a single media
                            // source.
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        // Returning false reports repeat-mode, shuffle and stop requests as not
                        // dispatched, so the controls cannot change them; repeat mode stays
                        // REPEAT_MODE_ALL as set above.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The full-screen icon never enters full screen: it opens the login/register popup through
         * the static TagsActivity instance, which must exist when it is tapped.
         */
        private void initFullscreenButton(String pathUrl, LYKLive live) {
            try {
                ImageView fullScreenIcon = itemView.findViewById(R.id.exo_fullscreen_icon);
                View vv = itemView.findViewById(R.id.exo_play);

                fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                vv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Records this cell and its player as the fragment's current ones
                            // before starting playback, so the fragment can pause the right player
                            // later.
                            SkipHomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                            SkipHomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            // simpleExoPlayer is null until initializeDashPlayer succeeds; the
                            // catch turns a tap before then into a printed stack trace.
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
}
