package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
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
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;

    private boolean shouldAutoPlay;

    public class PostViewHolder extends RecyclerView.ViewHolder {

        public SimpleExoPlayer simpleExoPlayer = null;
        private final ImageView playBtn;
        public RelativeLayout videoCover;
        long SEEK_POSITION = 0;
        public PlayerView videoExoPlayerView;

        private int soundStatus = -1;

        private void initializePlayer(String url, Long time, int cellPostition) {
            try {

                videoExoPlayerView.requestFocus();

                // The player is built and prepared only once per holder. Later calls reuse it, so
                // the url passed on those calls has no effect until simpleExoPlayer is set back to
                // null.
                if (simpleExoPlayer == null) {
                    MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), url);

                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
                    simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                    simpleExoPlayer.prepare(mediaSource);
                }
                // The player is registered under the current adapter position before any listener
                // is attached. This position can be RecyclerView.NO_POSITION while the holder is
                // detached.
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                Log.d("CHECKKK", "initializePlayer: " + simpleExoPlayer);
                long seekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                String videoId = GlobalDataService.getInstance().getVideoUniqueId();
                // The stored seek position is applied only when the saved video id matches this
                // url, ignoring case. Otherwise SEEK_POSITION keeps whatever value it had before,
                // including one written by the fullscreen handler.
                if (videoId != null && videoId.equalsIgnoreCase(url))
                    SEEK_POSITION = seekPosition;

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
                // Zero or a negative position skips the seek, so playback starts from the
                // beginning.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }

                // Pauses again right after the earlier setPlayWhenReady(shouldAutoPlay), so a
                // fresh cell never starts on its own; playback begins only from the play button or
                // the control dispatcher.
                simpleExoPlayer.setPlayWhenReady(false);
                // A new listener is added on every call, even when the existing player is reused,
                // so a rebound holder can end up firing several listeners for one state change.
                simpleExoPlayer.addListener(new Player.EventListener() {

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only a change to playing swaps the cover and play button for the video
                        // surface. Pausing leaves the player view visible.
                        if (playWhenReady) {
                            // Registers the player again when playback starts, because the holder
                            // may have been bound to a different position since initialization.
                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }

                    }

                    public void onPlayerError(ExoPlaybackException error) {
                        try {
                            if (error.getRendererException() instanceof MediaCodecRenderer.DecoderInitializationException) {
                                // Special case for decoder initialization failures.
                                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                                        (MediaCodecRenderer.DecoderInitializationException) error.getRendererException();

                            }
                            // Hands the error to the interface's default handling once the decoder
                            // check has been made.
                            Player.EventListener.super.onPlayerError(error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // play/pause and seek go straight to the player, remembering the cell to refresh
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {

                    // Both branches record this cell as the one to refresh before they change play
                    // state. Returning true tells the view the call was handled.
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    // Seeks by time within the current window and ignores the window index
                    // argument.
                    public boolean dispatchSeekTo(Player player, int i, long l) {

                        try {
                            player.seekTo(l);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    // Reports the stop as handled without calling stop, so the player stays
                    // prepared.
                    @Override
                    public boolean dispatchStop(Player player, boolean b) {
                        return true;
                    }

                    // Returns false without changing the mode, so the REPEAT_MODE_ALL set above
                    // stays in place.
                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int i) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean b) {
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the fullscreen icon and the play control in the item's player controls. Both are
         * looked up in itemView, so they must be present in the inflated layout.
         */
        private void initFullscreenButton(final String hdurl, final Post post) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);

                View playBtn = itemView.findViewById(R.id.exo_play);

                controlView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        // The normal url is given the same value as the HD url.
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                        // The current position is saved before the player reference is dropped, so
                        // fullscreen can resume from the same point.
                        if (simpleExoPlayer != null) {
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }
                        // Drops the holder's reference and registers null for this position. The
                        // next initializePlayer call then builds a fresh player. The old instance
                        // is not released here.
                        simpleExoPlayer = null;
                        HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(intent);
                    }
                });


                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Log.d("CHECKKII", "onClick: play");
                            // This throws when the player was cleared by the fullscreen handler.
                            // The catch below then logs the error and does nothing else.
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
     * Holds the views for one event post together with the shared-post, ping and comment preview
     * fields. Every view is looked up once in the constructor.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

        boolean liked = false;
        ViewGroup.LayoutParams layoutParams;
        private final TextView eventDate;
        private final TextView eventName;
        private final TextView eventLocation;
        private final TextView eventDateTime;
        private final TextView hostedBy;

        private final RelativeLayout mainBox;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView userName;
        private final LinearLayout commentBox;
        private LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final RelativeLayout titleBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final TextView visit;
        private final TextView commentCountText;
        private final RelativeLayout topBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final RelativeLayout userCommentBox;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userDp;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private int likeCount = 0;
        private User sharedBy;

        public EventViewHolder(View view) {
            super(view);
            this.eventDate = view.findViewById(R.id.eventDate);
            this.eventName = view.findViewById(R.id.eventName);
            this.eventLocation = view.findViewById(R.id.eventLocation);
            this.eventDateTime = view.findViewById(R.id.eventDateTime);
            this.hostedBy = view.findViewById(R.id.hostedBy);


            this.mainBox = view.findViewById(R.id.mainBox);
            this.userImage = view.findViewById(R.id.userImage);
            this.contentImageView = view.findViewById(R.id.contentImageView);
            this.likeImage = view.findViewById(R.id.likeImage);
            this.time = view.findViewById(R.id.time);
            this.titleText = view.findViewById(R.id.titleText);
            this.likes = view.findViewById(R.id.likes);
            this.comments = view.findViewById(R.id.comments);
            this.shares = view.findViewById(R.id.shares);
            this.userName = view.findViewById(R.id.userName);
            this.commentBox = view.findViewById(R.id.commentBox);
            this.dotsBox = view.findViewById(R.id.dotsBox);
            this.shareBox = view.findViewById(R.id.shareBox);

            // dotsBox is looked up a second time and gets the same view it got above.
            this.dotsBox = view.findViewById(R.id.dotsBox);
            this.shareByBox = view.findViewById(R.id.shareByBox);
            this.imageBox = view.findViewById(R.id.imageBox);
            this.shareUserImage = view.findViewById(R.id.shareUserImage);
            this.titleBox = view.findViewById(R.id.title);
            this.shareImageBox = view.findViewById(R.id.shareImageBox);

            this.shareText = view.findViewById(R.id.shareText);
            this.shareTime = view.findViewById(R.id.shareTime);
            this.pingBox = view.findViewById(R.id.pingBox);
            this.pingImage = view.findViewById(R.id.pingImage);

            this.pingText = view.findViewById(R.id.pingText);
            this.visit = view.findViewById(R.id.visit);
            this.commentCountText = view.findViewById(R.id.commentCountText);
            this.topBox = view.findViewById(R.id.topBox);
            this.likeImageBox = view.findViewById(R.id.likeImageBox);
            this.topBoxImage = view.findViewById(R.id.topBoxImage);
            this.userCommentBox = view.findViewById(R.id.userCommentBox);
            this.commentBlockBox = view.findViewById(R.id.commentBlockBox);
            this.twoCmdBox = view.findViewById(R.id.twoCmdBox);
            this.oneCmdBox = view.findViewById(R.id.oneCmdBox);
            this.userOne = view.findViewById(R.id.userOne);
            this.userTwo = view.findViewById(R.id.userTwo);
            this.userOneCmd = view.findViewById(R.id.userOneCmd);
            this.userTwoCmd = view.findViewById(R.id.userTwoCmd);
            this.viewAllCmd = view.findViewById(R.id.viewAllCmd);
            this.userDp = view.findViewById(R.id.userDp);
            this.userOneDp = view.findViewById(R.id.userOneDp);
            this.userTwoDp = view.findViewById(R.id.userTwoDp);
        }

        /**
         * true shows the liked state with the blue drawable. false shows the unliked state and
         * sets only the unlike drawable.
         */
        private void toggleLike(boolean toggle) {
            try {
                if (toggle) {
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
}
