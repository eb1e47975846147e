package com.mm.parentconcern.fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import org.json.JSONObject;

/**
 * Post detail screen with an inline looping video player, a map marker and a report/hide/block
 * popup. The video position, video link and sound flag are stored in GlobalDataService on pause
 * and destroy so the clip can resume from the same point.
 */
public class PostDetailsFragment extends TagsBaseFragment {

    private GoogleMap gMap;
    private boolean isVolumeEnable;
    private TextView cancelBtn;
    private User currentUser;
    private String currentUserId;
    private Post post;
    private int postId;
    private RelativeLayout toolsPopUp;

    /*Player variables*/
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private DefaultTrackSelector trackSelector;
    private boolean shouldAutoPlay;
    private long SEEK_POSITION;
    private View mView;
    private PopupWindow reportPopup;

    /**
     * Keeps the current play/pause state in shouldAutoPlay before releasing, so the next
     * initializeDashPlayer starts in the same state. Calling this again does nothing once player
     * is null.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                // Must be read before release(), because the player reference is cleared right
                // after.
                shouldAutoPlay = player.getPlayWhenReady();
                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*LifeCycle Events*/
    @Override
    public void onStop() {
        super.onStop();
        // Runs in addition to the saveLastMessage call in onPause, so it can run twice in one
        // teardown.
        saveLastMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            saveLastMessage();
            try {
                // Progress is only stored for posts that have a video link. The link is stored as
                // the key that identifies which video the saved position belongs to.
                if (post != null && post.getVideoLink() != null) {
                    String key = post.getVideoLink();
                    // If the player was already released, SEEK_POSITION keeps the last value it
                    // was given, so the stored position is not reset to zero.
                    if (player != null) {
                        SEEK_POSITION = player.getCurrentPosition();
                    }
                    GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
                    GlobalDataService.getInstance().setVideoUniqueId(key);
                    // The sound flag is stored as 1 for enabled and 0 for disabled.
                    GlobalDataService.getInstance().setSoundStatus(isVolumeEnable ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Released on every pause, so the player has to be built again through
            // initializeDashPlayer when the screen is shown again.
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Repeats the onPause save. If onPause already released the player, only the cached
     * SEEK_POSITION is written here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            saveLastMessage();
            try {
                if (post != null && post.getVideoLink() != null) {
                    String key = post.getVideoLink();
                    if (player != null) {
                        SEEK_POSITION = player.getCurrentPosition();
                    }
                    GlobalDataService.getInstance().setVideoSeekPosition(SEEK_POSITION);
                    GlobalDataService.getInstance().setVideoUniqueId(key);
                    GlobalDataService.getInstance().setSoundStatus(isVolumeEnable ? 1 : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player each time it is called, with adaptive track selection, looping and fill
     * resize. seekPosition is unboxed by seekTo, so a null value throws, and that exception is
     * caught below.
     */
    private void initializeDashPlayer(String vodUrl, Long seekPosition) {
        try {
            exoPlayerView.requestFocus();

            MediaSource mediaSource = Utils.getMediaSource(getActivity(), vodUrl);
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            // Only the local selector is handed to the player. The trackSelector field is not
            // assigned here.
            DefaultTrackSelector selector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(getActivity(), selector);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayerView.setPlayer(player);
            // Seeks before prepare so playback starts at the saved position and not at zero.
            player.seekTo(seekPosition);
            exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            // Restores the play/pause state that releasePlayer saved.
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(mediaSource);
            // Play/pause goes to the fragment's current player. Seeks are also written to
            // GlobalDataService. Repeat, shuffle and stop requests return false and are not
            // applied, so the loop mode stays fixed.
            exoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean b) {
                    try {
                        // Uses the field instead of the parameter so nothing is done once the
                        // player has been released.
                        if (PostDetailsFragment.this.player != null) {
                            PostDetailsFragment.this.player.setPlayWhenReady(b);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean dispatchSeekTo(Player player, int i, long l) {
                    try {
                        player.seekTo(l);
                        // Stores the seek target together with vodUrl so a later resume matches
                        // this video.
                        GlobalDataService.getInstance().setVideoSeekPosition(l);
                        GlobalDataService.getInstance().setVideoUniqueId(vodUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }


                @Override
                public boolean dispatchSetRepeatMode(Player player, int i) {
                    return false;
                }

                @Override
                public boolean dispatchSetShuffleModeEnabled(Player player, boolean b) {
                    return false;
                }

                @Override
                public boolean dispatchStop(Player player, boolean b) {
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens FullScreenVideoActivity, passing data through its static setters before the intent
     * starts. The same URL is given as both the HD and the normal source.
     */
    private void initFullscreenButton(String hdUrl) {
        try {
            ImageView fullScreenIcon = mView.findViewById(R.id.exo_fullscreen_icon);
            fullScreenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        FullScreenVideoActivity.setHDUrl(hdUrl);
                        FullScreenVideoActivity.setNormalUrl(hdUrl);
                        // Uses player without a null check. If the player is already released, the
                        // exception is caught and full screen does not open.
                        SEEK_POSITION = player.getCurrentPosition();
                        FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        FullScreenVideoActivity.setSoundEnable(isVolumeEnable);
                        Intent intent = new Intent(getActivity(), FullScreenVideoActivity.class);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener hidePostListener;


    //READ COMMENT NOTIFICATIONS DATA LISTENER
    FetchObjectListener readListener;

    /**
     * Marks this post's comment notifications as read. It only sends the request when postId is
     * positive and a current user id is known.
     */
    private void readPostNotifications() {
        try {

            if (postId > 0 && currentUserId != null) {
                PhpApiRequest apiRequest = new PhpApiRequest();
                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("postId", postId);
                apiRequest.request(getActivity(), params, readListener, "Postchat/readPostCommentNotifications", "raPsCmetoiain");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*GET FRIEND CHAT*/
    FetchObjectListener getSingleChatListener;

    /**
     * Drops a marker at the point, centres the camera on it without animation, and then animates
     * the zoom to street level (17). gMap must already be set. A null lat or lng fails on unboxing
     * and is caught.
     */
    private void goToMyLocation(Double lat,Double lng) {
        try {
            Log.d("OPPPPP", lat + "---" + lng);
            LatLng yourCityLatLng = new LatLng(lat,lng);
            MarkerOptions upMarkerOptions00 = new MarkerOptions().position(yourCityLatLng);
            gMap.addMarker(upMarkerOptions00);
            CameraUpdate location00 = CameraUpdateFactory.newLatLng(yourCityLatLng);
            gMap.moveCamera(location00);
            CameraUpdate zoom00 = CameraUpdateFactory.zoomTo(17f);
            gMap.animateCamera(zoom00);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ids go through GlobalDataService's encoding before they are sent: getEncUserId for the
     * current user and encUserId for the friend. The reply is handled by getSingleChatListener.
     */
    public void startChatWithFriend(String userId) {
        try {
            JSONObject body = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String freindId = GlobalDataService.getInstance().encUserId(userId);
            body.put("userId", currentUserId);
            body.put("relativeId", freindId);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), body, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*REPORT FUNCTIONS*/
    private void reportPostPopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_report, null);
            if (reportPopup != null) {
                reportPopup.dismiss();
            }
            reportPopup = new PopupWindow(getActivity());
            reportPopup.setContentView(customView);
            reportPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            reportPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // A focusable popup that ignores outside touches. Taps on the transparent area land on
            // reportPopupView, which closes it.
            reportPopup.setFocusable(true);
            reportPopup.setOutsideTouchable(false);
            reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            TextView reportBtn = customView.findViewById(R.id.reportBtn);
            TextView hideBtn = customView.findViewById(R.id.hideBtn);
            TextView cancelBtn = customView.findViewById(R.id.cancelBtn);
            TextView blockBtn = customView.findViewById(R.id.blockBtn);
            View view1 = customView.findViewById(R.id.view2);
            TextView reportUserBtn = customView.findViewById(R.id.reportUserBtn);
            View view3 = customView.findViewById(R.id.view3);
            RelativeLayout reportPopupView = customView.findViewById(R.id.reportPopupView);
            // The block option and its divider are hidden when the post belongs to the current
            // user. This throws if the post or its creator is missing, and the exception is
            // caught, so no popup controls get wired.
            if (post.getCreatedBy().getUserId().equalsIgnoreCase(currentUserId)) {
                blockBtn.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }

            // Each action dismisses the popup before moving on, so the next popup does not open on
            // top of this one.
            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                        reportPostSubmitPopup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            reportUserBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                        reportUserSubmitPopup();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            hideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        /*Apxor Analytics*/
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Type", "Mark");
                        GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", jsonObject);
                        // The post tools are hidden right away, before the server answers the
                        // report request.
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject body = new JSONObject();
                        body.put("itemId", post.getPostId());
                        body.put("userId", GlobalDataService.getInstance().getEncUserId());
                        body.put("itemType", "post");
                        body.put("title", post.getTitle());
                        body.put("imageUrl", post.getImageUrl());
                        // The reason is sent as a fixed string whatever screen this is called
                        // from.
                        body.put("reason", "From Home Feed");
                        PhpApiRequest apiRequest = new PhpApiRequest();
                        apiRequest.request(getActivity(), body, hidePostListener, "Analytical/reportItem", "rprIe");
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            blockBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Unlike the other handlers, this one calls dismiss without a null check.
                        reportPopup.dismiss();
                        userBlock();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            reportPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener blockUserListener;


    /**
     * Blocks the post's author. The id is encoded before sending and the current user's first name
     * goes along with it. This needs post, its creator and currentUser to be set, otherwise the
     * exception is caught and nothing is sent.
     */
    private void userBlock() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject payload = new JSONObject();
            String encUserId = GlobalDataService.getInstance().getEncUserId();
            String userId = post.getCreatedBy().getUserId();
            String encBlockUserId = GlobalDataService.getInstance().encUserId(userId);
            payload.put("userId", encUserId);
            payload.put("blockUserId", encBlockUserId);
            payload.put("reason", "Not interested anymore");
            payload.put("myName", currentUser.getFirstName());
            payload.put("block", true);
            apiRequest.request(getActivity(), payload, blockUserListener, "Analytical/blockUserByUser", "boksrysr");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
