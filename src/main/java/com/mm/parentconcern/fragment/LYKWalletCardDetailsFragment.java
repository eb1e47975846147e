/*
 * Displays one wallet card's comment thread and lets the signed-in user add public or private
 * comments and replies, with @mentions and an emoji keyboard. onCreateView binds views and
 * listeners. onResume restores the saved draft, reads the user's privateProfile flag and requests
 * the first page; getCommentsListener merges each page into postComments and then re-arms a scroll
 * listener that asks for the next page at the bottom. setReply and the mode listeners set the
 * composer fields isReply, isPrivate, toUserId and parentCommentId, sendComment reads them, and
 * saveCommentListener places the saved comment and resets them. The card and the wallet id arrive
 * through setters before the fragment is shown.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.share.widget.ShareButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.leocardz.link.preview.library.TextCrawler;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.WalletShareCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletPointIntroCard;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.ios.IosEmojiProvider;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on TagsBaseFragment for showSoftKeyBoard and hideSoftKeyBoard. Every network call goes
 * through PhpApiRequest or NODEApiRequest with one of the FetchObjectListener fields below as its
 * callback, so results come back to those fields rather than to the calling method.
 */
public class LYKWalletCardDetailsFragment extends TagsBaseFragment {
    private View mView;
    private WalletPointIntroCard walletPointIntroCard;
    /**
     * commentList shows the flat thread held in postComments. mentionList shows user suggestions
     * while a word after "@" is being typed.
     */
    private RecyclerView commentList, mentionList;

    private LinearLayout copyBox, editBox, reportBox, deleteBox;
    /**
     * Set to this in onCreateView and handed to both adapters, so the adapters can call back into
     * public methods here such as selectCommentUser.
     */
    private LYKWalletCardDetailsFragment lykWalletCardDetailsFragment;
    /**
     * Sent as feedId in the comment, reply and like requests, and used to build the per-card draft
     * key "WLTSHREPOST::" plus the id. When it is null, onResume throws inside its try block and
     * no comments load.
     */
    private String walletId;
    private ImageView backArrow;

    private EmojiEditText commentText;

    /**
     * currentUser is deserialized once in onCreateView and supplies the commentor data and first
     * names in requests. user is re-read in onResume, and its privateProfile flag drives the
     * privacy rules. createdBy is the card owner, taken from setWalletPointIntroCard.
     */
    private User currentUser, user, createdBy;
    private String currentUserId;

    /**
     * postComments is the flat list the adapter draws: each reply sits directly after its parent
     * and that parent's earlier replies. commentIdList holds the ids already added, so a comment
     * returned again on a later page is skipped.
     */
    private ArrayList<PostComment> postComments;
    private ArrayList<String> commentIdList;
    private WalletShareCommentsAdapter postCommentsAdapter;
    private CommentUserSearchAdapter commentUserSearchAdapter;
    /**
     * Ids of comments whose replies have already been requested. Filled and queried only through
     * storeFetchReplyCommentIds and isReplyFetchedForComment.
     */
    private ArrayList<String> commentIds;
    private LinearLayoutManager linearLayoutManager;

    private ProgressBar progressBar;

    private TextCrawler textCrawler;
    private ScrollView scrollView;
    private int displayWidth = 0;
    private RelativeLayout toolsPopUp, noDataFoundBox, topNavigationBox;
    private ShareButton facebookShareBtn;

    private ImageView playBtn, coverImg, privateMsgImage, publicMsgImage, privateIcon, send, emojiBtn;
    private TextView privateText, publicText;
    /**
     * Composer state. isReply is true while answering a comment. isPrivate marks the next comment
     * as private. privateToggle is false when a reply to a private comment locks the mode. All
     * three are reset in saveCommentListener's finally block.
     */
    private boolean isMyLike, isReply = false, isPrivate = false, privateToggle = true, fromHomefeed;
    /**
     * parentCommentId is the comment being answered. toUserId is the plain id of the person a
     * private comment is addressed to, and it is encrypted only when sent. isPrivateProfile caches
     * user's flag: "0", "1", empty or null.
     */
    private String parentCommentId = null, toUserId = "", copyLink = null, isPrivateProfile = null;
    private Uri photoURI;

    private EmojiPopup emojiPopup;

    /**
     * The comment being replied to, set by setReply and cleared after a successful save.
     * sendComment reads its commentor to fill replyTo and replyToName.
     */
    public PostComment replyPostComment = null;
    /**
     * replyPosition is the parent's index while its replies load and is reset to 0 afterwards.
     * likePosition is the row whose like request is pending. It stays -1 until likeComment runs,
     * so a like response must follow a likeComment call.
     */
    int replyPosition = 0, commentPosition, likePosition = -1;
    private int position;
    /**
     * start is the paging offset sent to the server. It grows by one for every parsed comment and
     * for each new top-level comment this user saves. limit is the page size, 25.
     */
    private int start = 0, limit = 25;
    /**
     * canLoad stops the scroll listener from firing a second page request while one is pending,
     * and stays false once an empty page arrives. openComment is only stored by its setter.
     */
    private boolean canLoad = true, openComment = false;
    private String commentParentId = null, inviteName;

    private LinearLayout commentBlock, publicCmdBtn, privateCmdBtn;
    private static final int WRITE_EXTERNAL_STORAGE = 3;

    private ArrayList<User> searchUserList = new ArrayList<User>();
    private ArrayList<String> taggedUserList = new ArrayList<String>();
    private ArrayList<String> taggedUserIdList = new ArrayList<String>();
    private int tagSelectionEnd = -1;
    private String lastWord = "";

