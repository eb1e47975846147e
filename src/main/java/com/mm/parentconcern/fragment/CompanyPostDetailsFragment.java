/*
 * Displays one company post with its paged comment thread and handles what the user can do on that
 * screen: liking the post or a comment, following the company, writing comments and replies with
 * @mentions, and sharing through a dialog or a system chooser. onResume starts the load with
 * fetchCompanyPost. Its listener stores the parsed post, binds it with showPostData and only then
 * calls fetchComments, whose listener merges each page into postComments and re-arms a scroll
 * listener that asks for the next page at the bottom. isReply, parentCommentId and toUserId are
 * filled by setReply and the composer, read by sendComment and reset when saveCommentListener gets
 * a non-null reply. replyPosition and likePosition are written just before a request and read by
 * that request's listener, so each expects one outstanding request at a time.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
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
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.CompanyPostCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.CompanyPost;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Works as a screen inside TagsActivity: pushFragments calls like the ones here place fragments
 * into the R.id.realtabcontent container, and this one hides the activity's tab bar when its view
 * is created. The setters must run before the view exists, because onCreateView reads fromHomefeed
 * and onResume reads postId. The comment and mention adapters receive this fragment in their
 * constructors, which is why the reply, like, mention and user-detail handlers are public.
 */
public class CompanyPostDetailsFragment extends TagsBaseFragment {

    /**
     * Id of the signed-in user, copied from currentUser in onResume only on a fresh load. It is
     * handed to each CompanyPostCommentsAdapter, and readPostNotifications sends nothing while it
     * is null.
     */
    private String currentUserId;
    private String postId;
    private RecyclerView commentList;
    /**
     * Gate for infinite scrolling. The scroll listener clears it before asking for a page, so
     * repeated scroll events during a load send nothing more. getCommentsListener sets it again
     * only after a non-empty page; an empty page leaves it false, so paging stops for good.
     */
    private boolean canLoad = true;
    /**
     * Offset sent as "start" in the comment request. It grows by one for every comment the server
     * returns, duplicates included, and by one for each top-level comment this user saves, so the
     * next page begins after rows already on screen. Example: one full page of 25 makes it 25;
     * posting a comment then makes it 26.
     */
    private int start = 0;
    /**
     * Page size sent with every comment request; a page with zero comments ends paging.
     */
    private int limit = 25;
    private LinearLayoutManager linearLayoutManager;
    private CompanyPostCommentsAdapter postCommentsAdapter;
    /**
     * Backing list shared with postCommentsAdapter, holding top-level comments and replies in
     * display order; each change here is followed by notifyDataSetChanged on the adapter.
     */
    private ArrayList<PostComment> postComments;
    /**
     * Ids of comments added from pages or from this user's saves. getCommentsListener skips any
     * comment whose id is already here, so overlapping pages do not show a comment twice.
     */
    private ArrayList<String> commentIdList;
    private ScrollView scrollView;
    private View mView;
    private boolean openComment = false;
    private TextCrawler textCrawler;
    private User currentUser;
    private EditText commentText;
    /**
     * Reply mode for the composer, set through toggleComment(true) by setReply and cleared by
     * toggleComment(false) or a save reply. sendComment copies it into the outgoing PostComment.
     */
    private boolean isReply = false;
    /**
     * When true, mentions are neither colored nor searched, and sendComment replaces
     * taggedUserList with an empty list before sending. It goes back to false after every non-null
     * save reply.
     */
    private boolean isPrivate = false;
    private boolean privateToggle = true;
    /**
     * Id of the comment a reply belongs to, sent as the new comment's parent id; null means a
     * top-level comment. commentToggleListener and the save reply clear it.
     */
    private String parentCommentId = null;
    /**
     * Plain user id of the author being replied to; sendComment encrypts it before sending and
     * leaves it out when empty.
     */
    private String toUserId = "";
    /**
     * Id of the comment whose replies were last requested by fetchCommentReplies;
     * fetchRepliesListener uses it to find the old replies to drop.
     */
    private String commentParentId = null;
    /**
     * Comment being answered, set by setReply. sendComment reads its commentor for the replyTo and
     * replyToName fields, and a successful save clears it.
     */
    public PostComment replyPostComment = null;
    /**
     * List index of the parent comment for the pending replies request. fetchRepliesListener
     * advances it while inserting and sets it back to 0 at the end.
     */
    int replyPosition = 0;
    /**
     * List index of the comment whose like request is pending; -1 until likeComment runs.
     * likeApiListener reads it when the reply arrives, so the list must keep that comment at the
     * same index in between.
     */
    int likePosition = -1;

    private RelativeLayout noDataFoundBox;
    private CompanyPost post;
    private CompanyPostDetailsFragment postDetailsFragment;
    private ImageView companyLogo;
    private TextView companyName;
    private TextView follow;
    private LinearLayout topBoxImage;
    private TextView likes;
    private LinearLayout commentBlock;
    private TextView titleText;
    private TextView description;
    private TextView shares;
    private TextView comments;
    private TextView time;
    private ImageView contentImageView;
    private RelativeLayout contentImageViewBox;
    private RelativeLayout previewBox;
    private ImageView previewImage;
    private TextView previewText;
    private TextView previewSite;
    private LinearLayout shareBox;
    private LinearLayout commentBox;
    private RelativeLayout topBox;
    private ImageView backArrow;
    private RelativeLayout topNavigationBox;
    private ImageView send;
    private RelativeLayout toolsPopUp;
    private TextView copyItem;
    private TextView cancelBtn;
    /**
     * Post link with the referral code appended, built when the share dialog opens and the post
     * has a link, and cleared once it has been copied.
     */
    private String copyLink = null;
    private ProgressBar progressBar;
    private LinearLayout dotsBox;
    private LinearLayout likeImageBox;
    private LinearLayout shareByBox;
    private ImageView shareUserImage;
    private TextView shareText;
    private LinearLayout copyBox;
    private ShareButton facebookShareBtn;
    private String inviteName;
    private LikeButton likeImage;
    /**
     * Chooses the chrome in onCreateView: true hides the activity bar; false shows it, hides
     * topNavigationBox and shows topBox.
     */
    private boolean fromHomefeed = false;
    /**
     * Copy of post.isMyLike() taken when the like button fires; a request goes out only when it
     * differs from the state the button moved to.
     */
    private boolean isMyLike;
    private ImageView placeImage;

    /**
     * Must be set before onResume: without a post id nothing is fetched. It also forms the draft
     * key and is the feed id sent with comments, replies and likes.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    /**
     * Must be called before the view is created, because onCreateView reads the flag once.
     */
    public void setFromHomefeed(boolean fromHomefeed) {
        this.fromHomefeed = fromHomefeed;
    }

