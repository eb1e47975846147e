package com.mm.parentconcern.adapter;

import android.content.Intent;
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
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Adapter for the home feed, holding live video cells and news cells. It renders through the
 * owning HomeFragment, whose activity supplies the context for players, data sources and intents.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final HomeFragment context;

    private boolean shouldAutoPlay;

    private DataSource.Factory mediaDataSourceFactory;

    private BandwidthMeter bandwidthMeter;

    private Timeline.Window window;


/**
 * Cell for a live video. It owns at most one SimpleExoPlayer, which is also registered with
 * HomeFragment.
 */
public class LYKLiveViewHolder extends RecyclerView.ViewHolder {
    private final ImageView playBtn;
    private final PlayerView videoExoPlayerView;
    private final AppCompatTextView watchText;
    private final ImageView contentImageView;


    public SimpleExoPlayer simpleExoPlayer = null;

    /**
     * The playback position in milliseconds, handed to FullScreenVideoActivity.
     */
    long SEEK_POSITION = 0;
    /**
     * Stays -1 until initializePlayer reads the sound status from GlobalDataService.
     */
    private int soundStatus = -1;

    private void playVideo(final LYKLive lykLive) {
        try {
            lykLive.getLiveId();
            playBtn.setVisibility(View.GONE);
            videoExoPlayerView.setVisibility(View.VISIBLE);
            shouldAutoPlay = false;
            bandwidthMeter = new DefaultBandwidthMeter();
            // The user agent string is built from the activity and the "LYK" tag, so getActivity()
            // must be non-null while the fragment is attached.
            mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
            window = new Timeline.Window();
            contentImageView.setVisibility(View.GONE);
            videoExoPlayerView.setVisibility(View.VISIBLE);

            // Playback restarts from the beginning only when a player already exists. Otherwise
            // this call only switches visibility.
            if (simpleExoPlayer != null) {

                if (simpleExoPlayer != null) {
                    simpleExoPlayer.seekTo(0);
                }
                simpleExoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializePlayer(final LYKLive lykLive, final String videoUrl, Long currentPosition, final int cellPostition, final String liveId, final int count) {

        try {
            videoExoPlayerView.requestFocus();
            // One player per holder. Once created, it is reused as is, and later calls do not
            // prepare a new media source for a different videoUrl.
            if (simpleExoPlayer == null) {
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), videoUrl);
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                simpleExoPlayer.prepare(mediaSource);
            }

            // The fragment keeps players keyed by adapter position so it can reach and control
            // them outside this holder.
            HomeFragment.homeFragment.putPlayer(this.getAdapterPosition(), simpleExoPlayer);
            long seek = GlobalDataService.getInstance().getVideoSeekPosition();
            soundStatus = GlobalDataService.getInstance().getSoundStatus();
            String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
            if (videoUniqueId != null) {
                if (videoUniqueId.equalsIgnoreCase(videoUrl)) {
                    SEEK_POSITION = seek;
                }
            }
            SEEK_POSITION = 0;

            // REPEAT_MODE_ALL loops the clip endlessly once it plays.
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
            videoExoPlayerView.setPlayer(simpleExoPlayer);
            videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
            SEEK_POSITION = 0;
            simpleExoPlayer.setPlayWhenReady(false);

            // A new listener is attached on every call, including when the player was reused. Each
            // attached listener runs on every state change.
            simpleExoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                    // Only transitions into playing are handled. Pausing leaves the play button,
                    // thumbnail and watch text as they are.
                    if (playWhenReady) {
                        playBtn.setVisibility(View.GONE);
                        contentImageView.setVisibility(View.GONE);
                        videoExoPlayerView.setVisibility(View.VISIBLE);
                        // The player is registered again on play, so the fragment's map follows
                        // the holder's current adapter position after rebinding or moving.
                        HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                        //for watch info
                        if (!HomeFragment.homeFragment.viewedLiveCountList.contains(liveId)) {
                            // The shown count is the bound count plus one. For example, 41 becomes
                            // 42, passed through Utils.getWatchCountString. The liveId check above
                            // limits this bump to once per live item for as long as
                            // viewedLiveCountList keeps it, even though the listener fires on
                            // every play.
                            int vd = count + 1;
                            // This local shadows the captured count parameter, which stays
                            // unchanged. Replaying does not add again.
                            int count = vd;
                            String views = Utils.getWatchCountString(count);
                            watchText.setText(views);
                            HomeFragment.homeFragment.viewedLiveCountList.add(liveId);
                        }
                    }
                }
            });
            // The custom dispatcher intercepts the player view's controls. Returning false means
            // shuffle, repeat and stop requests are not carried out. Returning true for play/pause
            // and seek reports that they were handled here.
            videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                    return false;
                }

                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    if (playWhenReady) {
                        // The cell position is recorded before both play and pause, so
                        // Params.CELL_TO_REFRESH always names the last cell the user toggled.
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
                        // windowIndex is ignored and the seek applies to the current window. This
                        // matches the single media source prepared above.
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
                public boolean dispatchStop(Player player, boolean reset) {
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFullscreenButton(final String hdurl, final LYKLive lykLive) {

        try {
            // These ids come from the player view's control layout, so both lookups depend on that
            // layout containing them.
            ImageView fullscreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
            final View playButton = itemView.findViewById(R.id.exo_play);
            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before leaving, the fragment is told which cell and player are active, so
                    // the feed can pick up the same player when fullscreen closes.
                    HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                    HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                    FullScreenVideoActivity.setHDUrl(hdurl);
                    FullScreenVideoActivity.setNormalUrl(hdurl);
                    FullScreenVideoActivity.setSoundEnable(lykLive.isVolumeEnable());
                    // The seek position is only forwarded when a player exists. Otherwise
                    // FullScreenVideoActivity keeps whatever position was set before.
                    if (simpleExoPlayer != null) {
                        SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                        FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                    }
                    Intent fullscreen = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                    // The URLs, sound flag and position are passed through static setters, so they
                    // must be set before startActivity.
                    context.getActivity().startActivity(fullscreen);
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  try {
                                                      // The same bookkeeping as fullscreen runs before
                                                      // play. A null player is absorbed by the catch after
                                                      // the fields are set.
                                                      HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                                                      HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                                                      simpleExoPlayer.setPlayWhenReady(true);
                                                  } catch (Exception e) {
                                                      e.printStackTrace();
                                                  }

                                              }
                                          }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/**
 * Cell for a news post, holding the views for the content, like/comment/share counts, the sharer,
 * and up to two preview comments.
 */
public class NewsViewHolder extends RecyclerView.ViewHolder {
    private final ImageView contentImageView;
    private final LikeButton likeImage;
    private final TextView time;
    private final TextView titleText;
    private final TextView description;
    private final TextView likes;
    private final TextView comments;
    private final TextView shares;
    private final TextView source;
    private final TextView poweredBy;
    private final TextView userName;

    private final TextView shareTime;
    private final LinearLayout likeBox;
    private final LinearLayout commentBox;

    private final LinearLayout shareBox;
    private final LinearLayout dotsBox;
    private final LinearLayout shareByBox;
    private final LinearLayout topBoxImage;
    private final LinearLayout likeImageBox;
    private final ImageView shareUserImage;
    private final RelativeLayout contentImageViewBox;
    private final RelativeLayout shareImageBox;
    private final RelativeLayout topBox;

    private final TextView shareText;

    private final TextView commentCountText;
    private final RelativeLayout userCommentBox;
    private final TextView viewAllCmd;
    private final LinearLayout oneCmdBox;
    private final LinearLayout twoCmdBox;
    private final ImageView userDp;
    private int likeCount = 0;
    private boolean liked = false;
    private User sharedBy;

    private final TextView userOne, userTwo;
    private final EmojiTextView userOneCmd, userTwoCmd;
    private final LinearLayout commentBlockBox;
    private final ImageView userOneDp, userTwoDp;


    /**
     * Every view is looked up once here. The layout inflated for this holder must contain all of
     * these ids.
     */
    public NewsViewHolder(View view) {
        super(view);
        contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
        contentImageView = itemView.findViewById(R.id.contentImageView);
        likeImage = itemView.findViewById(R.id.likeImage);
        titleText = itemView.findViewById(R.id.titleText);
        description = itemView.findViewById(R.id.description);
        time = itemView.findViewById(R.id.time);
        likes = itemView.findViewById(R.id.likes);
        comments = itemView.findViewById(R.id.comments);
        shares = itemView.findViewById(R.id.shares);
        source = itemView.findViewById(R.id.source);
        poweredBy = itemView.findViewById(R.id.poweredBy);
        likeBox = itemView.findViewById(R.id.likeBox);
        commentBox = itemView.findViewById(R.id.commentBox);
        shareBox = itemView.findViewById(R.id.shareBox);
        dotsBox = itemView.findViewById(R.id.dotsBox);
        topBox = itemView.findViewById(R.id.topBox);
        shareByBox = itemView.findViewById(R.id.shareByBox);
        shareImageBox = itemView.findViewById(R.id.shareImageBox);
        shareUserImage = itemView.findViewById(R.id.shareUserImage);
        shareTime = itemView.findViewById(R.id.shareTime);
        topBoxImage = itemView.findViewById(R.id.topBoxImage);
        shareText = itemView.findViewById(R.id.shareText);
        commentCountText = itemView.findViewById(R.id.commentCountText);
        userName = itemView.findViewById(R.id.userName);
        userDp = itemView.findViewById(R.id.userDp);
        userCommentBox = itemView.findViewById(R.id.userCommentBox);
        likeImageBox = itemView.findViewById(R.id.likeImageBox);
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
     * Sets the like state along with the matching drawable. Only the drawable for the chosen state
     * is replaced, and failures are logged instead of thrown.
     */
    private void toggleLike(boolean like) {
        try {
            if (like) {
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
