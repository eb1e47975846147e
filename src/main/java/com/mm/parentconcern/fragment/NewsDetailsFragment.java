/*
 * Shows one news item with its flat, threaded comment list and lets the user like, comment, reply
 * in public or private mode, mention friends, report and share it. Setters supply the item or its
 * id before the view is built. onResume then either rebinds kept comments or calls fetchNews,
 * whose listener renders the item through showNewsData and asks for the first page with
 * fetchComments; later pages load when the scroll view reaches its bottom. Typing in commentText
 * drives mentionWatcher, searchUserByName and selectCommentUser, which share taggedUserList and
 * taggedUserIdList with sendComment. Network answers come back through FetchObjectListener fields
 * that update postComments, the counters and the home-feed data kept in GlobalDataService.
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
import android.graphics.drawable.Drawable;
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
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.NewsCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.News;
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
 * Fields below are shared state for the click handlers and network listeners. replyPosition,
 * likePosition and commentParentId each hold one pending request, so a second request of the same
 * kind overwrites what the first answer will read.
 */
public class NewsDetailsFragment extends TagsBaseFragment {

    /**
     * Request code passed to requestPermissions in shareExternal;
     * askWriteExternalStoragePermission uses its own code instead.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;

    /**
     * Item being shown; set through setNews before the view exists or replaced by the object
     * fetchNewsListener parses from the response.
     */
    private News news;
    /**
     * Assigned to this in onCreateView before setCommentUserList and onResume hand it to the two
     * adapters, so anonymous listeners can pass the fragment rather than themselves.
     */
    private NewsDetailsFragment newsDetailsFragment;
    private RecyclerView commentList;
    private TextView source, poweredBy, shares, comments, likes, titleText, time, description, reportItem, copyItem, cancelBtn;
    private RelativeLayout toolsPopUp, noDataFoundBox;
    private EmojiEditText commentText;
    private ImageView emojiBtn, backArrow, send, privateIcon, contentImageView;
    private ProgressBar progressBar;
    private LinearLayout likeBox, commentBox, commentBlock, dotsBox, copyBox, shareBox, likeImageBox, topBoxImage,
            privateCmdBtn, publicCmdBtn, commentBlockBox;
    private ImageView privateMsgImage, publicMsgImage;
    /**
     * Composer state for the next comment. isReply is set by setReply, isPrivate changes only
     * through the mode buttons while replying, and privateToggle gates privateListener; the
     * finally block of saveCommentListener puts them back to false, false and true.
     */
    private boolean isReply = false, isPrivate = false, privateToggle = true;
    private TextView privateText, publicText;
    /**
     * Rows shown by newsCommentsAdapter: top-level comments and replies in one flat list where
     * each reply sits after its parent. The list lives in the fragment, not the view, so onResume
     * can rebind it after the view is rebuilt.
     */
    private ArrayList<PostComment> postComments;

    /**
     * Parent of the reply being composed, sent as the comment's parentId; null for a top-level
     * comment. It is separate from commentParentId, which belongs to the reply fetch.
     */
    private String parentCommentId = null;
    private NewsCommentsAdapter newsCommentsAdapter;
    /**
     * Plain user id of the author being replied to, or empty when there is none. sendComment
     * passes it through encUserId, and a match with currentUserId blocks a private reply to one's
     * own comment.
     */
    private String toUserId = "";
    /**
     * Offset sent with the next comments page. It grows by one for every comment parsed from a
     * page, duplicates included, and by one for each new top-level comment posted here; after one
     * full page of 25 the next request asks for start 25.
     */
    private int start = 0;
    private final int limit = 25;
    private ScrollView scrollView;
    /**
     * Share text built by showSharePopUp, prefixed with the copy string resource, and set back to
     * null once it has been copied.
     */
    private String copyLink = null;
    /**
     * Gate for onScrollChangedListener: cleared when a scroll-triggered page request starts or
     * when a page comes back empty, and set again after a page that held comments.
     */
    private boolean canLoad = true;
    private RelativeLayout totalBox;
    /**
     * When true, showNewsData clicks commentBox so the comment block opens as soon as the item is
     * drawn.
     */
    private boolean openComment = false;
    /**
     * Chooses in onCreateView between keeping this screen's own top bar with the activity bar
     * hidden, or the opposite.
     */
    private boolean fromHomefeed = false;
    /**
     * Row index of this item in the feed, handed to GlobalDataService.setReportFeedPosition after
     * a successful report.
     */
    private int position;
    private RelativeLayout topNavigationBox;
    /**
     * Comment being replied to; its author supplies replyTo and replyToName in sendComment, and it
     * is cleared once a save succeeds.
     */
    public PostComment replyPostComment = null;

    /**
     * replyPosition is the row whose replies are being fetched and doubles as the insert cursor in
     * fetchRepliesListener, which resets it to 0; likePosition is the row whose like count
     * likeApiListener changes, -1 before any comment is liked.
     */
    int replyPosition = 0, likePosition = -1;
    private View mView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * currentUserId is filled only in onResume when the comment list starts empty. commentParentId
     * is the comment whose replies are being fetched, and lastWord1 holds the text after the last
     * @ up to the cursor.
     */
    private String currentUserId, commentParentId = null, inviteName, lastWord1 = "";
    private User currentUser;
    private LikeButton likeImage;
    /**
     * Copy of the item's own like flag, refreshed by showNewsData and by each like or unlike
     * callback before it decides whether to act.
     */
    private boolean isMyLike;
    private EmojiPopup emojiPopup;
    private ShareButton facebookShareBtn;
    /**
     * Content URI of the latest screenshot from takeScreenshot; the share intents attach it, so
     * takeScreenshot has to run before them to attach the current image.
     */
    private Uri photoURI;
    /**
     * Id used in every request about the item and in the draft key; fetchNews and the draft
     * methods do nothing unless it is above 0.
     */
    private int newsId;
    /**
     * toUsers comes from the comment being replied to and limits both the mention search and the
     * friend list sent with the comment. commentIdList holds ids of listed comments so a page or a
     * new post is not added twice. commentIds records comments whose replies were already loaded.
     */
    private ArrayList<String> toUsers, commentIdList, commentIds;
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    private RecyclerView mentionList;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private ArrayList<String> taggedUserList = new ArrayList<>();
    /**
     * Suggestions currently shown in mentionList; replaced by a new list whenever suggestions are
     * cleared.
     */
    private ArrayList<User> searchUserList = new ArrayList<>();

    Spannable mspanable;
    /**
     * Cursor end captured on each non-empty edit, -1 until the first one; selectCommentUser reads
     * it after the user picks a suggestion.
     */
    private int tagSelectionEnd = -1;
    /**
     * Friends array from getAllFriendList, attached to every comment sent; it stays null until
     * that answer arrives or if the answer has no friends key.
     */
    private JSONArray allFriends;

    /**
     * Text as it was before the current edit, recorded by beforeTextChanged so afterTextChanged
     * can tell a deletion from an insertion; cleared after each edit is handled.
     */
    String oldData = "";

    /**
     * Last message handed to the save request; saveCommentListener puts it back into the box when
     * the request fails.
     */
    private String unsentComment = "";

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setFromHomefeed(boolean fromHomefeed) {
        this.fromHomefeed = fromHomefeed;
    }

