/*
 * Shows one post in full and runs its comment thread. The constructor builds the shared click,
 * text and network listeners as fields, onCreateView binds the views and attaches them, and
 * onResume either reuses comments already loaded or, given a post id, fetches the post, whose
 * reply renders it through showPostData and then starts paging comments 25 at a time. A scroll
 * listener drives paging: it is detached while a page request is out and reattached when a
 * non-empty page arrives, with start as the offset and commentIdList keeping rows unique. Composer
 * state (reply target, private flag, privacy lock, tagged mentions) is shared across listeners;
 * setReply and toggleComment set it and the save-comment listener resets it. Other paths cover
 * likes with optimistic counts, in-app and external sharing with a screenshot, report, hide, block
 * and delete popups, a link preview, a place card, and an ExoPlayer video whose position and sound
 * choice are saved to GlobalDataService on pause.
 */
package com.mm.parentconcern.fragment;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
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
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.PostCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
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
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The listener fields below are anonymous classes created in the constructor, which runs before
 * onCreateView; they read view fields only when they fire, so the views must be bound before any
 * of them can run. The suppression stops the IDE inspection that offers to turn these classes into
 * lambdas.
 */
@SuppressWarnings("Convert2Lambda")
public class PostDetailsFragment extends TagsBaseFragment {
    /**
     * Request code sent with the storage permission request in shareExternal;
     * askWriteExternalStoragePermission passes its own code of 103 instead.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private View mView;
    /**
     * Either handed in through setPost or parsed by fetchPostListener when only postId is known;
     * until one of those happens it is null, and most handlers dereference it directly inside
     * their try blocks.
     */
    private Post post;
    /**
     * Self reference set in onCreateView and handed to both adapters, so that rows can call back
     * into selectCommentUser, setReply, likeComment and the other public methods.
     */
    private PostDetailsFragment postDetailsFragment;
    private TextView likes, comments, shares;
    private ShareButton facebookShareBtn;
    private ImageView coverImg, contentImageView, userImage, publicMsgImage, privateMsgImage, backArrow;
    private TextView moreBtn, userName, time, cancelBtn, pingText, privateText, publicText;
    private EmojiTextView titleText;
    private LinearLayout commentBox, likeBox, shareBox, pingBox, privateCmdBtn, publicCmdBtn;
    /**
     * One flat list for the whole thread: top-level comments plus their replies, each reply placed
     * directly after its parent and that parent's earlier replies. The same list object is given
     * to PostCommentsAdapter, so edits here show after notifyDataSetChanged.
     */
    private ArrayList<PostComment> postComments;
    private PostCommentsAdapter postCommentsAdapter;
    /**
     * Screen width in pixels from getScreenWidth; showPostData uses it as the width of the content
     * image and as the input for the image's height.
     */
    private int displayWidth = 0;
    private RecyclerView commentList;
    private RelativeLayout videoPreviewBox, videoCover;
    private RelativeLayout titleBox;
    /**
     * Composer state. isReply marks a reply to replyPostComment, isPrivate sends the comment
     * privately, and privateToggle false locks the mode (reply to a private comment, or a private
     * profile). The save-comment listener resets all three after each reply from the server.
     */
    private boolean isReply = false, isPrivate = false, privateToggle = true;
    private TextView deleteItem, editItem, reportItem, copyItem;
    private LinearLayout deleteBox, editBox, reportBox, copyBox;
    private RelativeLayout toolsPopUp, topNavigationBox, noDataFoundBox, totalBox;

    private PopupWindow afterReportSubmitPopup, reportPopup, otherReportPopup;
    private LinearLayout topBoxImage;
    private CustomMapFragment mapView;
    private GoogleMap gMap;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private EmojiEditText commentText;
    private LinearLayout commentBlock;
    /**
     * Id of the comment being replied to, sent as the new comment's parentId; null for a top-level
     * comment. The comment box click and a finished save both set it back to null.
     */
    private String parentCommentId = null;
    private ImageView send, emojiBtn;
    /**
     * Plain user id of the private recipient; sendComment passes it through encUserId before
     * sending and skips it when empty. It is the post author for a private top-level comment and
     * the commentor for a private reply.
     */
    private String toUserId = "";
    /**
     * A value above zero makes onResume fetch the post and is also the key suffix for the saved
     * draft, as in "POST::42".
     */
    private int postId;
    /**
     * Feed position of this post, given to GlobalDataService.setReportFeedPosition after a hide,
     * report or delete succeeds so the feed can act on that row.
     */
    private int position;
    private String currentUserId;
    /**
     * Referral share link built in showSharePopUp from the external link and the user's referral
     * code; the copy option is shown only while it is non-null and clears it after copying.
     */
    private String copyLink = null;
    public PostComment replyPostComment = null;
    private User user, currentUser;
    private Uri photoURI;
    private EmojiPopup emojiPopup;
    /**
     * Profile privacy value read from the current user: "0" leaves the mode switchable, "1" forces
     * private comments and disables the private button, and null or empty is treated like a public
     * profile in most checks.
     */
    private String isPrivateProfile = null;
    private RecyclerView mentionList;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private RelativeLayout placeBox;
    private TextView placeName, placeAddress, placeCategory;
    private ImageView pingImage, mapImage;
    /**
     * Friends array from getAllFriendListListener, attached to each comment that sendComment
     * builds; it stays null if that request has not answered yet.
     */
    private JSONArray allFriends;
    /**
     * replyPosition is the index in postComments of the parent whose replies were requested;
     * fetchRepliesListener inserts after it and then resets it to 0. commentPosition only records
     * the value given to commandFetch.
     */
    int replyPosition = 0, commentPosition;

    private LikeButton likeImage;
    private TextCrawler textCrawler;
    private RelativeLayout previewBox;
    private LinearLayout locationBox, previewNewBox;
    private ImageView previewImage, previewImageNew, placeImage, exoVolumeBtn;
    private TextView linkTitle, linkDescription, linkOfArticle, previewSite;
    private TextView previewText;
    /**
     * Index in postComments of the comment whose like request is out; likeApiListener changes the
     * row at this index. It is a single field, so a reply is applied to whatever index the latest
     * likeComment call stored.
     */
    int likePosition = -1;
    /**
     * Number of comment rows received from the server plus comments posted here, used as the
     * offset of the next page. Example: after two full pages start is 50, so the next request asks
     * from 50.
     */
    private int start = 0;
    private final  int limit = 25;
    /**
     * Paging gate. The scroll listener clears it before a request so only one page is requested at
     * a time; a non-empty page sets it back to true and an empty page leaves it false, ending
     * paging.
     */
    private boolean canLoad = true;
    private ProgressBar progressBar;
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private DefaultTrackSelector trackSelector;
    private ImageView playBtn;
    /**
     * Video position in milliseconds. onPause and onDestroy save it with the video link, and
     * showPostData restores it only when the stored link matches this post's video.
     */
    private long SEEK_POSITION;
    /**
     * isSoundEnable is the choice handed in by setSoundEnable; isVolumeEnable is the live mute
     * state. soundStatus holds a pending global choice: -1 none, 1 sound on, 0 sound off.
     */
    private boolean isSoundEnable, isVolumeEnable;
    private int soundStatus = -1;
    private PopupWindow reportSubmitPopup;
    /**
     * Fixed reason list for the "other" report popup, filled by setOtherReportList; the chosen
     * entry's text is sent as the report reason.
     */
    private ArrayList<String> otherReportList;
    private ScrollView scrollView;
    /**
     * Reason chosen in a report popup, taken from the tapped button's text. Submit refuses while
     * it is empty, and each popup's dismiss listener clears it along with isBlocked.
     */
    private String reportStr = "";
    /**
     * Id of the parent comment whose replies were last requested; fetchRepliesListener removes
     * rows under replyPosition whose parentId equals it before inserting the new ones.
     */
    private String commentParentId = null;
    private String lastWord = "", lastWord1 = "";
    private ImageView privateIcon;
    /**
     * openComment opens the composer after rendering, fromHomefeed chooses which navigation bar
     * shows, isBlocked is the report popups' block checkbox, and isMyLike mirrors the post's liked
     * flag.
     */
    private boolean openComment, fromHomefeed, isBlocked, isMyLike;
    private LinearLayout dotsBox, likeImageBox;
    /**
     * Ids of comments whose replies were already fetched, filled by storeFetchReplyCommentIds and
     * checked by isReplyFetchedForComment; onCreateView replaces it with an empty list.
     */
    private ArrayList<String> commentIds;
    private boolean shouldAutoPlay;
    /**
     * The comment box's live Editable, refreshed on each text change; tagCheck colours ranges in
     * it, so it is only set after the first edit.
     */
    Spannable mspanable;
    ///////////////////////mentions//////////////////////
    String oldData = "";
    private ArrayList<User> searchUserList = new ArrayList<>();
    private ArrayList<String> taggedUserList = new ArrayList<>();
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    /**
     * Not read in the code shown.
     */
    int hashTagIsComing = 0;
    /**
     * Cursor end recorded in onTextChanged, -1 before any edit; selectCommentUser uses it when
     * locating the partial name.
     */
    private int tagSelectionEnd = -1;
    TextWatcher mentionWatcher;
    /**
     * toUsers holds the recipient ids of the comment being replied to; they become the new
     * comment's friend list and scope the mention search. commentIdList holds ids already placed
     * in postComments.
     */
    private ArrayList<String> toUsers, commentIdList;

    FetchObjectListener reportPostListener, readListener, fetchPostListener, searchListener, saveCommentListener, addFamilyListener, fetchRepliesListener, likeApiListener, fetchLikeListener, deletePostListener, getCommentsListener, getSingleChatListener, blockUserListener, getAllFriendListListener, hidePostListener;
    /**
     * Final because it is assigned exactly once, in the constructor, like the other listeners but
     * declared apart from them.
     */
    private final FetchObjectListener reportUserListener;
    /**
     * First name of the user last invited, kept so addFamilyListener can name them in the
     * ALREADY_FRIENDS message.
     */
    private String inviteName;

    View.OnClickListener backArrowClickListener, publicCmdClickListener, privateCmdClickListener, deleteItemListener, editItemListener, reportItemListener, optionsListener, shareListListener, shareListener, likeListListener, sendCommentListener, copyListener, privateListener, likeImageListener, commentToggleListener, userImageListener, contentImageViewListener, popUpCloseListener;

    OnLikeListener likeListener;
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    /**
     * Builds the listeners only; no view exists yet, so nothing here may touch a view until a
     * callback runs after onCreateView.
     */
    public PostDetailsFragment() {
        // Drives the @mention flow: on each edit it works out the partial name after the last "@",
        // asks the server for matching users, filters the list already shown, and afterwards
        // removes mentions whose text the user broke.
        mentionWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any exception here, such as the adapter not being built yet, is printed and the
                // edit goes through without mention handling.
                try {

                    Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " before: " + before + " count: " + count + " STRING: " + s);
                    String jsonData = new Gson().toJson(toUsers);
                    Log.d("XDFSFSDF", "onTextChanged: " + jsonData);
                    // Kept for tagCheck, which colours spans directly in this Editable.
                    mspanable = commentText.getText();
                    Spannable orgString = new SpannableString(lastWord);
                    String sequence = s.toString();
                    // Word after the last "@" in the full text. Example: "hi @jo" has its last "@"
                    // at index 3, so substring(4) gives "jo"; text without "@" is taken whole.
                    lastWord = sequence.lastIndexOf("@") == -1 ? sequence : sequence.substring(sequence.lastIndexOf("@") + 1);
                    // A server search starts only when the partial name has even length, no space,
                    // and the text contains "@". Example: "@j" (length 1) sends nothing, "@jo"
                    // (length 2) searches "jo", and a bare "@" (length 0) searches an empty name,
                    // so about every second keystroke sends a request.
                    if (lastWord.length() % 2 == 0 && !lastWord.contains(" ") && sequence.contains("@")) {
                        searchUserByName(lastWord);
                        Log.d("MMNN11", lastWord);
                    }
                    // Clearing the box hides the list and empties the candidates.
                    if (sequence.isEmpty()) {
                        mentionList.setVisibility(View.GONE);
                        searchUserList = new ArrayList<>();
                        commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                    } else {

                        // getSelectionEnd returns -1 when there is no cursor, in which case the
                        // full text is used below.
                        tagSelectionEnd = commentText.getSelectionEnd();

                        if (tagSelectionEnd >= 0) {
                            sequence = sequence.substring(0, tagSelectionEnd);
                        }
                        // Partial name before the cursor; if it ends in a space the mention is
                        // finished and the list is hidden.
                        lastWord1 = sequence.lastIndexOf("@") == -1 ? sequence : sequence.substring(sequence.lastIndexOf("@") + 1);
                        if (lastWord1.endsWith(" ")) {
                            mentionList.setVisibility(View.GONE);
                        } else {
                            Log.d("MMNN", lastWord);
                            commentUserSearchAdapter.notifyDataSetChanged();
                            // An empty partial name (text just ended in "@") clears candidates;
                            // otherwise the candidates already received are filtered locally while
                            // a newer search may still be running.
                            if (lastWord.length() == 0) {
                                searchUserList = new ArrayList<>();
                                commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                            } else if (searchUserList != null && searchUserList.size() > 0) {
                                commentUserSearchAdapter.filter(lastWord);
                            }
                        }
                    }
                    // Lets HashtagMentionUtils redraw the text with the current tagged list, using
                    // the edit's start offset.
                    HashtagMentionUtils.showPreview(commentText, taggedUserList, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Captured before the change so afterTextChanged can compare old and new text.
                oldData = s.toString();
                Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " count: " + count + " after: " + after + " STRING: " + s);
            }

