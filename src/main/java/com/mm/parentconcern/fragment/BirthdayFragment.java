/*
 * Shows one birthday entry with its comment thread, and lets the current user like or share it,
 * post public or private comments and replies, tag connections with @, and like single comments.
 * onResume restores a saved draft, reads the current user and, on first show, calls fetchBirthday;
 * its listener fills the header through showBirthdayData and then requests the first page through
 * fetchComments, whose listener re-arms a scroll listener for the next page. Posting runs from
 * sendCommentListener through isPrivateProfile and sendComment to saveCommentListener, which puts
 * the saved comment into postComments and resets the reply and privacy flags. Fields such as
 * isReply, isPrivate, toUserId, parentCommentId and the two tag lists carry state between the
 * click handlers, the text watcher and the network callbacks.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.BirthDayCommentsAdapter;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Birthday;
import com.mm.parentconcern.model.FetchObjectListener;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Birthday details screen. setBirthdayId must be called before the fragment resumes, because
 * onResume, fetchBirthday and the draft storage all skip their work while birthdayId is zero or
 * negative.
 */
public class BirthdayFragment extends TagsBaseFragment {
    /**
     * Comment input. mentionWatcher reads each change to find @ words, and its text is stored as a
     * draft under a key built from birthdayId.
     */
    private EmojiEditText commentText;
    /**
     * commentList shows postComments through the birthday comments adapter; mentionList shows the
     * @ suggestions held by commentUserSearchAdapter.
     */
    private RecyclerView commentList, mentionList;
    private ProgressBar progressBar;
    private ImageView emojiBtn;
    private TextView userName, shares, likes, comments, dob, ownWishText, wishText;

    private ScrollView scrollView;
    private ImageView send;
    private LinearLayout commentBlock, commentBox, likeImageBox, userImageBox, shareBox;
    private LikeButton likeImage;
    private RelativeLayout totalBox;
    private View mView;
    private User user;

    private ImageView userImage, bdayCard;
    private ImageView publicMsgImage, privateMsgImage, backArrow;
    private TextView publicText, privateText;
    private LinearLayout publicCmdBtn, privateCmdBtn;


    /**
     * Gates the load of the next comment page. The scroll listener clears it before it starts a
     * fetch so that further scroll events cannot start a second request, and getCommentsListener
     * sets it again only when a page came back non-empty.
     */
    private boolean canLoad = true;
    /**
     * isReply is true from setReply until the save callback resets it. isPrivate decides whether
     * the next comment is sent as private, and while it is true no @ highlighting or user search
     * happens. privateToggle is only written in this class.
     */
    private boolean isReply = false, isPrivate = false, privateToggle = true;
    /**
     * Id of the comment being answered, sent as the parent id of the new comment; null means a
     * top-level comment.
     */
    private String parentCommentId = null;
    /**
     * Raw id of the user the comment is addressed to. sendComment encodes it before sending and
     * leaves the recipient out when it is null or empty.
     */
    private String toUserId = "";
    /**
     * The comment the user is replying to, set by setReply and cleared after a successful save.
     */
    public PostComment replyPostComment = null;
    private LinearLayoutManager linearLayoutManager;
    /**
     * replyPosition is the index in postComments of the comment whose replies were last requested;
     * likePosition is the index whose comment like request is pending, -1 before any.
     */
    int replyPosition = 0, likePosition = -1;
    private int birthdayId;
    /**
     * start is the paging offset sent with each comment request; it advances by one for every
     * comment parsed from a page and for each top-level comment the user posts. limit is the page
     * size.
     */
    private int start = 0, limit = 25;
    /**
     * When true, showBirthdayData clicks the comment box once the header is filled, which opens
     * the composer.
     */
    private boolean openComment = false;
    /**
     * Id of the parent comment whose replies were last requested; fetchRepliesListener uses it to
     * find and replace the replies already shown below that parent.
     */
    private String commentParentId = null;
    private Birthday birthday;
    private User currentUser;
    private BirthDayCommentsAdapter birthDayCommentsAdapter;
    /**
     * commentIds holds comments whose replies have been loaded; commentIdList holds ids already
     * present in postComments so that overlapping pages do not add a comment twice.
     */
    private ArrayList<String> commentIds, commentIdList;
    /**
     * Like state read when the like button fired; saveCommentListener passes it on to setHomeData.
     */
    private boolean isMyLike;
    private BirthdayFragment birthdayFragment;
    private String currentUserId, isPrivateProfile;
    /**
     * Flat display list: each top-level comment followed by its replies. The adapter holds the
     * same list, so every change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<PostComment> postComments;

    /**
     * Current @ suggestions. It is replaced rather than cleared, so each new list must also be
     * handed to the adapter through setFamilyList.
     */
    private ArrayList<User> searchUserList = new ArrayList<>();

    private ArrayList<String> taggedUserList = new ArrayList<>();
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private EmojiPopup emojiPopup;
    private RelativeLayout topText;

    /**
     * tagSelectionEnd is the cursor end at the last text change; lastWord is the text between the
     * last @ before the cursor and the cursor. selectCommentUser uses both to place the chosen
     * name.
     */
    private int tagSelectionEnd = -1;
    private String lastWord = "";

    /**
     * Hands the back arrow to the activity's own back handling, so it behaves like the system back
     * key.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Read only inside showBirthdayData, so it must be set before the birthday data arrives.
     */
    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    /**
     * A value of zero or less disables loading and draft storage.
     */
    public void setBirthdayId(int birthdayId) {
        this.birthdayId = birthdayId;
    }

