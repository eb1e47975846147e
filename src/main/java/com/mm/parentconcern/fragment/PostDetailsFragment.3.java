package com.mm.parentconcern.fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailsFragment extends TagsBaseFragment {

    private View mView;
    private User user, currentUser;
    private String currentUserId;

    private ScrollView scrollView;
    private LinearLayoutManager linearLayoutManager;
    private TextCrawler textCrawler;
    private RecyclerView commentList, mentionList;
    private PostDetailsFragment postDetailsFragment;
    private Post post;
    private ArrayList<String> commentIds, toUsers;
    private EmojiPopup emojiPopup;
    private ImageView mapImage, backArrow, contentImageView, pingImage, publicMsgImage, privateMsgImage;
    private RelativeLayout videoPreviewBox, toolsPopUp, placeBox, titleBox, noDataFoundBox, previewBox, topNavigationBox, videoCover, totalBox;
    private TextView previewText, previewSite, likes, comments, shares, cancelBtn, moreBtn, copyItem, reportItem, editItem, deleteItem, placeName, placeAddress, placeCategory, linkTitle, linkDescription, linkOfArticle, publicText, privateText;

    private EmojiTextView titleText;
    private int postId, position, displayWidth = 0, soundStatus;
    private ImageView send, userImage, placeImage, previewImage, previewImageNew, coverImg, emojiBtn, playBtn, privateIcon;
    private TextView userName, time;
    private EmojiEditText commentText;
    private ProgressBar progressBar;
    private LikeButton likeImage;
    private boolean openComment, isPrivate = false, fromHomefeed;
    private PlayerView exoPlayerView;
    private LinearLayout editBox, copyBox, reportBox, deleteBox, likeBox, commentBox, commentBlock, likeImageBox, dotsBox, shareBox, topBoxImage,
            previewNewBox, pingBox, privateCmdBtn, publicCmdBtn, locationBox;
    private boolean isSoundEnable;
    private ArrayList<User> searchUserList;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private ArrayList<String> taggedUserList, taggedUserIdList;
    FetchObjectListener searchListener;
    private int tagSelectionEnd;
    private String lastWord;
    private TextView pingText;

    TextWatcher mentionWatcher;
    View.OnClickListener backArrowClickListener;
    View.OnClickListener copyListener;
    View.OnClickListener likeImageListener;
    View.OnClickListener shareListListener;
    View.OnClickListener commentToggleListener;
    OnLikeListener likeListener;
    View.OnClickListener sendCommentListener;
    View.OnClickListener shareListener;
    View.OnClickListener likeListListener;
    View.OnClickListener optionsListener;
    View.OnClickListener privateListener;
    View.OnClickListener popUpCloseListener;
    View.OnClickListener reportItemListener;
    View.OnClickListener deleteItemListener;
    View.OnClickListener editItemListener;
    View.OnClickListener userImageListener;
    View.OnClickListener contentImageViewListener;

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

    public void setSoundEnable(boolean soundEnable) {
        isSoundEnable = soundEnable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The emoji provider is installed before the layout is inflated, so the emoji views in it
        // have emoji available when they are created.
        EmojiManager.install(new IosEmojiProvider());
        GlobalDataService.getInstance().saveUtmForDetailsScreen(getActivity(), null);
        soundStatus = GlobalDataService.getInstance().getSoundStatus();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_post_det", "Post Details", "General");
        mView = inflater.inflate(R.layout.fragment_post_details_new, container, false);
        getAllFriendList();
        displayWidth = getScreenWidth();
        topNavigationBox = mView.findViewById(R.id.topNavigationBox);
        totalBox = mView.findViewById(R.id.totalBox);
        // Coming from the home feed, the bar is hidden and the fragment's own top navigation is
        // kept. Otherwise the bar is shown and the top navigation is hidden, so only one of the
        // two appears.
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

        // currentUser must not be null here, because its id is read on the next line. Note that
        // the analytics call above already ran with currentUserId, which is only set here; on the
        // first view creation it was still null.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());

        currentUserId = currentUser.getUserId();
        // Listeners are attached from fields. Any listener field still null at this point leaves
        // its view with no click handler, so the fields must be set before onCreateView runs.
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

        // This runs after currentUser is read and before showPostData. It uses
        // postDetailsFragment, which is assigned above, so that assignment must come first.
        setCommentUserList();

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emojiPopup is created in setUpEmojiPopup below, after this listener is set. That
                // is fine because a click can only happen after onCreateView returns.
                emojiPopup.toggle();
            }
        });

        setUpEmojiPopup();
        setOtherReportList();

        // Post data is shown only when a post was passed in through setPost. Otherwise the views
        // keep their layout defaults.
        if (post != null) {
            showPostData();
        }
        return mView;
    }

    private void setCommentUserList() {
        // Failures here are caught and only printed, so a missing mention list leaves mention
        // search disabled without crashing the screen.
        try {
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

    private void togglePublicPrivate() {
        try {
            // Private styling is shown whenever any user is tagged, even if isPrivate is false.
            // Public styling is shown only with no tags and isPrivate false.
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
            // A tag has the form "@FirstName:userId". tagCommentShow and the "all" branch below
            // split on ":" and expect exactly these two parts, so a first name that contains ":"
            // yields extra parts and is skipped when highlighting.
            String userTag = "@" + selectedUser.getFirstName() + ":" + selectedUserId;
            // Both lists skip duplicates, so picking the same user twice adds no second tag or id.
            if (!taggedUserList.contains(userTag)) {
                taggedUserList.add(userTag);
            }
            if (!taggedUserIdList.contains(selectedUserId)) {
                taggedUserIdList.add(selectedUserId);
            }
            String commentMessageAll = commentText.getText().toString();
            // The search starts at tagSelectionEnd minus the length of lastWord, which is where
            // the word being typed should begin. Example: with tagSelectionEnd 10 and lastWord
            // "ann", the search starts at index 7. The result is only logged; the text is
            // rewritten by replaceLast below.
            int index = commentMessageAll.indexOf(lastWord, tagSelectionEnd - lastWord.length());
            Log.d("MMNNPPP", "selectCommentUser: " + lastWord + " END: " + tagSelectionEnd + " NOW: " + (tagSelectionEnd - lastWord.length()) + "INDEX: " +index);
            String firstName = "@" + selectedUser.getFirstName() + " ";
            String word = "@" + lastWord;
            // Only the last "@" plus lastWord is replaced, so an earlier identical fragment in the
            // comment stays as typed. The trailing space after the first name ends the mention so
            // further typing is not read as part of it.
            commentMessageAll = Utils.replaceLast(commentMessageAll, word, firstName);

            // Mentioning "all" drops every other individual mention
            if (taggedUserIdList != null && taggedUserIdList.contains("@all")) {
                // userTagList[1] is the user id, so only the "@all" tag itself is kept in the
                // text. Every other "@FirstName" is removed with replace(), which deletes every
                // occurrence of that text, including plain words that happen to match.
                for (String searchUser : taggedUserList) {
                    String[] userTagList = searchUser.split(":");
                    if (!Objects.equals(userTagList[1], "@all")) {
                        commentMessageAll = commentMessageAll.replace(userTagList[0], "");
                    }
                }
                // After "all" is picked, both lists hold only the last selected user. That is the
                // "all" entry only when it was the user just picked.
                taggedUserList.clear();
                taggedUserList.add(userTag);
                taggedUserIdList.clear();
                taggedUserIdList.add(selectedUserId);
            }

            tagCommentShow(commentMessageAll);
            // The cursor is moved to the end because setText inside tagCommentShow resets the
            // selection.
            int position = commentText.length();
            commentText.setSelection(position);
            // The suggestion list is replaced with an empty one and hidden, so stale matches do
            // not stay visible after a selection.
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
            if (!isPrivate) {
                // Highlighting is skipped in private mode, where the text is set plain with no
                // spans.
                Spannable wordToSpan = new SpannableString(commentMessageAll);
                for (String searchUser : taggedUserList) {
                    String[] userTagList = searchUser.split(":");
                    // Entries that do not split into exactly two parts, or whose first part lacks
                    // "@", are skipped rather than highlighted.
                    if (userTagList.length == 2 && userTagList[0].startsWith("@")) {
                        // indexOf finds only the first occurrence, so a name mentioned twice is
                        // colored only the first time.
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
            // Once "@all" is tagged, no further searches are sent, since any individual mention
            // would be dropped anyway.
            if (taggedUserIdList != null && taggedUserIdList.contains("@all")) {
                return;
            }
            JSONArray familyList = new JSONArray();
            // toUsers becomes the friendList sent with the request, with the current user's own id
            // left out.
            if (toUsers != null && toUsers.size() > 0) {
                for (int i = 0; i < toUsers.size(); i++) {
                    String id = toUsers.get(i);
                    if (!Objects.equals(currentUserId, id)) {
                        familyList.put(toUsers.get(i));
                    }
                }
            }
            JSONObject dataObject = new JSONObject();
            dataObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            dataObject.put("start", 0);
            // start 0 and limit 1000 ask for the whole result in one page; there is no paging
            // beyond that.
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
            User mentionAll = new User();
            mentionAll.setUserId("@all");
            mentionAll.setFirstName("all");
            searchUserList.add(mentionAll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
