package com.mm.parentconcern.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final SkipHomeFragment context;

    public class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Starting position in milliseconds for the next prepare; it stays 0 unless the stored
         * unique id matches the URL.
         */
        long SEEK_POSITION = 0;
        private final ImageView playBtn;
        private int soundStatus = -1;
        public SimpleExoPlayer simpleExoPlayer = null;
        public PlayerView videoExoPlayerView;
        public RelativeLayout videoCover;

        /**
         * Builds a new player for dashUrl on each call without releasing an earlier one held in
         * simpleExoPlayer; deg is not read here.
         */
        private void initializeDashPlayer(String dashUrl, Long deg, int changePosition) {
            try {
                videoExoPlayerView.requestFocus();
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), dashUrl);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                // The player is registered with the fragment under this adapter position right
                // after creation, before any URL match or prepare, so the fragment can reach it
                // even if a later step throws.
                SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                long tempSeekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // soundStatus is read from the shared service on every setup; -1 remains only if
                // this method never runs or throws before this line.
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String videoTitle = GlobalDataService.getInstance().getVideoUniqueId();
                // resume from the stored position only when it belongs to this video
                if (videoTitle != null && videoTitle.equalsIgnoreCase(dashUrl)) {
                    SEEK_POSITION = tempSeekPosition;
                }
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                simpleExoPlayer.prepare(mediaSource);
                // SEEK_POSITION is checked after prepare so the seek applies to the prepared
                // source; zero or a negative value skips the seek entirely.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                // The player is prepared paused; playback starts only when the play control or the
                // exoPlay click sets playWhenReady to true.
                simpleExoPlayer.setPlayWhenReady(false);
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Only the transition to playWhenReady true swaps the cover and play
                        // button for the video view; pausing leaves the video view showing.
                        if (playWhenReady) {
                            // Registers the player again under the current adapter position, since
                            // the holder may have been rebound to another position since setup.
                            SkipHomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                        @Override
                        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                            if (playWhenReady) {
                                // Record which feed cell changed for both play and pause, so the
                                // caller can refresh it regardless of direction.
                                Params.CELL_TO_REFRESH=changePosition;
                                player.setPlayWhenReady(true);
                            } else {
                                Params.CELL_TO_REFRESH=changePosition;
                                player.setPlayWhenReady(false);
                            }
                            // Returning true tells the player view the play/pause request was
                            // dispatched here rather than ignored.
                            return true;}
                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        // Seek failures are printed and swallowed, and true is still returned, so
                        // the control treats the seek as handled.
                        try {
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    // Repeat, shuffle and stop requests from the controls are refused (false), so
                    // the REPEAT_MODE_ALL set at setup stays in force.
                    @Override public boolean dispatchSetRepeatMode(Player player, int repeatMode) { return false; }
                    @Override public boolean dispatchSetShuffleModeEnabled(Player player,boolean shuffleModeEnabled) {return false;}
                    @Override public boolean dispatchStop(Player player, boolean reset) {return false;}
                });
            } catch (Exception es) {
                es.printStackTrace();
            }
        }

        private void initFullscreenButton(String shareUrl, Post post) {
            try {
                ImageView fullscreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
                View exoPlay = itemView.findViewById(R.id.exo_play);
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping fullscreen opens the login/register popup with argument 1
                        // instead of a fullscreen view; shareUrl and post are not read here.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                exoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // simpleExoPlayer is null until initializeDashPlayer succeeds; a tap
                        // before that throws here and is only printed.
                        try {
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception es) {
                es.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of an event post cell. Every field is looked up once in the constructor; an
     * id missing from the layout leaves that field null.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder {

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
        private User sharedBy;
        ViewGroup.LayoutParams layoutParams;
        boolean liked = false;
        private int likeCount=0;

        public EventViewHolder(View view) {
            super(view);
            eventDate = view.findViewById(R.id.eventDate);
            eventName = view.findViewById(R.id.eventName);
            eventLocation = view.findViewById(R.id.eventLocation);
            eventDateTime = view.findViewById(R.id.eventDateTime);
            hostedBy = view.findViewById(R.id.hostedBy);
            mainBox = view.findViewById(R.id.mainBox);
            userImage = view.findViewById(R.id.userImage);
            contentImageView = view.findViewById(R.id.contentImageView);
            likeImage = view.findViewById(R.id.likeImage);
            time = view.findViewById(R.id.time);
            titleText = view.findViewById(R.id.titleText);
            likes = view.findViewById(R.id.likes);
            comments = view.findViewById(R.id.comments);
            shares = view.findViewById(R.id.shares);
            userName = view.findViewById(R.id.userName);
            commentBox = view.findViewById(R.id.commentBox);
            // dotsBox is assigned twice with the same id; the second lookup returns the same view,
            // and the field is not final for that reason.
            dotsBox = view.findViewById(R.id.dotsBox);
            shareBox = view.findViewById(R.id.shareBox);
            dotsBox = view.findViewById(R.id.dotsBox);
            shareByBox = view.findViewById(R.id.shareByBox);
            imageBox = view.findViewById(R.id.imageBox);
            shareUserImage = view.findViewById(R.id.shareUserImage);
            titleBox = view.findViewById(R.id.title);
            shareImageBox = view.findViewById(R.id.shareImageBox);
            shareText = view.findViewById(R.id.shareText);
            shareTime = view.findViewById(R.id.shareTime);
            pingBox = view.findViewById(R.id.pingBox);
            pingImage = view.findViewById(R.id.pingImage);
            pingText = view.findViewById(R.id.pingText);
            visit = view.findViewById(R.id.visit);
            commentCountText = view.findViewById(R.id.commentCountText);
            topBox = view.findViewById(R.id.topBox);
            likeImageBox = view.findViewById(R.id.likeImageBox);
            topBoxImage = view.findViewById(R.id.topBoxImage);
            userCommentBox = view.findViewById(R.id.userCommentBox);
            commentBlockBox = view.findViewById(R.id.commentBlockBox);
            twoCmdBox = view.findViewById(R.id.twoCmdBox);
            oneCmdBox = view.findViewById(R.id.oneCmdBox);
            userOne = view.findViewById(R.id.userOne);
            userTwo = view.findViewById(R.id.userTwo);
            userOneCmd = view.findViewById(R.id.userOneCmd);
            userTwoCmd = view.findViewById(R.id.userTwoCmd);
            viewAllCmd = view.findViewById(R.id.viewAllCmd);
            userDp = view.findViewById(R.id.userDp);
            userOneDp = view.findViewById(R.id.userOneDp);
            userTwoDp = view.findViewById(R.id.userTwoDp);
        }

        /**
         * Sets the like state and its drawable together; only the drawable matching the new state
         * is changed, and errors from the like button are printed and ignored.
         */
        private void toggleLike(boolean isLiked) {
            try {
                if (isLiked) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception es) {
                es.printStackTrace();
            }
        }


    }

}
