/*
 * Shows one event post with its comment thread, and lets the viewer like, share, delete, chat
 * about and comment on it. When no comments are held yet, onResume starts a chain of calls.
 * fetchEvent asks the server for the event, fetchEventListener parses it into eventList, and
 * showEventData fills the header. fetchComments then loads pages of 25, which getCommentsListener
 * merges into postComments, the list behind EventPostCommentsAdapter; scrolling to the bottom
 * loads the next page. The comment composer runs on shared fields (isReply, isPrivate,
 * privateToggle, toUserId, parentCommentId and the mention lists): setReply, toggleComment and the
 * privacy listeners set them, sendComment reads them, and saveCommentListener resets them once the
 * server answers. Most server calls report back through FetchObjectListener fields, and the
 * composer text is stored per event whenever the fragment pauses, stops or loses its view.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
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
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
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
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.facebook.share.widget.ShareButton;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.CommentUserSearchAdapter;
import com.mm.parentconcern.adapter.EventPostCommentsAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.EventList;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PhotoFullPopupWindow;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callers set up the fragment with setEventId and, as needed, setOpenComment, setPosition and
 * setFromHomefeed before it is shown, because onCreateView reads fromHomefeed and onResume reads
 * eventId.
 */
public class EventPostDetailsFragment extends TagsBaseFragment {

    /**
     * Request code passed to the fragment's own requestPermissions call in shareExternal.
     * askWriteExternalStoragePermission uses WRITE_EXTERNAL_PERMISSION (103) through the activity
     * instead, so the two permission paths report back with different codes.
     */
    private static final int WRITE_EXTERNAL_STORAGE = 3;
    /**
     * Content URI of the last screenshot written by takeScreenshot. shareIntent and
     * shareAppWhatsapp attach it as EXTRA_STREAM, so it only points at a fresh image when
     * takeScreenshot has just succeeded; until the first success it stays null.
     */
    private Uri photoURI;
    /**
     * Screen width in pixels, read once in onCreateView. showEventData uses it as the width of the
     * content image and passes it to Utils.getResoloutionHeight to work out the matching height.
     */
    private int displayWidth = 0;
    /**
     * Plain, unencrypted id of the user a comment is addressed to. It becomes the event owner when
     * a non-owner switches to private, or the commentor in setReply. sendComment encrypts it into
     * the comment only when it is non-empty, and saveCommentListener clears it back to "" after
     * every answer.
     */
    private String toUserId = "";
    private ShareButton facebookShareBtn;

    /**
     * isReply marks whether the composer is answering a comment, and isPrivate whether the next
     * comment is private. When privateToggle is false the privacy mode is locked, for example on a
     * reply to a private comment or under a private profile, and privateListener then shows a
     * message instead of flipping the mode.
     */
    private boolean isReply = false;
    private boolean isPrivate = false;
    private boolean privateToggle = true;
    private ImageView publicMsgImage;
    private ImageView privateMsgImage;
    private TextView publicText;
    private TextView privateText;

    private TextView userName;
    private TextView eventDateTime;
    private TextView eventName;
    private TextView eventDate;
    private TextView eventLocation;
    private ImageView coverImg;
    private ImageView playBtn;
    /**
     * Id of the comment being replied to, passed to PostComment.setParentId in sendComment. It is
     * null for a top-level comment and is cleared by commentToggleListener and after each send.
     */
    private String parentCommentId = null;
    private TextView hostedBy;
    /**
     * Link text field; the sharing methods build their link in a local variable of the same name,
     * so this field is not touched by them.
     */
    private String copyLink = null;
    /**
     * Privacy flag of the logged-in user's profile as a string: "1" forces private comments, "0"
     * allows both modes, and null or "" is treated like a public profile in most checks. It is
     * refreshed from user.getPrivateProfile() in onResume, isPrivateProfile() and after each send.
     */
    private String isPrivateProfile = null;
    /**
     * Plain id of the logged-in user. It is assigned in onResume only on the first-load path, and
     * listeners compare it with eventList.getUserId() to tell whether the viewer hosts the event.
     */
    private String currentUserId;
    private ImageView backArrow;

    private String eventId;
    private ImageView userImage;
    private TextView time;
    private ProgressBar progressBar;
    private RecyclerView commentList;
    private LinearLayoutManager linearLayoutManager;
    private ImageView contentImageView;
    private EmojiEditText commentText;
    private View mView;
    /**
     * Logged-in user deserialized in onCreateView. It supplies the id, first name and short JSON
     * form sent with comments, likes and invites.
     */
    private User currentUser;

    /**
     * toolsPopUp is the overlay holding the delete, edit, report and copy options; noDataFoundBox
     * replaces the comment list while postComments is empty.
     */
    private RelativeLayout toolsPopUp, noDataFoundBox;
    private TextView deleteItem, likes, comments, shares;
    private TextView cancelBtn;
    private LinearLayout dotsBox, pingBox;
    private LikeButton likeImage;
    private ImageView pingImage;
    private TextView pingText;
    private boolean isMyLike;

    private LinearLayout deleteBox, editBox, reportBox, copyBox;
    /**
     * Self-reference handed to both adapters so they can call back into public methods such as
     * setReply, likeComment and selectCommentUser.
     */
    private EventPostDetailsFragment eventPostDetailsFragment;

    private ScrollView scrollView;
    /**
     * When true, showEventData clicks commentBox after rendering so the composer opens straight
     * away.
     */
    private boolean openComment = false;

    /**
     * Flat list holding top-level comments and their replies interleaved, with each reply placed
     * directly after its parent. The adapter works by position, so every insert in this class
     * keeps replies grouped under their parent.
     */
    private ArrayList<PostComment> postComments;
    private EventPostCommentsAdapter postCommentsAdapter;
    public PostComment replyPostComment = null;

    /**
     * Index of this event in the caller's feed, handed to GlobalDataService.setReportFeedPosition
     * once a delete succeeds.
     */
    private int position;
    /**
     * Row index stored by commandFetch.
     */
    int commentPosition;
    /**
     * replyPosition is the index of the parent comment after which fetchRepliesListener inserts
     * replies, and it goes back to 0 afterwards. likePosition is the row whose like request is in
     * flight; it is -1 until likeComment sets it.
     */
    int replyPosition = 0, likePosition = -1;

    /**
     * Public and private mode buttons of the composer. Their click listeners are removed and
     * re-attached by toggleComment, onResume and saveCommentListener to lock or unlock the mode.
     */
    private LinearLayout privateCmdBtn, publicCmdBtn;
    private ImageView privateIcon;
    private LinearLayout commentBox, commentBlock, likeImageBox;
    private ImageView send;
    private LinearLayout topBoxImage;

    private LinearLayout shareBox, likeBox;

    private RelativeLayout topNavigationBox;

    private ImageView emojiBtn;
    private EmojiPopup emojiPopup;
    private TextCrawler textCrawler;

    /**
     * start is the offset sent to the server. It advances once per parsed comment in each page and
     * once per locally added top-level comment. Example: after two full pages of limit 25, start
     * is 50 and the next request asks for rows 50 to 74. canLoad makes sure the scroll listener
     * triggers only one page request at a time.
     */
    private int start = 0, limit = 25;
    private boolean canLoad = true;

    private EventList eventList;
    /**
     * When true the activity's bar is hidden and this fragment's own top navigation stays visible;
     * otherwise it is the reverse.
     */
    private boolean fromHomefeed = false;
    /**
     * commentIdList holds the ids already in postComments, so a comment that appears again in a
     * later page is skipped. commentIds holds parent ids whose replies have been fetched, and is
     * managed by storeFetchReplyCommentIds and isReplyFetchedForComment.
     */
    private ArrayList<String> commentIdList;
    private ArrayList<String> commentIds;

    /**
     * Same account as currentUser, read in onResume from GlobalDataService's cache or, when that
     * is empty, deserialized and cached; its privacy flag drives the comment mode.
     */
    private User user;
    private ArrayList<User> searchUserList = new ArrayList<>();
    private ArrayList<String> taggedUserList = new ArrayList<>();
    private ArrayList<String> taggedUserIdList = new ArrayList<>();
    private CommentUserSearchAdapter commentUserSearchAdapter;
    private RecyclerView mentionList;
    /**
     * tagSelectionEnd is the cursor position when the text last changed, and lastWord is the text
     * after the last '@' before that cursor; selectCommentUser relies on both to replace the
     * partial name.
     */
    private int tagSelectionEnd = -1;
    private String lastWord = "";

    TextWatcher mentionWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String text = s.toString();

