/*
 * Shows one live broadcast and lets the user like, share, report, delete and open its likers and
 * sharers. On each resume it joins a socket room for liveId and fetches the details for _id. The
 * response is parsed into lykLive, and showLykLiveData fills the views from it and starts a DASH
 * player on the stream URL. Action requests go out through PhpApiRequest or NODEApiRequest, and
 * each has a FetchObjectListener that updates lykLive, the views and the counts held in
 * GlobalDataService. Comment replies and comment likes edit postComments in place, at an index
 * stored just before the request. Pausing leaves the room and releases the player, and the next
 * resume rebuilds both.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.NewsCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment holds its state in fields that its listeners share. lykLive is null until the first
 * details response arrives, and most handlers check it first. replyPosition, likePosition and
 * commentParentId are set just before a request and read back by that request's listener. The
 * player and socket handlers are created and released in step with onResume and onPause.
 */
public class LYKLivePlaceDetailsFragment extends TagsBaseFragment {
    private View mView;
    private RecyclerView commentList;

    private TextView time;
    private TextView titleText;
    private ImageView userImage;
    private ImageView shareUserImage;
    /**
     * Read from a string resource in onCreateView. The live id and a file name are appended to it,
     * giving "/stream.png" for the poster image and "/index.mpd" for the stream in startVideo.
     */
    private String LIVE_VIDEO_IMAGE_BASE_URL;
    /**
     * Sent as goliveId by fetchLykLive. onResume skips the details fetch while this is null, so
     * nothing but the poster is shown.
     */
    private String _id;
    private LinearLayout likeImageBox;
    private LinearLayout topBoxImage;
    private LinearLayout likeBox;
    private LinearLayout commentBox;
    private LinearLayout shareBox;
    private LinearLayout shareByBox;
    private LinearLayout liveBox;
    private LinearLayout dotsBox;
    public PostComment replyPostComment = null;
    private RelativeLayout shareImageBox;
    private RelativeLayout topBox;
    /**
     * Index in postComments of the comment whose replies were requested. fetchRepliesListener
     * advances it once per inserted reply and then sets it back to 0.
     */
    int replyPosition = 0;
    /**
     * Index in postComments of the comment whose like was toggled. It stays -1 until likeComment
     * runs, and likeApiListener reads it when the response arrives.
     */
    int likePosition = -1;
    private NewsCommentsAdapter newsCommentsAdapter;
    private Socket mSocket;
    private TextView userName;
    private TextView description;
    private TextView poweredBy;
    private TextView source;
    private LinearLayout commentBlock;
    private EmojiEditText commentText;
    private ImageView emojiBtn;
    private ScrollView scrollView;
    private boolean canLoad = true;
    private boolean isMyLike;
    private String inviteName;
    private LikeButton likeImage;
    private LinearLayoutManager linearLayoutManager;
    private TextView likes;
    private TextView comments;
    private TextView shares;
    private TextView shareText;
    private TextView deleteItem;
    private TextView reportItem;
    private RelativeLayout toolsPopUp;
    private TextView copyItem;
    private AppCompatTextView watchText;
    /**
     * Built as the external link plus "/" and the referral code when the share dialog is prepared,
     * and cleared after a copy.
     */
    private String copyLink = null;
    private LinearLayout copyBox;
    private LinearLayout deleteBox;
    private LinearLayout reportBox;
    private ArrayList<String> commentIdList;
    private ImageView contentImageView;
    private ProgressBar progressBar;
    private AppCompatTextView livePlace;
    private LinearLayout livePlaceBox;
    private boolean isReply = false;
    private boolean isPrivate = false;
    private LYKLive lykLive;
    /**
     * Content URI of the last screenshot written by takeScreenshot, attached as EXTRA_STREAM by
     * the share intents. If a screenshot is not written, it keeps its previous value.
     */
    private Uri photoURI;
    private ShareButton facebookShareBtn;
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private ImageView mapImage;
    /**
     * Playback position taken from the player when fullscreen opens. startVideo resets it to 0
     * when GlobalDataService's stored video id equals the stream URL.
     */
    private long SEEK_POSITION = 0;
    private ImageView send;
    private String parentCommentId = null;
    /**
     * Id of the user a reply is addressed to. It is "" for a top-level comment, or when the
     * replied comment has no commentor.
     */
    private String toUserId = "";

    /**
     * Paging offset for comments. It grows by one for every comment received, so the next page
     * starts after the last one held, while limit caps each page at 25.
     */
    private int start = 0;
    private int limit = 25;
    private String currentUserId;
    private User currentUser;
    private String liveId;
    private EmojiPopup emojiPopup;
    private LYKLivePlaceDetailsFragment lykLiveDetailsFragment;
    private TextView cancelBtn;
    /**
     * Index of this live in the feed that opened it. It is handed to
     * GlobalDataService.setReportFeedPosition after a successful delete or report.
     */
    private int position;
    /**
     * Sent as the "type" field of the details request.
     */
    private String liveType;
    private boolean openComment = false;


    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * liveId keys the socket room, the poster and stream URLs, delete, report and comment likes.
     * While it is null, joinLykLiveRoom emits nothing.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    private ArrayList<PostComment> postComments;