    /**
     * The emoji provider is installed before inflation because the layout contains an
     * EmojiEditText, which needs a provider installed before it is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EmojiManager.install(new IosEmojiProvider());

        mView = inflater.inflate(R.layout.fragment_birthday, container, false);
        TagsActivity.showHideBar(false);
        commentText = mView.findViewById(R.id.commentText);
        commentList = mView.findViewById(R.id.commentList);
        progressBar = mView.findViewById(R.id.progressBar);
        emojiBtn = mView.findViewById(R.id.emojiBtn);
        userName = mView.findViewById(R.id.userName);
        shares = mView.findViewById(R.id.shares);
        likes = mView.findViewById(R.id.likes);
        comments = mView.findViewById(R.id.comments);
        dob = mView.findViewById(R.id.dob);
        ownWishText = mView.findViewById(R.id.ownWishText);
        wishText = mView.findViewById(R.id.wishText);
        scrollView = mView.findViewById(R.id.scrollView);
        send = mView.findViewById(R.id.send);
        commentBlock = mView.findViewById(R.id.commentBlock);
        commentBox = mView.findViewById(R.id.commentBox);
        likeImageBox = mView.findViewById(R.id.likeImageBox);
        likeImage = mView.findViewById(R.id.likeImage);
        userImageBox = mView.findViewById(R.id.userImageBox);
        userImage = mView.findViewById(R.id.userImage);
        shareBox = mView.findViewById(R.id.shareBox);
        totalBox = mView.findViewById(R.id.totalBox);
        topText = mView.findViewById(R.id.topText);

        bdayCard = mView.findViewById(R.id.bdayCard);

        publicCmdBtn = mView.findViewById(R.id.publicCmdBtn);
        privateCmdBtn = mView.findViewById(R.id.privateCmdBtn);
        publicMsgImage = mView.findViewById(R.id.publicMsgImage);
        privateMsgImage = mView.findViewById(R.id.privateMsgImage);
        publicText = mView.findViewById(R.id.publicText);
        privateText = mView.findViewById(R.id.privateText);


        backArrow = mView.findViewById(R.id.backArrow);

        commentIds = new ArrayList<>();
        // Must be set before setCommentUserList, which passes this reference to the suggestion
        // adapter so it can call selectCommentUser back.
        birthdayFragment = this;
        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);
        TagsActivity.showTab(false, 0);
        // currentUser is read once here from the stored user; onResume takes currentUserId from it
        // on first load.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());

        send.setOnClickListener(sendCommentListener);
        commentBox.setOnClickListener(commentToggleListener);
        shareBox.setOnClickListener(shareListener);
        userImageBox.setOnClickListener(userImageBoxListener);
        shares.setOnClickListener(shareListListener);
        likeImageBox.setOnClickListener(likeImageListener);
        likeImage.setOnLikeListener(likeListener);
        likes.setOnClickListener(likeListListener);
        privateCmdBtn.setOnClickListener(privateCmdClickListener);
        publicCmdBtn.setOnClickListener(publicCmdClickListener);
        backArrow.setOnClickListener(backArrowClickListener);
        commentIdList = new ArrayList<>();
        // Attaches mentionWatcher and the suggestion adapter; this must follow the lookup of
        // commentText above.
        setCommentUserList();
        emojiBtn.setColorFilter(ContextCompat.getColor(getActivity(), R.color.emoji_icons), PorterDuff.Mode.SRC_IN);
        // emojiPopup is built only after this listener is set, which is fine because the listener
        // reads the field only when the button is clicked.
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });
        setUpEmojiPopup();
        return mView;
    }

    /**
     * Wires @ mention support: the watcher on the input, and the suggestion list with its adapter,
     * which starts with the shared empty searchUserList.
     */
    private void setCommentUserList() {
        try {
            commentText.addTextChangedListener(mentionWatcher);
            mentionList = (RecyclerView) mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);
            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentUserSearchAdapter = new CommentUserSearchAdapter(birthdayFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void selectCommentUser(User user) {
        try {
            Log.d("MMNN", user.getFirstName());
            String firstName = user.getFirstName();
            String userId = user.getUserId();
            String tagUser = "@" + firstName + ":" + userId;
            if (!taggedUserList.contains(tagUser)) {
                taggedUserList.add(tagUser);
            }
            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId);
            }
            String msg = commentText.getText().toString();
            // Searches from the cursor minus the word length, so the position found is the word
            // being typed rather than an earlier match; with the example above the search starts
            // at 6 - 2 = 4.
            int cIndex = msg.indexOf(lastWord, tagSelectionEnd - lastWord.length());
            String toReplace = "@" + lastWord;
            String replaceMent = "@" + firstName + " ";
            // String.replace acts on every occurrence of "@" plus lastWord in the text.
            String textMsg = msg.replace(toReplace, replaceMent);
            // Setting the text fires mentionWatcher again; the replacement ends in a space, so the
            // watcher hides the suggestions.
            tagCommentShow(textMsg);
            commentText.setSelection(cIndex + firstName.length() + 1);
            searchUserList = new ArrayList<>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tagCommentShow(String msgText) {
        try {
            if (!isPrivate) {
                Spannable spannableString = new SpannableString(msgText);
                for (String tagUser : taggedUserList) {
                    String[] fName = tagUser.split(":");
                    if (fName.length == 2) {
                        String firstName = fName[0];
                        if (firstName.startsWith("@")) {
                            String userName = fName[0];
                            int cIndex = msgText.indexOf(userName);
                            if (cIndex >= 0) {
                                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                        cIndex, cIndex + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                commentText.setText(spannableString);
            } else {
                commentText.setText(msgText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the current user's connections that match the text; it does nothing in
     * private mode, where tagging is off. The reply goes to searchListener.
     */
    public void searchUserByName(String txtSearchUser) {
        try {
            if (!isPrivate) {
                JSONObject jsonObject = new JSONObject();
                String myId = GlobalDataService.getInstance().getEncUserId();
                jsonObject.put("userId", myId);
                jsonObject.put("search", txtSearchUser);
                jsonObject.put("deviceType", "android");
                jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                PhpApiRequest dataRequest = new PhpApiRequest();
                dataRequest.request(getActivity(), jsonObject, searchListener,
                        "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Decodes the "list" array into users and drops anyone already tagged. The suggestion list is
     * shown only when at least one user is left; when every result was already tagged, the adapter
     * keeps what it showed before. An empty array clears and hides the list, and a response
     * without "list" changes nothing.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = gsonBuilder.create();
                    if (jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            searchUserList = new ArrayList<>();
                            User[] searchUsers = gson.fromJson(jsonArray.toString(), User[].class);
                            for (int i = 0; i < searchUsers.length; i++) {
                                User user = searchUsers[i];
                                String searchUserId = user.getUserId();
                                if (!taggedUserIdList.contains(searchUserId)) {
                                    searchUserList.add(user);
                                }

                            }
                            if (searchUserList.size() > 0) {
                                commentUserSearchAdapter.setFamilyList(searchUserList);
                                commentUserSearchAdapter.notifyDataSetChanged();
                                mentionList.setVisibility(View.VISIBLE);
                            }

                        } else {
                            searchUserList = new ArrayList<>();
                            commentUserSearchAdapter.setFamilyList(searchUserList);
                            commentUserSearchAdapter.notifyDataSetChanged();
                            mentionList.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        @Override
        public void onFetchFailure(String s) {
        }
    };

    /**
     * Drives the @ suggestions while the user types and removes tags whose names are deleted from
     * the text.
     */
    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Example: text "Hi @jo" with the cursor at 6 cuts to "Hi @jo", the last @ is at 3, and
        // lastWord is "jo"; it does not end in a space, so the list shows and the adapter filters
        // on "jo". A one-character word clears the list instead of filtering. With no @ before the
        // cursor, lastWord is the whole text before the cursor.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String commentText = s.toString();
                // An empty box, such as the one left by toggleComment, hides and empties the
                // suggestions.
                if (commentText.isEmpty()) {
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                } else {
                    tagSelectionEnd = BirthdayFragment.this.commentText.getSelectionEnd();
                    if (tagSelectionEnd >= 0) {
                        commentText = commentText.substring(0, tagSelectionEnd);
                    }
                    int at = commentText.lastIndexOf("@");
                    String atToEnd = at != -1 ? commentText.substring(at + 1) : commentText;
                    lastWord = atToEnd;
                    // A trailing space means the word is finished, so the suggestions are hidden.
                    if (!lastWord.endsWith(" ")) {
                        mentionList.setVisibility(View.VISIBLE);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        if (lastWord.length() == 1) {
                            searchUserList = new ArrayList<>();
                            commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                        } else {
                            commentUserSearchAdapter.filter(lastWord);
                        }
                    } else {
                        mentionList.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drops a tag once its "@FirstName" no longer appears anywhere in the text. The check is a
        // plain substring search, so "@John" stays tagged while "@Johnny" is still in the text.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String txtTypeMsg = BirthdayFragment.this.commentText.getText().toString();
                // Iterates over a copy because entries are removed from taggedUserList inside the
                // loop; removing from the list being iterated would throw
                // ConcurrentModificationException.
                for (String tagUser : new ArrayList<>(taggedUserList)) {
                    String[] fName = tagUser.split(":");
                    if (fName.length == 2) {
                        String firstName = fName[0];
                        if (firstName.startsWith("@")) {
                            if (txtTypeMsg.indexOf(firstName) < 0) {
                                taggedUserList.remove(tagUser);
                                String userId = fName[1];
                                taggedUserIdList.remove(userId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called from the adapters to open a user's profile through the hosting activity.
     */
    public void showUserDetails(String userId) {
        try {
            TagsActivity.showUserDetails(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the box text under "BDAY::" plus birthdayId so that getLastMsgComment can restore it.
     * Called on pause, stop and destroy, and after a save attempt.
     */
    private void saveLastMessage() {
        try {
            String msg = commentText.getText().toString();
            if (birthdayId > 0) {
                String key = "BDAY::" + birthdayId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), key, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records comments whose replies have been loaded. Null ids are ignored, and an id already
     * present is not added again.
     */
    public void storeFetchReplyCommentIds(String commentId) {
        try {
            if (commentIds == null) {
                commentIds = new ArrayList<>();
            }
            if (commentId != null) {
                if (!commentIds.contains(commentId)) {
                    commentIds.add(commentId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the adapter ask whether replies for a comment were already fetched; false for null or
     * unknown ids.
     */
    public boolean isReplyFetchedForComment(String commentId) {
        if (commentId != null && commentIds != null && commentIds.contains(commentId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Opens the list of users who liked the birthday, only when the birthday is loaded and has at
     * least one like.
     */
    private void openLikersList() {
        if (birthday != null) {
            if (birthday.getLikeCount() > 0) {
                try {
                    LikeListFragment likeListFragment = new LikeListFragment();
                    likeListFragment.setBirthday(true);
                    int birthdayId = birthday.getBirthdayId();
                    likeListFragment.setItemId(birthdayId);
                    pushFragments(likeListFragment, false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Switches the composer to private mode. The birthday owner may do so only while replying, and
     * not when the reply goes to themselves. Anyone else may make a top-level comment private,
     * which addresses it to the owner and drops all tags, or a reply private unless it answers
     * their own comment. Before the birthday and currentUserId are loaded, the exception is caught
     * and nothing changes.
     */
    View.OnClickListener privateCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (currentUserId.equalsIgnoreCase(birthday.getUserId())) {
                    if (isReply) {
                        if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                            displayToast("Not Allowed");
                            isPrivate = false;
                        } else {
                            isPrivate = true;
                            displayToast("Comment mode set to private");
                            privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                            publicMsgImage.setImageResource(R.drawable.ic_world);
                            publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                            privateText.setTextColor(getResources().getColor(R.color.azul));
                        }
                    } else {
                        displayToast("Not Allowed");
                    }
                } else {
                    if (!isReply) {
                        toUserId = birthday.getUserId();
                        isPrivate = true;
                        displayToast("Comment mode set to private");
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));
                        // Tags are dropped because private comments carry no mentions; sendComment
                        // also clears the list when isPrivate is set.
                        taggedUserIdList = new ArrayList<>();
                        taggedUserList = new ArrayList<>();
                        searchUserList = new ArrayList<>();
                        commentUserSearchAdapter.setFamilyList(searchUserList);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        mentionList.setVisibility(View.GONE);
                    } else if (replyPostComment != null) {
                        User cmntr = replyPostComment.getCommentor();
                        if (cmntr != null) {
                            String userId = cmntr.getUserId();
                            if (userId != null) {
                                if (userId.equalsIgnoreCase(currentUserId)) {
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


    /**
     * Switches to public mode when the user's private-profile value is "0", empty or null; any
     * other value, such as "1", shows "Not Allowed". The owner and non-owner branches set the same
     * state.
     */
    View.OnClickListener publicCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String publicProfile = user.getPrivateProfile();
                Log.d("YYYYYYYYYYY", publicProfile + "---0");
                if (publicProfile != null && !publicProfile.equalsIgnoreCase("")) {
                    if (publicProfile.equalsIgnoreCase("0")) {
                        if (currentUserId.equalsIgnoreCase(birthday.getUserId())) {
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
                } else {
                    if (currentUserId.equalsIgnoreCase(birthday.getUserId())) {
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
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping the like count opens the likers list.
     */
    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                openLikersList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends the toggle request only when the state the button moved to differs from the birthday's
     * stored like state; fetchLikeListener then sets the final state from the server's answer.
     */
    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
                isMyLike = birthday.isMyLike();
                if (!isMyLike) {
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likeBirthday();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = birthday.isMyLike();
                if (isMyLike) {
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likeBirthday();
                    // The button keeps the unliked state set by its own click until
                    // fetchLikeListener sets the final state through toggleLike.
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Records an analytics event and sends a single request to the like endpoint. The same request
     * is sent for both like and unlike; the "like" value in the reply tells which it became.
     */
    private void likeBirthday() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_birthday",
                    "Birthday details Screen", "General");
            JSONObject jsonObject = new JSONObject();
            String userId = GlobalDataService.getInstance().getEncUserId();
            String myFName = currentUser.getFirstName();
            jsonObject.put("userId", userId);
            jsonObject.put("itemId", birthdayId);
            jsonObject.put("type", "birthday");
            jsonObject.put("likerName", myFName);
            PhpApiRequest dataRequest = new PhpApiRequest();
            dataRequest.request(getActivity(), jsonObject, fetchLikeListener,
                    "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success, "like" 1 adds one to the count and marks the birthday liked, and 0 subtracts one
     * and marks it unliked. Example: a count of 4 and "like" 1 gives 5, shown through
     * Utils.getLikeCount(5). setHomeData passes the new counts and like flag on to the shared data
     * service. The loader is hidden on every outcome.
     */
    FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    boolean success = false;
                    if (jsonObject.has("success")) {
                        success = jsonObject.getBoolean("success");
                    }
                    if (success) {
                        if (jsonObject.has("like")) {
                            int like = jsonObject.getInt("like");
                            int likeCount = birthday.getLikeCount();
                            if (like == 1) {
                                likeCount = likeCount + 1;
                                birthday.setLikeCount(likeCount);
                                toggleLike(true);
                                birthday.setMyLike(true);
                                GlobalDataService.getInstance().setHomeData(birthday.getBirthdayId(),
                                        null, true, false, "birthday",
                                        birthday.getCommentCount(),
                                        birthday.getLikeCount(),
                                        birthday.getShareCount(),
                                        0);
                            } else if (like == 0) {
                                likeCount = likeCount - 1;
                                birthday.setLikeCount(likeCount);
                                toggleLike(false);
                                birthday.setMyLike(false);
                                GlobalDataService.getInstance().setHomeData(birthday.getBirthdayId(),
                                        null, false, false, "birthday",
                                        birthday.getCommentCount(),
                                        birthday.getLikeCount(),
                                        birthday.getShareCount(),
                                        0);
                            }
                            // For a "like" value other than 0 or 1, the count is unchanged but the
                            // text is still set from it.
                            String likeText = Utils.getLikeCount(likeCount);
                            likes.setText(likeText);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets the button state and drawable directly without going through likeListener, so a server
     * result does not send another request.
     */
    private void toggleLike(boolean isLike) {
        try {
            if (isLike) {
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
     * Forwards taps on the surrounding box to the LikeButton, so a tap anywhere in the box goes
     * through likeListener.
     */
    View.OnClickListener likeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                likeImage.performClick();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping the share count opens the list of shares, if there are any.
     */
    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openBirthdaySharesList(birthday);
        }
    };

    /**
     * Builds the emoji popup on the fragment's root view for commentText and swaps the button icon
     * between keyboard and emoji as the popup opens and closes.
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
     * Opens the share list only for a loaded birthday with at least one share.
     */
    public void openBirthdaySharesList(Birthday birthday) {
        if (birthday != null && birthday.getShareCount() > 0) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setBirthday(true);
                int birthdayId = birthday.getBirthdayId();
                shareListFragment.setItemId(birthdayId);
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the draft one more time and detaches the scroll listener, so no page load starts
     * after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            saveLastMessage();
            scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        saveLastMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
        saveLastMessage();

    }

    /**
     * Loads the next page when the bottom of the scroll content is inside the visible area.
     * Example: scrollY 1200 and height 800 against a content bottom of 2000 gives 2000 <= 2000, so
     * it loads. The listener removes itself and clears canLoad first so that further scroll events
     * cannot start duplicate requests; getCommentsListener adds it back after a non-empty page.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (scrollView != null && canLoad) {
                int scrollY = scrollView.getScrollY();
                int height = scrollView.getHeight();
                int bottom = scrollView.getChildAt(0).getBottom();
                if (bottom <= (height + scrollY)) {
                    canLoad = false;
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    simulateLoading();
                    fetchComments();

                }
            }
        }
    };

    /**
     * Shows the progress bar, sleeps three seconds off the main thread, then hides it. The timing
     * does not depend on when the comment request finishes.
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
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(3000);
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
     * Opens the composer for a new top-level comment: it clears the parent id, the reply flag and
     * the box text.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                parentCommentId = null;
                toggleComment(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restores the stored draft for this birthday. An empty or missing draft leaves the box as it
     * is. Setting the text fires mentionWatcher.
     */
    private void getLastMsgComment() {
        try {
            if (birthdayId > 0) {
                String key = "BDAY::" + birthdayId;
                String msg = GlobalDataService.getInstance().getLastMessageText(getActivity(), key);
                if (msg != null && !msg.isEmpty()) {
                    commentText.setText(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the privacy icons from the user's private-profile value. "1" also forces private mode
     * and removes the private button's listener; "0", empty and null show public. If comments are
     * already held, for example when the view is recreated while the fragment's fields survive, a
     * new adapter is attached and the header redrawn without refetching. Otherwise the lists are
     * reset and loading starts from offset 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getLastMsgComment();
            // Prefers the in-memory user and falls back to the stored one, caching it in the data
            // service.
            user = GlobalDataService.getInstance().getCurrentUser();
            if (user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(user);
            }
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
                    isPrivate = true;
                    privateCmdBtn.setOnClickListener(null);
                }
            } else {
                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
            }
            // Reusing postComments avoids a second fetch; showBirthdayData runs only if the
            // birthday itself was also loaded.
            if (postComments != null && postComments.size() > 0) {
                birthDayCommentsAdapter = new BirthDayCommentsAdapter(birthdayFragment, postComments, currentUserId);
                commentList.setAdapter(birthDayCommentsAdapter);
                if (birthday != null) {
                    showBirthdayData();
                }
            } else {
                commentIdList = new ArrayList<>();
                postComments = new ArrayList<>();
                if (currentUser != null) {
                    // currentUserId is set only on this path, and the privacy and send checks read
                    // it later. Nothing loads when no current user is stored.
                    currentUserId = currentUser.getUserId();
                    birthDayCommentsAdapter = new BirthDayCommentsAdapter(birthdayFragment, postComments, currentUserId);
                    commentList.setAdapter(birthDayCommentsAdapter);
                    if (birthdayId > 0) {
                        start = 0;
                        fetchBirthday();
                    }
                }
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Called by the adapter when Reply is tapped on a comment. A private reply to one's own
     * private comment is refused with a toast. A private parent forces a private reply and drops
     * all tags; a public parent makes the reply's mode follow the user's private-profile value,
     * where "1" is private and "0", empty or null are public. Then it stores the parent id,
     * focuses the box and opens the keyboard.
     */
    public void setReply(PostComment replyPostComment) {
        try {
            this.replyPostComment = replyPostComment;
            boolean isPrivate = replyPostComment.isPrivate();
            User user = replyPostComment.getCommentor();
            if (user != null) {
                String replyUserId = user.getUserId();
                this.toUserId = replyUserId;
                if (replyUserId != null) {
                    if (replyUserId.equalsIgnoreCase(currentUserId) && isPrivate) {
                        displayToast("You cannot sent a private reply to your own comment");
                    } else {
                        this.toUserId = replyUserId;
                        if (replyPostComment.isPrivate()) {
                            this.isPrivate = true;
                            privateToggle = false;
                            taggedUserIdList = new ArrayList<>();
                            taggedUserList = new ArrayList<>();
                            searchUserList = new ArrayList<>();
                            commentUserSearchAdapter.setFamilyList(searchUserList);
                            commentUserSearchAdapter.notifyDataSetChanged();
                            mentionList.setVisibility(View.GONE);
                        } else {
                            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                                if (isPrivateProfile.equalsIgnoreCase("0")) {
                                    this.isPrivate = false;
                                    privateToggle = true;
                                } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                                    this.isPrivate = true;
                                    privateToggle = false;
                                }

                            } else {
                                this.isPrivate = false;
                                privateToggle = true;
                            }
                        }
                        parentCommentId = this.replyPostComment.getCommentId();
                        isReply = true;
                        commentText.requestFocus();
                        showSoftKeyBoard(commentText);
                        // Also clears the box text, which fires mentionWatcher and hides any
                        // suggestions.
                        toggleComment(true);
                    }
                }
            } else {
                // A comment without a commentor leaves no recipient and does not enter reply mode.
                toUserId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the reply flag and empties the box; the empty text makes mentionWatcher hide the
     * suggestions.
     */
    private void toggleComment(boolean isReply) {
        this.isReply = isReply;
        commentText.setText("");
        commentBlock.setVisibility(View.VISIBLE);
    }


    /**
     * Gate run before sending. Only the birthday owner is checked; anyone else is always allowed.
     * The owner may post with a private-profile value of "0", and with "1" only a private reply.
     * Any other value, including null or empty, shows "Not Allowed" and returns false. Example:
     * owner, value "1", isReply and isPrivate both true, returns true. It also refreshes the
     * isPrivateProfile field.
     */
    private boolean isPrivateProfile() {
        isPrivateProfile = user.getPrivateProfile();
        String dataUserId = birthday.getUserId();
        String myId = currentUser.getUserId();
        if (myId.equalsIgnoreCase(dataUserId)) {
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase(" ")) {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    return true;
                } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                    if (isReply) {
                        if (isPrivate) {
                            return true;
                        }
                    }
                    displayToast("Not Allowed");
                    return false;
                }
            }
            displayToast("Not Allowed");
            return false;
        }
        return true;

    }

    /**
     * Hides the send button to block double sends once the message passes both checks. The button
     * is shown again by the save callback, on a failed request, or at once when there is no
     * network.
     */
    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateMessage()) {
                boolean isPfProfile = isPrivateProfile();
                if (isPfProfile) {
                    send.setVisibility(View.GONE);
                    sendComment();
                }
            }
        }
    };

    /**
     * Tests the untrimmed text, so whitespace-only input passes here; sendComment checks the
     * trimmed text again.
     */
    private boolean validateMessage() {
        String msg = commentText.getText().toString();
        if (!msg.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the comment payload from the composer state and posts it to the comment service.
     * Nothing is sent without an activity, a current user or non-blank trimmed text.
     */
    private void sendComment() {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "comment_birthday",
                        "Birthday Details Screen", "General");
                hideSoftKeyBoard();
                String commentTxt = commentText.getText().toString().trim();
                if (currentUser != null) {
                    if (!commentTxt.isEmpty()) {
                        PostComment postComment = new PostComment();
                        postComment.setCommentText(commentTxt);
                        postComment.setFeedId(birthdayId);
                        postComment.setItemType("birthday");
                        postComment.setReply(isReply);
                        postComment.setPrivate(isPrivate);
                        postComment.setParentId(parentCommentId);
                        if (isPrivate) {
                            // Private comments are sent with no mentions.
                            taggedUserList = new ArrayList<>();
                        }
                        postComment.setMentions(taggedUserList);
                        // A private-profile value of "1" always addresses the comment to the
                        // birthday owner, replacing any reply target set earlier.
                        if (user.getPrivateProfile() != null && !user.getPrivateProfile().equalsIgnoreCase("") &&
                                user.getPrivateProfile().equalsIgnoreCase("1")) {
                            toUserId = birthday.getUserId();
                        }
                        if (toUserId != null && !toUserId.isEmpty()) {
                            String eToId = GlobalDataService.getInstance().encUserId(toUserId);
                            postComment.setToUserId(eToId);
                        }
                        // The short commentor JSON and the names added below travel with the
                        // comment so the server has the display data it needs.
                        JSONObject commentorJson = currentUser.toParamsShort();
                        postComment.setCommentorJson(commentorJson);
                        String birthdayUserName = birthday.getFirstName();
                        postComment.setOwnerName(birthdayUserName);
                        JSONObject jsonObject = postComment.toSendParams();
                        String myName = currentUser.getFirstName();
                        jsonObject.put("myName", myName);
                        String birthdayUserId = birthday.getUserId();
                        String creatorId = GlobalDataService.getInstance().encUserId(birthdayUserId);
                        jsonObject.put("creatorId", creatorId);
                        jsonObject.put("birthdayName", birthdayUserName);
                        // replyTo and replyToName are always present; they are empty strings
                        // unless this is a reply with a known parent comment. A parent commentor
                        // without a first name is sent as "Someone".
                        if (isReply) {
                            if (replyPostComment != null) {
                                User user = replyPostComment.getCommentor();
                                String replyToUserId = user.getUserId();
                                String ereplyToUserId = GlobalDataService.getInstance().encUserId(replyToUserId);
                                String replyTo = user.getFirstName();
                                String replyToName = replyTo != null ? replyTo : "Someone";
                                jsonObject.put("replyToName", replyToName);
                                jsonObject.put("replyTo", ereplyToUserId);
                            } else {
                                jsonObject.put("replyTo", "");
                                jsonObject.put("replyToName", "");
                            }
                        } else {
                            jsonObject.put("replyTo", "");
                            jsonObject.put("replyToName", "");
                        }
                        NODEApiRequest nodeApiRequest = new NODEApiRequest();
                        // Without a network the request is never made. The send button is
                        // shown again so the user can retry.
                        if (Utils.isNetworkAvailable(getActivity())) {
                            nodeApiRequest.request(getActivity(), jsonObject, saveCommentListener, "svcmts");
                        } else {
                            send.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the answer to a posted comment. On success it parses the saved comment, raises the
     * birthday's comment count and places the comment in the list. The finally block runs for
     * every non-null response, even when parsing throws: it resets the privacy icons from the
     * profile value, shows the send button again, stores the draft and clears the reply state and
     * the box.
     */
    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = gsonBuilder.create();
                    if (jsonObject.has("success")) {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            if (jsonObject.has("comment")) {
                                JSONObject commentObj = jsonObject.getJSONObject("comment");
                                // "mentions" is taken out before Gson maps the object and set
                                // afterwards as a list of strings read one by one, so Gson never
                                // maps that array.
                                JSONArray taggedUsers = new JSONArray();
                                if (commentObj.has("mentions")) {
                                    taggedUsers = commentObj.getJSONArray("mentions");
                                    commentObj.remove("mentions");
                                }
                                PostComment postComment = gson.fromJson(commentObj.toString(), PostComment.class);
                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();
                                    ArrayList<String> taggedUserIdList = new ArrayList<>();
                                    if (taggedUsers.length() > 0) {
                                        for (int i = 0; i < taggedUsers.length(); i++) {
                                            taggedUserIdList.add(taggedUsers.getString(i));
                                        }
                                    }
                                    postComment.setMentions(taggedUserIdList);
                                    commentIdList.add(commentId);
                                    int commentCount = birthday.getCommentCount();
                                    commentCount = commentCount + 1;
                                    birthday.setCommentCount(commentCount);
                                    String commentText = Utils.getCommentCount(commentCount);
                                    comments.setText(commentText);
                                    // setHomeData passes the new comment count on to the shared
                                    // data service.
                                    GlobalDataService.getInstance().setHomeData(birthday.getBirthdayId(),
                                            null, isMyLike, false, "birthday",
                                            birthday.getCommentCount(),
                                            birthday.getLikeCount(),
                                            birthday.getShareCount(),
                                            0);
                                    replyPostComment = null;
                                    // A reply is placed after the replies already under its
                                    // parent. Example: list [A, a1, a2, B] and a reply to A: A is
                                    // found at 0 and its reply count goes up, scanning from 1
                                    // passes a1 and a2 and stops at B, so the reply is inserted at
                                    // 3, giving [A, a1, a2, new, B], and the list scrolls to
                                    // position 4. If the parent is not in the list, or the list is
                                    // empty, the reply is appended.
                                    if (isReply) {
                                        int pos = -1;
                                        String parentId = postComment.getParentId();
                                        if (parentId != null) {
                                            for (PostComment postComnt : postComments) {
                                                pos = pos + 1;
                                                String commentId1 = postComnt.getCommentId();
                                                if (parentId.equalsIgnoreCase(commentId1)) {
                                                    int commentCnt = postComnt.getCommentCount();
                                                    commentCnt = commentCnt + 1;
                                                    postComnt.setCommentCount(commentCnt);
                                                    break;
                                                }
                                            }
                                            // When the parent is not found, pos ends at size - 1
                                            // and becomes size, so the scan is skipped and n
                                            // equals size, which appends.
                                            if (pos >= 0 && pos != postComments.size()) {
                                                pos = pos + 1;
                                                int n = pos;
                                                // insert the reply after the replies already shown below its parent
                                                for (int i = pos; i < postComments.size(); i++) {
                                                    PostComment postComnt1 = postComments.get(n);
                                                    String parentId1 = postComnt1.getParentId();
                                                    if (parentId1 == null || !parentId.equalsIgnoreCase(parentId1)) {
                                                        break;
                                                    }
                                                    n = n + 1;
                                                }
                                                postComments.add(n, postComment);
                                                pos = n;
                                            } else {
                                                postComments.add(postComment);
                                            }
                                        } else {
                                            postComments.add(postComment);
                                        }
                                        birthDayCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            if (pos >= 0 && pos != postComments.size()) {
                                                pos = pos + 1;
                                                commentList.scrollToPosition(pos);
                                            } else {
                                                scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A top-level comment raises the paging offset, so the
                                        // next page request does not return the same comment
                                        // again.
                                        start = start + 1;
                                        postComments.add(postComment);
                                        birthDayCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }
                        } else {
                            if (jsonObject.has("error")) {
                                String error = jsonObject.getString("error");
                                if (error != null) {
                                    error.equalsIgnoreCase("USER_BLOCKED");
                                }
                            } else if (jsonObject.has("blocked")) {
                                boolean isBlocked = jsonObject.getBoolean("blocked");
                                if (isBlocked && jsonObject.has("blockedBy")) {
                                    String blockedBy = jsonObject.getString("blockedBy");
                                    if (blockedBy != null) {
                                        blockedBy.equalsIgnoreCase(currentUserId);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Restores the icons from the profile value because the post may have run in a
                    // temporary private or public mode; isPrivate is set back to public just
                    // below.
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
                    send.setVisibility(View.VISIBLE);
                    toUserId = "";
                    parentCommentId = null;
                    isReply = false;
                    isPrivate = false;
                    saveLastMessage();
                    toggleComment(false);
                }
            }
        }

        // Shows the send button again so the user can retry; the draft and reply state are kept.
        @Override
        public void onFetchFailure(String s) {
            try {
                send.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }
    };

    /**
     * Opens the member picker for sharing; showBirthdayData later sets a listener that does the
     * same.
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                shareBirthday();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Skipped when the fragment has no activity, such as after a callback arrives late.
     */
    private void displayToast(String toastTxt) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), toastTxt, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the likers list for one comment, only when the birthday is loaded and the comment has
     * at least one like.
     */
    public void openCommentLikersList(PostComment pc) {
        if (birthday != null) {
            if (pc.getLikeCount() > 0) {
                try {
                    LikeListFragment likeListFragment = new LikeListFragment();
                    likeListFragment.setBirthdayComment(true);
                    likeListFragment.setCommentId(pc.getCommentId());
                    pushFragments(likeListFragment, false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When shouldAdd is true the new screen is added to the back stack under one shared tag, so
     * Back returns here. Otherwise the whole back stack is cleared first. Every caller in this
     * class passes true. The shouldAnimate argument is not read.
     */
    public void pushFragments(TagsBaseFragment newFragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        String BACK_STACK_ROOT_TAG = "tagActivityStack";
        final FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The new screen replaces this one in the shared tab container; the tag given is used as
        // the fragment tag.
        transaction.replace(R.id.realtabcontent, newFragment, tag);
        if (shouldAdd) {
            transaction.addToBackStack(BACK_STACK_ROOT_TAG).commit();
        } else {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commit();
        }
    }

    /**
     * Does nothing until the birthday is loaded.
     */
    private void shareBirthday() {
        if (birthday != null) {
            try {
                shareOnLyk();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the member picker with the loaded birthday so the user can choose whom to share it
     * with.
     */
    private void shareOnLyk() {
        try {
            if (birthday != null) {
                TagMemberFragment familyListFragment = new TagMemberFragment();
                familyListFragment.setBirthday(birthday);
                pushFragments(familyListFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders the totalBox view to a full-quality JPEG at the root of external storage, named
     * after the Date's string form, and keeps a FileProvider content URI for it in photoURI.
     * Without write permission nothing is written and the permission is requested instead.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED) {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                View v1 = getActivity().findViewById(R.id.totalBox);
                v1.setDrawingCacheEnabled(true);
                Bitmap bitmap = loadBitmapFromView(v1);
                v1.setDrawingCacheEnabled(false);
                File imageFile = new File(mPath);
                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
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
     * The bitmap uses the view's current size, and the view is laid out again at its current
     * bounds before drawing. A white fill goes first, so transparent areas come out white in the
     * JPEG.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    /**
     * Content URI of the last saved screenshot; null until one is written.
     */
    private Uri photoURI;

    /**
     * Requests write access with request code 103 when it is not granted; both branches make the
     * same request. The result is delivered through the activity, since the request is made with
     * it.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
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
     * Opens the birthday owner's profile once the birthday is loaded.
     */
    View.OnClickListener userImageBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (birthday != null) {
                    String userId = birthday.getUserId();
                    TagsActivity.showUserDetails(userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Kept so that addFamilyListener can name the invited user in its toast.
     */
    private String inviteName;

    /**
     * Sends a connection invite for the given user, with both ids encoded and the relation and
     * closeness codes passed through unchanged. Nothing is sent for a null user or without an
     * activity.
     */
    public void inviteUser(User user, int relationCode, int closeType) {
        try {
            if (user != null && getActivity() != null) {
                inviteName = user.getFirstName();
                String userId1 = GlobalDataService.getInstance().getEncUserId();
                String userId2 = user.getUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(userId2);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userId1);
                jsonObject.put("inviteName", inviteName);
                String myName = currentUser.getFirstName();
                jsonObject.put("myName", myName);
                jsonObject.put("relativeId", relativeId);
                jsonObject.put("relationCode", relationCode);
                jsonObject.put("closeType", closeType);
                PhpApiRequest dataRequest = new PhpApiRequest();
                dataRequest.request(getActivity(), jsonObject, addFamilyListener,
                        "LYKUser/inviteUserNew", "ivtUe");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the response status to a toast: "DONE", "ALREADY_FRIENDS", "EMAIL_ONLY" and "SMS_ONLY"
     * each have a message, a missing status or null response shows an error, and any other status
     * shows nothing. Utils.addNewInviteConnection receives every non-null response.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                if (getActivity() != null) {
                    if (jsonObject == null) {
                        Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
                    } else {
                        String status = "ERROR";
                        if (jsonObject.has("status")) {
                            status = jsonObject.getString("status");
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
                        Utils.addNewInviteConnection(getActivity(), jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Error! Invitation not sent.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Remembers where the parent sits in the list and its id, because fetchRepliesListener reads
     * both fields to place the replies; a second call before the reply arrives overwrites them.
     */
    public void fetchCommentReplies(PostComment pc, int position) {
        try {
            if (getActivity() != null) {
                replyPosition = position;
                commentParentId = pc.getCommentId();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("feedId", birthday.getBirthdayId());
                jsonObject.put("feedType", "birthday");
                jsonObject.put("commentId", commentParentId);
                NODEApiRequest dataRequest = new NODEApiRequest();
                dataRequest.request(getActivity(), jsonObject, fetchRepliesListener, "gtfdcmtrpls");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sorts the fetched replies oldest first, removes the replies already shown directly under the
     * parent, and inserts the sorted ones right after it. Example: [A, old, B] with the parent at
     * 0 and fetched replies at times 20 and 10 becomes [A, r10, r20, B].
     */
    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    boolean isSuccess = false;
                    if (jsonObject.has("success")) {
                        isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            if (jsonObject.has("comments")) {
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                                Gson gson = gsonBuilder.create();
                                JSONArray comments = jsonObject.getJSONArray("comments");
                                if (comments != null && comments.length() > 0) {
                                    PostComment[] commentArr = gson.fromJson(comments.toString(), PostComment[].class);
                                    if (commentArr != null && commentArr.length > 0) {
                                        ArrayList<PostComment> postCommentsList = new ArrayList<>();
                                        postCommentsList.addAll(Arrays.asList(commentArr));
                                        // Orders replies by comment time, earliest first.
                                        Collections.sort(postCommentsList, new Comparator<PostComment>() {
                                            @Override
                                            public int compare(PostComment lhs, PostComment rhs) {
                                                Long day1 = Long.valueOf(0);
                                                Long day2 = Long.valueOf(0);
                                                day1 = lhs.getCommentTime();
                                                day2 = rhs.getCommentTime();
                                                return day1 == day2 ? 0 : day1 > day2 ? 1 : -1;
                                            }
                                        });
                                        int replyPosition1 = replyPosition;
                                        // Removing at i and stepping i back keeps the scan on the
                                        // element that moved into that index; the scan stops at
                                        // the first entry with another parent.
                                        for (int i = replyPosition + 1; i < postComments.size(); i++) {
                                            PostComment pc = postComments.get(i);
                                            String parentId = pc.getParentId();
                                            if (parentId != null && parentId.equalsIgnoreCase(commentParentId)) {
                                                postComments.remove(i);
                                                i = i - 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        for (PostComment pc : postCommentsList) {
                                            replyPosition1 = replyPosition1 + 1;
                                            String commentId = pc.getCommentId();
                                            if (!postComments.contains(commentId)) {
                                                postComments.add(replyPosition1, pc);
                                            }
                                        }
                                        birthDayCommentsAdapter.notifyDataSetChanged();
                                        // Reset after use so that a later call starts from fresh
                                        // values.
                                        replyPosition = 0;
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sends a like toggle for one comment and stores its list index, which likeApiListener updates
     * when the answer arrives.
     */
    public void likeComment(PostComment pc, final int position) {
        try {
            if (getActivity() != null) {
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_bitrhday",
                        "Birthday Details Screen", "General");
                likePosition = position;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                String name = currentUser.getFirstName();
                jsonObject.put("likerName", name);
                jsonObject.put("commentId", pc.getCommentId());
                String commentUserId = pc.getCommentor().getUserId();
                jsonObject.put("commentUserId", GlobalDataService.getInstance().encUserId(commentUserId));
                jsonObject.put("feedId", birthday.getBirthdayId());
                jsonObject.put("feedType", "birthday");
                jsonObject.put("birthdayName", birthday.getFirstName());
                jsonObject.put("birthdayUserId", birthday.getUserId());
                String ownerName = birthday.getFirstName();
                jsonObject.put("ownerName", ownerName);
                PhpApiRequest dataRequest = new PhpApiRequest();
                dataRequest.request(getActivity(), jsonObject, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive "like" adds one to the comment's count and marks it liked; zero or less subtracts
     * one and marks it unliked. Example: a count of 3 with "like" 0 becomes 2. The update goes to
     * the index stored by likeComment.
     */
    FetchObjectListener likeApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    boolean isSuccess = false;
                    if (jsonObject.has("success")) {
                        isSuccess = jsonObject.getBoolean("success");
                        if (isSuccess) {
                            if (jsonObject.has("like")) {
                                int like = jsonObject.getInt("like");
                                boolean isLike = false;
                                int likeValue = -1;
                                if (like > 0) {
                                    isLike = true;
                                    likeValue = 1;
                                }
                                postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + likeValue);
                                postComments.get(likePosition).setMyLike(isLike);
                                birthDayCommentsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Requests the birthday record for birthdayId; the reply goes to fetchBirthdayListener.
     */
    private void fetchBirthday() {
        try {
            if (getActivity() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("birthdayId", birthdayId);
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                PhpApiRequest dataRequest = new PhpApiRequest();
                dataRequest.request(getActivity(), jsonObject, fetchBirthdayListener,
                        "HomeFeed/getBirthday", "gtitdy");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the whole response onto a Birthday, fills the header and then requests the first
     * comment page. fetchComments reads the birthday's id, so it must follow the assignment of
     * birthday.
     */
    FetchObjectListener fetchBirthdayListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                Log.d("ttt", jsonObject.toString());
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();
                    birthday = gson.fromJson(jsonObject.toString(), Birthday.class);
                    if (birthday != null) {
                        showBirthdayData();
                        fetchComments();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);

        }
    };

    /**
     * Requests one page of comments starting at offset start with page size limit.
     */
    private void fetchComments() {
        try {
            if (getActivity() != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("feedId", birthday.getBirthdayId());
                jsonObject.put("feedType", "birthday");
                jsonObject.put("start", start);
                jsonObject.put("limit", limit);
                NODEApiRequest dataRequest = new NODEApiRequest();
                dataRequest.request(getActivity(), jsonObject, getCommentsListener, "gtfdcmts");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * onFetchStart detaches the scroll listener so that scrolling during the request cannot start
     * another one. A non-empty page is merged and paging is re-armed; an empty page stops paging
     * for good, since canLoad stays false and the listener stays detached.
     */
    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = gsonBuilder.create();
                    if (jsonObject.has("comments")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("comments");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            int len = jsonArray.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject commentObj = jsonArray.getJSONObject(i);
                                JSONArray taggedUsers = new JSONArray();
                                if (commentObj.has("mentions")) {
                                    taggedUsers = commentObj.getJSONArray("mentions");
                                    commentObj.remove("mentions");
                                }
                                PostComment postComment = gson.fromJson(commentObj.toString(), PostComment.class);
                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();
                                    // Comments already shown, such as one the user just posted,
                                    // are skipped, but start still advances below so the offset
                                    // keeps matching the server's count. Example: from start 25, a
                                    // page of 25 with one already shown adds 24 comments and moves
                                    // start to 50.
                                    if (!commentIdList.contains(commentId)) {
                                        ArrayList<String> taggedUserIdList = new ArrayList<>();
                                        if (taggedUsers.length() > 0) {
                                            int taggedUserLen = taggedUsers.length();
                                            for (int j = 0; j < taggedUserLen; j++) {
                                                String taggedUserId = taggedUsers.getString(j);
                                                taggedUserIdList.add(taggedUserId);
                                            }
                                        }
                                        postComment.setMentions(taggedUserIdList);
                                        postComments.add(postComment);
                                        commentIdList.add(commentId);
                                    }
                                    start = start + 1;
                                }
                            }
                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);
                            birthDayCommentsAdapter.notifyDataSetChanged();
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

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
        }

        // A failed page shows an alert and leaves paging detached.
        @Override
        public void onFetchFailure(String s) {
            if (getActivity() != null) {
                RequestQueueService.showAlert(s, getActivity());
                try {
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fills the header from the loaded birthday: like state, the three counts, the owner or friend
     * card, the name, and the avatar or a placeholder picked from the user id. The user id must
     * parse as an integer; a non-numeric id throws, and the catch at the end skips the rest of the
     * header.
     */
    private void showBirthdayData() {
        try {
            if (getActivity() != null) {
                String firstName = birthday.getFirstName();
                String userId = birthday.getUserId();
                int colorId = 0;
                if (userId != null) {
                    colorId = Integer.parseInt(userId);
                }
                String dob = birthday.getDateOfBirth();
                String iUrl = birthday.getImageUrl();
                boolean isMyLike = birthday.isMyLike();
                toggleLike(isMyLike);
                String cUrl = birthday.getCoverUrl();
                boolean isFriend = birthday.isFriend();
                int commentCount = birthday.getCommentCount();
                int likeCount = birthday.getLikeCount();
                int shareCount = birthday.getShareCount();
                String commentText = Utils.getCommentCount(commentCount);
                comments.setText(commentText);
                String likeText = Utils.getLikeCount(likeCount);
                likes.setText(likeText);
                String shareText = Utils.getShareCount(shareCount);
                shares.setText(shareText);
                if (currentUser != null) {
                    String currentUserIds = currentUser.getUserId();
                    if (currentUserIds != null) {
                        // The birthday owner sees the own-birthday card and text; everyone else
                        // sees the friend card, the wish text and the avatar box.
                        if (currentUserIds.equalsIgnoreCase(userId)) {
                            ownWishText.setVisibility(View.VISIBLE);
                            topText.setVisibility(View.VISIBLE);
                            bdayCard.setImageResource(R.drawable.own_bday_card);
                        } else {
                            bdayCard.setImageResource(R.drawable.friend_bday_card);
                            if (isFriend) {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                userImageBox.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            } else {
                                ownWishText.setVisibility(View.GONE);
                                wishText.setVisibility(View.VISIBLE);
                                userImageBox.setVisibility(View.VISIBLE);
                                topText.setVisibility(View.GONE);
                            }
                        }
                    }

                }
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareBirthday();
                    }
                });
                User user = new User();
                user.setUserId(userId);
                user.setFirstName(firstName);
                if (firstName != null) {
                    userName.setText(firstName);
                }
                String age = Utils.getDateDay(dob);
                if (firstName != null) {
                    String wStr = "Wish " + firstName + " a happy birthday!";
                    SpannableString ss2 = new SpannableString(wStr);
                    ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.parseColor("#000000"));
                    ss2.setSpan(fcs2, 8, 8 + firstName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wishText.setText("");
                }
                if (age != null) {
                    String dobStr = "Birth Day : " + age + " ";
                    SpannableString ss1 = new SpannableString(dobStr);
                    ForegroundColorSpan fcs1 = new ForegroundColorSpan(Color.parseColor("#000000"));
                    ss1.setSpan(fcs1, 11, dobStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Only http(s) URLs are loaded, as a circle-cropped image with a half-size
                // thumbnail first and a 500 ms cross-fade; anything else gets a placeholder
                // drawable chosen from the numeric user id.
                if (iUrl != null && iUrl.startsWith("http")) {
                    userImage.setVisibility(View.VISIBLE);
                    try {
                        Glide.with(getActivity())
                                .load(iUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int drawable = Utils.getRandomProfileImage(getActivity(), colorId);
                    userImage.setImageResource(drawable);
                }
                if (cUrl != null && cUrl.startsWith("http")) {

                }
                // Runs last so the composer opens only after the data is shown; the click goes
                // through commentToggleListener.
                if (openComment) {
                    commentBox.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the chat service for the chat between the current user and the given one, with both ids
     * encoded; the reply goes to getSingleChatListener.
     */
    public void startChatWithFriend(User user) {
        try {
            if (getActivity() != null) {
                String userId1 = GlobalDataService.getInstance().getEncUserId();
                String userId2 = user.getUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(userId2);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", userId1);
                jsonObject.put("relativeId", relativeId);
                NODEApiRequest dataRequest = new NODEApiRequest();
                dataRequest.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On success with a "chatId", opens that chat on the back stack; any other answer only hides
     * the loader.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    boolean success = false;
                    if (jsonObject.has("success")) {
                        success = jsonObject.getBoolean("success");
                        if (success) {
                            if (jsonObject.has("chatId")) {
                                String chatId = jsonObject.getString("chatId");
                                if (chatId != null) {
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(chatId);
                                    pushFragments(singleChatFragment, false, true, null);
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