    /**
     * Lets the caller pass an item that is already loaded so onCreateView draws it at once;
     * onResume still fetches when newsId is above 0 and no comments are kept.
     */
    public void setNews(News news) {
        this.news = news;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so all inputs arrive
     * through the setters instead of constructor arguments.
     */
    public NewsDetailsFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The emoji provider has to be installed before the layout is inflated, because the
        // layout's EmojiEditText draws emoji through it.
        EmojiManager.install(new IosEmojiProvider());
        GlobalDataService.getInstance().saveUtmForDetailsScreen(getActivity(), null);
        mView = inflater.inflate(R.layout.fragment_news_details, container, false);
        // The friend list request starts before the views are looked up; its listener only stores
        // the array, so it does not depend on them.
        getAllFriendList();

        topNavigationBox = (RelativeLayout) mView.findViewById(R.id.topNavigationBox);

        totalBox = (RelativeLayout) mView.findViewById(R.id.totalBox);

        // From the home feed, the activity bar is hidden and this screen keeps its own top bar;
        // from elsewhere the activity bar is shown and the top bar removed.
        if (fromHomefeed) {
            TagsActivity.showHideBar(false);
        } else {
            TagsActivity.showHideBar(true);
            topNavigationBox.setVisibility(View.GONE);
        }

        // All lookups and listener wiring share one try, so a missing view stops the rest of the
        // setup while the inflated view is still returned.
        try {
            time = (TextView) mView.findViewById(R.id.time);
            commentText = (EmojiEditText) mView.findViewById(R.id.commentText);
            progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
            commentList = (RecyclerView) mView.findViewById(R.id.commentList);
            titleText = (TextView) mView.findViewById(R.id.titleText);
            description = (TextView) mView.findViewById(R.id.description);
            copyItem = (TextView) mView.findViewById(R.id.copyItem);

            reportItem = (TextView) mView.findViewById(R.id.reportItem);
            cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);

            likes = (TextView) mView.findViewById(R.id.likes);
            comments = (TextView) mView.findViewById(R.id.comments);
            shares = (TextView) mView.findViewById(R.id.shares);
            source = (TextView) mView.findViewById(R.id.source);
            poweredBy = (TextView) mView.findViewById(R.id.poweredBy);
            scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
            toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
            send = (ImageView) mView.findViewById(R.id.send);
            privateIcon = (ImageView) mView.findViewById(R.id.privateIcon);
            likeBox = (LinearLayout) mView.findViewById(R.id.likeBox);
            commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);
            likeImageBox = (LinearLayout) mView.findViewById(R.id.likeImageBox);
            commentBlock = (LinearLayout) mView.findViewById(R.id.commentBlock);
            dotsBox = (LinearLayout) mView.findViewById(R.id.dotsBox);
            copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
            shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);
            contentImageView = (ImageView) mView.findViewById(R.id.contentImageView);
            likeImage = (LikeButton) mView.findViewById(R.id.likeImage);
            topBoxImage = (LinearLayout) mView.findViewById(R.id.topBoxImage);
            emojiBtn = (ImageView) mView.findViewById(R.id.emojiBtn);
            backArrow = (ImageView) mView.findViewById(R.id.backArrow);
            noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
            privateCmdBtn = (LinearLayout) mView.findViewById(R.id.privateCmdBtn);
            publicCmdBtn = (LinearLayout) mView.findViewById(R.id.publicCmdBtn);
            privateMsgImage = (ImageView) mView.findViewById(R.id.privateMsgImage);
            publicMsgImage = (ImageView) mView.findViewById(R.id.publicMsgImage);
            publicText = (TextView) mView.findViewById(R.id.publicText);
            privateText = (TextView) mView.findViewById(R.id.privateText);

            commentBlockBox = (LinearLayout) mView.findViewById(R.id.commentBlockBox);

            // Starts an empty record of comments whose replies were loaded;
            // storeFetchReplyCommentIds also creates it if it is ever null.
            commentIds = new ArrayList<String>();

            // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it
            // can skip relayout of itself when rows change.
            commentList.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            commentList.setLayoutManager(linearLayoutManager);
            newsDetailsFragment = this;
            // The dimming overlay stays hidden until the share popup opens and is hidden again
            // when the popup or dialog is dismissed.
            topBoxImage.setVisibility(View.GONE);

            shares.setOnClickListener(shareListListener);
            TagsActivity.showTab(false, 0);
            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
            // On the first creation currentUserId is still null here, because onResume is where it
            // is filled.
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "user_news_det", "News Details", "General");

            // Tapping the overlay around the options popup, or cancel, hides the popup that
            // dotsBox opens.
            toolsPopUp.setOnClickListener(popUpCloseListener);
            cancelBtn.setOnClickListener(popUpCloseListener);
            dotsBox.setOnClickListener(optionsListener);
            reportItem.setOnClickListener(reportItemListener);
            copyItem.setOnClickListener(copyListener);
            likeImageBox.setOnClickListener(likeImageListener);
            likeImage.setOnLikeListener(likeListener);
            likes.setOnClickListener(likeListListener);
            commentBox.setOnClickListener(commentToggleListener);
            send.setOnClickListener(sendCommentListener);
            privateCmdBtn.setOnClickListener(privateCmdClickListener);
            privateIcon.setOnClickListener(privateListener);
            publicCmdBtn.setOnClickListener(publicCmdClickListener);
            shareBox.setOnClickListener(shareListener);
            backArrow.setOnClickListener(backArrowClickListener);

            // Must follow the view lookups, because it attaches the mention watcher to commentText
            // and finds mentionList.
            setCommentUserList();


            // emojiPopup is built just below; a click can only arrive after onCreateView returns,
            // by which time the popup exists unless its setup threw.
            emojiBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emojiPopup.toggle();
                }
            });

            setUpEmojiPopup();

            // Without an item passed in, the screen stays blank until the answer to fetchNews from
            // onResume arrives.
            if (news != null) {
                showNewsData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mView;
    }

    /**
     * Connects the mention pipeline: the watcher on commentText triggers searches, and mentionList
     * shows searchUserList through an adapter that receives this fragment.
     */
    private void setCommentUserList() {
        try {
            commentText.addTextChangedListener(mentionWatcher);

            mentionList = (RecyclerView) mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);

            RecyclerView.LayoutManager commentLayoutManager = new LinearLayoutManager(this.getActivity());
            mentionList.setLayoutManager(commentLayoutManager);

            // The same list object is given to the constructor and to setFamilyList; later code
            // replaces it by calling setFamilyList again with a new list.
            commentUserSearchAdapter = new CommentUserSearchAdapter(newsDetailsFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes back through the activity's own back handling, which pops this fragment if it was
     * pushed onto the back stack.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles mentions in three steps: beforeTextChanged keeps the old text, onTextChanged decides
     * whether to search and how to filter suggestions, and afterTextChanged drops tags whose text
     * was edited away and refreshes the mode buttons.
     */
    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Saved so afterTextChanged can compare lengths and rebuild the text without a partly
            // deleted tag.
            oldData = s.toString();
            Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " count: " + count + " after: " + after + " STRING: " + s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {

                Log.d("XXXXXXXXXX", "onTextChanged: start: " + start + " before: " + before + " count: " + count + " STRING: " + s);

                mspanable = commentText.getText();
                Spannable spannable = new SpannableString(lastWord);
                String text = s.toString();
                // The partial name is the text after the last @; with no @ the whole text is
                // taken, but the search below also requires an @ to be present.
                int pos = text.lastIndexOf("@");
                lastWord = (pos == -1) ? text : text.substring(pos + 1);

                // The server search runs only for even lengths, so every second keystroke
                // searches: "@" gives an empty word of length 0 and searches, "@a" skips, "@an"
                // searches for "an". A space in the word ends the name and stops searching.
                if (lastWord.length() % 2 == 0 && !lastWord.contains(" ") && text.contains("@")) {
                    searchUserByName(lastWord);
                    Log.d("MMNN11", lastWord);
                }


                // Clearing the box hides the suggestions and empties the adapter.
                if (text.isEmpty()) {
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<User>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<User>());
                } else {
                    // Only the text up to the cursor counts for lastWord1, so an edit in the
                    // middle of the text checks the word being typed there rather than the last
                    // word.
                    tagSelectionEnd = commentText.getSelectionEnd();

                    if (tagSelectionEnd >= 0) {
                        lastWord1 = s.subSequence(0, tagSelectionEnd).toString();
                    } else {
                        lastWord1 = s.toString();
                    }
                    int pos1 = lastWord1.lastIndexOf("@");
                    lastWord1 = (pos1 == -1) ? lastWord1 : lastWord1.substring(pos1 + 1);

                    // A space right before the cursor ends the name and hides suggestions;
                    // otherwise the existing list is filtered locally by lastWord between server
                    // searches.
                    if (!lastWord1.endsWith(" ")) {
                        Log.d("MMNN", lastWord);

                        commentUserSearchAdapter.notifyDataSetChanged();
                        // An empty word, as right after typing "@", clears the list instead of
                        // filtering it; searchListener fills it again when its answer arrives.
                        if (lastWord.length() == 0) {
                            searchUserList = new ArrayList<User>();
                            commentUserSearchAdapter.setFamilyList(new ArrayList<User>());
                        } else if (searchUserList != null && searchUserList.size() > 0) {
                            commentUserSearchAdapter.filter(lastWord);
                        }
                    } else {
                        mentionList.setVisibility(View.GONE);
                    }
                }

                HashtagMentionUtils.showPreview(commentText, taggedUserList, start);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Read again from the view because the same pass may rewrite the text below.
                String newData = commentText.getText().toString();
                // The loop runs over a copy of the list, so removing a tag while iterating leaves
                // the loop intact and every tag is checked.
                for (String indexedWord : new ArrayList<>(taggedUserList)) {
                    String[] arrTemp = indexedWord.split(":");
                    // Only well-formed entries are checked: a first name holding a colon splits
                    // into more than two parts and the entry is left alone.
                    if (arrTemp.length == 2 && arrTemp[0].startsWith("@")) {
                        // A tag whose "@Name" text no longer appears anywhere in the comment is
                        // dropped from both lists.
                        if (newData.indexOf(arrTemp[0]) < 0) {
                            taggedUserList.remove(indexedWord);
                            taggedUserIdList.remove(arrTemp[1]);

                            // When the edit was a deletion, the whole "@Name" is removed from the
                            // old text, so deleting one letter removes the entire mention: "hi
                            // @Ann" with its last "n" deleted becomes "hi ", cursor at the end.
                            // setText calls this watcher again, but by then the tag is already
                            // gone from the lists.
                            if (oldData.length() > newData.length()) {
                                newData = oldData.replace(arrTemp[0], "");
                                commentText.setText(newData);
                                commentText.setSelection(newData.length());
                            }
                        }
                    }
                }

                // Cleared so a later edit that skips beforeTextChanged cannot compare against
                // stale text.
                oldData = "";
                togglePublicPrivate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    };

    /**
     * Highlights the private button while any mention is tagged and the public button otherwise;
     * it changes only images and text colors, never isPrivate.
     */
    private void togglePublicPrivate() {
        try {
            if (taggedUserList != null && taggedUserList.size() > 0) {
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void selectCommentUser(User user) {
        try {
            Log.d("MMNNPPP", user.getFirstName());
            String userId = user.getUserId();
            // Example: a user with first name Ann and id 42 becomes the entry "@Ann:42";
            // duplicates are not added twice.
            String indexedWord = "@" + user.getFirstName() + ":" + userId;
            if (!taggedUserList.contains(indexedWord)) {
                taggedUserList.add(indexedWord);
            }

            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId);
            }

            String strTxt = commentText.getText().toString();
            int indexOf = strTxt.indexOf(lastWord, tagSelectionEnd - lastWord.length());
            Log.d("MMNNPPP", "selectCommentUser: " + lastWord + " END: " + tagSelectionEnd + " NOW: " + (tagSelectionEnd - lastWord.length()) + "INDEX: " + indexOf);
            // Utils.replaceLast is given "@" plus the typed partial and "@Name " with a trailing
            // space, so "hi @an" picking Ann is meant to become "hi @Ann "; the space also makes
            // the watcher hide the suggestions.
            strTxt = Utils.replaceLast(strTxt, "@" + lastWord, "@" + user.getFirstName() + " ");

            // Choosing the all entry removes the text of every other mention and leaves only the
            // all tag in both lists, so everyone and single names are never tagged together.
            if (taggedUserIdList != null && taggedUserIdList.contains("@all")) {
                for (String indexWord : taggedUserList) {
                    String[] arrTemp = indexWord.split(":");
                    // Entries are compared by their id half, so only the all entry's text survives
                    // the removal.
                    if (!Objects.equals(arrTemp[1], "@all")) {
                        strTxt = strTxt.replace(arrTemp[0], "");
                    }
                }

                taggedUserList.clear();
                taggedUserList.add(indexedWord);

                taggedUserIdList.clear();
                taggedUserIdList.add(userId);
            }

            // tagCommentShow replaces the whole text, so the cursor is moved to the end
            // afterwards.
            tagCommentShow(strTxt);
            int pos = commentText.length();
            commentText.setSelection(pos);

            // The picked suggestion ends the session: the list is emptied and hidden until the
            // next search answers.
            searchUserList = new ArrayList<User>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();
            mentionList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public comments get the first occurrence of each tagged name colored; private ones are set
     * as plain text.
     */
    public void tagCommentShow(String spannableString) {
        try {
            if (!isPrivate) {
                Spannable mspanable1 = new SpannableString(spannableString);

                for (String indexedWord : taggedUserList) {
                    String[] arrTemp = indexedWord.split(":");
                    if (arrTemp.length == 2 && arrTemp[0].startsWith("@")) {
                        // Only the first occurrence is colored: in "@Ann and @Ann" the second
                        // stays plain.
                        int index = spannableString.indexOf(arrTemp[0]);
                        if (index >= 0) {
                            mspanable1.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), index, index + arrTemp[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                commentText.setText(mspanable1);
            } else {
                commentText.setText(spannableString);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the friends array for sendComment; failures and answers without friends leave
     * allFriends as it was.
     */
    FetchObjectListener getAllFriendListListener = new FetchObjectListener() {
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
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
        }
    };

    public void searchUserByName(String userName) {
        try {
            if ((taggedUserIdList != null && taggedUserIdList.contains("@all"))) {
                return;
            }
            // With no reply target the friend list goes out empty.
            JSONArray jsonArray = new JSONArray();
            if (toUsers != null && toUsers.size() > 0) {
                for (int i = 0; i < toUsers.size(); i++) {
                    String userId = toUsers.get(i);
                    if (!Objects.equals(currentUserId, userId)) {
                        jsonArray.put(toUsers.get(i));
                    }
                }
            }

            JSONObject jsonObject = new JSONObject();
            String cUserId = GlobalDataService.getInstance().getEncUserId();
            // The user id comes from getEncUserId rather than currentUserId; start 0 and limit
            // 1000 request a single large page.
            jsonObject.put("userId", cUserId);
            jsonObject.put("start", 0);
            jsonObject.put("limit", 1000);
            jsonObject.put("friendName", userName);
            jsonObject.put("friendList", jsonArray);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            new PhpApiRequest().request(getActivity(), jsonObject, searchListener, "LYKUser/getMyConnectionsForComment", "gtyoncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getAllFriendList() {
        try {
            JSONObject jsonObject = new JSONObject();
            String cUserId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("userId", cUserId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            new PhpApiRequest().request(getActivity(), jsonObject, getAllFriendListListener, "LYKUser/getMyAllFriendList", "gtyoncin");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds searchUserList on each answer: the all entry first for public comments, then
     * returned users that are not tagged yet and have a first name.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if (data != null) {
                try {
                    // Cleared in place, so the adapter may still hold the same object until
                    // setFamilyList below.
                    if (searchUserList == null) {
                        searchUserList = new ArrayList<User>();
                    }
                    searchUserList.clear();

                    // Private comments cannot mention everyone, so the all entry is left out.
                    if (!isPrivate) {
                        addMentionAll();
                    }

                    // The text is read again because the user may have typed on since the request
                    // left; if the current word now holds a space or there is no @, the returned
                    // users are ignored.
                    String strTxt = commentText.getText().toString();
                    int pos = strTxt.lastIndexOf("@");
                    lastWord = (pos == -1) ? strTxt : strTxt.substring(pos + 1);

                    if (lastWord != null && !lastWord.contains(" ") && strTxt.contains("@")) {
                        Log.d("MMNN11", lastWord);
                        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                        if (data.has("relations")) {
                            JSONArray jsonArray = data.getJSONArray("relations");
                            if (jsonArray.length() > 0) {
                                User[] userList = gson.fromJson(jsonArray.toString(), User[].class);
                                for (int i = 0; i < userList.length; i++) {
                                    User user = userList[i];
                                    String userId = user.getUserId();
                                    // Tagged users and users without a first name are skipped,
                                    // since the tag needs the name as its visible text.
                                    if (!taggedUserIdList.contains(userId) && user.getFirstName() != null && user.getFirstName().length() > 0) {
                                        searchUserList.add(user);
                                    }
                                }
                            }
                        }
                    }

                    // The list shows only when there is something to pick, which for public
                    // comments means at least the all entry.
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
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
        }
    };

    private String lastWord = "";

    private void addMentionAll() {
        try {
            User user = new User();
            user.setUserId("@all");
            user.setFirstName("all");
            searchUserList.add(user);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records that replies for this comment were loaded; null and duplicate ids are ignored.
     */
    public void storeFetchReplyCommentIds(String commentId) {
        try {
            if (commentIds == null) {
                commentIds = new ArrayList<String>();
            }
            if (commentId != null && !commentIds.contains(commentId)) {
                commentIds.add(commentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-null id that storeFetchReplyCommentIds already recorded.
     */
    public boolean isReplyFetchedForComment(String commentId) {
        if (commentId != null && commentIds != null && commentIds.contains(commentId)) {
            return true;
        }

        return false;
    }

    /**
     * Builds the popup around the root view for commentText; the shown and dismiss hooks swap
     * emojiBtn between a keyboard icon and an emoji icon so the button shows the other input.
     */
    private void setUpEmojiPopup() {
        try {
            emojiPopup = EmojiPopup.Builder.fromRootView(mView)
                    .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the list of sharers only when the item has at least one share; the new fragment
     * replaces this one and goes on the back stack.
     */
    public void openNewsSharesList(News news) {
        if (news != null && news.getShareCount() > 0) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setNews(true);
                shareListFragment.setItemId(news.getNewsId());
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows progressBar for about one second while a background thread sleeps, independent of the
     * real page request started next to it.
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
                    // The sleep runs off the main thread, so scrolling stays responsive while the
                    // bar is visible.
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
    }

    /**
     * Stores the composer text as a draft under "NEWSPOST::" plus newsId, for example
     * "NEWSPOST::57"; getLastMsgComment reads the same key.
     */
    private void saveLastMessage() {
        try {
            String commentText = this.commentText.getText().toString();

            // Without a positive id there is no key, so nothing is stored.
            if (newsId > 0) {
                String key = "NEWSPOST::" + newsId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), key, commentText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getLastMsgComment() {
        try {
            if (newsId > 0) {
                String key = "NEWSPOST::" + newsId;

                String comment = GlobalDataService.getInstance().getLastMessageText(getActivity(), key);
                if (comment != null && !comment.isEmpty()) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveLastMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveLastMessage();
    }

    @Override
    public void onPause() {
        // The draft is saved on pause, stop and destroy alike, so the newest text is written
        // whichever of them runs last.
        super.onPause();
        saveLastMessage();
    }

    /**
     * Resets the mode buttons to public, then either reuses kept comments or starts a fresh load.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            publicMsgImage.setImageResource(R.drawable.ic_azul_world);
            privateMsgImage.setImageResource(R.drawable.ic_close_eye);
            publicText.setTextColor(getResources().getColor(R.color.azul));
            privateText.setTextColor(getResources().getColor(R.color.cool_grey));

            getLastMsgComment();
            // Kept comments mean the view was rebuilt, such as after returning from a fragment
            // pushed with replace, so a new adapter is bound to the old list and the item redrawn
            // without any request.
            if (postComments != null && postComments.size() > 0) {
                newsCommentsAdapter = new NewsCommentsAdapter(newsDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(newsCommentsAdapter);

                if (news != null) {
                    showNewsData();
                }
            } else {
                // Fresh state: new id and comment lists and a new adapter; with a known id,
                // fetchNews runs and its listener loads the first page from start 0.
                commentIdList = new ArrayList<String>();
                postComments = new ArrayList<PostComment>();

                // Without a stored current user nothing is loaded and the adapter is not attached.
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                    newsCommentsAdapter = new NewsCommentsAdapter(newsDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(newsCommentsAdapter);

                    if (newsId > 0) {
                        start = 0;
                        fetchNews();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a reply to postComment: its recipients, author and id become toUsers, toUserId and
     * parentCommentId, the box is cleared and focused, and the keyboard is shown.
     */
    public void setReply(PostComment postComment) {
        try {
            replyPostComment = postComment;

            // toUsers is set only here, and the mention search and the sent friend list both read
            // it.
            toUsers = postComment.getToUsers();

            User commentor = replyPostComment.getCommentor();
            if (commentor != null) {
                // A comment without an author leaves toUserId empty, which lets private mode be
                // chosen and sends no toUserId.
                toUserId = commentor.getUserId();
            } else {
                toUserId = "";
            }

            parentCommentId = replyPostComment.getCommentId();

            isReply = true;
            toggleComment(true);

            commentText.requestFocus();
            showSoftKeyBoard(commentText);
            commentBlockBox.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets isReply from show, clears the text and makes the comment block visible in both cases.
     */
    private void toggleComment(boolean show) {
        isReply = show;
        commentText.setText("");
        commentBlock.setVisibility(View.VISIBLE);
    }

    /**
     * Private mode applies only to replies, and not to replies to one's own comment; both refusals
     * show a toast and leave isPrivate false.
     */
    View.OnClickListener privateCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Log.d("TTTTTTTT2", isReply + "-");
                if (isReply) {
                    // Compared ignoring case against currentUserId, which is null until onResume
                    // fills it.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles the privacy of the current reply between public and private, with the same
     * own-comment and non-reply refusals as the private button.
     */
    View.OnClickListener privateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Log.d("TTTTTTTT1", isReply + "-");
                if (isReply) {
                    // When privateToggle is false the reply's mode is locked and only a toast
                    // explains it.
                    if (privateToggle) {
                        if (isPrivate) {
                            isPrivate = false;

                            displayToast("Comment mode set to public");
                            privateIcon.setImageResource(R.drawable.ic_eyeopen);
                            privateMsgImage.setImageResource(R.drawable.ic_azul_world);
                        } else {
                            // Turning private is refused for a reply to one's own comment.
                            if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                                displayToast("Not Allowed");
                                isPrivate = false;
                            } else {
                                isPrivate = true;

                                displayToast("Comment mode set to private");
                                privateIcon.setImageResource(R.drawable.ic_eyeclose);

                                // Going private drops all mentions and suggestions, so the private
                                // comment is sent with an empty mentions list.
                                taggedUserIdList = new ArrayList<String>();
                                taggedUserList = new ArrayList<String>();
                                searchUserList = new ArrayList<User>();
                                commentUserSearchAdapter.setFamilyList(searchUserList);
                                commentUserSearchAdapter.notifyDataSetChanged();
                                mentionList.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        displayToast("Reply to private comment is private and not changeable.");
                    }
                } else {
                    displayToast("Not Allowed");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Always returns to public mode, reply or not, and restores the public highlight.
     */
    View.OnClickListener publicCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                isPrivate = false;
                displayToast("Comment mode set to public");

                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Copies the copy-string resource followed by the item's external link, without the referral
     * code, and closes the options popup.
     */
    View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (news != null) {
                    String externalLink = news.getExternalLink();
                    // A null link is appended as the text "null", since string concatenation does
                    // not skip it.
                    String resLink = getActivity().getResources().getString(R.string.news_external_copy) + " " + externalLink;


                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link copied", resLink);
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
     * Taps anywhere in the like box are forwarded to the LikeButton, so its animation and
     * likeListener run the same way as a direct tap.
     */
    View.OnClickListener likeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // performClick goes through the button's own click handling, which is what calls
                // liked or unLiked.
                likeImage.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the sharers list from the share count text; openNewsSharesList ignores items with no
     * shares.
     */
    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openNewsSharesList(news);
        }
    };

    /**
     * Loads the next page once the scroll view reaches its bottom. diff is the last child's bottom
     * minus the visible bottom: a child ending at 2000 in a view 800 high scrolled to 1200 gives 0
     * and loads.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (scrollView != null && canLoad) {
                // The last child of the scroll view holds the whole page content, so its bottom is
                // the end of the scrollable area.
                View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                        .getScrollY()));

                if (diff <= 0) {
                    // Clearing canLoad and detaching the listener keep further scroll events from
                    // starting a second request before this page answers; getCommentsListener
                    // attaches it again after a non-empty page.
                    canLoad = false;
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    simulateLoading();
                    fetchComments();
                }
            }
        }
    };

    /**
     * Handles the answer to a new comment or reply: adds it to the list in the right place, raises
     * the counters and resets the composer.
     */
    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if (data != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    // Any answer that carries success ends the mention session, even when the save
                    // failed.
                    if (data.has("success")) {
                        taggedUserIdList = new ArrayList<String>();
                        taggedUserList = new ArrayList<String>();
                        searchUserList = new ArrayList<User>();
                        commentUserSearchAdapter.setFamilyList(searchUserList);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        mentionList.setVisibility(View.GONE);

                        if (data.getBoolean("success")) {
                            if (data.has("comment")) {
                                JSONObject commentJson = data.getJSONObject("comment");
                                JSONArray mentionJsonArray = new JSONArray();
                                // mentions are removed before Gson parses the comment and then set
                                // by hand as a list of strings.
                                if (commentJson.has("mentions")) {
                                    mentionJsonArray = commentJson.getJSONArray("mentions");
                                    commentJson.remove("mentions");
                                }
                                PostComment postComment = gson.fromJson(commentJson.toString(), PostComment.class);
                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();
                                    ArrayList<String> mentions = new ArrayList<>();
                                    if (mentionJsonArray.length() > 0) {
                                        for (int i = 0; i < mentionJsonArray.length(); i++) {
                                            mentions.add(mentionJsonArray.getString(i));
                                        }
                                    }

                                    postComment.setMentions(mentions);

                                    ArrayList<String> users = new ArrayList<String>();
                                    JSONArray toUsers = new JSONArray();

                                    // toUsers is read from the JSON after parsing and set on the
                                    // comment as plain strings.
                                    if (commentJson.has("toUsers")) {
                                        toUsers = commentJson.getJSONArray("toUsers");
                                        commentJson.remove("toUsers");
                                    }
                                    if (toUsers.length() > 0) {
                                        for (int i = 0; i < toUsers.length(); i++) {
                                            users.add(toUsers.getString(i));
                                        }
                                    }

                                    postComment.setToUsers(users);

                                    // a comments fetch answered first may already have listed it
                                    boolean listed = commentIdList.contains(commentId);
                                    commentIdList.add(commentId);

                                    // The count rises for replies as well as top-level comments,
                                    // and GlobalDataService gets the new total so the home feed
                                    // can show it.
                                    int newCount = news.getCommentCount() + 1;
                                    news.setCommentCount(newCount);
                                    String commentCount = Utils.getCommentCount(newCount);
                                    comments.setText(commentCount);

                                    // The item is passed with type "news" and its current like
                                    // state and counts, so only the comment count changes there.
                                    GlobalDataService.getInstance().setHomeData(news.getNewsId(), null, news.isMyLike(), false, "news", news.getCommentCount(), news.getLikeCount(), news.getShareCount(),0);

                                    AllComment allComment = new AllComment();
                                    allComment.setCommentText(postComment.getCommentText());
                                    allComment.setCommentor(postComment.getCommentor());
                                    allComment.setFoundComment(true);

                                    // A short copy of the new comment, holding only its text and
                                    // author, goes to the front of the feed comments list from
                                    // GlobalDataService.
                                    ArrayList<AllComment> allCommentArrayList = GlobalDataService.getInstance().getFeedComments();
                                    if (allCommentArrayList == null) {
                                        allCommentArrayList = new ArrayList<>();
                                    }

                                    allCommentArrayList.add(0, allComment);

                                    // The reply target is cleared before placing the comment;
                                    // isReply still tells which branch runs.
                                    replyPostComment = null;

                                    // A top-level comment goes to the end and moves the page
                                    // offset by one, unless a page fetch listed it first.
                                    if (!isReply) {
                                        if (!listed) {
                                            start++;
                                            postComments.add(postComment);
                                        }
                                        newsCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            // ScrollView clamps scrollTo to its range, so asking
                                            // for the combined heights lands at the bottom where
                                            // the new row is.
                                            scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // This local shadows the field and holds the parent id the
                                        // server returned with the reply.
                                        String parentCommentId = postComment.getParentId();
                                        int mulPosition = -1;
                                        if (parentCommentId != null) {

                                            // The parent row gets its reply count raised;
                                            // mulPosition ends at the parent's index when it is
                                            // found.
                                            for (PostComment oldComment : postComments) {
                                                mulPosition++;

                                                if (parentCommentId.equalsIgnoreCase(oldComment.getCommentId())) {
                                                    oldComment.setCommentCount(oldComment.getCommentCount() + 1);
                                                    break;
                                                }
                                            }

                                            // Example: rows A, A1, A2, B where A1 and A2 reply to
                                            // A; a new reply to A starts after A, steps past A1
                                            // and A2, and is inserted at index 3 before B.
                                            if (mulPosition >= 0 && mulPosition != postComments.size()) {
                                                // insert the reply after the parent's existing replies
                                                int currentPosition = mulPosition + 1;
                                                for (int i = mulPosition + 1; i < postComments.size(); i++) {
                                                    PostComment currentComment = postComments.get(currentPosition);

                                                    String parentId = currentComment.getParentId();
                                                    if (parentId != null && parentCommentId.equalsIgnoreCase(parentId)) {
                                                        currentPosition += 1;
                                                        mulPosition += 1;
                                                    } else {
                                                        break;
                                                    }
                                                }

                                                // mulPosition becomes the index of the new row and
                                                // is used for the scroll below.
                                                postComments.add(currentPosition, postComment);
                                                mulPosition = currentPosition;

                                            } else {
                                                postComments.add(postComment);
                                            }
                                        } else {
                                            postComments.add(postComment);
                                        }
                                        newsCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            // With a known insert index the list scrolls to the
                                            // row after the new reply; otherwise the whole page
                                            // scrolls to the bottom.
                                            if (mulPosition >= 0 && mulPosition != postComments.size()) {
                                                commentList.scrollToPosition(mulPosition + 1);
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
                                error.equalsIgnoreCase("USER_BLOCKED");
                            }
                        } else if (data.has("blocked")) {
                            if (data.getBoolean("blocked") && data.has("blockedBy")) {
                                String blockedBy = data.getString("blockedBy");
                                if (blockedBy != null) {
                                    blockedBy.equalsIgnoreCase(currentUserId);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    send.setVisibility(View.VISIBLE);
                    if (noDataFoundBox.getVisibility() == View.VISIBLE) {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }

                    // Reply state is cleared here rather than in the success branch, so a refused
                    // save also leaves reply mode.
                    toUserId = "";
                    parentCommentId = null;
                    isReply = false;
                    isPrivate = false;
                    privateToggle = true;

                    // The draft is saved before toggleComment clears the box.
                    saveLastMessage();

                    toggleComment(false);

                    publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                    privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                    publicText.setTextColor(getResources().getColor(R.color.azul));
                    privateText.setTextColor(getResources().getColor(R.color.cool_grey));
                }

            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // A failed request puts the trimmed message back so it is not lost; reply and mode
            // state are left as they were, so pressing send again repeats the same reply.
            try {
                send.setVisibility(View.VISIBLE);
                commentText.setText(unsentComment);
                commentText.setSelection(commentText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
        }
    };
    /**
     * Opens the composer for a top-level comment: parentCommentId is cleared and toggleComment
     * turns off reply mode.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            parentCommentId = null;
            toggleComment(false);
        }
    };

    /**
     * Checks the text, the profile rule and the network, then sends and clears the box.
     */
    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validateMessage is checked first so an empty comment never shows the private-profile
            // "Not Allowed" toast. All checks must pass before anything is sent.
            if (validateMessage() && isPrivateProfile() && Utils.isNetworkAvailable(getActivity())) {
                // Send is hidden until saveCommentListener answers, which blocks a second send of
                // the same text.
                send.setVisibility(View.GONE);
                commentBlockBox.setVisibility(View.GONE);

                sendComment();

                // Posting to the main looper clears the box after this click handler returns,
                // after sendComment has copied the text and tags into the request.
                new Handler().post(new Runnable() {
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
        }
    };

    /**
     * Shows a small popup below the share box with two choices, sharing inside the app or sharing
     * the link outside it.
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The overlay is shown while the popup is open and hidden again by its dismiss
                // listener.
                topBoxImage.setVisibility(View.VISIBLE);
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
                final int[] location = new int[2];
                shareBox.getLocationOnScreen(location);
                View viewp = layoutInflaterAndroid.inflate(R.layout.share_type_layout, null, false);

                // A focusable popup takes touches, so tapping outside dismisses it.
                final PopupWindow popUp = new PopupWindow(viewp, LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popUp.setTouchable(true);
                popUp.setFocusable(true);

                LinearLayout sharePost = (LinearLayout) viewp.findViewById(R.id.sharePost);
                LinearLayout shareExternal = (LinearLayout) viewp.findViewById(R.id.shareExternal);

                sharePost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                            shareNews();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                shareExternal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            popUp.dismiss();
                            shareExternalLinkPost();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Every dismissal, from a choice or from an outside tap, hides the overlay again.
                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        topBoxImage.setVisibility(View.GONE);
                    }
                });

                // Example: a share box at screen position (300, 900) and 100 pixels high places
                // the popup at (100, 980).
                int OFFSET_X = location[0] - 200;
                int OFFSET_Y = location[1] + shareBox.getHeight() - 20;

                popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shares the external link with the user's referral code appended, or shares inside the app
     * when the link is not a web address.
     */
    public void shareExternalLinkPost() {
        try {
            if (news != null && currentUser != null) {
                String externalLink = news.getExternalLink();
                String referralCode = currentUser.getMyrefferel();
                String text = "";
                // Example: link L and code R give "L/R", and the text becomes the copy-string
                // resource, a space, then "L/R". If either is null the text stays empty.
                if (referralCode != null && externalLink != null) {
                    externalLink = externalLink + "/" + referralCode;
                    text = getResources().getString(R.string.news_external_copy) + " " + externalLink;
                }

                // A link not starting with http falls back to sharing inside the app through
                // TagMemberFragment.
                if (externalLink != null && externalLink.startsWith("http")) {
                    shareExternal(text);
                } else {
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setNews(news);
                    pushFragments(tagMemberFragment, false, true, null);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a screenshot and opens the share chooser with the given text, or asks for storage
     * permission first on old versions.
     */
    private void shareExternal(String text) {
        try {
            // Before KitKat, the first share with no permission only asks for it; the user has to
            // tap share again once it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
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
     * Turns the invite status into a toast; unknown statuses show nothing, an answer without
     * status shows the error, and Utils.addNewInviteConnection runs for every non-null answer.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // The keyboard is hidden and the activity loader shown while the invite is sent.
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            // The loader is hidden on completion, on failure and again in
            // onCompleteNetworkInteraction, so it is hidden whichever callback arrives.
            TagsActivity.showLoader(false);

            try {
                if (data == null) {
                    Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                } else {
                    if (data.has("status")) {
                        String status = data.getString("status");
                        // Status values are compared ignoring case.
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

                    // Runs after the toast whether or not a status was present.
                    Utils.addNewInviteConnection(getActivity(), data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Adds TagMemberFragment on top of this one instead of replacing it, so this view and its
     * state stay in place underneath.
     */
    private void shareNews() {
        try {
            if (news != null) {
                String externalLink = news.getExternalLink();
                String referralCode = currentUser.getMyrefferel();

                // currentUser is dereferenced before this, so a missing current user ends the
                // method in the catch block.
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setNews(news);
                pushFragmentsAdd(tagMemberFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the options popup with the copy and report items.
     */
    View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toolsPopUp.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener popUpCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the likers of one comment only when the item is loaded and the comment has likes.
     */
    public void openCommentLikersList(PostComment comment) {
        if (news != null && comment.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setNewsComment(true);
                likeListFragment.setCommentId(comment.getCommentId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports the item only after it has been loaded, since reportNews reads its title and image.
     */
    View.OnClickListener reportItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (news != null) {
                reportNews();
            }
        }
    };

    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openLikersList();
        }
    };

    /**
     * The button has already switched its own state before these run; each acts only when the
     * item's stored flag disagrees, so a like on an already liked item sends nothing.
     */
    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
                // Read from the item rather than the button, because likeOfflineNews flips the
                // item's flag right after the request is sent.
                isMyLike = news.isMyLike();
                if (!isMyLike) {
                    likeNews();
                    likeOfflineNews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = news.isMyLike();
                if (isMyLike) {
                    likeNews();
                    likeOfflineNews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the current fragment in realtabcontent. With shouldAdd the transaction goes on the
     * back stack under "tagActivityStack"; otherwise the whole back stack is popped first so the
     * new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);

        // Every caller in this class passes true, so Back returns here.
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            // Popping with a null name and the inclusive flag removes every back stack entry.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * Same back stack handling as pushFragments, but adds the fragment on top so this one stays
     * attached below it.
     */
    public void pushFragmentsAdd(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        // add keeps this fragment's view alive underneath instead of destroying it as replace
        // does.
        ft.add(R.id.realtabcontent, fragment, tag);

        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit();
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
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
     * Requests a one-to-one chat id for the friend; both ids go through the GlobalDataService id
     * helpers, and getSingleChatListener opens the chat.
     */
    public void startChatWithFriend(String friendUserId) {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            // The parameter is overwritten with the value from encUserId before it is sent.
            friendUserId = GlobalDataService.getInstance().encUserId(friendUserId);

            jsonObject.put("userId", userId);
            jsonObject.put("relativeId", friendUserId);

            new NODEApiRequest().request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat screen when the answer has success true and a chatId; other answers only hide
     * the loader.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);

            if (data != null) {
                try {
                    // The chat opens only when success is true and a non-null chatId is present.
                    if (data.has("success")) {
                        boolean success = data.getBoolean("success");
                        if (success) {
                            if (data.has("chatId")) {
                                String chatId = data.getString("chatId");
                                if (chatId != null) {
                                    // The chat is pushed onto the back stack, so Back returns to
                                    // this item.
                                    SingleChatFragment chatFragment = new SingleChatFragment();
                                    chatFragment.setChatId(chatId);
                                    pushFragments(chatFragment, false, true, null);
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Puts the fetched replies of one comment directly under it, replacing replies already shown
     * there.
     */
    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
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
                            if (data.has("comments")) {
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                JSONArray jsonArray = data.getJSONArray("comments");
                                if (jsonArray != null) {
                                    if (jsonArray.length() > 0) {
                                        PostComment[] comments = gson.fromJson(jsonArray.toString(), PostComment[].class);
                                        if (comments != null && comments.length > 0) {
                                            ArrayList<PostComment> replies = new ArrayList<>();
                                            replies.addAll(Arrays.asList(comments));

                                            // Sorts the replies by comment time in ascending
                                            // order, oldest first.
                                            Collections.sort(replies, new Comparator<PostComment>() {
                                                @Override
                                                public int compare(PostComment postComment1, PostComment postComment2) {
                                                    Long start = 0L, end = 0L;

                                                    start = postComment1.getCommentTime();
                                                    end = postComment2.getCommentTime();

                                                    return start == end ? 0 : start > end ? 1 : -1;
                                                }
                                            });

                                            // Removes the run of rows right after the parent whose
                                            // parentId matches commentParentId, stopping at the
                                            // first row that does not match; i-- keeps the index
                                            // on the row that moved up.
                                            for (int i = replyPosition + 1; i < postComments.size(); i++) {
                                                PostComment commentP = postComments.get(i);
                                                String temP = commentP.getParentId();
                                                if (temP != null && temP.equalsIgnoreCase(commentParentId)) {
                                                    postComments.remove(i);
                                                    i--;
                                                } else {
                                                    break;
                                                }
                                            }

                                            // Example: with replyPosition 0, rows A, A1, B and
                                            // fetched replies A1, A2, the old A1 is removed and A1
                                            // then A2 are inserted at 1 and 2, giving A, A1, A2,
                                            // B.
                                            for (PostComment comment : replies) {
                                                replyPosition++;

                                                String commentId = comment.getCommentId();
                                                if (!postComments.contains(commentId)) {
                                                    postComments.add(replyPosition, comment);
                                                }
                                            }

                                            // replyPosition is reset after the insert so the next
                                            // fetch starts from the row its own call sets.
                                            newsCommentsAdapter.notifyDataSetChanged();
                                            replyPosition = 0;
                                        }
                                    }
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends an invitation to the given user with a relation code and close type; addFamilyListener
     * reports the result.
     */
    public void inviteUser(User suggestedUserId, int relationCode, int closeType) {
        if (suggestedUserId != null) {
            try {
                inviteName = suggestedUserId.getFirstName();
                JSONObject jsonObject = new JSONObject();
                String loggedUserId = GlobalDataService.getInstance().getEncUserId();
                String userId = suggestedUserId.getUserId();
                // The invited user's id goes through encUserId before being sent as relativeId.
                String relativeId = GlobalDataService.getInstance().encUserId(userId);

                jsonObject.put("userId", loggedUserId);
                jsonObject.put("inviteName", inviteName);
                jsonObject.put("myName", currentUser.getFirstName());
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("relationCode", relationCode);
                jsonObject.put("closeType", closeType);

                new PhpApiRequest().request(getActivity(), jsonObject, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the parent row and id for fetchRepliesListener and asks for that comment's replies.
     */
    public void fetchCommentReplies(PostComment comment, int position) {
        try {
            // Only one reply fetch can be tracked; a second call before the first answers moves
            // the insert point.
            replyPosition = position;
            commentParentId = comment.getCommentId();

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("userId", userId);
            jsonObject.put("feedId", news.getNewsId());
            jsonObject.put("feedType", "news");
            jsonObject.put("commentId", commentParentId);

            new NODEApiRequest().request(getActivity(), jsonObject, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like or unlike for one comment and remembers its row so likeApiListener updates it.
     */
    public void likeComment(PostComment comment, int position) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_news", "News Details Screen", "General");
            // The row must still be at this index when the answer arrives, since likeApiListener
            // updates by position, not by id.
            likePosition = position;

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("userId", userId);
            jsonObject.put("likerName", currentUser.getFirstName());

            jsonObject.put("commentId", comment.getCommentId());
            // The commenter's id goes through encUserId before being sent as commentUserId.
            String commenterId = comment.getCommentor().getUserId();
            userId = GlobalDataService.getInstance().encUserId(commenterId);
            jsonObject.put("commentUserId", userId);
            jsonObject.put("feedId", news.getNewsId());
            jsonObject.put("feedType", "news");

            new PhpApiRequest().request(getActivity(), jsonObject, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the server's like state to the remembered row.
     */
    FetchObjectListener likeApiListener = new FetchObjectListener() {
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
                            if (data.has("like")) {
                                // A positive value means the comment is now liked: the count grows
                                // by one and myLike becomes true; zero or below lowers it by one
                                // and clears myLike. A row at 3 likes goes to 4 or to 2.
                                int likeCount = data.getInt("like");
                                boolean isLive = likeCount > 0;
                                likeCount = isLive ? 1 : -1;
                                postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + likeCount);
                                postComments.get(likePosition).setMyLike(isLive);

                                newsCommentsAdapter.notifyDataSetChanged();
                            }
                        }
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
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Handles the report answer by storing the feed position, closing the options popup and
     * leaving the screen.
     */
    FetchObjectListener reportListener = new FetchObjectListener() {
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
                        // success is read as an integer here, and only the value 1 counts as a
                        // report accepted.
                        int success = data.getInt("success");
                        if (success == 1) {
                            // Saves this item's feed row so the feed can act on the reported item.
                            GlobalDataService.setReportFeedPosition(position);

                            displayToast("Report submitted. You will be unable to view this news anymore.");
                            // Clicking cancel runs popUpCloseListener, which hides the options
                            // popup before the screen is left.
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Reports the item with its id, title and image and the fixed reason "N/A"; reportListener
     * handles the answer.
     */
    private void reportNews() {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();

            // itemId comes from the newsId field, not from the loaded item.
            jsonObject.put("itemId", newsId);
            jsonObject.put("userId", userId);
            jsonObject.put("itemType", "news");
            jsonObject.put("title", news.getNewsTitle());
            jsonObject.put("imageUrl", news.getNewsImageUrl());
            jsonObject.put("reason", "N/A");

            new PhpApiRequest().request(getActivity(), jsonObject, reportListener, "Analytical/reportItem", "rprIe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the like count when the like request succeeds.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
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
                            if (data.has("like")) {
                                int likeCount = data.getInt("like");
                                likes.setText(Utils.getLikeCount(news.getLikeCount()));
                            }
                        }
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
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the like request for the item; it carries no like or unlike flag, so the same request
     * goes out in both directions.
     */
    public void likeNews() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_news", "News Details Screen", "General");

            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            // itemId is the newsId field, so an item given only through setNews with newsId left
            // at 0 sends 0.
            jsonObject.put("userId", userId);
            jsonObject.put("itemId", newsId);
            jsonObject.put("type", "news");
            jsonObject.put("likerName", currentUser.getFirstName());

            new PhpApiRequest().request(getActivity(), jsonObject, fetchLikeListener, "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the item's like state locally right away and pushes the new count to GlobalDataService
     * for the home feed, without waiting for the server.
     */
    private void likeOfflineNews() {
        try {
            int likeCount = news.getLikeCount();
            boolean isLike = news.isMyLike();
            // Example: a liked item with 5 likes becomes unliked with 4; an unliked one with 5
            // becomes liked with 6.
            if (isLike) {
                GlobalDataService.getInstance().setHomeData(news.getNewsId(), null, false, false, "post", news.getCommentCount(), --likeCount, news.getShareCount(),0);
            } else {
                GlobalDataService.getInstance().setHomeData(news.getNewsId(), null, true, false, "post", news.getCommentCount(), ++likeCount, news.getShareCount(),0);
            }

            // The stored flag becomes the opposite of the state read above.
            boolean isMyLike = !isLike;
            news.setMyLike(isMyLike);
            news.setLikeCount(likeCount);

            likes.setText(Utils.getLikeCount(likeCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a short toast; the try absorbs calls made after the fragment has left its activity.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the current user may comment, based on the profile flag: "0" allows, "1"
     * allows only a private reply, any other non-blank value refuses, and null or a single space
     * allows.
     */
    private boolean isPrivateProfile() {
        // Reads the flag from GlobalDataService's current user, not from the currentUser field.
        String privateProfile = GlobalDataService.getInstance().getCurrentUser().getPrivateProfile();
        // A value of exactly one space counts as unset and allows commenting.
        if (privateProfile != null && !privateProfile.equalsIgnoreCase(" ")) {
            if (privateProfile.equalsIgnoreCase("0")) {
                return true;
            } else if (privateProfile.equalsIgnoreCase("1")) {
                // A user whose flag is "1" may only post private replies; public comments and
                // top-level comments are refused with a toast.
                if ((isReply && isPrivate)) {
                    return true;
                } else {
                    displayToast("Not Allowed");
                    return false;
                }
            } else {
                displayToast("Not Allowed");
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Rejects text that is empty after trimming, such as a box holding only spaces or newlines.
     */
    private boolean validateMessage() {
        String message = commentText.getText().toString().trim();
        if (message.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Builds the comment request from the composer state and sends it; saveCommentListener handles
     * the answer.
     */
    private void sendComment() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "comment_news", "News Details Screen", "General");

            hideSoftKeyBoard();

            // Read before the posted clear in sendCommentListener runs, so the typed text is what
            // gets sent.
            String message = commentText.getText().toString().trim();
            // The message is trimmed here; validateMessage has already rejected text of only
            // spaces.
            if (currentUser != null && !message.isEmpty()) {
                PostComment postComment = new PostComment();
                postComment.setCommentText(message);
                postComment.setFeedId(newsId);
                // toUsers is null when the comment is not a reply.
                postComment.setFriendList(toUsers);
                postComment.setItemType("news");
                // allFriends is null until getAllFriendList answers.
                postComment.setAllFriends(allFriends);
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);
                postComment.setMentions(taggedUserList);

                // An empty toUserId sends no target user, as for top-level comments.
                if (toUserId != null && !toUserId.isEmpty()) {
                    postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                }

                // The author is attached in short form from currentUser.toParamsShort.
                postComment.setCommentorJson(currentUser.toParamsShort());
                postComment.setCreatorId(null);

                JSONObject jsonObject = postComment.toSendParams();
                jsonObject.put("myName", currentUser.getFirstName());
                jsonObject.put("creatorId", null);
                // Replies carry the author of the parent through encUserId plus the author's name,
                // or "Someone" when the name is null; other comments send both as empty strings.
                if (isReply && replyPostComment != null) {
                    String userId = replyPostComment.getCommentor().getUserId();
                    String replyTo = GlobalDataService.getInstance().encUserId(userId);
                    jsonObject.put("replyTo", replyTo);

                    String replyToName = replyPostComment.getCommentor().getFirstName();
                    // A null first name falls back to "Someone".
                    replyToName = replyToName == null ? "Someone" : replyToName;
                    jsonObject.put("replyToName", replyToName);
                } else {
                    jsonObject.put("replyTo", "");
                    jsonObject.put("replyToName", "");
                }

                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                // The network is checked again here, and unsentComment is set only when the
                // request is actually sent.
                if (Utils.isNetworkAvailable(getActivity())) {
                    unsentComment = message;
                    nodeApiRequest.request(getActivity(), jsonObject, saveCommentListener, "svcmts");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the item details by newsId; fetchNewsListener renders them and starts the first
     * comments page.
     */
    private void fetchNews() {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("newsId", newsId);
            jsonObject.put("userId", userId);

            new PhpApiRequest().request(getActivity(), jsonObject, fetchNewsListener, "HomeFeed/getNewsDetails", "gteseal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one page of comments at offset start with page size limit; getCommentsListener
     * merges the page.
     */
    private void fetchComments() {
        try {
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            jsonObject.put("userId", userId);
            jsonObject.put("feedId", newsId);
            jsonObject.put("feedType", "news");
            // start is read when the request is built, so a comment posted afterwards moves only
            // the next page.
            jsonObject.put("start", start);
            jsonObject.put("limit", limit);

            new NODEApiRequest().request(getActivity(), jsonObject, getCommentsListener, "gtfdcmts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges a page into postComments, keeps paging going while pages hold comments, and switches
     * between the list and the no-data box.
     */
    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // Detaching at the start also covers requests that did not come from scrolling, such
            // as the first page.
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            // A null answer leaves the list and boxes as they are and paging stays stopped.
            if (data != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (data.has("comments")) {
                        JSONArray commentsArray = data.getJSONArray("comments");
                        if (commentsArray != null && commentsArray.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);

                            for (int i = 0; i < commentsArray.length(); i++) {
                                JSONObject commentJson = commentsArray.getJSONObject(i);
                                JSONArray mentionJsonArray = new JSONArray();
                                // mentions are taken out before Gson parses the comment and set
                                // afterwards as a list of strings.
                                if (commentJson.has("mentions")) {
                                    mentionJsonArray = commentJson.getJSONArray("mentions");
                                    commentJson.remove("mentions");
                                }

                                PostComment postComment = gson.fromJson(commentJson.toString(), PostComment.class);
                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();

                                    // A comment already listed, such as one this user just posted,
                                    // is skipped, but still counts toward start below.
                                    if (!commentIdList.contains(commentId)) {
                                        ArrayList<String> mentions = new ArrayList<>();
                                        if (mentionJsonArray.length() > 0) {
                                            for (int i2 = 0; i2 < mentionJsonArray.length(); i2++) {
                                                mentions.add(mentionJsonArray.getString(i2));
                                            }
                                        }

                                        postComment.setMentions(mentions);

                                        postComments.add(postComment);
                                        commentIdList.add(commentId);
                                    }
                                    // start counts every parsed comment, so the next offset
                                    // follows the server's paging even when rows were skipped.
                                    start++;
                                }
                            }

                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);

                            newsCommentsAdapter.notifyDataSetChanged();

                            // Paging resumes only after a page that held comments.
                            canLoad = true;
                            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        } else {
                            // An empty page ends paging: the flag is cleared and the listener
                            // stays detached.
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception es) {
                                es.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every non-null answer, so the no-data box appears whenever the list
                    // is still empty.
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

        // A failed page shows an alert and leaves paging detached until the screen loads again.
        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {

        }
    };

    /**
     * Parses the item details, draws them and then asks for the first comments page.
     */
    FetchObjectListener fetchNewsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            // The loader is hidden on completion, on failure and in onCompleteNetworkInteraction
            // alike.
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("newsDetails")) {
                        JSONObject newsDetails = data.getJSONObject("newsDetails");
                        if (newsDetails != null) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            // The parsed item replaces any item passed in through setNews.
                            news = gson.fromJson(newsDetails.toString(), News.class);
                            if (news != null) {
                                // The item is drawn before the first page is requested;
                                // fetchComments reads newsId, not the parsed item.
                                showNewsData();
                                fetchComments();
                            }
                        }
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
        public void onCompleteNetworkInteraction(Map<String, ?> responseTime) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Draws the loaded item: title, description, image, time, counters, source and the links that
     * open it.
     */
    private void showNewsData() {
        try {
            String title = news.getNewsTitle();
            String image = news.getNewsImageUrl();
            String date = news.getAddedOn();
            String newsDescription = news.getNewsDescription();

            if (title != null) {
                // " \n" is replaced first so a space before a line break does not become a double
                // space: "a \nb" and "a\nb" both become "a b".
                title = title.replace(" \n", " ");
                title = title.replace("\n", " ");
            }

            if (newsDescription != null) {
                newsDescription = newsDescription.replace(" \n", " ");
                newsDescription = newsDescription.replace("\n", " ");
            }

            int commentCount = news.getCommentCount();
            int likeCount = news.getLikeCount();
            int shareCount = news.getShareCount();
            boolean isMyLike = news.isMyLike();
            // The field copy is refreshed so the like callbacks start from the item's current
            // state.
            this.isMyLike = news.isMyLike();
            String source = news.getNewsSource();
            String poweredBy = news.getPoweredBy();
            String link = news.getNewsLink();

            Log.d("SPECIAL_CHARACTER", "showNewsData: " + title);

            titleText.setText(title);
            // Web addresses inside the title and description become tappable links.
            Linkify.addLinks(titleText, Linkify.WEB_URLS);

            description.setText(newsDescription);
            Linkify.addLinks(description, Linkify.WEB_URLS);
            toggleLike(isMyLike);

            // Glide needs a live activity; when the fragment is detached the image is skipped
            // while the texts are still set.
            if (getActivity() != null) {
                if (image != null && image.startsWith("http")) {

                    try {
                        // Addresses ending in ".gif" load as animated images with a thumbnail at
                        // one tenth of full size.
                        if (image.endsWith(".gif")) {
                            Glide.with(getActivity()).asGif()
                                    .load(image)
                                    .thumbnail(0.1f)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        } else {
                            // The thumbnail request loads the same address, so whichever finishes
                            // first is shown until the full load completes with a 500 ms
                            // crossfade.
                            RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(getActivity())
                                    .load(image);
                            Glide
                                    .with(getActivity())
                                    .load(image)
                                    .thumbnail(thumbnailRequest)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        }

                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Items with no web image show a default image from the upload base
                        // address instead.
                        String imageUrl = getString(R.string.upload_base_url) + "newsimage.jpg";
                        RequestBuilder<Drawable> thumbnailRequest = Glide
                                .with(getActivity())
                                .load(imageUrl);
                        Glide
                                .with(getActivity())
                                .load(imageUrl)
                                .thumbnail(thumbnailRequest)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);

                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    contentImageView.setVisibility(View.VISIBLE);
                }
            }

            // The added-on value goes through Utils.getDateDayTimeAgo and gets the "Posted "
            // prefix.
            date = "Posted " + Utils.getDateDayTimeAgo(date);

            time.setText(date);
            likes.setText(Utils.getLikeCount(likeCount));
            comments.setText(Utils.getCommentCount(commentCount));
            shares.setText(Utils.getShareCount(shareCount));

            // The source row shows only for a non-empty source; otherwise it is removed from the
            // layout.
            if (source != null && !source.isEmpty()) {
                this.source.setText("Source : " + source);
                this.source.setVisibility(View.VISIBLE);
            } else {
                this.source.setVisibility(View.GONE);
            }

            // An empty poweredBy keeps whatever text the view already had.
            if (poweredBy != null && !poweredBy.isEmpty()) {
                this.poweredBy.setText(poweredBy);
            }

            // The link is captured when the item is drawn, and both the source text and the image
            // open it in WebViewActivity with the item id as cardId.
            View.OnClickListener linkOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openLink(link, "" + news.getNewsId());
                }
            };
            this.source.setOnClickListener(linkOnClick);
            contentImageView.setOnClickListener(linkOnClick);

            // Clicking commentBox runs commentToggleListener, which opens the composer for a
            // top-level comment.
            if (openComment) {
                commentBox.performClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the address inside WebViewActivity, passing the item id so the page can be tied back
     * to this card.
     */
    public void openLink(String link, String cardId) {
        Intent browserIntent = new Intent(getActivity(), WebViewActivity.class);
        browserIntent.putExtra("url", link);
        browserIntent.putExtra("cardId", cardId);
        getActivity().startActivity(browserIntent);
    }

    /**
     * Opens the likers of the item only when it has at least one like.
     */
    private void openLikersList() {
        if (news != null && news.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setNews(true);
                likeListFragment.setItemId(news.getNewsId());
                pushFragments(likeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the button state and the drawable for that state from the item's like flag.
     */
    private void toggleLike(boolean isMyLike) {
        try {
            if (isMyLike) {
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
     * Builds a dialog of share targets for the item: in-app sharing, a messaging app, a social
     * share, the general chooser and copying the link.
     */
    private void showSharePopUp(String feedUrl) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);

            LinearLayout lykBox = (LinearLayout) dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout externalBox = (LinearLayout) dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyBox = (LinearLayout) dialog.findViewById(R.id.copyBox);

            // Kept in a field so the button outlives this method.
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();

                        if (news != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setNews(news);
                            pushFragments(tagMemberFragment, false, true, null);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    shareAppWhatsapp(feedUrl);
                }
            });

            // Any dismissal, from a choice or from outside, hides the overlay again.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    try {
                        topBoxImage.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String externalLink = news.getExternalLink();
                    // The referral code is appended after a slash, for example link L and code R
                    // give "L/R".
                    String shareUrl = externalLink + "/" + currentUser.getMyrefferel();
                    if (externalLink != null) {
                        facebookShare(shareUrl);
                    }
                }
            });

            // The screenshot is taken first so shareIntent attaches the current image through
            // photoURI.
            externalBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    takeScreenshot();
                    shareIntent(feedUrl);
                }
            });

            // These reads happen before the dialog is shown, so a missing item or user ends in the
            // catch block with no dialog.
            String externalLink = news.getExternalLink();
            String referralCode = currentUser.getMyrefferel();

            if (externalLink != null) {
                copyLink = externalLink + "/" + referralCode;
            }

            if (copyLink != null) {
                // The copied text is the copy-string resource, a space and the link with the
                // referral code.
                copyLink = getActivity().getResources().getString(R.string.news_external_copy) + " " + copyLink;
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
                            // Cleared after copying; the next dialog builds it again.
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyBox.setVisibility(View.GONE);
            }

            // The dialog is shown before it is marked cancelable, which still applies to later
            // back presses and outside taps.
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void facebookShare(String deeplinkUrl) {}

    /**
     * Saves a JPEG of the activity's totalBox and stores a FileProvider URI for it in photoURI, or
     * asks for storage permission on old versions.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // The same version and permission test as shareIntent decides whether writing is
                // allowed here.
                String path = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The file goes into the app's own DCIM directory on external storage, named
                    // from the Date's toString text; very old versions write to the storage root
                    // instead.
                    path = getActivity().getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";
                } else {
                    path = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                }

                // The view is found on the activity rather than on mView.
                View v = getActivity().findViewById(R.id.totalBox);
                v.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(v);
                v.setDrawingCacheEnabled(false);

                File imageFile = new File(path);

                // JPEG at quality 100, the highest setting for Bitmap.compress.
                FileOutputStream fout = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                fout.flush();
                fout.close();

                // The authority string has to match a provider declared in the app manifest for
                // getUriForFile to succeed.
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", imageFile);
            } else {
                // Without permission no file is written and photoURI keeps its previous value.
                askWriteExternalStoragePermission();
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is redrawn at its current bounds on a white background; a view with width or
     * height 0 makes createBitmap throw.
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
        // The white fill comes before drawing the view, so transparent parts come out white in the
        // JPEG, which has no alpha channel.
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    /**
     * Asks for the storage permission with request code 103 only when it is not granted yet.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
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
     * Shares the screenshot and the given text to one messaging app chosen by package name, or
     * shows a toast when that app is not installed.
     */
    private void shareAppWhatsapp(String deeplinkUrl) {
        try {
            // checkAppInstall returns false when the package manager does not know the package.
            boolean isWhatsappInstalled = checkAppInstall("com.whatsapp");
            String referralCode = currentUser.getMyrefferel();

            getResources().getString(R.string.share_text);

            // The screenshot is taken just before the intent is built, so it carries the current
            // screen.
            if (isWhatsappInstalled) {
                takeScreenshot();

                Intent whatsappIntent = new Intent();
                whatsappIntent.setAction(Intent.ACTION_SEND);
                whatsappIntent.setPackage("com.whatsapp");
                // The image goes as EXTRA_STREAM with the text in EXTRA_TEXT, and the intent is
                // limited to the one package.
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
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

    /**
     * Builds a share chooser for the screenshot and text, with one tailored intent per matching
     * app.
     */
    private void shareIntent(String deeplinkUrl) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                List<Intent> targetedShareIntents = new ArrayList<Intent>();
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                // Asks which activities can handle a generic image share, the base for the
                // tailored list.
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);

                if (!resInfo.isEmpty()) {
                    String packageName = "";
                    for (ResolveInfo info : resInfo) {
                        packageName = info.activityInfo.packageName;
                        // Every package except this app and four singled-out social packages gets
                        // the standard image and text share.
                        if ((!packageName.toLowerCase().contains("com.facebook.katana") && (!packageName.toLowerCase().contains("com.mm.parentconcern")) && !packageName.toLowerCase().contains("com.facebook.orca") && !packageName.toLowerCase().contains("com.linkedin.android")) && !packageName.toLowerCase().contains("com.twitter.android")) {
                            Intent targetedShare = new Intent();

                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);

                            targetedShare.putExtra(Intent.EXTRA_STREAM, photoURI);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                            targetedShare.setType("image/*");
                            targetedShare.setPackage(packageName);
                            targetedShareIntents.add(targetedShare);
                        }

                        // The singled-out packages each get a text-oriented intent of their own
                        // instead of the standard one.
                        if (packageName.contains("com.facebook.orca")) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                            targetedShare.setType("image/*");
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare)) {
                                targetedShareIntents.add(targetedShare);
                            } else {
                                targetedShareIntents.remove(targetedShare);
                            }
                        }

                        // This package gets a plain-text share, with the text also parsed as a URI
                        // for EXTRA_STREAM.
                        if (packageName.contains("com.facebook.katana")) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.setType("text/plain");
                            targetedShare.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                            targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.parse(deeplinkUrl));
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare)) {
                                targetedShareIntents.add(targetedShare);
                            } else {
                                targetedShareIntents.remove(targetedShare);
                            }
                        }

                        // These packages get a text share without the image.
                        if (packageName.contains("com.linkedin.android")) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                            targetedShare.setType("text/*");
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare)) {
                                targetedShareIntents.add(targetedShare);
                            } else {
                                targetedShareIntents.remove(targetedShare);
                            }
                        }
                        if (packageName.contains("com.twitter.android")) {
                            Intent targetedShare = new Intent();

                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, deeplinkUrl);
                            targetedShare.setType("text/*");
                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare)) {
                                targetedShareIntents.add(targetedShare);
                            } else {
                                targetedShareIntents.remove(targetedShare);
                            }
                        }
                    }

                    // With no tailored intents nothing opens and only an error line is logged.
                    if (!targetedShareIntents.isEmpty()) {
                        // From Android 11 on, the generic share is the chooser's base and the
                        // tailored intents are added as extra initial choices; before that, the
                        // first tailored intent is taken out and used as the base.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");

                            // remove(0) takes the first tailored intent out of the list so it is
                            // not also passed as an extra initial choice.
                            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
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

    /**
     * Tells whether a package is installed by asking the package manager for its info.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for an unknown package, which the catch
            // turns into false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