    /**
     * Inflates the layout, finds every view, wires the click and like listeners, resolves the
     * current user and starts loading the poster image. The whole body sits in one try. If any
     * step throws, the steps after it are skipped, but the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The emoji provider is installed before the layout holding the EmojiEditText is inflated,
        // because the emoji library needs a provider in place before its views are used.
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.lyk_live_place_fragment, container, false);
        try {
            commentText = mView.findViewById(R.id.commentText);
            progressBar = mView.findViewById(R.id.progressBar);
            commentList = mView.findViewById(R.id.commentList);
            description = mView.findViewById(R.id.description);
            copyItem = mView.findViewById(R.id.copyItem);
            reportItem = mView.findViewById(R.id.reportItem);
            deleteItem = mView.findViewById(R.id.deleteItem);
            cancelBtn = mView.findViewById(R.id.cancelBtn);
            source = mView.findViewById(R.id.source);
            poweredBy = mView.findViewById(R.id.poweredBy);
            scrollView = mView.findViewById(R.id.scrollView);
            toolsPopUp = mView.findViewById(R.id.toolsPopUp);
            send = mView.findViewById(R.id.send);
            commentBlock = mView.findViewById(R.id.commentBlock);
            copyBox = mView.findViewById(R.id.copyBox);
            deleteBox = mView.findViewById(R.id.deleteBox);
            reportBox = mView.findViewById(R.id.reportBox);
            emojiBtn = mView.findViewById(R.id.emojiBtn);
            contentImageView = mView.findViewById(R.id.contentImageView);
            likeImage = mView.findViewById(R.id.likeImage);
            time = mView.findViewById(R.id.time);
            titleText = mView.findViewById(R.id.titleText);
            likes = mView.findViewById(R.id.likes);
            comments = mView.findViewById(R.id.comments);
            shares = mView.findViewById(R.id.shares);
            userName = mView.findViewById(R.id.userName);
            likeBox = mView.findViewById(R.id.likeBox);
            commentBox = mView.findViewById(R.id.commentBox);
            shareBox = mView.findViewById(R.id.shareBox);
            shareByBox = mView.findViewById(R.id.shareByBox);
            likeImageBox = mView.findViewById(R.id.likeImageBox);
            topBoxImage = mView.findViewById(R.id.topBoxImage);
            shareUserImage = mView.findViewById(R.id.shareUserImage);
            userImage = mView.findViewById(R.id.userImage);
            shareImageBox = mView.findViewById(R.id.shareImageBox);
            topBox = mView.findViewById(R.id.topBox);
            shareText = mView.findViewById(R.id.shareText);
            livePlace = mView.findViewById(R.id.livePlace);
            livePlaceBox = mView.findViewById(R.id.livePlaceBox);
            watchText = mView.findViewById(R.id.watchText);
            liveBox = mView.findViewById(R.id.liveBox);
            exoPlayerView = mView.findViewById(R.id.videoView);
            mapImage = mView.findViewById(R.id.mapImage);
            // Tells the RecyclerView that adapter changes do not change its own size, so item
            // updates do not relayout the list's container.
            commentList.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            commentList.setLayoutManager(linearLayoutManager);
            lykLiveDetailsFragment = this;
            topBoxImage.setVisibility(View.GONE);
            shares.setOnClickListener(shareListListener);
            TagsActivity.showTab(false, 0);
            // The in-memory user is used if present. Otherwise the stored copy is deserialized. If
            // that also yields null, getUserId throws and the rest of the wiring below is skipped.
            User user = GlobalDataService.getInstance().getCurrentUser();
            if (user != null) {
                currentUser = user;
                currentUserId = currentUser.getUserId();
            } else {
                currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                currentUserId = currentUser.getUserId();
            }
            toolsPopUp.setOnClickListener(popUpCloseListener);
            cancelBtn.setOnClickListener(popUpCloseListener);
            reportItem.setOnClickListener(reportItemListener);
            copyItem.setOnClickListener(copyListener);
            deleteItem.setOnClickListener(deleteListener);
            likeImageBox.setOnClickListener(likeImageListener);
            likeImage.setOnLikeListener(likeListener);
            likes.setOnClickListener(likeListListener);
            commentBox.setOnClickListener(commentToggleListener);
            send.setOnClickListener(sendCommentListener);
            shareBox.setOnClickListener(shareListener);
            userImage.setOnClickListener(userImageListener);
            emojiBtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.emoji_icons), PorterDuff.Mode.SRC_IN);
            // The popup is built by setUpEmojiPopup a few lines later. That happens before any
            // click can arrive, so toggle never sees a null popup from this path.
            emojiBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    emojiPopup.toggle(); // Toggles visibility of the Popup.
                }
            });
            setUpEmojiPopup();
            LIVE_VIDEO_IMAGE_BASE_URL = getString(R.string.lyk_live_video_url);
            // For example, base B and id 42 give B + "42/stream.png". The image is the still shown
            // until the player renders its first frame.
            String url = LIVE_VIDEO_IMAGE_BASE_URL + liveId+"/stream.png";
            // A base string without an http or https scheme fails this check, and no poster is
            // loaded.
            if (url.startsWith("http")) {
                try {
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // Centre-cropped, with a 500 ms cross-fade. onRenderedFirstFrame in
                    // initializeDashPlayer later hides this view, so the poster and the video
                    // never show together.
                    Glide.with(LYKLivePlaceDetailsFragment.this).load(url).apply(RequestOptions.centerCropTransform()).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    contentImageView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs after every view is found, so the custom typeface reaches the whole inflated
            // tree, including the views set up above.
            Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Called from onResume. It takes the app-wide socket from GlobalDataService and joins the room
     * for this live. A failure is printed and leaves mSocket unchanged.
     */
    public void setUpSocket() {
        try {
            mSocket = GlobalDataService.getInstance().getSocket();
            joinLykLiveRoom();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the join and leave handlers and then emits a join with the user and live ids. If
     * the socket, live id or user id is null, nothing is registered or sent. leave removes these
     * same handler objects, which is why they are fields and not new instances per call.
     */
    public void joinLykLiveRoom() {
        try {
            if (mSocket != null && liveId != null && currentUserId != null) {
                mSocket.on("lykLiveRoomJoin", onRoomJoin);
                mSocket.on("lykLiveRoomLeave", onRoomLeave);
                JSONObject data = new JSONObject();
                data.put("userId", currentUserId);
                data.put("liveId", liveId);
                mSocket.emit("lykLiveRoomJoin", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles every lykLiveRoomJoin event for the room. Only payloads with action "join" and a
     * liveCount are used. Negative counts are clamped, so -2 shows the text for 0 viewers. The
     * count is stored on lykLive, shown in watchText and copied into GlobalDataService.
     */
    private Emitter.Listener onRoomJoin = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            int liveCount = 0;
            try {
                // A payload that is not a JSONObject throws ClassCastException here, and the outer
                // catch drops the event.
                JSONObject data = (JSONObject) args[0];
                if (data != null && data.has("action")) {
                    String action = data.getString("action");
                    if (action != null && action.equalsIgnoreCase("join") && data.has("liveCount")) {
                        liveCount = data.getInt("liveCount");
                        if (liveCount < 0) liveCount = 0;

                        if(lykLive != null){
                            lykLive.setLiveCount(liveCount);
                        }
                        final String body = Utils.getWatchCountString(liveCount);
                        // The socket calls this off the main thread, so the text is set on the UI
                        // thread. getActivity() is null once detached, and the catch absorbs that.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchText.setText(body);
                            }
                        });
                        // Copies the like state and the comment, like, share and viewer counts
                        // into GlobalDataService's home data under the live id. This dereferences
                        // lykLive, so an event that arrives before the details load updates only
                        // the text, and the catch absorbs the rest.
                        GlobalDataService.getInstance().setHomeData(0,lykLive.getLiveId(), lykLive.isMyLike(), false, "golive", lykLive.getCommentCount() ,lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());
                    }
                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    };

    private Emitter.Listener onRoomLeave = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Unregisters both handlers before emitting the leave, so no join event that arrives later can
     * touch this fragment's views. It runs from onPause, onStop and onDestroy, and emits a leave
     * each time the socket is set.
     */
    private void leave() {
        try {
            if (mSocket != null) {
                mSocket.off("lykLiveRoomJoin", onRoomJoin);
                mSocket.off("lykLiveRoomLeave", onRoomLeave);
                JSONObject data = new JSONObject();
                data.put("userId", currentUserId);
                data.put("liveId", liveId);
                mSocket.emit("lykLiveRoomLeave", data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the emoji popup on the root view and binds it to commentText. The shown and dismiss
     * callbacks swap the button icon between keyboard and emoji, so the icon always offers the
     * other input.
     */
    private void setUpEmojiPopup() {
        try {
            emojiPopup = EmojiPopup.Builder.fromRootView(mView)
                    .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                        @Override
                        public void onEmojiPopupShown() {
                            emojiBtn.setImageResource(R.drawable.ic_keyboard);
                        }
                    })
                    .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                        @Override
                        public void onEmojiPopupDismiss() {
                            emojiBtn.setImageResource(R.drawable.ic_emoji);
                        }
                    })
                    .build(commentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies lykLive's external link to the clipboard and closes the tools popup. If the fragment
     * is detached, getActivity is null, and the catch swallows the failure before any toast.
     */
    View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (lykLive != null) {
                    String externalLink = lykLive.getExternalLink();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link copied", externalLink);
                    clipboard.setPrimaryClip(clip);
                    toolsPopUp.setVisibility(View.GONE);
                    displayToast("Link copied");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the popup and asks the PHP API to delete this live by liveId with the encrypted user
     * id. It runs only once details are loaded. The result arrives in deleteLykLiveListener.
     */
    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (lykLive != null) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject data = new JSONObject();
                        data.put("userId", GlobalDataService.getInstance().getEncUserId());
                        data.put("goliveId", liveId);
                        new PhpApiRequest().request(getActivity(), data, deleteLykLiveListener, "Golive/goliveDelete", "Gldlt");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Acts only on a response with success true. It records the feed position, shows a toast,
     * closes the tools popup through cancelBtn's listener and goes back. A false or missing
     * success only hides the loader. The loader is also hidden when the network exchange ends.
     */
    FetchObjectListener deleteLykLiveListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        GlobalDataService.setReportFeedPosition(position);
                        displayToast("LYK Live removed");
                        cancelBtn.performClick();
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }
    };


    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLYKLiveSharesList();
        }
    };

    /**
     * Opens the sharers list only after details load and when the share count is above 0. It keys
     * the list by lykLive.get_id(), and pushFragments adds a back-stack entry so back returns
     * here.
     */
    public void openLYKLiveSharesList() {
        if (lykLive != null && lykLive.getShareCount() > 0) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setLYKLive(true);
                shareListFragment.setLiveId(lykLive.get_id());
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    View.OnClickListener likeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            if (scrollView != null) {
                if (canLoad && scrollView.getChildAt(0).getBottom() <= scrollView.getHeight() + scrollView.getScrollY()) {
                    canLoad = false;
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    simulateLoading();
                }
            }
        }
    };

    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... args) {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }.execute();
    }

    /**
     * Each resume refreshes currentUserId from the user object, joins the room again and refetches
     * the details. The new response then builds a fresh player in showLykLiveData, replacing the
     * one onPause released.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (currentUser != null) {
                currentUserId = currentUser.getUserId();
            }
            // The live room is joined on each resume, as onPause leaves it.
            setUpSocket();
            if (_id != null) {
                fetchLykLive();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the comment being replied to and takes the reply target from its commentor, or ""
     * when it has none. It then opens the comment block in reply mode, focuses the field and shows
     * the keyboard. A null postComment throws at getCommentor, and the catch leaves reply mode
     * unset.
     */
    public void setReply(PostComment postComment) {
        try {
            replyPostComment = postComment;
            User commentor = postComment.getCommentor();
            if (commentor != null) {
                toUserId = commentor.getUserId();
            } else {
                toUserId = "";
            }
            parentCommentId = replyPostComment.getCommentId();
            isReply = true;
            toggleComment(true);
            commentText.requestFocus();
            super.showSoftKeyBoard(commentText);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to a plain comment by clearing the parent id and turning reply mode off through
     * toggleComment.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            parentCommentId = null;
            toggleComment(false);
        }
    };

    /**
     * Each call clears the text field, so switching between reply and comment drops any draft. The
     * block is made visible here and is not hidden again in this fragment.
     */
    private void toggleComment(boolean isReplyy) {
        isReply = isReplyy;
        commentText.setText("");
        commentBlock.setVisibility(View.VISIBLE);
    }

    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateMessage()) {
                send.setVisibility(View.GONE);
                sendComment();
            }
        }
    };

    /**
     * Checks the untrimmed text. A field holding only "   " passes here but is stopped by the
     * trimmed check in sendComment.
     */
    private boolean validateMessage() {
        boolean isValid = true;
        String msg = commentText.getText().toString();
        if (msg.isEmpty()) {
            isValid = false;
        }
        return isValid;
    }

    private void sendComment() {
        try {
            super.hideSoftKeyBoard();
            String commentMsg = commentText.getText().toString().trim();
            // Needs a loaded user and non-blank text. For example, "  hi " becomes "hi", and "   "
            // becomes "" and builds nothing.
            if (currentUser != null && !commentMsg.isEmpty()) {
                PostComment postComment = new PostComment();
                postComment.setCommentText(commentMsg);
                postComment.setFeedIdStr(liveId);
                postComment.setItemType("golive");
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);
                // toUserId is "" for a top-level comment, so the encrypted form of that empty id
                // is what gets stored.
                postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                postComment.setCommentorJson(currentUser.toParamsShort());
                JSONObject data = postComment.toSendParams();
                data.put("myName", currentUser.getFirstName());
                data.put("creatorId", null);
                // The reply fields are filled only in reply mode with a stored target. Otherwise
                // both replyTo and replyToName are empty strings. A commentor without a first name
                // is named "Someone".
                if (isReply && replyPostComment != null) {
                    String replyToCommenUserId = replyPostComment.getCommentor().getUserId();
                    String encReplyCommentUserId = GlobalDataService.getInstance().encUserId(replyToCommenUserId);
                    String name = replyPostComment.getCommentor().getFirstName();
                    if (name == null) name = "Someone";
                    data.put("replyToName", name);
                    data.put("replyTo", encReplyCommentUserId);
                } else {
                    data.put("replyTo", "");
                    data.put("replyToName", "");
                }

                NODEApiRequest nodeApiRequest = new NODEApiRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * LikeButton flips its own state before calling liked or unLiked. Each handler compares that
     * with the server-confirmed lykLive.isMyLike, so a request is sent only on a real change. If
     * lykLive is null, the call throws, the catch runs and the button keeps its flipped state.
     */
    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
                isMyLike = lykLive.isMyLike();
                if (!isMyLike) {
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likeLykLive();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = lykLive.isMyLike();
                if (isMyLike) {
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likeLykLive();
                    // The button keeps the unliked state set by its own click. Its state is then
                    // corrected from the server response in toggleLike.
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toolsPopUp.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Attached to the popup backdrop and to cancelBtn. The delete and report listeners also
     * trigger it through cancelBtn.performClick.
     */
    View.OnClickListener popUpCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the creator's profile through TagsActivity once details are loaded. Before that a tap
     * does nothing.
     */
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (lykLive != null) {
                    showUserDetails(lykLive.getUserId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a small popup next to shareBox with an in-app share and an external share option. Its
     * dismissal hides topBoxImage.
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                final PopupWindow popUp;
                int sharePopupX = 0, sharePopupY = 0;
                int[] location = new int[2];
                shareBox.getLocationOnScreen(location);
                View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                popUp = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);

                popUp.setTouchable(true);
                popUp.setFocusable(true);

                LinearLayout sharePostLayout = popupView.findViewById(R.id.sharePost);
                LinearLayout shareExternalLayout = popupView.findViewById(R.id.shareExternal);


                sharePostLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            shareLykLive();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                shareExternalLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            shareExternalLinkLive();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        topBoxImage.setVisibility(View.GONE);
                    }
                });
                // Offsets are raw pixels, not dp. For example, shareBox on screen at x 900, y 1500
                // with height 120 places the popup at x 700 (900 - 600/3) and y 1600 (1500 + 120 -
                // 20).
                sharePopupX = location[0] - 600 / 3;
                sharePopupY = location[1] + (shareBox.getHeight()) - 20;
                popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, sharePopupX, sharePopupY);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens TagMemberFragment with the loaded lykLive, where the live is shared inside the app. It
     * does nothing before details load.
     */
    private void shareLykLive() {
        try {
            if (lykLive != null) {
                String externalLink = lykLive.getExternalLink();

                String myrefferel = currentUser.getMyrefferel();

                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setLykLive(lykLive);
                pushFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares outside the app when the external link is http, and falls back to the in-app share
     * otherwise. When both the link L and referral code R exist, the link becomes L + "/" + R and
     * the text wraps it with a referral line. If R is null, the text stays "" while an http link
     * still goes to shareExternal.
     */
    public void shareExternalLinkLive() {
        try {
            if (lykLive != null && currentUser != null) {
                String externalLink = lykLive.getExternalLink();
                String myrefferel = currentUser.getMyrefferel();

                String text = "";
                if (myrefferel != null && externalLink != null) {
                    String referralLink = "https://www.social.example/ref/" + myrefferel;
                    externalLink = externalLink + "/" + myrefferel;
                    text = "Check it out: " + externalLink + ". With 400,000+ active users, LYK is a social " +
                            "network that lets you keep close and lykminded connections invisible and comment privately on public posts or group chats. Join LYK now! " + referralLink;
                }

                if (externalLink != null && externalLink.startsWith("http")) {
                    shareExternal(text);
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setLykLive(lykLive);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void facebookShare(String externalLink) {
    }

    /**
     * With storage permission granted, it writes the screenshot first so photoURI is set before
     * shareIntent reads it. Without permission, it only requests the permission with code 3, and
     * the share itself does not run in this call.
     */
    private void shareExternal(String text) {
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                takeScreenshot();
                shareIntent(text);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code used by shareExternal's fragment-level permission request.
     * askWriteExternalStoragePermission uses 103 instead.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;

    private void showSharePopUp(String link) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);
            LinearLayout lykBox = dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = dialog.findViewById(R.id.facebookBox);
            LinearLayout extenalShareBox = dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyLinkBox = dialog.findViewById(R.id.copyBox);
            facebookShareBtn = dialog.findViewById(R.id.facebookShareBtn);
            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (lykLive != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setLykLive(lykLive);
                            pushFragments(tagMemberFragment, false, true, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    shareAppWhatsapp(link);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        topBoxImage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String externalLink = lykLive.getExternalLink();
                    String facebookLink = externalLink + "/" + currentUser.getMyrefferel();
                    if (externalLink != null) {
                        facebookShare(facebookLink);
                    }
                }
            });
            extenalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    takeScreenshot();
                    shareIntent(link);
                }
            });
            String externalLink = lykLive.getExternalLink();
            String myrefferel = currentUser.getMyrefferel();
            if (externalLink != null) {
                copyLink = externalLink + "/" + myrefferel;
            }
            if (copyLink != null) {
                copyLinkBox.setVisibility(View.VISIBLE);
                copyLinkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", copyLink);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyLinkBox.setVisibility(View.GONE);
            }
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the activity's totalBox view to a quality-100 JPEG in the root of external storage.
     * It then exposes the file through the app's FileProvider authority so receiving apps can read
     * it, and stores the URI in photoURI. Only IOException is caught here. Other exceptions reach
     * the callers, which wrap the call in their own try.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String path = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                View totalBox = getActivity().findViewById(R.id.totalBox);
                // The drawing cache is turned on only for the capture and turned off again right
                // after the bitmap is drawn.
                totalBox.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(totalBox);
                totalBox.setDrawingCacheEnabled(false);
                File imageFile = new File(path);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", imageFile);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the view at its current laid-out size onto a new ARGB bitmap. A view that is not laid
     * out yet has width or height 0, and Bitmap.createBitmap throws for a zero dimension.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out again at its current bounds before drawing, so the canvas matches what
        // is on screen.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        // White background under the drawn view
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The white fill gives transparent areas a colour, because JPEG keeps no alpha channel and
        // would otherwise flatten them.
        canvas.drawPaint(paint);
        v.draw(canvas);
        return bitmap;
    }

    /**
     * Requests write storage through the activity with code 103, so the result goes to the
     * activity's onRequestPermissionsResult and not this fragment's. Nothing is requested when the
     * permission is already granted.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }

    private void shareAppWhatsapp(String text) {
        try {
            boolean isWhatsappInstalled = checkAppInstall("com.whatsapp");
            currentUser.getMyrefferel();
            getResources().getString(R.string.share_text);
            if (isWhatsappInstalled) {
                takeScreenshot();
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, text);
                whatsappIntent.setType("image/*");
                startActivity(whatsappIntent);
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    private void shareIntent(String text) {
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                List<Intent> targetShareIntents = new ArrayList<Intent>();
                Intent shareintent = new Intent();
                shareintent.setAction(Intent.ACTION_SEND);
                shareintent.putExtra(Intent.EXTRA_TEXT, text);
                shareintent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareintent.setType("image/*");
                // Lists every activity that can take the generic image intent. An empty result
                // skips the chooser entirely without logging.
                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareintent, 0);
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resinfo : resInfos) {
                        String packagename = resinfo.activityInfo.packageName;
                        if (!packagename.toLowerCase().contains("com.facebook.katana") && !packagename.toLowerCase().contains("com.mm.parentconcern")
                                && !packagename.toLowerCase().contains("com.facebook.orca") && !packagename.toLowerCase().contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packagename,
                                    resinfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("image/*");
                            intent.setPackage(packagename);
                            targetShareIntents.add(intent);
                        }
                        if (packagename.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packagename,
                                    resinfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("image/*");
                            intent.setPackage(packagename);

                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }
                        if (packagename.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packagename,
                                    resinfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                            intent.setType("text/*");
                            intent.setPackage(packagename);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }
                    }
                    // From API 30 up, the chooser wraps the generic intent and offers the targeted
                    // ones as extra initial intents. Below that, the first targeted intent becomes
                    // the chooser base. For example, targets A, B and C give base A with B and C
                    // as extras.
                    if (!targetShareIntents.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(shareintent, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }

            } else {
                 askWriteExternalStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLikersList();
        }
    };

    /**
     * Opens the likers list only after details load and when the like count is above 0. It keys
     * the list by lykLive.get_id().
     */
    private void openLikersList() {
        if (lykLive != null && lykLive.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setLykLive(true);
                likeListFragment.setLiveId(lykLive.get_id());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs loaded details and at least one like on the comment. The list is keyed by the comment
     * id and flagged as a comment like list.
     */
    public void openCommentLikersList(PostComment postComment) {
        if (lykLive != null && postComment.getLikeCount() > 0) {
            try {

                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setNewsComment(true);
                likeListFragment.setCommentId(postComment.getCommentId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the tabs' content container with the given fragment. With shouldAdd true, it adds a
     * "tagActivityStack" back-stack entry so back returns here. With false, it first pops the
     * whole back stack, then commits with no entry. Every call in this class passes true. A
     * detached fragment has no fragment manager, and the caller's catch handles the failure.
     */
    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String from) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, tag, from);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    /**
     * Reports only once details are loaded, through reportLykLive.
     */
    View.OnClickListener reportItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (lykLive != null) {
                reportLykLive();
            }

        }
    };

    /**
     * Sends an invite for the given user to the PHP API, with both user ids encrypted. inviteName
     * is kept so addFamilyListener can name the user in its ALREADY_FRIENDS toast. The payload is
     * passed through currentUser.tokenize, whose return value replaces it. A null user sends
     * nothing.
     */
    public void inviteUser(User user) {
        try {
            if (user != null) {
                inviteName = user.getFirstName();
                JSONObject data = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = user.getUserId();
                String enc_relativeId = GlobalDataService.getInstance().encUserId(relativeId);
                data.put("userId", userId);
                data.put("inviteName", inviteName);
                data.put("myName", currentUser.getFirstName());
                data.put("relativeId", enc_relativeId);
                data.put("relationCode", 2);
                data.put("closeType", 1);
                data = currentUser.tokenize(data);

                new PhpApiRequest().request(getActivity(), data, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Id of the comment whose replies were last requested. fetchRepliesListener uses it to find
     * the replies already shown below that comment.
     */
    private String commentParentId = null;

    /**
     * Stores the list index and parent id before the request, because fetchRepliesListener reads
     * both when the response arrives. A second call before the first response overwrites them, and
     * the first response is then placed using the second call's values.
     */
    public void fetchCommentReplies(PostComment postComment, int replyPostion) {
        try {
            replyPosition = replyPostion;
            commentParentId = postComment.getCommentId();
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("feedId", lykLive.get_id());
            data.put("feedType", "golive");
            data.put("commentId", commentParentId);
            new NODEApiRequest().request(getActivity(), data, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the list index before sending the like toggle, because likeApiListener applies the
     * result at that index. The comment author's id is encrypted before it is sent.
     */
    public void likeComment(PostComment postComment, int currentLikePosition) {
        try {
            likePosition = currentLikePosition;
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            data.put("userId", userId);
            data.put("likerName", currentUser.getFirstName());
            data.put("commentId", postComment.getCommentId());
            String commentUserId = postComment.getCommentor().getUserId();
            String encCommentUserid = GlobalDataService.getInstance().encUserId(commentUserId);
            data.put("commentUserId", encCommentUserid);
            data.put("feedId", liveId);
            data.put("feedType", "golive");
            new PhpApiRequest().request(getActivity(), data, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success with a non-empty comments array, it parses the replies, sorts them by commentTime
     * ascending and splices them into postComments under their parent. Any other response changes
     * nothing apart from the loader.
     */
    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {

                        if (data.has("comments")) {
                            Gson gson = new GsonBuilder()
                                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                    .create();
                            final JSONArray commentArray = data.getJSONArray("comments");
                            if (commentArray != null && commentArray.length() > 0) {
                                PostComment[] posts = gson.fromJson(commentArray.toString(), PostComment[].class);
                                if (posts != null && posts.length > 0) {
                                    final ArrayList<PostComment> replyListItems = new ArrayList<PostComment>();
                                    replyListItems.addAll(Arrays.asList(posts));
                                    Collections.sort(replyListItems, new Comparator<PostComment>() {
                                        @Override
                                        public int compare(PostComment o1, PostComment o2) {
                                            Long commentTime1 = 0L;
                                            Long commentTime2 = 0L;
                                            commentTime1 = o1.getCommentTime();
                                            commentTime2 = o2.getCommentTime();
                                            if (commentTime1 == commentTime2) {
                                                return 0;
                                            }
                                            return commentTime1 > commentTime2 ? 1 : -1;
                                        }
                                    });
                                    // Drop the replies already shown under the parent comment
                                    int pos = replyPosition + 1;
                                    // Removes only the items that directly follow the parent and
                                    // carry its id, and stops at the first one that does not. So
                                    // it relies on a parent's replies sitting together right after
                                    // it. For example, a parent at 3 with old replies at 4 and 5
                                    // loses both.
                                    while (pos < postComments.size()) {
                                        PostComment currentPostComment = postComments.get(pos);
                                        String parentId = currentPostComment.getParentId();
                                        if (parentId != null && parentId.equalsIgnoreCase(commentParentId)) {
                                            postComments.remove(pos);
                                        } else {
                                            break;
                                        }
                                    }
                                    // Continuing the example, new replies r1, r2 and r3 go in at
                                    // 4, 5 and 6 in time order. replyPosition is then reset to 0.
                                    for (PostComment post : replyListItems) {
                                        replyPosition = replyPosition + 1;
                                        postComments.add(replyPosition, post);
                                    }
                                    newsCommentsAdapter.notifyDataSetChanged();
                                    replyPosition = 0;
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }

    };

    /**
     * Applies a comment like toggle to postComments at likePosition. A "like" above 0 adds one and
     * marks it as the user's like. Anything else subtracts one, so a count of 5 with like 0
     * becomes 4. If likePosition is still -1, get throws and the catch leaves the list unchanged.
     */
    FetchObjectListener likeApiListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("like")) {
                            int like = data.getInt("like");
                            int likeCount = 0;
                            boolean isMyLike = false;
                            if (like > 0) {
                                likeCount = 1;
                                isMyLike = true;
                            } else {
                                likeCount = -1;
                                isMyLike = false;
                            }
                            postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + likeCount);
                            postComments.get(likePosition).setMyLike(isMyLike);
                            newsCommentsAdapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }

    };


    /**
     * On success, it records the feed position, shows the report toast, closes the tools popup and
     * goes back. A false success changes nothing but the loader.
     */
    FetchObjectListener reportListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        GlobalDataService.setReportFeedPosition(position);
                        displayToast("Report submitted. You will be unable to view this live anymore.");
                        cancelBtn.performClick();
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }

    };

    /**
     * Closes the tools popup and sends the block request for liveId with the encrypted user id.
     * The result arrives in reportListener.
     */
    private void reportLykLive() {
        try {
            toolsPopUp.setVisibility(View.GONE);
            JSONObject data = new JSONObject();
            data.put("goliveId", liveId);
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            new PhpApiRequest().request(getActivity(), data, reportListener, "Golive/goliveBlock", "GldBlk");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs an analytics event, then sends the same toggle request for both like and unlike, keyed
     * by lykLive.get_id(). fetchLikeListener applies whichever state the server returns.
     */
    public void likeLykLive() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId,"like_lyk_live","LYK live place details Screen","General");
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("itemId", lykLive.get_id());
            data.put("type", "golive");
            data.put("likerName", currentUser.getFirstName());
            new PhpApiRequest().request(getActivity(), data, fetchLikeListener, "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A "like" of 1 adds one and marks the live liked, so 7 becomes 8. A "like" of 0 subtracts one
     * and clears the mark. Each of those also resets the button and copies the counts into
     * GlobalDataService. Any other value leaves lykLive as it is, and the label is still rewritten
     * from the current count.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("like")) {
                            int like = data.getInt("like");
                            int likeCount = lykLive.getLikeCount();
                            if (like == 1) {
                                likeCount = likeCount + 1;
                                lykLive.setLikeCount(likeCount);
                                toggleLike(true);
                                lykLive.setMyLike(true);
                                GlobalDataService.getInstance().setHomeData(0,liveId, true, false, "golive", lykLive.getCommentCount() ,lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());
                            } else if (like == 0) {
                                likeCount = likeCount - 1;
                                lykLive.setLikeCount(likeCount);
                                toggleLike(false);
                                lykLive.setMyLike(false);
                                GlobalDataService.getInstance().setHomeData(0,liveId, false, false, "golive", lykLive.getCommentCount() ,lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());
                            }


                            String likesCount = Utils.getLikeCount(likeCount);
                            likes.setText(likesCount);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Any exception while showing the toast, such as getActivity being null after detach, is
     * caught, so callers can toast without their own guard.
     */
    private void displayToast(String msg){
        try{
            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests the details for _id, sending the encrypted user id and liveType. The result arrives
     * in fetchLiveListener.
     */
    private void fetchLykLive() {
        try {
            JSONObject data = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            data.put("goliveId", _id);
            data.put("userId", userId);
            data.put("type", liveType);
            new PhpApiRequest().request(getActivity(), data, fetchLiveListener, "HomeFeed/getGoliveDetails", "gtgolive");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not check a success flag, so any response with goliveDetails is used. The sharedBy key
     * is removed before Gson maps the JSON into a new LYKLive, which replaces lykLive. A null
     * parse result leaves the views as they are.
     */
    FetchObjectListener fetchLiveListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("goliveDetails")) {
                        JSONObject goliveDetails = data.getJSONObject("goliveDetails");
                        if (goliveDetails != null) {
                            Log.d("GGGGGGGGG",goliveDetails.toString());
                            if(goliveDetails.has("sharedBy")){
                                goliveDetails.remove("sharedBy");
                            }
                            Gson gson = new GsonBuilder()
                                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                                    .create();
                            lykLive = gson.fromJson(goliveDetails.toString(), LYKLive.class);
                            if (lykLive != null) {
                                showLykLiveData();
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            TagsActivity.showLoader(true);

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }

    };

    private void fetchComments() {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", GlobalDataService.getInstance().getEncUserId());
            data.put("feedId", _id);
            data.put("feedType", "golive");
            data.put("start", start);
            data.put("limit", limit);
            new NODEApiRequest().request(getActivity(), data, getCommentsListener, "gtfdcmts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            if (data != null) {
                try {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                            .create();
                    if (data.has("comments")) {

                        final JSONArray commentArray = data.getJSONArray("comments");
                        if (commentArray != null && commentArray.length() > 0) {
                            PostComment[] posts = gson.fromJson(commentArray.toString(), PostComment[].class);
                            if (posts != null && posts.length > 0) {
                                for (PostComment post : posts) {
                                    String commentId = post.getCommentId();
                                    commentIdList.add(commentId);
                                    postComments.add(post);
                                    start++;
                                }
                            }
                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);
                            newsCommentsAdapter.notifyDataSetChanged();
                            canLoad = true;
                            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        } else {
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {

        }

    };


    /**
     * Maps the invite status to a toast. DONE, ALREADY_FRIENDS, EMAIL_ONLY and SMS_ONLY each have
     * their own message, and any other status shows nothing. A null response, a missing status or
     * a parse error shows the error toast. A failure only hides the loader and shows no alert.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            try {
                if (data == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                } else {
                    if (data.has("status")) {
                        String addStatus = data.getString("status");
                        if (addStatus.equalsIgnoreCase("DONE")) {
                            Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_SHORT).show();
                        } else if (addStatus.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            Toast.makeText(getActivity(), inviteName + " already belongs to your LYK family.", Toast.LENGTH_SHORT).show();
                        } else if (addStatus.equalsIgnoreCase("EMAIL_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via email.", Toast.LENGTH_SHORT).show();
                        } else if (addStatus.equalsIgnoreCase("SMS_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via SMS.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
            }
        }

        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> errorObj) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Starts the video first, then fills time, place, title, counts, the creator line, the report
     * option and the creator image from lykLive. If createdBy is null, the method stops at its
     * first name, and the counts above it are already shown.
     */
    private void showLykLiveData() {
        try {
            startVideo();

            topBoxImage.setVisibility(View.GONE);

            int commentCount = lykLive.getCommentCount();
            int likeCount = lykLive.getLikeCount();
            int shareCount = lykLive.getShareCount();
            int liveCount = lykLive.getLiveCount();
            String status = lykLive.getStatus();
            String startTimeStr = lykLive.getStartTime();
            long dateDifference = Utils.getDateDayTimeDifference(startTimeStr);
            boolean isLive = false;

            // Treated as live while started within the last 15 minutes
            if (status != null && status.equalsIgnoreCase("S") && dateDifference < 15*60*1000) {
                isLive = true;
            } else {
                isLive = false;
            }
            if (isLive) {
                liveBox.setVisibility(View.VISIBLE);
            } else {
                liveBox.setVisibility(View.VISIBLE);
            }
            String liveTitle = lykLive.getLiveTitle();
            String dateCreated = lykLive.getStartTime();
            String externalLink = lykLive.getExternalLink();
            boolean isMyLike = lykLive.isMyLike();
            String liveDetailsTime = Utils.getDateDayTimeAgo(dateCreated);
            time.setText(liveDetailsTime);
            String city = lykLive.getCity();
            String state = lykLive.getState();
            String country = lykLive.getCountry();
            String place = lykLive.getPlaceName();
            boolean isPlace = false;
            // The first of city, state and country that is neither blank nor "N/A" is shown. For
            // example, city "N/A" with state X shows X. If every field is blank or "N/A", the box
            // is hidden.
            if ((city != null && !city.trim().equalsIgnoreCase("")) ||
                    (state != null && !state.trim().equalsIgnoreCase("")) ||
                    (country != null && !country.trim().equalsIgnoreCase(""))
            ) {
                livePlaceBox.setVisibility(View.VISIBLE);
                if (city != null && !city.trim().equalsIgnoreCase("") && !city.trim().equalsIgnoreCase("N/A")) {
                    isPlace = true;
                    livePlace.setText(city);
                } else if (state != null && !state.trim().equalsIgnoreCase("") && !state.trim().equalsIgnoreCase("N/A")) {
                    livePlace.setText(state);
                    isPlace = true;
                } else if (country != null && !country.trim().equalsIgnoreCase("") && !country.trim().equalsIgnoreCase("N/A")) {
                    livePlace.setText(country);
                    isPlace = true;
                }
                if (!isPlace)
                    livePlaceBox.setVisibility(View.GONE);
            } else {
                livePlaceBox.setVisibility(View.GONE);
            }
            String updatedLiveTitle = "";
            if (liveTitle != null) {
                // Joins lines into one. "a \nb" and "a\nb" both become "a b", because the
                // space-newline pair is replaced before bare newlines.
                liveTitle = liveTitle.replace(" \n", " ");
                updatedLiveTitle = liveTitle.replace("\n", " ");
            } else {
                updatedLiveTitle = "";
            }

            if (updatedLiveTitle.startsWith("")) {
                titleText.setText(updatedLiveTitle);
            }
            Linkify.addLinks(titleText, Linkify.WEB_URLS);
            toggleLike(isMyLike);
            lykLive.getType();
            if (liveCount < 0) liveCount = 0;
            String watchCount = Utils.getWatchCountString(liveCount);
            watchText.setText(watchCount);
            String likeCountStr = Utils.getLikeCount(likeCount);
            likes.setText(likeCountStr);

            String commentCountStr = Utils.getCommentCount(commentCount);

            comments.setText(commentCountStr);
            String shareCountStr = Utils.getShareCount(shareCount);
            shares.setText(shareCountStr);

            User createdBy = lykLive.getCreatedBy();
            String firstName = createdBy.getFirstName();
            String creatorImageUrl = createdBy.getImageUrl();

            Spannable wordToSpan = null;
            // The grey span covers the verb after the name. For example, first name "Abc" gives
            // "Abc is " with the span from 3 to 7. Then "LIVE" is appended in blue.
            int startPos = 0;
            int endPos = 0;
            String live = "";
            if (isLive) {
                live = firstName + " is ";
                startPos = firstName.length();
                endPos = live.length();
            } else {
                live = firstName + " was ";
                startPos = firstName.length();
                endPos = live.length();
            }
            wordToSpan = new SpannableString(live);

            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.setText(wordToSpan);
            live = "LIVE";

            startPos = 0;
            endPos = 4;
            wordToSpan = new SpannableString(live);

            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.append(wordToSpan);
            String who_id = createdBy.getUserId();
            // The report option appears only when the creator is someone else, while the delete
            // option stays hidden in both cases.
            if (who_id != null && who_id.equalsIgnoreCase(currentUserId)) {
                deleteBox.setVisibility(View.GONE);
                reportBox.setVisibility(View.GONE);
            } else {
                reportBox.setVisibility(View.VISIBLE);
                deleteBox.setVisibility(View.GONE);
            }


            if (creatorImageUrl != null && creatorImageUrl.startsWith("http")) {
                try {
                    Glide.with(getActivity()).load(creatorImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Without an http image URL, the creator's id is parsed as an int to pick a
                // default profile drawable. A non-numeric id throws NumberFormatException, and the
                // outer catch leaves the image unset.
                int userIcon = Integer.parseInt(who_id);
                int myDrawableLocation = Utils.getRandomProfileImage(getActivity(), userIcon);
                userImage.setImageResource(myDrawableLocation);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showUserDetails(String who_id) {
        try {
            TagsActivity.showUserDetails(who_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the liked state and the matching drawable, so the button shows what the server
     * last confirmed.
     */
    private void toggleLike(boolean isMyLikee) {
        try {
            if (isMyLikee) {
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


    /**
     * Builds the manifest URL from the same base plus liveId + "/index.mpd". If the base lacks an
     * http scheme, no player is created. The fullscreen handler is bound to the same URL.
     */
    private void startVideo() {
        try {
            String url = getString(R.string.lyk_live_video_url) + liveId+"/index.mpd";
            if (url.startsWith("http")) {
                String uniqueUrl = GlobalDataService.getInstance().getVideoUniqueId();
                if (uniqueUrl != null && uniqueUrl.equalsIgnoreCase(url)) {
                    SEEK_POSITION = 0;
                }

                initializeDashPlayer(url, SEEK_POSITION);
                initFullscreenButton(url);
                exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Creates a new player each time it is called. The player gets an adaptive track selector, a
     * DASH source over the default data source factory and repeat-all mode, and is prepared from
     * position 0. The old player is released by onPause before the next resume calls this.
     */
    private void initializeDashPlayer(String VSUrl, Long seekPosition) {
        try {
            exoPlayerView.requestFocus();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "ExoPlayer"));
            Uri uri = Uri.parse(VSUrl);
            DashMediaSource dashMediaSource = new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);

            exoPlayerView.setPlayer(player);
            player.seekTo(0);
            PlaybackControlView controlView = exoPlayerView.findViewById(R.id.exo_controller);
            FrameLayout fullscreen = controlView.findViewById(R.id.exo_fullscreen_button);
            View playView = controlView.findViewById(R.id.exo_play);
            View pauseView = controlView.findViewById(R.id.exo_pause);
            exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
            player.setPlayWhenReady(true);
            player.prepare(dashMediaSource);
            player.seekTo(0);

            // Play and pause taps swap the play and pause icons and are forwarded to this
            // fragment's current player. They are ignored once releasePlayer has nulled it. Seeks
            // are applied and also stored in GlobalDataService with the URL, which startVideo
            // compares against.
            exoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(final Player player, boolean playWhenReady) {
                    try {
                        if (LYKLivePlaceDetailsFragment.this.player != null) {
                            if (playWhenReady) {
                                pauseView.setVisibility(View.VISIBLE);
                                playView.setVisibility(View.GONE);
                            } else {
                                pauseView.setVisibility(View.GONE);
                                playView.setVisibility(View.VISIBLE);
                            }
                            LYKLivePlaceDetailsFragment.this.player.setPlayWhenReady(playWhenReady);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    try {
                        player.seekTo(positionMs);
                        GlobalDataService.getInstance().setVideoSeekPosition(positionMs);
                        GlobalDataService.getInstance().setVideoUniqueId(VSUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                    // Returning false reports the repeat, shuffle and stop requests as not
                    // dispatched, so the control bar cannot change these modes.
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

            player.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

                }

                @Override
                public void onSurfaceSizeChanged(int width, int height) {

                }

                // Hides the poster once video is on screen, so the still from onCreateView only
                // covers the loading gap.
                @Override
                public void onRenderedFirstFrame() {
                    contentImageView.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the player and leaves the room. Both may already have run from onPause.
     * releasePlayer does nothing when the player is already null, while leave emits again whenever
     * the socket is set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            releasePlayer();
            leave();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            leave();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters: leaving first removes the socket handlers before the player goes away.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pausing leaves the socket room and releases the player. onResume joins the room
            // again and refetches the details, which builds a new player.
            leave();
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Nulls the field after release, so repeated calls do nothing and the control dispatcher's
     * null check ignores taps on a released player.
     */
    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes the stream URL to the fullscreen screen as both its HD and normal URL. The position
     * is read before the activity starts, because the launch pauses this fragment and onPause
     * releases the player.
     */
    private void initFullscreenButton(String url) {
        try {
            PlaybackControlView controlView = exoPlayerView.findViewById(R.id.exo_controller);
            FrameLayout fullscreen = controlView.findViewById(R.id.exo_fullscreen_button);
            fullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullScreenVideoActivity.setHDUrl(url);
                    FullScreenVideoActivity.setNormalUrl(url);
                    SEEK_POSITION = player.getCurrentPosition();
                    FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                    Intent intent = new Intent(getActivity(), FullScreenVideoActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
