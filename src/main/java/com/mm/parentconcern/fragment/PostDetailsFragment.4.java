package com.mm.parentconcern.fragment;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import com.like.LikeButton;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.PostCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailsFragment extends TagsBaseFragment {

    private View mView;
    private TextView publicText, privateText;
    private ImageView publicMsgImage, privateMsgImage, emojiBtn;
    private LikeButton likeImage;
    private EmojiEditText commentText;
    private LinearLayout commentBlock, privateCmdBtn, publicCmdBtn;
    private boolean isReply = false;
    private boolean isPrivate = false;
    private boolean privateToggle = true;
    private Post post;
    private RecyclerView commentList, mentionList;
    private PostCommentsAdapter postCommentsAdapter;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private ProgressBar progressBar;
    private ArrayList<PostComment> postComments;
    private String parentCommentId = null;
    private String toUserId = "";
    private ArrayList<String> commentIds;
    private int postId;
    private JSONArray allFriends;
    private ArrayList<String> toUsers;
    public PostComment replyPostComment = null;
    private String currentUserId;
    private EmojiPopup emojiPopup;
    private User currentUser;
    private String isPrivateProfile = null;
    private User user;
    private PostDetailsFragment postDetailsFragment;
    private ArrayList<String> commentIdList;
    private int start = 0;
    private int soundStatus;
    private ArrayList<User> searchUserList;
    private ArrayList<String> taggedUserList;
    private ArrayList<String> taggedUserIdList;
    FetchObjectListener getAllFriendListListener;
    FetchObjectListener saveCommentListener;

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

    private int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Only widthPixels is returned; heightPixels is read into width and then overwritten on
        // the next line. The dp inset is 0, so the result is the full display width in pixels,
        // e.g. 1080 on a 1080x1920 screen.
        int width = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels - CommonUtil.dpToPx(0, getActivity());

        return width;
    }

    /**
     * Records a comment id whose replies have been fetched, so they are not requested again. A
     * null id is ignored, and a duplicate id is kept only once, which keeps the list a set.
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
     * True only for a non-null id stored by storeFetchReplyCommentIds. Before any id is stored the
     * list is null, so every id reports false.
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
     * The popup is bound to commentText and mView, so both must already be set. The emoji button
     * icon switches to a keyboard while the popup shows and back to an emoji on dismiss.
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
     * Shows the progress bar for about one second and then hides it. No data is loaded. The
     * progress bar is null-checked on both UI callbacks.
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
     * Drafts are keyed per post, e.g. postId 42 gives "POST::42". Nothing is saved while postId is
     * 0 or less.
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

    /**
     * Uses the same "POST::" + postId key as saveLastMessage, and is skipped for postId 0 or less.
     * The value read is not written back into the comment field.
     */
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
     * Steps run in a fixed order. The sound status and draft are read first. The current user is
     * then restored from storage if the global copy is missing, because getPrivateProfile below
     * needs a non-null user. Finally the comment list is rebuilt.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            soundStatus = GlobalDataService.getInstance().getSoundStatus();
            getLastMsgComment();
            user = GlobalDataService.getInstance().getCurrentUser();
            if (user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(user);
            }

            // privateProfile "1" forces private mode and turns off the private button's click
            // listener. "0", null or empty show public styling. Any other value leaves the icons
            // unchanged.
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

            // If comments are already held, e.g. after returning from a pushed fragment, the
            // adapter is rebuilt from them with no refetch. Otherwise the lists are reset and
            // paging restarts at start 0, but only when currentUser is set and postId is positive.
            if (postComments != null && postComments.size() > 0) {
                postCommentsAdapter = new PostCommentsAdapter(postDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(postCommentsAdapter);
                if (post != null) {
                    showPostData();
                }
            } else {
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
     * Prepares the composer for a reply. The reply takes its privacy from the parent comment, or
     * else from the user's profile setting. If the commentor has no id, replyPostComment is still
     * set but isReply stays unchanged.
     */
    public void setReply(PostComment postComment) {
        try {
            this.replyPostComment = postComment;
            boolean isPrv = replyPostComment.isPrivate();
            toUsers = postComment.getToUsers();
            User user = postComment.getCommentor();
            if (user != null) {
                String toUserId = user.getUserId();
                if (toUserId != null) {
                    this.toUserId = toUserId;

                    // A private parent forces a private reply. Mentions are cleared and the
                    // mention list is hidden.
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
                    // The parent id is set only on this path. sendComment sends parentCommentId
                    // with the comment.
                    parentCommentId = this.replyPostComment.getCommentId();
                    isReply = true;
                    commentText.requestFocus();
                    showSoftKeyBoard(commentText);
                    toggleComment(true);
                }
            } else {
                toUserId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Clears the input and shows the comment block, then repaints the public/private indicators.
     * While the reply is private, both toggle listeners are removed, so the user cannot switch the
     * mode for this comment.
     */
    private void toggleComment(boolean isReply) {
        try {
            this.isReply = isReply;
            commentText.setText("");
            commentBlock.setVisibility(View.VISIBLE);
            // user must be non-null here. onResume assigns it before any reply can start.
            isPrivateProfile = user.getPrivateProfile();
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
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
                    // A private profile always forces private mode, whatever isPrivate was before.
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
     * Returns true for any post not created by the current user. For the creator's own post,
     * profile "0" allows commenting. Profile "1" allows it only as a private reply. Other values
     * show "Not Allowed". Needs user, post, its creator and currentUser to be non-null.
     */
    private boolean isPrivateProfile() {
        isPrivateProfile = user.getPrivateProfile();
        User user = post.getCreatedBy();
        String userId = user.getUserId();
        if (currentUser.getUserId().equalsIgnoreCase(userId)) {
            // This compares against a single space, not the empty string.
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
     * Whitespace-only text counts as valid here. sendComment trims it before checking.
     */
    private boolean validateMessage() {
        return (!commentText.getText().toString().isEmpty()) ? true : false;
    }

    /**
     * Analytics are logged and the keyboard is hidden before validation, so both happen even when
     * nothing is sent. A comment is sent only with a current user and non-blank trimmed text.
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

                // With a private profile, the comment is always addressed to the post owner,
                // replacing any reply target set by setReply.
                if (user.getPrivateProfile() != null && !user.getPrivateProfile().equalsIgnoreCase("")) {
                    if (user.getPrivateProfile().equalsIgnoreCase("1")) {
                        toUserId = post.getUserId();
                    }
                }
                // User ids are encoded before sending. An empty target sends no toUserId at all.
                if (toUserId != null && !toUserId.isEmpty()) {
                    comment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                }
                comment.setCommentorJson(currentUser.toParamsShort());
                comment.setOwnerName(post.getCreatedBy().getFirstName());
                comment.setCreatorId(post.getCreatedBy().getUserId());

                JSONObject params = comment.toSendParams();
                params.put("myName", currentUser.getFirstName());
                String creatorId = post.getUserId();
                creatorId = GlobalDataService.getInstance().encUserId(creatorId);
                params.put("creatorId", creatorId);

                // replyTo and replyToName are always present in the params, as empty strings when
                // this is not a reply. A missing commentor name becomes "Someone".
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
                // Offline, the comment is dropped without notice. The typed text stays because the
                // field is not cleared here.
                if (Utils.isNetworkAvailable(getActivity())) {
                    nodeApiRequest.request(getActivity(), params, saveCommentListener, "svcmts");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both the liked state and the drawable for that state.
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
     * Needs a non-null postComment. The list opens only for a comment with at least one like and
     * once the post has loaded.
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
     * Replaces the tab content. When animated, the transaction goes on the back stack. Otherwise
     * the whole back stack is popped first, so back cannot return here. clearTop is not read.
     */
    public void pushFragments(TagsBaseFragment targetFragment, boolean clearTop, boolean animated, String actionBarText) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.replace(R.id.realtabcontent, targetFragment, actionBarText);

        if (animated) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    /**
     * Same as pushFragments, but adds over this fragment instead of replacing it, so this view
     * stays underneath.
     */
    public void pushFragmentsAdd(TagsBaseFragment targetFragment, boolean clearTop, boolean animated, String actionBarText) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(R.id.realtabcontent, targetFragment, actionBarText);

        if (animated) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }

    }

    /**
     * Opens in-app sharing, added on top of this fragment. The link and referral values are read
     * but not used here.
     */
    private void sharePost() {
        try {
            if (post != null && currentUser != null) {

                String postExt = post.getExternalLink();
                String myrefferl = currentUser.getMyrefferel();

                TagMemberFragment ftag = new TagMemberFragment();
                ftag.setPost(post);
                pushFragmentsAdd(ftag, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share text is built only when both the link and the referral code exist. An http(s) link
     * is shared outside the app. Any other link falls back to in-app sharing, which replaces this
     * fragment.
     */
    public void shareExternalLinkPost() {
        try {

            if (post != null && currentUser != null) {
                String postExt = post.getExternalLink();
                String myrefferl = currentUser.getMyrefferel();
                String SHARE_URL = "";
                if (myrefferl != null && postExt != null) {
                    SHARE_URL = postExt + "/" + myrefferl;
                    SHARE_URL = getResources().getString(R.string.post_external_copy) + " " + SHARE_URL;
                }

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

    /**
     * Storage permission is needed before the screenshot. Without it, permission is requested with
     * request code 3 and nothing is shared in this call.
     */
    private void shareExternal(String SHARE_URL) {
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                //granted
                takeScreenshot();

                shareIntent(SHARE_URL);
                Log.d("TTTTLLL", "shareExternal: " + SHARE_URL);
            } else {
                //not granted
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
