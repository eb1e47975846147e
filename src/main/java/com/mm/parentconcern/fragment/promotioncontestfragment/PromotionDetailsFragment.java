/*
 * Shows one promotion's details and its comment thread inside TagsActivity, and lets the user like
 * it, mark interest, share it, reply to comments and tag other users while writing. onResume loads
 * the current user and, on a first visit, requests the promotion details; their listener renders
 * the promotion and then pages comments in batches of 25, asking for more when the scroll view
 * reaches its bottom. Sending passes two gates, non-empty text and the owner/privacy rules, and
 * the save listener then splices the new comment into the shared postComments list and resets the
 * reply state. The mode fields isReply, isPrivate, privateToggle and toUserId are written by the
 * click listeners and setReply and read by sendComment, so their values at send time decide who a
 * comment is addressed to. A text watcher keeps the "@Name:userId" tag entries in step with the
 * edit text.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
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

import androidx.fragment.app.Fragment;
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
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.PromotionCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.LikeListFragment;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.vanniktech.emoji.EmojiEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionDetailsFragment extends TagsBaseFragment {
    private TextView contestNameTop,shares,comments,promotionName,promotionDescription,likes,couponCode,interestText,availCount;
    private ImageView editBtn,promotionImage,friendImage1,friendImage2,friendImage3;
    private LinearLayout shareBox,couponCodeBox,commentBox,availBox;
    private View view1;
    /**
     * toUserId is the recipient of a private comment or reply; an empty string means no recipient,
     * and it is reset to empty after every successful save.
     */
    private String promotionId,commentCount,shareCount,likeCount,currentUserId,toUserId="";
    /**
     * Counts parsed from the promotion's string fields. likeCountInt is also changed locally by
     * the like button, and openLikersList only opens the list while it is above zero.
     */
    private int likeCountInt,shareCountInt,commentCountInt;
    private User currentUser,user;
    /**
     * isPrivateProfile holds the user's privateProfile flag: "0" and "1" get their own branches,
     * and null or empty is mostly handled like "0". parentCommentId is the id of the comment being
     * replied to; it is set by setReply and sent as the reply's parent.
     */
    private String isPrivateProfile =null,parentCommentId,inviteName;
    /**
     * Mode state shared by the listeners. isReply marks the next send as a reply and isPrivate
     * marks it private. privateToggle false locks private mode, as for a reply to a private
     * comment. canLoad lets the scroll listener start at most one page request at a time.
     */
    private boolean isMyLike,isReply=false, isPrivate=false, privateToggle=true, canLoad=true, openComment=false;
    private LikeButton interestBtn,likeImage;
    private LinearLayout privateCmdBtn, publicCmdBtn;
    private ImageView publicMsgImage, privateMsgImage;
    private TextView privateText, publicText;
    private Promotion promotion;
    private ScrollView scrollView;
    private LinearLayout commentBlock;
    private RelativeLayout noDataFoundBox;
    private ProgressBar progressBar;
    private ImageView backArrow,send,privateIcon;
    private RecyclerView commentList;
    private LinearLayoutManager linearLayoutManager;
    private EmojiEditText commentText;
    private PromotionCommentsAdapter promotionCommentsAdapter;
    /**
     * Flat list shown by the comments adapter. Replies sit right after their parent and that
     * parent's earlier replies, so list positions are passed around as reply and like targets.
     */
    private ArrayList<PostComment>postComments;
    /**
     * Positions recorded by commandFetch, fetchCommentReplies and likeComment, and read back when
     * the matching response arrives. likePosition starts at -1 until a comment is liked.
     */
    int commentPosition, replyPosition=0,likePosition=-1;
    private String commentParentId=null;
    /**
     * commentIds holds the comments whose replies were already fetched. commentIdList holds the
     * ids of every comment already added to postComments, so a later page or a saved comment is
     * not added twice.
     */
    private ArrayList<String> commentIds, commentIdList;
    private PromotionDetailsFragment promotionDetailsFragment;
    private ArrayList<User> userArrayList;
    /**
     * The comment being replied to. setReply sets it, sendComment reads the reply target's id and
     * name from it, and the save listener clears it.
     */
    public PostComment replyPostComment = null;

    /**
     * start is the offset of the next comment page and grows by one for each comment received or
     * posted; limit is the page size. Example: after a first page of 25 comments, start is 25 and
     * the next request asks for comments from offset 25.
     */
    private int start=0, limit=25;

    /**
     * Must be called before the fragment resumes. onResume reads promotionId to decide whether to
     * load anything, and it also keys the saved draft text.
     */
    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    private View mView;
    private RecyclerView mentionList;
    private ArrayList<User> searchUserList = new ArrayList<>();
    private ArrayList<String>taggedUserList = new ArrayList<>();
    private ArrayList<String>taggedUserIdList = new ArrayList<>();
    /**
     * tagSelectionEnd is the caret position at the last text change. lastWord is the text being
     * matched as a user name. selectCommentUser reads both to know what to replace.
     */
    private int tagSelectionEnd = -1;
    private String lastWord = "";
    private CommentUserSearchAdapter commentUserSearchAdapter;

    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                String textMsg = charSequence.toString();

                if (textMsg.isEmpty()) {
                    // clear and hide the user suggestions
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                } else {
                    // show list and filter users by the typed name
                    tagSelectionEnd = commentText.getSelectionEnd();
                    // Only the text before the caret counts, so a name typed in the middle of a
                    // comment is matched. getSelectionEnd returns -1 when there is no selection,
                    // and the whole text is used then.
                    if (tagSelectionEnd >= 0) {
                        textMsg = textMsg.substring(0, tagSelectionEnd);
                    }
                    lastWord = "";
                    // Without an @ the whole text before the caret becomes the query, so
                    // suggestions can appear for plain words too.
                    int lastAtIndex = textMsg.lastIndexOf("@");
                    if(lastAtIndex != -1) {   // text after the last @
                        lastWord = textMsg.substring(lastAtIndex+1);
                    } else {    // no @ typed
                        lastWord = textMsg;
                    }

                    // a last word ending with a space has no user name to search
                    if(!lastWord.endsWith(" ")) {
                        Log.d("MMNN", lastWord);
                        // get the users list
                        mentionList.setVisibility(View.VISIBLE);
                        commentUserSearchAdapter.notifyDataSetChanged();

                        // A single character clears the suggestions instead of filtering, so
                        // searching starts at two characters.
                        if (lastWord.length() == 1) {   // only one character typed
                            searchUserList = new ArrayList<>();
                            commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                        } else {    // search user name and display suggestion
                            // The filtering is done by the adapter, over the list it was last
                            // given.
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

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Tags are checked against the full text, not just the text before the caret.
                String commentMsg = commentText.getText().toString();
                // Iterates over a copy because entries are removed from taggedUserList inside the
                // loop, which would break an iterator over the list itself.
                for(String mention: new ArrayList<>(taggedUserList)) {
                    String[] ment = mention.split(":");
                    // if @ is before user name
                    if(ment.length == 2 && ment[0].startsWith("@")) {

                        // if user name is not present in comment msg
                        if(commentMsg.indexOf(ment[0]) < 0) {
                            // Example: the entry "@John:42" is dropped, and "42" leaves the id
                            // list with it, once "@John" no longer appears anywhere in the
                            // comment.
                            taggedUserList.remove(mention);
                            taggedUserIdList.remove(ment[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the server's user search results and shows them as mention suggestions, leaving out
     * users already tagged.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if(data != null) {
                try {
                    // With the IDENTITY naming policy the JSON keys must match the User field
                    // names exactly.
                    GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = builder.create();
                    if(data.has("list")) {
                        JSONArray list = data.getJSONArray("list");
                        if(list != null && list.length() > 0) {
                            // The list is replaced, not cleared, because the adapter may still
                            // hold the old list object.
                            searchUserList = new ArrayList<>();
                            User[] userList = gson.fromJson(list.toString(), User[].class);

                            for (int i = 0; i < userList.length; i++) {
                                User user = userList[i];
                                String usrId = user.getUserId();
                                // check for already tagged user
                                if(!taggedUserIdList.contains(usrId)) {
                                    searchUserList.add(user);
                                }
                            }

                            // If every result was already tagged, the adapter keeps its previous
                            // list and visibility.
                            if(searchUserList.size() > 0) {
                                commentUserSearchAdapter.setFamilyList(searchUserList);
                                commentUserSearchAdapter.notifyDataSetChanged();
                                mentionList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty "list" array clears and hides the suggestions. A response
                            // without a "list" key changes nothing.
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

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };


    /**
     * Wires the mention watcher to the comment box and builds the suggestion list. It needs mView
     * and commentText, so it runs at the end of onCreateView.
     */
    private void setCommentUserList() {
        try {
            commentText.addTextChangedListener(mentionWatcher);

            mentionList = mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);
            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));

            // The adapter is given this fragment and the same list object; setFamilyList repeats
            // the list in case the constructor does not keep it.
            commentUserSearchAdapter = new CommentUserSearchAdapter(promotionDetailsFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that forwards a profile request to TagsActivity; any exception is printed and
     * ignored.
     */
    public void showUserDetails(String userId) {
        try {
            TagsActivity.showUserDetails(userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectCommentUser(User user) {
        try {
            Log.d("MMNN", user.getFirstName());
            String userId = user.getUserId();
            // The ":" separator is what the watcher and tagCommentShow split on.
            String userName = "@"+user.getFirstName()+":"+userId;

            // adding userName to the tagged user list
            if(!taggedUserList.contains(userName))
                taggedUserList.add(userName);
            if(!taggedUserIdList.contains(userId))
                taggedUserIdList.add(userId);

            // putting the comment text in the comment edit text widget
            String commentMsg = commentText.getText().toString();

            String tempFirstWord = lastWord;
            // The search starts at the caret minus the query length, so an earlier identical word
            // is skipped. With no @ the index may point at a plain word.
            int tempFirstWordIndex = commentMsg.indexOf(tempFirstWord, tagSelectionEnd - tempFirstWord.length() );

            // String.replace changes every occurrence of "@"+lastWord, not only the one before the
            // caret.
            String updatedComment = commentMsg.replace("@"+lastWord,"@"+user.getFirstName()+" ");

            // displaying comment in spannable string
            tagCommentShow(updatedComment);

            // The caret is set after the text is replaced so it lands just past the inserted name
            // and its trailing space.
            commentText.setSelection(tempFirstWordIndex + user.getFirstName().length() + 1);

            // hide user list
            searchUserList = new ArrayList<>();
            // Clearing the adapter hides the rows; mentionList itself stays visible until the
            // watcher hides it.
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tagCommentShow(String message) {
        try {
            if (!isPrivate) {
                SpannableString spannableString = new SpannableString(message);
                for (String mention : taggedUserList) {
                    String[] ment = mention.split(":");
                    if (ment.length == 2 && ment[0].startsWith("@")) {
                        int index = message.indexOf(ment[0]);
                        if (index >= 0) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#1d80e2"));
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a name
                            // from taking the colour.
                            spannableString.setSpan(foregroundColorSpan, index, index + ment[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    }
                }
                commentText.setText(spannableString);
            } else {
                commentText.setText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a user search for mention suggestions; the reply arrives in searchListener. Nothing is
     * sent in private mode, because sendComment drops all mentions from private comments anyway.
     */
    public void searchUserByName(String userName) {
        try {
            if (!isPrivate) {
                JSONObject js = new JSONObject();
                js.put("userId",GlobalDataService.getInstance().getEncUserId());
                js.put("search", userName);
                js.put("deviceType","android");
                js.put("deviceId", GlobalDataService.getInstance().deviceId);

                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), js, searchListener, "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // mView is kept in a field because setCommentUserList looks up the mention list through it
        // after this method has assigned the other views.
        mView = inflater.inflate(R.layout.fragment_promotion_details, container, false);
        // The stored user is read here. currentUserId is compared with the promotion owner by the
        // privacy listeners.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
        promotionDetailsFragment = this;

        currentUserId = currentUser.getUserId();
        // Hides the activity's bar and tabs while this screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        backArrow  = mView.findViewById(R.id.backArrow);
        editBtn  = mView.findViewById(R.id.editBtn);
        promotionImage  = mView.findViewById(R.id.promotionImage);
        friendImage1  = mView.findViewById(R.id.friendImage1);
        friendImage2 = mView.findViewById(R.id.friendImage2);
        friendImage3 = mView.findViewById(R.id.friendImage3);
        promotionName  = mView.findViewById(R.id.promotionName);
        couponCode  = mView.findViewById(R.id.couponCode);
        interestText  = mView.findViewById(R.id.interestText);
        commentText = mView.findViewById(R.id.commentText);
        availCount  = mView.findViewById(R.id.availCount);
        promotionDescription  = mView.findViewById(R.id.promotionDescription);
        likes  = mView.findViewById(R.id.likes);
        scrollView = mView.findViewById(R.id.scrollView);
        comments  = mView.findViewById(R.id.comments);
        shares  = mView.findViewById(R.id.shares);
        couponCodeBox  = mView.findViewById(R.id.couponCodeBox);
        commentBox  = mView.findViewById(R.id.commentBox);
        shareBox  = mView.findViewById(R.id.shareBox);
        interestBtn  = mView.findViewById(R.id.interestBtn);
        likeImage  = mView.findViewById(R.id.likeImage);
        contestNameTop  = mView.findViewById(R.id.contestNameTop);
        availBox = mView.findViewById(R.id.availBox);
        view1 = mView.findViewById(R.id.view1);
        privateCmdBtn = mView.findViewById(R.id.privateCmdBtn);
        publicCmdBtn = mView.findViewById(R.id.publicCmdBtn);
        publicMsgImage = mView.findViewById(R.id.publicMsgImage);
        privateMsgImage = mView.findViewById(R.id.privateMsgImage);
        publicText = mView.findViewById(R.id.publicText);
        privateText = mView.findViewById(R.id.privateText);
        privateIcon = mView.findViewById(R.id.privateIcon);
        commentBlock = mView.findViewById(R.id.commentBlock);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        commentList = mView.findViewById(R.id.commentList);
        progressBar = mView.findViewById(R.id.progressBar);
        send = mView.findViewById(R.id.send);

        // commentIds is created anew with each view, so the record of fetched replies starts
        // empty.
        commentIds = new ArrayList<>();
        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);

        // The public/private buttons get their listeners here; onResume, toggleComment and the
        // save listener may later remove them depending on the user's privacy flag.
        backArrow.setOnClickListener(backArrowClickListener);
        editBtn.setOnClickListener(editBtnListener);
        interestBtn.setOnLikeListener(interestBtnListener);
        likeImage.setOnLikeListener(likeImageListener);
        likes.setOnClickListener(likeListListener);
        commentBox.setOnClickListener(commentBoxListener);
        shareBox.setOnClickListener(shareBoxListener);
        privateCmdBtn.setOnClickListener(privateCmdClickListener);
        publicCmdBtn.setOnClickListener(publicCmdClickListener);
        send.setOnClickListener(sendCommentListener);
        privateIcon.setOnClickListener(privateListener);

        setCommentUserList();
        return mView;
    }

    /**
     * Stores the current comment text as a draft under "PROMOPOST::" plus the promotion id, so
     * each promotion keeps its own draft.
     */
    private void saveLastMessage() {
        try {
            String commentTxt = commentText.getText().toString();
            if(promotionId != null) {
                String key = "PROMOPOST::" + promotionId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), key, commentTxt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the draft for this promotion. An empty or missing draft leaves the box untouched.
     */
    private void getLastMsgComment() {
        try {
            if(promotionId != null) {
                String key = "PROMOPOST::" + promotionId;
                String commentTxt = GlobalDataService.getInstance().getLastMessageText(getActivity(), key);
                if(commentTxt != null && !commentTxt.isEmpty()) {
                    commentText.setText(commentTxt);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The draft is saved at pause, stop and destroy. Each save writes the same key with
        // whatever the box holds at that moment.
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
     * Restores the draft, resolves the user and paints the public/private indicators, then either
     * reuses comments already loaded (coming back to this fragment) or resets state and requests
     * the promotion.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getLastMsgComment();

            user = GlobalDataService.getInstance().getCurrentUser();
            // Falls back to the stored user when the global one is missing and caches it globally
            // for later calls.
            if(user == null) {
                user = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());
                GlobalDataService.getInstance().setCurrentUser(user);
            }
            isPrivateProfile = user.getPrivateProfile();

            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("") ) {
                // "0" shows public as the active mode. "1" shows private, forces isPrivate and
                // removes the private button's listener.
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

            // Comments already present means the fragment is returning with its fields intact. A
            // new adapter is bound to the existing list, and the promotion is drawn again without
            // a network call.
            if(postComments!=null && postComments.size() >0) {
                promotionCommentsAdapter = new PromotionCommentsAdapter(promotionDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(promotionCommentsAdapter);

                if(promotion!=null) {
                    showPromotionDetails();
                }
            } else {
                // First load. The lists must exist before the details response arrives, because
                // that listener adds avail users to userArrayList and comments to postComments.
                commentIdList = new ArrayList<>();
                postComments = new ArrayList<>();
                userArrayList = new ArrayList<>();

                if(currentUser != null) {
                    currentUserId = currentUser.getUserId();
                    promotionCommentsAdapter = new PromotionCommentsAdapter(promotionDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(promotionCommentsAdapter);

                    boolean validFeed = (promotionId != null);
                    if(!promotionId.equalsIgnoreCase("") & validFeed) {
                        // start goes back to 0 so the comment fetch that follows the details
                        // starts at the first page.
                        start = 0;
                        showDetails();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the promotion details; getPromotionDetailsListener draws them and then starts the
     * comment fetch.
     */
    private void showDetails(){
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject js = new JSONObject();
            js.put("userId",GlobalDataService.getInstance().getEncUserId());
            js.put("deviceType","android");
            js.put("deviceId",GlobalDataService.getInstance().deviceId);
            js.put("promotionId",promotionId);
            apiRequest.request(getActivity(),js,getPromotionDetailsListener, "LYKPromotion/getPromotionDetails","gtrmtoDtis");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Send gate for the promotion owner only; every other user gets true. For the owner, "0"
     * allows the send, "1" allows only a private reply, and any other flag value, including null,
     * shows "Not Allowed" and returns false.
     */
    private boolean isPrivateProfile() {
        isPrivateProfile = user.getPrivateProfile();
        String commentOwnerId = promotion.getUserId();
        if(currentUser.getUserId().equalsIgnoreCase(commentOwnerId)) {
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase(" ")) {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    return true;
                } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                    if(isReply && isPrivate){
                        return true;
                    } else {
                        displayToast("Not Allowed");
                        return false;
                    }

                }
            }
            displayToast("Not Allowed");
            return false;
        }
        return true;
    }

    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // validateMessage runs first, so an empty box never shows the privacy toast. The
                // send button is hidden to block a second tap, and only the save listener or a
                // failed send shows it again.
                if (validateMessage() && isPrivateProfile()) {
                    send.setVisibility(View.GONE);
                    sendComment();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Checks the untrimmed text, so whitespace passes here; sendComment trims and checks again.
     */
    private boolean validateMessage() {
        String message = commentText.getText().toString();
        if (message != null && !message.isEmpty()) {
            return true;
        }

        return false;
    }

    /**
     * Builds the comment from the current mode fields and posts it to the Node API;
     * saveCommentListener handles the response.
     */
    private void sendComment() {
        try {
            super.hideSoftKeyBoard();

            String message = commentText.getText().toString().trim();

            if(currentUser == null) {
                return;
            }

            if (!message.isEmpty()) {
                GlobalDataService.getInstance().hitApxorAnalytics("AddComment", new JSONObject());
                PostComment postComment = new PostComment();
                postComment.setCommentText(message);
                postComment.setFeedIdStr(promotionId);
                postComment.setItemType("promotion");
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);
                // A user whose profile flag is "1" always addresses the comment to the promotion
                // owner, overriding any reply target set earlier.
                if (user.getPrivateProfile() != null && !user.getPrivateProfile().equalsIgnoreCase("") && user.getPrivateProfile().equalsIgnoreCase("1")) {
                        toUserId = promotion.getUserId();
                }

                if(toUserId != null && !toUserId.isEmpty()) {
                    // The recipient id is sent in its encoded form. An empty toUserId leaves the
                    // field unset.
                    postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                }
                postComment.setCommentorJson(currentUser.toParamsShort());

                postComment.setOwnerName(promotion.getOwnerDetails().getFirstName());

                // Private comments carry no mentions; the tag list is replaced by an empty one, so
                // earlier tags are gone for the next comment too.
                if(isPrivate) {
                    taggedUserList = new ArrayList<>();
                }
                postComment.setMentions(taggedUserList);

                // toSendParams builds the base body; the sender's name, the encoded creator id and
                // the reply fields are added to it.
                JSONObject postCommentJson = postComment.toSendParams();
                postCommentJson.put("myName",currentUser.getFirstName());

                String creatorId = promotion.getUserId();
                String encCreatorId = GlobalDataService.getInstance().encUserId(creatorId);
                postCommentJson.put("creatorId", encCreatorId);

                // A reply names the author of replyPostComment as replyTo, with "Someone" when
                // that name is null. Other comments send empty strings for both fields.
                if(isReply && replyPostComment != null) {
                    User user = replyPostComment.getCommentor();
                    String replyTo = user.getUserId();
                    String replyToName = user.getFirstName();
                    if(replyToName == null)
                        replyToName = "Someone";
                    postCommentJson.put("replyTo", GlobalDataService.getInstance().encUserId(replyTo));
                    postCommentJson.put("replyToName", replyToName);
                } else {
                    postCommentJson.put("replyTo", "");
                    postCommentJson.put("replyToName", "");
                }

                NODEApiRequest apiRequest = new NODEApiRequest();
                // With no network the request is not made and the send button is shown again.
                if(Utils.isNetworkAvailable(getActivity())) {
                    apiRequest.request(getActivity(),postCommentJson,
                            saveCommentListener, "svcmts");
                } else {
                    send.setVisibility(View.VISIBLE);
                }

            } else {
                // Whitespace-only text skips the request and shows the send button again.
                send.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the promotion details: parses the promotion, collects avail users when the promotion
     * is availed, then draws it and fetches the first comment page.
     */
    private FetchObjectListener getPromotionDetailsListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
                GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                final Gson gson = builder.create();
                if (data != null) {
                    if (data.has("success") && data.getBoolean("success")) {
                        if(data.has("details")) {
                            JSONObject promotionData = data.getJSONObject("details");
                            // The promotion is parsed with the IDENTITY policy, so JSON keys must
                            // match Promotion's field names.
                            promotion = gson.fromJson(promotionData.toString(), Promotion.class);
                            if(promotion.isAvail()){
                                if(promotionData.has("availList")) {
                                    JSONArray userList = promotionData.getJSONArray("availList");
                                    if (userList!=null) {
                                        for (int i = 0; i < userList.length(); i++) {
                                            JSONObject userObj = userList.getJSONObject(i);
                                            User user = new User();
                                            // Empty user objects in availList are skipped, so
                                            // userArrayList.size() counts only real entries.
                                            if (userObj.length() > 0) {
                                                user = gson.fromJson(userObj.toString(), User.class);
                                                userArrayList.add(user);
                                            }
                                        }
                                    }
                                }
                            }
                            // Drawing comes before fetching because fetchComments reads the
                            // promotion id from the parsed promotion.
                            showPromotionDetails();
                            fetchComments();
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }  ;

    /**
     * Copies the parsed promotion into the views. Steps run in order inside one try, so an
     * exception stops the remaining steps, including the like button.
     */
    private void showPromotionDetails (){
        try {
            //promotion Image
            String promotionImageUrl = promotion.getPromotionImage();
            // With no image URL the image view keeps its layout defaults.
            if(promotionImageUrl != null) {
                promotionImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(promotionImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform())
                        .thumbnail(0.5f).into(promotionImage);
            }
            //promotion Name
            String promotionNameText = promotion.getPromotionName();
            if (promotionNameText !=null){
                // The name fills both the top bar and the body title.
                contestNameTop.setText(promotionNameText);
                promotionName.setText(promotionNameText);
            }

            //promotion Description
            String promotionDescriptionText = promotion.getPromotionDescription();
            if (promotionDescriptionText !=null) {
                promotionDescription.setText(promotionDescriptionText);
            }
            //promotion coupon code
            String promotionCouponCodeText = promotion.getPromotionCouponCode();
            // The coupon box shows only when a code is present.
            if(promotionCouponCodeText != null) {
                couponCodeBox.setVisibility(View.VISIBLE);
                couponCode.setText(promotionCouponCodeText);
            } else {
                couponCodeBox.setVisibility(View.GONE);
            }

            // interest btn and text
            if(promotion.isInterest()) {
                interestText.setText("Interested");
                interestBtn.setLiked(true);
            } else {
                interestText.setText("Have interest?");
                interestBtn.setLiked(false);
            }

            // avail box
            if(promotion.isAvail()){
                availBox.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                String availCountText = promotion.getAvailCount();
                if(availCountText != null) {
                    availCount.setText("Avail by " + availCountText);
                }
                // Example: two users load friendImage1 and friendImage2 and hide friendImage3.
                if(userArrayList.size() ==1) {
                    String userImage1 = userArrayList.get(0).getImageUrl();
                    friendImage2.setVisibility(View.GONE);
                    friendImage3.setVisibility(View.GONE);
                    if(userImage1 != null) {
                        Glide.with(getActivity()).load(userImage1)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage1);
                    }

                } else if(userArrayList.size() ==2) {
                    String userImage1 = userArrayList.get(0).getImageUrl();
                    friendImage3.setVisibility(View.GONE);
                    if (userImage1 !=null ) {
                        Glide.with(getActivity()).load(userImage1)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage1);
                    }
                    String userImage2 = userArrayList.get(1).getImageUrl();
                    if (userImage2 !=null) {
                        Glide.with(getActivity()).load(userImage2)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage2);
                    }
                }else if(userArrayList.size() ==3) {
                    String userImage1 = userArrayList.get(0).getImageUrl();
                    if (userImage1 !=  null) {
                        Glide.with(getActivity()).load(userImage1)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage1);
                    }
                    String userImage2 = userArrayList.get(1).getImageUrl();
                    if (userImage2 !=  null) {
                        Glide.with(getActivity()).load(userImage2)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage2);
                    }
                    String userImage3 = userArrayList.get(2).getImageUrl();
                    if(userImage3 != null) {
                        Glide.with(getActivity()).load(userImage3)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f).into(friendImage3);

                    }
                } else {
                    availBox.setVisibility(View.GONE);
                }

            } else {
                availBox.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }

            //like comments count
            likeCountInt=Integer.parseInt(promotion.getLikeCount());
            shareCountInt=Integer.parseInt(promotion.getShareCount());
            commentCountInt=Integer.parseInt(promotion.getCommentCount());
            likeCount= Utils.getLikeCount(likeCountInt);
            shareCount=Utils.getShareCount(shareCountInt);
            commentCount=Utils.getCommentCount(commentCountInt);
            comments.setText(commentCount);
            likes.setText(likeCount);
            shares.setText(shareCount);

            //like button
            if(promotion.isLike()) {
                likeImage.setLiked(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the toast when the fragment has no activity, as after detaching.
     */
    private void displayToast(String message) {
        try {
            if(getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends an invitation to the given user with the relation and close type passed in. inviteName
     * is kept for the response toast. Both ids are sent encoded, and a null user sends nothing.
     */
    public void inviteUser(User user, int relationCode, int closeType){

        if(user != null) {
            try {
                inviteName = user.getFirstName();
                String userId = GlobalDataService.getInstance().getEncUserId();
                String relativeId = user.getUserId();
                relativeId = GlobalDataService.getInstance().encUserId(relativeId);

                JSONObject js = new JSONObject();
                js.put("userId", userId);
                js.put("inviteName",inviteName);
                js.put("myName",currentUser.getFirstName());
                js.put("relativeId", relativeId);
                js.put("relationCode", relationCode);
                js.put("closeType", closeType);

                PhpApiRequest apiRequest=new PhpApiRequest();
                apiRequest.request(getActivity(),js,addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the result of inviteUser. The loader is hidden in all callbacks except onFetchStart.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {
           TagsActivity.showLoader(false);
            try {
                if (data == null) {
                    displayToast("Error! Invitation not sent.");
                } else {
                    // Each known status has its own toast, and an unknown status shows none. A
                    // missing status key reports an error.
                    if (data.has("status")) {
                        String status=data.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            displayToast("Invitation sent");
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            displayToast(inviteName+ " already belongs to your LYK family.");
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            displayToast("Invitation sent via email.");
                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            displayToast("Invitation sent via SMS.");
                        }
                    } else {
                        displayToast("Error! Invitation not sent.");
                    }
                    // The response is handed to Utils.addNewInviteConnection whether or not a
                    // status was present.
                    Utils.addNewInviteConnection(getActivity(), data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                displayToast("Error! Invitation not sent.");
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                JSONObject error = new JSONObject();
                error.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Tracks the interest request only to show and hide the loader; the label was already changed
     * by interestBtnListener.
     */
    FetchObjectListener getPromotionInterestListener=new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    //Comments save and fetch from NODE

    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        // Adds a successfully saved comment to the thread and updates the counts. The finally
        // block restores the send button and resets the comment mode, but only when a response
        // object arrived.
        @Override
        public void onFetchComplete(JSONObject data) {
            if(data != null) {
                try {
                    GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = builder.create();

                    if(data.has("success")) {
                        if(data.getBoolean("success")) {
                            if (data.has("comment")) {
                                JSONObject commentObj = data.getJSONObject("comment");
                                JSONArray mentions =  new JSONArray();
                                // Mentions are taken out of the object before Gson parsing and
                                // then copied into the comment one string at a time.
                                if (commentObj.has("mentions")) {
                                   mentions = commentObj.getJSONArray("mentions");
                                    commentObj.remove("mentions");
                                }

                                PostComment comment = gson.fromJson(commentObj.toString(), PostComment.class);
                                if (comment != null) {
                                    String commentIdStr = comment.getCommentId();
                                    ArrayList<String> mentionList = new ArrayList<>();
                                    if(mentions.length() > 0) {
                                        for(int ms=0; ms < mentions.length(); ms++) {
                                            mentionList.add(mentions.getString(ms));
                                        }
                                    }
                                    comment.setMentions(mentionList);
                                    // Recording the id keeps a later page fetch from adding this
                                    // comment again.
                                    commentIdList.add(commentIdStr);

                                    // Example: a comment count of "4" becomes 5, is stored back as
                                    // "5" and shown through Utils.getCommentCount.
                                    int cc = Integer.parseInt(promotion.getCommentCount());
                                    cc = cc + 1;
                                    promotion.setCommentCount(Integer.toString(cc));
                                    String comCount = Utils.getCommentCount(cc);
                                    comments.setText(comCount);

                                    //updating the global data and adding the new comment first to the global comment list
                                    GlobalDataService.getInstance().setHomeData(0, promotion.getPromotionId(), promotion.isLike(), false, "promotion", Integer.parseInt(promotion.getCommentCount()), Integer.parseInt(promotion.getLikeCount()), Integer.parseInt(promotion.getShareCount()), 0);
                                    AllComment newComment = new AllComment();
                                    newComment.setCommentText(comment.getCommentText());
                                    newComment.setCommentor(comment.getCommentor());
                                    newComment.setFoundComment(true);
                                    ArrayList<AllComment> allComments = GlobalDataService.getInstance().getFeedComments();
                                    if(allComments == null) {
                                        allComments = new ArrayList<>();
                                    }
                                    // The new comment goes first in the list returned by
                                    // getFeedComments.
                                    allComments.add(0, newComment);
                                    //end of updated list

                                    replyPostComment = null;
                                    if(!isReply) {
                                        // A new top-level comment moves the server's offsets by
                                        // one, so start grows too; the next page would otherwise
                                        // repeat a comment.
                                        start++;
                                        postComments.add(comment);
                                        promotionCommentsAdapter.notifyDataSetChanged();
                                        // scroll down
                                        try {
                                            // ScrollView clamps the target, so scrolling past the
                                            // content lands at the bottom.
                                            scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                        } catch (Exception e) {e.printStackTrace();}
                                    } else {
                                        // show in the recycler view
                                        // add recursively
                                        String parentId = comment.getParentId();
                                        // Example: parent at index 1 with one existing reply at
                                        // index 2. replyPos ends at 1 and the parent's reply count
                                        // goes up; the walk starts at 2, passes the reply, and the
                                        // new reply is inserted at 3.
                                        int replyPos = -1;
                                        if(parentId != null) {
                                            for(PostComment cmt: postComments) {
                                                replyPos++;
                                                if(parentId.equalsIgnoreCase(cmt.getCommentId())) {
                                                    int pcCount = cmt.getCommentCount();
                                                    pcCount++;
                                                    cmt.setCommentCount(pcCount);
                                                    break;
                                                }
                                            }
                                            // A reply whose parent is not in the list, or an empty
                                            // list, appends the reply at the end.
                                            if(replyPos < 0 || replyPos == postComments.size()) {
                                                postComments.add(comment);
                                            } else {
                                                // insert as a recursive reply
                                                replyPos++; // insert next to parent comment
                                                int insertPos = replyPos;
                                                while(replyPos < postComments.size()) {
                                                    String replyParentId = postComments.get(insertPos).getParentId();
                                                    if(replyParentId != null && parentId.equalsIgnoreCase(replyParentId)) {
                                                        replyPos++;
                                                        insertPos++;
                                                    } else {
                                                        break;
                                                    }
                                                }
                                                postComments.add(insertPos, comment);
                                                replyPos = insertPos;
                                            }
                                        } else {
                                            postComments.add(comment);
                                        }
                                        promotionCommentsAdapter.notifyDataSetChanged();

                                        // scroll after the reply comment
                                        try {
                                            // Scrolls the recycler to just after the inserted
                                            // reply, or to the bottom when the reply was appended.
                                            if(replyPos >= 0 && replyPos != postComments.size()) {
                                                commentList.scrollToPosition(replyPos + 1);
                                            } else {
                                                scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                            }
                                        } catch (Exception e) {e.printStackTrace();}
                                    }
                                }
                            }
                        } else {
                            // error occurred
                            if(data.has("error")) {
                                String error = data.getString("error");
                                if(error != null) {
                                    error.equalsIgnoreCase("USER_BLOCKED");
                                }
                            } else if(data.has("blocked") && data.getBoolean("blocked")) {
                                if(data.has("blockedBy")) {
                                    String blockedUserId = data.getString("blockedBy");
                                    if(blockedUserId != null) {
                                        blockedUserId.equalsIgnoreCase(currentUserId);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after both success and error responses: it shows the send button again
                    // and repaints the mode indicators from the current profile flag.
                    send.setVisibility(View.VISIBLE);

                    isPrivateProfile = user.getPrivateProfile();

                    if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("") ) {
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

                    // The empty placeholder is hidden once any comment exists.
                    if(postComments.size() > 0) {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }

                    // Every send resets to a public, non-reply comment. saveLastMessage still sees
                    // the sent text, because toggleComment clears the box only afterwards.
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
        public void onFetchFailure(String msg) {
            // A failed request shows the send button again so the user can retry.
            try {
                send.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                getActivity().onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches the next comment to public. With the profile flag "0", null or empty the mode
     * becomes public whoever the user is; with "1" or any other value it shows "Not Allowed".
     */
    View.OnClickListener publicCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                String isPrivateProfile = user.getPrivateProfile();

                if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                    if (isPrivateProfile.equalsIgnoreCase("0")) {
                        String commentOwnerId = promotion.getUserId();
                        if(currentUserId.equalsIgnoreCase(commentOwnerId)) {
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
                    String commentOwnerId = promotion.getUserId();
                    if(currentUserId.equalsIgnoreCase(commentOwnerId)){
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
     * Switches the next comment to private. The promotion owner may do so only for a reply, and
     * not when the recipient is the owner. Another user's top-level comment becomes private to the
     * promotion owner. Another user's reply becomes private unless it answers their own comment.
     */
    View.OnClickListener privateCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{

                String commentOwnerId = promotion.getUserId();
                if (currentUserId.equalsIgnoreCase(commentOwnerId)) {
                   if (isReply) {
                       if(toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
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
                } else if (!isReply) {
                    toUserId = promotion.getUserId();

                    isPrivate = true;
                    displayToast("Comment mode set to private");
                    privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                    publicMsgImage.setImageResource(R.drawable.ic_world);
                    publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                    privateText.setTextColor(getResources().getColor(R.color.azul));
                } else if (replyPostComment != null) {
                    User replyTo = replyPostComment.getCommentor();
                    if (replyTo != null) {
                        String toId = replyTo.getUserId();
                        if(toId != null) {
                            if(toId.equalsIgnoreCase(currentUserId)) {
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
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener editBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Updates the label at once and sends an interest request. Both states send the same body,
     * which has no on/off flag.
     */
    OnLikeListener interestBtnListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton interestBtn) {
            try {
                interestText.setText("Interested");
                //call interest api
                interestPromotion();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton interestBtn) {
            try {

                interestText.setText("Have interest?");
                interestPromotion();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    OnLikeListener likeImageListener = new OnLikeListener() {
        // The count changes before the request, so the screen updates without waiting for the
        // server.
        @Override
        public void liked(LikeButton likeImage) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
                likeCountInt++;
                likeCount = Utils.getLikeCount(likeCountInt);
                likes.setText(likeCount);
                likePromotion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeImage) {
            try {
                likeCountInt--;
                likeCount = Utils.getLikeCount(likeCountInt);
                likes.setText(likeCount);
                likePromotion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the like response. The shown count was already changed by likeImageListener, and
     * the response does not change it again.
     */
    private FetchObjectListener fetchLikeListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                if (data != null) {
                    if (data.has("success")) {
                        data.getBoolean("success");
                    }
                }
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };

    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           // Opens the likers list; openLikersList does nothing while likeCountInt is zero or the
           // promotion is not loaded.
           openLikersList();
        }
    };

    View.OnClickListener commentBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    View.OnClickListener shareBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Any exception while opening the share screen is printed and ignored.
                sharePromotion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Prepares the comment box for a new comment (false) or a reply (true). The text is cleared
     * and the indicators are repainted. In private mode, with the flag "0" or missing, both mode
     * buttons lose their listeners, so the mode stays fixed until the next call. Otherwise both
     * are wired again. Flag "1" forces private mode.
     */
    private void toggleComment(boolean getFocus) {
        try {
            isReply = getFocus;
            commentText.setText("");

            commentBlock.setVisibility(View.VISIBLE);

            isPrivateProfile = user.getPrivateProfile();
            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("") ) {
                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    if(isPrivate) {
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
                } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                    isPrivate = true;
                    publicMsgImage.setImageResource(R.drawable.ic_world);
                    privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                    publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                    privateText.setTextColor(getResources().getColor(R.color.azul));
                    privateCmdBtn.setOnClickListener(null);

                }
            } else {
                if(isPrivate) {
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
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the next comment a reply to the given comment. A private reply to the user's own
     * private comment is refused with a toast. A private parent forces a private reply and locks
     * the toggle. Otherwise the profile flag decides, and a flag of "0" also clears all tags and
     * suggestions.
     */
    public void setReply(PostComment comment) {
        try {
            replyPostComment = comment;
            boolean isPrivateComment = comment.isPrivate();
            User replyTo = comment.getCommentor();
            if (replyTo != null) {
                String toId = replyTo.getUserId();
                if (toId != null) {
                    if (toId.equalsIgnoreCase(currentUserId) && isPrivateComment){
                        displayToast("You cannot sent a private reply to your own comment");
                    } else {
                        toUserId = toId;

                        if (comment.isPrivate()) {
                            isPrivate = true;
                            privateToggle = false;
                        } else if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                            if (isPrivateProfile.equalsIgnoreCase("0")) {
                                isPrivate = false;
                                privateToggle = true;
                                taggedUserIdList = new ArrayList<>();
                                taggedUserList = new ArrayList<>();

                                searchUserList = new ArrayList<>();
                                commentUserSearchAdapter.setFamilyList(searchUserList);
                                commentUserSearchAdapter.notifyDataSetChanged();
                                mentionList.setVisibility(View.GONE);

                            } else if (isPrivateProfile.equalsIgnoreCase("1")) {
                                isPrivate = true;
                                privateToggle = false;
                            }
                        } else {
                            isPrivate = false;
                            privateToggle = true;
                        }

                        // Sets the parent and focus before toggleComment, which clears the text
                        // and repaints the mode buttons.
                        parentCommentId = replyPostComment.getCommentId();
                        isReply = true;
                        commentText.requestFocus();
                        showSoftKeyBoard(commentText);

                        toggleComment(true);
                    }
                }
            } else {
                // A comment with no author leaves the reply mode unchanged and only clears the
                // recipient.
                toUserId = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The eye icon toggles between public and private for the next comment. It follows the same
     * owner and reply rules as the private button, and refuses to change a reply locked by
     * privateToggle. Going private also clears the tags and suggestions in the owner's reply
     * branch.
     */
    View.OnClickListener privateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                String commentOwnerId = promotion.getUserId();
                if (currentUserId.equalsIgnoreCase(commentOwnerId)) {
                   if (isReply) {
                       if (privateToggle) {
                           if (isPrivate) {
                               isPrivate = false;
                               displayToast("Comment mode set to public");
                               privateIcon.setImageResource(R.drawable.ic_eyeopen);
                               privateMsgImage.setImageResource(R.drawable.ic_azul_world);
                           } else if(toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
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
                           displayToast("Reply to private comment is private and not changeable.");
                       }
                   } else {
                       displayToast("Not Allowed");
                   }
                } else {
                    if(privateToggle) {
                        if (isPrivate) {
                            isPrivate = false;
                            displayToast("Comment mode set to public");
                            privateIcon.setImageResource(R.drawable.ic_eyeopen);
                        } else {
                            if (!isReply) {
                                toUserId = promotion.getUserId();

                                isPrivate = true;
                                displayToast("Comment mode set to private");
                                privateIcon.setImageResource(R.drawable.ic_eyeclose);

                            } else {
                                if (replyPostComment != null) {
                                    User replyTo = replyPostComment.getCommentor();
                                    if (replyTo != null) {
                                        String toId = replyTo.getUserId();
                                        if(toId != null) {
                                            if(toId.equalsIgnoreCase(currentUserId)) {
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
                        }
                    } else {
                        displayToast("Reply to private comment is private and not changeable.");
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Records that replies for a comment were fetched. Null ids are ignored, and an id already
     * present is not added twice.
     */
    public void storeFetchReplyCommentIds (String commentId) {
        try {
            if (commentIds == null) {
                commentIds = new ArrayList<>();
            }

            if (commentId != null && !commentIds.contains(commentId)) {
                commentIds.add(commentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only for a non-null id recorded by storeFetchReplyCommentIds since the view was
     * created.
     */
    public boolean isReplyFetchedForComment(String commentId) {
        if(commentId != null && commentIds != null  && commentIds.contains(commentId)) {
            return true;
        }

        return false;
    }
    public void commandFetch(int position){
        // Stores the position for later use; no request is made here.
        commentPosition=position;
    }

    public void sharePromotion() {
        try {
            // The share screen is added on top of this fragment, unless it is already the fragment
            // in the tab container.
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
            if (!(fragment instanceof TagMemberFragment)) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setPromotion(promotion);
                pushAddFragments(tagMemberFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a "like" request to the same endpoint that interestPromotion uses, with no on/off
     * flag; fetchLikeListener gets the response.
     */
    private void likePromotion () {
        try {
            PhpApiRequest apiRequest=new PhpApiRequest();
            JSONObject js=new JSONObject();
            js.put("userId", GlobalDataService.getInstance().getEncUserId());
            js.put("deviceType","android");
            js.put("deviceId", GlobalDataService.getInstance().deviceId);
            js.put("type","like");
            js.put("promotionId",promotionId);
            apiRequest.request(getActivity(),js,fetchLikeListener, "LYKPromotion/interestPromotion","itrsPooin");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends an "interest" request for the promotion id set on this fragment.
     */
    private void interestPromotion() {
        try{
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject js = new JSONObject();
            js.put("userId",GlobalDataService.getInstance().getEncUserId());
            js.put("deviceType","android");
            js.put("deviceId",GlobalDataService.getInstance().deviceId);
            js.put("type","interest");
            js.put("promotionId",promotionId);
            apiRequest.request(getActivity(),js,getPromotionInterestListener, "LYKPromotion/interestPromotion","itrsPooin");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //NODE comment APIs
    private void fetchComments() {
        try {
            // Asks the Node API for the next comment page, from offset start, at most limit
            // comments; getCommentsListener handles the result.
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            paramsObject.put("feedId", promotion.getPromotionId());
            paramsObject.put("feedType", "promotion");
            paramsObject.put("start", start);
            paramsObject.put("limit", limit);

            NODEApiRequest getCommentRequest = new NODEApiRequest();
            getCommentRequest.request(getActivity(), paramsObject, getCommentsListener, "gtfdcmts");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one comment page, reorders the threads and re-arms scroll paging. An empty page
     * stops paging.
     */
    FetchObjectListener getCommentsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                // The scroll listener is removed while a page is in flight so scrolling cannot
                // start a second request.
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if(data != null) {
                try {
                    GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    final Gson gson = builder.create();
                    if(data.has("comments")) {
                        JSONArray commentsArray = data.getJSONArray("comments");
                        if(commentsArray != null && commentsArray.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);

                            for(int i = 0; i < commentsArray.length(); i++) {
                                JSONObject commentObj = commentsArray.getJSONObject(i);

                                JSONArray mentions =  new JSONArray();
                                if (commentObj.has("mentions")) {
                                    mentions = commentObj.getJSONArray("mentions");
                                    commentObj.remove("mentions");
                                }

                                PostComment comment = gson.fromJson(commentObj.toString(), PostComment.class);
                                if(comment != null) {
                                    String commentIdStr = comment.getCommentId();
                                    // Comments already shown, for example one the user just
                                    // posted, are skipped.
                                    if(!commentIdList.contains(commentIdStr)) {
                                        ArrayList<String> mentionList = new ArrayList<>();
                                        if(mentions.length() > 0) {
                                            for(int ms=0; ms < mentions.length(); ms++) {
                                                mentionList.add(mentions.getString(ms));
                                            }
                                        }
                                        comment.setMentions(mentionList);
                                        commentIdList.add(commentIdStr);
                                        postComments.add(comment);
                                    }
                                    // start counts every parsed comment, skipped ones included, so
                                    // it follows the number of rows the server returned.
                                    start++;
                                }
                            }

                            // sort the threads on their top comment's commentTime; the stable sort keeps
                            // replies under their parents
                            PostComment.sortByThread(postComments);
                            promotionCommentsAdapter.notifyDataSetChanged();

                            canLoad = true;
                            // Paging re-arms only after a non-empty page.
                            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        } else {
                            // An empty page marks the end, and no more scroll-triggered fetches
                            // happen.
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception e) {e.printStackTrace();}

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The empty placeholder and the list swap visibility based on what is held,
                    // not on what this page returned.
                    if(postComments.size() == 0) {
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
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }
    };


    /**
     * Shows the progress bar for one second on a background delay, independent of when the page
     * actually arrives.
     */
    private void simulateLoading() {
        try {
            AsyncTask<Void, Void, Void> hideProgress = new AsyncTask<Void, Void, Void>() {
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
                protected void onPostExecute(Void aVoid) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            };
            hideProgress.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener =  new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (scrollView != null && canLoad) {
                View view = scrollView.getChildAt(0);
                // diff is how far the content's bottom lies below the visible area. Example:
                // content bottom 2400, viewport height 1000 and scroll 1400 give 0, which triggers
                // the next page.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));

                if (diff <= 0) {
                    // canLoad and the listener removal both keep further scroll events from
                    // requesting the same page again.
                    canLoad = false;
                    // stop listener to prevent conflict
                    scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                    // show the progress bar briefly
                    simulateLoading();
                    // now fetch comments
                    fetchComments();
                }
            }
        }
    };

    /**
     * Replaces the tab container's fragment. With shouldAdd the change goes on the back stack.
     * Otherwise the whole back stack is popped first, so back cannot return here.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {

            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Fetch Replies
    public void fetchCommentReplies(PostComment comment, int replyPosition) {
        try {
            // The response listener reads these fields rather than its own copies, so a second
            // call before the first response replaces the target parent and position.
            this.replyPosition = replyPosition;
            commentParentId = comment.getCommentId();

            JSONObject paramsObject = new JSONObject();
            paramsObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            paramsObject.put("feedId", promotion.getPromotionId());
            paramsObject.put("feedType", "promotion");
            paramsObject.put("commentId", commentParentId);

            NODEApiRequest fetchRequest = new NODEApiRequest();
            fetchRequest.request(getActivity(), paramsObject, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the replies shown under one comment with the freshly fetched set, placed right
     * after the parent at replyPosition.
     */
    FetchObjectListener fetchRepliesListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);

                if (data != null) {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("comments")) {
                            GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                            final Gson gson = builder.create();

                            JSONArray commentsList = data.getJSONArray("comments");
                            if (commentsList != null && commentsList.length() > 0) {

                                PostComment[] replyList = gson.fromJson(commentsList.toString(), PostComment[].class);
                                if(replyList != null && replyList.length > 0) {
                                    ArrayList<PostComment> replies = new ArrayList<>();
                                    replies.addAll(Arrays.asList(replyList));
                                    // Replies are ordered oldest first by commentTime.
                                    Collections.sort(replies, new Comparator<PostComment>() {
                                        @Override
                                        public int compare(PostComment comment1, PostComment comment2) {
                                            Long time1 = 0L;
                                            Long time2 = 0L;

                                            time1 = comment1.getCommentTime();
                                            time2 = comment2.getCommentTime();

                                            if (time1 == time2) {
                                                return 0;
                                            } else if (time1 > time2) {
                                                return 1;
                                            } else {
                                                return -1;
                                            }
                                        }
                                    });

                                    // delete the exiting replies
                                    int pos = replyPosition + 1;
                                    while(pos < postComments.size()) {
                                        String cmtParId = postComments.get(pos).getParentId();
                                        if(cmtParId != null && cmtParId.equalsIgnoreCase(commentParentId)) {
                                            postComments.remove(pos);
                                            pos--;
                                        } else {
                                            break;
                                        }
                                        pos++;
                                    }

                                    int secondPart = replyPosition;
                                    // Each reply goes one slot further down. Example: parent at 5
                                    // puts replies at 6, 7 and 8.
                                    for(PostComment cmt: replies) {
                                        replyPosition++;
                                        // add the comment if not in list
                                        String cmtId = cmt.getCommentId();
                                        if(!postComments.contains(cmtId))
                                            postComments.add(replyPosition, cmt);
                                    }

                                    promotionCommentsAdapter.notifyDataSetChanged();
                                    // replyPosition goes back to 0 after the insert.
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    public void likeComment(PostComment comment, int likePosition) {
        try {
            // The response listener uses this position to find the row to update, so it must still
            // point to the same comment when the answer arrives.
            this.likePosition = likePosition;    // used when the like comment api responds
            JSONObject jsLike = new JSONObject();
            jsLike.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsLike.put("likerName", currentUser.getFirstName());

            jsLike.put("commentId", comment.getCommentId());
            // The author id is sent encoded, along with the promotion owner's name.
            String commentUserId = comment.getCommentor().getUserId();
            jsLike.put("commentUserId", GlobalDataService.getInstance().encUserId(commentUserId));
            jsLike.put("feedId", promotion.getPromotionId());
            jsLike.put("feedType", "promotion");
            jsLike.put("ownerName", promotion.getOwnerDetails().getFirstName());

            PhpApiRequest reqLike = new PhpApiRequest();
            reqLike.request(getActivity(), jsLike, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener likeApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);

                if (data != null) {
                    if (data.has("success") && data.getBoolean("success")){
                        if (data.has("like")) {
                            // A positive "like" means the comment is now liked and its count grows
                            // by one; zero or less lowers it by one. Example: 3 likes with like 1
                            // becomes 4 and myLike true.
                            int likeValue = data.getInt("like");
                            boolean myLike = false;
                            int likeNVal = -1;
                            if(likeValue > 0) {
                                likeNVal = 1;
                                myLike = true;
                            } else {
                                myLike = false;
                            }
                            int like = postComments.get(likePosition).getLikeCount();
                            postComments.get(likePosition).setLikeCount(like + likeNVal);
                            postComments.get(likePosition).setMyLike(myLike);
                            promotionCommentsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            TagsActivity.showLoader(false);
        }
    };

    public void openCommentLikersList(PostComment comment) {
        if(promotion != null) {
            comment.getLikeCount();
        }
    }

    /**
     * Opens the promotion's likers list in place of this screen, only once the promotion is loaded
     * and has at least one like.
     */
    private void openLikersList() {
        try {
            if(promotion != null) {
                if(likeCountInt > 0) {
                    LikeListFragment likeListFragment = new LikeListFragment();
                    likeListFragment.setPromotion(true);
                    likeListFragment.setPromotionId(promotion.getPromotionId());
                    pushFragments(likeListFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Adds the fragment on top of the tab container instead of replacing, so this fragment and its
     * state stay underneath. Without shouldAdd the back stack is popped first.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {

            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
