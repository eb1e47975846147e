package com.mm.parentconcern.fragment;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.share.widget.ShareButton;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.maps.GoogleMap;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.PostCommentsAdapter;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;
import java.util.ArrayList;

import org.json.JSONArray;

public class PostDetailsFragment extends TagsBaseFragment {
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    private View mView;
    private Post post;
    private PostDetailsFragment postDetailsFragment;
    private TextView likes, comments, shares;
    private ShareButton facebookShareBtn;
    private ImageView coverImg, contentImageView, userImage, publicMsgImage, privateMsgImage, backArrow;
    private TextView moreBtn, userName, time, cancelBtn, pingText, privateText, publicText;
    private EmojiTextView titleText;
    private LinearLayout commentBox, likeBox, shareBox, pingBox, privateCmdBtn, publicCmdBtn;
    private ArrayList<PostComment> postComments;
    private PostCommentsAdapter postCommentsAdapter;
    /**
     * Zero until measured; any size derived from it before then also comes out as zero.
     */
    private int displayWidth = 0;
    private RecyclerView commentList;
    private RelativeLayout videoPreviewBox, videoCover;
    private RelativeLayout titleBox;
    /**
     * privateToggle starts true while isReply and isPrivate start false, so a fresh fragment does
     * not begin in reply or private mode.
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
     * Null until a value is assigned; code that reads it must treat null as meaning no parent
     * comment has been set.
     */
    private String parentCommentId = null;
    private ImageView send, emojiBtn;
    /**
     * Starts as an empty string rather than null, so string methods can be called on it without a
     * null check before it is set.
     */
    private String toUserId = "";
    private int postId;
    private int position;
    private String currentUserId;
    private String copyLink = null;
    /**
     * Public and null by default; other classes can read or replace it, so null must stay a valid
     * state for every reader.
     */
    public PostComment replyPostComment = null;
    private User user, currentUser;
    private Uri photoURI;
    private EmojiPopup emojiPopup;
    private String isPrivateProfile = null;
    private RecyclerView mentionList;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private RelativeLayout placeBox;
    private TextView placeName, placeAddress, placeCategory;
    private ImageView pingImage, mapImage;
    private JSONArray allFriends;
    /**
     * Package-private with no modifier, so other classes in this package can read and change these
     * positions directly.
     */
    int replyPosition = 0, commentPosition;

    private LikeButton likeImage;
    private TextCrawler textCrawler;
    private RelativeLayout previewBox;
    private LinearLayout locationBox, previewNewBox;
    private ImageView previewImage, previewImageNew, placeImage, exoVolumeBtn;
    private TextView linkTitle, linkDescription, linkOfArticle, previewSite;
    /**
     * Starts at -1, which is below every valid list index, so no entry matches it until a real
     * position is stored.
     */
    int likePosition = -1;
    /**
     * Starts at 0 on each new instance, so any offset-based fetch begins from the first item
     * unless it is moved forward.
     */
    private int start = 0;
    /**
     * Being final with no initializer here, limit must be assigned exactly once in every
     * constructor, so it cannot change after the fragment is built.
     */
    private final int limit;
    private boolean canLoad;
    private ProgressBar progressBar;
    private SimpleExoPlayer player;
    private PlayerView exoPlayerView;
    private DefaultTrackSelector trackSelector;
    private ImageView playBtn;
    /**
     * Holds a playback position as a long, matching the millisecond positions SimpleExoPlayer
     * reports.
     */
    private long SEEK_POSITION;
    private boolean isSoundEnable, isVolumeEnable;
    private int soundStatus;
    private PopupWindow reportSubmitPopup;
    private ArrayList<String> otherReportList;
    private ScrollView scrollView;
    private String reportStr;
    private String commentParentId, lastWord1, lastWord;
    private ImageView privateIcon;
    private boolean openComment, fromHomefeed, isBlocked, isMyLike;
    private LinearLayout dotsBox, likeImageBox;
    private ArrayList<String> commentIds;
    private boolean shouldAutoPlay;
    Spannable mspanable;
    String oldData;
    private ArrayList<User> searchUserList;
    private ArrayList<String> taggedUserList, taggedUserIdList;
    int hashTagIsComing = 0;
    private int tagSelectionEnd;
    TextWatcher mentionWatcher;
    private ArrayList<String> toUsers, commentIdList;

    FetchObjectListener reportPostListener, readListener, fetchPostListener, searchListener, saveCommentListener, addFamilyListener, fetchRepliesListener, likeApiListener, fetchLikeListener, deletePostListener, getCommentsListener, getSingleChatListener, blockUserListener, getAllFriendListListener, hidePostListener;
    /**
     * Also final without an initializer: every constructor must assign this listener, and nothing
     * can replace it later.
     */
    private final FetchObjectListener reportUserListener;
    private String inviteName;

    View.OnClickListener backArrowClickListener, publicCmdClickListener, privateCmdClickListener, deleteItemListener, editItemListener, reportItemListener, optionsListener, shareListListener, shareListener, likeListListener, sendCommentListener, copyListener, privateListener, likeImageListener, commentToggleListener, userImageListener, contentImageViewListener, popUpCloseListener;

    OnLikeListener likeListener;
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
}