                // Emptying the field hides the suggestion list and clears both the local and the
                // adapter lists.
                if (text.isEmpty()) {
                    mentionList.setVisibility(View.GONE);
                    searchUserList = new ArrayList<>();
                    commentUserSearchAdapter.setFamilyList(new ArrayList<User>());
                } else {
                    // The text is cut at the cursor so that only what was typed before it counts.
                    // Example: "Hi @Jo" followed by "hn", with the cursor after "Jo", gives the
                    // text "Hi @Jo" and lastWord "Jo". With no '@' at all, the whole prefix
                    // becomes lastWord.
                    tagSelectionEnd = commentText.getSelectionEnd();
                    if (tagSelectionEnd >= 0) {
                        text = text.substring(0, tagSelectionEnd);
                    }

                    int lastSpaceIndex = text.lastIndexOf("@");
                    lastWord = (lastSpaceIndex != -1) ? text.substring(lastSpaceIndex + 1) : text;

                    // A trailing space ends the mention, so the list is hidden rather than
                    // filtered.
                    if (!lastWord.endsWith(" ")) {

                        Log.d("MMNN", lastWord);

                        mentionList.setVisibility(View.VISIBLE);
                        commentUserSearchAdapter.notifyDataSetChanged();

                        // A one-character lastWord clears the suggestions, and anything longer is
                        // handed to the adapter's filter. Example: "@J" gives "J", which clears;
                        // "@Jo" gives filter("Jo").
                        if(lastWord.length() == 1) {
                            searchUserList = new ArrayList<>();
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

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String text = commentText.getText().toString();
                // Loops over a copy so that removing entries from taggedUserList inside the loop
                // does not throw ConcurrentModificationException. Each two-part entry starting
                // with "@" is checked, and when its "@Name" part no longer occurs in the text, the
                // entry and its id are both dropped.
                for (String name : new ArrayList<>(taggedUserList)) {
                    String [] array = name.split(":");

                    if(array.length == 2) {
                        if(array[0].startsWith("@")) {
                            int index = text.indexOf(array[0]);
                            if(index < 0) {
                                taggedUserList.remove(name);
                                taggedUserIdList.remove(array[1]);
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
     * Receives results from searchUserByName. Users already tagged are filtered out, the list is
     * shown only when something remains, an empty "list" array clears and hides it, and a response
     * without "list" leaves the suggestions untouched.
     */
    FetchObjectListener searchListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            if (data != null) {
                try {
                    // Gson is built with the IDENTITY naming policy, so JSON keys must match the
                    // User field names exactly.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    if (data.has("list")) {

                        JSONArray array = data.getJSONArray("list");
                        if (array != null && array.length() > 0) {
                            searchUserList = new ArrayList<>();
                            User[] list = gson.fromJson(array.toString(), User[].class);
                            for (int i = 0; i < list.length; i++) {

                                User user = list[i];
                                String userId = user.getUserId();
                                if (!taggedUserIdList.contains(userId)) {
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
        public void onFetchFailure(String msg) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

        }
    };

    /**
     * Back navigation goes through TagsActivity's static instance rather than this fragment's
     * host, so it depends on that instance being set.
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
     * Tapping the area around the like button forwards the click to LikeButton, so its liked and
     * unLiked callbacks run as if the button itself had been tapped.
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
     * Pagination trigger. It fires when the bottom of the scroll content is at or above the bottom
     * of the viewport. Example: content bottom 2400, height 1600 and scrollY 800 give 2400 <=
     * 2400, so the next page loads.
     */
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {

            if(scrollView != null) {
                if(canLoad) {
                    // Load the next page once the bottom of the scroll content is reached
                    if ((scrollView.getChildAt(0).getBottom() <= (scrollView.getHeight() + scrollView.getScrollY()))) {
                        // canLoad is cleared and the listener removes itself so that further
                        // scroll events cannot start duplicate requests; getCommentsListener adds
                        // it back after a non-empty page.
                        canLoad = false;
                        scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
                        simulateLoading();
                        fetchComments();
                    }
                }
            }
        }
    };

    /**
     * Tapping the share count opens the sharers list; openEventSharesList ignores the tap while
     * the count is 0.
     */
    View.OnClickListener shareListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            openEventSharesList(eventList);
        }
    };

    /**
     * Opens the composer for a top-level comment, clearing any parent id left from an earlier
     * reply before toggleComment(false) resets the mode.
     */
    View.OnClickListener commentToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            parentCommentId = null;
            toggleComment(false);
        }
    };

    /**
     * By the time these callbacks run, LikeButton has already changed its look. Both compare with
     * eventList.isMyLike(), the state last confirmed by the server, and call likeEvent only when
     * the tap changes it. likeEvent sends the same request for like and unlike, and
     * fetchLikeListener reads the new direction from the response.
     */
    OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {

            try {

                isMyLike = eventList.isMyLike();

                if (!isMyLike) {

                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likeEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                isMyLike = eventList.isMyLike();
                if (isMyLike) {

                    likeImage.setUnlikeDrawableRes(R.drawable.ic_new_like_grey);
                    likeEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sending needs a non-empty comment and permission from isPrivateProfile(). The send button is
     * hidden until a response, a failure or an offline check shows it again, which stops the same
     * comment from being submitted twice.
     */
    View.OnClickListener sendCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (validateMessage() && isPrivateProfile()) {
                send.setVisibility(View.GONE);
                sendComment();
            }
        }
    };

    /**
     * Builds the share menu from share_type_layout with only the event-sharing row visible. The
     * popup is placed 200 px left of shareBox and 20 px above its bottom edge. Example: shareBox
     * at (500, 1800) with height 100 puts the popup at (300, 1880).
     */
    View.OnClickListener shareListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
                final int[] pos = new int[2];
                shareBox.getLocationOnScreen(pos);

                View mView = layoutInflaterAndroid.inflate(R.layout.share_type_layout, null, false);

                final PopupWindow popUp = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        true);

                popUp.setTouchable(true);
                popUp.setFocusable(true);
                LinearLayout sharePost = (LinearLayout) mView.findViewById(R.id.sharePost);
                LinearLayout shareExternal = (LinearLayout) mView.findViewById(R.id.shareExternal);
                LinearLayout shareEvent = (LinearLayout) mView.findViewById(R.id.shareEvent);

                shareExternal.setVisibility(View.GONE);
                shareEvent.setVisibility(View.VISIBLE);
                sharePost.setVisibility(View.GONE);

                shareEvent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            shareEvent();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareExternal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            popUp.dismiss();
                            shareExternalLinkPost();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Closing the menu also hides topBoxImage, whichever way it was dismissed.
                popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        topBoxImage.setVisibility(View.GONE);
                    }
                });

                int OFFSET_X = -200;
                int OFFSET_Y = 20;

                int x = pos[0] + OFFSET_X;
                int y = pos[1] + shareBox.getHeight() - OFFSET_Y;

                popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);

            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * Tapping the like count opens the likers list; openLikersList does nothing while the count is
     * 0.
     */
    View.OnClickListener likeListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {

                openLikersList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The options button only shows the toolsPopUp overlay; popUpCloseListener hides it again when
     * the overlay or cancel is tapped.
     */
    View.OnClickListener optionsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                toolsPopUp.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches the composer to public unless the profile flag is "1", which only shows "Not
     * Allowed". The host and non-host branches do the same thing: clear isPrivate and highlight
     * the public icon and text.
     */
    View.OnClickListener publicCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                String isPrivateProfile = user.getPrivateProfile();
                if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                    if (isPrivateProfile.equalsIgnoreCase("0")) {

                        if (currentUserId.equalsIgnoreCase(eventList.getUserId())) {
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

                    if (currentUserId.equalsIgnoreCase(eventList.getUserId())) {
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
     * Sets private mode. A host may only do so while replying, and not when the recipient is the
     * host. A non-host writing a top-level comment addresses it to the event owner. A non-host
     * reply may be private unless the replied comment is the viewer's own; when that comment has
     * no commentor or no id, nothing changes.
     */
    View.OnClickListener privateCmdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                if (currentUserId.equalsIgnoreCase(eventList.getUserId())) {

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

                    if (!isReply) {
                        toUserId = eventList.getUserId();
                        isPrivate = true;
                        displayToast("Comment mode set to private");
                        privateMsgImage.setImageResource(R.drawable.ic_close_eye_azul);
                        publicMsgImage.setImageResource(R.drawable.ic_world);
                        publicText.setTextColor(getResources().getColor(R.color.cool_grey));
                        privateText.setTextColor(getResources().getColor(R.color.azul));

                    } else if (replyPostComment != null) {

                        User replyUser = replyPostComment.getCommentor();
                        if (replyUser != null) {
                            String replyUserId = replyUser.getUserId();

                            if (replyUserId != null) {
                                if (replyUserId.equalsIgnoreCase(currentUserId)) {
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
     * Toggle on the composer's eye icon. It applies the same host and reply rules as
     * privateCmdClickListener, but flips the current mode, and it refuses with a message when
     * privateToggle has locked the mode.
     */
    View.OnClickListener privateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                if (currentUserId.equalsIgnoreCase(eventList.getUserId())) {

                    if (isReply) {


                        if (privateToggle) {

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
                                    // Private comments carry no mentions, so turning private on
                                    // clears the tagged lists and hides the suggestions.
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
                                toUserId = eventList.getUserId();
                                isPrivate = true;
                                displayToast("Comment mode set to private");
                                privateIcon.setImageResource(R.drawable.ic_eyeclose);
                            } else if (replyPostComment != null) {

                                User replyUser = replyPostComment.getCommentor();
                                if (replyUser != null) {
                                    String replyUserId = replyUser.getUserId();

                                    if (replyUserId != null) {
                                        if (replyUserId.equalsIgnoreCase(currentUserId)) {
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

    /**
     * Deletion is only offered to the host (showEventData shows deleteBox only then); this
     * listener just needs eventList to be loaded.
     */
    View.OnClickListener deleteItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (eventList != null) {
                    deleteEvent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Listener to open the profile page of the event host
    View.OnClickListener userImageListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {

                if (eventList != null) {
                    String userId = eventList.getUserId();
                    TagsActivity.showUserDetails(userId);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Listener to display the post image
    View.OnClickListener contentImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {

                if (eventList != null && getActivity() != null) {

                    // eventList stores a relative path, which is prefixed with the image_base_url
                    // string; the full-screen viewer opens only when the result starts with
                    // "http".
                    String path = eventList.getImageUrl();
                    if (path != null) {
                        String imageUrl = getString(R.string.image_base_url) + path;
                        if (imageUrl != null && !imageUrl.trim().isEmpty()) {
                            if (imageUrl.startsWith("http")) {
                                new PhotoFullPopupWindow(getActivity(), v, imageUrl, null);

                                // After opening the viewer, a screen-activity record is posted
                                // with the user id and a screen label. Coordinates are added only
                                // when fine-location permission is granted and a last location
                                // exists; the null listener means the response is ignored.
                                SimpleJSONApiRequest request = new SimpleJSONApiRequest();
                                String userId = currentUser.getUserId();
                                JSONObject params = new JSONObject();
                                params.put("userId", userId);
                                params.put("screenType", "Image zoom in eventList details screen");

                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                        == PackageManager.PERMISSION_GRANTED) {
                                    Location location = Utils.getLastLocation(getActivity());

                                    if (location != null) {
                                        params.put("currentLat", location.getLatitude());
                                        params.put("currentLng", location.getLongitude());
                                    }
                                }

                                request.request(getActivity(), params, null, "Task/screenActivity");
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
     * onResume calls eventId.isEmpty(), so a non-null id has to be set before the fragment
     * resumes.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setOpenComment(boolean openComment) {
        this.openComment = openComment;
    }

    /**
     * Id of the parent whose replies fetchRepliesListener is merging. It is separate from
     * parentCommentId, which marks the comment a new reply is sent under.
     */
    private String commentParentId = null;

    /**
     * Feed index reported back after a successful delete.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setFromHomefeed(boolean fromHomefeed) {
        this.fromHomefeed = fromHomefeed;
    }

    /**
     * Inflates the layout, binds views and listeners, and wires the mention list and emoji popup.
     * No data is loaded here; that starts in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The emoji provider is installed before inflation because the layout contains an
        // EmojiEditText, which needs a provider to render emoji.
        EmojiManager.install(new IosEmojiProvider());
        mView = inflater.inflate(R.layout.fragment_event_post_details, container, false);
        topNavigationBox = (RelativeLayout) mView.findViewById(R.id.topNavigationBox);

        if (fromHomefeed) {
            TagsActivity.showHideBar(false);
        } else {
            TagsActivity.showHideBar(true);
            topNavigationBox.setVisibility(View.GONE);
        }

        displayWidth = getScreenWidth();
        userImage = (ImageView) mView.findViewById(R.id.userImage);

        userName = (TextView) mView.findViewById(R.id.userName);
        time = (TextView) mView.findViewById(R.id.time);
        commentText = (EmojiEditText) mView.findViewById(R.id.commentText);
        commentList = (RecyclerView) mView.findViewById(R.id.commentList);
        progressBar = (ProgressBar) mView.findViewById(R.id.progressBar);

        deleteItem = (TextView) mView.findViewById(R.id.deleteItem);

        copyBox = (LinearLayout) mView.findViewById(R.id.copyBox);
        editBox = (LinearLayout) mView.findViewById(R.id.editBox);
        reportBox = (LinearLayout) mView.findViewById(R.id.reportBox);
        deleteBox = (LinearLayout) mView.findViewById(R.id.deleteBox);

        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        likes = (TextView) mView.findViewById(R.id.likes);
        comments = (TextView) mView.findViewById(R.id.comments);
        shares = (TextView) mView.findViewById(R.id.shares);

        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        toolsPopUp = (RelativeLayout) mView.findViewById(R.id.toolsPopUp);
        send = (ImageView) mView.findViewById(R.id.send);
        likeBox = (LinearLayout) mView.findViewById(R.id.likeBox);
        commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);
        commentBlock = (LinearLayout) mView.findViewById(R.id.commentBlock);
        likeImageBox = (LinearLayout) mView.findViewById(R.id.likeImageBox);

        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        dotsBox = (LinearLayout) mView.findViewById(R.id.dotsBox);
        shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);

        contentImageView = (ImageView) mView.findViewById(R.id.contentImageView);

        likeImage = (LikeButton) mView.findViewById(R.id.likeImage);

        privateIcon = (ImageView) mView.findViewById(R.id.privateIcon);

        pingImage = (ImageView) mView.findViewById(R.id.pingImage);
        pingBox = (LinearLayout) mView.findViewById(R.id.pingBox);
        pingText = (TextView) mView.findViewById(R.id.pingText);

        topBoxImage = (LinearLayout) mView.findViewById(R.id.topBoxImage);
        emojiBtn = (ImageView) mView.findViewById(R.id.emojiBtn);
        playBtn = (ImageView) mView.findViewById(R.id.playBtn);
        coverImg = (ImageView) mView.findViewById(R.id.coverImg);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        privateCmdBtn = (LinearLayout) mView.findViewById(R.id.privateCmdBtn);
        publicCmdBtn = (LinearLayout) mView.findViewById(R.id.publicCmdBtn);

        publicMsgImage = (ImageView) mView.findViewById(R.id.publicMsgImage);
        privateMsgImage = (ImageView) mView.findViewById(R.id.privateMsgImage);
        publicText = (TextView) mView.findViewById(R.id.publicText);
        privateText = (TextView) mView.findViewById(R.id.privateText);

        eventDate = (TextView) mView.findViewById(R.id.eventDate);
        eventName = (TextView) mView.findViewById(R.id.eventName);
        eventLocation = (TextView) mView.findViewById(R.id.eventLocation);
        eventDateTime = (TextView) mView.findViewById(R.id.eventDateTime);
        hostedBy = (TextView) mView.findViewById(R.id.hostedBy);


        textCrawler = new TextCrawler();

        commentIds = new ArrayList<>();

        commentList.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        commentList.setLayoutManager(linearLayoutManager);
        // The self-reference is stored before setCommentUserList runs, because that method hands
        // it to CommentUserSearchAdapter.
        eventPostDetailsFragment = this;

        topBoxImage.setVisibility(View.GONE);
        // Hides the activity's tab bar while this screen is shown.
        TagsActivity.showTab(false, 0);

        // currentUser is read here so that onResume can derive currentUserId from it on the first
        // load.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(getActivity());

        toolsPopUp.setOnClickListener(popUpCloseListener);

        privateIcon.setOnClickListener(privateListener);

        cancelBtn.setOnClickListener(popUpCloseListener);
        dotsBox.setOnClickListener(optionsListener);

        deleteItem.setOnClickListener(deleteItemListener);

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

        privateCmdBtn.setOnClickListener(privateCmdClickListener);
        publicCmdBtn.setOnClickListener(publicCmdClickListener);

        // Must run before any typing: mentionWatcher uses mentionList and
        // commentUserSearchAdapter, which are created only here.
        setCommentUserList();

        emojiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPopup.toggle();
            }
        });

        // emojiPopup is null until this call, so the emoji button's listener depends on it having
        // run.
        setUpEmojiPopup();

        return mView;
    }

    /**
     * Attaches mentionWatcher to the composer and binds the suggestion RecyclerView to a
     * CommentUserSearchAdapter backed by searchUserList.
     */
    private void setCommentUserList() {

        try {

            commentText.addTextChangedListener(mentionWatcher);

            mentionList = (RecyclerView) mView.findViewById(R.id.mentionList);
            mentionList.setHasFixedSize(true);

            mentionList.setLayoutManager(new LinearLayoutManager(getActivity()));
            commentUserSearchAdapter = new CommentUserSearchAdapter(eventPostDetailsFragment, searchUserList);
            commentUserSearchAdapter.setFamilyList(searchUserList);
            mentionList.setAdapter(commentUserSearchAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point used by the adapters to open a user's profile through the activity.
     */
    public void showUserDetails(String id) {

        try {
            TagsActivity.showUserDetails(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectCommentUser(User familyUser) {

        try {

            Log.d("MMNN", familyUser.getFirstName());

            String userId = familyUser.getUserId();

            String tagText = "@" + familyUser.getFirstName() + ":" + userId;

            // Tags are stored as "@FirstName:userId"; the contains checks keep both lists free of
            // duplicates when the same user is picked twice.
            if (!taggedUserList.contains(tagText)) {
                taggedUserList.add(tagText);
            }

            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId);
            }

            String text = commentText.getText().toString();
            int textIndex = text.indexOf(lastWord, (tagSelectionEnd - lastWord.length()));
            String finalText = text.replace("@" + lastWord, "@" + familyUser.getFirstName() + " ");

            String toUserName = familyUser.getFirstName();
            tagCommentShow(finalText);

            int endIndex = textIndex + toUserName.length() + 1;

            commentText.setSelection(endIndex);

            // Clears the suggestions after a pick so the list shows nothing until more is typed.
            searchUserList = new ArrayList<>();
            commentUserSearchAdapter.setFamilyList(searchUserList);
            commentUserSearchAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tagCommentShow(String text) {

        try {

            if (!isPrivate) {

                Spannable spannable = new SpannableString(text);
                for (String name : taggedUserList) {

                    String array[] = name.split(":");

                    if (array.length == 2) {

                        if (array[0].startsWith("@")) {

                            int index = text.indexOf(array[0]);
                            if (index >= 0) {
                                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), index,
                                        (index + array[0].length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                commentText.setText(spannable);
            } else {
                commentText.setText(text);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to search family for user tagging
    public void searchUserByName(String searchText) {

        try {

            // Searching is skipped in private mode, since private comments carry no mentions.
            if (!isPrivate) {

                JSONObject params = new JSONObject();

                String userId = GlobalDataService.getInstance().getEncUserId();
                params.put("userId", userId);
                params.put("search", searchText);
                params.put("deviceType", "android");
                params.put("deviceId", GlobalDataService.getInstance().deviceId);

                PhpApiRequest request = new PhpApiRequest();
                // Results arrive in searchListener, which fills the suggestion list.
                request.request(getActivity(), params, searchListener, "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit");

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the display width in pixels, read from the default display's metrics of the host
     * activity.
     */
    private int getScreenWidth() {

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels - CommonUtil.dpToPx(0, getActivity());
        return width;
    }

    /**
     * Remembers that replies for a comment have been fetched. Null ids are ignored, duplicates are
     * not added, and the list is created on first use if needed.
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
     * Returns true only for a non-null id previously passed to storeFetchReplyCommentIds.
     */
    public boolean isReplyFetchedForComment(String commentId) {

        if (commentId != null) {

            if (commentIds != null && commentIds.contains(commentId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the emoji keyboard on the root view for commentText, and switches the emoji button's
     * icon between keyboard and emoji as the popup shows and hides.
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

    // Shows the progress bar for about a second while more comments load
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
                protected Void doInBackground(Void... voids) {
                    try {
                        // The sleep runs on the AsyncTask background thread, so the UI thread is
                        // not blocked; onPostExecute then hides the bar on the UI thread.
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
            }.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The draft is saved at three lifecycle points so it is stored however the fragment leaves;
     * each save overwrites the same per-event key.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        saveLastMessage();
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
     * Restores the draft, resolves the user, and applies the profile's privacy flag to the
     * composer. It then either re-binds comments already held, when returning to this fragment, or
     * starts a fresh load.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {

            // The restored text passes through mentionWatcher like typed text, since setText fires
            // text-change callbacks.
            getLastMsgComment();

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
                    // A private profile forces private mode and detaches the private button,
                    // because there is nothing to switch.
                    isPrivate = true;
                    privateCmdBtn.setOnClickListener(null);
                }

            } else {
                publicMsgImage.setImageResource(R.drawable.ic_azul_world);
                privateMsgImage.setImageResource(R.drawable.ic_close_eye);
                publicText.setTextColor(getResources().getColor(R.color.azul));
                privateText.setTextColor(getResources().getColor(R.color.cool_grey));
            }

            // When comments are already held, a new adapter is built over the same list and the
            // header is redrawn without any network call; currentUserId keeps the value set on the
            // first load.
            if (postComments != null && postComments.size() > 0) {
                postCommentsAdapter = new EventPostCommentsAdapter(eventPostDetailsFragment, postComments, currentUserId);
                commentList.setAdapter(postCommentsAdapter);

                if (eventList != null) {
                    showEventData();
                }
            } else {

                // Fresh load: empty lists, a new adapter, offset 0, then fetchEvent, whose
                // listener goes on to fetch the first comment page.
                commentIdList = new ArrayList<>();
                postComments = new ArrayList<>();

                if (currentUser != null) {

                    currentUserId = currentUser.getUserId();
                    postCommentsAdapter = new EventPostCommentsAdapter(eventPostDetailsFragment, postComments, currentUserId);
                    commentList.setAdapter(postCommentsAdapter);

                    if (!eventId.isEmpty()) {
                        start = 0;
                        fetchEvent();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter when the viewer taps reply. A reply to one's own private comment is
     * refused. Otherwise the commentor becomes the recipient and the privacy mode is chosen:
     * private and locked under a private comment; otherwise decided by the profile flag, public
     * and unlocked for "0" or no flag, private and locked for "1". Replies are not set up when the
     * commentor or its id is missing.
     */
    public void setReply(PostComment comment) {

        try {

            // Stored before any checks, so replyPostComment points at this comment even when the
            // reply is refused.
            replyPostComment = comment;

            boolean isPrivateComment = comment.isPrivate();

            User replyUser = comment.getCommentor();

            if (replyUser != null) {
                String replyUserId = replyUser.getUserId();

                if (replyUserId != null) {
                    if (replyUserId.equalsIgnoreCase(currentUserId) && isPrivateComment)  {
                        displayToast("You cannot sent a private reply to your own comment");
                    } else {

                        toUserId = replyUserId;

                        if (comment.isPrivate()) {
                            isPrivate = true;
                            privateToggle = false;
                        } else {

                            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase("")) {
                                if (isPrivateProfile.equalsIgnoreCase("0")) {
                                    isPrivate = false;
                                    privateToggle = true;
                                    // Switching to a public reply clears earlier tags and
                                    // suggestions so that no mention carries over from the
                                    // previous draft.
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

                        }


                        // Reply state is set before toggleComment(true), which clears the text and
                        // then styles the mode buttons from isPrivate.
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

    // Method to open either parent comment or reply comment
    // box in the thread
    private void toggleComment(boolean isReply) {
        try {

            // Clears the draft and shows the comment block. In the "0" and no-flag cases, a
            // private mode removes both mode-button listeners, so a locked reply cannot be
            // switched from that row, and a public mode attaches them again. The "1" flag forces
            // private mode and detaches only the private button.
            this.isReply = isReply;

            commentText.setText("");
            commentBlock.setVisibility(View.VISIBLE);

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
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to check whether the current user may comment, given whether they host the event
    // and the privacy setting of their own profile
    private boolean isPrivateProfile() {

        boolean isAllow = false;
        // The local currentUserId shadows the field and holds the event owner's id. Non-hosts are
        // always allowed. A host is allowed with flag "0", and with flag "1" only for a private
        // reply; every other flag value, including null, is refused. Example: a host with flag "1"
        // writing a top-level comment gets "Not Allowed" and false.
        isPrivateProfile = user.getPrivateProfile();
        String currentUserId = eventList.getUserId();

        if (currentUser.getUserId().equalsIgnoreCase(currentUserId)) {

            if (isPrivateProfile != null && !isPrivateProfile.equalsIgnoreCase(" ")) {

                if (isPrivateProfile.equalsIgnoreCase("0")) {
                    isAllow = true;
                } else if (isPrivateProfile.equalsIgnoreCase("1")) {

                    if (isReply) {
                        if (isPrivate) {
                            isAllow = true;
                        } else {
                            isAllow = false;
                            displayToast("Not Allowed");
                        }
                    } else {
                        isAllow = false;
                        displayToast("Not Allowed");
                    }
                } else {
                    isAllow = false;
                    displayToast("Not Allowed");
                }
            } else {
                isAllow = false;
                displayToast("Not Allowed");
            }
        } else {
            isAllow = true;
        }

        return isAllow;
    }

    // Method to validate the comment field
    private boolean validateMessage() {

        // Only an empty string fails here; whitespace passes, and sendComment trims it and shows
        // the send button again when nothing is left.
        String txt = commentText.getText().toString();
        if (txt.isEmpty()) {
            return false;
        }
        return true;
    }

    // Method to save the content in the comment field
    // in case the app closes
    private void saveLastMessage() {

        try {
            String comment = commentText.getText().toString();
            if (eventId != null) {

                // Each event gets its own draft slot, e.g. event id "77" gives the key
                // "EVNTPOST::77". Empty text is saved too, which replaces an older draft with "".
                String composedKey = "EVNTPOST::" + eventId;

                GlobalDataService.getInstance().saveLastMessageText(getActivity(),
                        composedKey, comment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Method to retrieve the content in the comment field and
    // restore it in the comment field
    private void getLastMsgComment() {

        try {
            if (eventId != null) {

                String composedKey = "EVNTPOST::" + eventId;

                String comment = GlobalDataService.getInstance().getLastMessageText(getActivity(), composedKey);
                // An empty stored draft is not restored, so the field keeps whatever it holds.
                if (comment != null && !comment.isEmpty()) {
                    commentText.setText(comment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PostComment from the composer state, adds names, encrypted owner and recipient ids
     * and reply details, and sends it when the network is available. The analytics event is logged
     * before any checks, so it is recorded even when nothing is sent.
     */
    private void sendComment() {

        try {

            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "comment_event", "Event Details Screen", "General");
            hideSoftKeyBoard();

            // Only send when the current user is loaded and the message is not blank
            String message = commentText.getText().toString().trim();
            if (currentUser != null && !message.isEmpty()) {

                PostComment postComment = new PostComment();
                postComment.setCommentText(message);
                postComment.setFeedIdStr(eventId);
                postComment.setItemType("event");
                postComment.setReply(isReply);
                postComment.setPrivate(isPrivate);
                postComment.setParentId(parentCommentId);

                // A fresh empty list replaces the tags, so a private comment is sent without
                // mentions and the earlier tags are not kept.
                if (isPrivate) {
                    taggedUserList = new ArrayList<>();
                }

                postComment.setMentions(taggedUserList);

                // Under a private profile every comment, reply or not, is addressed to the event
                // owner.
                if(user.getPrivateProfile() != null && !user.getPrivateProfile().equalsIgnoreCase("")) {
                    if(user.getPrivateProfile().equalsIgnoreCase("1")) {
                        toUserId = eventList.getUserId();
                    }
                }

                // The recipient id is encrypted by GlobalDataService before it is attached; an
                // empty id sends no recipient.
                if (toUserId != null && !toUserId.isEmpty()) {
                    String encToUserId = GlobalDataService.getInstance().encUserId(toUserId);

                    postComment.setToUserId(encToUserId);
                }

                JSONObject commentJson = currentUser.toParamsShort();

                postComment.setCommentorJson(commentJson);

                postComment.setOwnerName(eventList.getCreatedBy().getFirstName());
                JSONObject params = postComment.toSendParams();
                params.put("myName", currentUser.getFirstName());

                String eventOwnerId = eventList.getUserId();

                String encEventOwnerId = GlobalDataService.getInstance().encUserId(eventOwnerId);
                params.put("creatorId", encEventOwnerId);

                // Replies name the replied user, with "Someone" when that user has no first name;
                // top-level comments send empty replyTo fields.
                if (isReply && replyPostComment != null) {
                    String creatorName = null;

                    User commentOwnerUser = replyPostComment.getCommentor();

                    String commentOwnerId = commentOwnerUser.getUserId();
                    creatorName = commentOwnerUser.getFirstName();

                    if (creatorName == null) {
                        creatorName = "Someone";
                    }

                    String encCommentOwnerId = GlobalDataService.getInstance().encUserId(commentOwnerId);

                    params.put("replyTo", encCommentOwnerId);
                    params.put("replyToName", creatorName);
                } else {
                    params.put("replyTo", "");
                    params.put("replyToName", "");
                }

                NODEApiRequest request = new NODEApiRequest();

                // Offline, the send button is shown again and nothing is queued; the text stays in
                // the field.
                if (Utils.isNetworkAvailable(getActivity())) {
                    request.request(getActivity(), params, saveCommentListener, "svcmts");
                } else {
                    send.setVisibility(View.VISIBLE);
                }
            } else {
                send.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the like button's state and drawable to match a like state that is already known,
     * either on render or after the server answers.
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

    // User clicks on list of people who liked the current post in order to
    // see the list of users
    private void openLikersList() {

        // The likers list opens only when the event has at least one like.
        if (eventList != null) {
            int likeCount = eventList.getLikeCount();
            if (likeCount > 0) {
                try {

                    LikeListFragment likeListFragment = new LikeListFragment();
                    likeListFragment.setEvent(true);
                    likeListFragment.setEventId(eventId);

                    pushFragments(likeListFragment, false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Method used to open the list of people who liked a comment
    public void openCommentLikersList(PostComment postComment) {

        // Also needs eventList to be loaded, though only the comment's own like count decides
        // whether the list opens.
        if (eventList != null) {
            int likeCount = postComment.getLikeCount();
            if (likeCount > 0) {
                try {

                    LikeListFragment likeListFragment = new LikeListFragment();
                    likeListFragment.setEventComment(true);
                    likeListFragment.setCommentId(postComment.getCommentId());
                    pushFragments(likeListFragment, false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the content of realtabcontent with the given fragment. With shouldAdd the change
     * goes on the "tagActivityStack" back stack, so back returns here; without it the whole back
     * stack is popped first (a null name with POP_BACK_STACK_INCLUSIVE pops every entry) and the
     * change is committed with no way back.
     */
    public void pushFragments(TagsBaseFragment fragment,
                              boolean animate, boolean shouldAdd, String tag) {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);

        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else {
            fm.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ft.commit();
        }
    }

    // Method used to open up connections to share event with.
    public void shareEvent() {
        // Opens TagMemberFragment for the loaded event; nothing happens until both the event and
        // the current user are known.
        try {
            if (eventList != null) {
                if (currentUser != null) {

                    TagMemberFragment tagMemberFragment = new TagMemberFragment();
                    tagMemberFragment.setEventList(eventList);
                    pushFragments(tagMemberFragment, false, true, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method used to share event on external apps
    public void shareExternalLinkPost() {

        try {

            if (eventList != null) {
                if (currentUser != null) {

                    // The external link gets the user's referral id appended, e.g. link L and
                    // referral R give "L/R" behind the post_external_copy text. Without a referral
                    // the message stays empty. When the link does not start with "http", the share
                    // falls back to the in-app member picker.
                    String copyLink = eventList.getExternalLink();
                    String refId = currentUser.getMyrefferel();

                    String fulltext = "";
                    if (refId != null && copyLink != null) {
                        copyLink = copyLink + "/" + refId;
                        fulltext = getResources().getString(R.string.post_external_copy) + " " + copyLink;
                    }

                    if (copyLink != null && copyLink.startsWith("http")) {
                        shareExternal(fulltext);
                    } else {
                        TagMemberFragment tagMemberFragment = new TagMemberFragment();
                        tagMemberFragment.setEventList(eventList);
                        pushFragments(tagMemberFragment, false, true, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareExternal(String shareMessage) {

        try {

            // With storage permission granted, a screenshot is taken before the chooser opens, so
            // photoURI points at it. Otherwise permission is requested with code 3 and nothing is
            // shared in this call.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                takeScreenshot();
                shareIntent(shareMessage);

            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the totalBox view into a bitmap and writes it as a full-quality JPEG to the root of
     * external storage, named after the current Date's text. It then exposes the file through the
     * FileProvider authority as photoURI. An IOException leaves photoURI unchanged.
     */
    private void takeScreenshot() {

        Date now = new Date();
        android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {

            if(ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                // create bitmap screen capture
                View v1 = mView.findViewById(R.id.totalBox);
                v1.setDrawingCacheEnabled(true);

                // The drawing cache is enabled only for the duration of the capture.
                Bitmap bitmap = loadBitmapFromView(v1);
                v1.setDrawingCacheEnabled(false);

                File imageFile = new File(mPath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();

                photoURI = FileProvider.getUriForFile(getActivity(), "com.mm.parentconcern.provider",
                        imageFile);
            } else {
                askWriteExternalStoragePermission();
            }

        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * The bitmap has the view's current size, so the view must already be laid out;
     * Bitmap.createBitmap throws IllegalArgumentException for a zero width or height. The canvas
     * is filled white first so that transparent areas come out white in the JPEG.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        // fill canvas with white
        c.drawPaint(paint);

        v.draw(c);
        return b;
    }

    private static final int WRITE_EXTERNAL_PERMISSION = 103;

    /**
     * Requests storage permission through the activity only when it is not yet granted, so the
     * result reaches the activity's permission callback with code 103, not this fragment's.
     */
    public void askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION);

            } else {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_PERMISSION);
            }
        }
    }

    /**
     * Shares to a single messaging app chosen by hard-coded package id. When that package is
     * installed, a screenshot and the message are sent to it; otherwise a long toast says it is
     * missing. Any exception shows a short failure toast.
     */
    private void shareAppWhatsapp(String shareMessage) {

        try {

            String whatsAppPackageId = "com.whatsapp";
            boolean isAppInstalled = checkAppInstall(whatsAppPackageId);

            String imageText = currentUser.getMyrefferel();

            String promoText = getResources().getString(R.string.share_text);
            if (isAppInstalled) {

                takeScreenshot();

                android.content.Intent whatsapp = new android.content.Intent();
                whatsapp.setAction(android.content.Intent.ACTION_SEND);
                whatsapp.setPackage(whatsAppPackageId);
                whatsapp.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                whatsapp.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                whatsapp.setType("image/*");
                startActivity(whatsapp);

            } else {
                // Display Toast
                String whatsapp_is_not_instel_mess = "WhatsApp is not installed in this device";
                Toast.makeText(FacebookSdk
                        .getApplicationContext(), whatsapp_is_not_instel_mess, Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            displayToast("Unable to access WhatsApp at this moment.");
        }
    }


    private void shareIntent(String fulltext) {

        try {

            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                List<Intent> targetedShareIntents = new ArrayList<Intent>();

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, fulltext);
                share.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
                share.setType("image/*");
                List<ResolveInfo> resInfo = getActivity().getPackageManager().queryIntentActivities(share, 0);
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo info : resInfo) {
                        String packageName = info.activityInfo.packageName;

                        if (!packageName.toLowerCase().contains("com.facebook.katana")
                                && !packageName.toLowerCase().contains("com.mm.parentconcern")
                                && !packageName.toLowerCase().contains("com.facebook.orca")
                                && !packageName.toLowerCase().contains("com.linkedin.android")) {
                            Intent targetedShare = new Intent();
                            targetedShare.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.putExtra(Intent.EXTRA_STREAM, photoURI);
                            targetedShare.putExtra(Intent.EXTRA_TEXT, fulltext);
                            targetedShare.setType("image/*");

                            targetedShare.setPackage(packageName);
                            if (!targetedShareIntents.contains(targetedShare))
                                targetedShareIntents.add(targetedShare);
                            else
                                targetedShareIntents.remove(targetedShare);
                        }

                        if (packageName.contains("com.facebook.orca")) {

                            Intent targetedShareIntent = new Intent();
                            targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShareIntent.setAction(Intent.ACTION_SEND);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, fulltext);
                            targetedShareIntent.setType("image/*");
                            targetedShareIntent.setPackage(packageName);

                            if (!targetedShareIntents.contains(targetedShareIntent))
                                targetedShareIntents.add(targetedShareIntent);
                            else
                                targetedShareIntents.remove(targetedShareIntent);
                        }

                        if (packageName.contains("com.facebook.katana")) {

                            Intent targetedShareIntent = new Intent();
                            targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShareIntent.setAction(Intent.ACTION_SEND);
                            targetedShareIntent.setType("text/plain");
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, fulltext);
                            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(fulltext));
                            targetedShareIntent.setPackage(packageName);

                            if (!targetedShareIntents.contains(targetedShareIntent))
                                targetedShareIntents.add(targetedShareIntent);
                            else
                                targetedShareIntents.remove(targetedShareIntent);
                        }

                        if (packageName.contains("com.linkedin.android")) {

                            Intent targetedShareIntent = new Intent();
                            targetedShareIntent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                            targetedShareIntent.setAction(Intent.ACTION_SEND);
                            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, fulltext);
                            targetedShareIntent.setType("text/*");
                            targetedShareIntent.setPackage(packageName);

                            if (!targetedShareIntents.contains(targetedShareIntent))
                                targetedShareIntents.add(targetedShareIntent);
                            else
                                targetedShareIntents.remove(targetedShareIntent);
                        }
                    }

                    if (!targetedShareIntents.isEmpty()) {

                        // On Android 11 (API 30) and above the chooser is built over the generic
                        // share intent with the targeted intents as extra entries. Below that, the
                        // first targeted intent becomes the base and the rest are extras.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                            Log.d("FFF", "shareIntent: oooooo");
                            Intent chooserIntent = Intent.createChooser(share, getResources().getString(R.string.social_share_head));
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);

                        } else {

                            Log.d("FFF", "shareIntent: PPPP");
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
     * Returns whether the package manager knows the given package, treating NameNotFoundException
     * as not installed.
     */
    private boolean checkAppInstall(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the sharers list only when the event has been shared at least once; the list is keyed
     * by this fragment's eventId rather than the argument's id.
     */
    public void openEventSharesList(EventList eventList) {

        if (eventList != null) {
            int shareCount = eventList.getShareCount();
            if (shareCount > 0) {
                try {

                    ShareListFragment shareListFragment = new ShareListFragment();
                    shareListFragment.setEvent(true);
                    shareListFragment.setEventId(eventId);

                    pushFragments(shareListFragment, false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Name of the last invited user, kept so addFamilyListener can put it in the already-connected
     * message.
     */
    private String inviteName;
    /**
     * Handles the invite response: the loader is hidden and the "status" value is mapped to a
     * toast. Whenever data is present, it is also passed to Utils.addNewInviteConnection, with or
     * without a status. A failure only hides the loader.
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

                if (data != null) {
                    if (data.has("status")) {

                        String status = data.getString("status");
                        if (status.equalsIgnoreCase("DONE")) {
                            displayToast("Invitation sent");

                        } else if (status.equalsIgnoreCase("ALREADY_FRIENDS")) {
                            String msg = "" + inviteName + " already belongs to your LYK family.";
                            displayToast(msg);

                        } else if (status.equalsIgnoreCase("EMAIL_ONLY")) {
                            displayToast("Invitation sent via email.");

                        } else if (status.equalsIgnoreCase("SMS_ONLY")) {
                            displayToast("Invitation sent via SMS.");
                        }

                    } else {
                        displayToast("Error! Invitation not sent.");
                    }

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
        public void onFetchFailure(String msg) {

            try {
                JSONObject data = new JSONObject();
                data.put("error", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends an invite for the given user, with the relation code and close type passed through
     * unchanged and the invitee's id encrypted by GlobalDataService; a null user sends nothing.
     */
    public void inviteUser(User user, int relCode, int closeType) {

        if (user != null) {
            try {

                inviteName = user.getFirstName();

                JSONObject params = new JSONObject();

                String userId = GlobalDataService.getInstance().getEncUserId();
                String relId = user.getUserId();
                String relativeId = GlobalDataService.getInstance().encUserId(relId);

                params.put("userId", userId);
                params.put("inviteName", inviteName);
                params.put("myName", currentUser.getFirstName());
                params.put("relativeId", relativeId);
                params.put("relationCode", relCode);
                params.put("closeType", closeType);

                PhpApiRequest request = new PhpApiRequest();
                request.request(getActivity(), params, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Stores the position of the comment
    public void commandFetch(int position) {
        this.commentPosition = position;
    }

    /**
     * Merges fetched replies under their parent. The replies are sorted oldest first by comment
     * time, the replies already shown after replyPosition with the same parent are removed, and
     * the sorted list is inserted right after the parent. Example: a parent at 3 with old replies
     * at 4 and 5 and a top-level row at 6 loses rows 4 and 5, and three fetched replies land at 4,
     * 5 and 6.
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
                        if (data.getBoolean("success")) {
                            if (data.has("comments")) {

                                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                                JSONArray array = data.getJSONArray("comments");
                                if (array != null && array.length() > 0) {

                                    PostComment[] repliesList = gson.fromJson(array.toString(), PostComment[].class);

                                    if (repliesList != null && repliesList.length > 0) {

                                        ArrayList<PostComment> tempReplies = new ArrayList<>();
                                        tempReplies.addAll(Arrays.asList(repliesList));

                                        Collections.sort(tempReplies, new Comparator<PostComment>() {
                                            @Override
                                            public int compare(PostComment oldTR, PostComment newTR) {

                                                Long oldTime = Long.valueOf(0);
                                                Long newTime = Long.valueOf(0);

                                                oldTime = oldTR.getCommentTime();
                                                newTime = newTR.getCommentTime();

                                                if (oldTime == newTime) {
                                                    return 0;
                                                }

                                                return (oldTime > newTime) ? 1 : -1;
                                            }
                                        });

                                        // The loop stops at the first row with a different or
                                        // missing parent, so it only removes the consecutive run
                                        // of replies directly under this parent.
                                        int j = replyPosition + 1;
                                        while (j < postComments.size()) {

                                            String parentId = postComments.get(j).getParentId();
                                            if (parentId == null || !(parentId.equalsIgnoreCase(commentParentId))) {
                                                // break here as it's from a different parent
                                                break;
                                            } else {
                                                postComments.remove(j);
                                                // Decrementing and then incrementing keeps j on the
                                                // same index after a removal, because the following
                                                // rows shift left into it.
                                                j--;
                                            }

                                            j++;
                                        }

                                        int i = replyPosition;

                                        for (PostComment repliesComment : tempReplies) {
                                            // replyPosition is advanced before each insert, so the
                                            // replies fill parent+1, parent+2 and so on in sorted
                                            // order.
                                            replyPosition++;
                                            String commentId = repliesComment.getCommentId();

                                            if (!postComments.contains(commentId)) {
                                                postComments.add(replyPosition, repliesComment);
                                            }
                                        }

                                        postCommentsAdapter.notifyDataSetChanged();
                                        // Back to 0 so the next reply fetch sets its own parent
                                        // index.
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Records the parent's row index and id for fetchRepliesListener, then asks the server for
     * that comment's replies. Both values are shared fields, so a second call made before the
     * first response arrives replaces them.
     */
    public void fetchCommentReplies(PostComment comment, int position) {
        try {

            this.replyPosition = position;
            commentParentId = comment.getCommentId();

            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("feedId", eventId);
            params.put("feedType", "event");
            params.put("commentId", commentParentId);

            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), params, fetchRepliesListener, "gtfdcmtrpls");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a comment like: a positive "like" adds 1 and sets myLike, anything else subtracts 1
     * and clears it, on the row at likePosition. Example: "like" 1 on a comment with 4 likes makes
     * it 5.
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
                        if (data.getBoolean("success")) {
                            if (data.has("like")) {

                                int likeStatus = data.getInt("like");
                                int likeValue = 1;
                                boolean isLike = false;

                                if (likeStatus > 0) {
                                    likeValue = 1;
                                    isLike = true;
                                } else {
                                    likeValue = -1;
                                    isLike = false;
                                }

                                postComments.get(likePosition).setLikeCount(postComments.get(likePosition).getLikeCount() + likeValue);
                                postComments.get(likePosition).setMyLike(isLike);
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
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    // Method to like a comment
    public void likeComment(PostComment comment, int likePosition) {

        try {

            GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUserId, "like_comment_event", "Event Details Screen", "General");
            // The row index is stored for likeApiListener. The same endpoint serves both like and
            // unlike, and the response decides which one happened.
            this.likePosition = likePosition;
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("likerName", currentUser.getFirstName());
            params.put("commentId", comment.getCommentId());
            User user = comment.getCommentor();
            String userId = user.getUserId();
            String encUserId = GlobalDataService.getInstance().encUserId(userId);
            params.put("commentUserId", encUserId);
            params.put("feedId", eventId);
            params.put("feedType", "event");

            User eventHoster = eventList.getCreatedBy();
            params.put("ownerName", eventHoster.getFirstName());

            PhpApiRequest likeRequest = new PhpApiRequest();
            likeRequest.request(getActivity(), params, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the feed position is reported through setReportFeedPosition, the options overlay
     * is closed by clicking cancel, and the screen backs out. A failure shows the server message.
     */
    FetchObjectListener deleteEventListener = new FetchObjectListener() {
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
                        if (data.getBoolean("success")) {

                            GlobalDataService.setReportFeedPosition(position);
                            displayToast("Event removed");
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
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the encrypted user id and event id to the delete endpoint; the outcome is handled in
     * deleteEventListener.
     */
    private void deleteEvent() {

        try {

            JSONObject params = new JSONObject();

            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("eventId", eventId);

            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), params, deleteEventListener, "LYKEvent/deleteMyEvent", "dltMEet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success it first posts a screen-activity record, with coordinates only when fine location
     * is granted. It then applies "liked": 1 adds a like and 0 removes one, updating the button,
     * eventList and the cached home-feed counters through setHomeData. Example: 7 likes with
     * "liked" 1 become 8, shown as Utils.getLikeCount(8).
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

                        if (data.getBoolean("success")) {

                            SimpleJSONApiRequest request = new SimpleJSONApiRequest();
                            String userId = currentUser.getUserId();
                            JSONObject params = new JSONObject();
                            params.put("userId", userId);
                            params.put("screenType", "Post share external button");

                            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    == PackageManager.PERMISSION_GRANTED) {
                                Location location = Utils.getLastLocation(getActivity());

                                if (location != null) {
                                    params.put("currentLat", location.getLatitude());
                                    params.put("currentLng", location.getLongitude());
                                }
                            }

                            request.request(getActivity(), params, null, "Task/screenActivity");

                            if (data.has("liked")) {
                                int isLiked = data.getInt("liked");

                                int likeCount = eventList.getLikeCount();
                                if (isLiked == 1) {
                                    likeCount++;
                                    eventList.setLikeCount(likeCount);
                                    toggleLike(true);
                                    eventList.setMyLike(true);
                                    GlobalDataService.getInstance().setHomeData(0, eventId, true,
                                            false, "event", eventList.getCommentCount(), eventList.getLikeCount(), eventList.getShareCount(), 0);
                                } else if (isLiked == 0) {
                                    likeCount--;
                                    eventList.setLikeCount(likeCount);
                                    toggleLike(false);
                                    eventList.setMyLike(false);
                                    GlobalDataService.getInstance().setHomeData(0, eventId, false,
                                            false, "event", eventList.getCommentCount(), eventList.getLikeCount(), eventList.getShareCount(), 0);
                                }

                                // The count text is redrawn even for "liked" values other than 0
                                // or 1, in which case the count itself is unchanged.
                                String formattedLikes = Utils.getLikeCount(likeCount);
                                likes.setText(formattedLikes);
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
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the event id, the encrypted viewer id, the liker's first name and the encrypted
     * creator id; the new state comes back in fetchLikeListener.
     */
    private void likeEvent() {

        try {

            PhpApiRequest request = new PhpApiRequest();
            JSONObject params = new JSONObject();

            params.put("eventId", eventId);

            String userId = GlobalDataService.getInstance().getEncUserId();
            String creatorId = eventList.getCreatedBy().getUserId();
            String encOtherId = GlobalDataService.getInstance().encUserId(creatorId);

            params.put("userId", userId);
            params.put("likerName", currentUser.getFirstName());
            params.put("creatorId", encOtherId);

            request.request(getActivity(), params, fetchLikeListener, "LYKEvent/likeEvent", "lkEet");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once the fragment is detached, since there is no activity to show the toast in.
     */
    private void displayToast(String msg) {

        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the event. The listed nested keys are stripped before Gson runs, so they are never
     * mapped onto EventList. A parsed event is rendered and its first comment page is requested. A
     * response without "eventDetail" is treated as a removed event: a toast is shown and the
     * screen backs out.
     */
    FetchObjectListener fetchEventListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject data) {

            TagsActivity.showLoader(false);

            if (data != null) {
                try {
                    if (data.has("eventDetail")) {

                        JSONObject eventJSON = data.getJSONObject("eventDetail");
                        if (eventJSON != null) {

                            if (eventJSON.has("interestedUser")) {
                                eventJSON.remove("interestedUser");
                            }

                            if (eventJSON.has("response")) {
                                eventJSON.remove("response");
                            }

                            if (eventJSON.has("coHost")) {
                                eventJSON.remove("coHost");
                            }

                            if (eventJSON.has("coHosts")) {
                                eventJSON.remove("coHosts");
                            }

                            if (eventJSON.has("userList")) {
                                eventJSON.remove("userList");
                            }

                            if (eventJSON.has("shareDetails")) {
                                eventJSON.remove("shareDetails");
                            }

                            if (eventJSON.has("likes")) {
                                eventJSON.remove("likes");
                            }

                            if (eventJSON.has("goingUser")) {
                                eventJSON.remove("goingUser");
                            }

                            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                            eventList = gson.fromJson(eventJSON.toString(), EventList.class);

                            if (eventList != null) {
                                showEventData();
                                fetchComments();
                            }
                        }
                    } else {
                        displayToast("This event is removed from LYK");
                        if(getActivity() != null) {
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
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Asks for the event by id with the encrypted user id; the chain continues in
     * fetchEventListener.
     */
    private void fetchEvent() {

        try {

            JSONObject params = new JSONObject();

            params.put("eventId", eventId);

            String userId = GlobalDataService.getInstance().getEncUserId();
            params.put("userId", userId);

            PhpApiRequest request = new PhpApiRequest();
            request.request(getActivity(), params, fetchEventListener, "LYKEvent/eventFetch", "eetec");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pagination listener. Removing the scroll listener at the start stops scroll events from
     * starting another request while this one is in flight.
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
        public void onFetchComplete(JSONObject data) {

            if (data != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    // Runs only for the first page, when start is still 0.
                    if(start == 0) {
                        readPostNotifications();
                    }

                    if (data.has("comments")) {

                        JSONArray array = data.getJSONArray("comments");
                        if (array != null && array.length() > 0) {

                            noDataFoundBox.setVisibility(View.GONE);
                            commentList.setVisibility(View.VISIBLE);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObject = array.getJSONObject(i);

                                // Mentions are taken out of each comment's JSON before Gson parses
                                // it, and set afterwards as a plain list of strings.
                                JSONArray tagsArray = new JSONArray();
                                if (itemObject.has("mentions")) {

                                    tagsArray = itemObject.getJSONArray("mentions");
                                    itemObject.remove("mentions");
                                }

                                PostComment comment = gson.fromJson(itemObject.toString(), PostComment.class);

                                if (comment != null) {

                                    String commentId = comment.getCommentId();
                                    if (!commentIdList.contains(commentId)) {

                                        ArrayList<String> mentions = new ArrayList<>();
                                        if(tagsArray.length() > 0) {
                                            for (int j = 0; j < tagsArray.length(); j++) {
                                                mentions.add(tagsArray.getString(j));
                                            }
                                        }

                                        comment.setMentions(mentions);

                                        postComments.add(comment);
                                        commentIdList.add(commentId);
                                    }

                                    // start advances for every parsed comment, including skipped
                                    // duplicates, so it keeps counting server rows. Example: a
                                    // page of 25 holding 2 comments already added locally adds 23
                                    // rows but moves start by 25.
                                    start++;
                                }
                            }

                            // The whole list is sorted by thread time, so pages merge into one oldest-first
                            // order and each reply stays under its parent.
                            PostComment.sortByThread(postComments);

                            postCommentsAdapter.notifyDataSetChanged();
                            // Only a non-empty page turns pagination back on; an empty page leaves
                            // it off. A response without "comments" leaves canLoad as it was, with
                            // the listener already removed in onFetchStart.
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
                    // Whatever happened above, the empty-state box and the list are swapped based
                    // on whether postComments holds anything.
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
        public void onFetchFailure(String msg) {

            // After a failure the scroll listener stays removed, and in this class only a later
            // non-empty page adds it back.
            try {
                RequestQueueService.showAlert(msg, getActivity());
                scrollView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

        }
    };

    /**
     * Requests one page of up to limit comments starting at the offset start; results go to
     * getCommentsListener.
     */
    private void fetchComments() {

        try {

            JSONObject params = new JSONObject();

            String userId = GlobalDataService.getInstance().getEncUserId();

            params.put("userId", userId);
            params.put("feedId", eventId);
            params.put("feedType", "event");
            params.put("start", start);
            params.put("limit", limit);

            NODEApiRequest commentFetchRequest = new NODEApiRequest();
            commentFetchRequest.request(getActivity(), params, getCommentsListener, "gtfdcmts");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the event header: like state, host controls, host name and picture, content image,
     * location, dates and counters. Hosts get the options menu (with delete only) and no ping box.
     * Other viewers get the ping box, which offers chat when the host is a friend and a connect
     * popup otherwise.
     */
    private void showEventData() {

        try {
            if (eventList != null) {

                User eventHost = eventList.getCreatedBy();
                String imageUrl = eventList.getImageUrl();
                String time = eventList.getCreatedOn();
                int commentCount = eventList.getCommentCount();
                int likeCount = eventList.getLikeCount();
                int shareCount = eventList.getShareCount();
                boolean isMyLike = eventList.isMyLike();

                this.isMyLike = eventList.isMyLike();
                toggleLike(isMyLike);

                if (eventHost != null) {

                    String hostId = eventHost.getUserId();

                    if (hostId != null && hostId.equalsIgnoreCase(currentUserId)) {
                        deleteBox.setVisibility(View.VISIBLE);
                        editBox.setVisibility(View.GONE);
                        reportBox.setVisibility(View.GONE);

                        pingBox.setVisibility(View.GONE);
                        dotsBox.setVisibility(View.VISIBLE);
                    } else {
                        reportBox.setVisibility(View.GONE);
                        editBox.setVisibility(View.GONE);
                        deleteBox.setVisibility(View.GONE);

                        pingBox.setVisibility(View.VISIBLE);
                        dotsBox.setVisibility(View.GONE);
                    }

                    String hostName = eventHost.getFirstName();
                    String profileUrl = eventHost.getImageUrl();

                    userName.setText(hostName);
                    hostedBy.setText("Hosted by " + hostName);

                    // A picture URL starting with "http" is loaded by Glide as a circle crop with
                    // a 500 ms cross-fade. Otherwise Utils.getRandomProfileImage picks a drawable
                    // from the numeric host id; a non-numeric id throws NumberFormatException, and
                    // the outer catch then stops the rest of the rendering.
                    if (profileUrl != null && profileUrl.startsWith("http")) {

                        try {
                            Glide.with(getActivity())
                                    .load(profileUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int id = Integer.parseInt(hostId);
                        int drawableId = Utils.getRandomProfileImage(getActivity(), id);
                        userImage.setImageResource(drawableId);
                    }

                    if (eventHost.isFriend()) {

                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingText.setText("Chat   ");
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startChatWithFriend(hostId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingText.setText("Connect");
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(getActivity(), eventHost);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                if (getActivity() != null) {

                    if (imageUrl != null && !imageUrl.isEmpty()) {

                        contentImageView.setVisibility(View.VISIBLE);
                        contentImageView.layout(0, 0, 0, 0);
                        contentImageView.setVisibility(View.VISIBLE);

                        // The image box is sized before loading, width displayWidth and height
                        // from Utils.getResoloutionHeight, so the layout does not jump once the
                        // image arrives.
                        int heightPixels = (int) Utils.getResoloutionHeight(displayWidth, imageUrl);

                        contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, heightPixels));
                        String imageUrlWithBase = getString(R.string.image_base_url) + imageUrl;
                        // Non-GIF images show a "blur_"-prefixed copy from the same base URL as a
                        // thumbnail while the full image loads; e.g. path "a.jpg" gives
                        // base+"blur_a.jpg". GIFs instead use a tenth-size thumbnail of the GIF
                        // itself.
                        String blurUrl = getString(R.string.image_base_url) + "blur_" + imageUrl;
                        if (imageUrl.endsWith(".gif")) {

                            Glide.with(getActivity()).asGif().load(imageUrlWithBase)
                                    .thumbnail(0.1f)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        } else {

                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(getActivity())
                                    .load(blurUrl);

                            Glide.with(getActivity()).load(imageUrlWithBase)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(thumbnailRequest)
                                    .into(contentImageView);
                        }

                        contentImageView.setVisibility(View.VISIBLE);
                    }
                }

                String location = eventList.getEventLocation();

                eventLocation.setText(location);

                String eventDate1 = eventList.getEventStartDate();
                time = "Posted " + Utils.getDateDayTimeAgo(time);
                eventDate1 = Utils.getDayLineString(eventDate1);

                String subject = eventList.getEventSubject();
                String eventTime = eventList.getStartTime();
                String eventStartDate1 = eventList.getEventStartDate();

                // The start time is appended after " at " only when it has at least four
                // characters.
                String timeText = Utils.getDateDay(eventStartDate1);
                if (eventTime != null && eventTime.length() >= 4) {
                    eventTime = Utils.getTimeOnlyString(eventTime);
                    timeText = timeText + " at " + eventTime;
                }

                eventDateTime.setText(timeText);

                if (!subject.isEmpty()) {
                    eventName.setText(subject);
                }

                if (eventDate1 != null) {
                    eventDate.setText(eventDate1);
                }

                this.time.setText(time);
                String likeCountText = Utils.getLikeCount(likeCount);
                likes.setText(likeCountText);

                String commentCountText = Utils.getCommentCount(commentCount);
                comments.setText(commentCountText);

                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                // Runs on every render, including the one in onResume when returning to this
                // screen.
                if (openComment) {
                    commentBox.performClick();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by getCommentsListener for the first page only, and needs a non-empty eventId and a
     * known currentUserId.
     */
    private void readPostNotifications() {

        try {

            if (eventId != null && !eventId.isEmpty() && currentUserId != null) {

                PhpApiRequest request = new PhpApiRequest();
                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("eventId", eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the notification counters from a response into currentUser, keeping the old values
     * for any missing key, updates the activity's main badge and caches the user again.
     */
    FetchObjectListener readListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject data) {

            if (data != null) {
                try {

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

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

        }
    };

    /**
     * Handles a posted comment: the comment is parsed, its id is recorded, the event's comment
     * count goes up and is pushed to the home-feed cache, the comment is placed in the list, and
     * the composer is reset. A failure response only reaches the finally block.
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

                    JSONObject commentObj = null;
                    if (data.has("success")) {

                        if (data.getBoolean("success")) {
                            if (data.has("comment")) {

                                commentObj = data.getJSONObject("comment");
                                JSONArray tagsArray = new JSONArray();
                                if (commentObj.has("mentions")) {

                                    tagsArray = commentObj.getJSONArray("mentions");
                                    commentObj.remove("mentions");
                                }

                                PostComment postComment = gson.fromJson(commentObj.toString(), PostComment.class);

                                if (postComment != null) {
                                    String commentId = postComment.getCommentId();

                                    ArrayList<String> mentions = new ArrayList<>();

                                    if(tagsArray.length() > 0) {
                                        for (int i = 0; i < tagsArray.length(); i++) {
                                            mentions.add(tagsArray.getString(i));
                                        }
                                    }

                                    postComment.setMentions(mentions);

                                    // Recording the id stops the same comment from being added a
                                    // second time if it later comes back in a page.
                                    commentIdList.add(commentId);
                                    int commentCount = eventList.getCommentCount();
                                    commentCount = commentCount + 1;
                                    eventList.setCommentCount(commentCount);

                                    String formattedCommentCount = Utils.getCommentCount(commentCount);
                                    comments.setText(formattedCommentCount);

                                    GlobalDataService.getInstance().setHomeData(0, eventId, eventList.isMyLike(),
                                            false, "event", eventList.getCommentCount(), eventList.getLikeCount(), eventList.getShareCount(), 0);

                                    AllComment feedComment = new AllComment();
                                    feedComment.setCommentText(postComment.getCommentText());
                                    feedComment.setCommentor(postComment.getCommentor());
                                    feedComment.setFoundComment(true);

                                    ArrayList<AllComment> feedComments = GlobalDataService.getInstance().getFeedComments();
                                    if (feedComments == null) {
                                        feedComments = new ArrayList<>();
                                    }

                                    // The new comment goes first in the feed-comment list held by
                                    // GlobalDataService.
                                    feedComments.add(0, feedComment);

                                    replyPostComment = null;

                                    if (!isReply) {
                                        // A top-level comment adds a row on the server, so start
                                        // moves by one to keep later page offsets aligned; the
                                        // list is then scrolled to the bottom.
                                        start++;
                                        postComments.add(postComment);
                                        postCommentsAdapter.notifyDataSetChanged();

                                        try {
                                            scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {

                                        // For a reply, pos counts up to the parent's index and the
                                        // parent's reply count goes up by one. If no parent
                                        // matches, pos ends on the last index and the reply is
                                        // appended at the end; with no parent id it stays -1 and
                                        // the reply is appended too.
                                        int pos = -1;
                                        String parentId = postComment.getParentId();
                                        if (parentId != null) {
                                            for (PostComment comment : postComments) {

                                                pos++;
                                                if (parentId.equalsIgnoreCase(comment.getCommentId())) {

                                                    comment.setCommentCount(comment.getCommentCount() + 1);
                                                    break;
                                                }
                                            }
                                        }

                                        if (pos >= 0 && pos != postComments.size()) {
                                            // Moves past the replies already under the parent.
                                            // Example: a parent at 2 with replies at 3 and 4 gives
                                            // newIndex 5; the reply is inserted at 5 and the list
                                            // scrolls to position 6.
                                            int newIndex = pos + 1;
                                            // Place the reply after the replies already shown under its parent
                                            while (newIndex < (postComments.size())) {
                                                parentId = postComments.get(newIndex).getParentId();
                                                if (parentId != null && (postComment.getParentId().equalsIgnoreCase(parentId))) {
                                                    newIndex++;
                                                    pos++;
                                                } else {
                                                    break;
                                                }
                                            }

                                            postComments.add(newIndex, postComment);
                                            pos = newIndex;
                                        } else {
                                            postComments.add(postComment);
                                        }

                                        postCommentsAdapter.notifyDataSetChanged();

                                        try {
                                            if (pos < 0 || pos == postComments.size()) {
                                                scrollView.scrollTo(0, scrollView.getHeight() + commentList.getHeight());
                                            } else {
                                                commentList.scrollToPosition(pos + 1);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            if (data.has("error")) {
                                String error = data.getString("error");
                                if (error != null) {
                                    if (error.equalsIgnoreCase("USER_BLOCKED")) {

                                    }
                                }
                            } else if (data.has("blocked")) {

                                boolean isBlocked = data.getBoolean("blocked");
                                if (isBlocked && data.has("blockedBy")) {
                                    String blockedBy = data.getString("blockedBy");
                                    if (blockedBy != null) {
                                        if (blockedBy.equalsIgnoreCase(currentUserId)) {

                                        } else {

                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // The finally block runs after every complete response: it shows the send
                    // button, restyles the mode buttons from the profile flag, and resets the
                    // composer to a public top-level comment.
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

                    if (postComments.size() > 0) {
                        noDataFoundBox.setVisibility(View.GONE);
                        commentList.setVisibility(View.VISIBLE);
                    }

                    // These resets clear the reply target, recipient and lock together, so the
                    // next comment starts from a clean state.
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

        // On failure only the send button comes back; the text and the reply state stay, so the
        // user can try again.
        @Override
        public void onFetchFailure(String msg) {
            try {

                send.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

        }
    };

    /**
     * On success with a chat id, opens SingleChatFragment for that chat and puts it on the back
     * stack.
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
                    if (data.has("success")) {
                        if (data.getBoolean("success")) {
                            if (data.has("chatId")) {
                                String chatId = data.getString("chatId");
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map cookies) {

            TagsActivity.showLoader(false);
        }
    };

    /**
     * Sends the encrypted ids of the viewer and the friend to the single-chat endpoint;
     * getSingleChatListener opens the chat that comes back.
     */
    private void startChatWithFriend(String mFriendId) {

        try {

            JSONObject params = new JSONObject();

            String userId = GlobalDataService.getInstance().getEncUserId();
            String encMfriendId = GlobalDataService.getInstance().encUserId(mFriendId);

            params.put("userId", userId);
            params.put("relativeId", encMfriendId);

            NODEApiRequest request = new NODEApiRequest();
            request.request(getActivity(), params, getSingleChatListener, "gtsngcht");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void facebookShare(String copyLink) {
    }
 }
