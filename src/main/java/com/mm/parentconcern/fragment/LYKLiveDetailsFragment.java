/*
 * Shows one live broadcast in detail: its video, creator, place, title and counts, plus a paged,
 * threaded comment list with likes, replies, sharing, reporting, hiding and deleting. onResume
 * drives loading: with no cached comments and a liveId set, it requests the details record. That
 * response replaces lykLive, renders it through showLykLiveData (which starts the player and joins
 * the socket room) and then pages comments in with fetchComments. postComments and commentIdList
 * hold the rows shown by the adapter and the ids already among them, while start, canLoad and
 * isFetchingComments control paging from the scroll listener. Replies, comment likes and reply
 * fetches keep their target in fields such as parentCommentId, likePosition and replyPosition
 * between a request and its response, and onPause, onStop and onDestroy leave the room and release
 * the player.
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
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.LykLiveCommentsAdapter;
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
 * Most state lives in fields shared by many anonymous listeners, and most network callbacks read
 * or reset those fields, so a field changed between a request and its response changes how that
 * response is applied. Almost every method wraps its body in try/catch and only prints the stack
 * trace, so a failure stops the rest of that method without ending the screen.
 */
public class LYKLiveDetailsFragment extends TagsBaseFragment {

    /**
     * Request code 3 for the fragment-level storage permission request in shareExternal;
     * askWriteExternalStoragePermission asks through the activity with code 103 instead.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private PlayerView exoPlayerView;
    private ImageView exoVolumeBtn;
    private View mView;
    /**
     * True while the composer targets a reply. toggleComment(true) sets it from setReply;
     * sendComment reads it for the replyTo fields and saveCommentListener reads it to choose
     * between appending and inserting under the parent. Every save response resets it.
     */
    private boolean isReply = false;
    /**
     * Sent as the private flag of every comment; code in this class only ever assigns it false.
     */
    private boolean isPrivate = false;
    private LikeButton likeImage;
    private User currentUser;
    private LYKLive lykLive;
    private RelativeLayout topBox, noDataFoundBox;
    /**
     * liveId is used for the socket room and for the delete, report and comment-like requests,
     * while _id goes to the details and comment-paging endpoints. lykLive.get_id() is used for
     * liking the live, posting comments and fetching replies.
     */
    private String liveId;
    private String _id;
    private String liveType;
    private TextView description, shareText, comments, source, reportItem, deleteItem, poweredBy, cancelBtn, copyItem, makeConnectionText;
    private TextView time, titleText, userName, likes, shares;
    private AppCompatTextView livePlace, watchText;
    private ImageView userImage, contentImageView, send, emojiBtn, shareUserImage;
    private LinearLayout commentBox, shareBox, likeBox, dotsBox, shareByBox, likeImageBox;
    private LinearLayout liveBox, commentBlock, topBoxImage, livePlaceBox, copyBox, deleteBox, reportBox;
    public PostComment replyPostComment;
    /**
     * parentCommentId is the comment a new reply belongs to. setReply sets it, and
     * commentToggleListener and every save response clear it.
     */
    private String parentCommentId = null;
    /**
     * The comment whose replies fetchCommentReplies last requested; fetchRepliesListener reads it
     * back to find the old replies to drop.
     */
    private String commentParentId = null;
    private RecyclerView commentList;
    private EmojiEditText commentText;
    private ProgressBar progressBar;
    private String currentUserId;
    private LYKLiveDetailsFragment lykLiveDetailsFragment;
    private LykLiveCommentsAdapter liveCommentsAdapter;
    private ArrayList<PostComment> postComments;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Raw user id of the author being replied to. sendComment encodes it with encUserId, and the
     * save callbacks reset it to empty.
     */
    private String toUserId = "";
    /**
     * Offset sent with each gtfdcmts request. It grows by one for every comment parsed from a page
     * and for every top-level comment saved here. After two full pages of 25 it is 50, so the
     * third request asks for rows from 50.
     */
    private int start = 0;
    private final int limit = 25;
    /**
     * Set by fetchComments and cleared by both outcomes of getCommentsListener, so only one page
     * request is in flight at a time.
     */
    private boolean isFetchingComments;
    /**
     * Link supplied by the caller through setLiveExternalLink. Only shareExternalLinkLive reads
     * it; the copy and report flows use lykLive.getExternalLink() instead.
     */
    private String externalLink;
    private String copyLink = null;
    private ShareButton facebookShareBtn;
    /**
     * Playback position handed to initializePlayer. The fullscreen button stores the player's
     * position here, and startVideo resets it to 0 when the URL matches the one GlobalDataService
     * last recorded from a seek.
     */
    private long SEEK_POSITION = 0;
    /**
     * Gates the scroll listener. It is cleared when the bottom is reached or a page comes back
     * empty, and set again after a non-empty page.
     */
    private boolean canLoad = true;
    private boolean openComment = false;
    /**
     * Content URI of the most recent screenshot written by takeScreenshot, which share intents
     * attach as EXTRA_STREAM. When no new screenshot is written, the earlier value stays.
     */
    private Uri photoURI;
    /**
     * Report reason chosen in the submit popup or picked from otherReportList; empty means nothing
     * is chosen. The submit popup's dismiss listener resets it.
     */
    private String reportStr = "";
    private ArrayList<String> otherReportList;
    /**
     * Each popup builder dismisses the instance held in its field before creating a new one, so at
     * most one popup of each kind is open at a time.
     */
    private PopupWindow reportPopup, reportSubmitPopup, afterReportSubmitPopup, otherReportPopup;
    private ScrollView scrollView;
    /**
     * isBlocked mirrors the block checkbox and is cleared when the submit popup closes.
     * afterIsBlock copies it at submit time, so afterReportSubmitPopup can still choose the right
     * message after that dismissal has run.
     */
    private boolean isBlocked = false;
    private boolean afterIsBlock = false;
    /**
     * isSoundEnable is the starting sound state given by the caller. isVolumeEnable is the live
     * toggle state: startVideo copies it from isSoundEnable, and it is saved to GlobalDataService
     * as 1 or 0 on stop, destroy and seek.
     */
    private boolean isSoundEnable = false;
    private final int soundStatus = -1;
    private boolean isVolumeEnable = false;
    private EmojiPopup emojiPopup;
    private RelativeLayout toolsPopUp;
    private boolean isMyLike;
    /**
     * Ids recorded through storeFetchReplyCommentIds and queried by isReplyFetchedForComment; the
     * list is created on the first store.
     */
    private ArrayList<String> commentIds;
    /**
     * Position set by the caller and handed to GlobalDataService.setReportFeedPosition after a
     * successful delete or report.
     */
    private int position;
    /**
     * Ids of every comment already in postComments, whether it came from a page or a local save.
     * Pages skip any comment whose id is here, so a comment saved locally and later returned by
     * the server appears once.
     */
    private ArrayList<String> commentIdList;
    /**
     * First name of the last invited user, used in the already-family toast.
     */
    private String inviteName;
    private RelativeLayout shareImageBox;

    /**
     * Null before initializePlayer runs and after releasePlayer; the volume and play/pause
     * handlers check for null before using it.
     */
    private SimpleExoPlayer player;
    /**
     * Shared socket taken from GlobalDataService by setUpSocket.
     */
    private Socket mSocket;

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * fetchLykLive and fetchComments send this id when onResume loads the screen.
     */
    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * onResume only loads details when this is set. The socket room and the delete, report and
     * comment-like requests also send it.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    /**
     * Sent as the type field of the details request.
     */
    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    /**
     * onCreateView reads this for the poster image before any fetch, so it has to be set before
     * the view is created. fetchLiveListener later replaces it with the record parsed from the
     * server.
     */
    public void setLiveInfo(LYKLive lykLive) {
        this.lykLive = lykLive;
    }

    public void setLiveExternalLink(String externalLink) {
        this.externalLink = externalLink;
    }

    /**
     * Starting sound state; startVideo applies it, and from then on the volume button flips the
     * state.
     */
    public void setSoundEnable(boolean soundEnable) {
        isSoundEnable = soundEnable;
    }


