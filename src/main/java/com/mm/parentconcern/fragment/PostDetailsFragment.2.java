package com.mm.parentconcern.fragment;
import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.PostCommentsAdapter;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailsFragment extends TagsBaseFragment {

    /**
     * Page size for comment fetching.
     */
    private final  int limit = 25;
    private Post post;
    private User currentUser;
    private ArrayList<PostComment> postComments;
    private PostCommentsAdapter postCommentsAdapter;
    private boolean canLoad = true;
    private String currentUserId;
    private TextView likes ,  comments;
    private boolean isMyLike;
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;
    View.OnClickListener backArrowClickListener, copyListener;
    View.OnClickListener likeImageListener, shareListListener, commentToggleListener, sendCommentListener, shareListener, likeListListener, optionsListener, publicCmdClickListener, privateCmdClickListener, privateListener, popUpCloseListener, reportItemListener, deleteItemListener, editItemListener, userImageListener, contentImageViewListener;
    OnLikeListener likeListener;
    private ImageView send, privateIcon, privateMsgImage, publicMsgImage;
    private TextView privateText, publicText, cancelBtn;
    private EmojiEditText commentText;
    private RecyclerView commentList;
    private boolean openComment = false;
    private RecyclerView mentionList;
    private ScrollView scrollView;
    private User user;
    private String commentParentId = null;
    private LinearLayout deleteBox, pingBox, reportBox, shareBox, dotsBox, topBoxImage, privateCmdBtn;
    private RelativeLayout toolsPopUp, noDataFoundBox;
    private PopupWindow afterReportSubmitPopup;
    /**
     * Ids of comments already in postComments, used to skip duplicates across pages.
     */
    private ArrayList<String> commentIdList;
    private ArrayList<String> toUsers;
    private LikeButton likeImage;
    private boolean fromHomefeed = false;
    private int position;
    private boolean isReply = false;
    private boolean isPrivate = false;
    /**
     * False when replying to a private comment, which locks the reply to private mode.
     */
    private boolean privateToggle = true;
    private String parentCommentId = null;
    private String toUserId = "";
    public PostComment replyPostComment = null;
    private String isPrivateProfile = null;
    /**
     * Index of the parent comment whose replies are being fetched; reset to 0 after insertion.
     */
    int replyPosition = 0;
    /**
     * Index in postComments of the comment whose like is pending; -1 means none.
     */
    int likePosition = -1;
    /**
     * Offset of the next comment page; it also sets whether notifications are marked read.
     */
    private int start = 0;
    private boolean isSoundEnable = false;
    private String reportStr = "";
    private boolean isBlocked = false;
    private int soundStatus = -1;
    private boolean isVolumeEnable = false;
    ///////////////////////mentions//////////////////////
    String oldData = "";
    private String inviteName;

    private ArrayList<User> searchUserList = new ArrayList<>();
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private JSONArray allFriends;
    private ArrayList<String> taggedUserList = new ArrayList<>();
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    TextWatcher mentionWatcher;
    private int tagSelectionEnd = -1;
    private String lastWord = "", lastWord1 = "";
    Spannable mspanable;


    FetchObjectListener searchListener, getAllFriendListListener;
    FetchObjectListener saveCommentListener, addFamilyListener, fetchRepliesListener, likeApiListener, hidePostListener, reportPostListener, deletePostListener, fetchLikeListener, fetchPostListener, getCommentsListener, readListener, getSingleChatListener, blockUserListener;
    private final FetchObjectListener reportUserListener;

    public PostDetailsFragment() {
        mentionWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                try {

                    Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " before: " + before + " count: " + count + " STRING: " + s);
                    String jsonData = new Gson().toJson(toUsers);
                    Log.d("XDFSFSDF", "onTextChanged: " + jsonData);
                    mspanable = commentText.getText();
                    Spannable orgString = new SpannableString(lastWord);
                    String sequence = s.toString();
                    lastWord = sequence.lastIndexOf("@") == -1 ? sequence : sequence.substring(sequence.lastIndexOf("@") + 1);
                    // A user search starts only when the text after the last '@' has an even
                    // length and contains no space; an empty word (just '@') also qualifies, since
                    // 0 is even.
                    if (lastWord.length() % 2 == 0 && !lastWord.contains(" ") && sequence.contains("@")) {
                        searchUserByName(lastWord);
                        Log.d("MMNN11", lastWord);
                    }
                    if (sequence.isEmpty()) {
                        mentionList.setVisibility(View.GONE);
                        searchUserList = new ArrayList<>();
                        commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                    } else {

                        // The text is cut at the cursor so the mention word is the one being
                        // typed, not whatever lies after the cursor.
                        tagSelectionEnd = commentText.getSelectionEnd();

                        if (tagSelectionEnd >= 0) {
                            sequence = sequence.substring(0, tagSelectionEnd);
                        }
                        lastWord1 = sequence.lastIndexOf("@") == -1 ? sequence : sequence.substring(sequence.lastIndexOf("@") + 1);
                        // A trailing space ends the mention, so the suggestion list closes.
                        if (lastWord1.endsWith(" ")) {
                            mentionList.setVisibility(View.GONE);
                        } else {
                            Log.d("MMNN", lastWord);
                            commentUserSearchAdapter.notifyDataSetChanged();
                            if (lastWord.length() == 0) {
                                searchUserList = new ArrayList<>();
                                commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                            } else if (searchUserList != null && searchUserList.size() > 0) {
                                commentUserSearchAdapter.filter(lastWord);
                            }
                        }
                    }
                    HashtagMentionUtils.showPreview(commentText, taggedUserList, start);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // oldData keeps the text before the edit so afterTextChanged can tell a deletion
                // from an insertion.
                oldData = s.toString();
                Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " count: " + count + " after: " + after + " STRING: " + s);
            }

            public void afterTextChanged(Editable s) {

                try {
                    String newData = PostDetailsFragment.this.commentText.getText().toString();
                    // taggedUserList entries have the form "@name:userId". Removing from the list
                    // while iterating it with for-each throws ConcurrentModificationException if
                    // another entry follows; the exception is caught and the remaining entries are
                    // left unchecked.
                    for (String item : taggedUserList) {
                        String[] elements = item.split(":");
                        if (elements.length == 2 && elements[0].startsWith("@") && newData.indexOf(elements[0]) < 0) {
                            taggedUserList.remove(item);
                            taggedUserIdList.remove(elements[1]);

                            // On a deletion that broke a mention, the whole "@name" is taken out
                            // of the previous text, so a partly erased mention disappears
                            // entirely. The cursor then moves to the end.
                            if (oldData.length() > newData.length()) {
                                String removeStr = elements[0];
                                String stringWithNoHashTag = oldData.replace(removeStr, "");
                                commentText.setText(stringWithNoHashTag);
                                commentText.setSelection(stringWithNoHashTag.length());
                            }


                        }
                    }
                    // Cleared so the next edit starts without stale before-text.
                    oldData = "";
                    togglePublicPrivate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        searchListener = new FetchObjectListener() {
            @Override
            public void onFetchStart() {

            }

            @Override
            public void onFetchComplete(JSONObject data) {

                if (data != null) {
                    try {
                        if (searchUserList == null) {
                            searchUserList = new ArrayList<>();
                        }
                        searchUserList.clear();
                        // The "all" mention is offered only for public comments.
                        if (!isPrivate) {
                            addMentionAll();
                        }
                        User user = PostDetailsFragment.this.post.getCreatedBy();
                        if (!Objects.equals(currentUserId, user.getUserId())) {
                            String userId = user.getUserId();
                            // The post author is suggested only when it is not the current user,
                            // is not already tagged and the comment is not empty.
                            if (!taggedUserIdList.contains(userId) && PostDetailsFragment.this.commentText.length() > 0) {
                                searchUserList.add(user);
                            }
                        }

                        String sequence = PostDetailsFragment.this.commentText.getText().toString();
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

                                        // Relations already tagged, the post author (added
                                        // earlier) and relations without a first name are skipped.
                                        if (!taggedUserIdList.contains(relationUserId) && !Objects.equals(user.getUserId(), relationUserId) && relatedUser.getFirstName() != null && relatedUser.getFirstName().length() > 0) {
                                            searchUserList.add(relatedUser);
                                        }
                                    }
                                }
                            }

                        }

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
                    likeImage.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (scrollView != null) {
                    // Fires once the bottom of the scroll content is within the visible area,
                    // meaning the user reached the end of the list. canLoad and the listener
                    // removal together ensure only one fetch is started until getCommentsListener
                    // adds the listener back.
                    if (canLoad && scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                        simulateLoading();
                        fetchComments();
                    }
                }
            }
        };

        shareListListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostDetailsFragment.this.openPostSharesList(post);
            }
        };
        commentToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentCommentId = null;
                toggleComment(false);
            }
        };
        likeListener = new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                try {
                    // post.isMyLike() is the source of truth; the call goes out only when the
                    // button state differs from it, so a repeated callback does not double-toggle
                    // the like.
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
                    // Sending requires a valid message and a passing isPrivateProfile() check; the
                    // button is hidden until saveCommentListener shows it again, which prevents
                    // double submission.
                    if (validateMessage() && isPrivateProfile()) {
                        send.setVisibility(View.GONE);
                        sendComment();
                        // The composer is cleared on the next main-loop pass, after sendComment
                        // has started with the current text and tag lists.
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
                    topBoxImage.setVisibility(View.VISIBLE);
                    GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
                    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                    int[] location = new int[2];
                    shareBox.getLocationOnScreen(location);
                    View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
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

                    // The popup is shown left of and just below the share box, using fixed pixel
                    // offsets of 200 and 20.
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
                    // A profile value of "0" or empty allows public mode; any other non-empty
                    // value refuses it with "Not Allowed". The post-author check in each branch
                    // leads to the same result either way.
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
                    // The post author may comment privately only when replying, and not when the
                    // reply target is the author.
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
                        // A non-author's top-level private comment is addressed to the post
                        // author.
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
                                    // A private reply to one's own comment is refused.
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
        privateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (currentUserId.equalsIgnoreCase(post.getUserId())) {
                        if (isReply) {
                            // privateToggle false means the reply inherits a private parent and
                            // its mode cannot change.
                            if (privateToggle) {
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
                                    // Switching to private drops all mentions and closes the
                                    // suggestion list, so no tagged users go with a private
                                    // comment.
                                    taggedUserIdList = new ArrayList<>();
                                    taggedUserList = new ArrayList<>();
                                    searchUserList = new ArrayList<>();
                                    commentUserSearchAdapter.setFamilyList(searchUserList);
                                    commentUserSearchAdapter.notifyDataSetChanged();
                                    mentionList.setVisibility(View.GONE);
                                }
                            } else {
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
                                String url = getString(R.string.image_base_url) + imageUrl;
                                // The image base URL is prefixed; the full-screen view and the
                                // activity report happen only for http(s) addresses.
                                if (url != null && !url.trim().isEmpty() && url.startsWith("http")) {
                                    new PhotoFullPopupWindow(getActivity(), v, url, null);
                                    SimpleJSONApiRequest s = new SimpleJSONApiRequest();
                                    String userId = currentUser.getUserId();
                                    JSONObject jsobRequest = new JSONObject();
                                    jsobRequest.put("userId", userId);
                                    jsobRequest.put("screenType", "Image zoom in post details screen");
                                    // The location is attached only when fine-location permission
                                    // is already granted; nothing is requested here.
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
                                    // mentions and toUsers are taken out of the JSON and set
                                    // separately as string lists, so Gson never deserializes those
                                    // arrays into the PostComment fields.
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
                                        // comment if a later page returns it again.
                                        commentIdList.add(commentId);
                                        int commentCount = post.getCommentCount() + 1;
                                        post.setCommentCount(commentCount);
                                        String commentCountText = Utils.getCommentCount(commentCount);
                                        comments.setText(commentCountText);

                                        // Pushes the updated comment count into the shared home
                                        // feed data so the feed shows the same number when the
                                        // user navigates back.
                                        GlobalDataService.getInstance().setHomeData(post.getPostId(), null, post.isMyLike(), false, "post", post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                                        AllComment allcomment = new AllComment();
                                        allcomment.setCommentText(comment.getCommentText());
                                        allcomment.setCommentor(comment.getCommentor());
                                        allcomment.setFoundComment(true);
                                        ArrayList<AllComment> list = GlobalDataService.getInstance().getFeedComments();
                                        if (list == null) {
                                            list = new ArrayList<>();
                                        }
                                        // The new comment goes to the front of the shared
                                        // feed-comment list; when getFeedComments returns null the
                                        // fresh list is not stored back, so the insert is lost.
                                        list.add(0, allcomment);
                                        replyPostComment = null;
                                        // A top-level comment is appended at the end and start is
                                        // advanced so the next page request does not skip a
                                        // comment on the server.
                                        if (isReply == false) {
                                            start = start + 1;
                                            postComments.add(comment);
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
                                                for (PostComment postComment : postComments) {
                                                    index++;
                                                    String commentId1 = postComment.getCommentId();

                                                    if (replyTo.equalsIgnoreCase(commentId1)) {
                                                        int commentCount1 = postComment.getCommentCount() + 1;
                                                        postComment.setCommentCount(commentCount1);
                                                        break;
                                                    }
                                                }
                                                // index ends at size - 1 when no parent matches, so
                                                // the index == size test never holds and an
                                                // unmatched reply goes through the else branch,
                                                // being inserted after the last element; a reply is
                                                // appended directly only when postComments is empty
                                                // (index stays -1).
                                                if (index < 0 || index == postComments.size()) {
                                                    postComments.add(comment);
                                                } else {
                                                    // the reply goes after the replies already listed under the same parent
                                                    int i = index + 1;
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
                                                if (toBeScrolledPosition >= 0 && toBeScrolledPosition != postComments.size()) {
                                                    // Scrolls one row past the inserted reply, which
                                                    // puts the new reply into view.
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
                                // A private profile makes comments private-only, so the private
                                // button's click handler is removed and the mode cannot be
                                // changed.
                                privateCmdBtn.setOnClickListener(null);
                            }
                        } else {
                            publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                            privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                            publicText.setTextColor(getResources().getColor(R.color.azul));
                            privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                        }

                        if (postComments.size() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                        }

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
                        // Runs for every non-null response, with or without status, so local
                        // connection data follows the server's answer.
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
                TagsActivity.showLoader(false);
            }

            @Override
            public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {
                TagsActivity.showLoader(false);
            }
        };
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
                                    PostComment[] commentsArray = gson.fromJson(commentsArrayData.toString(), PostComment[].class);
                                    if (commentsArray != null && commentsArray.length > 0) {
                                        ArrayList<PostComment> changeCommentArray = new ArrayList<>();
                                        changeCommentArray.addAll(Arrays.asList(commentsArray));
                                        // Sorts the fetched replies by commentTime, oldest first,
                                        // before they are inserted under the parent.
                                        Collections.sort(changeCommentArray, new Comparator<PostComment>() {
                                            @Override
                                            public int compare(PostComment obj1, PostComment obj2) {
                                                Long num1 = (long) 0;
                                                Long num2 = (long) 0;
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


                                        // Fetched replies are inserted one after another right
                                        // below the parent, in the ascending time order produced
                                        // by the sort above; for example with the parent at index
                                        // 4, three replies land at indices 5, 6 and 7.
                                        int index = replyPosition;
                                        for (PostComment pc : changeCommentArray) {
                                            index++;
                                            String pcID = pc.getCommentId();
                                            // postComments holds PostComment objects and pcID is a
                                            // String, so this contains check never matches and
                                            // every fetched reply is inserted; duplicates are
                                            // avoided only because the loop above first removed
                                            // the replies already listed under the parent.
                                            if (!postComments.contains(pcID)) {
                                                postComments.add(index, pc);
                                            }
                                        }

                                        postCommentsAdapter.notifyDataSetChanged();
                                        // replyPosition is reset so a later reply fetch does not
                                        // reuse this parent's index unless the caller sets it
                                        // again.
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
                                // A positive "like" means the comment is now liked; zero or less
                                // means unliked, and the local count moves by one to match.
                                int like = data.getInt("like");
                                if (like > 0) {
                                    // likePosition must have been set to the liked comment's index
                                    // beforehand; the default of -1 would throw and be caught, and
                                    // the count would then stay unchanged.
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
                            int success = data.getInt("success");
                            // Success is read as an integer 1 here, unlike the boolean success
                            // used by other responses.
                            if (success == 1) {
                                // The feed position is recorded so the home feed can remove this
                                // post after returning.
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
                            boolean success = data.getBoolean("success");
                            if (success) {
                                GlobalDataService.setReportFeedPosition(position);
                                displayToast("Post removed");
                                // Closes the options popup before leaving the screen.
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
                                // The post is rebuilt from the server; comments are fetched only
                                // after showPostData so the post fields exist.
                                post = gson.fromJson(postJSONObject.toString(), Post.class);
                                if (post != null) {
                                    post.setMentions(mentionList);
                                    showPostData();
                                    fetchComments();
                                }
                            }
                        } else {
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
                    // Paging is suspended while a page is in flight so scrolling cannot trigger a
                    // second overlapping fetch.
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
                        // Notifications for the post are marked read only on the first page, while
                        // start is still 0.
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
                                        // commentIdList guards against adding a comment twice when
                                        // pages overlap or when a comment posted locally by
                                        // saveCommentListener comes back in a later page.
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
                                        // start counts every comment the server returned,
                                        // duplicates included, so it tracks the server-side offset
                                        // rather than the size of postComments.
                                        start = start + 1;
                                    }
                                }
                                // The comparator never returns 0 for two non-null comments: equal
                                // times give -1 in both directions, which breaks the comparator
                                // contract, and the sort may throw IllegalArgumentException, which
                                // the outer catch would swallow.
                                Collections.sort(postComments, new Comparator<PostComment>() {
                                    @Override
                                    public int compare(PostComment post1, PostComment post2) {
                                        int value = 0;
                                        if (post1 != null && post2 != null) {
                                            if (post1.getCommentTime() > post2.getCommentTime()) {
                                                value = 1;
                                            } else {
                                                value = -1;
                                            }
                                        }
                                        return value;
                                    }
                                });
                                postCommentsAdapter.notifyDataSetChanged();
                                // canLoad and the scroll listener are restored only when this page
                                // contained comments; an empty page leaves paging switched off for
                                // the rest of the screen's life.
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
                    } finally {
                        // Runs even after a parse failure so the empty-state box always reflects
                        // whether postComments holds anything.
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
                        // The current counts stay as they are when the response leaves a count
                        // out.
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
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(chatId);
                                    // The chat screen opens only when the server returned a
                                    // chatId.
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
                    // success is read as a string and compared to "1"; a missing key throws and is
                    // caught.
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
}