            public void afterTextChanged(Editable s) {

                try {
                    // Read from the field rather than the Editable argument; both refer to the
                    // same box.
                    String newData = PostDetailsFragment.this.commentText.getText().toString();
                    // taggedUserList entries have the form "@name:userId". The loop runs over a
                    // copy of the list, so removing an entry leaves the remaining entries checked.
                    for (String item : new ArrayList<>(taggedUserList)) {
                        String[] elements = item.split(":");
                        // A tag counts as broken when its "@name" part no longer occurs anywhere
                        // in the text; split(":") must give exactly two parts and the first must
                        // start with "@".
                        if (elements.length == 2 && elements[0].startsWith("@") && newData.indexOf(elements[0]) < 0) {
                            taggedUserList.remove(item);
                            taggedUserIdList.remove(elements[1]);

                            // Only on deletions (old text longer than new) is the rest of the
                            // broken mention cut from the old text. Example: old "hi @Ann x", user
                            // deletes one "n", new text lacks "@Ann", so the box becomes "hi  x"
                            // with the cursor at the end. The setText re-enters this watcher, but
                            // the tag is already gone from the list, so the nested pass removes
                            // nothing.
                            if (oldData.length() > newData.length()) {
                                String removeStr = elements[0];
                                String stringWithNoHashTag = oldData.replace(removeStr, "");
                                commentText.setText(stringWithNoHashTag);
                                commentText.setSelection(stringWithNoHashTag.length());
                            }


                        }
                    }
                    // Cleared so a later edit cannot reuse stale text; then the mode indicator is
                    // redrawn, since any tag makes it show private.
                    oldData = "";
                    togglePublicPrivate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Handles the mention search reply by rebuilding the candidate list from scratch: the
        // "all" entry, the post author, then matching relations.
        searchListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchComplete(JSONObject data) {

                if (data != null) {
                    try {
                        // Cleared on each reply so results of older searches do not pile up.
                        if (searchUserList == null) {
                            searchUserList = new ArrayList<>();
                        }
                        searchUserList.clear();
                        // The "all" entry is offered only for public comments.
                        if (!isPrivate) {
                            addMentionAll();
                        }
                        // The post author is offered first unless the current user wrote the post,
                        // the author is already tagged, or the box is empty.
                        User user = PostDetailsFragment.this.post.getCreatedBy();
                        if (!Objects.equals(currentUserId, user.getUserId())) {
                            String userId = user.getUserId();
                            if (!taggedUserIdList.contains(userId) && PostDetailsFragment.this.commentText.length() > 0) {
                                searchUserList.add(user);
                            }
                        }

                        String sequence = PostDetailsFragment.this.commentText.getText().toString();
                        // Recomputed from the current text because the reply can arrive after more
                        // typing; relations are added only while the text is still inside a
                        // mention.
                        PostDetailsFragment.this.lastWord = sequence.lastIndexOf("@") == -1 ? sequence : sequence.substring(sequence.lastIndexOf("@") + 1);

                        if (!PostDetailsFragment.this.lastWord.contains(" ") && sequence.contains("@")) {
                            Log.d("MMNN11", lastWord);
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            if (data.has("relations")) {
                                JSONArray relationsJson = data.getJSONArray("relations");
                                if (relationsJson.length() > 0) {
                                    User[] relationArray = gson.fromJson(relationsJson.toString(), User[].class);
                                    for (int i = 0; i < relationArray.length; i++) {
                                        User relatedUser = relationArray[i];
                                        String relationUserId = relatedUser.getUserId();

                                        // Skips users already tagged, the post author (handled
                                        // above) and users without a first name, since the mention
                                        // text is "@" plus the first name.
                                        if (!taggedUserIdList.contains(relationUserId) && !Objects.equals(user.getUserId(), relationUserId) && relatedUser.getFirstName() != null && relatedUser.getFirstName().length() > 0) {
                                            searchUserList.add(relatedUser);
                                        }
                                    }
                                }
                            }

                        }

                        // The list is shown whenever there is at least one candidate, which
                        // includes the "all" entry alone on a public comment.
                        if (searchUserList != null && searchUserList.size() > 0) {
                            mentionList.setVisibility(View.VISIBLE);
                        } else {
                            mentionList.setVisibility(View.GONE);
                        }

                        commentUserSearchAdapter.setFamilyList(searchUserList);
                        commentUserSearchAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {

            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        // Stores the friend array once it arrives; a reply without "friends" leaves allFriends
        // unchanged.
        getAllFriendListListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchComplete(JSONObject data) {

                try {
                    if (data != null) {
                        if (data.has("friends")) {
                            allFriends = data.getJSONArray("friends");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {

            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        backArrowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Back is delegated to the activity's static instance so it runs that
                    // activity's own back handling.
                    TagsActivity.tagsActivity.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };


        copyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        // Copies the post's external link as returned, without the referral code
                        // that the share popup appends, then closes the tools sheet.
                        String post_link = post.getExternalLink();
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Link copied", post_link);
                        clipboard.setPrimaryClip(clip);
                        toolsPopUp.setVisibility(View.GONE);
                        displayToast("Link copied");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        likeImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Taps on the wider box are forwarded to the LikeButton so it animates and
                    // calls likeListener itself.
                    likeImage.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Infinite-scroll trigger for comments, attached by getCommentsListener after a non-empty
        // page.
        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // Bottom is reached when the content's bottom edge is at or above the visible
                    // bottom. Example: content bottom 3000, view height 1200, scrollY 1800 gives
                    // 3000 <= 3000, so a page loads.
                    if (canLoad && scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        // Gate cleared and listener detached first, so further scroll events
                        // cannot start a second request for the same page.
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                        // Shows the spinner for about a second on its own timer; it is not tied to
                        // the request below.
                        simulateLoading();
                        fetchComments();
                    }
                }
            }
        };

        shareListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of sharers; openPostSharesList does nothing when the share count
                // is 0.
                PostDetailsFragment.this.openPostSharesList(post);
            }
        };
        commentToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the composer for a new top-level comment, dropping any reply target;
                // toggleComment also clears the text.
                parentCommentId = null;
                toggleComment(false);
            }
        };
        likeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                try {
                    // Acts only if the post is not liked yet, so a repeated callback cannot count
                    // twice. likePost sends the request and likeOfflinePost flips the local flag
                    // and count straight away.
                    isMyLike = post.isMyLike();
                    if (!isMyLike) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
                        likePost();
                        likeOfflinePost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                try {
                    // The mirror case: acts only if the post is currently liked; the same request
                    // and local flip are used for unliking.
                    isMyLike = post.isMyLike();
                    if (isMyLike) {
                        likePost();
                        likeOfflinePost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        sendCommentListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Needs non-empty text and isPrivateProfile allowing the current user to
                    // comment in this mode.
                    if (validateMessage() && isPrivateProfile()) {
                        // Hidden until the save reply or a failure shows it again, which stops
                        // double sends.
                        send.setVisibility(View.GONE);
                        sendComment();
                        // The Handler binds to the main looper, so the box and tags are cleared on
                        // a later pass of the main loop, after sendComment has read them and
                        // returned.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    commentText.setText("");
                                    oldData = "";
                                    taggedUserIdList.clear();
                                    taggedUserList.clear();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        shareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Dims the screen behind the share menu; the menu's dismiss listener hides the
                    // overlay again.
                    topBoxImage.setVisibility(View.VISIBLE);
                    GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    int[] location = new int[2];
                    shareBox.getLocationOnScreen(location);
                    View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                    // Focusable with wrap-content size, so the menu takes focus while it is open.
                    final PopupWindow popUp = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    popUp.setTouchable(true);
                    popUp.setFocusable(true);
                    LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                    LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
                    sharePost.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                popUp.dismiss();
                                sharePost();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    shareExternal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                popUp.dismiss();
                                shareExternalLinkPost();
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

                    // Placed 200 px left of and 20 px above the share box's bottom-left corner.
                    // Example: box at (500, 1400) with height 60 puts the menu at (300, 1440).
                    popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] - 200, location[1] + shareBox.getHeight() - 20);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        likeListListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PostDetailsFragment.this.openLikersList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        optionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Author sees the tools sheet with delete, other users get the report popup.
                    String postUserId = post.getCreatedBy().getUserId();

                    if (postUserId != null && postUserId.equalsIgnoreCase(currentUserId)) {
                        deleteBox.setVisibility(View.VISIBLE);
                        reportBox.setVisibility(View.GONE);
                        pingBox.setVisibility(View.GONE);
                        dotsBox.setVisibility(View.VISIBLE);
                        toolsPopUp.setVisibility(View.VISIBLE);
                    } else {
                        reportPostPopup();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        publicCmdClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A profile value other than "0" refuses public mode with "Not Allowed". For
                    // "0", null or empty the post owner and other users get the same switch to
                    // public; the owner check does not change the result.
                    String isPrivateProfile = user.getPrivateProfile();
                    Log.d("YYYYYYYYYYY", isPrivateProfile + "---0");
                    if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                        if (isPrivateProfile.equalsIgnoreCase("0")) {
                            if (currentUserId.equalsIgnoreCase(post.getUserId())) {
                                isPrivate = false;
                                displayToast("Comment mode set to public");
                                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                                publicText.setTextColor(getResources().getColor(R.color.azul));
                                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                            } else {
                                isPrivate = false;
                                displayToast("Comment mode set to public");
                                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                                publicText.setTextColor(getResources().getColor(R.color.azul));
                                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                            }

                        } else {
                            displayToast("Not Allowed");
                        }
                    } else if (currentUserId.equalsIgnoreCase(post.getUserId())) {
                        isPrivate = false;
                        displayToast("Comment mode set to public");
                        publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                        publicText.setTextColor(getResources().getColor(R.color.azul));
                        privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                    } else {
                        isPrivate = false;
                        displayToast("Comment mode set to public");
                        publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                        publicText.setTextColor(getResources().getColor(R.color.azul));
                        privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        privateCmdClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The post owner can go private only while replying, and not when the reply
                    // goes to the owner's own comment, where toUserId equals the current user.
                    if (currentUserId.equalsIgnoreCase(post.getUserId())) {
                        if (isReply) {
                            if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                                displayToast("Not Allowed");
                                isPrivate = false;
                            } else {
                                isPrivate = true;
                                displayToast("Comment mode set to private");
                                privateIcon.setImageResource(R.drawable.ic_eyeclose);
                                privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                                publicMsgImage.setImageResource(R.drawable.ic_world);
                                publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                                privateText.setTextColor(getResources().getColor(R.color.azul));
                            }
                        } else {
                            displayToast("Not Allowed");
                        }
                    } else {
                        // Another user's new top-level comment becomes private to the post author,
                        // whose id goes into toUserId.
                        if (!isReply) {
                            toUserId = post.getUserId();
                            isPrivate = true;
                            displayToast("Comment mode set to private");

                            privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                            publicMsgImage.setImageResource(R.drawable.ic_world);

                            publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                            privateText.setTextColor(getResources().getColor(R.color.azul));
                        } else if (replyPostComment != null) {
                            User commentor = replyPostComment.getCommentor();
                            if (commentor != null) {
                                String ctoUserId = commentor.getUserId();
                                if (ctoUserId != null) {
                                    if (ctoUserId.equalsIgnoreCase(currentUserId)) {
                                        displayToast("You cannot sent a private reply to your own comment");
                                    } else {
                                        isPrivate = true;
                                        displayToast("Comment mode set to private");
                                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                                        publicMsgImage.setImageResource(R.drawable.ic_world);
                                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                                        privateText.setTextColor(getResources().getColor(R.color.azul));
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Eye icon toggle with the same rules as privateCmdClickListener, but it switches both
        // ways and refuses to change anything while privateToggle is false.
        privateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (currentUserId.equalsIgnoreCase(post.getUserId())) {
                        if (isReply) {
                            if (privateToggle) {
                                // For the owner's reply, private mode also drops all tags and
                                // candidates, since tagCommentShow shows private text without
                                // mention colours.
                                if (isPrivate) {
                                    isPrivate = false;
                                    displayToast("Comment mode set to public");
                                    privateIcon.setImageResource(R.drawable.ic_eyeopen);
                                    privateMsgImage.setImageResource(R.drawable.ic_azul_world);
                                } else if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                                    displayToast("Not Allowed");
                                    isPrivate = false;
                                } else {
                                    isPrivate = true;
                                    displayToast("Comment mode set to private");
                                    privateIcon.setImageResource(R.drawable.ic_eyeclose);
                                    taggedUserIdList = new ArrayList<>();
                                    taggedUserList = new ArrayList<>();
                                    searchUserList = new ArrayList<>();
                                    commentUserSearchAdapter.setFamilyList(searchUserList);
                                    commentUserSearchAdapter.notifyDataSetChanged();
                                    mentionList.setVisibility(View.GONE);
                                }
                            } else {
                                // Reached when setReply locked the mode because the replied
                                // comment was private.
                                displayToast("Reply to private comment is private and not changeable.");
                            }
                        } else {
                            displayToast("Not Allowed");
                        }
                    } else {
                        if (privateToggle) {
                            if (isPrivate) {
                                isPrivate = false;
                                displayToast("Comment mode set to public");
                                privateIcon.setImageResource(R.drawable.ic_eyeopen);
                            } else {
                                if (!isReply) {
                                    toUserId = post.getUserId();
                                    isPrivate = true;
                                    displayToast("Comment mode set to private");
                                    privateIcon.setImageResource(R.drawable.ic_eyeclose);
                                } else if (replyPostComment != null) {
                                    User commentor = replyPostComment.getCommentor();
                                    if (commentor != null) {
                                        String ctoUserId = commentor.getUserId();
                                        if (ctoUserId != null) {
                                            if (ctoUserId.equalsIgnoreCase(currentUserId)) {
                                                displayToast("You cannot sent a private reply to your own comment");
                                            } else {
                                                isPrivate = true;
                                                displayToast("Comment mode set to private");
                                                privateIcon.setImageResource(R.drawable.ic_eyeclose);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            displayToast("Reply to private comment is private and not changeable.");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        popUpCloseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends an analytics event of type "Cancel" before closing the sheet;
                    // deletePostListener and editPost also go through here via
                    // cancelBtn.performClick.
                    JSONObject apxorProperties = new JSONObject();
                    apxorProperties.put("Type", "Cancel");
                    GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", apxorProperties);
                    toolsPopUp.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        reportItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        JSONObject apxorProperties = new JSONObject();
                        apxorProperties.put("Type", "Mark");
                        GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", apxorProperties);
                        // Reports the post through post(), whose reply closes the screen via
                        // hidePostListener.
                        PostDetailsFragment.this.post();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        deleteItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        PostDetailsFragment.this.deletePost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        editItemListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        PostDetailsFragment.this.editPost();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        userImageListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        TagsActivity.showUserDetails(post.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        contentImageViewListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (post != null) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            String imageUrl = post.getImageUrl();
                            if (imageUrl != null) {
                                // The stored image path is relative and is joined to the base URL
                                // string resource; only http URLs open the zoom popup and log the
                                // screen visit.
                                String url = getString(R.string.image_base_url) + imageUrl;
                                if (url != null && !url.trim().isEmpty() && url.startsWith("http")) {
                                    new PhotoFullPopupWindow(getActivity(), v, url, null);
                                    SimpleJSONApiRequest s = new SimpleJSONApiRequest();
                                    String userId = currentUser.getUserId();
                                    JSONObject jsobRequest = new JSONObject();
                                    jsobRequest.put("userId", userId);
                                    jsobRequest.put("screenType", "Image zoom in post details screen");
                                    // Location is added to the visit log only when fine-location
                                    // permission is already granted and a last location exists.
                                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                        Location location = Utils.getLastLocation(getActivity());
                                        if (location != null) {
                                            jsobRequest.put("currentLat", location.getLatitude());
                                            jsobRequest.put("currentLng", location.getLongitude());
                                        }
                                    }
                                    s.request(getActivity(), jsobRequest, null, "Task/screenActivity");

                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Applies the server's saved comment to the thread, updates counts, then resets the
        // composer in finally.
        saveCommentListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchComplete(JSONObject data) {
                if (data != null) {
                    try {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        if (data.has("success")) {
                            boolean success = data.getBoolean("success");
                            if (success) {
                                if (data.has("comment")) {
                                    JSONObject commentJSON = data.getJSONObject("comment");
                                    // Mentions and toUsers are pulled out of the JSON before Gson
                                    // parsing and set afterwards as plain string lists.
                                    JSONArray mentionList = new JSONArray();
                                    if (commentJSON.has("mentions")) {
                                        mentionList = commentJSON.getJSONArray("mentions");
                                        commentJSON.remove("mentions");
                                    }
                                    JSONArray toUserList = new JSONArray();
                                    if (commentJSON.has("toUsers")) {
                                        toUserList = commentJSON.getJSONArray("toUsers");
                                        commentJSON.remove("toUsers");
                                    }
                                    PostComment comment = gson.fromJson(commentJSON.toString(), PostComment.class);
                                    if (comment != null) {
                                        String commentId = comment.getCommentId();
                                        ArrayList<String> mentions = new ArrayList<>();
                                        if (mentionList.length() > 0) {
                                            for (int i = 0; i < mentionList.length(); i++) {
                                                mentions.add(mentionList.getString(i));
                                            }
                                        }
                                        comment.setMentions(mentions);
                                        ArrayList<String> toUsers = new ArrayList<>();
                                        if (toUserList.length() > 0) {
                                            for (int i = 0; i < toUserList.length(); i++) {
                                                toUsers.add(toUserList.getString(i));
                                            }
                                        }
                                        comment.setToUsers(toUsers);
                                        // Recording the id lets getCommentsListener drop this
                                        // comment if a later page returns it again; a comments
                                        // fetch answered first may already have listed it.
                                        boolean listed = commentIdList.contains(commentId);
                                        commentIdList.add(commentId);
                                        // Comment count is raised locally and pushed to the home
                                        // feed cache so the feed row shows the same number.
                                        int commentCount = post.getCommentCount() + 1;
                                        post.setCommentCount(commentCount);
                                        String commentCountText = Utils.getCommentCount(commentCount);
                                        comments.setText(commentCountText);

                                        GlobalDataService.getInstance().setHomeData(post.getPostId(), null, post.isMyLike(), false, "post", post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                                        // A short copy of the new comment is put at the front of
                                        // the feed comment list kept by GlobalDataService.
                                        AllComment allcomment = new AllComment();
                                        allcomment.setCommentText(comment.getCommentText());
                                        allcomment.setCommentor(comment.getCommentor());
                                        allcomment.setFoundComment(true);
                                        ArrayList<AllComment> list = GlobalDataService.getInstance().getFeedComments();
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        list.add(0, allcomment);
                                        replyPostComment = null;
                                        // Top-level comment: appended and start advanced unless a
                                        // page already listed it. Example: start 25 becomes 26, so
                                        // the next page request skips this comment.
                                        if (isReply == false) {
                                            if (!listed) {
                                                start = start + 1;
                                                postComments.add(comment);
                                            }
                                            postCommentsAdapter.notifyDataSetChanged();
                                            try {
                                                scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            int toBeScrolledPosition = -1;
                                            String replyTo = comment.getParentId();
                                            if (replyTo != null) {
                                                int index = -1;
                                                // Finds the parent and raises its reply count. If no
                                                // parent matches, index ends on the last row and the
                                                // reply is appended after it.
                                                for (PostComment postComment : postComments) {
                                                    index++;
                                                    String commentId1 = postComment.getCommentId();

                                                    if (replyTo.equalsIgnoreCase(commentId1)) {
                                                        int commentCount1 = postComment.getCommentCount() + 1;
                                                        postComment.setCommentCount(commentCount1);
                                                        break;
                                                    }
                                                }
                                                if (index < 0 || index == postComments.size()) {
                                                    postComments.add(comment);
                                                } else {
                                                    // the reply goes after the replies already listed under the same parent
                                                    int i = index + 1;
                                                    // Example: list [A, A1, A2, B] and a reply to A.
                                                    // index is 0, i moves past A1 and A2 and stops at B,
                                                    // so the reply goes in at 3 giving [A, A1, A2, new,
                                                    // B], and the list scrolls to position 4.
                                                    while (i < postComments.size()) {
                                                        String replyTo1 = postComments.get(i).getParentId();
                                                        if (replyTo1 != null && replyTo.equalsIgnoreCase(replyTo1)) {
                                                            i++;
                                                        } else {
                                                            break;
                                                        }
                                                    }
                                                    postComments.add(i, comment);
                                                    toBeScrolledPosition = i;
                                                }
                                            } else {
                                                postComments.add(comment);
                                            }
                                            postCommentsAdapter.notifyDataSetChanged();
                                            try {
                                                // Scrolls the list to the row after the new reply
                                                // when its position is known; otherwise the outer
                                                // scroll view goes to the bottom.
                                                if (toBeScrolledPosition >= 0 && toBeScrolledPosition != postComments.size()) {
                                                    commentList.scrollToPosition(toBeScrolledPosition + 1);
                                                } else {
                                                    scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            } else if (data.has("error")) {
                                String error = data.getString("error");
                                if (error != null) {
                                    if (error.equalsIgnoreCase("USER_BLOCKED")) {

                                    }
                                }
                            } else if (data.has("blocked")) {
                                boolean blocked = data.getBoolean("blocked");
                                if (blocked) {
                                    if (data.has("blockedBy")) {
                                        String blockedUserId = data.getString("blockedBy");
                                        if (blockedUserId != null) {
                                            if (blockedUserId.equalsIgnoreCase(currentUserId)) {

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs for each non-null reply, even after a parse error: the send button
                        // returns, the mode indicator is redrawn from the profile, and for "1" the
                        // private button loses its listener.
                        send.setVisibility(View.VISIBLE);
                        isPrivateProfile = user.getPrivateProfile();
                        if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                            if (isPrivateProfile.equalsIgnoreCase("0")) {
                                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                                publicText.setTextColor(getResources().getColor(R.color.azul));
                                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                            } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                                publicMsgImage.setImageResource(R.drawable.ic_world);
                                privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                                publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                                privateText.setTextColor(getResources().getColor(R.color.azul));
                                privateCmdBtn.setOnClickListener(null);
                            }
                        } else {
                            publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                            privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                            publicText.setTextColor(getResources().getColor(R.color.azul));
                            privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                        }

                        // The placeholder is hidden once the thread has rows, such as after the
                        // first comment on an empty post.
                        if (postComments.size() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                        }

                        // Back to a public top-level comment; saveLastMessage stores the box text
                        // as the draft, and toggleComment then clears the box.
                        toUserId = "";
                        parentCommentId = null;
                        isReply = false;
                        isPrivate = false;
                        privateToggle = true;
                        saveLastMessage();
                        toggleComment(false);
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    // Only the send button returns; text and reply state stay so the user can try
                    // again.
                    send.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        addFamilyListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                // Keyboard hidden and loader shown while the invitation is sent.
                RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                try {
                    if (data != null) {
                        if (data.has("status")) {
                            String status = data.getString("status");
                            // Known statuses each get their own message; any other status shows
                            // nothing, while a reply with no status is reported as an error.
                            if (status.equalsIgnoreCase("DONE")) {
                                displayToast("Invitation sent");
                            } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                                displayToast(inviteName + " already belongs to your LYK family.");
                            } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                                displayToast("Invitation sent via email.");
                            } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                                displayToast("Invitation sent via SMS.");
                            }
                        } else {
                            displayToast("Error! Invitation not sent.");
                        }
                        // The reply is handed on whatever its status, so the local connection data
                        // can be updated from it.
                        Utils.addNewInviteConnection(getActivity(), data);
                    } else {
                        displayToast("Error! Invitation not sent.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    displayToast("Error! Invitation not sent.");
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("error", errorMessage);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                // Loader closed on failure; no message is shown for a failed invitation.
                TagsActivity.showLoader(false);
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        // Replaces the replies shown under the parent at replyPosition with the fetched ones,
        // oldest first.
        fetchRepliesListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        boolean success = false;
                        if (data.has("success")) {
                            success = data.getBoolean("success");
                        }
                        if (success) {

                            if (data.has("comments")) {
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                JSONArray commentsArrayData = data.getJSONArray("comments");

                                if (commentsArrayData != null && commentsArrayData.length() > 0) {
                                    // Parsed with Gson, then sorted by commentTime ascending so
                                    // older replies sit nearer the parent.
                                    PostComment[] commentsArray = gson.fromJson(commentsArrayData.toString(), PostComment[].class);
                                    if (commentsArray != null && commentsArray.length > 0) {
                                        ArrayList<PostComment> changeCommentArray = new ArrayList<>();
                                        changeCommentArray.addAll(Arrays.asList(commentsArray));
                                        Collections.sort(changeCommentArray, new Comparator<PostComment>() {
                                            @Override
                                            public int compare(PostComment obj1, PostComment obj2) {
                                                Long num1 = 0L;
                                                Long num2 = 0L;
                                                num1 = obj1.getCommentTime();
                                                num2 = obj2.getCommentTime();
                                                //ascending order
                                                if (num1 == num2) {
                                                    return 0;
                                                } else if (num1 > num2) {
                                                    return 1;
                                                } else {
                                                    return -1;
                                                }
                                            }
                                        });
                                        // drop the replies already shown under the parent comment
                                        for (int i = replyPosition + 1; i < postComments.size(); i++) {
                                            String parentIdString = postComments.get(i).getParentId();
                                            if (parentIdString != null && parentIdString.equalsIgnoreCase(commentParentId)) {
                                                postComments.remove(i);
                                                i--;
                                            } else {
                                                break;
                                            }
                                        }


                                        // Fetched replies are inserted one after another from
                                        // replyPosition + 1. Example: parent at 4 with two shown
                                        // replies; both are removed and three fetched replies land
                                        // at 5, 6 and 7.
                                        int index = replyPosition;
                                        for (PostComment pc : changeCommentArray) {
                                            index++;
                                            String pcID = pc.getCommentId();
                                            if (!postComments.contains(pcID)) {
                                                postComments.add(index, pc);
                                            }
                                        }

                                        postCommentsAdapter.notifyDataSetChanged();
                                        // Reset so the next replies request starts from a fresh
                                        // position.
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

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        likeApiListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        boolean success = false;
                        if (data.has("success")) {
                            success = data.getBoolean("success");
                        }
                        if (success) {
                            if (data.has("like")) {
                                // A positive "like" means the comment is now liked: count raised
                                // by one and flag set; otherwise count lowered and flag cleared.
                                int like = data.getInt("like");
                                if (like > 0) {
                                    postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + 1);
                                    postComments.get(likePosition).setMyLike(true);
                                } else {
                                    postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() - 1);
                                    postComments.get(likePosition).setMyLike(false);
                                }
                                postCommentsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                TagsActivity.showLoader(false);
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        hidePostListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("success")) {
                            // Success here is an int, 1 on success. The feed position is recorded,
                            // the user told the post is hidden, and the screen closed.
                            int success = data.getInt("success");
                            if (success == 1) {
                                GlobalDataService.setReportFeedPosition(position);
                                displayToast("Report submitted. You will be unable to view this post anymore.");
                                getActivity().onBackPressed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        reportPostListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("success")) {
                            // Same success rule as hiding, but the after-report popup is opened
                            // before going back.
                            int success = data.getInt("success");
                            if (success == 1) {
                                GlobalDataService.setReportFeedPosition(position);
                                afterReportSubmitPopup();
                                getActivity().onBackPressed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        deletePostListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("success")) {
                            // Success is a boolean here. The tools sheet is closed through
                            // cancelBtn before the screen goes back.
                            boolean success = data.getBoolean("success");
                            if (success) {
                                GlobalDataService.setReportFeedPosition(position);
                                displayToast("Post removed");
                                cancelBtn.performClick();
                                getActivity().onBackPressed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        fetchLikeListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("success")) {
                            boolean success = data.getBoolean("success");
                            if (success) {

                                // A successful like is logged as a visit of the like button, with
                                // location when fine-location permission is granted.
                                SimpleJSONApiRequest s = new SimpleJSONApiRequest();
                                String userId = currentUser.getUserId();
                                JSONObject jsobRequest = new JSONObject();
                                jsobRequest.put("userId", userId);
                                jsobRequest.put("screenType", "Post like button");
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                    Location location = Utils.getLastLocation(getActivity());
                                    if (location != null) {
                                        jsobRequest.put("currentLat", location.getLatitude());
                                        jsobRequest.put("currentLng", location.getLongitude());
                                    }
                                }
                                s.request(getActivity(), jsobRequest, null, "Task/screenActivity");

                                // The count shown is the local one, which likeOfflinePost already
                                // updated; the server's "liked" value is read but not applied.
                                if (data.has("liked")) {
                                    int liked = data.getInt("liked");
                                    int likeCount = post.getLikeCount();
                                    String likeCountText = Utils.getLikeCount(likeCount);
                                    likes.setText(likeCountText);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        fetchPostListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("postDetails")) {
                            JSONObject postJSONObject = data.getJSONObject("postDetails");
                            if (postJSONObject != null) {
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                JSONArray mentionsArray = new JSONArray();
                                // Mentions are taken out before Gson parsing and set afterwards as
                                // a string list.
                                if (postJSONObject.has("mentions")) {
                                    mentionsArray = postJSONObject.getJSONArray("mentions");
                                    postJSONObject.remove("mentions");
                                }

                                ArrayList<String> mentionList = new ArrayList<>();
                                if (mentionsArray.length() > 0) {
                                    for (int i = 0; i < mentionsArray.length(); i++) {
                                        mentionList.add(mentionsArray.getString(i));
                                    }
                                }
                                post = gson.fromJson(postJSONObject.toString(), Post.class);
                                if (post != null) {
                                    post.setMentions(mentionList);
                                    // The post is drawn first, then the first page of comments is
                                    // requested.
                                    showPostData();
                                    fetchComments();
                                }
                            }
                        } else {
                            // A reply without "postDetails" is taken to mean the post is gone, and
                            // the screen closes if still attached.
                            displayToast("This post is removed from LYK");
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        getCommentsListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                try {
                    // Detached at the start of each page request so no scroll event can trigger
                    // another one meanwhile.
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                if (data != null) {
                    try {
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        // start is 0 only for the first page, so comment notifications for this
                        // post are marked read once per load.
                        if (start == 0) {
                            PostDetailsFragment.this.readPostNotifications();
                        }

                        if (data.has("comments")) {
                            JSONArray commentsArray = data.getJSONArray("comments");
                            if (commentsArray != null && commentsArray.length() > 0) {
                                noDataFoundBox.setVisibility(View.GONE);
                                commentList.setVisibility(View.VISIBLE);

                                for (int i = 0; i < commentsArray.length(); i++) {
                                    JSONObject commentObject = commentsArray.getJSONObject(i);
                                    JSONArray mentionList = new JSONArray();
                                    if (commentObject.has("mentions")) {
                                        mentionList = commentObject.getJSONArray("mentions");
                                        commentObject.remove("mentions");
                                    }
                                    JSONArray toUserList = new JSONArray();
                                    if (commentObject.has("toUsers")) {
                                        toUserList = commentObject.getJSONArray("toUsers");
                                        commentObject.remove("toUsers");
                                    }

                                    PostComment comment = gson.fromJson(commentObject.toString(), PostComment.class);
                                    if (comment != null) {

                                        String commentId = comment.getCommentId();
                                        // Rows whose id is already listed, such as a comment
                                        // posted here, are skipped, but start still advances for
                                        // every parsed row so the offset follows the server's
                                        // numbering. Example: a 25-row page with one duplicate
                                        // adds 24 rows and raises start by 25.
                                        if (!commentIdList.contains(commentId)) {
                                            ArrayList<String> mentions = new ArrayList<>();
                                            if (mentionList.length() > 0) {
                                                for (int j = 0; j < mentionList.length(); j++) {
                                                    mentions.add(mentionList.getString(j));
                                                }
                                            }
                                            comment.setMentions(mentions);
                                            ArrayList<String> toUsers = new ArrayList<>();
                                            if (toUserList.length() > 0) {
                                                for (int j = 0; j < toUserList.length(); j++) {
                                                    toUsers.add(toUserList.getString(j));
                                                }
                                            }
                                            comment.setToUsers(toUsers);
                                            postComments.add(comment);
                                            commentIdList.add(commentId);

                                        }
                                        start = start + 1;
                                    }
                                }
                                // The whole list is sorted by thread time, so pages merge into one oldest-first
                                // order and each reply stays under its parent.
                                PostComment.sortByThread(postComments);
                                postCommentsAdapter.notifyDataSetChanged();
                                // Paging is re-armed only after a non-empty page.
                                canLoad = true;
                                scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                            } else {
                                // An empty page ends paging. A reply without a "comments" key
                                // reaches neither branch, so canLoad stays false and the listener
                                // stays detached.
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
                    } finally {
                        // The placeholder depends on the list size, whatever the reply contained.
                        if (postComments.size() == 0) {
                            noDataFoundBox.setVisibility(View.VISIBLE);
                            commentList.setVisibility(View.GONE);

                        } else {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    // After a failure the scroll listener stays detached and canLoad stays false,
                    // so scrolling will not retry.
                    RequestQueueService.showAlert(errorMessage, getActivity());
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        readListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchComplete(JSONObject data) {

                if (data != null) {
                    try {
                        // Counts fall back to the current values when the reply lacks a key, then
                        // are stored globally and pushed to the activity's badge.
                        int mainNotificationCount = currentUser.getMainNotificationCount();
                        int chatpostNotificationCount = currentUser.getChatpostNotificationCount();
                        if (data.has("mainNotificationCount")) {
                            mainNotificationCount = data.getInt("mainNotificationCount");
                        }
                        if (data.has("chatpostNotificationCount")) {
                            chatpostNotificationCount = data.getInt("chatpostNotificationCount");
                        }
                        currentUser.setMainNotificationCount(mainNotificationCount);
                        currentUser.setChatpostNotificationCount(chatpostNotificationCount);
                        GlobalDataService.getInstance().setCurrentUser(currentUser);
                        ((TagsActivity) getActivity()).setMainNotifCount(mainNotificationCount);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {

            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        getSingleChatListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        boolean success = false;
                        if (data.has("success")) {
                            success = data.getBoolean("success");
                        }
                        if (success) {
                            if (data.has("chatId")) {
                                String chatId = data.getString("chatId");
                                if (chatId != null) {
                                    // Opens the chat for the returned id, replacing this screen on
                                    // the back stack.
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(chatId);
                                    pushFragments(singleChatFragment, false, true, null);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
        blockUserListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                try {
                    // Android's org.json getString also turns a numeric 1 into "1". A null reply
                    // throws here and is caught.
                    if (data.getString("success").equals("1")) {
                        User user = post.getCreatedBy();
                        String userName = user.getFirstName();
                        displayToast(userName + " is blocked now");
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    TagsActivity.showLoader(false);
                    RequestQueueService.showAlert(errorMessage, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

            }
        };
        reportUserListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {
                TagsActivity.showLoader(true);
            }

            @Override
            public void onFetchComplete(JSONObject data) {
                TagsActivity.showLoader(false);
                if (data != null) {
                    try {
                        if (data.has("success")) {
                            boolean success = data.getBoolean("success");
                            // A successful user report only shows a message; the screen stays
                            // open.
                            if (success) {
                                displayToast("Report submitted. The content is under review.");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFetchFailure(String errorMessage) {
                try {
                    JSONObject data = new JSONObject();
                    data.put("error", errorMessage);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(errorMessage, getActivity());
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
    }

    /**
     * Setting a post id makes onResume fetch the post; setPost instead lets onCreateView draw it
     * straight away.
     */
    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setPost(Post post) {
        this.post = post;
    }

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setFromHomefeed(boolean fromHomefeed) {
        this.fromHomefeed = fromHomefeed;
    }

    /**
     * Used for the video's sound only when no pending global sound choice exists.
     */
    public void setSoundEnable(boolean soundEnable) {
        isSoundEnable = soundEnable;
    }

    /**
     * Emoji support is installed before inflating, as the emoji views in the layout need it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmojiManager.install(new IosEmojiProvider());
        GlobalDataService.getInstance().saveUtmForDetailsScreen(getActivity(), null);
        soundStatus = GlobalDataService.getInstance().getSoundStatus();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_post_det", "Post Details", "General");
        mView = inflater.inflate(R.layout.fragment_post_details_new, container, false);
        // Requested early so allFriends is usually filled before the first comment is sent.
        getAllFriendList();
        displayWidth = getScreenWidth();
        topNavigationBox = mView.findViewById(R.id.topNavigationBox);
        totalBox = mView.findViewById(R.id.totalBox);
        // From the home feed the bottom bar is hidden and the top navigation kept; otherwise the
        // bar shows and the top navigation is hidden.
        if (fromHomefeed) {
            TagsActivity.showHideBar(false);
        } else {
            TagsActivity.showHideBar(true);
            topNavigationBox.setVisibility(View.GONE);
        }
        previewNewBox = mView.findViewById(R.id.previewNewBox);
        previewImageNew = mView.findViewById(R.id.previewImageNew);
        linkTitle = mView.findViewById(R.id.linkTitle);
        linkDescription = mView.findViewById(R.id.linkDescription);
        linkOfArticle = mView.findViewById(R.id.linkOfArticle);
        moreBtn = mView.findViewById(R.id.moreBtn);
        userImage = mView.findViewById(R.id.userImage);
        placeImage = mView.findViewById(R.id.placeImage);
        userName = mView.findViewById(R.id.userName);
        placeName = mView.findViewById(R.id.locationName);
        time = mView.findViewById(R.id.time);
        placeAddress = mView.findViewById(R.id.placeAddress);
        placeCategory = mView.findViewById(R.id.placeCategory);
        commentText = mView.findViewById(R.id.commentText);
        commentList = mView.findViewById(R.id.commentList);
        progressBar = mView.findViewById(R.id.progressBar);
        titleText = mView.findViewById(R.id.titleText);
        copyItem = mView.findViewById(R.id.copyItem);
        reportItem = mView.findViewById(R.id.reportItem);
        deleteItem = mView.findViewById(R.id.deleteItem);
        editItem = mView.findViewById(R.id.editItem);
        copyBox = mView.findViewById(R.id.copyBox);
        editBox = mView.findViewById(R.id.editBox);
        reportBox = mView.findViewById(R.id.reportBox);
        deleteBox = mView.findViewById(R.id.deleteBox);
        cancelBtn = mView.findViewById(R.id.cancelBtn);
        likes = mView.findViewById(R.id.likes);
        comments = mView.findViewById(R.id.comments);
        shares = mView.findViewById(R.id.shares);
        scrollView = mView.findViewById(R.id.scrollView);
        toolsPopUp = mView.findViewById(R.id.toolsPopUp);
        placeBox = mView.findViewById(R.id.placeBox);
        titleBox = mView.findViewById(R.id.title);
        send = mView.findViewById(R.id.send);
        likeBox = mView.findViewById(R.id.likeBox);
        commentBox = mView.findViewById(R.id.commentBox);
        commentBlock = mView.findViewById(R.id.commentBlock);
        likeImageBox = mView.findViewById(R.id.likeImageBox);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        dotsBox = mView.findViewById(R.id.dotsBox);
        shareBox = mView.findViewById(R.id.shareBox);
        contentImageView = mView.findViewById(R.id.contentImageView);
        likeImage = mView.findViewById(R.id.likeImage);
        privateIcon = mView.findViewById(R.id.privateIcon);
        pingImage = mView.findViewById(R.id.pingImage);
        pingBox = mView.findViewById(R.id.pingBox);
        pingText = mView.findViewById(R.id.pingText);
        previewBox = mView.findViewById(R.id.previewBox);
        previewImage = mView.findViewById(R.id.previewImage);
        previewSite = mView.findViewById(R.id.previewSite);
        previewText = mView.findViewById(R.id.previewText);
        mapImage = mView.findViewById(R.id.mapImage);
        locationBox = mView.findViewById(R.id.locationBox);
        topBoxImage = mView.findViewById(R.id.topBoxImage);
        videoPreviewBox = mView.findViewById(R.id.videoPreviewBox);
        exoPlayerView = mView.findViewById(R.id.videoView);
        emojiBtn = mView.findViewById(R.id.emojiBtn);
        playBtn = mView.findViewById(R.id.playBtn);
        coverImg = mView.findViewById(R.id.coverImg);
        videoCover = mView.findViewById(R.id.videoCover);
        backArrow = mView.findViewById(R.id.backArrow);
        privateCmdBtn = mView.findViewById(R.id.privateCmdBtn);
        publicCmdBtn = mView.findViewById(R.id.publicCmdBtn);
        publicMsgImage = mView.findViewById(R.id.publicMsgImage);
        privateMsgImage = mView.findViewById(R.id.privateMsgImage);
        publicText = mView.findViewById(R.id.publicText);
        privateText = mView.findViewById(R.id.privateText);
        textCrawler = new TextCrawler();
        commentIds = new ArrayList<>();
        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);
        postDetailsFragment = this;
        topBoxImage.setVisibility(View.GONE);
        TagsActivity.showTab(false, 0);

        // The current user is read from storage; its id decides ownership checks throughout.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());

        currentUserId = currentUser.getUserId();
        toolsPopUp.setOnClickListener(popUpCloseListener);

        privateIcon.setOnClickListener(privateListener);

        cancelBtn.setOnClickListener(popUpCloseListener);
        dotsBox.setOnClickListener(optionsListener);
        reportItem.setOnClickListener(reportItemListener);
        copyItem.setOnClickListener(copyListener);
        deleteItem.setOnClickListener(deleteItemListener);
        editItem.setOnClickListener(editItemListener);
        likeImage.setOnLikeListener(likeListener);
        likes.setOnClickListener(likeListListener);
        likeImageBox.setOnClickListener(likeImageListener);
        commentBox.setOnClickListener(commentToggleListener);
        send.setOnClickListener(sendCommentListener);
        shareBox.setOnClickListener(shareListener);
        userImage.setOnClickListener(userImageListener);
        shares.setOnClickListener(shareListListener);
        contentImageView.setOnClickListener(contentImageViewListener);
        backArrow.setOnClickListener(backArrowClickListener);

        // Needs commentText and mView bound, as it attaches the mention watcher and looks up the
        // mention list.
        setCommentUserList();

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });

        // Built after the views, since the popup anchors to mView and types into commentText;
        // emojiBtn toggles it.
        setUpEmojiPopup();
        setOtherReportList();

        // With a post handed in, it is drawn now; with only an id, onResume fetches it.
        if (post != null) {
            showPostData();
        }
        return mView;
    }

    private void setCommentUserList() {
        try {
            // The adapter gets this fragment so a tapped candidate calls selectCommentUser.
            commentText.addTextChangedListener(mentionWatcher);
            mentionList = mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);
            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentUserSearchAdapter = new CommentUserSearchAdapter(postDetailsFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showUserDetails(String userId) {
        try {
            TagsActivity.showUserDetails(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any tagged mention or the private flag lights the private side; otherwise the public side is
     * lit.
     */
    private void togglePublicPrivate() {
        try {
            if ((taggedUserList != null && taggedUserList.size() > 0) || isPrivate) {
                publicMsgImage.setImageResource(R.drawable.ic_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                privateText.setTextColor(getResources().getColor(R.color.azul));
            } else {
                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectCommentUser(User selectedUser) {
        try {
            Log.d("MMNNPPP", selectedUser.getFirstName());
            String selectedUserId = selectedUser.getUserId();
            // Tag format "@First:userId", which afterTextChanged and tagCommentShow split on ":".
            String userTag = "@" + selectedUser.getFirstName() + ":" + selectedUserId;
            if (!taggedUserList.contains(userTag)) {
                taggedUserList.add(userTag);
            }
            if (!taggedUserIdList.contains(selectedUserId)) {
                taggedUserIdList.add(selectedUserId);
            }
            String commentMessageAll = commentText.getText().toString();
            int index = commentMessageAll.indexOf(lastWord, tagSelectionEnd - lastWord.length());
            Log.d("MMNNPPP", "selectCommentUser: " + lastWord + " END: " + tagSelectionEnd + " NOW: " + (tagSelectionEnd - lastWord.length()) + "INDEX: " +index);
            String firstName = "@" + selectedUser.getFirstName() + " ";
            String word = "@" + lastWord;
            // Replaces the last "@partial" with "@First ". Example: "hi @jo" with John chosen
            // becomes "hi @John ".
            commentMessageAll = Utils.replaceLast(commentMessageAll, word, firstName);

            // Mentioning "all" drops every other individual mention
            if (taggedUserIdList != null && taggedUserIdList.contains("@all")) {
                // With "@all" among the ids, each tag whose id is not "@all" loses its "@name"
                // text, then both lists keep only the user just chosen. Example: "@Ann hi @all "
                // becomes " hi @all " with only the "@all" tag left.
                for (String searchUser : taggedUserList) {
                    String[] userTagList = searchUser.split(":");
                    if (!Objects.equals(userTagList[1], "@all")) {
                        commentMessageAll = commentMessageAll.replace(userTagList[0], "");
                    }
                }
                taggedUserList.clear();
                taggedUserList.add(userTag);
                taggedUserIdList.clear();
                taggedUserIdList.add(selectedUserId);
            }

            // Rewrites the box, which fires the watcher; the cursor is then moved to the end and
            // the candidate list closed.
            tagCommentShow(commentMessageAll);
            int position = commentText.length();
            commentText.setSelection(position);
            searchUserList = new ArrayList<>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();
            mentionList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tagCommentShow(String commentMessageAll) {
        try {
            // Public text gets the first occurrence of each "@name" coloured blue; private text is
            // set plain.
            if (!isPrivate) {
                Spannable wordToSpan = new SpannableString(commentMessageAll);
                for (String searchUser : taggedUserList) {
                    String[] userTagList = searchUser.split(":");
                    if (userTagList.length == 2 && userTagList[0].startsWith("@")) {
                        int firstIndex = commentMessageAll.indexOf(userTagList[0]);
                        if (firstIndex >= 0) {
                            wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), firstIndex, firstIndex + userTagList[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                commentText.setText(wordToSpan);
            } else {
                commentText.setText(commentMessageAll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void searchUserByName(String searchText) {
        try {
            // No search once "@all" is tagged.
            if (taggedUserIdList != null && taggedUserIdList.contains("@all")) {
                return;
            }
            JSONArray familyList = new JSONArray();
            // When replying, the search is scoped to the replied comment's recipients minus the
            // current user; otherwise the list sent is empty.
            if (toUsers != null && toUsers.size() > 0) {
                for (int i = 0; i < toUsers.size(); i++) {
                    String id = toUsers.get(i);
                    if (!Objects.equals(currentUserId, id)) {
                        familyList.put(toUsers.get(i));
                    }
                }
            }
            JSONObject dataObject = new JSONObject();
            // Asks for up to 1000 connections from offset 0 whose name matches the partial text.
            dataObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            dataObject.put("start", 0);
            dataObject.put("limit", 1000);
            dataObject.put("friendName", searchText);
            dataObject.put("friendList", familyList);
            dataObject.put("deviceType", "android");
            dataObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            PhpApiRequest searchApiRequest = new PhpApiRequest();
            searchApiRequest.request(getActivity(), dataObject, searchListener, "LYKUser/getMyConnectionsForComment", "gtyoncin");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addMentionAll() {
        try {
            // Synthetic candidate whose id is the literal "@all", so the tag becomes "@all:@all".
            User mentionAll = new User();
            mentionAll.setUserId("@all");
            mentionAll.setFirstName("all");
            searchUserList.add(mentionAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllFriendList() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", GlobalDataService.getInstance().getEncUserId());
            json.put("deviceType", "android");
            json.put("deviceId", GlobalDataService.getInstance().deviceId);
            new PhpApiRequest().request(getActivity(), json, getAllFriendListListener, "LYKUser/getMyAllFriendList", "gtyoncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default display's width in pixels; the dp amount subtracted is 0.
     */
    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels - CommonUtil.dpToPx(0, getActivity());

        return width;
    }

    /**
     * Adds a comment id once; null and repeated ids are ignored.
     */
    public void storeFetchReplyCommentIds(String id) {
        try {
            if (commentIds == null) {
                commentIds = new ArrayList<>();
            }
            if ((id != null)) {
                if (!commentIds.contains(id)) {
                    commentIds.add(id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * False for a null id or before any id was stored.
     */
    public boolean isReplyFetchedForComment(String id) {
        if ((id != null) && (commentIds != null)) {

            if (commentIds.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Swaps the emoji button icon between keyboard and emoji as the popup opens and closes.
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
                    }).build(commentText);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Spinner shown, a background thread sleeps one second, then the spinner hides; pre and post
     * steps run on the main thread.
     */
    private void simulateLoading() {
        try {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                protected Void doInBackground(Void... params) {
                    // simulate a network call
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the box text under "POST::" plus postId; nothing is stored when the post came only
     * through setPost.
     */
    private void saveLastMessage() {
        try {
            String msg = commentText.getText().toString();
            if (postId > 0) {
                String key = "POST::" + postId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), key, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void getLastMsgComment() {
        try {
            if (postId > 0) {
                String key = "POST::" + postId;
                String lastMsg = GlobalDataService.getInstance().getLastMessageText(getActivity(), key);
                if (lastMsg != null) {
                    lastMsg.isEmpty();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the sound choice and current user, redraws the comment mode, then reuses or loads
     * comments.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            soundStatus = GlobalDataService.getInstance().getSoundStatus();
            getLastMsgComment();
            // The user cached in memory is preferred; otherwise it is read from storage and
            // cached.
            user = GlobalDataService.getInstance().getCurrentUser();
            if (user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(user);
            }

            // Profile "1" forces private comments and takes the listener off the private button;
            // "0", null or empty show public.
            isPrivateProfile = user.getPrivateProfile();
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                    privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                    publicText.setTextColor(getResources().getColor(R.color.azul));
                    privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                } else {
                    if (isPrivateProfile.equalsIgnoreCase("1")) {
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));
                        isPrivate = true;
                        privateCmdBtn.setOnClickListener(null);
                    }
                }
            } else {
                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
            }

            // Coming back with comments already loaded: a new adapter over the same list and a
            // redraw, without refetching.
            if (postComments != null && postComments.size() > 0) {
                postCommentsAdapter = new PostCommentsAdapter(postDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(postCommentsAdapter);
                if (post != null) {
                    showPostData();
                }
            } else {
                // First show: fresh lists, start 0, and the post is fetched when postId is set. A
                // post given only by setPost with postId 0 gets no comments fetched here.
                commentIdList = new ArrayList<>();
                postComments = new ArrayList<>();
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                    postCommentsAdapter = new PostCommentsAdapter(postDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(postCommentsAdapter);
                    if (postId > 0) {
                        start = 0;
                        fetchPost();
                    }
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the composer into reply mode for the given comment and sets the privacy rules for that
     * reply.
     */
    public void setReply(PostComment postComment) {
        try {
            this.replyPostComment = postComment;
            boolean isPrv = replyPostComment.isPrivate();
            // The replied comment's recipients scope the mention search and become the new
            // comment's friend list.
            toUsers = postComment.getToUsers();
            User user = postComment.getCommentor();
            if (user != null) {
                String toUserId = user.getUserId();
                if (toUserId != null) {
                    this.toUserId = toUserId;

                    // A reply to a private comment is locked private and loses all mentions and
                    // candidates.
                    if (replyPostComment.isPrivate()) {
                        isPrivate = true;
                        privateToggle = false;
                        taggedUserIdList = new ArrayList<>();
                        taggedUserList = new ArrayList<>();

                        searchUserList = new ArrayList<User>();
                        commentUserSearchAdapter.setFamilyList(searchUserList);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        mentionList.setVisibility(View.GONE);
                    } else {
                        // Otherwise the profile decides: "0", null or empty gives public and
                        // switchable, "1" gives private and locked.
                        if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                            if (isPrivateProfile.equalsIgnoreCase("0")) {
                                isPrivate = false;
                                privateToggle = true;
                            } else {
                                if (isPrivateProfile.equalsIgnoreCase("1")) {
                                    isPrivate = true;
                                    privateToggle = false;
                                }
                            }
                        } else {
                            isPrivate = false;
                            privateToggle = true;
                        }
                    }
                    // Reply target recorded, box focused, keyboard shown, then toggleComment opens
                    // the composer in reply mode, which clears the text.
                    parentCommentId = this.replyPostComment.getCommentId();
                    isReply = true;
                    commentText.requestFocus();
                    showSoftKeyBoard(commentText);
                    toggleComment(true);
                }
            } else {
                // A comment without a commentor leaves reply mode off and clears the recipient.
                toUserId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the composer, clears its text and redraws the mode from the profile and isPrivate.
     */
    private void toggleComment(boolean isReply) {
        try {
            this.isReply = isReply;
            commentText.setText("");
            commentBlock.setVisibility(View.VISIBLE);
            isPrivateProfile = user.getPrivateProfile();
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                // For profile "0" in private mode, both mode buttons lose their listeners, so only
                // the eye icon can change the mode.
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    if (isPrivate) {
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));
                        publicCmdBtn.setOnClickListener(null);
                        privateCmdBtn.setOnClickListener(null);
                    } else {
                        publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                        publicText.setTextColor(getResources().getColor(R.color.azul));
                        privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                    }
                } else {
                    // Profile "1" forces private and disables the private button.
                    if (isPrivateProfile.equalsIgnoreCase("1")) {
                        isPrivate = true;
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));
                        privateCmdBtn.setOnClickListener(null);
                    }
                }
            } else if (isPrivate) {
                publicMsgImage.setImageResource(R.drawable.ic_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                privateText.setTextColor(getResources().getColor(R.color.azul));
                publicCmdBtn.setOnClickListener(null);
                privateCmdBtn.setOnClickListener(null);
            } else {
                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the current user may send in the current mode. Other users' comments pass;
     * the post owner passes with profile "0", and with "1" only for a private reply.
     */
    private boolean isPrivateProfile() {
        // The field user is the current user's profile; the local user below is the post's author.
        isPrivateProfile = user.getPrivateProfile();
        User user = post.getCreatedBy();
        String userId = user.getUserId();
        if (currentUser.getUserId().equalsIgnoreCase(userId)) {
            // A null value or a single space is refused; an empty string reaches the last else and
            // is refused as well.
            if (isPrivateProfile == null || isPrivateProfile.equalsIgnoreCase(" ")) {
                displayToast("Not Allowed");
                return false;
            } else {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    return true;
                } else {
                    if (isPrivateProfile.equalsIgnoreCase("1")) {
                        if (isReply && isPrivate) {
                            return true;
                        } else {
                            displayToast("Not Allowed");
                            return false;
                        }
                    } else {
                        displayToast("Not Allowed");
                        return false;
                    }
                }

            }
        } else {
            return true;
        }

    }

    /**
     * True when the raw text is non-empty; text of spaces passes here, and sendComment then trims
     * it to nothing and shows the send button again.
     */
    private boolean validateMessage() {
        return (!commentText.getText().toString().isEmpty()) ? true : false;
    }

    /**
     * Builds the comment request from composer state and sends it if the device is online; the
     * reply goes to saveCommentListener.
     */
    private void sendComment() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "comment_post", "Post Details Screen", "General");
            super.hideSoftKeyBoard();

            String commentText = this.commentText.getText().toString().trim();

            if ((currentUser != null) && (!commentText.isEmpty())) {
                GlobalDataService.getInstance().hitApxorAnalytics("AddComment",new JSONObject());
                PostComment comment = new PostComment();
                comment.setCommentText(commentText);
                comment.setFriendList(toUsers);
                comment.setAllFriends(allFriends);
                comment.setFeedId(post.getPostId());
                comment.setItemType("post");
                comment.setReply(isReply);
                comment.setPrivate(isPrivate);
                comment.setParentId(parentCommentId);
                Log.d("taggedUserList", "sendComment: " + taggedUserList);
                comment.setMentions(taggedUserList);

                // With profile "1", the recipient is the post author whatever toUserId held.
                if (user.getPrivateProfile() != null && !user.getPrivateProfile().equalsIgnoreCase("")) {
                    if (user.getPrivateProfile().equalsIgnoreCase("1")) {
                        toUserId = post.getUserId();
                    }
                }
                // The recipient is sent encrypted, and left out when empty.
                if (toUserId != null && !toUserId.isEmpty()) {
                    comment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                }
                comment.setCommentorJson(currentUser.toParamsShort());
                comment.setOwnerName(post.getCreatedBy().getFirstName());
                comment.setCreatorId(post.getCreatedBy().getUserId());

                JSONObject params = comment.toSendParams();
                params.put("myName", currentUser.getFirstName());
                // Post author id sent encrypted as creatorId.
                String creatorId = post.getUserId();
                creatorId = GlobalDataService.getInstance().encUserId(creatorId);
                params.put("creatorId", creatorId);

                // For a reply, the commentor's encrypted id and name go with it, "Someone" when
                // the name is null; otherwise both are sent empty.
                if (isReply) {
                    if (replyPostComment != null) {
                        String replyTo = "";
                        String replyToName = "";
                        User user = replyPostComment.getCommentor();
                        replyTo = user.getUserId();
                        replyToName = user.getFirstName();
                        if (replyToName == null) {
                            replyToName = "Someone";
                        }
                        replyTo = GlobalDataService.getInstance().encUserId(replyTo);
                        params.put("replyTo", replyTo);
                        params.put("replyToName", replyToName);
                    } else {
                        params.put("replyTo", "");
                        params.put("replyToName", "");
                    }
                } else {
                    params.put("replyTo", "");
                    params.put("replyToName", "");
                }


                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                // Offline, nothing is sent and the send button comes back; text is cleared by the
                // listener's posted task anyway.
                if (Utils.isNetworkAvailable(getActivity())) {
                    nodeApiRequest.request(getActivity(), params, saveCommentListener, "svcmts");
                } else {
                    send.setVisibility(View.VISIBLE);
                }

            } else {
                send.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the LikeButton's state and its drawable for that state.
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

    /**
     * Opens the likers list only when the post has at least one like.
     */
    private void openLikersList() {
        if ((post != null) && (post.getLikeCount() > 0)) {
            try {

                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPost(true);
                likeListFragment.setItemId(post.getPostId());

                pushFragments(likeListFragment, false, true, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same for a comment; nothing opens when it has no likes.
     */
    public void openCommentLikersList(PostComment postComment) {
        if ((post != null) && (postComment.getLikeCount() > 0)) {
            try {

                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setPostComment(true);
                likeListFragment.setCommentId(postComment.getCommentId());
                pushFragments(likeListFragment, false, true, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the tab content. When shouldAdd is set, the transaction goes on the back stack.
     * Otherwise the whole back stack is popped first, so back cannot return here. shouldAnimate is
     * not read.
     */
    public void pushFragments(TagsBaseFragment targetFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The new screen replaces whatever fills the tab container.
        ft.replace(R.id.realtabcontent, targetFragment, tag);

        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    /**
     * Same as pushFragments but adds the new screen on top, so this fragment and its view stay in
     * the container beneath it.
     */
    public void pushFragmentsAdd(TagsBaseFragment targetFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(R.id.realtabcontent, targetFragment, tag);

        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    private void sharePost() {
        try {
            if (post != null && currentUser != null) {

                String postExt = post.getExternalLink();
                String myrefferl = currentUser.getMyrefferel();

                // The in-app share picker is added over this screen rather than replacing it.
                TagMemberFragment ftag = new TagMemberFragment();
                ftag.setPost(post);
                pushFragmentsAdd(ftag, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareExternalLinkPost() {
        try {

            if (post != null && currentUser != null) {
                String postExt = post.getExternalLink();
                String myrefferl = currentUser.getMyrefferel();
                String SHARE_URL = "";
                // Text shared is the share prefix string, a space, the external link, "/" and the
                // referral code; without a referral code or link it stays empty.
                if (myrefferl != null && postExt != null) {
                    SHARE_URL = postExt + "/" + myrefferl;
                    SHARE_URL = getResources().getString(R.string.post_external_copy) + " " + SHARE_URL;
                }

                // An http link goes to external apps; any other link falls back to the in-app
                // share picker, which replaces this screen.
                if (postExt != null && postExt.startsWith("http")) {
                    shareExternal(SHARE_URL);
                } else {
                    TagMemberFragment ftag = new TagMemberFragment();
                    ftag.setPost(post);
                    pushFragments(ftag, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareExternal(String SHARE_URL) {
        try {
            // With storage permission, a screenshot is written first so the share intents can
            // attach it; otherwise permission is requested with code 3 and nothing is shared yet.
            int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                //granted
                takeScreenshot();

                shareIntent(SHARE_URL);
                Log.d("TTTTLLL", "shareExternal: " + SHARE_URL);
            } else {
                //not granted
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Dialog with in-app, messaging, social, external and copy options; dismissing it hides the
     * dim overlay.
     */
    private void showSharePopUp(final String link) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);
            LinearLayout otherBox = (LinearLayout) dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout externalShareBox = (LinearLayout) dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyBox = (LinearLayout) dialog.findViewById(R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            otherBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (post != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setPost(post);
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
                    try {
                        dialog.dismiss();
                        shareAppWhatsapp(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                    try {
                        dialog.dismiss();
                        String eLink = post.getExternalLink();
                        String myrefferel = currentUser.getMyrefferel();
                        // The referral link is built before the null check; a share starts only
                        // when the external link exists.
                        String new_link = eLink + "/" + myrefferel;
                        if (eLink != null) {
                            facebookShare(new_link);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            externalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        takeScreenshot();
                        shareIntent(link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The copy option shows when copyLink is non-null, which includes a value left from an
            // earlier open.
            String elink = post.getExternalLink();
            String myRef = currentUser.getMyrefferel();
            if (elink != null) {
                copyLink = elink + "/" + myRef;
            }


            if (copyLink != null) {
                copyBox.setVisibility(View.VISIBLE);
                copyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData data = ClipData.newPlainText("Link copied", copyLink);
                            clipboardManager.setPrimaryClip(data);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //======================   Starts here on capturing screen ========================================
    private void takeScreenshot() {
        // The file name comes from the Date's toString form, so each capture gets a new name down
        // to the second.
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            // image naming and path  to include sd card  appending name you choose for file
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // On API 11 and up the image goes to the app's own DCIM folder with a .jpeg name;
                // below that to the storage root with .jpg.
                String mPath;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mPath = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                // create bitmap screen capture
                View v1 = mView.findViewById(R.id.totalBox);
                // The whole post area is drawn into a bitmap by loadBitmapFromView.
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(v1);
                v1.setDrawingCacheEnabled(false);

                File file = new File(mPath);
                FileOutputStream outputStream = new FileOutputStream(file);

                // Written at JPEG quality 100, then exposed through the app's FileProvider
                // authority so other apps can read it; photoURI is what the share intents attach.
                int quality = 100;
                Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
                bitmap.compress(compressFormat, quality, outputStream);
                outputStream.flush();
                outputStream.close();
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", file);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Renders a view onto a white background at its current measured size. It re-lays out the view
     * at its current bounds, since LayoutParams of MATCH_PARENT or WRAP_CONTENT are negative values
     * and cannot serve as a size. A view that has not been measured has width 0, and createBitmap
     * throws.
     */
    public static Bitmap loadBitmapFromView(View v) {
        // ARGB_8888 bitmap of the view's current size.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The canvas is filled white before drawing, so transparent parts come out white in the
        // JPEG.
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    public void askWriteExternalStoragePermission() {
        // Asks only when not granted; both branches send the same request with code 103.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            } else {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        103);
            }
        }
    }

    /**
     * Sends the screenshot and link straight to one messaging package when it is installed;
     * otherwise a toast says it is missing.
     */
    private void shareAppWhatsapp(String link) {

        try {

            String packageName = "com.whatsapp";
            boolean status = checkAppInstall(packageName);
            currentUser.getMyrefferel();
            getResources().getString(R.string.share_text);
            if (status) {
                // Screenshot first so photoURI points at a fresh image.
                takeScreenshot();
                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, link);
                whatsappIntent.setType("image/*");
                startActivity(whatsappIntent);
            } else {
                Toast toast = Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG);
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    //Multication External Share
    private void shareIntent(String link) {
        // Builds a chooser of share targets, shaping the intent for a few packages matched by name
        // and excluding this app.
        Intent share;
        Log.d("LinkTest", "shareIntent: LINK: " + link);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                List<Intent> intentList = new ArrayList();

                share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, link);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                // Apps that accept an image send are listed; nothing happens when none are found.
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;

                        // Packages outside the named ones get the image and the link; this app's
                        // own package is added by no branch.
                        if (!packageName.toLowerCase().contains("com.facebook.katana")
                                && !packageName.toLowerCase().contains("com.mm.parentconcern")
                                && !packageName.toLowerCase().contains("com.facebook.orca")
                                && !packageName.toLowerCase().contains("com.linkedin.android")
                                && !packageName.toLowerCase().contains("com.twitter.android")) {

                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            intentList.add(intent);
                            Log.d("LinkTest", "shareIntent: URI: " + photoURI);

                        }
                        // This messaging package gets the link without the image.
                        if (packageName.contains("com.facebook.orca")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            Log.d("LinkTest", "shareIntent: URI: NO URI");
                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        // This package gets plain text with the link, plus the link parsed as a
                        // stream Uri.
                        if (packageName.contains("com.facebook.katana")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(link));
                            Log.d("LinkTest", "shareIntent: URI: EXTRA STREAM: " + Uri.parse(link));
                            intent.setPackage(packageName);
                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        // This package gets only the link as text.
                        if (packageName.contains("com.linkedin.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, link);
                            intent.setType("text/*");
                            intent.setPackage(packageName);

                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }

                        // The action is set to send and then overwritten with view, and the link
                        // goes in as both text and stream.
                        if (packageName.contains("com.twitter.android")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setPackage(packageName);
                            intent.putExtra(Intent.EXTRA_TEXT, link);

                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.putExtra(Intent.EXTRA_STREAM, link);
                            intent.setType("image/*");

                            if (!intentList.contains(intent)) {
                                intentList.add(intent);
                            } else {
                                intentList.remove(intent);
                            }

                        }
                    }
                    if (!intentList.isEmpty()) {
                        // From API 30 the generic share intent is the chooser base with the shaped
                        // intents as initial targets; below that the first shaped intent is
                        // removed from the list and used as the base.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share,
                                    getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    intentList.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(intentList.remove(0),
                                    getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                                    intentList.toArray(new Parcelable[]{}));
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

    //Check App installed
    private boolean checkAppInstall(String uri) {
        // getPackageInfo throws NameNotFoundException for a package not installed, which gives
        // false.
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    public void openPostSharesList(Post post) {
        if (post != null) {
            try {
                // The sharers list opens only when the share count is above 0.
                if (post.getShareCount() > 0) {
                    ShareListFragment fragment = new ShareListFragment();
                    fragment.setPost(true);
                    fragment.setItemId(post.getPostId());
                    pushFragments(fragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Invite user to close friend
    public void inviteUser(final User user, int relationCode, int closeType) {
        // Sends an invitation with the relation and close type given by the caller; the target id
        // is encrypted and the reply goes to addFamilyListener.
        if (user != null) {
            try {
                inviteName = user.getFirstName();
                JSONObject param = new JSONObject();
                String uid = GlobalDataService.getInstance().getEncUserId();
                String relativeId = user.getUserId();
                String encRelativeId = GlobalDataService.getInstance().encUserId(relativeId);
                param.put("userId", uid);
                param.put("inviteName", inviteName);
                param.put("myName", currentUser.getFirstName());
                param.put("relativeId", encRelativeId);
                param.put("relationCode", relationCode);
                param.put("closeType", closeType);
                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), param, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void commandFetch(int cPos) {
        // Only records the position; nothing else here reads it.
        commentPosition = cPos;
    }

    public void fetchCommentReplies(PostComment comment, int rPos) {
        try {
            // Position and parent id are stored for fetchRepliesListener, so only the latest
            // request's values are used when replies arrive.
            replyPosition = rPos;
            commentParentId = comment.getCommentId();
            JSONObject param = new JSONObject();
            String uid = GlobalDataService.getInstance().getEncUserId();
            param.put("userId", uid);
            param.put("feedId", post.getPostId());
            param.put("feedType", "post");
            param.put("commentId", commentParentId);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), param, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void likeComment(PostComment comment, int pos) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_post", "Post Details Screen", "General");
            // pos must be the comment's index in postComments, since likeApiListener edits that
            // row.
            likePosition = pos;
            JSONObject param = new JSONObject();
            String uid = GlobalDataService.getInstance().getEncUserId();
            String likerName = currentUser.getFirstName();
            param.put("userId", uid);
            param.put("likerName", likerName);
            param.put("commentId", comment.getCommentId());
            String commentUserId = comment.getCommentor().getUserId();
            String encCommentedUserId = GlobalDataService.getInstance().encUserId(commentUserId);
            param.put("commentUserId", encCommentedUserId);
            param.put("feedId", post.getPostId());
            param.put("feedType", "post");
            param.put("ownerName", post.getCreatedBy().getFirstName());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the post with reason "N/A"; the hide button in the report popup uses the same
     * endpoint with another reason.
     */
    private void post() {
        try {
            JSONObject param = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            param.put("itemId", post.getPostId());
            param.put("userId", userId);
            param.put("itemType", "post");
            param.put("title", post.getTitle());
            param.put("imageUrl", post.getImageUrl());
            param.put("reason", "N/A");
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, hidePostListener, "Analytical/reportItem", "rprIe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Delete Timeline Post
    private void deletePost() {
        // Deletes the post; deletePostListener closes the sheet and the screen on success.
        try {
            JSONObject param = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            param.put("userId", userId);
            param.put("postId", post.getPostId());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, deletePostListener, "Postchat/postDelete", "Psdlt");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Like Timeline Post
    private void likePost() {
        try {
            // Logs an image-like event if the post has an image, else a video-like event if it has
            // a video; text posts log none.
            if (post.getImageUrl() != null && !post.getImageUrl().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_image_post", "Post Details Screen", "General");

            } else if (post.getVideoLink() != null && !post.getVideoLink().isEmpty()) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_video_post", "Post Details Screen", "General");

            }
            // The same request serves both like and unlike; the encrypted author id and names go
            // with it.
            PhpApiRequest request = new PhpApiRequest();
            JSONObject param = new JSONObject();
            param.put("postId", post.getPostId());
            String userId = GlobalDataService.getInstance().getEncUserId();
            String cUserId = post.getCreatedBy().getUserId();
            String encCreatorId = GlobalDataService.getInstance().encUserId(cUserId);
            String likerName = currentUser.getFirstName();
            param.put("userId", userId);
            param.put("likerName", likerName);
            param.put("creatorId", encCreatorId);
            String ownerName = post.getCreatedBy().getFirstName();
            param.put("ownerName", ownerName);
            request.request(getActivity(), param, fetchLikeListener, "Postchat/likePost", "lkPs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void likeOfflinePost() {
        try {
            // Flips the local like and count and pushes them to the home feed cache. Example:
            // count 5, not liked, becomes 6 and liked.
            int likeCount = post.getLikeCount();
            boolean myLike = post.isMyLike();
            if (myLike) {
                likeCount--;
                GlobalDataService.getInstance().setHomeData(post.getPostId(), null, false, false, "post",
                        post.getCommentCount(), likeCount, post.getShareCount(), 0);
            } else {
                likeCount++;
                GlobalDataService.getInstance().setHomeData(post.getPostId(), null, true, false, "post",
                        post.getCommentCount(), likeCount, post.getShareCount(), 0);
            }
            post.setMyLike(!myLike);
            post.setLikeCount(likeCount);
            String likes = Utils.getLikeCount(likeCount);
            PostDetailsFragment.this.likes.setText(likes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //display toast
    private void displayToast(String message) {
        // Shows nothing once the fragment is detached.
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //fetch the post
    private void fetchPost() {
        // Post is requested by the numeric postId; the reply goes to fetchPostListener.
        try {
            JSONObject param = new JSONObject();
            param.put("postId", postId);
            param.put("userId", GlobalDataService.getInstance().getEncUserId());
            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), param, fetchPostListener, "Postchat/postFetch", "poFth");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchComments() {
        try {
            JSONObject param = new JSONObject();
            param.put("userId", GlobalDataService.getInstance().getEncUserId());
            param.put("feedId", postId);
            param.put("feedType", "post");
            // Offset is start and page size 25. Example: after one full page the next request asks
            // for 25 rows from 25.
            param.put("start", start);
            param.put("limit", 25);
            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), param, getCommentsListener, "gtfdcmts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the post header, text, image, link preview, video and place from post; any exception
     * stops the rest of the drawing.
     */
    private void showPostData() {
        try {
            titleText.setEmojiSize(50);
            final User createdBy = post.getCreatedBy();
            final String userId = createdBy.getUserId();


            // The author gets delete and loses report and chat; others get report and chat, with
            // the report text depending on whether is_admin is "5".
            if (userId != null && userId.equalsIgnoreCase(currentUserId)) {
                deleteBox.setVisibility(View.VISIBLE);
                reportBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.GONE);
                dotsBox.setVisibility(View.VISIBLE);
            } else {
                String is_admin = currentUser.getIs_admin();
                if (is_admin != null && is_admin.equalsIgnoreCase("5")) {
                    reportItem.setText("Block & Report Post");
                } else {
                    reportItem.setText("Mark as inappropriate");
                }
                reportBox.setVisibility(View.VISIBLE);
                editBox.setVisibility(View.GONE);
                deleteBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.VISIBLE);
            }

            // A friend author gets a chat button; anyone else gets a connect button that opens the
            // connection popup.
            if (createdBy.isFriend()) {
                pingImage.setImageResource(R.drawable.ic_chat_post_new);
                pingText.setText("Chat   ");

                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startChatWithFriend(userId);
                    }
                });

            } else {
                pingImage.setImageResource(R.drawable.ic_add_people_grey);
                pingText.setText("Connect");

                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Utils.connectionPopUp(getActivity(), createdBy);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            String title = post.getTitle();
            int len = 0;
            if (title != null) {
                len = title.length();
            }
            final Double postLat=post.getPostLat();
            final Double postLng= post.getPostLng();
            final String imageUrl = post.getImageUrl();
            final String createdOn = post.getCreatedOn();
            final int commentCount = post.getCommentCount();
            final int likeCount = post.getLikeCount();
            final int shareCount = post.getShareCount();
            final boolean myLike = post.isMyLike();
            isMyLike = post.isMyLike();
            // Non-blank text is drawn with mentions and hashtags, and web links are made tappable.
            if (title != null && !title.trim().isEmpty()) {
                HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                titleBox.setVisibility(View.VISIBLE);
                Linkify.addLinks(titleText, Linkify.WEB_URLS);
            } else {
                titleBox.setVisibility(View.GONE);
            }
            toggleLike(myLike);

            if (createdBy != null) {
                String firstName = createdBy.getFirstNameEllipsize();
                String imageUrl2 = createdBy.getImageUrl();
                userName.setText(firstName);

                // An http avatar loads circle-cropped; otherwise a default image is picked from
                // the numeric user id. A non-numeric id throws in parseInt and the outer catch
                // stops the rest of the drawing.
                if (imageUrl2 != null && imageUrl2.startsWith("http")) {
                    try {
                        Glide.with(getActivity()).load(imageUrl2).transition(withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    int user_id_index = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(getActivity(), user_id_index);
                    userImage.setImageResource(randomProfileImage);

                }

            }

            if (getActivity() != null) {
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The image is as wide as the screen, with its height worked out by
                    // Utils.getResoloutionHeight from that width and the image path.
                    int height = (int) Utils.getResoloutionHeight(displayWidth, imageUrl);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayWidth, height);
                    contentImageView.setLayoutParams(lp);
                    String blurUrl = getString(R.string.image_base_url) + "blur_" + imageUrl;
                    // GIFs load animated with a small thumbnail; other images load with the
                    // "blur_" copy as a placeholder.
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(getActivity()).asGif().load(post.getImageFullUrl(getActivity())).thumbnail(0.1f).transition(withCrossFade(500)).into(contentImageView);

                    } else {
                        RequestBuilder<Drawable> thumbnailRequest;
                        thumbnailRequest = Glide.with(getActivity()).load(blurUrl);
                        Glide.with(getActivity()).load(post.getImageFullUrl(getActivity())).transition(withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);

                    }
                    contentImageView.setVisibility(View.VISIBLE);
                } else {
                    contentImageView.setVisibility(View.GONE);
                }
            }
            String postTime = "Posted " + Utils.getDateDayTimeAgo(createdOn);

            time.setText(postTime);

            String likeCountStr = Utils.getLikeCount(likeCount);

            likes.setText(likeCountStr);

            String commentCountStr = Utils.getCommentCount(commentCount);

            comments.setText(commentCountStr);

            String shareCountStr = Utils.getShareCount(shareCount);

            shares.setText(shareCountStr);

            // Opens the composer as if the comment box had been tapped.
            if (openComment) {
                commentBox.performClick();
            }

            // Fills the link preview when TextCrawler finishes; onPre shows a placeholder image
            // first.
            LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                @Override
                public void onPre() {
                    try {
                        previewImage.setImageResource(R.drawable.feed_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPos(final SourceContent sourceContent, boolean b) {
                    try {
                        String title, desc, finalUrl, finalUrl2, previewImageUrl = null, descPreview;
                        List<String> images;
                        title = sourceContent.getTitle();
                        descPreview=sourceContent.getDescription();
                        finalUrl = sourceContent.getFinalUrl();
                        finalUrl2=sourceContent.getCannonicalUrl();
                        images = sourceContent.getImages();
                        // The first image found on the page is the preview image.
                        if (images != null && images.size() > 0) {
                            previewImageUrl = images.get(0);
                            Log.d("TTTTT", "onPos: " + previewImageUrl);
                        }
                        previewNewBox.setVisibility(View.VISIBLE);
                        linkTitle.setText(title);
                        // Descriptions of up to 20 characters show whole; longer ones show 17
                        // characters plus "'..." with a More button for the full text. Example: a
                        // 30-character description shows its first 17.
                        if (descPreview.length()<=20){
                            moreBtn.setVisibility(View.GONE);
                            linkDescription.setText(descPreview);
                            Log.d("TTTTNNN", "onPos: "+descPreview);
                        }
                        else{
                            desc=descPreview.substring(0,17)+"'...";
                            linkDescription.setText(desc);
                            Log.d("TTTTNNN", "onPos: "+desc);

                            moreBtn.setVisibility(View.VISIBLE);
                            moreBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        linkDescription.setText(descPreview);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        // One particular host is shown under a different host name; any other
                        // canonical URL shows as it is.
                        if (finalUrl2.equalsIgnoreCase("nitter.net")){
                            linkOfArticle.setText("twitter.com");
                        }else {
                            linkOfArticle.setText(finalUrl2);
                            Log.d("TTTTTPPP", "onPos: "+finalUrl2);
                        }

                        if (previewImageUrl != null && previewImageUrl.startsWith("http")) {
                            Glide.with(getActivity()).load(previewImageUrl).fitCenter().transition(withCrossFade(500)).thumbnail(0.5f).into(previewImageNew);
                        } else {
                            previewImageNew.setImageResource(R.drawable.no_camera);
                        }
                        // Tapping the preview opens the final URL in the in-app web view.
                        previewNewBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                                webIntent.putExtra("url", finalUrl);
                                getActivity().startActivity(webIntent);
                            }
                        });
                        // The older preview box is filled once per post; isloadedUrlImage set
                        // later stops a redraw from filling it again.
                        if (title != null && title.length() > 0 && !post.isloadedUrlImage()) {
                            previewSite.setText("" + finalUrl2);
                            // Hidden post text means the post is just a link, so the page title
                            // becomes the text: large when 20 characters or less, normal when
                            // longer.
                            if (titleText.getVisibility() == View.GONE) {
                                post.setUrlOnly(true);
                                titleText.setVisibility(View.VISIBLE);
                                previewText.setText(descPreview);
                                if (!title.isEmpty() && title.length() <= 20) {
                                    titleText.setTextSize(30);
                                    titleText.setEmojiSize(80);
                                } else {
                                    titleText.setTextSize(16);

                                    titleText.setEmojiSize(50);
                                }

                                titleText.setText(title + " ");
                            } else {
                                titleText.setTextSize(16);
                                titleText.setEmojiSize(50);
                                if (!post.isUrlOnly()) {
                                    previewText.setText(title + "");
                                }
                            }


                            previewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
                                    webIntent.putExtra("url", finalUrl);
                                    getActivity().startActivity(webIntent);
                                }
                            });

                            // The preview image URL is kept on the post; without an http image the
                            // box is hidden.
                            if (getActivity() != null && previewImageUrl != null && previewImageUrl.startsWith("http")) {
                                previewImage.setVisibility(View.VISIBLE);
                                post.setLoadedUrlImage(true);
                                post.setUrlImage(previewImageUrl);
                                Glide.with(getActivity()).load(previewImageUrl).transition(withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                            } else {
                                previewBox.setVisibility(View.GONE);
                            }

                        } else {
                            titleText.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // Normal text size is set before the preview runs; the callback may change it.
            titleText.setTextSize(16);
            titleText.setEmojiSize(50);
            String linkUrl = post.getUrl();

            // Runs when there is post text or a url field; a non-empty url field wins, else the
            // first link in the text is used.
            if ((title != null && title.length() > 0) || linkUrl != null) {
                // When the post has no explicit URL, the first link found in the title is used for
                // the preview. A post with a URL but no title is treated as link only.
                if (linkUrl == null || linkUrl.trim().equalsIgnoreCase("")) {
                    linkUrl = Utils.extractLink(title);
                }
                if (linkUrl != null && linkUrl.startsWith("http")) {
                    // When the text is nothing but the link, it is hidden and only the preview
                    // shows. Example: text "see L" with link L stays visible.
                    if ((title == null ? linkUrl : title).trim().equalsIgnoreCase(linkUrl.trim())) {
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                    }

                    textCrawler.makePreview(linkPreviewCallback, linkUrl);
                } else {
                    previewBox.setVisibility(View.GONE);
                    // Without a link, the large size is used unless the text is empty or over 20
                    // characters and the post also has an image, a location or over 100
                    // characters. Example: "Hello" is large, a 150-character text is normal.
                    if ((title.isEmpty() || len > 20) && ((imageUrl != null && !imageUrl.isEmpty()) || len > 100 || postLat!=null || postLng!=null)) {
                        titleText.setTextSize(16);
                        titleText.setEmojiSize(50);
                    } else {
                        titleText.setTextSize(30);
                        titleText.setEmojiSize(80);
                    }
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                }
            } else {
                previewBox.setVisibility(View.GONE);
            }
            String videoLink=post.getVideoLink();
            // A video shows only for an http link.
            if (videoLink != null && videoLink.startsWith("http")) {
                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                long seekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // resume from the saved position when the same video was playing before
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(videoLink)) {
                    // Otherwise SEEK_POSITION keeps its current value, 0 on first show.
                    SEEK_POSITION = seekPosition;
                }
                Log.d("lkfdjfd", "showPostData: "+videoLink);
                initializeDashPlayer(videoLink,SEEK_POSITION);
                initFullscreenButton(videoLink);
                exoVolumeBtn = exoPlayerView.findViewById(R.id.exo_volume_icon);
                videoPreviewBox.setVisibility(View.VISIBLE);
                exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // The cover image path comes from the video path. Example: "v1_dash.mpd" becomes
                // "v1.jpg".
                String coverUrl = videoLink.replace("_dash.mpd", ".jpg");
                // Play hides the cover, shows the player at the cover's height and starts
                // playback.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exoPlayerView.setMinimumHeight(coverImg.getHeight());
                        videoCover.setVisibility(View.GONE);
                        exoPlayerView.setVisibility(View.VISIBLE);
                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }
                    }
                });

                try {
                    // A pending global sound choice wins once and is reset to -1; otherwise the
                    // flag from setSoundEnable applies.
                    if (soundStatus != -1) {
                        isVolumeEnable = soundStatus == 1;
                        GlobalDataService.getInstance().setSoundStatus(-1);
                    } else {
                        isVolumeEnable = isSoundEnable;
                    }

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
                    // Toggles sound on the live player and swaps the icon; the state is saved on
                    // pause.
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
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The cover shows only if its image loads; returning false lets Glide go on with
                // its normal handling.
                Glide.with(getActivity()).load(coverUrl)
                        .transition(withCrossFade(200))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                videoCover.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                videoCover.setVisibility(View.VISIBLE);
                                return false;
                            }
                        }).into(coverImg);

            } else {
                videoPreviewBox.setVisibility(View.GONE);
            }


            // With coordinates, the author line becomes "Name - at Place" with the place tappable.
            if (postLat != null && postLng != null) {
                String place = post.getPlaceName();
                String address = post.getAddress();
                String category = post.getCategory();
                String placeImageUrl = post.getIcon();
                String firstName = createdBy.getFirstNameEllipsize();
                if (place != null && !place.isEmpty()) {
                    SpannableStringBuilder str = new SpannableStringBuilder();

                    SpannableString nameSpan = new SpannableString(firstName);
                    nameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charcoal_grey)), 0, nameSpan.length(), 0);
                    str.append(nameSpan);

                    SpannableString atSpan = new SpannableString(" - at ");
                    atSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.steel)), 0, atSpan.length(), 0);
                    str.append(atSpan);

                    SpannableString placeSpan = new SpannableString(place);
                    placeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.charcoal_grey)), 0, placeSpan.length(), 0);
                    str.append(placeSpan);


                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {

                            try{
                                Log.d("dedfdfdfsfsfe", "span click: ");
                                String googleMapUrl = "http://maps.google.com/maps?q=loc:" + String.valueOf(postLat)
                                        + "," + String.valueOf(postLng)
                                        + " (" + place + ")";
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(googleMapUrl));
                                // The maps intent names an explicit activity; if it cannot start,
                                // the exception is caught and nothing opens.
                                intent.setClassName(
                                        "com.google.android.apps.maps",
                                        "com.google.android.maps.MapsActivity");
                                getActivity().startActivity(intent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                        @Override
                        public void updateDrawState(TextPaint ds) {// override updateDrawState
                            // Keeps the span's default colour and drops the underline.
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false); // set to false to remove underline
                        }
                    };
                    final String value=String.valueOf(str);

                    // The clickable span runs from the place name's first position to the end of
                    // the text.
                    final int startIndexOfLink = value.indexOf(String.valueOf(placeSpan));
                    // LinkMovementMethod is needed for taps on a ClickableSpan to reach it.
                    userName.setMovementMethod(LinkMovementMethod.getInstance());
                    str.setSpan(clickableSpan, startIndexOfLink, value.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    userName.setText(str,TextView.BufferType.SPANNABLE);

                } else {
                    userName.setText(firstName);
                }
                // The place card with a static map shows only for posts without an image and a
                // video.
                if (imageUrl == null && videoLink == null) {
                    placeName.setText(place);
                    placeAddress.setText(address == null ? "" : address);
                    placeCategory.setText(category == null ? "" : category);
                    if (placeImageUrl != null && placeImageUrl.startsWith("http") && getActivity() != null) {
                        Glide.with(getActivity()).load(placeImageUrl).transition(withCrossFade(200)).into(placeImage);
                    } else {
                        placeImage.setImageResource(R.drawable.gps_white);
                    }
                    if (getActivity() != null) {
                        String key=GlobalDataService.getInstance().decryptedKey(getActivity());
                        // Static map 750x300 at zoom 15 with a red marker at the post's point,
                        // signed with the key from decryptedKey.
                        String imageUrl3 = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + key;
                        if (imageUrl3.startsWith("http")) {
                            try {
                                Glide.with(getActivity()).load(imageUrl3).transition(withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mapImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        String googleMapUrl = "http://maps.google.com/maps?q=loc:" + String.valueOf(postLat)
                                                +"," + String.valueOf(postLng)
                                                + " (" + place + ")";
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(googleMapUrl));
                                        intent.setClassName(
                                                "com.google.android.apps.maps",
                                                "com.google.android.maps.MapsActivity");
                                        getActivity().startActivity(intent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });
                        }
                        locationBox.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                locationBox.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releasePlayer() {
        try {
            if (player != null) {
                // Play state kept so the next player starts in the same state; fields nulled so a
                // later call does nothing.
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
        // The draft is saved on stop as well as on pause.
        super.onStop();
        saveLastMessage();
    }

    /**
     * Saves draft, video position, link and sound choice, then releases the player; a later
     * showPostData builds a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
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
     * Same saving as onPause, for when the fragment is destroyed without a pause having saved it.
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
     * Builds a looping player for the link, seeks to the given position and prepares it, replacing
     * any previous player.
     */
    private void initializeDashPlayer(String vodUrl, Long seekPosition) {
        try {
            exoPlayerView.requestFocus();

            MediaSource mediaSource = Utils.getMediaSource(getActivity(), vodUrl);
            // Adaptive track selection with a bandwidth meter lets the player pick a stream
            // quality.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
            DefaultTrackSelector selector = new DefaultTrackSelector(videoTrackSelectionFactory);

            if (player != null) {
                player.release();
            }
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), selector);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            exoPlayerView.setPlayer(player);
            player.seekTo(seekPosition);
            exoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            // Starts playing only if the last released player was playing; otherwise play waits
            // for the play button.
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(mediaSource);
            // Play/pause goes to the current player, and each seek is also saved globally with the
            // link. Repeat, shuffle and stop return false and are not applied.
            exoPlayerView.setControlDispatcher(new ControlDispatcher() {
                @Override
                public boolean dispatchSetPlayWhenReady(Player player, boolean b) {
                    try {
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
     * Hands link, position and sound choice to the fullscreen activity's static setters, then
     * starts it.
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

    /**
     * Marks this post's comment notifications read; the reply updates the badge counts.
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

    /**
     * Adds a marker, moves the camera to the point, then animates to zoom 17.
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
     * Asks for the chat with the given user; the ids are encrypted and the reply opens the chat.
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
        // Shows the report menu full screen with a transparent background; tapping the background
        // closes it.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_report, null);
            // Any open copy is dismissed first so two menus cannot stack.
            if (reportPopup != null) {
                reportPopup.dismiss();
            }
            reportPopup = new PopupWindow(getActivity());
            reportPopup.setContentView(customView);
            reportPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            reportPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            reportPopup.setFocusable(true);
            reportPopup.setOutsideTouchable(false);
            reportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            TextView reportBtn = customView.findViewById(R.id.reportBtn);
            TextView hideBtn = customView.findViewById(R.id.hideBtn);
            TextView cancelBtn = customView.findViewById(R.id.cancelBtn);
            TextView blockBtn = customView.findViewById(R.id.blockBtn);
            View blockDivider = customView.findViewById(R.id.view2);
            TextView reportUserBtn = customView.findViewById(R.id.reportUserBtn);
            View view3 = customView.findViewById(R.id.view3);
            RelativeLayout reportPopupView = customView.findViewById(R.id.reportPopupView);
            // Block is hidden for the current user's own post.
            if (post.getCreatedBy().getUserId().equalsIgnoreCase(currentUserId)) {
                blockBtn.setVisibility(View.GONE);
                blockDivider.setVisibility(View.GONE);
            }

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
                        // Hiding sends the report endpoint with reason "From Home Feed";
                        // hidePostListener closes the screen on success.
                        jsonObject.put("Type", "Mark");
                        GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", jsonObject);
                        toolsPopUp.setVisibility(View.GONE);
                        JSONObject body = new JSONObject();
                        body.put("itemId", post.getPostId());
                        body.put("userId", GlobalDataService.getInstance().getEncUserId());
                        body.put("itemType", "post");
                        body.put("title", post.getTitle());
                        body.put("imageUrl", post.getImageUrl());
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
                        // Closes the menu and blocks the author.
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

    /**
     * Blocks the post author with a fixed reason; blockUserListener closes the screen on success.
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

	/**
	 * Reason picker for reporting the post, with a checkbox to also block the author.
	 */
	private void reportPostSubmitPopup(){

		try{

			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View customReportView = inflater.inflate(R.layout.popup_report_submit, null);

			//instantiate popup window
			if (reportSubmitPopup!=null)
				reportSubmitPopup.dismiss();

			// A new popup each time; the old one was dismissed first.
			reportSubmitPopup = new PopupWindow(getActivity());

			//display the popup window
			reportSubmitPopup.setContentView(customReportView);
			// Full-screen transparent popup that takes focus.
			reportSubmitPopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			reportSubmitPopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			reportSubmitPopup.setFocusable(true);
			reportSubmitPopup.setOutsideTouchable(false);
			reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			reportSubmitPopup.showAtLocation(customReportView,  Gravity.NO_GRAVITY, 0, 0);

			final TextView inappropriateBtn = (TextView)customReportView.findViewById(R.id.inappropriateBtn);
			final TextView violenceBtn = (TextView)customReportView.findViewById(R.id.violenceBtn);
			final TextView harassmentBtn = (TextView)customReportView.findViewById(R.id.harassmentBtn);
			final TextView nudityBtn = (TextView)customReportView.findViewById(R.id.nudityBtn);
			final TextView spamBtn = (TextView)customReportView.findViewById(R.id.spamBtn);
			final TextView otherBtn = (TextView)customReportView.findViewById(R.id.otherBtn);

			final CheckBox blockBox = (CheckBox)customReportView.findViewById(R.id.blockBox);
			final RelativeLayout submitLayout = (RelativeLayout)customReportView.findViewById(R.id.submitBtn);
			final TextView cancelBtn = (TextView)customReportView.findViewById(R.id.cancelBtn);
			final RelativeLayout popupViewLayout = (RelativeLayout)customReportView.findViewById(R.id.reportSubmitPopupView);

			//highlight the other button when a reason is already set
			if(!reportStr.isEmpty()){
				// A reason already set marks "other" as selected.
				otherBtn.setTextColor(getResources().getColor(R.color.azul));
				otherBtn.setBackgroundResource(R.drawable.report_selected_bg);
			}

			if(post != null && post.getCreatedBy() != null){
				blockBox.setText("Block " + post.getCreatedBy().getFirstName());
			}

			// The checkbox value is sent as "block" on submit.
			blockBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					try{
						isBlocked = isChecked;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Closing the popup by any route clears the reason and block choice.
			reportSubmitPopup.setOnDismissListener(new OnDismissListener(){
				public void onDismiss(){

					try{
						reportStr = "";
						isBlocked = false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			OnClickListener inappropriateClickListener;
			inappropriateBtn.setOnClickListener(inappropriateClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						// Each reason button stores its own text as the reason and shows itself
						// selected and the others plain.
						reportStr = inappropriateBtn.getText().toString().trim();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			violenceBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = violenceBtn.getText().toString().trim();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			harassmentBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = harassmentBtn.getText().toString().trim();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			nudityBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = nudityBtn.getText().toString().trim();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			spamBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						reportStr = spamBtn.getText().toString().trim();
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			otherBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						// "Other" clears the reason, closes this popup (which also clears the
						// block choice), and opens the list of other reasons.
						reportStr = "";	//have the report string blank

						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();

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

						otherReportPopup();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


			submitLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						// Sends the reason and block choice for this post; reportPostListener
						// shows the after-report popup and closes the screen.
						if(!reportStr.isEmpty()){
							String encUserId = GlobalDataService.getInstance().getEncUserId();

							JSONObject object = new JSONObject();
							object.put("userId", encUserId);
							object.put("feedId", post.getPostId());
							object.put("feedType", "post");
							object.put("reason", reportStr);
							object.put("block", isBlocked);
							object.put("deviceId", GlobalDataService.getInstance().deviceId);
							object.put("deviceType", "android");
							object.put("title", post.getTitle());
							object.put("imageUrl", post.getImageUrl());

							new PhpApiRequest().request(getActivity(), object, reportPostListener, "Postchat/blockPostCreator", "bokotrao");

							// Dismissed after the request is built, since dismissing clears
							// reportStr.
							if (reportSubmitPopup!=null)
								reportSubmitPopup.dismiss();
						} else {
							Utils.displayToast(getActivity(), "Please select a reason.");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			popupViewLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					try{
						if (reportSubmitPopup!=null)
							reportSubmitPopup.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Reason picker for reporting the author; it reuses the reportSubmitPopup field.
     */
    private void reportUserSubmitPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_report_user_submit, null);
            if (reportSubmitPopup != null) {
                reportSubmitPopup.dismiss();
            }
            reportSubmitPopup = new PopupWindow(getActivity());
            reportSubmitPopup.setContentView(popupView);
            reportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            reportSubmitPopup.setFocusable(true);
            reportSubmitPopup.setOutsideTouchable(false);
            reportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            reportSubmitPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            TextView fakeAccountBtn = popupView.findViewById(R.id.fakeAccountBtn);
            TextView fakeNameBtn = popupView.findViewById(R.id.fakeNameBtn);
            TextView inappropriatePostBtn = popupView.findViewById(R.id.inappropriatePostBtn);
            TextView harrasmentBtn = popupView.findViewById(R.id.harrasmentBtn);
            TextView somethingElseBtn = popupView.findViewById(R.id.somethingElseBtn);
            RelativeLayout submitBtn = popupView.findViewById(R.id.submitBtn);
            TextView cancelBtn = popupView.findViewById(R.id.cancelBtn);
            RelativeLayout reportSubmitPopupView = popupView.findViewById(R.id.reportSubmitPopupView);

            // Closing the popup clears the chosen reason and the block choice
            reportSubmitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Same reset on close as the post report popup.
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";
                        isBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            fakeAccountBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each button stores its own text as the reason and shows itself selected
                        // and the others plain.
                        reportStr = fakeAccountBtn.getText().toString().trim();
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            fakeNameBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = fakeNameBtn.getText().toString().trim();
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.azul));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            inappropriatePostBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = inappropriatePostBtn.getText().toString().trim();
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.azul));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            harrasmentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = harrasmentBtn.getText().toString().trim();
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.azul));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.white));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            somethingElseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        reportStr = somethingElseBtn.getText().toString().trim();
                        somethingElseBtn.setTextColor(getResources().getColor(R.color.azul));
                        somethingElseBtn.setBackgroundResource(R.drawable.report_selected_bg);
                        fakeAccountBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeAccountBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        fakeNameBtn.setTextColor(getResources().getColor(R.color.white));
                        fakeNameBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        inappropriatePostBtn.setTextColor(getResources().getColor(R.color.white));
                        inappropriatePostBtn.setBackgroundResource(R.drawable.report_unselected_bg);
                        harrasmentBtn.setTextColor(getResources().getColor(R.color.white));
                        harrasmentBtn.setBackgroundResource(R.drawable.report_unselected_bg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sends the author id and reason; reportUserListener only shows a message.
                        if (!reportStr.isEmpty()) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userId", currentUser.getUserId());
                            jsonObject.put("reportUserId", post.getCreatedBy().getUserId());
                            jsonObject.put("reason", reportStr);
                            new PhpApiRequest().request(getActivity(), jsonObject, reportUserListener,
                                    "User/reportUser", "repUsr");
                            if (reportSubmitPopup != null) {
                                reportSubmitPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (reportSubmitPopup != null) {
                            reportSubmitPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen list of further reasons with a block checkbox; submit reports the post like the
     * main picker.
     */
    private void otherReportPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_other_report, null);
            if (otherReportPopup != null) {
                otherReportPopup.dismiss();
            }
            otherReportPopup = new PopupWindow(getActivity());
            otherReportPopup.setContentView(popupView);
            otherReportPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            otherReportPopup.setFocusable(true);
            otherReportPopup.setOutsideTouchable(false);
            otherReportPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            otherReportPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout otherReportView = popupView.findViewById(R.id.otherReportView);
            RecyclerView otherReportRv = popupView.findViewById(R.id.otherReportRv);
            CheckBox blockBox = popupView.findViewById(R.id.blockBox);
            RelativeLayout submitBtn = popupView.findViewById(R.id.submitBtn);
            TextView cancelBtn = popupView.findViewById(R.id.cancelBtn);


            if (post != null) {
                if (post.getCreatedBy() != null) {
                    blockBox.setText("Block " + post.getCreatedBy().getFirstName());
                }
            }
            // Starts from isBlocked, which is false after "other" closed the previous popup.
            blockBox.setChecked(isBlocked);
            blockBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        isBlocked = isChecked;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (otherReportPopup != null) {
                            otherReportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Needs a reason tapped in the list, since opening this popup cleared
                        // reportStr.
                        if (!reportStr.isEmpty()) {
                            String encUserId = GlobalDataService.getInstance().getEncUserId();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("userId", encUserId);
                            jsonObject.put("feedId", post.getPostId());
                            jsonObject.put("feedType", "post");
                            jsonObject.put("reason", reportStr);
                            jsonObject.put("block", isBlocked);
                            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                            jsonObject.put("deviceType", "android");
                            jsonObject.put("title", post.getTitle());
                            jsonObject.put("imageUrl", post.getImageUrl());

                            new PhpApiRequest().request(getActivity(), jsonObject, reportPostListener,
                                    "Postchat/blockPostCreator", "bokotrao");
                            if (otherReportPopup != null) {
                                otherReportPopup.dismiss();
                            }
                        } else {
                            Utils.displayToast(getActivity(), "Please select a reason.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            otherReportView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (otherReportPopup != null) {
                            otherReportPopup.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Closing the popup clears the chosen reason and the block choice
            otherReportPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Same reset on close as the other report popups.
                @Override
                public void onDismiss() {
                    try {
                        reportStr = "";
                        isBlocked = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Flexbox rows starting at the left, with grid spacing for two spans added between
            // items.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity());
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            otherReportRv.setLayoutManager(flexboxLayoutManager);
            int spanCount = 2;
            int spacing = getResources().getInteger(R.integer.grid_item_space);
            boolean includeEdge = true;
            otherReportRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, includeEdge));
            // Adapter for the reason list; one reason at a time is shown selected.
            class OtherReportListAdapter extends RecyclerView.Adapter<OtherReportListAdapter.OtherReportViewHolder> {

                @NonNull
                @Override
                public OtherReportViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                    View itemView = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.popup_other_report_cell_new, viewGroup, false);
                    return new OtherReportViewHolder(itemView);
                }

                @Override
                public void onBindViewHolder(@NonNull OtherReportViewHolder holder, int position) {
                    try {
                        // The position is stored in the view's tag for this id.
                        holder.reportReason.setTag(R.id.reportReason, position);
                        holder.reportReason.setText(otherReportList.get(position));

                        // Rows at the selected position are highlighted; others are plain.
                        if (position == clickPosition) {
                            holder.reportReason.setTextColor(getResources().getColor(R.color.azul));
                            holder.reportReason.setBackgroundResource(R.drawable.report_selected_bg);
                        } else {
                            holder.reportReason.setTextColor(getResources().getColor(R.color.white));
                            holder.reportReason.setBackgroundResource(R.drawable.report_unselected_bg);
                        }

                        holder.reportReason.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Tapping selects this row, sets its text as the reason and
                                    // redraws all rows.
                                    clickPosition = position;
                                    reportStr = otherReportList.get(position);
                                    notifyDataSetChanged();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                /**
                 * -1 means no reason chosen.
                 */
                private int clickPosition = -1;

                @Override
                public int getItemCount() {
                    return otherReportList.size();
                }

                class OtherReportViewHolder extends RecyclerView.ViewHolder {
                    private final TextView reportReason;

                    OtherReportViewHolder(@NonNull View itemView) {
                        super(itemView);
                        reportReason = itemView.findViewById(R.id.reportReason);
                    }
                }
            }
            otherReportRv.setAdapter(new OtherReportListAdapter());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen note after a report; tapping it closes it. reportPostListener closes the
     * screen right after opening it.
     */
    private void afterReportSubmitPopup() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.popup_after_report_submit, null);
            if (afterReportSubmitPopup != null) {
                afterReportSubmitPopup.dismiss();
            }
            afterReportSubmitPopup = new PopupWindow(getActivity());
            afterReportSubmitPopup.setContentView(popupView);
            afterReportSubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            afterReportSubmitPopup.setFocusable(true);
            afterReportSubmitPopup.setOutsideTouchable(false);
            afterReportSubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            afterReportSubmitPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout afterReportSubmitLayout = popupView.findViewById(R.id.afterReportSubmitView);

            afterReportSubmitLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (afterReportSubmitPopup != null) {
                            afterReportSubmitPopup.dismiss();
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

    private void setOtherReportList() {
        try {
            // Nineteen reasons, shown in this order; the chosen text is sent as the reason.
            otherReportList = new ArrayList<>();
            otherReportList.add("Obscene");
            otherReportList.add("Violent Threats");
            otherReportList.add("Intimidation");
            otherReportList.add("Intellectual Property");
            otherReportList.add("Fake News");
            otherReportList.add("Suspicious");
            otherReportList.add("Unapproved Sales");
            otherReportList.add("Hostile Speech");
            otherReportList.add("Terrorism");
            otherReportList.add("Tormenting");
            otherReportList.add("Cheating");
            otherReportList.add("Sarcastic");
            otherReportList.add("Child Harassment");
            otherReportList.add("Animal Cruelty");
            otherReportList.add("Erotic Content");
            otherReportList.add("Sexual Abuse");
            otherReportList.add("Encouraging Drug Abuse");

            otherReportList.add("Non-consensual private image");
            otherReportList.add("Self-abusive / Self-harmful intentions");
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Closes the tools sheet through cancelBtn, then replaces this screen with the editor for the
     * post.
     */
    private void editPost() {
        EditPostFragment editPostFragment = new EditPostFragment();
        editPostFragment.setPost(post);
        cancelBtn.performClick();
        pushFragments(editPostFragment, false, true, null);
    }

    /**
     * Colours start to end in the last Editable seen by the mention watcher.
     */
    private void tagCheck(String tag, int start, int end) {

        mspanable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bluelyk)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    private void facebookShare(String name) {

    }
}