    /**
     * Inflates the layout, finds the views and attaches the click and like listeners; no data is
     * requested here. Loading happens in onResume, which lets a view recreated from the back stack
     * reuse the comment list still held in the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_company_post_details, container, false);
        topNavigationBox = (RelativeLayout) mView.findViewById(R.id.topNavigationBox);
        topBox = (RelativeLayout) mView.findViewById(R.id.topBox);
        if (fromHomefeed) {
            TagsActivity.showHideBar(false);
        } else {
            TagsActivity.showHideBar(true);
            topNavigationBox.setVisibility(View.GONE);
            topBox.setVisibility(View.VISIBLE);
        }
        placeImage = (ImageView) mView.findViewById(R.id.placeImage);
        time = (TextView) mView.findViewById(R.id.time);
        commentText = (EditText) mView.findViewById(R.id.commentText);
        commentList = (RecyclerView) mView.findViewById(R.id.commentList);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);
        titleText = (TextView) mView.findViewById(R.id.titleText);
        likes = (TextView) mView.findViewById(R.id.likes);
        comments = (TextView) mView.findViewById(R.id.comments);
        shares = (TextView) mView.findViewById(R.id.shares);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        copyItem = (TextView) mView.findViewById(R.id.copyItem);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        send = (ImageView) mView.findViewById(R.id.send);
        commentBlock = (LinearLayout) mView.findViewById(R.id.commentBlock);
        likeImageBox = (LinearLayout) mView.findViewById(R.id.likeImageBox);
        follow = (TextView) mView.findViewById(R.id.follow);
        contentImageView = (ImageView) mView.findViewById(R.id.contentImageView);
        likeImage = (LikeButton) mView.findViewById(R.id.likeImage);
        previewBox = (RelativeLayout) mView.findViewById(R.id.previewBox);
        previewImage = (ImageView) mView.findViewById(R.id.previewImage);
        previewSite = (TextView) mView.findViewById(R.id.previewSite);
        previewText = (TextView) mView.findViewById(R.id.previewText);
        topBoxImage = (LinearLayout) mView.findViewById(R.id.topBoxImage);

        contentImageView = (ImageView) mView.findViewById(R.id.contentImageView);
        contentImageViewBox = (RelativeLayout) mView.findViewById(R.id.contentImageViewBox);
        companyLogo = (ImageView) mView.findViewById(R.id.companyLogo);
        companyName = (TextView) mView.findViewById(R.id.companyName);
        time = (TextView) mView.findViewById(R.id.time);
        likes = (TextView) mView.findViewById(R.id.likes);
        comments = (TextView) mView.findViewById(R.id.comments);
        shares = (TextView) mView.findViewById(R.id.shares);
        shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);
        commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);
        topBox = (RelativeLayout) mView.findViewById(R.id.topBox);
        topBoxImage = (LinearLayout) mView.findViewById(R.id.topBoxImage);
        shareUserImage = (ImageView) mView.findViewById(R.id.shareUserImage);
        shareByBox = (LinearLayout) mView.findViewById(R.id.shareByBox);
        copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
        shareText = (TextView) mView.findViewById(R.id.shareText);
        titleText = (TextView) mView.findViewById(R.id.titleText);
        description = (TextView) mView.findViewById(R.id.description);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);

        // One crawler per view, used by showPostData to build the link preview for a post title
        // that contains a URL.
        textCrawler = new TextCrawler();

        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);
        // Kept so the adapters created in setCommentUserList and onResume get this fragment as
        // their callback target.
        postDetailsFragment = this;

        // The image strip stays hidden until sharePost shows it; the share dialog hides it again
        // when dismissed.
        topBoxImage.setVisibility(View.GONE);

        TagsActivity.showTab(false,0);
        // The signed-in user, read back from stored data. If it comes back null, onResume creates
        // no adapter and loads nothing, and sendComment sends nothing.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());

        // The LikeButton flips its own state on tap and reports it to likeListener. The
        // surrounding box forwards taps to it through likeImageListener, while tapping the count
        // opens the likers list instead.
        likeImage.setOnLikeListener(likeListener);
        likes.setOnClickListener(likeListListener);
        likeImageBox.setOnClickListener(likeImageListener);
        commentBox.setOnClickListener(commentToggleListener);
        send.setOnClickListener(sendCommentListener);
        shareBox.setOnClickListener(shareListener);
        shares.setOnClickListener(shareListListener);
        contentImageView.setOnClickListener(contentImageViewListener);
        toolsPopUp.setOnClickListener(popUpCloseListener);
        cancelBtn.setOnClickListener(popUpCloseListener);
        copyItem.setOnClickListener(copyListener);
        backArrow.setOnClickListener(backArrowClickListener);

        // Must run after inflation, since it looks up mentionList in mView.
        setCommentUserList();
        return mView;
    }


    /**
     * Hooks the mention watcher to the composer and sets up the suggestion list with an adapter
     * over searchUserList. Any failure is only printed, which leaves mentions without a suggestion
     * list.
     */
    private void setCommentUserList(){
        try {
            commentText.addTextChangedListener(mentionWatcher);
            mentionList = (RecyclerView) mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);
            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentUserSearchAdapter = new CommentUserSearchAdapter(postDetailsFragment,searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView mentionList;
    private ArrayList<User> searchUserList = new ArrayList<>();
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private ArrayList<String> taggedUserList = new ArrayList<>();
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    private int tagSelectionEnd = -1;
    private String lastWord = "";

    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            try {
                String text = charSequence.toString();
                // An empty composer, for example after toggleComment clears it, hides the
                // suggestions and empties the adapter.
                if (text.isEmpty()) {
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<>());
                } else {
                    // The cursor position is kept in tagSelectionEnd for selectCommentUser, and
                    // the text is cut there so only what precedes the cursor counts. Example: "hi
                    // @jo and more" with the cursor right after "jo" becomes "hi @jo". A negative
                    // selection end keeps the whole text.
                    tagSelectionEnd = commentText.getSelectionEnd();
                    if (tagSelectionEnd >= 0) {
                        text = text.substring(0, tagSelectionEnd);
                    }
                    // the word being typed after the last "@" before the cursor
                    int atIndex = text.lastIndexOf("@");
                    // Without any '@' the whole text before the cursor becomes lastWord, so plain
                    // typing also shows and filters the list. Example: "hi @jo" gives "jo";
                    // "hello" gives "hello".
                    lastWord = atIndex != -1 ? text.substring(atIndex + 1) : text;
                    // A trailing space ends the search: "@jo " hides the suggestions.
                    if (!lastWord.endsWith(" ")) {
                        Log.d("MMNN", lastWord);
                        mentionList.setVisibility(View.VISIBLE);
                        commentUserSearchAdapter.notifyDataSetChanged();
                        // A single character only clears the results, so filtering starts at two
                        // characters: "@j" clears, "@jo" filters with "jo".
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

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Tags are stored as "@Name:userId". A tag that splits into exactly two parts,
                // whose first part no longer occurs in the text, is removed together with its id.
                // Example: after deleting "@Ann" from the text, the tag "@Ann:42" and the id "42"
                // are dropped. A name containing ':' splits into more parts and is never dropped
                // here.
                String text = commentText.getText().toString();
                // drop tags whose name is no longer in the text
                Iterator<String> iterator = taggedUserList.iterator();
                while (iterator.hasNext()) {
                    String mentionTag = iterator.next();
                    String[] splitTag = mentionTag.split(":");
                    if (splitTag.length == 2 && splitTag[0].startsWith("@") && text.indexOf(splitTag[0]) < 0) {
                        // The iterator's own remove lets the list shrink while it is being walked
                        // without a ConcurrentModificationException.
                        iterator.remove();
                        taggedUserIdList.remove(splitTag[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void selectCommentUser(User user){
        try {
            Log.d("MMNN", user.getFirstName());
            String userId = user.getUserId();
            String tagWord = "@" + user.getFirstName() + ":" + userId;
            if (!taggedUserList.contains(tagWord)){
                taggedUserList.add(tagWord);
            }
            if (!taggedUserIdList.contains(userId)){
                taggedUserIdList.add(userId);
            }

            String s = commentText.getText().toString();

            int searchLength = lastWord.length();
            // Start of the typed fragment, just after the '@'. Example: "hi @jo" with the cursor
            // at 6 and lastWord "jo" gives 6 - 2 = 4, and indexOf("jo", 4) returns 4.
            int flen = tagSelectionEnd - searchLength;

            int index = 0;
            index = s.indexOf(lastWord, flen);

            String lastWordSearch = "@" + lastWord;
            String replaceStr = "@" + user.getFirstName() + " ";
            // String.replace changes every occurrence of "@" plus the fragment in the text, not
            // only the one at the cursor. Example: "hi @jo" with Joan picked becomes "hi @Joan ".
            s = s.replace(lastWordSearch, replaceStr);
            // tagCommentShow calls setText, which runs the mention watcher again on the new text.
            tagCommentShow(s);

            // The cursor lands after the name and its trailing space: index 4 plus "Joan" (4) plus
            // 1 gives 9, the end of "hi @Joan ". A position past the end of the text makes
            // setSelection throw, and the catch below only prints it.
            flen = index + user.getFirstName().length() + 1;
            commentText.setSelection(flen);

            searchUserList = new ArrayList<>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();

        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public void tagCommentShow(String text){
        try {
            if (!isPrivate) {
                Spannable wordtoSpan = new SpannableString(text);
                for (String mentionTag : taggedUserList) {
                    String[] splitTag = mentionTag.split(":");
                    if (splitTag.length == 2){
                        String userTag = splitTag[0];
                        if (userTag.startsWith("@")){
                            // indexOf finds only the first match, so a name written twice is
                            // colored once.
                            int startIndex = text.indexOf(userTag);
                            if (startIndex >= 0){
                                int endIndex = startIndex + userTag.length();
                                wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
                commentText.setText(wordtoSpan);
            } else {
                commentText.setText(text);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Asks the server for users matching name, sending the encrypted user id and device details;
     * the reply goes to searchListener. Nothing is sent in private mode.
     */
    public void searchUserByName(String name){
        try {
            if (!isPrivate) {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonParams.put("search", name);
                jsonParams.put("deviceType", "android");
                jsonParams.put("deviceId", GlobalDataService.getInstance().deviceId);
                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), jsonParams, searchListener, "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the suggestion list from a search reply, leaving out users already tagged. The list is
     * shown only if someone remains. An empty "list" array hides it, while a reply without "list",
     * or with only tagged users, leaves the adapter as it was.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                     // IDENTITY naming means the JSON keys must match the model's field names
                     // exactly.
                     Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (jsonObject.has("list")) {
                        JSONArray list = jsonObject.getJSONArray("list");
                        if (list != null && list.length() > 0) {
                            searchUserList = new ArrayList<>();
                            User[] listData = gson.fromJson(list.toString(), User[].class);
                            for (int i = 0; i < listData.length; i++) {
                                User user = listData[i];
                                String userId = user.getUserId();
                                if (!taggedUserIdList.contains(userId)){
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
                }
            } catch (Exception e){
                e.printStackTrace();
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
     * Goes back through the activity's own back handling, using its static activity reference.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toolsPopUp.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener popUpCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            toolsPopUp.setVisibility(View.GONE);
        }
    };

    /**
     * Copies the post's external link to the clipboard and closes the tools pop-up; nothing
     * happens before the post has loaded.
     */
    View.OnClickListener copyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (post != null) {
                    String externalLink = post.getExternalLink();
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Link copied", externalLink);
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
     * showPostData gives this to the follow label only while the company is not followed; a
     * successful follow reply removes it again.
     */
    View.OnClickListener followListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                followCompany(post);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Makes the whole box act like the like button: performClick runs the button's own toggle,
     * which then reports to likeListener.
     */
    View.OnClickListener likeImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                likeImage.performClick();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Loads the next comment page when the scroll view reaches the bottom, that is, when the
     * child's bottom is at or above the visible bottom edge. Example: content bottom 2000, view
     * height 800 and scroll 1200 give 2000 <= 2000 and a load. canLoad is cleared and the listener
     * removed before the request, so further scroll events send nothing until getCommentsListener
     * re-adds it.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (scrollView != null) {
                if (canLoad) {
                    if (scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY())) {
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                        // Shows the progress bar for a fixed time, independently of when the page
                        // arrives.
                        simulateLoading();
                        fetchComments();
                    }
                }
            }
        }
    };

    /**
     * Opens the sharers list; openPostSharesList ignores a post not yet loaded or one with no
     * shares.
     */
    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openPostSharesList(post);
        }
    };

    /**
     * On success marks the post followed, changes the label and detaches its click listener so
     * another tap sends nothing, then pushes the post's current flags and counts to
     * GlobalDataService under this post id. A failed request only hides the loader.
     */
    FetchObjectListener followCompanyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                if (jsonObject != null) {
                    if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
                        post.setFollowing(true);
                        follow.setText("Following");
                        follow.setOnClickListener(null);
                        GlobalDataService.getInstance().setHomeData(-1, postId, post.isMyLike(), post.isFollowing(), "companypost",
                                post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String s) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };

    /**
     * Switches the composer back to a top-level comment: the parent id is cleared and
     * toggleComment(false) clears reply mode and the text.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            parentCommentId = null;
            toggleComment(false);
        }
    };


    /**
     * The send button is hidden while a save is in flight so it cannot be tapped twice;
     * saveCommentListener, its failure handler or the no-network branch in sendComment shows it
     * again.
     */
    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateMessage()) {
                send.setVisibility(View.GONE);
                sendComment();
            }
        }
    };

    /**
     * True for any non-empty text; whitespace alone passes here, and sendComment trims the text
     * afterwards.
     */
    private boolean validateMessage() {
        boolean valid = true;
        String comment = commentText.getText().toString();
        if (comment.isEmpty()) {
            valid = false;
        }
        return valid;
    }

    /**
     * Share taps go through sharePost; any exception is printed.
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                sharePost();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                openLikersList();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * The button has already changed its own state when these run. Each handler sends a toggle
     * request only when the post's stored like state still says the opposite, so a tap that
     * matches the stored state sends nothing. The server's answer, handled by fetchLikeListener,
     * sets the count and the final state.
     */
    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
                isMyLike = post.isMyLike();
                if (!isMyLike) {
                    likeImage.setLikeDrawableRes(R.drawable.like_fill);
                    likePost();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = post.isMyLike();
                if (isMyLike) {
                    likeImage.setUnlikeDrawableRes(R.drawable.like_line);
                    likePost();
                    // The button keeps the unliked state set by its own click. The final state
                    // then comes from the server reply through toggleLike.
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the reply to a comment save. On success the new comment joins the list, the post's
     * comment count grows by one and the home data is updated; a top-level comment goes to the
     * end, a reply goes right after its parent's existing replies. The finally block resets
     * composer state for any non-null reply, whether or not the save succeeded.
     */
    FetchObjectListener saveCommentListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.has("comment")) {
                                JSONObject jsonComment = jsonObject.getJSONObject("comment");
                                // mentions is taken out of the JSON before Gson parses it and
                                // attached afterwards as a plain string list built from the array,
                                // so Gson never maps that field; without the array the comment
                                // gets an empty list.
                                JSONArray mentionsArr = new JSONArray();
                                if (jsonComment.has("mentions")) {
                                    mentionsArr = jsonComment.getJSONArray("mentions");
                                    jsonComment.remove("mentions");
                                }
                                PostComment comment = gson.fromJson(jsonComment.toString(), PostComment.class);
                                if (comment != null) {
                                    String commentId = comment.getCommentId();

                                    ArrayList<String> mentions = new ArrayList<>();
                                    if (mentionsArr.length() > 0) {
                                        for (int i = 0; i < mentionsArr.length(); i++) {
                                            String tag = mentionsArr.getString(i);
                                            mentions.add(tag);
                                        }
                                    }
                                    comment.setMentions(mentions);

                                    // Recording the id keeps a later page that contains this
                                    // comment from adding it again.
                                    commentIdList.add(commentId);
                                    int commentCount = post.getCommentCount() + 1;
                                    post.setCommentCount(commentCount);
                                    String cCount = Utils.getCommentCount(commentCount);
                                    comments.setText(cCount);
                                    GlobalDataService.getInstance().setHomeData(-1, postId, post.isMyLike(), post.isFollowing(), "companypost",
                                            post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                                    replyPostComment = null;

                                    if (!isReply) {
                                        // Only top-level comments move the page offset; replies
                                        // leave start unchanged.
                                        start = start + 1;

                                        postComments.add(comment);
                                        postCommentsAdapter.notifyDataSetChanged();

                                        try {
                                            int height = commentList.getHeight();
                                            // Scrolls past the end of the content; ScrollView
                                            // clamps the value to its maximum, which brings the
                                            // new last comment into view.
                                            scrollView.scrollTo(0, scrollView.getHeight() + height);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        String parentId = comment.getParentId();
                                        int newIndex = -1;
                                        if (parentId != null) {
                                            for (PostComment iteratingComment : postComments) {
                                                // newIndex starts at -1 and grows once per comment
                                                // visited, so after the break it equals the parent's
                                                // index. Example: a parent at index 2 visits 0, 1
                                                // and 2 and stops with newIndex 2.
                                                newIndex = newIndex + 1;
                                                String iteratingCommentId = iteratingComment.getCommentId();
                                                if (parentId.equalsIgnoreCase(iteratingCommentId)) {
                                                    int ccount = iteratingComment.getCommentCount() + 1;
                                                    iteratingComment.setCommentCount(ccount);
                                                    break;
                                                }
                                            }

                                            // insert the reply after the parent and its existing replies
                                            if (newIndex >= 0 && newIndex != postComments.size()) {
                                                newIndex = newIndex + 1;
                                                int startIndex = newIndex;
                                                // Walks forward past consecutive replies of the same
                                                // parent, moving startIndex with the loop so it
                                                // always points at the next unchecked item. Example:
                                                // [A, B, B1, B2, C] with a reply to B at 1 checks B1
                                                // and B2, stops at C and inserts at 4.
                                                for (int j = newIndex; j < postComments.size(); j++) {
                                                    PostComment tcomment = postComments.get(startIndex);
                                                    String tParentId = tcomment.getParentId();
                                                    if (tParentId != null && parentId.equalsIgnoreCase(tParentId)) {
                                                        startIndex = startIndex + 1;
                                                        newIndex = newIndex + 1;
                                                        continue;
                                                    } else {
                                                       break;
                                                    }
                                                }
                                                postComments.add(startIndex, comment);
                                                newIndex = startIndex;
                                            } else {
                                                postComments.add(comment);
                                            }
                                        } else {
                                            postComments.add(comment);
                                        }

                                        postCommentsAdapter.notifyDataSetChanged();

                                        try {
                                            if (newIndex >= 0 && (newIndex != postComments.size())) {
                                                // Asks the RecyclerView to show the item one past
                                                // the inserted reply.
                                                int scrollPosition = newIndex + 1;
                                                commentList.scrollToPosition(scrollPosition);
                                            } else {
                                                int height = commentList.getHeight();
                                                scrollView.scrollTo(0, scrollView.getHeight() + height);
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (jsonObject.has("error")){
                                String error = jsonObject.getString("error");
                                if (error != null){
                                    if (error.equalsIgnoreCase("USER_BLOCKED")){

                                    }
                                }
                            } else if (jsonObject.has("blocked")) {
                                boolean blocked = jsonObject.getBoolean("blocked");
                                if (blocked){
                                    if (jsonObject.has("blockedBy")){
                                        String blockedBy = jsonObject.getString("blockedBy");
                                        if (blockedBy != null){
                                            if (blockedBy.equalsIgnoreCase(currentUserId)){

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    // Runs for every non-null reply, success or error: the send button comes back,
                    // the empty-state box gives way to the list, and reply, private and parent
                    // state are reset before the draft is saved and the composer cleared.
                    send.setVisibility(View.VISIBLE);
                    if (noDataFoundBox.getVisibility() == View.VISIBLE){
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }
                    toUserId = "";
                    parentCommentId = null;
                    isReply = false;
                    isPrivate = false;
                    saveLastMessage();
                    toggleComment(false);
                }
            }
        }

        // A failed request shows the button again and toasts the message; the composer text and
        // reply state stay as they were, so the user can send again.
        @Override
        public void onFetchFailure(String s) {
            try {
                send.setVisibility(View.VISIBLE);
            } catch (Exception e){
                e.printStackTrace();
            }
            displayToast(s);
        }
    };

    /**
     * Enters reply mode for the given comment, which must not be null. The author's id becomes
     * toUserId, or an empty string without an author, and the comment's id becomes the parent.
     * toggleComment(true) clears the text, so an unsent draft is dropped; then the composer gets
     * focus and the keyboard.
     */
    public void setReply(PostComment replyPostComment) {
        try {
            this.replyPostComment = replyPostComment;
            User user = replyPostComment.getCommentor();
            if (user != null) {
                toUserId = user.getUserId();
            } else {
                toUserId = "";
            }
            parentCommentId = this.replyPostComment.getCommentId();
            isReply = true;
            toggleComment(true);
            commentText.requestFocus();
            showSoftKeyBoard(commentText);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sets reply mode and empties the composer; the empty text also makes the mention watcher hide
     * the suggestion list. The comment block is left visible in both modes.
     */
    private void toggleComment(boolean comment) {
        isReply = comment;
        commentText.setText("");
        commentBlock.setVisibility(View.VISIBLE);
    }

    public void showUserDetails(String userName){
        try {
            TagsActivity.showUserDetails(userName);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the outgoing comment from the trimmed composer text and the current reply, private
     * and mention state, and posts it; the reply arrives in saveCommentListener. Nothing is sent
     * without a current user or with blank text. A post that has not loaded yet throws at
     * getCompName, and the catch only prints it.
     */
    private void sendComment() {
        try {
            super.hideSoftKeyBoard();
            String message = commentText.getText().toString();
            message = message.trim();
            if ((currentUser != null) && !message.isEmpty()) {
                PostComment postComment = new PostComment();
                postComment.setCommentText(message);
                postComment.setFeedIdStr(postId);
                postComment.setItemType("companypost");
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);
                if (toUserId != null && !toUserId.isEmpty()) {
                    postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId));
                }
                postComment.setOwnerName(post.getCompName());
                // In private mode the tag list is replaced by a new empty one, so the tags
                // recorded so far are dropped for good.
                if (isPrivate){
                    taggedUserList = new ArrayList<>();
                }
                // Mentions go out in their stored "@Name:userId" form.
                postComment.setMentions(taggedUserList);
                postComment.setCommentorJson(currentUser.toParamsShort());
                JSONObject jsonObject = postComment.toSendParams();
                jsonObject.put("myName", currentUser.getFirstName());
                // JSONObject.put with a null value removes the key, so no creatorId is sent.
                jsonObject.put("creatorId", null);
                // A reply names the original author through the encrypted id and first name,
                // falling back to "Someone"; every other case sends both fields as empty strings.
                if (isReply) {
                    if (replyPostComment != null) {
                        String replyToUserId = replyPostComment.getCommentor().getUserId();
                        String encId = GlobalDataService.getInstance().encUserId(replyToUserId);
                        String replyToName = replyPostComment.getCommentor().getFirstName();
                        jsonObject.put("replyToName", replyToName == null ? "Someone" : replyToName);
                        jsonObject.put("replyTo", encId);
                    } else {
                        jsonObject.put("replyTo", "");
                        jsonObject.put("replyToName", "");
                    }
                } else {
                    jsonObject.put("replyTo", "");
                    jsonObject.put("replyToName", "");
                }
                NODEApiRequest apiRequest = new NODEApiRequest();
                // Without a network connection nothing is sent, and the send button is shown
                // again.
                if (Utils.isNetworkAvailable(getActivity()))
                    apiRequest.request(getActivity(), jsonObject, saveCommentListener, "svcmts");
                else
                    send.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies a known like state to the button, setting both the state and the matching drawable.
     */
    private void toggleLike(boolean isLiked) {
        try {
            if (isLiked) {
                likeImage.setLiked(true);
                likeImage.setLikeDrawableRes(R.drawable.like_fill);
            } else {
                likeImage.setLiked(false);
                likeImage.setUnlikeDrawableRes(R.drawable.like_line);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the likers of this post in a LikeListFragment on the back stack; nothing happens
     * before the post loads or while it has no likes.
     */
    private void openLikersList() {
        if (post != null && post.getLikeCount() > 0) {
            try {
                LikeListFragment postLikeListFragment = new LikeListFragment();
                postLikeListFragment.setCompany(true);
                postLikeListFragment.setCompanyPostId(postId);
                pushFragments(postLikeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same for one comment, keyed by its comment id; the comment must not be null.
     */
    public void openCommentLikersList(PostComment comment) {
        if (post != null && comment.getLikeCount() > 0) {
            try {
                LikeListFragment postLikeListFragment = new LikeListFragment();
                postLikeListFragment.setPostComment(true);
                postLikeListFragment.setCommentId(comment.getCommentId());
                pushFragments(postLikeListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the tab content with fragment. With shouldAdd the transaction joins the back stack
     * under one name, so back returns here; otherwise the whole back stack is popped first. Every
     * call here passes true.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    /**
     * Builds a share message when the user has a referral code and the post has a link, appending
     * the code to the link: "<link>" and "abc" give "<link>/abc". A link starting with http opens
     * the share dialog; anything else, including no link, goes straight to TagMemberFragment.
     * Without a referral code the link is unchanged and the message empty.
     */
    private void sharePost() {
        try {
            if (post != null && currentUser != null) {
                String pUrl = post.getExternalLink();
                String immMessage = "";
                String refferel = currentUser.getMyrefferel();
                if (refferel != null ) {
                    if (pUrl != null) {
                        String url = "https://www.socialapp.example/ref/" + refferel;
                        pUrl = pUrl + "/" + refferel;
                        immMessage = "Check this post on " + pUrl + ". With a growing network of more than 400,000 active users, LYK is a new social network where you can keep your close and lykminded connections invisible and comment privately on public posts and group chats. Join LYK today at " + url;
                    }
                }
                if (pUrl != null && pUrl.startsWith("http")) {
                    topBoxImage.setVisibility(View.VISIBLE);
                    showSharePopUp(immMessage);
                } else {
                    topBoxImage.setVisibility(View.GONE);
                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setCompany(post);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the share dialog. Each option dismisses it first, and dismissal by any route hides
     * topBoxImage again. The copy option appears only when copyLink is set, which happens here
     * whenever the post has a link. Needs post and currentUser to be non-null, which sharePost has
     * checked.
     */
    private void showSharePopUp(String msg) {
        try {
            final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
            dialog.setContentView(R.layout.share_popup);

            LinearLayout lykBox = (LinearLayout) dialog.findViewById(R.id.lykBox);
            LinearLayout whatsAppBox = (LinearLayout) dialog.findViewById(R.id.whatsAppBox);
            LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
            LinearLayout facebookBox = (LinearLayout) dialog.findViewById(R.id.facebookBox);
            LinearLayout extenalShareBox = (LinearLayout) dialog.findViewById(R.id.extenalShareBox);
            LinearLayout copyLinkBox = (LinearLayout) dialog.findViewById(R.id.copyBox);
            facebookShareBtn = (ShareButton) dialog.findViewById(R.id.facebookShareBtn);

            outBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Sharing inside the app opens TagMemberFragment for this post.
            lykBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (post != null) {
                            TagMemberFragment tagMemberFragment = new TagMemberFragment();
                            tagMemberFragment.setCompany(post);
                            pushFragments(tagMemberFragment, false, true, null);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            whatsAppBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        shareAppWhatsapp(msg);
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
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Builds the link with the referral code appended and hands it to facebookShare.
            facebookBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        String pUrl = post.getExternalLink();
                        String shareUrl = pUrl + "/" + currentUser.getMyrefferel();
                        if (pUrl != null) {
                            facebookShare(shareUrl);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            extenalShareBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        // The screenshot is taken first so photoURI points at the current screen
                        // when the chooser is built. Without storage permission it asks for it
                        // instead, and photoURI keeps its previous value, null on first use.
                        takeScreenshot();
                        shareIntent(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // copyLink lives in a field, so it is rebuilt here from the post link and referral
            // code each time the dialog opens.
            String pUrl = post.getExternalLink();
            String refferel = currentUser.getMyrefferel();
            if (pUrl != null)
                copyLink = pUrl + "/" + refferel;
            if (copyLink != null) {
                copyLinkBox.setVisibility(View.VISIBLE);
                copyLinkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dialog.dismiss();
                            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Link copied", copyLink);
                            clipboard.setPrimaryClip(clip);
                            toolsPopUp.setVisibility(View.GONE);
                            displayToast("Link copied");
                            // Cleared after copying so the next dialog builds it again.
                            copyLink = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                copyLinkBox.setVisibility(View.GONE);
            }
            dialog.show();
            dialog.setCancelable(true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Opens a share chooser with the screenshot and msg, but only with write-storage permission;
     * otherwise it asks for the permission and returns. Each app that can receive an image share
     * gets its own targeted intent, except this app and three packages that get tailored variants
     * below.
     */
    private void shareIntent(String msg) {
        try{
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                List<Intent> targetShareIntents = new ArrayList<Intent>();
                final Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, msg);
                share.putExtra(Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                // queryIntentActivities lists the activities that accept an image send; with none,
                // nothing is shown and nothing is logged.
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;
                        // Package names are compared in lower case with contains, so any package
                        // whose name includes one of these strings is treated the same way.
                        if(! (packageName.toLowerCase().contains("com.facebook.katana") ||
                                packageName.toLowerCase().contains("com.mm.parentconcern") || packageName.toLowerCase().contains("com.facebook.orca") ||
                                packageName.toLowerCase().contains("com.linkedin.android") )){
                            Intent targetedShareIntent = new Intent();
                            targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShareIntent.setAction(Intent.ACTION_SEND);

                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            targetedShareIntent.setType("image/*");
                            targetedShareIntent.setPackage(packageName);
                            targetShareIntents.add(targetedShareIntent);
                        }
                        // A package skipped above gets its own intent here, carrying the text
                        // without the image stream.
                        if (packageName.contains("com.facebook.orca"))
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                            intent.setType("image/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }
                        // This package gets a plain-text intent, with msg also parsed as a URI for
                        // the stream extra.
                        if ( packageName.contains("com.facebook.katana") )
                        {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(msg));
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }
                        // This package gets a text intent without the image.
                        if (packageName.contains("com.linkedin.android")){
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_TEXT, msg);
                            intent.setType("text/*");
                            intent.setPackage(packageName);
                            if (!targetShareIntents.contains(intent)) {
                                targetShareIntents.add(intent);
                            } else {
                                targetShareIntents.remove(intent);
                            }
                        }
                    }
                    if (!targetShareIntents.isEmpty()) {
                        // From API level 30 the chooser is built around the generic share intent,
                        // with the targeted intents as extra entries; below that, the first
                        // targeted intent becomes the chooser's base and the rest are extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        } else {
                            Log.d("FFF", "shareIntent: PPPP");
                            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    } else {
                        Log.e("Error", "No Apps can perform your task");
                    }
                }
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shares shareBody and the screenshot directly with one fixed package when it is installed,
     * otherwise shows a toast. Any exception, including one from the screenshot, ends in a toast
     * saying the app cannot be reached.
     */
    private void shareAppWhatsapp(String shareBody) {
        try {
            boolean isAppInstalled = checkAppInstall("com.whatsapp");
            currentUser.getMyrefferel();
            getResources().getString(R.string.share_text);
            if (isAppInstalled) {
                takeScreenshot();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent.setType("image/*");
                startActivity(intent);
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e){
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }

    /**
     * Reports whether a package is installed: getPackageInfo throws NameNotFoundException for a
     * missing package, which yields false here.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Content URI of the latest screenshot, set by takeScreenshot and attached by the share
     * methods; null until a screenshot has succeeded.
     */
    private Uri photoURI;
    /**
     * Draws the activity's R.id.totalBox view into a bitmap, writes it as a full-quality JPEG to
     * the external storage root and exposes it through FileProvider. Without write permission it
     * only asks for it. Only IOException is caught here, so other failures reach the caller's
     * catch.
     */
    private void takeScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // The file name is Date.toString() plus ".jpg", so calls in different seconds
                // write different files.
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
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws IllegalArgumentException.
                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider", imageFile);
            } else {
                askWriteExternalStoragePermission();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders v onto a white background in a new ARGB_8888 bitmap of the view's size. A view with
     * zero width or height makes createBitmap throw IllegalArgumentException.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        // Re-applies the view's current bounds before drawing it.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        c.drawPaint(paint);
        v.draw(c);
        return b;
    }

    /**
     * Requests write-storage permission when it is missing. Both branches make the same request
     * with the same request code, and the result goes to the activity's permission callback.
     */
    public void askWriteExternalStoragePermission(){
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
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

    private void facebookShare(String text) {
    }

    /**
     * Opens the sharers list for a company post; nothing happens without a loaded post or with
     * zero shares. The list is keyed by the postId field, not by the argument's id.
     */
    public void openPostSharesList(CompanyPost post) {
        if (post != null && post.getShareCount() > 0) {
            try {
                ShareListFragment shareListFragment = new ShareListFragment();
                shareListFragment.setCompany(true);
                shareListFragment.setCompanyPostId(postId);
                pushFragments(shareListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends an invitation for user with the current and invited user ids encrypted; the name is
     * kept in inviteName for the result toast in addFamilyListener.
     */
    public void inviteUser(User user) {
        if (user != null) {
            try {
                inviteName = user.getFirstName();
                JSONObject jsonObject = new JSONObject();
                String myId = GlobalDataService.getInstance().getEncUserId();
                String invitedUserId = user.getUserId();
                String encId = GlobalDataService.getInstance().encUserId(invitedUserId);
                jsonObject.put("userId", myId);
                jsonObject.put("inviteName", inviteName);
                jsonObject.put("myName", currentUser.getFirstName());
                jsonObject.put("relativeId", encId);
                jsonObject.put("relationCode", 2);
                jsonObject.put("closeType", 1);
                PhpApiRequest apiRequest = new PhpApiRequest();
                apiRequest.request(getActivity(), jsonObject, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the invitation reply into a toast. DONE, ALREADY_FRIENDS, EMAIL_ONLY and SMS_ONLY each
     * have a message, compared without case; any other status shows nothing. A null reply, a
     * missing status or a parse error shows the error message.
     */
    FetchObjectListener addFamilyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.getInstance(getActivity()).hideSoftKeyBoard(getActivity());
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            try {
                if (jsonObject == null){
                    displayToast("Error! Invitation not sent.");
                } else {
                    if (jsonObject.has("status")){
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            displayToast("Invitation sent");
                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")){
                            displayToast(inviteName + " already belongs to your LYK family.");
                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")){
                            displayToast("Invitation sent via email.");
                        } else if (status.equalsIgnoreCase("SMS_ONLY")){
                            displayToast("Invitation sent via SMS.");
                        }
                    } else {
                        displayToast("Error! Invitation not sent.");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
                displayToast("Error! Invitation not sent.");
            }
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };



    /**
     * Replaces the replies shown under one parent with a fresh, time-ordered set. Replies are
     * sorted oldest first, the ones directly below the parent are removed, and the sorted replies
     * are inserted right after it.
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
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.has("comments")) {
                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                JSONArray commentArr = jsonObject.getJSONArray("comments");
                                if (commentArr != null && commentArr.length() > 0) {
                                    PostComment[] myComments = gson.fromJson(commentArr.toString(), PostComment[].class);
                                    if (myComments != null && (myComments.length > 0)) {
                                        ArrayList<PostComment> sortList = new ArrayList<>();
                                        sortList.addAll(Arrays.asList(myComments));
                                        // Ascending commentTime: earlier replies come first.
                                        Collections.sort(sortList, new Comparator<PostComment>() {
                                            @Override
                                            public int compare(PostComment o1, PostComment o2) {
                                                Long oo1 = o1.getCommentTime();
                                                Long oo2 = o2.getCommentTime();
                                                if (oo1 == oo2) {
                                                    return 0;
                                                } else if (oo1 > oo2) {
                                                    return 1;
                                                } else {
                                                    return -1;
                                                }
                                            }
                                        });

                                        // remove the replies already shown under the parent comment
                                        for (int i = replyPosition; i + 1 < postComments.size(); i++) {
                                            String parentId = postComments.get(i + 1).getParentId();
                                            if (parentId != null && parentId.equalsIgnoreCase(commentParentId)) {
                                                // Removing at i + 1 and stepping i back keeps
                                                // checking the slot right after the parent; the loop
                                                // stops at the first item with another parent.
                                                // Example: a parent at 3 with replies at 4 and 5
                                                // loses both in turn, then the item now at 4 ends
                                                // the loop.
                                                postComments.remove(i + 1);
                                                i = i - 1;
                                            } else {
                                                break;
                                            }
                                        }
                                        for (PostComment comment : sortList) {
                                            // replyPosition moves ahead before each insert, so
                                            // replies land at parent + 1, parent + 2 and so on in
                                            // sorted order. Example: a parent at 3 with replies r1
                                            // and r2 gives r1 at 4 and r2 at 5.
                                            replyPosition = replyPosition + 1;
                                            String commentId = comment.getCommentId();
                                            if (!postComments.contains(commentId)) {
                                                postComments.add(replyPosition, comment);
                                            }
                                        }
                                        postCommentsAdapter.notifyDataSetChanged();
                                        // Reset after use; fetchCommentReplies sets it again for
                                        // the next request.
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
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Applies a comment like reply to the comment at likePosition: a positive like value adds one
     * and marks it liked, anything else subtracts one and marks it not liked. Example: 3 likes and
     * like 1 give 4; like 0 gives 2.
     */
    FetchObjectListener likeApiListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.has("like")) {
                                int like = jsonObject.getInt("like");
                                int count = (like > 0) ? 1 : -1;
                                boolean isLiked = (like > 0) ? true : false;
                                int cLikeCount = postComments.get(likePosition).getLikeCount();
                                postComments.get(likePosition).setLikeCount(cLikeCount + count);
                                postComments.get(likePosition).setMyLike(isLiked);
                                postCommentsAdapter.notifyDataSetChanged();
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
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Requests the replies of comment, remembering its list position and id for
     * fetchRepliesListener; a second call before the reply arrives overwrites both.
     */
    public void fetchCommentReplies(PostComment comment, int position) {
        try {
            replyPosition = position;
            commentParentId = comment.getCommentId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("feedId", postId);
            jsonObject.put("feedType", "companypost");
            jsonObject.put("commentId", commentParentId);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), jsonObject, fetchRepliesListener, "gtfdcmtrpls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a like toggle for one comment with the author's encrypted id and remembers position
     * for likeApiListener. The comment must have an author. ownerName is put as null, which
     * removes that key.
     */
    public void likeComment(PostComment comment, int position) {
        try {
            likePosition = position;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("likerName", currentUser.getFirstName());
            jsonObject.put("commentId", comment.getCommentId());
            String commentUserId = comment.getCommentor().getUserId();
            commentUserId = GlobalDataService.getInstance().encUserId(commentUserId);
            jsonObject.put("commentUserId", commentUserId);
            jsonObject.put("feedId", postId);
            jsonObject.put("feedType", "companypost");
            jsonObject.put("ownerName", null);
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), jsonObject, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a like toggle for the loaded post; the server answers with like 1 or 0 in
     * fetchLikeListener.
     */
    private void likePost() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("itemId", post.getPostId());
            jsonObject.put("type", "companypost");
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), jsonObject, fetchLikeListener, "HomeFeed/likeFeed", "lkFe");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the post like reply: like 1 adds one, marks the post and button liked and updates
     * the home data; like 0 does the reverse. Any other value changes nothing but the count text,
     * which is rewritten either way. Example: 4 likes and like 1 give 5.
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
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.has("like")) {
                                int like = jsonObject.getInt("like");
                                int likeCount = post.getLikeCount();
                                if (like == 1) {
                                    likeCount = likeCount + 1;
                                    post.setLikeCount(likeCount);
                                    toggleLike(true);
                                    post.setMyLike(true);
                                    GlobalDataService.getInstance().setHomeData(-1, postId, true, post.isFollowing(), "companypost",
                                            post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                                } else if (like == 0) {
                                    likeCount = likeCount - 1;
                                    post.setLikeCount(likeCount);
                                    toggleLike(false);
                                    post.setMyLike(false);
                                    GlobalDataService.getInstance().setHomeData(-1, postId, false, post.isFollowing(), "companypost",
                                            post.getCommentCount(), post.getLikeCount(), post.getShareCount(), 0);
                                }
                                String lCount = Utils.getLikeCount(likeCount);
                                likes.setText(lCount);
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
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Toasts only while attached to an activity, so a reply that arrives after the fragment is
     * detached shows nothing.
     */
    private void displayToast(String message) {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar for three seconds on a background task; the delay is not tied to the
     * comment request.
     */
    private void simulateLoading() {
        new AsyncTask<Void, Void, Void>() {
            // show the progress bar before the delay
            @Override
            protected void onPreExecute() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected Void doInBackground(Void... args) {
                // fixed delay while comments load
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            // hide the progress bar after the delay
            protected void onPostExecute(Void file_url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

        }.execute();
    }

    /**
     * Stores the composer text as the draft for this post under "COMPPOST::" plus the post id.
     * Empty text is stored too, so clearing the composer replaces an older draft.
     */
    private void saveLastMessage(){
        try {
            String msg = commentText.getText().toString();
            if (postId != null){
                String draftKey = "COMPPOST::" + postId;
                GlobalDataService.getInstance().saveLastMessageText(getActivity(), draftKey, msg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts a non-empty stored draft for this post into the composer; an empty or missing draft
     * leaves it as it is.
     */
    private void getLastMsgComment(){
        try {
            if (postId != null){
                String draftKey = "COMPPOST::" + postId;
                String msg = GlobalDataService.getInstance().getLastMessageText(getActivity(), draftKey);
                if (msg != null && !msg.isEmpty())
                    commentText.setText(msg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The draft is saved at pause, stop and destroy, so each exit path stores the latest composer
     * text.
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
     * Restores the draft, then loads. If comments are already held from an earlier view, a new
     * adapter is made over them and the post is rebound without network calls. Otherwise the lists
     * are reset and, with a current user and a post id, the post is fetched from offset 0; the
     * comments follow once the post arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getLastMsgComment();
            try {
                if (postComments != null && postComments.size() > 0) {
                    postCommentsAdapter = new CompanyPostCommentsAdapter(postDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(postCommentsAdapter);
                    if (post != null) {
                        showPostData();
                    }
                } else {
                    commentIdList = new ArrayList<>();
                    postComments = new ArrayList<>();
                    if (currentUser != null) {
                        currentUserId = currentUser.getUserId();
                        postCommentsAdapter = new CompanyPostCommentsAdapter(postDetailsFragment, postComments, currentUserId);
                        commentList.setAdapter(postCommentsAdapter);
                        if (postId != null) {
                            start = 0;
                            fetchCompanyPost();
                        }
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow request for the post's company; the reply goes to followCompanyListener. A
     * null post throws, and the catch only prints it.
     */
    public void followCompany(CompanyPost post) {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("companyId", post.getCompId());
            apiRequest.request(getActivity(), jsonObject, followCompanyListener, "HomeFeed/followingCompany", "floigopn");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses postDetails into the post field, binds it, and only then requests the first page of
     * comments, so the comment handlers can rely on post being set.
     */
    FetchObjectListener fetchPostListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("postDetails")) {
                        JSONObject jpost = jsonObject.getJSONObject("postDetails");
                        if (jpost != null) {
                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            post = gson.fromJson(jpost.toString(), CompanyPost.class);
                            if (post != null){
                                showPostData();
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Merges one page of comments into the list. onFetchStart unhooks the scroll listener while
     * the request runs. A non-empty page is added without duplicate ids, sorted and the scroll
     * listener re-armed; an empty page turns paging off. A reply without a comments array leaves
     * the listener detached.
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
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (jsonObject.has("comments")) {
                        JSONArray comments = jsonObject.getJSONArray("comments");
                        if (comments != null && comments.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);
                            for (int i = 0; i < comments.length(); i++) {
                                JSONObject commentJson = comments.getJSONObject(i);
                                JSONArray mentionsArr = new JSONArray();
                                if (commentJson.has("mentions")) {
                                    mentionsArr = commentJson.getJSONArray("mentions");
                                    commentJson.remove("mentions");
                                }
                                PostComment comment = gson.fromJson(commentJson.toString(), PostComment.class);
                                if (comment != null) {
                                    String commentId = comment.getCommentId();
                                    // New ids are added with their mentions; known ids are skipped
                                    // but still counted in start below, because start tracks rows
                                    // returned by the server.
                                    if (!commentIdList.contains(commentId)) {

                                        ArrayList<String> mentions = new ArrayList<>();
                                        if (mentionsArr.length() > 0) {
                                            for (int j = 0; j < mentionsArr.length(); j++) {
                                                String tag = mentionsArr.getString(j);
                                                mentions.add(tag);
                                            }
                                        }
                                        comment.setMentions(mentions);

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
                            canLoad = true;
                            scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
                        } else {
                            canLoad = false;
                            try {
                                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every non-null reply: marks this post's comment notifications read
                    // and shows either the list or the empty-state box depending on the list size.
                    readPostNotifications();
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

        // Shows the error and leaves the scroll listener detached, so scrolling loads no further
        // pages.
        @Override
        public void onFetchFailure(String s) {
            RequestQueueService.showAlert(s, getActivity());
            try {
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests the post itself with the encrypted user id and the auth token; fetchPostListener
     * continues the load.
     */
    private void fetchCompanyPost(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("postId", postId);
            jsonObject.put("token", GlobalDataService.getInstance().getAuthToken());
            PhpApiRequest apiRequest = new PhpApiRequest();
            apiRequest.request(getActivity(), jsonObject, fetchPostListener, "Postchat/fetchCompanyPost", "fthyoncinBTp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of comments from offset start with size limit; the reply goes to
     * getCommentsListener.
     */
    private void fetchComments() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("feedId", postId);
            jsonObject.put("feedType", "companypost");
            jsonObject.put("start", start);
            jsonObject.put("limit", limit);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), jsonObject, getCommentsListener, "gtfdcmts");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the feature image in PhotoFullPopupWindow, anchored to the tapped view; only an http
     * URL built from the image URL resource and the post's file name is used.
     */
    View.OnClickListener contentImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (post != null && getActivity() != null) {
                    String file = post.getPost_featureimg();
                    if (file != null) {
                        String imagePath = getString(R.string.company_post_image_url) + file;
                        if (imagePath != null && !imagePath.trim().isEmpty() && imagePath.startsWith("http")) {
                            PhotoFullPopupWindow pw = new PhotoFullPopupWindow(getActivity(), view, imagePath, null);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Binds the loaded post to the header: company logo and name, follow state, title,
     * description, like state, relative time and counts. A title containing a web link gets a
     * crawled link preview in place of the feature image; otherwise the feature image loads and
     * the title size depends on its length. Exceptions are printed, leaving the rest unbound.
     */
    private void showPostData() {
        try {
            String companyImagepost_featureimg = post.getPost_featureimg();
            String companyLogoImage = post.getCompLogo();
            // Both URLs are a string resource prefix plus a file name from the post.
            String imageUrl = getString(R.string.company_post_image_url) + companyImagepost_featureimg;
            String logoUrl = getString(R.string.company_logo_image_url) + companyLogoImage;

            Glide.with(getActivity())
                    .load(logoUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(companyLogo);
            String companyNameStr = post.getCompName();
            if (companyNameStr != null) {
                companyName.setText(companyNameStr);
            }

            // A followed company gets no click listener, so only an unfollowed one can be followed
            // from here.
            boolean isFollowing = post.isFollowing();
            if (isFollowing) {
                follow.setText("Following");
                follow.setOnClickListener(null);
            } else {
                follow.setOnClickListener(followListener);
            }

            String postTitle = post.getPost_name();
            titleText.setText(postTitle);
            // Linkify turns web addresses in the title into tappable links.
            Linkify.addLinks(titleText, Linkify.WEB_URLS);
            String postDescription = post.getPost_desc();
            if (postDescription != null) {
                description.setText(postDescription);
            }

            toggleLike(post.isMyLike());
            String timeValue = Utils.getDateDayTimeAgo(post.getDate());
            time.setText(timeValue);
            int likesCount = post.getLikeCount();
            String lcount = Utils.getLikeCount(likesCount);
            likes.setText(lcount);

            int commentsCount = post.getCommentCount();
            String ccount = Utils.getCommentCount(commentsCount);
            comments.setText(ccount);

            int shCount = post.getShareCount();
            String scount = Utils.getShareCount(shCount);
            shares.setText(scount);
            shareByBox.setVisibility(View.GONE);

            // Receives the crawl result. The preview fills only when the page has a title and this
            // post has not loaded a preview image yet, so a repeated crawl does not redo it.
            LinkPreviewCallback crawler = new LinkPreviewCallback() {
                @Override
                public void onPre() {
                    try {
                        previewImage.setImageResource(R.drawable.feed_bg);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean b) {
                    try {
                        String metaTitle = null;
                        String metaDescription = null;
                        String finalUrl = null;
                        String tUrl = null;
                        List<String> images;
                        String image = null;

                        try {
                            metaTitle = sourceContent.getTitle();
                            metaDescription = sourceContent.getDescription();
                            finalUrl = sourceContent.getFinalUrl();
                            tUrl = sourceContent.getCannonicalUrl();
                            images = sourceContent.getImages();
                            if (images != null && images.size() > 0) {
                                image = images.get(0);
                            }

                            if (metaTitle != null && (metaTitle.length() > 0) && !post.isLoadedUrlImage()) {
                                previewSite.setText("" + tUrl);

                                // A hidden title means the post title was only the link. The title
                                // is shown again and the post marked url-only, the preview gets
                                // the page description, and the title is large only when the page
                                // title has 1 to 20 characters.
                                if (titleText.getVisibility() == View.GONE) {
                                    post.setUrlOnly(true);
                                    titleText.setVisibility(View.VISIBLE);

                                    previewText.setText(metaDescription);

                                    if (!metaTitle.isEmpty() && (metaTitle.length() <= 20)) {
                                        titleText.setTextSize(40);
                                    } else {
                                        titleText.setTextSize(16);
                                    }
                                } else {
                                    titleText.setTextSize(16);
                                    // Otherwise the preview shows the page title, unless an
                                    // earlier crawl marked the post url-only.
                                    if (!post.isUrlOnly()) {
                                        previewText.setText("" + metaTitle);
                                    }
                                }

                                // An effectively final copy, needed because the click listener
                                // below captures it and finalUrl is assigned more than once.
                                String finalUrl1 = finalUrl;
                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl1);
                                        getActivity().startActivity(intent);
                                    }
                                });

                                // The preview image needs an http address and an attached
                                // activity; otherwise the whole preview box is hidden.
                                if (getActivity() != null && (image != null) && image.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    post.setLoadedUrlImage(true);
                                    post.setUrlImage(image);
                                    Glide.with(getActivity())
                                            .load(image)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f)
                                            .into(previewImage);
                                } else {
                                    previewBox.setVisibility(View.GONE);
                                }
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Throwable e){
                        throw e;
                    }
                }
            };
            // Reset to the normal size first, since this view may still have the large size from
            // an earlier binding.
            titleText.setTextSize(16);
            if ((postTitle != null) && (postTitle.length() > 0)) {
                String url = Utils.extractLink(postTitle);
                if (url != null && url.startsWith("http")) {
                    previewBox.setVisibility(View.VISIBLE);
                    contentImageViewBox.setVisibility(View.GONE);
                    // When the trimmed title equals the link, the title is hidden and the preview
                    // stands in for it; onPos can show it again later.
                    if (postTitle.trim().equalsIgnoreCase(url.trim())){
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setVisibility(View.VISIBLE);
                    }
                    textCrawler.makePreview(crawler, url);
                } else {
                    previewBox.setVisibility(View.GONE);
                    contentImageViewBox.setVisibility(View.VISIBLE);
                    Glide.with(getActivity())
                            .load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(contentImageView);
                    // Large text for short titles: "Hello" (5 characters) gets size 40, while a
                    // 50-character title gets 16.
                    if ((!postTitle.isEmpty() && (postTitle.length() <= 20)) ||
                            ((imageUrl == null || imageUrl.isEmpty()) && (postTitle.length() <= 100))) {
                        titleText.setTextSize(40);
                    } else {
                        titleText.setTextSize(16);
                    }
                }
            } else {
                previewBox.setVisibility(View.GONE);
                contentImageViewBox.setVisibility(View.VISIBLE);
                Glide.with(getActivity())
                        .load(imageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(contentImageView);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells the server the comment notifications of this post were read; no listener is passed, so
     * the reply is ignored. Needs both postId and currentUserId.
     */
    private void readPostNotifications(){
        try {
            if (postId != null && currentUserId != null){
                PhpApiRequest apiRequest = new PhpApiRequest();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("postId", postId);
                apiRequest.request(getActivity(), jsonObject, null, "Postchat/readPostCommentNotifications", "raPsCmetoiain");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for the chat between the current user and userId, both ids encrypted;
     * getSingleChatListener opens it.
     */
    private void startChatWithFriend(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            String myId = GlobalDataService.getInstance().getEncUserId();
            String encId = GlobalDataService.getInstance().encUserId(userId);
            jsonObject.put("userId", myId);
            jsonObject.put("relativeId", encId);
            NODEApiRequest apiRequest = new NODEApiRequest();
            apiRequest.request(getActivity(), jsonObject, getSingleChatListener, "gtsngcht");
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * On success with a chat id, opens SingleChatFragment for that chat on the back stack; a
     * failed request shows an alert.
     */
    FetchObjectListener getSingleChatListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            TagsActivity.showLoader(false);
            if (jsonObject != null) {
                try {
                    if (jsonObject.has("success")) {
                        if (jsonObject.getBoolean("success")) {
                            if (jsonObject.has("chatId")) {
                                String userChatId = jsonObject.getString("chatId");
                                if (userChatId != null) {
                                    SingleChatFragment singleChatFragment = new SingleChatFragment();
                                    singleChatFragment.setChatId(userChatId);
                                    pushFragments(singleChatFragment, false, true, null);
                                }
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(s, getActivity());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {
            TagsActivity.showLoader(false);
        }
    };

}