    /**
     * Drives mention suggestions from the comment box and drops tags whose names are no longer in
     * the text.
     */
    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Looks only at the text up to the cursor, from the last "@" onward. Example: "hi @jo"
        // with the cursor at 6 gives lastIndex 3 and lastWord "jo", so the list is shown and
        // filtered by "jo". With no "@", all text up to the cursor becomes lastWord.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String content = s.toString();
                if (content.isEmpty()) {
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<User>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<User>());
                } else {
                    // getSelectionEnd is -1 when the box has no selection; then the whole text is
                    // used.
                    tagSelectionEnd = commentText.getSelectionEnd();
                    if (tagSelectionEnd >= 0) {
                        String newString = content.substring(0, tagSelectionEnd);
                        content = newString;
                    }
                    String currString = "";
                    int lastIndex = content.lastIndexOf("@");
                    if (lastIndex != -1) {
                        currString = content.substring(lastIndex + 1);
                    } else {
                        currString = content;
                    }
                    lastWord = currString;
                    // A trailing space ends the word being typed, so the suggestion list is
                    // hidden.
                    if (!lastWord.endsWith(" ")) {
                        Log.d("MMNN", lastWord);
                        mentionList.setVisibility(View.VISIBLE);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        // A single character after "@" clears the suggestions instead of
                        // filtering; filtering starts from the second character.
                        if (lastWord.length() == 1) {
                            searchUserList = new ArrayList<User>();
                            commentUserSearchAdapter.setFamilyList(new ArrayList<User>());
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

        // Checks each tag entry against the current text. Example: with "@Ann:42" tagged, deleting
        // "@Ann" from the box removes both that entry and id 42. Entries that do not split into
        // exactly two parts are never pruned.
        @Override
        public void afterTextChanged(Editable s) {
            try {
                String commentSend = commentText.getText().toString();
                // Iterates over a copy because entries are removed from taggedUserList inside the
                // loop.
                for (String str : new ArrayList<>(taggedUserList)) {
                    String[] terms = str.split(":");
                    if (terms.length == 2 && terms[0].startsWith("@")) {
                        int index = commentSend.indexOf(terms[0]);
                        if (index < 0) {
                            taggedUserList.remove(str);
                            taggedUserIdList.remove(terms[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives user search results. It parses "list" into User objects and leaves out users
     * already tagged. The list is shown only when some remain, and an empty or missing list clears
     * and hides it.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }

        @Override
        public void onFetchComplete(JSONObject jResponse) {
            if (jResponse != null) {
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();
                    if (jResponse.has("list")) {
                        JSONArray list = jResponse.getJSONArray("list");
                        if (list != null && list.length() > 0) {
                            searchUserList = new ArrayList<>();
                            User friends[] = gson.fromJson(list.toString(), User[].class);
                            for (int j = 0; j < friends.length; j++) {
                                User user1 = friends[j];
                                String userId = user1.getUserId();
                                // A user already tagged in this comment is not suggested again.
                                if (!taggedUserIdList.contains(userId)) {
                                    searchUserList.add(user1);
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
        public void onFetchFailure(String msg) {
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; the card
     * and ids come through the setters below.
     */
    public LYKWalletCardDetailsFragment() {

    }

    /**
     * The card must be non-null. Its creator is cached as createdBy, which the privacy checks use
     * and sendComment sends as creatorId.
     */
    public void setWalletPointIntroCard(WalletPointIntroCard walletPointIntroCard) {
        this.walletPointIntroCard = walletPointIntroCard;
        this.createdBy = walletPointIntroCard.getCreatedBy();
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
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
     * Only binds views and wires listeners; data loading waits for onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The emoji provider is installed before inflating, because the layout contains the
        // EmojiEditText.
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.fragment_wallet_card_details, container, false);
        topNavigationBox = (RelativeLayout) mView.findViewById(R.id.topNavigationBox);
        // When opened from the home feed, TagsActivity.showHideBar receives false and this screen
        // keeps its own top navigation. Otherwise the activity bar is requested with true and
        // topNavigationBox is hidden.
        if (fromHomefeed) {
            TagsActivity.showHideBar(false);
        } else {
            TagsActivity.showHideBar(true);
            topNavigationBox.setVisibility(View.GONE);
        }
        displayWidth = getScreenWidth();
        commentText = (EmojiEditText) mView.findViewById(R.id.commentText);
        commentList = (RecyclerView) mView.findViewById(R.id.commentList);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
        editBox = (LinearLayout) mView.findViewById(R.id.editBox);
        reportBox = (LinearLayout) mView.findViewById(R.id.reportBox);
        deleteBox = (LinearLayout) mView.findViewById(R.id.deleteBox);

        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        send = (ImageView) mView.findViewById(R.id.send);
        commentBlock = (LinearLayout) mView.findViewById(R.id.commentBlock);

        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);

        privateIcon = (ImageView) mView.findViewById(R.id.privateIcon);
        emojiBtn = (ImageView) mView.findViewById(R.id.emojiBtn);

        playBtn = (ImageView) mView.findViewById(R.id.playBtn);
        coverImg = (ImageView) mView.findViewById(R.id.coverImg);

        //  navigation View
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        // private or public command Line
        privateCmdBtn = (LinearLayout) mView.findViewById(R.id.privateCmdBtn);
        publicCmdBtn = (LinearLayout) mView.findViewById(R.id.publicCmdBtn);
        publicMsgImage = (ImageView) mView.findViewById(R.id.publicMsgImage);
        privateMsgImage = (ImageView) mView.findViewById(R.id.privateMsgImage);
        publicText = (TextView) mView.findViewById(R.id.publicText);
        privateText = (TextView) mView.findViewById(R.id.privateText);



        textCrawler = new TextCrawler();

        commentIds = new ArrayList<String>();
        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);

        lykWalletCardDetailsFragment = this;
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
        /**
         * set listeners
         * */
        toolsPopUp.setOnClickListener(popUpCloseListener);
        privateIcon.setOnClickListener(privateListener);
        send.setOnClickListener(sendCommentListener);
        backArrow.setOnClickListener(backArrowClickListener);
        privateCmdBtn.setOnClickListener(privateCmdClickListener);
        publicCmdBtn.setOnClickListener(publicCmdClickListener);

        // Runs after commentText and lykWalletCardDetailsFragment are assigned, since it attaches
        // the watcher to one and passes the other to the adapter.
        setCommentUserList();
        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle(); // Toggles visibility of the Popup.
            }
        });
        // The emoji button's listener only reads emojiPopup when clicked, so building the popup
        // after wiring that listener is enough.
        setUpEmojiPopup();

        return mView;
    }

    /**
     * Attaches mentionWatcher and gives the adapter the same searchUserList instance the fragment
     * holds at this point. Exceptions are logged and the mention list stays unset.
     */
    private void setCommentUserList(){
        try{
            commentText.addTextChangedListener(mentionWatcher);
            mentionList = (RecyclerView) mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);
            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentUserSearchAdapter = new CommentUserSearchAdapter(lykWalletCardDetailsFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hands a user id to TagsActivity to open that user's details; failures are only logged.
     */
    public void showUserDetails(String userId) {
        try{
            TagsActivity.showUserDetails(userId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void selectCommentUser(User user){
        try{
            Log.d("MMNN", user.getFirstName());
            String userId = user.getUserId();
            String tagString = "@" + user.getFirstName() + ":" + userId;
            if (!taggedUserList.contains(tagString)) {
                taggedUserList.add(tagString);
            }
            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId);
            }
            String comment = commentText.getText().toString();
            // Searches for the typed word from where it began, which is the cursor position minus
            // the word's length. In the example this is 6 - 2 = 4, so typedIndex is 4.
            int typedIndex = comment.indexOf(lastWord, tagSelectionEnd - lastWord.length());
            // String.replace changes every occurrence of "@" plus lastWord, not only the one at
            // the cursor, and adds a space after the name.
            String tagableComment = comment.replace("@" + lastWord, "@" + user.getFirstName()+" ");
            tagCommentShow(tagableComment);
            // Puts the cursor after the inserted name and space: 4 + 6 + 1 = 11, the end of "hi
            // @Jordan ".
            commentText.setSelection(typedIndex+user.getFirstName().length()+1);
            searchUserList = new ArrayList<User>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void tagCommentShow(String comment) {
        try {
            if(!this.isPrivate) {
                Spannable spannable = new SpannableString(comment);
                for (String str : taggedUserList) {
                    String[] terms = str.split(":");
                    if (terms.length == 2 && terms[0].startsWith("@")) {
                        String username = terms[0];
                        String userId = terms[1];
                        int index = comment.indexOf(username);
                        if (index >= 0) {
                            // SPAN_EXCLUSIVE_EXCLUSIVE stops text typed at either edge of the name
                            // from taking the color.
                            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), index,
                                    index + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                commentText.setText(spannable);
            }else {
                commentText.setText(comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests users from the current user's connections that match searchKey, sending the
     * encrypted user id and device info. Nothing is sent in private mode; results go to
     * searchListener.
     */
    public void searchUserByName(String searchKey) {
        try {
            if(!this.isPrivate) {
                JSONObject jData = new JSONObject();
                jData.put("userId", GlobalDataService.getInstance().getEncUserId());
                jData.put("search", searchKey);
                jData.put("deviceType", "android");
                jData.put("deviceId", GlobalDataService.getInstance().deviceId);
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                phpApiRequest.request(getActivity(), jData, searchListener,
                        "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default display's width in pixels less CommonUtil.dpToPx(0, ...). It needs an
     * attached activity.
     */
    private int getScreenWidth() {
        int columnWidth;
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        columnWidth = width - CommonUtil.dpToPx(0, getActivity());

        return columnWidth;
    }


    /**
     * Records a parent id once. A null id is ignored, and the list is created on first use.
     */
    public void storeFetchReplyCommentIds(String commentId) {
        try {
            if(commentIds == null) {
                commentIds = new ArrayList<String>();
            }
            if(commentId != null && !commentIds.contains(commentId)) {
                commentIds.add(commentId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when commentId is non-null and was recorded by storeFetchReplyCommentIds.
     */
    public boolean isReplyFetchedForComment(String commentId) {
        boolean replyFetched = false;
        if(commentId != null && commentIds != null && commentIds.contains(commentId)) {
            replyFetched = true;
        }

        return replyFetched;
    }

    /**
     * Builds the emoji popup on the fragment's root view and binds it to commentText, where picked
     * emoji are inserted. The button icon shows a keyboard while the popup is open and the emoji
     * icon after it closes.
     */
    private void setUpEmojiPopup(){
        try{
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
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shows the progress bar, waits about one second on a background thread, then hides it. The
     * timing does not depend on the real comment request it accompanies.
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
     * Stores the box text under the per-card key so a half-written comment survives leaving the
     * screen. The save listener also calls it after each save response.
     */
    private void saveLastMessage(){
        try {
            String lastMessage = commentText.getText().toString();

            if (walletId != null) {
                String key = "WLTSHREPOST::" + walletId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), key, lastMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts a stored non-empty draft back into the box; an empty or missing draft leaves the box as
     * it is.
     */
    private void getLastMsgComment(){
        try {
            if (walletId != null) {

                String key = "WLTSHREPOST::" + walletId;
                String lastMessage = GlobalDataService.getInstance().getLastMessageText(getActivity(), key);
                if (lastMessage != null && !lastMessage.isEmpty()) {
                    commentText.setText(lastMessage);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * All three lifecycle hooks save the draft. onPause comes first, so the text is stored even if
     * the later hooks do not run.
     */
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
        super.onPause();
        saveLastMessage();
    }

    /**
     * Runs on every return to the screen. It restores the draft, reloads user if the service has
     * none, applies the privacy flag to the mode buttons, and starts or resumes paging. Exceptions
     * inside are logged and leave the list as it was.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getLastMsgComment();

            user = GlobalDataService.getInstance().getCurrentUser();
            if (user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(user);
            }

            isPrivateProfile = user.getPrivateProfile();
            // Flag "1" marks the user's profile as private. New comments then start in private
            // mode and privateCmdBtn gets no click listener. "0", empty or null start in public
            // mode.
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

            // When the fragment comes back with comments already loaded, a new adapter is set over
            // the same list and the request continues from the current start, so the next page is
            // appended.
            if (postComments != null && postComments.size() > 0) {
                postCommentsAdapter = new WalletShareCommentsAdapter(lykWalletCardDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(postCommentsAdapter);
                fetchComments();
            } else {
                commentIdList = new ArrayList<String>();
                postComments = new ArrayList<PostComment>();

                // A first load needs currentUser, because currentUserId is only set here. Paging
                // restarts at offset 0.
                if (currentUser != null) {
                    currentUserId = currentUser.getUserId();
                    postCommentsAdapter = new WalletShareCommentsAdapter(lykWalletCardDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(postCommentsAdapter);
                    if (!walletId.isEmpty()) {
                        start = 0;
                        fetchComments();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the composer to answer replyComment. A private reply to one's own comment is
     * refused with a toast. A reply to a private comment is forced private and locked, and tags
     * are cleared. Otherwise the mode follows the profile flag.
     */
    public void setReply(PostComment replyComment) {
        try {
            this.replyPostComment = replyComment;
            boolean isPriv = replyComment.isPrivate();
            User createdBy = replyComment.getCommentor();
            if (createdBy != null) {
                String userId = createdBy.getUserId();
                if (userId != null) {
                    // Both conditions must hold: the commentor is the current user and the comment
                    // is private. A public own comment can still be answered.
                    if (userId.equalsIgnoreCase(currentUserId) && isPriv) {
                        displayToast("You cannot sent a private reply to your own comment");
                    } else {
                        this.toUserId = userId;

                        // toUserId is already set to the commentor above, so a public reply also
                        // carries it; sendComment sends it whenever it is non-empty.
                        if (replyComment.isPrivate()) {
                            this.isPrivate = true;
                            this.privateToggle = false;

                            taggedUserIdList = new ArrayList<String>();
                            taggedUserList = new ArrayList<String>();
                            searchUserList = new ArrayList<User>();
                            commentUserSearchAdapter.setFamilyList(searchUserList);
                            commentUserSearchAdapter.notifyDataSetChanged();
                            mentionList.setVisibility(View.GONE);
                        } else {
                            if(isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")){
                                if(isPrivateProfile.equalsIgnoreCase("0")){
                                    this.isPrivate = false;
                                    this.privateToggle = true;
                                }else if(isPrivateProfile.equalsIgnoreCase("1")){
                                    this.isPrivate = true;
                                    this.privateToggle = false;
                                }
                            }else {
                                this.isPrivate = false;
                                this.privateToggle = true;
                            }
                        }

                        // These fields make the next send a reply. toggleComment(true) clears the
                        // box and repaints the mode buttons for the chosen mode.
                        parentCommentId = replyPostComment.getCommentId();
                        isReply = true;
                        commentText.requestFocus();
                        showSoftKeyBoard(commentText);
                        toggleComment(true);
                    }
                }
            } else {
                toUserId = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the box, shows the comment block and repaints the mode buttons. In private mode both
     * buttons lose their listeners, so the mode cannot be changed from them. In public mode both
     * listeners are attached again.
     */
    private void toggleComment(boolean isReply) {
        try {
            this.isReply = isReply;
            commentText.setText("");
            commentBlock.setVisibility(View.VISIBLE);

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
                publicCmdBtn.setOnClickListener(publicCmdClickListener);
                privateCmdBtn.setOnClickListener(privateCmdClickListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether the current user may send now. Anyone who is not the card owner may. The
     * owner may with flag "0". With flag "1" the owner may only send a private reply. Any other
     * value, null included, shows "Not Allowed". It also refreshes the isPrivateProfile field.
     */
    private boolean isPrivateProfile (){
        isPrivateProfile = user.getPrivateProfile();
        String ownerId = this.createdBy.getUserId();
        String currentuserId = currentUser.getUserId();
        if (currentuserId.equalsIgnoreCase(ownerId)) {
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase(" ")) {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    return true;
                } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                    if(this.isReply && this.isPrivate){
                        return true;
                    }else{
                        displayToast("Not Allowed");
                        return false;
                    }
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
     * Rejects only an empty box. Whitespace-only text passes here, and sendComment drops it after
     * trimming.
     */
    private boolean validateMessage() {
        boolean valid = true;
        if (commentText.getText().toString().isEmpty()) {
            valid = false;
        }
        return valid;
    }

    /**
     * Builds the save payload from the composer state and posts it. A user with flag "1" always
     * addresses the comment to the card owner, so a toUserId set by setReply is replaced by the
     * owner's id. Private comments go out with an empty mentions list.
     */
    private void sendComment() {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),
                    currentUserId, "comment_wallet_card",
                    "Wallet Card Details Screen", "General");
            super.hideSoftKeyBoard();
            String text = commentText.getText().toString();
            text = text.trim();
            if (currentUser != null && !text.isEmpty()) {

                PostComment comment = new PostComment();
                comment.setCommentText(text);
                comment.setFeedIdStr(this.walletId);
                comment.setItemType("walletShare");
                comment.setReply(isReply);
                comment.setPrivate(isPrivate);
                comment.setParentId(parentCommentId);

                // Example: a user with flag "1" replying to Ann's comment has toUserId set to Ann
                // by setReply; this line changes it to the card owner before encryption.
                if(this.user.getPrivateProfile() != null && !this.user.getPrivateProfile().equalsIgnoreCase("")) {
                    if (this.user.getPrivateProfile().equalsIgnoreCase("1")) {
                        this.toUserId = this.createdBy.getUserId();
                    }
                }

                if (this.toUserId != null && !this.toUserId.isEmpty()) {
                    comment.setToUserId(GlobalDataService.getInstance().encUserId(this.toUserId));
                }
                comment.setCommentorJson(currentUser.toParamsShort());
                comment.setOwnerName(createdBy.getFirstName());
                // Tags are dropped for private comments, so no one is mentioned in them.
                if (isPrivate) {
                    taggedUserList = new ArrayList<String>();
                }
                comment.setMentions(taggedUserList);

                JSONObject jData = comment.toSendParams();
                jData.put("myName", currentUser.getFirstName());
                String createdById = createdBy.getUserId();
                jData.put("creatorId", GlobalDataService.getInstance().encUserId(createdById));

                // The reply fields are sent on every request. They are blank unless this is a
                // reply with a known parent comment, and replyToName falls back to "Someone" when
                // the commentor has no first name.
                if (isReply) {
                    if (replyPostComment != null) {
                        String replyTo = replyPostComment.getCommentor().getUserId();
                        String replyToName = replyPostComment.getCommentor().getFirstName();
                        if (replyToName == null) {
                            replyToName = "Someone";
                        }
                        jData.put("replyTo", GlobalDataService.getInstance().encUserId(replyTo));
                        jData.put("replyToName", replyToName);
                    } else {
                        jData.put("replyTo", "");
                        jData.put("replyToName", "");
                    }
                } else {
                    jData.put("replyTo", "");
                    jData.put("replyToName", "");
                }
                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                // The save request is made only when a network is available. Otherwise nothing is
                // sent and the send button is shown again.
                if (Utils.isNetworkAvailable(getActivity())) {
                    nodeApiRequest.request(getActivity(), jData, saveCommentListener, "svcmts");
                } else {
                    send.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list of people who liked a comment. It does nothing when the card is missing or
     * the comment has no likes, and the list screen is added to the back stack.
     */
    public void openCommentLikersList(PostComment cmt) {
        if (walletPointIntroCard != null && cmt.getLikeCount() > 0) {
            try {
                LikeListFragment likeListFragment = new LikeListFragment();
                likeListFragment.setWalletShareComment(true);
                likeListFragment.setCommentId(cmt.getCommentId());
                pushFragments(likeListFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent. With shouldAdd the transaction is added to the
     * "tagActivityStack" back stack so Back returns here. Otherwise the whole back stack is popped
     * first, so the new fragment becomes the root.
     */
    public void pushFragments(TagsBaseFragment fragment,
                              boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack");
            ft.commit();
        } else {
            manager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * Draws v onto a white ARGB_8888 bitmap of its current size. The view must already be laid
     * out, because Bitmap.createBitmap throws when the width or height is 0.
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
     * Asks for storage write permission only when it is not granted. Both branches make the same
     * request with code 103, and the answer arrives in the activity's permission callback.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
            }
        }
    }

    /**
     * Sends an invite to user with the given relation and close type. inviteName is kept so
     * addFamilyListener can name the person in its toast, and a null user sends nothing.
     */
    public void inviteUser(User user, int relationCode, int closeType) {
        if (user != null) {
            try {
                this.inviteName = user.getFirstName();
                JSONObject jData = new JSONObject();
                String currentUserId = GlobalDataService.getInstance().getEncUserId();
                String memberId = user.getUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(memberId);

                jData.put("userId", currentUserId);
                jData.put("inviteName", inviteName);
                jData.put("myName", currentUser.getFirstName());
                jData.put("relativeId", relativeId);
                jData.put("relationCode", relationCode);
                jData.put("closeType", closeType);

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                phpApiRequest.request(getActivity(), jData, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records the position; nothing in this class reads commentPosition.
     */
    public void commandFetch(int position) {
        this.commentPosition = position;
    }

    /**
     * Requests the replies under cmt. The position and parent id are kept in fields for
     * fetchRepliesListener, so only the most recent request's parent is tracked.
     */
    public void fetchCommentReplies(PostComment cmt, int position) {
        try {
            this.replyPosition = position;
            commentParentId = cmt.getCommentId();
            JSONObject jData = new JSONObject();

            String userId = GlobalDataService.getInstance().getEncUserId();
            jData.put("userId", userId);
            jData.put("feedId", walletId);
            jData.put("feedType", "walletShare");
            jData.put("commentId", commentParentId);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), jData, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the invite response. It shows the loader during the request, one toast per known
     * status and an error toast when status is missing or parsing fails.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        // An unknown status value shows no toast. Utils.addNewInviteConnection runs for any
        // non-null response, whether or not it has a status.
        @Override
        public void onFetchComplete(JSONObject jResponse) {
            TagsActivity.showLoader(false);
            try {
                if (jResponse != null) {
                    if (jResponse.has("status")) {
                        String response = jResponse.getString("status");
                        if (response.equalsIgnoreCase("DONE")) {
                            displayToast("Invitation sent");
                        } else if (response.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            String toastMsg = inviteName + " already belongs to your LYK family.";
                            displayToast(toastMsg);
                        } else if (response.equalsIgnoreCase("EMAIL_ONLY")) {
                            displayToast("Invitation sent via email.");
                        } else if (response.equalsIgnoreCase("SMS_ONLY")) {
                            displayToast("Invitation sent via SMS.");
                        }
                    } else {
                        displayToast("Error! Invitation not sent.");
                    }
                    Utils.addNewInviteConnection(getActivity(), jResponse);

                } else {
                    displayToast("Error! Invitation not sent.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayToast("Error! Invitation not sent.");
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject jData = new JSONObject();
                jData.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Loads a parent's replies and puts them, oldest first, right under the parent in
     * postComments.
     */
    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        // Example: parent at index 2 with old replies at 3 and 4, and index 5 under another
        // parent. The loop removes 3 and 4 and stops at the next row; three fetched replies then
        // go to 3, 4 and 5.
        @Override
        public void onFetchComplete(JSONObject jResponse) {
            TagsActivity.showLoader(false);
            if (jResponse != null) {
                try {
                    if (jResponse.has("success")) {
                        boolean success = jResponse.getBoolean("success");
                        if (success && jResponse.has("comments")) {
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                            Gson gson = gsonBuilder.create();
                            JSONArray cmts = jResponse.getJSONArray("comments");
                            if (cmts != null && cmts.length() > 0) {
                                PostComment comments[] = gson.fromJson(cmts.toString(), PostComment[].class);
                                if (comments != null && comments.length > 0) {
                                    ArrayList<PostComment> replyComments = new ArrayList<PostComment>();
                                    replyComments.addAll(Arrays.asList(comments));
                                    // Orders the fetched replies by commentTime, oldest first, so
                                    // they appear in posting order.
                                    Collections.sort(replyComments, new Comparator<PostComment>() {
                                        @Override
                                        public int compare(PostComment o1, PostComment o2) {
                                            Long commentTime1 = o1.getCommentTime();
                                            Long commentTime2 = o2.getCommentTime();
                                            if (commentTime1 == commentTime2) {
                                                return 0;
                                            } else if (commentTime1 > commentTime2) {
                                                return 1;
                                            } else {
                                                return -1;
                                            }
                                        }
                                    });

                                    // Drop the replies already shown under the parent before re-inserting
                                    for (int i = replyPosition + 1; i < postComments.size(); i++) {
                                        PostComment pcmt = postComments.get(i);
                                        String parentId = pcmt.getParentId();
                                        // The scan stops at the first row with no parent id or
                                        // another parent. This only removes replies when they are
                                        // contiguous directly after the parent.
                                        if (parentId == null || !parentId.equalsIgnoreCase(commentParentId)) {
                                            break;
                                        }
                                        postComments.remove(i);
                                        // Stepping back after a removal keeps i on the row that
                                        // shifted into this index.
                                        i--;
                                    }
                                    for (PostComment cmt : replyComments) {
                                        replyPosition++;
                                        String commntId = cmt.getCommentId();
                                        if (!postComments.contains(commntId)) {
                                            postComments.add(replyPosition, cmt);
                                        }
                                    }
                                    postCommentsAdapter.notifyDataSetChanged();
                                    // replyPosition is reset after the inserts so a stale index is
                                    // not reused.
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

        // Hides the loader and shows the server's message; postComments is left unchanged.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the save response: it places the confirmed comment in the thread and then restores
     * the composer.
     */
    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }

        // On success, updates the card's comment count in the home-feed data and the floating feed
        // comments. A top-level comment is appended at the end; a reply goes after its parent's
        // replies. The finally block runs for any non-null response.
        @Override
        public void onFetchComplete(JSONObject jResponse) {
            PostComment cmnt = null;
            if (jResponse != null) {
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();

                    if (jResponse.has("success")) {
                        boolean success = jResponse.getBoolean("success");
                        if (success) {
                            if (jResponse.has("comment")) {
                                JSONObject comment = jResponse.getJSONObject("comment");
                                JSONArray mentions = new JSONArray();
                                // The mentions array is taken out of the JSON before Gson parses
                                // the comment and is reattached as a list of id strings.
                                if (comment.has("mentions")) {
                                    mentions = comment.getJSONArray("mentions");
                                    comment.remove("mentions");
                                }

                                cmnt = gson.fromJson(comment.toString(), PostComment.class);
                                if (cmnt != null) {
                                    String commentId = cmnt.getCommentId();
                                    ArrayList<String> al = new ArrayList<String>();
                                    if (mentions.length() > 0) {
                                        for (int i = 0; i < mentions.length(); i++) {
                                            String mentionedId = mentions.getString(i);
                                            al.add(mentionedId);
                                        }
                                    }
                                    cmnt.setMentions(al);

                                    // Recording the id means a later page that contains this
                                    // comment will not add it twice.
                                    commentIdList.add(commentId);
                                    int commentCount = walletPointIntroCard.getCommentCount();
                                    commentCount++;
                                    walletPointIntroCard.setCommentCount(commentCount);
                                    Utils.getCommentCount(commentCount);
                                    GlobalDataService.getInstance().setHomeData(0, walletId,
                                            walletPointIntroCard.isMyLike(), false, "walletShare",
                                            walletPointIntroCard.getCommentCount(), walletPointIntroCard.getLikeCount(), walletPointIntroCard.getShareCount(), 0);

                                    // Update floating comment
                                    AllComment commentForThisFeed = new AllComment();
                                    commentForThisFeed.setCommentText(cmnt.getCommentText());
                                    commentForThisFeed.setCommentor(cmnt.getCommentor());
                                    commentForThisFeed.setFoundComment(true);
                                    ArrayList<AllComment> feedComments = GlobalDataService.getInstance().getFeedComments();
                                    if (feedComments == null) {
                                        feedComments = new ArrayList<AllComment>();
                                    }
                                    // The new comment goes at index 0 of the global feed comment
                                    // list, so it is the first entry there.
                                    feedComments.add(0, commentForThisFeed);
                                    replyPostComment = null;
                                    if (!isReply) {
                                        // Adding one to start makes the next page request skip the
                                        // comment just appended.
                                        start++;
                                        postComments.add(cmnt);
                                        postCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // Finds the parent by id and increments its reply count.
                                        // If no parent matches, pos ends at the last index, and
                                        // the later insert lands at the end. On an empty list pos
                                        // stays -1 and the comment is simply appended.
                                        int pos = -1;
                                        String parentId = cmnt.getParentId();
                                        if (parentId != null) {
                                            for (PostComment postComment : postComments) {
                                                pos++;
                                                if (parentId.equalsIgnoreCase(postComment.getCommentId())) {
                                                    postComment.setCommentCount(postComment.getCommentCount() + 1);
                                                    break;
                                                }
                                            }
                                            if (pos >= 0) {
                                                // Insert after the parent and its existing replies
                                                pos++;
                                                // Example: parent at 1 with replies at 2 and 3. pos
                                                // moves from 2 past both replies to 4, and the new
                                                // reply is inserted at 4.
                                                for (int i = pos; i < postComments.size(); i++) {
                                                    String parentId1 = postComments.get(i).getParentId();
                                                    if (parentId1 == null || !parentId.equalsIgnoreCase(parentId1)) {
                                                        break;
                                                    }
                                                    pos++;
                                                }
                                                postComments.add(pos, cmnt);
                                            } else {
                                                postComments.add(cmnt);
                                            }
                                        } else {
                                            postComments.add(cmnt);
                                        }
                                        postCommentsAdapter.notifyDataSetChanged();
                                        try {
                                            // Scrolls the RecyclerView to just after the new
                                            // reply; the branch that scrolls the ScrollView to the
                                            // bottom is a fallback.
                                            if (pos >= 0 && pos != postComments.size()) {
                                                commentList.scrollToPosition(pos + 1);
                                            } else {
                                                scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (jResponse.has("error")) {
                                String error = jResponse.getString("error");
                                if (error != null) {
                                    if (error.equalsIgnoreCase("USER_BLOCKED")) {

                                    }
                                }
                            } else if (jResponse.has("blocked")) {
                                boolean blocked = jResponse.getBoolean("blocked");
                                if (blocked) {
                                    String blockedBy = null;
                                    if (jResponse.has("blockedBy")) {
                                        blockedBy = jResponse.getString("blockedBy");
                                        if (blockedBy != null) {
                                            boolean fromMe = blockedBy.equalsIgnoreCase(currentUserId);

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for any non-null response, success or not, so the send button always
                    // comes back and the mode buttons are repainted for the profile flag.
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

                    // Hides the empty-state box once the thread has at least one comment.
                    if (postComments.size() > 0) {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }
                    // Composer state goes back to a new top-level comment: no recipient, no
                    // parent, public, or private when the flag is "1", with the mode unlocked.
                    toUserId = "";
                    parentCommentId = null;
                    isReply = false;
                    // privateProfile "1" keeps the composer private, as onResume starts it.
                    isPrivate = isPrivateProfile != null && isPrivateProfile.equalsIgnoreCase("1");
                    privateToggle = true;
                    // The draft is saved before toggleComment clears the box.
                    saveLastMessage();
                    toggleComment(false);
                }
            }
        }

        // Only shows the send button again. The text and the composer state are kept, so the same
        // comment can be sent again.
        @Override
        public void onFetchFailure(String msg) {
            try {
                send.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies a like or unlike result to the row recorded in likePosition.
     */
    FetchObjectListener likeApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        // A positive "like" means the comment is now liked: the count goes up by one and myLike is
        // set. Zero or less subtracts one and clears myLike. Example: count 3 with like 1 becomes
        // 4.
        @Override
        public void onFetchComplete(JSONObject jResponse) {
            TagsActivity.showLoader(false);
            if (jResponse != null) {
                try {
                    if (jResponse.has("success")) {
                        boolean success = jResponse.getBoolean("success");
                        if (success && jResponse.has("like")) {
                            int like = jResponse.getInt("like");
                            int likeCount = 1;
                            if (like <= 0) {
                                likeCount = -1;
                            }
                            boolean myLike = false;
                            if (like > 0) {
                                myLike = true;
                            }
                            postComments.get(likePosition).setLikeCount(
                                    postComments.get(likePosition).getLikeCount() + likeCount);
                            postComments.get(likePosition).setMyLike(myLike);
                            postCommentsAdapter.notifyDataSetChanged();


                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Records the row index before sending, because likeApiListener updates whatever likePosition
     * holds when the response arrives. The comment author's id is encrypted, and ownerName comes
     * from the card's creator.
     */
    public void likeComment(PostComment cmt, int position) {
        try {
            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),
                    currentUserId, "like_comment_wallet_card", "Wallet Card Details Screen",
                    "General");

            this.likePosition = position;
            JSONObject jData = new JSONObject();
            jData.put("userId", GlobalDataService.getInstance().getEncUserId());
            jData.put("likerName", currentUser.getFirstName());
            jData.put("commentId", cmt.getCommentId());
            String commentUserId = cmt.getCommentor().getUserId();
            jData.put("commentUserId", GlobalDataService.getInstance().encUserId(commentUserId));
            jData.put("feedId", walletId);
            jData.put("feedType", "walletShare");
            jData.put("ownerName", walletPointIntroCard.getCreatedBy().getFirstName());

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), jData, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks getActivity so a late network callback after the fragment has detached shows nothing
     * instead of failing.
     */
    private void displayToast(String msg) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch(Exception e) {e.printStackTrace();}

    }

    /**
     * Requests one page of comments for this card, using the current start as the offset and limit
     * as the page size. The response goes to getCommentsListener.
     */
    private void fetchComments() {
        try {
            JSONObject jData = new JSONObject();
            jData.put("userId", GlobalDataService.getInstance().getEncUserId());
            jData.put("feedId", walletId);
            jData.put("feedType", "walletShare");
            jData.put("start", start);
            jData.put("limit", limit);
            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), jData, getCommentsListener, "gtfdcmts");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readPostNotifications() {
        try {
            if (!walletId.isEmpty() && currentUserId != null) {
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                JSONObject jData = new JSONObject();
                jData.put("userId", GlobalDataService.getInstance().getEncUserId());
                jData.put("walletId", walletId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copies notification counts from a response into currentUser and the activity badge. A count
     * missing from the response keeps the user's current value, and the activity must be a
     * TagsActivity.
     */
    FetchObjectListener readListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {

        }

        @Override
        public void onFetchComplete(JSONObject jResponse) {
            if (jResponse != null) {
                try {
                    int mainNotificationCount = currentUser.getMainNotificationCount();
                    int chatPostNotificationCount = currentUser.getChatpostNotificationCount();
                    if (jResponse.has("mainNotificationCount")) {
                        mainNotificationCount = jResponse.getInt("mainNotificationCount");
                    }
                    if (jResponse.has("chatpostNotificationCount")) {
                        chatPostNotificationCount = jResponse.getInt("chatpostNotificationCount");
                    }
                    currentUser.setMainNotificationCount(mainNotificationCount);
                    currentUser.setChatpostNotificationCount(chatPostNotificationCount);
                    ((TagsActivity) getActivity()).setMainNotifCount(mainNotificationCount);
                    GlobalDataService.getInstance().setCurrentUser(currentUser);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFetchFailure(String msg) {

        }
    };

    /**
     * Merges each page of comments into the thread and controls whether the scroll listener may
     * ask for more.
     */
    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        // The scroll listener is removed while the request is running so scrolling cannot start a
        // second page request.
        @Override
        public void onFetchStart() {
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener
                        (onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {

        }

        // Each comment has its mentions moved out before parsing, like in saveCommentListener. The
        // merged list is then sorted, and the empty-state box is set from the final list size.
        @Override
        public void onFetchComplete(JSONObject jResponse) {
            if (jResponse != null) {
                try {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();
                    // Runs only for the first page, while start is still 0.
                    if (start == 0) {
                        readPostNotifications();
                    }

                    if (jResponse.has("comments")) {

                        JSONArray cmts = jResponse.getJSONArray("comments");

                        if (cmts != null && cmts.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < cmts.length(); i++) {
                                JSONObject cmt = cmts.getJSONObject(i);
                                Log.d("MAMAMA", "" + cmt.toString());
                                JSONArray mentions = new JSONArray();
                                if (cmt.has("mentions")) {
                                    mentions = cmt.getJSONArray("mentions");
                                    cmt.remove("mentions");
                                }

                                PostComment postComment = gson.fromJson(cmt.toString(), PostComment.class);
                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();
                                    // A comment whose id was already loaded or saved is skipped,
                                    // but start still advances for it below.
                                    if (!commentIdList.contains(commentId)) {
                                        ArrayList<String> al = new ArrayList<String>();
                                        if (mentions.length() > 0) {
                                            for (int j = 0; j < mentions.length(); j++) {
                                                String mentionedId = mentions.getString(j);
                                                al.add(mentionedId);
                                            }
                                        }
                                        postComment.setMentions(al);
                                        postComments.add(postComment);
                                        commentIdList.add(commentId);
                                    }
                                    // The offset counts every parsed comment, duplicates included.
                                    // Example: a page of 25 with 2 already present adds 23 rows
                                    // and moves start up by 25.
                                    start++;
                                }
                            }

                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);

                            postCommentsAdapter.notifyDataSetChanged();

                            // A non-empty page allows paging and re-attaches the scroll listener.
                            canLoad = true;
                            scrollView.getViewTreeObserver().addOnScrollChangedListener
                                    (onScrollChangedListener);

                        } else {
                            // An empty page ends paging: canLoad stays false and the listener
                            // stays removed. A response with no "comments" key changes neither, so
                            // the listener also stays off.
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener
                                        (onScrollChangedListener);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Shows the empty-state box or the list, even when parsing threw.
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

        // Shows the error and keeps the scroll listener removed, so no further pages load on this
        // screen visit.
        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener
                        (onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests the next page once the ScrollView reaches the bottom of its content.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        // diff is the distance from the viewport's bottom to the content's bottom. Example:
        // content bottom 2400, viewport height 1600 and scrollY 800 give 0, so the next page
        // loads.
        @Override
        public void onScrollChanged() {
            if (scrollView != null) {
                if (canLoad) {
                    View view = (View) scrollView.getChildAt(0);
                    int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
                            .getScrollY()));
                    if (diff <= 0) {
                        // canLoad is cleared and the listener removed before fetching, so further
                        // scroll events during the request do nothing. getCommentsListener
                        // attaches the listener again after a non-empty page.
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener
                                (onScrollChangedListener);
                        simulateLoading();
                        fetchComments();
                    }
                }
            }
        }
    };

    /**
     * Asks for the chat with another user, sending that user's encrypted id. getSingleChatListener
     * opens it.
     */
    private void startChatWithFriend(String relativeId) {
        try {
            JSONObject jData = new JSONObject();
            String currentUserId = GlobalDataService.getInstance().getEncUserId();
            String encryptedRelativeId = GlobalDataService.getInstance().encUserId(relativeId);
            jData.put("userId", currentUserId);
            jData.put("relativeId", encryptedRelativeId);
            NODEApiRequest requestApiRequest = new NODEApiRequest();
            requestApiRequest.request(getActivity(), jData, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the chat screen on the back stack when the response has success and a chatId; any
     * other response only hides the loader.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchComplete(JSONObject jResponse) {

            TagsActivity.showLoader(false);
            if (jResponse != null) {
                try {
                    if (jResponse.has("success")) {
                        boolean success = jResponse.getBoolean("success");
                        if (success && jResponse.has("chatId")) {
                            String chatId = jResponse.getString("chatId");
                            if (chatId != null) {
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Goes back through the activity's static instance; failures are only logged.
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
     * Returns the composer to a new top-level comment by clearing the parent id.
     * toggleComment(false) also clears the box.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        parentCommentId = null;
        toggleComment(false);
        }
    };

    /**
     * Empty text is rejected first, so no toast appears for it. When allowed, the send button is
     * hidden until the save response, or until sendComment finds no network.
     */
    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(validateMessage() && isPrivateProfile()) {
                send.setVisibility(View.GONE);
                sendComment();
            }
        }
    };

    /**
     * Switches to public mode when the profile flag is "0", empty or null, whether or not the user
     * owns the card. Any other flag, such as "1", shows "Not Allowed". Tags are not restored here.
     */
    View.OnClickListener publicCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                String privateProfile = user.getPrivateProfile();
                if(privateProfile != null && !privateProfile.equalsIgnoreCase("")) {
                    if(privateProfile.equalsIgnoreCase("0")){
                        String ownerId = createdBy.getUserId();
                        if (currentUserId.equalsIgnoreCase(ownerId)) {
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
                    }else{
                        displayToast("Not Allowed");
                    }
                }else {
                    String ownerId = createdBy.getUserId();
                    if (currentUserId.equalsIgnoreCase(ownerId)) {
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
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches to private mode from privateCmdBtn. The owner may do so only while replying to
     * someone else. Anyone else going private on a top-level comment addresses it to the card
     * owner, and a private reply to one's own comment is refused.
     */
    View.OnClickListener privateCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                String ownerId = createdBy.getUserId();
                if (currentUserId.equalsIgnoreCase(ownerId)) {
                    if(isReply){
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
                    }else{
                        displayToast("Not Allowed");
                    }
                } else {
                    // For a reply, toUserId keeps the commentor set by setReply. Tags are not
                    // cleared here, but sendComment sends no mentions for private comments.
                    if(!isReply){
                        toUserId = createdBy.getUserId();
                        isPrivate = true;
                        displayToast("Comment mode set to private");
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));
                    }else if(replyPostComment != null) {
                        User createdBy = replyPostComment.getCommentor();
                        if (createdBy != null) {
                            String userId = createdBy.getUserId();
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
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Toggles the mode from privateIcon. A locked mode (privateToggle false) only shows a toast.
     * The owner may toggle only while replying. Others going private on a top-level comment
     * address it to the card owner, and a private reply to one's own comment is refused.
     */
    View.OnClickListener privateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                String ownerId = createdBy.getUserId();
                if (currentUserId.equalsIgnoreCase(ownerId)) {
                    if(isReply){
                        // Going private here also clears the tags and hides the suggestion list,
                        // since private comments carry no mentions.
                        if(privateToggle) {
                            if (isPrivate) {
                                isPrivate = false;
                                displayToast("Comment mode set to public");
                                privateIcon.setImageResource(R.drawable.ic_eyeopen);
                                privateMsgImage.setImageResource(R.drawable.ic_azul_world);
                            } else {
                                if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                                    displayToast("Not Allowed");
                                    isPrivate = false;
                                } else {
                                    isPrivate = true;
                                    displayToast("Comment mode set to private");
                                    privateIcon.setImageResource(R.drawable.ic_eyeclose);

                                    taggedUserIdList = new ArrayList<String>();
                                    taggedUserList = new ArrayList<String>();
                                    searchUserList = new ArrayList<User>();
                                    commentUserSearchAdapter.setFamilyList(searchUserList);
                                    commentUserSearchAdapter.notifyDataSetChanged();
                                    mentionList.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            displayToast("Reply to private comment is private and not changeable.");
                        }
                    }else{
                        displayToast("Not Allowed");
                    }
                } else {
                    if(privateToggle){
                        if (isPrivate) {
                            isPrivate = false;
                            displayToast("Comment mode set to public");
                            privateIcon.setImageResource(R.drawable.ic_eyeopen);
                        } else {
                            // A top-level private comment from a non-owner is addressed to the
                            // card owner.
                            if(!isReply){
                                toUserId = createdBy.getUserId();
                                isPrivate = true;
                                displayToast("Comment mode set to private");
                                privateIcon.setImageResource(R.drawable.ic_eyeclose);
                            }else if(replyPostComment != null) {
                                User createdBy = replyPostComment.getCommentor();
                                if (createdBy != null) {
                                    String userId = createdBy.getUserId();
                                    if (userId != null) {
                                        if (userId.equalsIgnoreCase(currentUserId)) {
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
                    }else{
                        displayToast("Reply to private comment is private and not changeable.");
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the tools pop-up when the pop-up's own area is tapped.
     */
    View.OnClickListener popUpCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                toolsPopUp.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