    /**
     * Inflates the layout, looks up the views, wires the listeners and loads the poster image;
     * data loading is left to onResume. When the global service holds no user, currentUser falls
     * back to the serialized copy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The emoji provider is installed before inflation because the layout contains an
        // EmojiEditText, and that library needs an installed provider to render emoji.
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.lyk_live_fragment, container, false);
        isFetchingComments = false;

        // One try covers all setup, so an exception anywhere, such as a null lykLive at the poster
        // step, skips every remaining step including the custom font.
        try {
            commentText = (EmojiEditText) mView.findViewById(R.id.commentText);
            progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
            commentList = (RecyclerView) mView.findViewById(R.id.commentList);
            description = (TextView) mView.findViewById(R.id.description);
            copyItem = (TextView) mView.findViewById(R.id.copyItem);
            reportItem = (TextView) mView.findViewById(R.id.reportItem);
            deleteItem = (TextView) mView.findViewById(R.id.deleteItem);
            cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
            source = (TextView) mView.findViewById(R.id.source);
            poweredBy = (TextView) mView.findViewById(R.id.poweredBy);
            scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
            toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
            send = (ImageView) mView.findViewById(R.id.send);
            commentBlock = (LinearLayout) mView.findViewById(R.id.commentBlock);
            copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
            deleteBox = (LinearLayout) mView.findViewById(R.id.deleteBox);
            reportBox = (LinearLayout) mView.findViewById(R.id.reportBox);
            emojiBtn = (ImageView) mView.findViewById(R.id.emojiBtn);
            contentImageView = (ImageView) mView.findViewById(R.id.contentImageView);
            likeImage = (LikeButton) mView.findViewById(R.id.likeImage);
            time = (TextView) mView.findViewById(R.id.time);
            titleText = (TextView) mView.findViewById(R.id.titleText);
            likes = (TextView) mView.findViewById(R.id.likes);
            comments = (TextView) mView.findViewById(R.id.comments);
            shares = (TextView) mView.findViewById(R.id.shares);
            userName = (TextView) mView.findViewById(R.id.userName);
            likeBox = (LinearLayout) mView.findViewById(R.id.likeBox);
            commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);
            shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);
            dotsBox = (LinearLayout) mView.findViewById(R.id.dotsBox);
            shareByBox = (LinearLayout) mView.findViewById(R.id.shareByBox);
            likeImageBox = (LinearLayout) mView.findViewById(R.id.likeImageBox);
            topBoxImage = (LinearLayout) mView.findViewById(R.id.topBoxImage);
            shareUserImage = (ImageView) mView.findViewById(R.id.shareUserImage);
            userImage = (ImageView) mView.findViewById(R.id.userImage);
            shareImageBox = (RelativeLayout) mView.findViewById(R.id.shareImageBox);
            topBox = (RelativeLayout) mView.findViewById(R.id.topBox);
            shareText = (TextView) mView.findViewById(R.id.shareText);
            livePlace = (AppCompatTextView) mView.findViewById(R.id.livePlace);
            livePlaceBox = (LinearLayout) mView.findViewById(R.id.livePlaceBox);
            watchText = (AppCompatTextView) mView.findViewById(R.id.watchText);
            liveBox = (LinearLayout) mView.findViewById(R.id.liveBox);
            exoPlayerView = (PlayerView) mView.findViewById(R.id.videoView);
            noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
            makeConnectionText = mView.findViewById(R.id.makeConnectionText);

            commentList.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            // The list gets a vertical layout manager here; onResume attaches the adapter once the
            // comment list exists.
            commentList.setLayoutManager(linearLayoutManager);
            // Reference to this fragment that onResume passes to LykLiveCommentsAdapter as its
            // first argument.
            lykLiveDetailsFragment = this;
            topBoxImage.setVisibility(View.GONE);

            shares.setOnClickListener(shareListListener);

            TagsActivity.showTab(false, 0);

            currentUser = GlobalDataService.getInstance().getCurrentUser();
            if (currentUser != null) {
                currentUserId = currentUser.getUserId();
            } else {
                // A null result from deSerializeCurrentUser throws on the next line, and the outer
                // catch then ends the rest of the setup.
                currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                currentUserId = currentUser.getUserId();
            }

            //========================================Analytics====================================================//
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_lyklive_det", "LYK Live Details", "General");
            //======================================================================================================//

            toolsPopUp.setOnClickListener(popUpCloseListener);
            cancelBtn.setOnClickListener(popUpCloseListener);
            dotsBox.setOnClickListener(optionsListener);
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

            emojiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emojiPopup.toggle();
                }
            });

            // The reason list has to exist before the other-reason popup's adapter reads it. The
            // emoji popup needs commentText and emojiBtn, which are found above.
            setOtherReportList();
            setUpEmojiPopup();

            String url = lykLive.getFullImageUrl(getActivity());
            // Only URLs starting with http are loaded. The image view stays visible until
            // onRenderedFirstFrame hides it once video frames are drawn.
            if (url.startsWith("http")) {
                try {
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(url)
                            .apply(RequestOptions.centerCropTransform())
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(contentImageView);
                    contentImageView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Applied last so it reaches every text view in the inflated tree.
            Font.applyCustomFont((ViewGroup) mView, Font.TYPEFACE.SourceSansRegular(getActivity()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return mView;
    }

    /**
     * Called from the finally block of showLykLiveData, so the room is joined each time the data
     * is rendered, even when rendering stopped part way.
     */
    public void setUpSocket() {
        try {
            mSocket = GlobalDataService.getInstance().getSocket();
            joinLykLiveRoom();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers both room handlers and then emits the join event with the user and live ids. If
     * either id is null, nothing is registered or sent.
     */
    public void joinLykLiveRoom() {
        try {
            if (mSocket != null) {
                if (liveId != null && currentUserId != null) {
                    mSocket.on("lykLiveRoomJoin", onRoomJoin);
                    mSocket.on("lykLiveRoomLeave", onRoomLeave);
                    JSONObject json = new JSONObject();
                    json.put("userId", currentUserId);
                    json.put("liveId", liveId);
                    mSocket.emit("lykLiveRoomJoin", json);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counterpart of joinLykLiveRoom: it removes the handlers first, so no count update arrives
     * after leaving, then emits the leave event. It runs from onPause, onStop and onDestroy, so it
     * can run several times for one join.
     */
    private void leave() {
        try {
            if (mSocket != null) {
                mSocket.off("lykLiveRoomJoin", onRoomJoin);
                mSocket.off("lykLiveRoomLeave", onRoomLeave);
                JSONObject json = new JSONObject();
                json.put("userId", currentUserId);
                json.put("liveId", liveId);
                mSocket.emit("lykLiveRoomLeave", json);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles room updates. When the action is join and a count is present, the count is stored on
     * lykLive, shown on the UI thread and copied into the home data.
     */
    private final Emitter.Listener onRoomJoin = new Emitter.Listener() {
        public void call(final Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
                if (data != null && data.has("action")) {
                    String action = data.getString("action");
                    if (action != null && action.equalsIgnoreCase("join")) {
                        if (data.has("liveCount")) {
                            int liveCount = data.getInt("liveCount");
                            // Negative counts show as zero: -3 becomes 0, while 12 stays 12.
                            liveCount = (liveCount <= 0) ? 0 : liveCount;
                            if (lykLive != null) {
                                lykLive.setLiveCount(liveCount);
                            }
                            final String watching = Utils.getWatchCountString(liveCount);
                            // Socket callbacks run off the main thread, so the text change is
                            // posted to the UI thread. Once the fragment is detached,
                            // getActivity() returns null and the exception is caught below.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    watchText.setText(watching);
                                }
                            });
                            // Copies the live's current comment, like, share and watcher counts
                            // and like state into GlobalDataService under type golive.
                            GlobalDataService.getInstance().setHomeData(0, lykLive.getLiveId(), lykLive.isMyLike(), false, "golive", lykLive.getCommentCount(), lykLive.getLikeCount(), lykLive.getShareCount(), liveCount);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private final Emitter.Listener onRoomLeave = new Emitter.Listener() {
        public void call(final Object... args) {
            try {
                JSONObject data = (JSONObject) args[0];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * The popup is attached to the fragment root and edits commentText. The shown and dismissed
     * callbacks swap the button between the keyboard and emoji icons.
     */
    private void setUpEmojiPopup() {
        try {
            emojiPopup = EmojiPopup.Builder.fromRootView(mView).setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                @Override
                public void onEmojiPopupShown() {
                    emojiBtn.setImageResource(R.drawable.ic_keyboard);
                }
            }).setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                @Override
                public void onEmojiPopupDismiss() {
                    emojiBtn.setImageResource(R.drawable.ic_emoji);
                }
            }).build(commentText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLYKLiveSharesList();
        }
    };

    /**
     * Opens the sharers list only when at least one share exists; zero shares or a null lykLive do
     * nothing. The new fragment goes on the back stack.
     */
    public void openLYKLiveSharesList() {
        if (lykLive != null && lykLive.getShareCount() > 0) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setLYKLive(true);
                shareListFragment.setLiveId(lykLive.get_id());
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Copies lykLive's own external link, not the referral form that the share flow
            // builds, then hides the tools panel.
            try {
                if (lykLive != null) {
                    String externalUrl = lykLive.getExternalLink();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link copied", externalUrl);
                    clipboard.setPrimaryClip(clip);
                    toolsPopUp.setVisibility(View.GONE);
                    displayToast("Link copied");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends the delete request for liveId with the encoded user id; deleteLykLiveListener
            // handles the result.
            try {
                if (lykLive != null) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject json = new JSONObject();
                        json.put("userId", GlobalDataService.getInstance().getEncUserId());
                        json.put("goliveId", liveId);
                        PhpApiRequest apiRequest = new PhpApiRequest();
                        apiRequest.request(getActivity(), json, deleteLykLiveListener, "Golive/goliveDelete", "Gldlt");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * After a successful delete: it records this item's feed position, closes the tools panel
     * through cancelBtn (whose listener hides toolsPopUp) and leaves the screen. A response
     * without success true leaves the screen as it is.
     */
    FetchObjectListener deleteLykLiveListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    if (output.has("success") && output.getBoolean("success")) {
                        GlobalDataService.setReportFeedPosition(position);
                        displayToast("LYK Live removed");
                        cancelBtn.performClick();
                        getActivity().onBackPressed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    View.OnClickListener likeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Shows the progress bar for a fixed 3000 ms timed on a background thread. It starts beside
     * fetchComments and is not tied to when that request finishes.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(3000); // Simulate network call
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }.execute();
    }

    /**
     * Both callbacks compare against lykLive.isMyLike(), so a request is only sent when the
     * button's new state differs from the stored one. The same likeLykLive request serves like and
     * unlike, and fetchLikeListener applies the state the server returns.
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
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = lykLive.isMyLike();
                if (isMyLike) {
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likeLykLive();
                    // The button keeps the unliked state set by its own click until
                    // fetchLikeListener applies the server result through toggleLike.
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Replaces the content of realtabcontent. With tag true, the transaction joins the back stack
     * under tagActivityStack, so Back returns here. With tag false, the whole back stack is popped
     * first and the transaction is not added. Every call in this class passes tag true.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean savePrevious, boolean tag, String
            tagStr) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.realtabcontent, fragment, tagStr);
        if (tag) {
            transaction.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commit();
        }

    }

    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shows a two-choice popup next to the share box: in-app share or external share. Each
            // choice dismisses the popup before acting.
            try {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                int[] location = new int[2];
                shareBox.getLocationOnScreen(location);
                View popUpView;
                popUpView = inflater.inflate(R.layout.share_type_layout, null, false);
                // Created focusable, so the popup takes key events such as Back while it is open.
                final PopupWindow popUp = new PopupWindow(popUpView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);
                LinearLayout share_by_post_box = (LinearLayout) popUpView.findViewById(R.id.sharePost);
                LinearLayout share_by_external_box = (LinearLayout) popUpView.findViewById(R.id.shareExternal);

                share_by_post_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                            shareLykLive();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                share_by_external_box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                            shareExternalLinkLive();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                popUp.setOnDismissListener(new PopupWindow.OnDismissListener(){
                    @Override
                    public void onDismiss() {
                        // Keeps topBoxImage hidden on dismiss, the same state onCreateView and
                        // showLykLiveData give it.
                        topBoxImage.setVisibility(View.GONE);
                    }
                });
                // The popup is placed from the share box's screen position. With the box at (600,
                // 1500) and 80 px tall, it opens at x = 600 - 200 = 400 and y = 1500 + 80 - 20 =
                // 1560.
                int OFFSET_X = -200;
                int OFFSET_Y = shareBox.getHeight() - 20;
                popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] + OFFSET_X, location[1] + OFFSET_Y);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * In-app share: opens TagMemberFragment with the current live on the back stack.
     */
    private void shareLykLive() {
        try {
            if (lykLive != null) {
                String externalUrl = lykLive.getExternalLink();
                String ref = currentUser.getMyrefferel();
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setLykLive(lykLive);
                pushFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * External share of externalLink, the value from setLiveExternalLink. A link starting with
     * http goes to the system share sheet with referral text; any other or null link falls back to
     * the in-app share.
     */
    public void shareExternalLinkLive() {
        try {
            if (lykLive != null && currentUser != null) {
                String link = externalLink;
                Log.d("TTTTT", "shareExternalLinkLive: " + link);
                String userRef = currentUser.getMyrefferel();
                String shareLink = "";
                // The shared text is the post_external_copy string, a space, then link + "/" + the
                // user's referral code, so link L and code R give "<text> L/R". If either value is
                // null, the text stays empty.
                if (userRef != null && link != null) {
                    String url = link + "/" + userRef;
                    shareLink = getResources().getString(R.string.post_external_copy) + " " + url;
                }
                if (link != null && link.startsWith("http")) {
                    shareExternal(shareLink);
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setLykLive(lykLive);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shareExternal(String link) {
        try {
            int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The screenshot is written first because shareIntent attaches photoURI, which
            // takeScreenshot sets. Without permission, the fragment requests it and nothing is
            // shared on this tap.
            if (permission == PackageManager.PERMISSION_GRANTED) {
                Log.d("TTTTLL", "shareExternal: " + link);
                takeScreenshot();
                shareIntent(link);
            } else {
                String PERMISSIONS_STORAGE[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(PERMISSIONS_STORAGE, WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showSharePopUp(final String link) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);
            LinearLayout lykBox = (LinearLayout) dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout extenalShareBox = (LinearLayout) dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyBox = (LinearLayout) dialog.findViewById(R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);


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
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    String externalUrl = lykLive.getExternalLink();
                    String url = externalUrl + "/" + currentUser.getMyrefferel();
                    if (externalUrl != null) {
                        facebookShare(url);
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
            String externalUrl = lykLive.getExternalLink();
            String ref = currentUser.getMyrefferel();

            if (externalUrl != null) {
                copyLink = externalUrl + "/" + ref;
            }
            if (copyLink != null) {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener() {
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }


            dialog.show();
            dialog.setCancelable(true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Writes a JPEG of the whole window and stores its FileProvider URI in photoURI. Without write
     * permission it only asks for permission, so photoURI keeps any earlier value. Only
     * IOException is caught here; other exceptions reach the caller's catch.
     */
    public void takeScreenshot() {
        try {
            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
            int p = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (p == PackageManager.PERMISSION_GRANTED) {
                // image file path, named after the current date
                String mPath;
                // From API 11 the file goes into the app's own DCIM folder; before that, into the
                // external storage root. The file name is the Date's toString form plus the
                // extension.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    mPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                // create bitmap screen capture
                View v1 = getActivity().getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                // The root decor view is drawn into a new bitmap at its current size, which covers
                // the whole visible window.
                Bitmap bitmap = loadBitmapFromView(v1);

                if (bitmap != null) {
                    v1.setDrawingCacheEnabled(false);

                    File imageFile = new File(mPath);

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    int quality = 100;
                    // 100 is the highest JPEG quality. The stream is flushed and closed before the
                    // URI is made, so the file is complete when it is shared.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    // FileProvider gives a content URI that other apps can be granted access to;
                    // the authority string must match the provider declared for this app.
                    photoURI = FileProvider.getUriForFile(getActivity(),
                            "com.mm.parentconcern.provider", imageFile);
                }

            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a view onto a white ARGB_8888 bitmap of the view's current width and height. A view
     * with zero width or height makes createBitmap throw IllegalArgumentException. Memory is width
     * × height × 4 bytes, so 1080 × 2340 needs 10,108,800 bytes.
     */
    public static Bitmap loadBitmapFromView(View v) {

        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // The view is laid out at its current bounds, since layout params of MATCH_PARENT or
        // WRAP_CONTENT are negative constants and cannot serve as a size.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // The white fill is painted first so transparent areas come out white in the JPEG, which
        // has no alpha channel.
        c.drawPaint(paint);
        v.draw(c);

        return b;

    }

    /**
     * Requests storage permission through the activity with code 103 when it is not granted. Both
     * rationale branches issue the same request, so the rationale result does not change what is
     * asked.
     */
    public void askWriteExternalStoragePermission() {
        int p = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (p != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);

            }
        }
    }

    private void shareAppWhatsapp(String shareLink) {
        try {
            boolean isWhatsappInstalled = checkAppInstall("com.whatsapp");
            String refCode = currentUser.getMyrefferel();

            getResources().getString(R.string.share_text);
            if (isWhatsappInstalled) {
                takeScreenshot();
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
                whatsappIntent.setType("image/*");
                this.startActivity(whatsappIntent);
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    /**
     * Builds a chooser that sends the link text and the screenshot. Every activity that handles
     * the base image intent becomes its own explicit intent, except this app's package and three
     * listed package names. Two of those three are added back with intents that carry only the
     * text.
     */
    private void shareIntent(String shareLink) {
        try {
            int p = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without storage permission, only a permission request is made and nothing is shared.
            if (p == PackageManager.PERMISSION_GRANTED) {
                List<Intent> targetShareIntents = new ArrayList<Intent>();
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);


                String shareTxt = shareLink;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("image/*");

                List<ResolveInfo> resInfos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
                // With no handler found, no chooser opens and nothing is logged.
                if (!resInfos.isEmpty()) {
                    for (ResolveInfo resInfo : resInfos) {
                        String packageName = resInfo.activityInfo.packageName;
                        // Matching is by substring of the lower-cased package name. These explicit
                        // intents carry both EXTRA_STREAM and EXTRA_TEXT.
                        if (!packageName.toLowerCase().contains("com.facebook.katana") && !packageName.toLowerCase().contains("com.mm.parentconcern") &&
                                !packageName.toLowerCase().contains("com.facebook.orca") && !packageName.toLowerCase().contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            targetShareIntents.add(intent);
                        }


                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                        if (packageName.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }

                    }

                    // An empty target list logs an error and shows nothing.
                    if (!targetShareIntents.isEmpty()) {
                        Intent chooserIntent;
                        // From API 30 the chooser is built on the generic shareIntent, with the
                        // targets as EXTRA_INITIAL_INTENTS. Below that, the first target is taken
                        // out of the list and used as the chooser's base, so it is not offered
                        // twice.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            String message = getResources().getString(R.string.social_share_head);
                            chooserIntent = Intent.createChooser(shareIntent, message);
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            String message = getResources().getString(R.string.social_share_head);
                            chooserIntent = Intent.createChooser(targetShareIntents.remove(0), message);
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[0]));
                            startActivity(chooserIntent);
                        }

                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private boolean checkAppInstall(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean isInstalled = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstalled = false;
        }
        return isInstalled;
    }

    private void facebookShare(String link) {

    }

    /**
     * False for a null id or when nothing has been stored yet. Matching here is exact, unlike
     * containsCommentId.
     */
    public boolean isReplyFetchedForComment(String commentId) {
        return (commentId != null && commentIds != null && commentIds.contains(commentId));
    }

    /**
     * Adds each non-null id once; repeated calls with the same id leave the list unchanged.
     */
    public void storeFetchReplyCommentIds(String commentId) {
        try {
            if (commentIds == null) {
                commentIds = new ArrayList<>();
            }
            if (commentId != null && (!commentIds.contains(commentId))) {
                commentIds.add(commentId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLikersList();
        }
    };


    /**
     * Opens the likers list only when there is at least one like, keyed by lykLive's _id.
     */
    private void openLikersList() {
        if (lykLive != null && lykLive.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setLykLive(true);
                likeListFragment.setLiveId(lykLive.get_id());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Opens the likers of one comment, flagged with setNewsComment(true) and keyed by its comment
     * id. A comment with zero likes does nothing, and lykLive must be non-null even though only
     * the comment's data is sent.
     */
    public void openCommentLikersList(PostComment lykLiveComment) {
        if (lykLive != null && lykLiveComment.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setNewsComment(true);
                likeListFragment.setCommentId(lykLiveComment.getCommentId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starting a fresh comment clears the parent so the next send is top-level;
            // toggleComment(false) also empties the text.
            parentCommentId = null;
            toggleComment(false);
        }
    };

    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (validateMessage()) {
                // The send button is hidden until the save response arrives, then shown again in
                // the finally block, which limits sending to one comment at a time. With no
                // network sendComment shows it again at once; if the request never completes, it
                // stays hidden.
                send.setVisibility(View.GONE);
                sendComment();
            }
        }
    };

    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Opens the profile of the live's creator by user id.
                if (lykLive != null)
                    TagsActivity.showUserDetails(lykLive.getUserId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Switches the composer between comment and reply mode, always empties the text and shows the
     * comment block.
     */
    private void toggleComment(boolean status) {
        isReply = status;
        commentText.setText("");
        commentBlock.setVisibility(View.VISIBLE);
    }

    private boolean validateMessage() {
        // Input made only of whitespace is rejected.
        return !(commentText.getText().toString().trim().isEmpty());
    }

    /**
     * Builds one comment and sends it to the Node svcmts endpoint. The reply fields come from
     * isReply and replyPostComment, which setReply sets; saveCommentListener handles the response.
     */
    private void sendComment() {
        try {
            hideSoftKeyBoard();

            String commentTxt = commentText.getText().toString().trim();

            // The text is trimmed before this check, so input made only of spaces is not sent, as
            // validateMessage also rejects it.
            if (currentUser != null && !commentTxt.isEmpty()) {
                // The comment is tied to lykLive's _id with item type golive. parentCommentId is
                // null for a top-level comment.
                PostComment postComment = new PostComment();
                postComment.setCommentText(commentTxt);
                postComment.setFeedIdStr(lykLive.get_id());
                postComment.setItemType("golive");
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);
                postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                postComment.setCommentorJson(currentUser.toParamsShort());
                JSONObject jsonObject = postComment.toSendParams();
                jsonObject.put("myName", currentUser.getFirstName());

                // The creator's id is encoded before sending, as are toUserId and replyTo. A
                // record without createdBy sends no creatorId.
                if (lykLive.getCreatedBy() != null) {
                    String creatorId = lykLive.getCreatedBy().getUserId();
                    jsonObject.put("creatorId", GlobalDataService.getInstance().encUserId(creatorId));
                }

                // A reply sends the encoded id and first name of the comment's author, with
                // "Someone" when the name is null. A top-level comment sends both fields as empty
                // strings.
                if (isReply && replyPostComment != null) {
                    String replyTo = replyPostComment.getCommentor().getUserId();
                    replyTo = GlobalDataService.getInstance().encUserId(replyTo);
                    String replyToName = replyPostComment.getCommentor().getFirstName();
                    replyToName = (replyToName != null) ? replyToName : "Someone";
                    jsonObject.put("replyToName", replyToName);
                    jsonObject.put("replyTo", replyTo);
                } else {
                    jsonObject.put("replyTo", "");
                    jsonObject.put("replyToName", "");
                }

                Log.d("LIVE_COMMENTS", "NODE API: svcmts PARAMS: " + jsonObject);
                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                if (Utils.isNetworkAvailable(getActivity())) {
                    nodeApiRequest.request(getActivity(), jsonObject, saveCommentListener, "svcmts");
                } else {
                    send.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Handles the save response. A null output skips the whole block, including its
            // finally, so the send button and reply state stay as they were.
            if (output != null) {
                try {
                    Log.d("LIVE_COMMENTS", "NODE API: svcmts DATA: " + output);
                    // IDENTITY naming maps JSON keys to PostComment fields with exactly the same
                    // names.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (output.has("success")) {
                        if (output.getBoolean("success")) {
                            if (output.has("comment")) {
                                JSONObject comment = output.getJSONObject("comment");
                                PostComment cmt = gson.fromJson(comment.toString(), PostComment.class);

                                if (cmt != null) {
                                    String commentId = cmt.getCommentId();
                                    // Recording the id stops the same comment from being added
                                    // again when a later page returns it.
                                    commentIdList.add(commentId);
                                    // The count grows by one, is shown and is copied into the home
                                    // data: 7 becomes 8.
                                    int comments = lykLive.getCommentCount();
                                    lykLive.setCommentCount(++comments);
                                    String commentCount = Utils.getCommentCount(comments);
                                    LYKLiveDetailsFragment.this.comments.setText(commentCount);
                                    GlobalDataService.getInstance().setHomeData(0, lykLive.getLiveId(), lykLive.isMyLike(), false, "golive", lykLive.getCommentCount(), lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());

                                    // The reply target is cleared here; isReply is still read
                                    // below and is reset in finally.
                                    replyPostComment = null;

                                    // A top-level comment goes to the end of the list, and start
                                    // grows by one so the next page offset accounts for it. The
                                    // layout manager and adapter are set again before notifying,
                                    // then the outer ScrollView scrolls past the list to show the
                                    // new row.
                                    if (!isReply) {
                                        start++;
                                        postComments.add(cmt);
                                        linearLayoutManager = new LinearLayoutManager(getActivity());
                                        commentList.setLayoutManager(linearLayoutManager);
                                        commentList.setAdapter(liveCommentsAdapter);
                                        liveCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            scrollView.scrollTo(0, (scrollView.getHeight() + commentList.getHeight()));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    } else {
                                        // A reply is placed inside its parent's thread. index
                                        // counts loop steps: when the parent is found it holds the
                                        // parent's position, and the parent's reply count grows by
                                        // one. When no parent matches it ends at the last
                                        // position, and an empty list leaves it at -1.
                                        int index = -1;
                                        String rpId = cmt.getParentId();
                                        if (rpId != null) {
                                            for (PostComment postComment : postComments) {
                                                index++;
                                                if (rpId.equalsIgnoreCase(postComment.getCommentId())) {
                                                    int commentCount1 = postComment.getCommentCount();
                                                    postComment.setCommentCount(++commentCount1);
                                                    break;
                                                }
                                            }

                                            if (index >= 0 && index != postComments.size()) {
                                                // insert after the replies that directly follow the parent
                                                int position = index + 1;
                                                // Trace: for the list [A, r1, r2, B] with r1 and r2
                                                // under A, a reply to A gives index 0. position
                                                // steps from 1 to 3 past r1 and r2, stops at B, and
                                                // the reply lands at 3, giving [A, r1, r2, new, B].
                                                // When no parent matched, position starts at the
                                                // list size and the reply is appended.
                                                while (position < postComments.size()) {
                                                    String parentId = postComments.get(position).getParentId();
                                                    if (parentId != null && rpId.equalsIgnoreCase(parentId)) {
                                                        position++;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                postComments.add(position, cmt);
                                                index = position;
                                            } else {
                                                postComments.add(cmt);
                                            }
                                        } else {
                                            postComments.add(cmt);
                                        }
                                        liveCommentsAdapter.notifyDataSetChanged();

                                        try {
                                            // When a position was chosen above, the RecyclerView
                                            // scrolls to the slot after it, 4 in the trace. A
                                            // reply without a parent id leaves index at -1, so the
                                            // outer ScrollView scrolls to the bottom instead.
                                            if (index >= 0 && index != postComments.size()) {
                                                commentList.scrollToPosition(index + 1);
                                            } else {
                                                scrollView.scrollTo(0, (scrollView.getHeight() + commentList.getHeight()));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                    }
                                }
                            }
                        } else if (output.has("error")) {
                            // These branches run only when success is false. One handles a
                            // USER_BLOCKED error; the other compares blockedBy with the raw
                            // current user id to tell which side did the blocking.
                            String error = output.getString("error");
                            if (error != null && error.equalsIgnoreCase("USER_BLOCKED")) {
                                displayToast("Unfortunately You are blocked by LYK. You cannot comment.");
                            }
                        } else if (output.has("blocked") && output.getBoolean("blocked")) {
                            if (output.has("blockedBy")) {
                                String blockedBy = output.getString("blockedBy");

                                if (blockedBy != null) {
                                    if (blockedBy.equalsIgnoreCase(currentUserId)) {
                                        displayToast("You have blocked the recipient. You cannot send message.");
                                    } else {
                                        displayToast("Unfortunately the recipient has blocked you. You cannot send message.");
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs for every non-null response. It shows the send button again, shows the
                    // list when it has rows, clears the reply state and, through
                    // toggleComment(false), empties the text box, even when the server refused the
                    // comment.
                    send.setVisibility(View.VISIBLE);
                    if (postComments.size() > 0) {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }
                    toUserId = "";
                    parentCommentId = null;
                    isReply = false;
                    isPrivate = false;
                    toggleComment(false);
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // A failed request restores the button and clears the reply state but keeps the
                // typed text, since toggleComment is not called.
                send.setVisibility(View.VISIBLE);
                toUserId = "";
                parentCommentId = null;
                isReply = false;
                isPrivate = false;
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }
    };

    /**
     * Maps the invite response status to a toast: DONE, ALREADY_FRIENDS (which names inviteName),
     * EMAIL_ONLY and SMS_ONLY. Other statuses show nothing, while a missing status, a null output
     * or a parse failure shows the error toast. Starting the request hides the keyboard and shows
     * the loader.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            TagsActivity.showLoader(false);
            try {
                if (output == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                } else if (output != null) {
                    if (output.has("status")) {
                        String status = output.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            Toast.makeText(getActivity(), "Invitation sent", Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            Toast.makeText(getActivity(), inviteName + " already belongs to your LYK family.", Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via email.", Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            Toast.makeText(getActivity(), "Invitation sent via SMS.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends a family invite for the given user with both encoded ids, both first names and the
     * fixed values relationCode 2 and closeType 1. The JSON is passed through currentUser.tokenize
     * before sending, and a null user does nothing.
     */
    public void inviteUser(User user) {
        if (user != null) {
            try {
                inviteName = user.getFirstName();

                JSONObject json = new JSONObject();
                String myId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = user.getUserId();
                relativeId = GlobalDataService.getInstance().encUserId(relativeId);
                json.put("userId", myId);
                json.put("inviteName", inviteName);
                json.put("myName", currentUser.getFirstName());
                json.put("relativeId", relativeId);
                json.put("relationCode", 2);
                json.put("closeType", 1);
                json = currentUser.tokenize(json);
                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), json, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Pages comments when the ScrollView reaches the bottom. diff is the distance from the
     * viewport's bottom to the content's bottom: content bottom 3000, viewport height 1800 and
     * scrollY 1200 give 0, so a page loads. The listener removes itself first, so later scroll
     * events request nothing until getCommentsListener adds it back after a non-empty page.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        public void onScrollChanged() {
            if (scrollView != null && canLoad) {
                View view = (View) scrollView.getChildAt(0);
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                if (diff <= 0) {
                    canLoad = false;
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    simulateLoading();
                    fetchComments();
                }
            }
        }
    };

    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Replaces the replies shown under one parent with the fetched set, sorted oldest
            // first by comment time.
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    Log.d("LIVE_COMMENTS", "NODE API: gtfdcmtrpls DATA: " + output);
                    if (output.has("success") && output.getBoolean("success")) {
                        if (output.has("comments")) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            JSONArray replies = output.getJSONArray("comments");
                            if (replies != null && replies.length() > 0) {
                                PostComment[] comments = gson.fromJson(replies.toString(), PostComment[].class);
                                if (comments != null && comments.length > 0) {
                                    ArrayList<PostComment> sortedList = new ArrayList<>();
                                    sortedList.addAll(Arrays.asList(comments));
                                    Collections.sort(sortedList, new Comparator<PostComment>() {
                                        public int compare(PostComment s1, PostComment s2) {
                                            Long a = s1.getCommentTime(), b = s2.getCommentTime();
                                            if (a == b) return 0;
                                            else if (a > b) return 1;
                                            else return -1;
                                        }
                                    });

                                    // fetchCommentReplies stored replyPosition and
                                    // commentParentId. A second call before this response arrives
                                    // overwrites them, so one reply fetch should be in flight at a
                                    // time.
                                    int index = replyPosition;

                                    // drop the replies already shown under the parent comment
                                    for (int i = index + 1; i < postComments.size(); i++) {
                                        PostComment postComment = postComments.get(i);
                                        String parentId = postComment.getParentId();
                                        if (parentId != null && parentId.equalsIgnoreCase(commentParentId)) {
                                            postComments.remove(i);
                                            i--;
                                        } else {
                                            break;
                                        }
                                    }

                                    // Fetched replies go in directly after the parent, skipping
                                    // any id still present elsewhere in the list. Trace: with the
                                    // parent at 2, old replies at 3 and 4 are removed, and three
                                    // fetched replies are inserted at 3, 4 and 5.
                                    int position = index;

                                    for (PostComment comment : sortedList) {
                                        String cmtId = comment.getCommentId();
                                        if (!containsCommentId(cmtId)) {
                                            postComments.add(++position, comment);
                                        }
                                    }
                                    liveCommentsAdapter.notifyDataSetChanged();
                                    // Reset so the next reply fetch starts from its own position.
                                    replyPosition = 0;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Linear, case-insensitive scan; a null id is never found.
     */
    private boolean containsCommentId(String commentId) {
        for (PostComment postComment : postComments) {
            if (commentId != null && commentId.equalsIgnoreCase(postComment.getCommentId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the parent's list position and id for fetchRepliesListener, then requests that
     * comment's replies for this live from the Node gtfdcmtrpls endpoint.
     */
    public void fetchCommentReplies(PostComment postComment, int replyPosition) {
        try {
            this.replyPosition = replyPosition;
            commentParentId = postComment.getCommentId();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("feedId", lykLive.get_id());
            params.put("feedType", "golive");
            params.put("commentId", commentParentId);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            Log.d("LIVE_COMMENTS", "NODE API: gtfdcmtrpls PARAMS: " + params);
            nodeApiRequest.request(getActivity(), params, fetchRepliesListener, "gtfdcmtrpls");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    FetchObjectListener likeApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Applies a comment like toggle to the row at likePosition. A like value above 0 adds
            // one and marks the row liked; any other value subtracts one and clears it, so a count
            // of 4 becomes 5 or 3.
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    if (output.has("success") && output.getBoolean("success")) {
                        if (output.has("like")) {
                            int like = output.getInt("like");

                            int likeValue = (like > 0) ? 1 : -1;

                            like = (like > 0) ? 1 : 0;

                            postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + likeValue);
                            postComments.get(likePosition).setMyLike((like == 1) ? true : false);
                            liveCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * likeComment sets likePosition and likeApiListener reads it. fetchCommentReplies sets
     * replyPosition, which is reset to 0 after its response.
     */
    int likePosition = -1, replyPosition = 0;

    /**
     * Toggles the current user's like on one comment through HomeFeed/likeFeedComment, sending the
     * encoded ids of both users and liveId as the feed. The list index is kept in likePosition for
     * the response.
     */
    public void likeComment(PostComment comment, int position) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_like_live", "LYK Live Details Screen", "General");
            likePosition = position;
            JSONObject json = new JSONObject();
            String myId = GlobalDataService.getInstance().getEncUserId();
            json.put("userId", myId);
            json.put("likerName", currentUser.getFirstName());
            json.put("commentId", comment.getCommentId());
            String commentUserId = comment.getCommentor().getUserId();
            json.put("commentUserId", GlobalDataService.getInstance().encUserId(commentUserId));
            json.put("feedId", liveId);
            json.put("feedType", "golive");
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), json, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Puts the composer into reply mode for the given comment. It stores the comment and its
     * author's id (empty when there is no author), sets parentCommentId, empties the text, focuses
     * the box and opens the keyboard.
     */
    public void setReply(PostComment postComment) {
        try {
            this.replyPostComment = postComment;
            User commentor = postComment.getCommentor();
            if (commentor != null) {
                this.toUserId = commentor.getUserId();
            } else {
                this.toUserId = "";
            }
            parentCommentId = replyPostComment.getCommentId();
            toggleComment(true);
            commentText.requestFocus();
            showSoftKeyBoard(commentText);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    FetchObjectListener readListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject output) {
            if (output != null) {
                try {
                    int mainNotif = currentUser.getMainNotificationCount();
                    int chatPostNotif = currentUser.getChatpostNotificationCount();

                    mainNotif = (output.has("mainNotificationCount")) ? output.getInt("mainNotificationCount") : mainNotif;
                    chatPostNotif = (output.has("chatpostNotificationCount")) ? output.getInt("chatpostNotificationCount") : chatPostNotif;
                    currentUser.setMainNotificationCount(mainNotif);
                    currentUser.setChatpostNotificationCount(chatPostNotif);
                    GlobalDataService.getInstance().setCurrentUser(currentUser);
                    ((TagsActivity) getActivity()).setMainNotifCount(mainNotif);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }
    };

    private void readPostNotifications() {
        try {
            if (currentUserId != null) {
                PhpApiRequest apiRequest = new PhpApiRequest();
                JSONObject json = new JSONObject();
                String myId = GlobalDataService.getInstance().getEncUserId();
                json.put("userId", myId);
                apiRequest.request(getActivity(), json, readListener, "Postchat/readPostCommentNotifications", "raPsCmetoiain");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                // Starting a page request detaches the scroll listener, so no further page is
                // requested while this one loads.
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Cleared before parsing so a parse exception does not block later page requests. A
            // response without a comments key changes nothing else, and the listener stays
            // detached from onFetchStart.
            isFetchingComments = false;
            if (output != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    if (output.has("comments")) {
                        JSONArray comments = output.getJSONArray("comments");
                        if (comments != null && comments.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < comments.length(); i++) {
                                PostComment comment;
                                JSONObject result = comments.getJSONObject(i);

                                // mentions is removed from the JSON before Gson parsing and read
                                // by hand as a list of strings, then set on the comment. A comment
                                // without mentions gets an empty list.
                                JSONArray mentions = new JSONArray();
                                if (result.has("mentions")) {
                                    mentions = result.getJSONArray("mentions");
                                    result.remove("mentions");
                                }

                                comment = gson.fromJson(result.toString(), PostComment.class);

                                if (comment != null) {
                                    String cmtId = comment.getCommentId();
                                    if (!commentIdList.contains(cmtId)) {
                                        ArrayList<String> userMentions = new ArrayList<>();
                                        if (mentions.length() > 0) {
                                            for (int j = 0; j < mentions.length(); j++) {
                                                String mentionUserId = mentions.getString(j);
                                                userMentions.add(mentionUserId);
                                            }
                                        }
                                        comment.setMentions(userMentions);
                                        postComments.add(comment);
                                        commentIdList.add(cmtId);
                                    }
                                    // start counts every parsed comment, including duplicates
                                    // skipped above, because it tracks the server offset, not the
                                    // list size.
                                    start++;
                                }
                            }
                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);
                            liveCommentsAdapter.notifyDataSetChanged();
                            // A non-empty page turns paging back on. An empty page turns it off
                            // and removes the listener, so reaching the end of the list stops
                            // further requests.
                            canLoad = true;
                            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        } else {
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // With no comments at all, the empty-state box replaces the list; the typeface
                    // is created by family name with bold style.
                    if (postComments.size() == 0) {
                        try {
                            makeConnectionText.setTypeface(Typeface.create("sfprotext_bold", Typeface.BOLD));
                            noDataFoundBox.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // A failure clears the in-flight flag and detaches the scroll listener, so paging
            // stops until the listener is attached again.
            isFetchingComments = false;
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }
    };

    /**
     * Takes one of two paths. Returning with comments already loaded reuses the list and adapter
     * and renders the stored lykLive again, which restarts the video and rejoins the room that
     * onPause left. A first visit creates empty lists and the adapter, and when liveId is set it
     * loads the details from offset 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (currentUser != null) {
                currentUserId = currentUser.getUserId();
            }

            if (postComments != null && postComments.size() > 0) {
                if (liveCommentsAdapter == null) {
                    liveCommentsAdapter = new LykLiveCommentsAdapter(lykLiveDetailsFragment, postComments, currentUserId);
                }
                commentList.setAdapter(liveCommentsAdapter);
                if (lykLive != null) {
                    showLykLiveData();
                }
            } else {
                // The adapter receives this list. The rest of the class adds to and removes from
                // it in place, then calls notifyDataSetChanged.
                commentIdList = new ArrayList<>();
                postComments = new ArrayList<>();
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                    if (liveCommentsAdapter == null) {
                        liveCommentsAdapter = new LykLiveCommentsAdapter(lykLiveDetailsFragment, postComments, currentUserId);
                    }
                    commentList.setAdapter(liveCommentsAdapter);
                    if (liveId != null) {
                        start = 0;
                        fetchLykLive();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Applies the live's like toggle. like 1 adds one, marks the button liked and updates
            // the home data; like 0 subtracts one and unmarks it. From 10 likes, 1 gives 11 and 0
            // gives 9, and any other value changes nothing but the label text.
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    if (output.has("success") && output.getBoolean("success") && output.has("like")) {
                        int like = output.getInt("like");
                        int likes = lykLive.getLikeCount();
                        if (like == 1) {
                            lykLive.setLikeCount(++likes);
                            toggleLike(true);
                            lykLive.setMyLike(true);
                            GlobalDataService.getInstance().setHomeData(0, liveId, true, false, "golive", lykLive.getCommentCount(), lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());
                        } else if (like == 0) {
                            lykLive.setLikeCount(--likes);
                            toggleLike(false);
                            lykLive.setMyLike(false);
                            GlobalDataService.getInstance().setHomeData(0, liveId, false, false, "golive", lykLive.getCommentCount(), lykLive.getLikeCount(), lykLive.getShareCount(), lykLive.getLiveCount());
                        }


                        String likeCount = Utils.getLikeCount(likes);

                        LYKLiveDetailsFragment.this.likes.setText(likeCount);

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    FetchObjectListener reportListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Result of the goliveBlock request from reportLykLive. On success it records the feed
            // position, closes the tools panel and leaves the screen.
            TagsActivity.showLoader(false);

            if (output != null) {
                try {
                    if (output.has("success") && output.getBoolean("success")) {
                        GlobalDataService.setReportFeedPosition(position);
                        displayToast("Report submitted. You will be unable to view this live anymore.");
                        cancelBtn.performClick();
                        getActivity().onBackPressed();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends goliveBlock for liveId. hideBtn in the report popup calls the same endpoint with
     * lykLive.getLiveId() and a different listener.
     */
    private void reportLykLive() {
        try {
            toolsPopUp.setVisibility(View.GONE);
            JSONObject json = new JSONObject();
            json.put("goliveId", liveId);
            json.put("userId", GlobalDataService.getInstance().getEncUserId());
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), json, reportListener, "Golive/goliveBlock", "GldBlk");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The live's owner gets no menu; anyone else gets the report popup. Both paths hide
            // the tools panel and its report and delete rows.
            try {
                String creatorId = lykLive.getUserId();
                if (creatorId != null && creatorId.equalsIgnoreCase(currentUserId)) {
                    reportBox.setVisibility(View.GONE);
                    deleteBox.setVisibility(View.GONE);
                    toolsPopUp.setVisibility(View.GONE);
                } else {
                    reportLykLivePopup();
                    toolsPopUp.setVisibility(View.GONE);
                    reportBox.setVisibility(View.GONE);
                    deleteBox.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener popUpCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the tools backdrop and cancelBtn; successful delete and report responses
            // call cancelBtn.performClick() to run it.
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    View.OnClickListener reportItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (lykLive != null) {
                reportLykLive();
            }
        }
    };

    /**
     * The same request likes or unlikes. The server returns the resulting state in like, which
     * fetchLikeListener handles.
     */
    public void likeLykLive() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_lyk_live", "Lyk live details Screen", "General");
            JSONObject json = new JSONObject();
            String myId = GlobalDataService.getInstance().getEncUserId();

            json.put("userId", myId);
            json.put("itemId", lykLive.get_id());
            Log.d("LIVEEE", "likeLykLive: " + lykLive.get_id());
            json.put("type", "golive");
            json.put("likerName", currentUser.getFirstName());
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), json, fetchLikeListener, "HomeFeed/likeFeed", "lkFe");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void displayToast(String msg) {
        try {
            // getActivity() returns null once the fragment is detached; the resulting toast
            // failure is caught.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    FetchObjectListener fetchLiveListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            Log.d("LIVE_COMMENTS", "PHP API: HomeFeed/getGoliveDetails DATA: " + output);


            // Parses the details record into lykLive and renders it before paging comments, so the
            // poster, counts and player are set up before the first page request.
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    if (output.has("goliveDetails")) {
                        JSONObject goliveDetails = output.getJSONObject("goliveDetails");
                        if (goliveDetails != null) {
                            // sharedBy is removed before Gson parsing, so the LYKLive model never
                            // gets that field from this response.
                            if (goliveDetails.has("sharedBy")) {
                                goliveDetails.remove("sharedBy");
                            }
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            lykLive = gson.fromJson(goliveDetails.toString(), LYKLive.class);

                            if (lykLive != null) {
                                showLykLiveData();
                                fetchComments();
                            }
                        }

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Requests the details record for _id and liveType; fetchLiveListener handles the response.
     */
    private void fetchLykLive() {
        try {
            JSONObject json = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            json.put("goliveId", _id);
            json.put("userId", userId);
            json.put("type", liveType);
            PhpApiRequest apiRequest = new PhpApiRequest();
            Log.d("LIVE_COMMENTS", "PHP API: HomeFeed/getGoliveDetails PARAMS: " + json);
            apiRequest.request(getActivity(), json, fetchLiveListener, "HomeFeed/getGoliveDetails", "gtgolive");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void fetchComments() {
        try {
            // Requests the page at start with at most 25 rows; a call while a request is in flight
            // does nothing.
            if (!isFetchingComments) {
                isFetchingComments = true;

                JSONObject json = new JSONObject();
                json.put("userId", GlobalDataService.getInstance().getEncUserId());
                json.put("feedId", _id);
                json.put("feedType", "golive");
                json.put("start", start);
                json.put("limit", limit);

                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                Log.d("LIVE_COMMENTS", "NODE API: gtfdcmts PARAMS: " + json);
                nodeApiRequest.request(getActivity(), json, getCommentsListener, "gtfdcmts");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renders lykLive into the header: the video, place, title, like state, counts, creator label
     * and avatar, and which menu rows show. The finally block joins the socket room even when a
     * step threw.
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
            long diff = Utils.getDateDayTimeDifference(lykLive.getStartTime());

            boolean isLive = false;

            // A live counts as happening when its status is S and it started less than 1000 × 60 ×
            // 15 = 900000 ms (fifteen minutes) ago. That choice switches the creator label between
            // "is" and "was".
            if (status != null && status.equalsIgnoreCase("S") && diff < (1000 * 60 * 15)) {
                isLive = true;
            }

            if (isLive) {
                liveBox.setVisibility(View.VISIBLE);
            } else {
                liveBox.setVisibility(View.VISIBLE);
            }

            String title = lykLive.getLiveTitle();
            String startTime = lykLive.getStartTime();
            String externalUrl = lykLive.getExternalLink();

            boolean isMyLike = lykLive.isMyLike();

            String dateTime = Utils.getDateDayTimeAgo(startTime);

            time.setText(dateTime);

            String city = lykLive.getCity();
            String state = lykLive.getState();
            String country = lykLive.getCountry();

            String landMark = lykLive.getPlaceName();
            // The place box shows when any of city, state or country is non-blank. The text is the
            // first of them, in that order, that is also not N/A: a city of N/A with state S shows
            // S, and all three N/A hide the box.
            if ((city != null && (!city.trim().equalsIgnoreCase("")))
                    || (state != null && (!state.trim().equalsIgnoreCase("")))
                    || (country != null && (!country.trim().equalsIgnoreCase("")))) {
                livePlaceBox.setVisibility(View.VISIBLE);

                if (city != null && (!city.trim().equalsIgnoreCase("")) && (!city.trim().equalsIgnoreCase("N/A"))) {
                    livePlace.setText(city);
                } else if (state != null && (!state.trim().equalsIgnoreCase("") && (!state.trim().equalsIgnoreCase("N/A")))) {
                    livePlace.setText(state);
                } else if (country != null && (!country.trim().equalsIgnoreCase("") && (!country.trim().equalsIgnoreCase("N/A")))) {
                    livePlace.setText(country);
                } else {
                    livePlaceBox.setVisibility(View.GONE);
                }
            } else {
                livePlaceBox.setVisibility(View.GONE);
            }

            if (title != null) {
                // A space followed by a line break is replaced first, so it becomes one space, and
                // any remaining line break then becomes a space. Text "a", space, newline, "b"
                // gives "a b" rather than "a  b".
                title = title.replace(" \n", " ");
                title = title.replace("\n", " ");
            }
            if (title != null && title.startsWith("")) titleText.setText(title);
            // Web URLs in the title become tappable links.
            Linkify.addLinks(titleText, Linkify.WEB_URLS);


            toggleLike(isMyLike);

            String type = lykLive.getType();

            // Negative watcher counts show as zero.
            liveCount = (liveCount < 0) ? 0 : liveCount;

            String watchCount = Utils.getWatchCountString(liveCount);
            watchText.setText(watchCount);
            String likes = Utils.getLikeCount(likeCount);
            this.likes.setText(likes);
            String comments = Utils.getCommentCount(commentCount);
            this.comments.setText(comments);
            String shares = Utils.getShareCount(shareCount);
            this.shares.setText(shares);

            User user = lykLive.getCreatedBy();
            String name = user.getFirstName();
            String image = user.getImageUrl();

            int nameLen = name.length();
            // The label is the name plus "is " or "was ", and only the part after the name is
            // grey. For the name Sam on a live item, "Sam is " has length 7 and the grey span
            // covers 3 to 7. LIVE is then appended in blue.
            String labelStr = isLive ? (name + " is ") : (name + " was ");

            Spannable spannable = new SpannableString(labelStr);
            int totalLen = labelStr.length();

            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), nameLen, totalLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.setText(spannable);

            Spannable spannablelive = new SpannableString("LIVE");
            spannablelive.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userName.append(spannablelive);

            String uid = user.getUserId();

            dotsBox.setVisibility(View.GONE);

            // The owner never sees report or delete; anyone else sees report only.
            if (uid != null && uid.equalsIgnoreCase(currentUserId)) {
                if (externalUrl == null || !externalUrl.startsWith("http")) {
                    dotsBox.setVisibility(View.GONE);
                }
                deleteBox.setVisibility(View.GONE);
                reportBox.setVisibility(View.GONE);
            } else {
                reportBox.setVisibility(View.VISIBLE);
                deleteBox.setVisibility(View.GONE);
            }

            // An http image is loaded as a circle; otherwise a stock avatar is picked from the
            // numeric user id. A non-numeric id throws NumberFormatException, which is caught
            // below, and the avatar stays unset.
            if (image != null && image.startsWith("http")) {
                try {
                    Glide.with(getActivity())
                            .load(image)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                int uId = Integer.parseInt(uid);
                int idParity = Utils.getRandomProfileImage(getActivity(), uId);
                userImage.setImageResource(idParity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {

            // Kept in finally so the room is joined even when rendering stopped part way.
            setUpSocket();
        }
    }


    private void startVideo() {
        try {
            // Starts playback when the video URL starts with http. It builds the player, wires the
            // fullscreen and volume controls and applies the starting sound state.
            String status = lykLive.getStatus();
            boolean isHappening = false;
            long diff = Utils.getDateDayTimeDifference(lykLive.getStartTime());
            if (status != null && status.equalsIgnoreCase("S")) {
                isHappening = true;
            }
            String liveId = lykLive.getStreamId();
            Log.d("LIVE_TEST_", "LIVE_ID: " + this.liveId);
            String lykLiveImage = lykLive.getFullImageUrl(getActivity());
            String videoUrl = lykLive.getFullVideoUrl(getActivity());


            if (videoUrl.startsWith("http")) {
                // When the last seek recorded in GlobalDataService was on this same URL,
                // SEEK_POSITION goes back to 0.
                String storedUrl = GlobalDataService.getInstance().getVideoUniqueId();
                if (storedUrl != null && (storedUrl.equalsIgnoreCase(videoUrl))) {
                    SEEK_POSITION = 0;
                }
                initializePlayer(videoUrl, SEEK_POSITION);

                initFullscreenButton(videoUrl);
                // The volume icon sits inside the PlayerView's control layout, so it is looked up
                // from exoPlayerView.
                exoVolumeBtn = (ImageView) exoPlayerView.findViewById(R.id.exo_volume_icon);

                exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                if (player != null)
                    player.setPlayWhenReady(true);
                try {
                    // The volume button shows and applies the current state: on means volume 1 and
                    // off means 0. Each tap flips the state.
                    isVolumeEnable = isSoundEnable;
                    if (isVolumeEnable) {
                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                        if (player != null) {
                            player.setVolume(1f);
                        }
                    } else {
                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                        if (player != null) {
                            player.setVolume(0f);
                        }
                    }

                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                isVolumeEnable = !isVolumeEnable;
                                if (isVolumeEnable) {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                    if (player != null) {
                                        player.setVolume(1f);
                                    }
                                } else {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                    if (player != null) {
                                        player.setVolume(0f);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates a player with adaptive track selection, repeats the item without end, prepares the
     * media source and starts playback from position 0.
     */
    private void initializePlayer(String videoUrl, Long seekPosition) {
        try {
            exoPlayerView.requestFocus();
            Log.d("LIVE_TEST_", "showData: VideoUrl: " + videoUrl);
            MediaSource mediaSource = Utils.getMediaSource(getActivity(), videoUrl);
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

            player.setRepeatMode(Player.REPEAT_MODE_ALL);

            exoPlayerView.setPlayer(player);

            player.seekTo(0);

            // The play and pause buttons are looked up once here and captured by the dispatcher
            // below.
            View playButton = mView.findViewById(R.id.exo_play);
            View pauseButton = mView.findViewById(R.id.exo_pause);


            exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

            player.prepare(mediaSource);


            player.seekTo(0);
            player.setPlayWhenReady(true);
            // The dispatcher sits between the player controls and the player. Play/pause taps swap
            // the play and pause buttons and forward to the fragment's current player. Seeks go to
            // the player passed in and record the position, URL and sound state in
            // GlobalDataService.
            exoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    try {
                        if (LYKLiveDetailsFragment.this.player != null) {
                            if (playWhenReady) {
                                pauseButton.setVisibility(View.VISIBLE);
                                playButton.setVisibility(View.GONE);
                            } else {
                                pauseButton.setVisibility(View.GONE);
                                playButton.setVisibility(View.VISIBLE);
                            }
                            LYKLiveDetailsFragment.this.player.setPlayWhenReady(playWhenReady);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                    try {
                        player.seekTo(positionMs);
                        GlobalDataService.getInstance().setVideoSeekPosition(positionMs);
                        GlobalDataService.getInstance().setVideoUniqueId(videoUrl);
                        GlobalDataService.getInstance().setSoundStatus((isVolumeEnable) ? 1 : 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    return true;
                }

                @Override
                public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                    // The repeat, shuffle and stop hooks call nothing on the player and return
                    // false, so those control actions have no effect.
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

                @Override
                public void onRenderedFirstFrame() {
                    // The poster image covers the view until the first video frame is drawn, then
                    // it is hidden.
                    contentImageView.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // releasePlayer skips a null player, so running it again after onPause does nothing
            // more. The sound state is saved as 1 or 0.
            releasePlayer();
            leave();
            GlobalDataService.getInstance().setSoundStatus((isVolumeEnable) ? 1 : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // Saves the sound state to GlobalDataService as 1 or 0, after leaving the room.
            leave();
            GlobalDataService.getInstance().setSoundStatus((isVolumeEnable) ? 1 : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // onPause leaves the room and frees the player; onResume renders again, which starts a
            // new player and rejoins.
            leave();
            releasePlayer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void releasePlayer() {
        try {
            if (player != null) {
                player.release();
                // Setting the field to null marks the player as gone for the null checks
                // elsewhere.
                player = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Initializes the full screen video player button.
     */
    private void initFullscreenButton(final String hdurl) {
        try {
            ImageView fullscreenButton = mView.findViewById(R.id.exo_fullscreen_icon);

            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same URL is passed as both the HD and the normal URL. The current
                    // position is kept in SEEK_POSITION and handed to FullScreenVideoActivity.
                    FullScreenVideoActivity.setHDUrl(hdurl);
                    FullScreenVideoActivity.setNormalUrl(hdurl);
                    SEEK_POSITION = player.getCurrentPosition();
                    FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                    Intent intent = new Intent(getActivity(), FullScreenVideoActivity.class);
                    getActivity().startActivity(intent);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void showUserDetails(String userId) {
        try {
            TagsActivity.showUserDetails(userId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fills the 19 extra reasons shown in the other-reason popup, in display order; the chosen
     * string is sent as the report reason.
     */
    private void setOtherReportList() {
        try {
            otherReportList = new ArrayList<>();
            otherReportList.add("Obscene");
            otherReportList.add("Violent Threats");
            otherReportList.add("Intimidation");
            otherReportList.add("Self-abusive / Self-harmful intentions");
            otherReportList.add("Fake News");
            otherReportList.add("Suspicious");
            otherReportList.add("Unapproved Sales");
            otherReportList.add("Hostile Speech");
            otherReportList.add("Terrorism");
            otherReportList.add("Intellectual Property");
            otherReportList.add("Cheating");
            otherReportList.add("Sarcastic");
            otherReportList.add("Tormenting");
            otherReportList.add("Child Harassment");
            otherReportList.add("Animal Cruelty");
            otherReportList.add("Erotic Content");
            otherReportList.add("Encouraging Drug Abuse");
            otherReportList.add("Non-consensual private image");
            otherReportList.add("Sexual Abuse");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void reportLykLivePopup() {
        try {
            // Full-screen transparent popup with copy link, report, hide and cancel. Copy appears
            // only for an http link, report opens the reason popup, hide sends goliveBlock through
            // hideLykLiveListener, and cancel and the backdrop close it.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_report_lyklive, null);
            if (reportPopup != null) {
                reportPopup.dismiss();
            }
            reportPopup = new PopupWindow(getActivity());

            reportPopup.setContentView(view);
            reportPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            reportPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            reportPopup.setFocusable(true);
            reportPopup.setOutsideTouchable(false);
            reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The popup is shown before its buttons are wired; the listeners are attached right
            // after, on the same thread, before any tap can arrive.
            reportPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            TextView reportBtn = (TextView) view.findViewById(R.id.reportBtn);
            TextView hideBtn = (TextView) view.findViewById(R.id.hideBtn);
            TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
            RelativeLayout reportPopupView = (RelativeLayout) view.findViewById(R.id.reportPopupView);
            LinearLayout copyBox = (LinearLayout) view.findViewById(R.id.copyBox);
            TextView copyItem = (TextView) view.findViewById(R.id.copyItem);

            String link = lykLive.getExternalLink();

            if (link != null && link.startsWith("http")) {
                copyItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", link);
                            clipboard.setPrimaryClip(clip);
                            displayToast("Link copied");

                            if (reportPopup != null) {
                                reportPopup.dismiss();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }

            reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                        reportLykLiveSubmitPopup();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            hideBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject json = new JSONObject();
                        json.put("goliveId", lykLive.getLiveId());
                        json.put("userId", GlobalDataService.getInstance().getEncUserId());
                        PhpApiRequest apiRequest = new PhpApiRequest();
                        apiRequest.request(getActivity(), json, hideLykLiveListener, "Golive/goliveBlock", "GldBlk");

                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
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
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            reportPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportPopup != null) {
                            reportPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void reportLykLiveSubmitPopup() {
        try {
            // Reason chooser with five fixed buttons, Other, an optional block checkbox and
            // submit. The selection lives in reportStr, and every path that closes this popup
            // clears reportStr and isBlocked through the dismiss listener.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_report_submit, null);
            if (reportSubmitPopup != null) {
                reportSubmitPopup.dismiss();
            }
            reportSubmitPopup = new PopupWindow(getActivity());

            reportSubmitPopup.setContentView(view);
            reportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setFocusable(true);
            reportSubmitPopup.setOutsideTouchable(false);
            reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportSubmitPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            TextView inappropriateBtn = (TextView) view.findViewById(R.id.inappropriateBtn);
            TextView violenceBtn = (TextView) view.findViewById(R.id.violenceBtn);
            TextView harassmentBtn = (TextView) view.findViewById(R.id.harassmentBtn);
            TextView nudityBtn = (TextView) view.findViewById(R.id.nudityBtn);
            TextView spamBtn = (TextView) view.findViewById(R.id.spamBtn);
            TextView otherBtn = (TextView) view.findViewById(R.id.otherBtn);
            CheckBox blockBox = (CheckBox) view.findViewById(R.id.blockBox);
            RelativeLayout submitBtn = (RelativeLayout) view.findViewById(R.id.submitBtn);
            TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
            RelativeLayout reportSubmitPopupView = (RelativeLayout) view.findViewById(R.id.reportSubmitPopupView);

            // A non-empty reportStr on opening means the user came back from the other-reason
            // list, so Other is highlighted.
            if (!reportStr.isEmpty()) {
                otherBtn.setTextColor(getResources().getColor(R.color.azul));
                otherBtn.setBackgroundResource(R.drawable.report_selected_bg);
            }

            // The checkbox names the creator; without a creator it keeps the layout's own text.
            if (lykLive != null && lykLive.getCreatedBy() != null) {
                blockBox.setText("Block " + this.lykLive.getCreatedBy().getFirstName());
            }

            blockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    try {
                        isBlocked = b;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            reportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";
                        isBlocked = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Each reason button stores its own trimmed label as the reason and highlights only
            // itself; the next four listeners do the same for their own buttons.
            View.OnClickListener inappropriateListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = ((TextView) v).getText().toString().trim();
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.azul));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.white));
                        violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.white));
                        nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.white));
                        spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.white));
                        otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };
            inappropriateBtn.setOnClickListener(inappropriateListener);

            violenceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = ((TextView) v).getText().toString().trim();
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.azul));
                        violenceBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.white));
                        nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.white));
                        spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.white));
                        otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            harassmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = ((TextView) v).getText().toString().trim();
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.white));
                        violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.azul));
                        harassmentBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.white));
                        nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.white));
                        spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.white));
                        otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            nudityBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = ((TextView) v).getText().toString().trim();
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.white));
                        violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.azul));
                        nudityBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.white));
                        spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.white));
                        otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            spamBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = ((TextView) v).getText().toString().trim();
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.white));
                        violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.white));
                        nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.azul));
                        spamBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.white));
                        otherBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            otherBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other clears the current choice, closes this popup and opens the full reason
                    // list. Picking from that list reopens this popup with the choice in
                    // reportStr.
                    try {
                        reportStr = "";
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                        inappropriateBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriateBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        violenceBtn.setTextColor(getResources().getColor(R.color.white));
                        violenceBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harassmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harassmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        nudityBtn.setTextColor(getResources().getColor(R.color.white));
                        nudityBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        spamBtn.setTextColor(getResources().getColor(R.color.white));
                        spamBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        otherBtn.setTextColor(getResources().getColor(R.color.azul));
                        otherBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        otherLykLiveReportPopup();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });


            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no reason chosen, a toast asks for one. Otherwise the block choice is
                    // copied to afterIsBlock and the request is built before dismissing, because
                    // dismissing clears reportStr and isBlocked.
                    try {
                        if (!reportStr.isEmpty()) {
                            afterIsBlock = isBlocked;

                            String myId = GlobalDataService.getInstance().getEncUserId();
                            JSONObject json = new JSONObject();
                            json.put("userId", myId);
                            json.put("feedId", lykLive.getLiveId());
                            json.put("feedType", lykLive.getType());
                            json.put("reason", reportStr);
                            // block is sent as a boolean; reportLykLiveListener handles the
                            // response.
                            json.put("block", isBlocked);
                            json.put("deviceId", GlobalDataService.getInstance().deviceId);
                            json.put("deviceType", "android");
                            json.put("title", lykLive.getLiveTitle());
                            json.put("imageUrl", lykLive.getImageUrl());

                            Log.d("DKDKDKDKDKK", "onClick: Api: BlockPostCreator "+json);
                            PhpApiRequest apiRequest = new PhpApiRequest();
                            apiRequest.request(getActivity(), json, reportLykLiveListener, "Postchat/blockPostCreator", "bokotrao");

                            if (reportSubmitPopup != null) {
                                reportSubmitPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            reportSubmitPopupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void otherLykLiveReportPopup() {
        try {
            // Lists otherReportList in a full-screen popup; tapping the backdrop closes it.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_other_report, null);
            if (otherReportPopup != null) {
                otherReportPopup.dismiss();
            }
            otherReportPopup = new PopupWindow(getActivity());

            otherReportPopup.setContentView(view);
            otherReportPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setFocusable(true);
            otherReportPopup.setOutsideTouchable(false);
            otherReportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            otherReportPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout otherReportView = (RelativeLayout) view.findViewById(R.id.otherReportView);
            RecyclerView otherReportRv = (RecyclerView) view.findViewById(R.id.otherReportRv);

            otherReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (otherReportPopup != null) {
                            otherReportPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            otherReportRv.setLayoutManager(new LinearLayoutManager(getActivity()));

            // Local adapter over the reason list that reads the fragment's otherReportList and
            // otherReportPopup fields directly.
            class OtherReportListAdapter extends RecyclerView.Adapter<OtherReportListAdapter.OtherReportViewHolder> {

                public OtherReportListAdapter() {
                }

                @Override
                public OtherReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_other_report_cell, parent, false);
                    return new OtherReportViewHolder(postView);
                }

                @Override
                public void onBindViewHolder(@NonNull final OtherReportViewHolder holder, final int position) {
                    try {
                        holder.reportReason.setText(otherReportList.get(position));

                        holder.reportReason.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (otherReportPopup != null) {
                                        otherReportPopup.dismiss();
                                    }
                                    // Closes this list, stores the tapped reason and reopens the
                                    // submit popup, which then highlights Other.
                                    reportStr = otherReportList.get(position);
                                    reportLykLiveSubmitPopup();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public int getItemCount() {
                    return otherReportList.size();
                }

                class OtherReportViewHolder extends RecyclerView.ViewHolder {
                    private final TextView reportReason;

                    OtherReportViewHolder(View itemView) {
                        super(itemView);
                        reportReason = itemView.findViewById(R.id.reportReason);
                    }
                }
            }

            otherReportRv.setAdapter(new OtherReportListAdapter());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void afterReportSubmitPopup() {
        try {
            // Confirmation popup whose text depends on afterIsBlock; closing it resets
            // afterIsBlock to false.
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.popup_after_report_submit, null);
            if (afterReportSubmitPopup != null) {
                afterReportSubmitPopup.dismiss();
            }
            afterReportSubmitPopup = new PopupWindow(getActivity());

            afterReportSubmitPopup.setContentView(view);
            TextView reportText = (TextView) view.findViewById(R.id.reportText);
            TextView reportBannerText = (TextView) view.findViewById(R.id.reportBannerText);
            afterReportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setFocusable(true);
            afterReportSubmitPopup.setOutsideTouchable(false);
            afterReportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            afterReportSubmitPopup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout afterReportSubmitView = (RelativeLayout) view.findViewById(R.id.afterReportSubmitView);

            if (afterIsBlock) {
                reportBannerText.setText("Reported and Blocked!");
                reportText.setText("Thank you for your feedback!\nYou have blocked " + lykLive.getCreatedBy().getFirstName() + " successfully. You will not receive any further updates from him");
            } else {
                reportBannerText.setText("Reported!");
                reportText.setText("Thank you for your\n feedback.");
            }

            afterReportSubmitView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (afterReportSubmitPopup != null) {
                            afterReportSubmitPopup.dismiss();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            afterReportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    afterIsBlock = false;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void toggleLike(boolean isLike) {
        try {
            // Sets both the liked state and the matching drawable, so the button shows the state
            // the caller passes in.
            if (isLike) {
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

    private final FetchObjectListener hideLykLiveListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            // Result of the hide action in the report popup. On success it shows a toast and
            // leaves the screen, without recording the feed position.
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    if (output.has("success") && output.getBoolean("success")) {
                        displayToast("Report submitted. You will be unable to view this live anymore.");
                        getActivity().onBackPressed();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject json = new JSONObject();
                json.put("error", msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };

    private final FetchObjectListener reportLykLiveListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject output) {
            TagsActivity.showLoader(false);
            if (output != null) {
                try {
                    // This listener reads success as the number 1, while the others read it as a
                    // boolean. On success it records the feed position, opens the confirmation
                    // popup and then leaves the screen.
                    if (output.has("success") && output.getInt("success") == 1) {
                        GlobalDataService.setReportFeedPosition(position);
                        afterReportSubmitPopup();
                        getActivity().onBackPressed();
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject json = new JSONObject();
                json.put("error", msg);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(msg, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
            TagsActivity.showLoader(false);
        }
    };
}
