/*
 * Shows a mixed list of search results in a RecyclerView, choosing a row layout and holder from
 * each result's type string. getItemViewType turns the type into a numeric code,
 * onCreateViewHolder inflates the layout for that code, and onBindViewHolder casts the holder back
 * and hands it the Search at that position. Holders call back into the owning SearchNewFragment
 * for navigation, likes, shares, calls and chats, and read the signed-in user from
 * GlobalDataService. Post rows can also build an ExoPlayer per row, register it with
 * HomeFragment.homeFragment, fetch link previews through the adapter's TextCrawler, and capture
 * the post as a JPEG for external sharing. The adapter-level fields (textCrawler, photoURI and the
 * player helpers) are shared by every holder and are overwritten on each bind or share.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * The adapter holds no per-row state of its own. Each row's state lives in its holder, and the
 * holders are inner classes so they can reach the fragment, the list and the current user.
 */
public class SearchNewViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor stores the caller's list without copying it. Positions passed to
     * getItemViewType and onBindViewHolder index straight into that list, so the caller must keep
     * it in step with what the RecyclerView has been told.
     */
    private final List<Search> searches;
    private final SearchNewFragment mContext;
    /**
     * These constants are the type strings that getItemViewType compares case-insensitively. USER
     * is the plural "users", so a result typed "user" does not match it.
     */
    private final String POST = "post";
    private final String NEWS = "news";
    private final String USER = "users";
    private final String SINGLE_CHAT = "chat";
    private final String GROUP_CHAT = "groupchat";
    /**
     * Captured once when the adapter is built. UserViewHolder uses this copy to detect the
     * signed-in user's own row. PostViewHolder reads GlobalDataService again on each bind for the
     * comment avatar.
     */
    private final User currentUser;

    private int displayWidth = 0;

    /**
     * The fragment must already be attached to an activity, because getScreenWidth dereferences
     * getActivity() during construction.
     */
    public SearchNewViewAdapter(SearchNewFragment context, ArrayList<Search> searches) {
        this.mContext = context;
        this.searches = searches;
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
        this.displayWidth = getScreenWidth();
    }

    /**
     * Fills a DisplayMetrics from the activity's default display and returns the width in physical
     * pixels. The height is read but not returned.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mContext.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * viewType is one of the codes produced by getItemViewType. Each case inflates with
     * attachToRoot false, because RecyclerView attaches the row itself. A code with no case, such
     * as the -1 returned for an unknown type, or an exception while inflating, leaves viewHolder
     * null, and that null is what gets returned.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        try {

            switch (viewType) {

                // Code 1 reuses the home feed's news cell, so NewsViewHolder looks up the same
                // view ids as the home feed layout.
                case 1: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_news_3, parent, false);
                    viewHolder = new NewsViewHolder(view);
                }
                break;

                case 2: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post3, parent, false);
                    viewHolder = new PostViewHolder(view);
                }
                break;

                case 3: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_user2, parent, false);
                    viewHolder = new UserViewHolder(view);
                }
                break;

                case 4: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_single_chat, parent, false);
                    viewHolder = new SingleChatViewHolder(view);
                }
                break;

                case 5: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_group_chat, parent, false);
                    viewHolder = new GroupChatViewHolder(view);
                }
                break;

                // Code 6 builds a holder with no bind method. getItemViewType never returns 6, so
                // this case is only reached if the code is produced elsewhere.
                case 6: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cell_news, parent, false);
                    viewHolder = new NotificationViewHolder(view);
                }
                break;

                case 7: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_name, parent, false);
                    viewHolder = new NameViewHolder(view);
                }
                break;

                default:
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return viewHolder;
    }

    /**
     * Binding is driven by the holder's own view type, not by recomputing it from the list. Every
     * case reads searches.get(position) and calls the holder's show method, which wires all click
     * listeners afresh for that row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        // A new crawler replaces the adapter-wide one on every bind. PostViewHolder calls
        // makePreview on whatever instance is current when its showPost runs.
        this.textCrawler = new TextCrawler();
        final int viewType = viewHolder.getItemViewType();
        Search search = null;
        // Marking the holder non-recyclable keeps it out of RecyclerView's reuse pool. Each row
        // therefore keeps the holder it was created with, and per-holder state such as the player,
        // liked flag and seek position is never carried over to a different result.
        viewHolder.setIsRecyclable(false);
        switch (viewType) {

            case 1: {
                search = searches.get(position);
                NewsViewHolder holder = (NewsViewHolder) viewHolder;
                holder.showNews(search, position);
            }
            break;

            case 2: {
                search = searches.get(position);
                PostViewHolder holder = (PostViewHolder) viewHolder;
                holder.showPost(search, position);
            }
            break;

            case 3: {
                search = searches.get(position);
                UserViewHolder holder = (UserViewHolder) viewHolder;
                holder.showUser(search, position);
            }
            break;

            case 4: {
                search = searches.get(position);
                SingleChatViewHolder holder = (SingleChatViewHolder) viewHolder;
                holder.showData(search, position);
            }
            break;

            case 5: {
                search = searches.get(position);
                GroupChatViewHolder holder = (GroupChatViewHolder) viewHolder;
                holder.showData(search, position);
            }
            break;

            // Case 7 has no break and falls into the empty default, so the fall-through has no
            // effect. Code 6 has no case, so those rows keep whatever the inflated layout shows.
            case 7: {
                search = searches.get(position);
                NameViewHolder holder = (NameViewHolder) viewHolder;
                holder.showName(search, position);
            }

            default:
        }

    }

    @Override
    public int getItemCount() {
        return searches.size();
    }

    /**
     * Each test calls getType() again and compares ignoring case, so a null type throws
     * NullPointerException. Example: a type of "News" matches NEWS and returns 1. "GroupChat"
     * skips the first four tests and returns 5. "user" matches nothing and returns -1. The literal
     * "name" marks section header rows, which map to code 7.
     */
    @Override
    public int getItemViewType(int position) {

        if (searches.get(position).getType().equalsIgnoreCase(NEWS)) {
            return 1;
        }

        if (searches.get(position).getType().equalsIgnoreCase(POST)) {
            return 2;
        }

        if (searches.get(position).getType().equalsIgnoreCase(USER)) {
            return 3;
        }

        if (searches.get(position).getType().equalsIgnoreCase(SINGLE_CHAT)) {
            return 4;
        }

        if (searches.get(position).getType().equalsIgnoreCase(GROUP_CHAT)) {
            return 5;
        }

        if (searches.get(position).getType().equalsIgnoreCase("name")) {
            return 7;
        }

        return -1;
    }

    /**
     * Holds the views of a news cell. All lookups happen once in the constructor, and showNews
     * only fills them and wires listeners.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private final ImageView contentImageView;
        private final TextView time, likes, comments, shares;
        private final TextView titleText, description, source, poweredBy, userName, shareText, shareTime, commentCountText;
        private final TextView viewAllCmd, userOne, userOneCmd, userTwo, userTwoCmd;
        private final ImageView userOneDp, userTwoDp;
        private final LinearLayout likeBox, commentBox, shareBox, dotsBox, shareByBox, likeImageBox, topBoxImage, oneCmdBox, twoCmdBox;
        private final LinearLayout commentBlockBox;
        private final LikeButton likeImage;
        private final ImageView shareUserImage, userDp;
        private final RelativeLayout contentImageViewBox, shareImageBox, topBox, userCommentBox;
        private User sharedBy;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);

            this.contentImageView = itemView.findViewById(R.id.contentImageView);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.time = itemView.findViewById(R.id.time);
            this.titleText = itemView.findViewById(R.id.titleText);
            this.description = itemView.findViewById(R.id.description);
            this.likes = itemView.findViewById(R.id.likes);
            this.comments = itemView.findViewById(R.id.comments);
            this.shares = itemView.findViewById(R.id.shares);
            this.source = itemView.findViewById(R.id.source);
            this.poweredBy = itemView.findViewById(R.id.poweredBy);
            this.userName = itemView.findViewById(R.id.userName);
            this.likeBox = itemView.findViewById(R.id.likeBox);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.dotsBox = itemView.findViewById(R.id.dotsBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.userDp = itemView.findViewById(R.id.userDp);
            this.commentCountText = itemView.findViewById(R.id.commentCountText);
            this.userCommentBox = itemView.findViewById(R.id.userCommentBox);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            this.oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            this.twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            this.userOne = itemView.findViewById(R.id.userOne);
            this.userOneCmd = itemView.findViewById(R.id.userOneCmd);
            this.userTwo = itemView.findViewById(R.id.userTwo);
            this.userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            this.commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            this.userOneDp = itemView.findViewById(R.id.userOneDp);
            this.userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Sets the button's checked state and swaps only the drawable for that state. Exceptions
         * from the like button library are printed and ignored, so a failure here never stops the
         * rest of the bind.
         */
        private void toggleLike(boolean liked) {

            try {
                if (liked) {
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
         * Loads the picture, cleans and fills the title and description, sets the time and
         * counters, and wires the link, details, like and sharer listeners. The two nested try
         * blocks mean any exception ends the bind for this row at the point where it was thrown.
         * Fields already set stay as they are.
         */
        public void showNews(final Search news, int position) {

            try {

                String mediaUrl = news.getTypeImageURL();

                try {

                    // Only absolute http or https URLs are loaded as given. Anything else,
                    // including null, falls back to a fixed image under the upload_base_url
                    // resource.
                    if (mediaUrl != null && mediaUrl.startsWith("http")) {

                        try {
                            contentImageView.setVisibility(View.VISIBLE);
                            // A ".gif" suffix switches Glide to GIF decoding so the animation
                            // plays. In both paths a 10% scale copy is shown first, then
                            // cross-faded to the full image over 500 ms.
                            if (mediaUrl.endsWith(".gif")) {
                                Glide.with(mContext)
                                        .asGif()
                                        .load(mediaUrl)
                                        .thumbnail(0.10f)
                                        .transition(withCrossFade(500))
                                        .into(contentImageView);
                            } else {
                                Glide.with(mContext)
                                        .load(mediaUrl)
                                        .thumbnail(0.10f)
                                        .transition(withCrossFade(500))
                                        .into(contentImageView);
                            }
                            contentImageView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        String defaultMediaUrl = mContext.getString(R.string.upload_base_url) + "newsimage.jpg";

                        try {
                            // The thumbnail request points at the same default URL as the main
                            // load. The placeholder and the final image therefore come from one
                            // source.
                            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(defaultMediaUrl);
                            Glide.with(mContext).load(defaultMediaUrl).thumbnail(thumbnailRequest).transition(withCrossFade(500)).into(contentImageView);
                            contentImageView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            contentImageView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    topBoxImage.setVisibility(View.GONE);
                    int commentCount = news.getCommentCount();
                    int likeCount = news.getLikeCount();
                    int shareCount = news.getShareCount();
                    String titleStr = news.getTypeTitle();
                    String sourceStr = news.getTypeSource();

                    // Shown only when there are more than two comments. For example, 3 comments
                    // shows "View all comments" and 2 comments hides it.
                    if (commentCount > 2) {
                        viewAllCmd.setVisibility(View.VISIBLE);
                        viewAllCmd.setText("View all comments");
                    } else {
                        viewAllCmd.setVisibility(View.GONE);
                    }

                    String url = news.getTypeUrl();
                    final boolean liked = news.isMyLike();
                    String postedTime = null;
                    String createdTime = news.getAddedOn();
                    String dis = news.getDescription();
                    String shareType = null;

                    if (titleStr != null) {
                        // Line breaks become single spaces, then fixed multi-character sequences
                        // are replaced with plain punctuation. The three-character sequences must
                        // be replaced before the shorter two-character one in the last call, which
                        // is a prefix of them. Otherwise that prefix would be removed first and
                        // leave stray third characters. replaceAll takes a regex, but none of
                        // these patterns holds a regex metacharacter, so they match literally.
                        titleStr = titleStr.replace(" \n", " ").replace("\n", " ")
                                .replaceAll("\u00c2", "")
                                .replaceAll("\u00e2\u20ac\u2122", "'")
                                .replaceAll("\u00e2\u20ac\u0153", "\"")
                                .replaceAll("\u00e2\u20ac\u201c", "-")
                                .replaceAll("\u00e2\u20ac\u00a6", "...")
                                .replaceAll("\u00e2\u20ac\u02dc", "'")
                                .replaceAll("\u00e2\u20ac", "\"");
                    }

                    // The same clean-up as the title, so both texts show the same punctuation.
                    if (dis != null) {
                        dis = dis.replace(" \n", " ").replace("\n", " ")
                                .replaceAll("\u00c2", "")
                                .replaceAll("\u00e2\u20ac\u2122", "'")
                                .replaceAll("\u00e2\u20ac\u0153", "\"")
                                .replaceAll("\u00e2\u20ac\u201c", "-")
                                .replaceAll("\u00e2\u20ac\u00a6", "...")
                                .replaceAll("\u00e2\u20ac\u02dc", "'")
                                .replaceAll("\u00e2\u20ac", "\"");
                    }

                    // A null title makes this call throw. The enclosing catch then ends the bind,
                    // leaving the counters and listeners below unset for this row.
                    if (titleStr.startsWith("")) {
                        titleText.setText(titleStr);
                    }

                    // Turns any web URLs in the already-set title into clickable links.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                    toggleLike(liked);
                    shareType = news.getType();

                    if (dis != null) {
                        description.setText(dis);
                    }

                    // The description is shortened to its first 100 characters, and the
                    // 7-character tag "...More" is added in every case. Example: a 250-character
                    // text becomes 100 + 7 = 107 characters, and the span covers 100 to 107. A
                    // 40-character text becomes 47 characters, with the span at 40 to 47. The
                    // color and click spans both use message.length() - 7, which relies on the tag
                    // being exactly 7 characters long.
                    if (dis != null && dis.length() > 0) {
                        String message;
                        if (dis.length() > 100) {
                            message = dis.substring(0, 100) + "...More";
                        } else {
                            message = dis + "...More";
                        }

                        Spannable spannable = new SpannableString(message);
                        spannable.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                message.length() - 7, message.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        description.setText(spannable);
                        // A ClickableSpan only receives taps when the TextView uses
                        // LinkMovementMethod. This is set before the click span is added further
                        // down.
                        description.setMovementMethod(LinkMovementMethod.getInstance());
                        // Only the "...More" tag opens the news details. The rest of the
                        // description is plain text.
                        spannable.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    // getAdapterPosition is read at tap time, not taken from the
                                    // bind, so it reflects the row's current place. It returns
                                    // RecyclerView.NO_POSITION (-1) if the holder is no longer
                                    // laid out.
                                    mContext.showNewsDetails(news.getTypeId(), getAdapterPosition());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        }, message.length() - 7, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The spannable is set again after the click span is added, so the text on
                        // screen carries both the color and the click span.
                        description.setText(spannable);
                    }

                    // Utils.getDateDayTimeAgo turns the stored timestamp into the relative text
                    // shown on the row.
                    postedTime = Utils.getDateDayTimeAgo(createdTime);

                    // Shared news puts the time in shareTime, and other news puts it in the main
                    // time view. In both branches the main time view is made visible.
                    if (shareType != null && shareType.equalsIgnoreCase("sharenews")) {
                        time.setVisibility(View.VISIBLE);
                        shareTime.setText(postedTime);
                    } else {
                        time.setVisibility(View.VISIBLE);
                        time.setText(postedTime);
                    }

                    // The Utils helpers format the raw counts into the strings shown under the
                    // row.
                    String likeCountDisplay = Utils.getLikeCount(likeCount);
                    likes.setText(likeCountDisplay);
                    String commentsCount = Utils.getCommentCount(commentCount);
                    comments.setText(commentsCount);
                    String shareCountDisplay = Utils.getShareCount(shareCount);
                    shares.setText(shareCountDisplay);

                    if (commentCount > 0) {
                        commentCountText.setText("View all comments");
                    } else {
                        commentCountText.setText("No comments");
                    }

                    // The "Source :" text is only filled for a non-blank source. In both branches
                    // the source view ends up GONE, but its click listener below is still
                    // attached.
                    if (sourceStr != null && !sourceStr.trim().isEmpty()) {
                        source.setText("Source : " + sourceStr);
                        source.setVisibility(View.GONE);
                    } else {
                        source.setVisibility(View.GONE);
                    }

                    // An effectively final copy, because the anonymous listener below can only
                    // capture final or effectively final locals.
                    final String finalUrl = url;

                    // The image box and the source label share one listener that asks the fragment
                    // to open the news link, passing the type id as a string.
                    View.OnClickListener linkClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.openLink(finalUrl, news.getTypeId() + "");
                        }
                    };

                    contentImageViewBox.setOnClickListener(linkClickListener);
                    source.setOnClickListener(linkClickListener);

                    // Tapping anywhere else on the row opens the news details for the row's
                    // current position.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.showNewsDetails(news.getTypeId(), getAdapterPosition());
                        }
                    });

                    // liked is the value captured at bind time, so each callback reports a like
                    // change only when the new button state differs from the bound one. Example:
                    // bound unliked, a tap fires liked() and calls likeNews. A second tap fires
                    // unLiked(), but liked is still false, so nothing is sent until the row is
                    // bound again.
                    likeImage.setOnLikeListener(new OnLikeListener() {
                        @Override
                        public void liked(LikeButton likeButton) {
                            if (!liked) {
                                likeImage.setLikeDrawableRes(R.drawable.ic_unlike);
                                mContext.likeNews(getAdapterPosition(), news.getTypeId());
                            }
                        }

                        @Override
                        public void unLiked(LikeButton likeButton) {
                            if (liked) {
                                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                                mContext.likeNews(getAdapterPosition(), news.getTypeId());
                            }
                        }
                    });

                    // This box calls likeNews directly, without checking the captured state and
                    // without changing the button.
                    likeImageBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.likeNews(getAdapterPosition(), news.getTypeId());
                        }
                    });

                    // An empty listener still makes the view clickable. Taps on the description
                    // outside the "...More" span are taken here and do not reach the row's details
                    // listener.
                    description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    shareImageBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TagsActivity.showUserDetails(sharedBy.getUserId());
                        }
                    });

                    User user = GlobalDataService.getInstance().getCurrentUser();

                    // Loads the signed-in user's avatar into the comment box, although the box is
                    // set GONE in both branches. Without an http image URL, the numeric user id
                    // picks a generated profile drawable. A non-numeric id makes parseInt throw,
                    // which the enclosing catch prints.
                    if (user != null) {

                        userCommentBox.setVisibility(View.GONE);
                        String customerId = user.getUserId();
                        String mediaURL = user.getImageUrl();
                        if (mediaURL != null && mediaURL.startsWith("http")) {
                            try {
                                Glide.with(mContext.getActivity()).load(mediaURL).transition(withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userId = Integer.parseInt(customerId);
                            int pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                            userDp.setImageResource(pos);
                        }
                    } else {
                        userCommentBox.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Holds only the inflated view and has no bind method, so the row shows the layout's own
     * contents.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    public class GroupChatViewHolder extends RecyclerView.ViewHolder {

        private final ImageView groupUserImage;
        private final TextView groupUserName;
        private final AppCompatTextView groupMessage;

        public GroupChatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.groupUserName = itemView.findViewById(R.id.groupUserName);
            this.groupMessage = itemView.findViewById(R.id.groupMessage);
            this.groupUserImage = itemView.findViewById(R.id.groupUserImage);
        }

        /**
         * Fills the creator name, the message (taken from the type title) and a circle-cropped
         * avatar. Null name or message leaves the layout's text unchanged, and a tap opens the
         * group chat for this result.
         */
        public void showData(final Search groupSearch, int position) {

            try {

                String name = groupSearch.getTypeCreatorName();

                if (name != null) {
                    groupUserName.setText(name);
                }

                String message = groupSearch.getTypeTitle();

                if (message != null) {
                    groupMessage.setText(message);
                }

                String url = groupSearch.getTypeUrl();

                // The thumbnail request uses the same URL and crop as the main load, so the
                // placeholder matches the final avatar's shape.
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(url).apply(RequestOptions.circleCropTransform());

                if (url != null && url.startsWith("http")) {
                    Glide.with(mContext)
                            .load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(thumbnailRequest)
                            .transition(withCrossFade(500))
                            .into(groupUserImage);
                } else {

                    // Without an http URL, this fixed id is passed to Utils.getRandomProfileImage.
                    // Every group chat row without an image therefore gets the same fallback
                    // drawable.
                    int userId = 95568;
                    int pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                    groupUserImage.setImageResource(pos);

                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showGroupChat(groupSearch);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Holds a user result row with the avatar, name, the three relation controls, and the call and
     * chat buttons inside friendBox.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {

        private final ImageView userImage;
        private final TextView userName, connectBtn, pendingBtn;
        private final LinearLayout friendBox;
        private final RelativeLayout videoCallBtn, audioCallBtn, chatBtn;


        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            this.userImage = itemView.findViewById(R.id.userImage);
            this.userName = itemView.findViewById(R.id.userName);
            this.friendBox = itemView.findViewById(R.id.friendBox);
            this.videoCallBtn = itemView.findViewById(R.id.videoCallBtn);
            this.audioCallBtn = itemView.findViewById(R.id.audioCallBtn);
            this.chatBtn = itemView.findViewById(R.id.chatBtn);
            this.connectBtn = itemView.findViewById(R.id.connectBtn);
            this.pendingBtn = itemView.findViewById(R.id.pendingBtn);
        }

        /**
         * Shows a user result and wires the call, chat, connect and profile actions. There is no
         * try block here. A non-numeric type id makes parseInt throw out of onBindViewHolder, and
         * a null currentUser fails at the own-row check.
         */
        public void showUser(final Search search, int position) {

            final String url = search.getTypeUrl();
            String typeId = search.getTypeId();
            int userId = Integer.parseInt(typeId);
            boolean typeIsFriend = search.isTypeIsFriend();
            String relationStatus = search.getRelationStatus();

            RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(url).
                    apply(RequestOptions.circleCropTransform());

            // Profile photos with an http URL are loaded circle-cropped with a same-URL thumbnail.
            // Other values get a generated drawable picked from the numeric user id.
            if (url != null && url.startsWith("http")) {
                Glide.with(mContext)
                        .load(url)
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(thumbnailRequest)
                        .transition(withCrossFade(500))
                        .into(userImage);
            } else {
                int pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                userImage.setImageResource(pos);
            }

            String name = search.getTypeTitle();
            if (name != null) {
                this.userName.setText(name);
            }

            // Chooses which relation control to show. Own row: all three hidden. Friend: friendBox
            // with the call and chat buttons. Relation "PENDING" (any case, for example
            // "pending"): the pending label. Anything else, including a null status: the connect
            // button. Exactly one control or none is visible, never two.
            if (!currentUser.getUserId().equals(typeId)) {


                if (typeIsFriend) {
                    connectBtn.setVisibility(View.GONE);
                    friendBox.setVisibility(View.VISIBLE);
                    pendingBtn.setVisibility(View.GONE);
                } else {

                    if (relationStatus != null && relationStatus.equalsIgnoreCase("PENDING")) {
                        connectBtn.setVisibility(View.GONE);
                        friendBox.setVisibility(View.GONE);
                        pendingBtn.setVisibility(View.VISIBLE);
                    } else {
                        connectBtn.setVisibility(View.VISIBLE);
                        friendBox.setVisibility(View.GONE);
                        pendingBtn.setVisibility(View.GONE);
                    }


                }
            } else {
                connectBtn.setVisibility(View.GONE);
                friendBox.setVisibility(View.GONE);
                pendingBtn.setVisibility(View.GONE);
            }

            // The callee is stored as the relative user in GlobalDataService before the permission
            // check, so it is already set if the call starts. A video call (first argument true)
            // still checks only RECORD_AUDIO.
            videoCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        User relativeUser = new User();
                        relativeUser.setUserId(search.getTypeId());
                        relativeUser.setFirstName(search.getTypeTitle());
                        GlobalDataService.setRelativeUser(relativeUser);

                        String sessionID = currentUser.getUserId();
                        // Without the microphone permission, the request goes through the fragment
                        // with code 151, so the result lands in the fragment's permission
                        // callback. The click then returns without calling, and the user must tap
                        // again once permission is granted.
                        if (ActivityCompat.checkSelfPermission(mContext.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            mContext.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                            return;
                        }
                        Utils.gcmStartCall(true, mContext.getActivity(), sessionID, search.getTypeId(), currentUser);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Same flow as the video button, except that gcmStartCall gets false as its first
            // argument.
            audioCallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        User relativeUser = new User();
                        relativeUser.setUserId(search.getTypeId());
                        relativeUser.setFirstName(search.getTypeTitle());
                        GlobalDataService.setRelativeUser(relativeUser);

                        String sessionID = currentUser.getUserId();
                        if (ActivityCompat.checkSelfPermission(mContext.getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            mContext.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 151);
                            return;
                        }
                        Utils.gcmStartCall(false, mContext.getActivity(), sessionID, search.getTypeId(), currentUser);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Sets the relative user and asks the fragment to open a one-to-one chat with a User
            // built from only the id and the first name.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        User user = new User();
                        user.setUserId(search.getTypeId());
                        user.setFirstName(search.getTypeTitle());
                        GlobalDataService.setRelativeUser(user);
                        mContext.startChatWithFriend(user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Builds the same minimal User for the connection popup, but does not store it as the
            // relative user in GlobalDataService.
            connectBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        User user = new User();
                        user.setUserId(search.getTypeId());
                        user.setFirstName(search.getTypeTitle());

                        Utils.connectionPopUp(mContext.getActivity(), user);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A tap elsewhere on the row opens the profile for this result's type id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.showUser(search.getTypeId());
                }
            });

        }

    }

    public class SingleChatViewHolder extends RecyclerView.ViewHolder {

        private final ImageView singleUserImage;
        private final TextView userName;
        private final AppCompatTextView singleMessage;

        public SingleChatViewHolder(@NonNull View itemView) {
            super(itemView);
            this.userName = itemView.findViewById(R.id.singleUserName);
            this.singleMessage = itemView.findViewById(R.id.singleMessage);
            this.singleUserImage = itemView.findViewById(R.id.singleUserImage);
        }

        /**
         * Mirrors GroupChatViewHolder.showData. The creator name goes to the name view, the title
         * to the message, and a tap asks the fragment to open the single chat for this result.
         */
        public void showData(final Search singleSearch, int position) {

            try {

                String name = singleSearch.getTypeCreatorName();

                if (name != null) {
                    userName.setText(name);
                }

                String message = singleSearch.getTypeTitle();

                if (message != null) {
                    singleMessage.setText(message);
                }

                String url = singleSearch.getTypeUrl();

                RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(url).apply(RequestOptions.circleCropTransform());

                if (url != null && url.startsWith("http")) {
                    Glide.with(mContext)
                            .load(url)
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(thumbnailRequest)
                            .transition(withCrossFade(500))
                            .into(singleUserImage);
                } else {

                    // A fixed id passed to Utils.getRandomProfileImage, so every single chat row
                    // without an http image gets the same fallback drawable.
                    int userId = 98218;
                    int pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                    singleUserImage.setImageResource(pos);

                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showSingleChat(singleSearch);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A section header row that only shows the result's name.
     */
    public class NameViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameType;

        public NameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameType = itemView.findViewById(R.id.nameType);
        }

        /**
         * A null search leaves the header text as inflated. Otherwise getName() is shown as is,
         * and a null name sets empty text.
         */
        public void showName(Search search, int position) {

            if (search != null) {
                try {
                    String name = search.getName();
                    nameType.setText(name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    //---------------------------------------------Post View Holder---------------------------------------//

    private Uri photoURI;
    /**
     * Filled from GlobalDataService on each video post bind and read at the end of the same
     * showPost, to decide whether that row resumes playback.
     */
    private boolean shouldAutoPlay;
    /**
     * bandwidthMeter, window and mediaDataSourceFactory are rebuilt on each video bind. The player
     * itself is built in initializeDashPlayer with its own local meter and a local track selector
     * named like the trackSelector field, so these fields are not what it plays with.
     */
    private BandwidthMeter bandwidthMeter;
    private TextCrawler textCrawler;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;

    /**
     * Holds a post row: text or emoji title, image, optional DASH video, link preview, location
     * card, counters, and the like and share controls. Each holder owns at most one
     * SimpleExoPlayer at a time.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        private final ImageView userImage, contentImageView, userDp;
        private final TextView time, likes, comments, shares, userName, shareText, shareTime, pingText, visit, commentCountText, previewSite, previewText, placeName, placeAddress, placeCategory;
        private final EmojiTextView titleText, userOneCmd, userTwoCmd;
        private final LinearLayout likeBox, commentBox, shareBox, imageBox, shareByBox, pingBox, likeImageBox, topBoxImage,
                locationBox, commentBlockBox, twoCmdBox, oneCmdBox;
        private LinearLayout dotsBox;
        private final LikeButton likeImage;
        private final ImageView shareUserImage, pingImage, previewImage;
        public RelativeLayout contentImageViewBox, shareImageBox, previewBox, topBox, videoCover, videoPreviewBox, userCommentBox, mainBox;
        public RelativeLayout titleBox;
        private final ImageView mapImage, coverImg, playBtn, userOneDp, userTwoDp;
        private final ImageView placeImage;
        private final TextView viewAllCmd, userOne, userTwo;
        public PlayerView videoExoPlayerView;
        private User sharedBy;
        ViewGroup.LayoutParams layoutParams;
        private ImageView exoVolumeBtn;
        /**
         * Start position in milliseconds. It is taken from GlobalDataService when the globally
         * recorded video id equals this video's URL, and is updated from the player when going
         * full screen.
         */
        long SEEK_POSITION = 0;
        /**
         * A pending sound override read from GlobalDataService in initializeDashPlayer. -1 means
         * none, 1 turns sound on, and any other value turns it off.
         */
        private int soundStatus = -1;
        /**
         * liked and likeCount are the holder's own copies, updated by the like listener. The heart
         * and the counter therefore change at once, without a rebind.
         */
        boolean liked = false;
        private int likeCount = 0;
        public SimpleExoPlayer simpleExoPlayer = null;

        public PostViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mainBox = itemView.findViewById(R.id.mainBox);
            this.userImage = itemView.findViewById(R.id.userImage);
            this.contentImageView = itemView.findViewById(R.id.contentImageView);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.time = itemView.findViewById(R.id.time);
            this.titleText = itemView.findViewById(R.id.titleText);
            this.likes = itemView.findViewById(R.id.likes);
            this.comments = itemView.findViewById(R.id.comments);
            this.shares = itemView.findViewById(R.id.shares);
            this.placeName = itemView.findViewById(R.id.locationName);
            this.userName = itemView.findViewById(R.id.userName);
            this.likeBox = itemView.findViewById(R.id.likeBox);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.dotsBox = itemView.findViewById(R.id.dotsBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.imageBox = itemView.findViewById(R.id.imageBox);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            this.titleBox = itemView.findViewById(R.id.title);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.pingBox = itemView.findViewById(R.id.pingBox);
            this.pingImage = itemView.findViewById(R.id.pingImage);
            this.pingText = itemView.findViewById(R.id.pingText);
            this.visit = itemView.findViewById(R.id.visit);
            this.commentCountText = itemView.findViewById(R.id.commentCountText);
            this.previewBox = itemView.findViewById(R.id.previewBox);
            this.previewImage = itemView.findViewById(R.id.previewImage);
            this.previewSite = itemView.findViewById(R.id.previewSite);
            this.previewText = itemView.findViewById(R.id.previewText);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.videoExoPlayerView = itemView.findViewById(R.id.videoView);
            this.videoCover = itemView.findViewById(R.id.videoCover);
            this.playBtn = itemView.findViewById(R.id.playBtn);
            this.videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            this.coverImg = itemView.findViewById(R.id.coverImg);
            this.locationBox = itemView.findViewById(R.id.locationBox);
            this.placeAddress = itemView.findViewById(R.id.placeAddress);
            this.mapImage = itemView.findViewById(R.id.mapImage);
            this.placeImage = itemView.findViewById(R.id.placeImage);
            this.placeCategory = itemView.findViewById(R.id.placeCategory);
            this.userCommentBox = itemView.findViewById(R.id.userCommentBox);
            this.userDp = itemView.findViewById(R.id.userDp);
            this.commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            this.twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            this.oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            this.userOne = itemView.findViewById(R.id.userOne);
            this.userTwo = itemView.findViewById(R.id.userTwo);
            this.userOneCmd = itemView.findViewById(R.id.userOneCmd);
            this.userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            this.viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            this.userOneDp = itemView.findViewById(R.id.userOneDp);
            this.userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Same behavior as the news holder's toggle: sets the checked state and swaps only that
         * state's drawable, printing any exception.
         */
        private void toggleLike(boolean liked) {
            try {
                if (liked) {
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
         * Shows the video cover only once its thumbnail has loaded, and hides it if loading fails.
         * Returning false in both callbacks lets Glide carry on with its normal handling of the
         * image or the error.
         */
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                videoCover.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                videoCover.setVisibility(View.VISIBLE);
                return false;
            }
        };

        /**
         * Binding order matters. initializeDashPlayer must run before the sound override block,
         * because it reads soundStatus. The final autoplay check relies on the player and
         * shouldAutoPlay set earlier in the same call. Any exception ends the bind at that point,
         * and the outer catch prints it.
         */
        public void showPost(final Search post, int position) {

            try {

                String imageUrl = post.getTypeUrl();
                // Post images are stored as relative names starting with "postimg" and resolved
                // against the image_base_url resource. Example: "postimg_a.jpg" loads base +
                // "postimg_a.jpg", with base + "blur_postimg_a.jpg" as its placeholder. Other
                // values hide the image view.
                if (imageUrl != null && imageUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.setVisibility(View.VISIBLE);
                    String image_base_url = mContext.getString(R.string.image_base_url);
                    String mediaUrl = image_base_url + imageUrl;
                    String blurUrl = image_base_url + "blur_" + imageUrl;

                    // GIFs load with a 10% scale thumbnail. Still images instead show the server's
                    // blurred variant first and cross-fade to the full image.
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(mContext)
                                .asGif()
                                .load(mediaUrl)
                                .thumbnail(0.10f)
                                .transition(withCrossFade(500))
                                .into(contentImageView);

                    } else {

                        RequestBuilder<Drawable> request = Glide.with(mContext).
                                load(blurUrl);

                        Glide.with(mContext)
                                .load(mediaUrl)
                                .transition(withCrossFade(500))
                                .thumbnail(request)
                                .into(contentImageView);
                    }

                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);
                User user = post.getCreator();
                String statustxt = post.getTypeTitle();
                String createdTime = post.getCreatedOn();
                // Both times come from getCreatedOn, so time and shareTime show the same relative
                // text.
                String createdTime2 = post.getCreatedOn();
                int commentCount = post.getCommentCount();
                likeCount = post.getLikeCount();
                int shareCount = post.getShareCount();
                liked = post.isMyLike();

                // viewAllCmd ends up GONE whatever the comment count.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.GONE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                Double latitude = post.getPostLat();
                final Double longitude = post.getPostLng();

                post.getType();

                // Default text size 16 and emoji size 50. The link and status branches further
                // down may raise them to 30 and 80 for short texts.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);

                // A null or blank status hides the whole title box. Otherwise the text is set and
                // its web URLs are made clickable.
                if (statustxt == null || statustxt.trim().isEmpty()) {
                    titleBox.setVisibility(View.GONE);
                } else {
                    titleText.setText(statustxt);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                }

                toggleLike(liked);

                String postedTime = null;

                // This local shadows the adapter field. It starts as the adapter's captured user
                // and is replaced from GlobalDataService before the comment avatar is loaded.
                User currentUser = SearchNewViewAdapter.this.currentUser;
                String placeName, placeAddress, placeImageUrl, placeCategoryName;
                String shortName = "";

                // Only runs when the post has a creator. Then the dots box and the ping box are
                // hidden, the ping icon is chosen by friendship, and the author's name and avatar
                // are shown. shortName stays empty when there is no creator, and the location line
                // below uses it.
                if (user != null) {
                    dotsBox.setVisibility(View.GONE);
                    String customerId = user.getUserId();

                    if (customerId != null && customerId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.GONE);
                    }

                    if (user.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);

                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });

                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                    }

                    shortName = user.getFirstNameEllipsize();
                    String mediaURL = user.getImageUrl();
                    userName.setText(shortName);

                    // Author avatars with an http URL load circle-cropped with a half-size
                    // thumbnail. Otherwise a drawable is generated from the numeric creator id,
                    // and a non-numeric id throws into the outer catch.
                    if (mediaURL != null && mediaURL.startsWith("http")) {
                        try {
                            Glide.with(mContext.getActivity()).
                                    load(mediaURL).
                                    transition(withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f).into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        int pos;
                        int userId = Integer.parseInt(customerId);
                        pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                        userImage.setImageResource(pos);
                    }

                }

                currentUser = GlobalDataService.getInstance().getCurrentUser();

                // Prepares the signed-in user's avatar for the comment box, which is hidden in
                // both branches, in the same way as the author avatar.
                if (currentUser != null) {

                    userCommentBox.setVisibility(View.GONE);
                    String customerId = currentUser.getUserId();
                    String mediaURL = currentUser.getImageUrl();
                    if (mediaURL != null && mediaURL.startsWith("http")) {
                        try {
                            Glide.with(mContext.getActivity()).load(mediaURL).transition(withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userId = Integer.parseInt(customerId);
                        int pos = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                        userDp.setImageResource(pos);
                    }

                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

                final String videoUrl = post.getVideoUrl();
                // The position is fixed at bind time for the player's control dispatcher. The
                // click listeners read getAdapterPosition again when tapped.
                final int cellPostition = getAdapterPosition();

                // Only http video URLs get a player. Any other value hides the whole video preview
                // box.
                if (videoUrl != null && videoUrl.startsWith("http")) {
                    initializeDashPlayer(videoUrl, SEEK_POSITION, cellPostition);
                    // The full-screen button receives a freshly built Post, so the sound flag it
                    // passes on comes from that new object, not from this result's volume setting.
                    initFullscreenButton(videoUrl, new Post());
                    videoPreviewBox.setVisibility(View.VISIBLE);
                    // The volume icon is part of the PlayerView's control layout, so it is looked
                    // up inside the player view and not in the row.
                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(mContext.getActivity(), Util.getUserAgent(mContext.getActivity(), "LYK"));

                    window = new Timeline.Window();

                    // The cover thumbnail shares the video's name. Example: ".../clip_dash.mpd"
                    // becomes ".../clip.jpg". A URL without that suffix is left unchanged and
                    // loaded as is.
                    String videoThumbUrl = videoUrl.replace("_dash.mpd", ".jpg");

                    // The player view's minimum height is set to the cover height before the cover
                    // is hidden, so the row keeps its size. The position and player are then
                    // recorded on HomeFragment.homeFragment, which must exist, before playback
                    // starts.
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);
                            HomeFragment fragment = HomeFragment.homeFragment;
                            fragment.currentPlayPosition = getAdapterPosition();
                            fragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    });

                    try {

                        // A pending override from GlobalDataService is applied to this result
                        // once, and the global value is reset to -1. Later binds then keep the
                        // result's own setting.
                        if (soundStatus != -1) {
                            post.setVolumeEnable(soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }

                        // Volume is either full (1.0) or muted (0.0), and the icon always matches
                        // the result's flag.
                        if (post.isVolumeEnable()) {
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setVolume(1.0f);
                            }
                        } else {
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setVolume(0.0f);
                            }
                        }

                        // Each tap flips the flag stored on the Search. The choice therefore stays
                        // with the result while the adapter keeps the same list.
                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    post.setVolumeEnable(!post.isVolumeEnable());
                                    if (post.isVolumeEnable()) {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                        if (simpleExoPlayer != null) {
                                            simpleExoPlayer.setVolume(1.0f);
                                        }
                                    } else {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                        if (simpleExoPlayer != null) {
                                            simpleExoPlayer.setVolume(0.0f);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Glide.with(mContext).load(videoThumbUrl).transition(withCrossFade(500)).
                            listener(requestListener).into(coverImg);

                } else {
                    videoPreviewBox.setVisibility(View.GONE);
                }

                // Both coordinates must be present. A post with only one of them is treated as
                // having no location, and the location box is hidden.
                if (latitude != null && longitude != null) {

                    placeName = post.getPlaceName();
                    placeAddress = post.getAddress();
                    placeCategoryName = post.getCategoryName();
                    placeImageUrl = post.getCategoryIcon();

                    if (placeName != null && !placeName.isEmpty()) {

                        // Builds "<name> - at <place>" with the name and place in charcoal grey
                        // and the joining text in steel. Example: a 4-character name plus the
                        // 6-character " - at " puts the place at index 10. indexOf finds the first
                        // match, so a place name that also appears inside the author name would
                        // start the click span earlier.
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        SpannableString userNameSpannableString = new SpannableString(shortName);
                        userNameSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.charcoal_grey)), 0, userNameSpannableString.length(), 0);
                        builder.append(userNameSpannableString);

                        SpannableString statusSpannableString = new SpannableString(" - at ");
                        statusSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.steel)), 0, statusSpannableString.length(), 0);
                        builder.append(statusSpannableString);

                        SpannableString placeSpannableString = new SpannableString(placeName);
                        placeSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.charcoal_grey)), 0, placeSpannableString.length(), 0);
                        builder.append(placeSpannableString);

                        // Tapping the place opens a maps URL with the coordinates and a label. The
                        // intent targets the maps app class directly, so if that app is missing,
                        // startActivity throws ActivityNotFoundException and the catch prints it.
                        ClickableSpan placeClickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {

                                try {

                                    String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + placeName + ")";
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    mContext.getActivity().startActivity(intent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };

                        String completeString = String.valueOf(builder);
                        int startingIndexOfPlace = completeString.indexOf(String.valueOf(placeSpannableString));

                        // Needed so the place ClickableSpan in the name line receives taps.
                        userName.setMovementMethod(LinkMovementMethod.getInstance());//To make it clickable
                        builder.setSpan(placeClickableSpan, startingIndexOfPlace, completeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userName.setText(builder, TextView.BufferType.SPANNABLE);

                    } else {
                        userName.setText(shortName);
                    }

                    // The place card with name, address, category, icon and static map is only
                    // filled for posts with neither an image URL nor a video URL.
                    if (imageUrl == null && videoUrl == null) {

                        this.placeName.setText(placeName);
                        this.placeAddress.setText(placeAddress == null ? "" : placeAddress);
                        this.placeCategory.setText(placeCategoryName == null ? "" : placeCategoryName);

                        // Category icons need an http URL. Otherwise a bundled GPS drawable is
                        // shown.
                        if (placeImageUrl != null && placeImageUrl.startsWith("http") && mContext != null) {
                            Glide.with(mContext).load(placeImageUrl).transition(withCrossFade(200)).into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }

                        if (mContext != null) {

                            String key = GlobalDataService.getInstance().decryptedKey(mContext.getContext());
                            // A static map centred on the post with a red marker at the same
                            // point, at zoom 15 and 750x300. The key comes from GlobalDataService.
                            String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + latitude + "," + longitude + "&key=" + key;

                            if (url.startsWith("http")) {
                                try {
                                    Glide.with(mContext).load(url).transition(withCrossFade(500)).thumbnail(0.5f).into(mapImage);

                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {

                                                String uri = "http://maps.google.com/maps?q=loc:" + latitude + "," + longitude + " (" + placeName + ")";
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                                mContext.startActivity(intent);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The location box is only made visible here. A located post that also
                            // has media leaves it as inflated.
                            this.locationBox.setVisibility(View.VISIBLE);

                        }
                    }

                } else {
                    locationBox.setVisibility(View.GONE);
                }

                // Both relative times go through Utils.getDateDayTimeAgo. shareTime is only shown
                // when a creation time exists.
                postedTime = Utils.getDateDayTimeAgo(createdTime);

                if (createdTime2 != null) {
                    createdTime2 = Utils.getDateDayTimeAgo(createdTime2);
                }

                time.setText(postedTime);

                if (createdTime2 != null) {
                    shareTime.setText(createdTime2);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                // The counters are formatted by the Utils helpers. likeCount is the holder field,
                // so later taps update the same value.
                String likeCountStr = Utils.getLikeCount(likeCount);
                likes.setText(likeCountStr);
                String commentsCountStr = Utils.getCommentCount(commentCount);
                comments.setText(commentsCountStr);
                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                // The count is fixed at bind time. The shares list opens only if the post had at
                // least one share then.
                final int finalShareCount = shareCount;
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalShareCount > 0) {
                            mContext.openPostSharesList(post);
                        }
                    }
                });

                // A tap on the row opens the post details for the row's current adapter position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showPostDetails(post.getTypeId(), getAdapterPosition());
                    }
                });

                // Forwards taps on the wider box to the like button itself, so both go through the
                // one OnLikeListener and its state checks.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            likeImage.performClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Acts only when the holder's liked flag is false. It logs a click event, releases
                // and nulls this row's player, tells the fragment, and bumps the count locally.
                // Example: likeCount 9, tap, and the counter shows 10 with liked true. A repeated
                // liked() callback then does nothing.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        likeImage.setLikeDrawableRes(R.drawable.ic_unlike);
                        if (!liked) {

                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());

                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }

                            mContext.likePost(getAdapterPosition(), post);
                            likeCount++;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = true;
                        }
                    }

                    // Mirror of the like path. It acts only when liked is true, releases the
                    // player, tells the fragment, and lowers the counter by one.
                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                        if (liked) {

                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }

                            mContext.likePost(getAdapterPosition(), post);
                            // In the unlike path the button keeps the unliked state set by its
                            // own click.
                            likeCount--;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = false;
                        }
                    }
                });

                // Opens a small share menu anchored under the share button. topBoxImage is shown
                // while the menu is open and hidden again by the dismiss listener.
                shareBox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());

                        topBoxImage.setVisibility(View.VISIBLE);

                        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(mContext.getActivity());
                        // Screen coordinates of the share button. The popup is placed 200 px to
                        // the left and 20 px above its bottom edge. Example: a button at (500,
                        // 1200) with height 60 puts the popup at (300, 1240).
                        int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);

                        View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        // A focusable popup takes touch focus, so a tap outside dismisses it and
                        // runs the dismiss listener.
                        final PopupWindow popUp = new PopupWindow(popupView, width, height, true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);

                        LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                        LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
                        String exLink = post.getExternalLink();

                        // The external share option appears only when the post has an http
                        // external link. With a single option, the in-app share item gets 10 px
                        // top and bottom margins. With both options, its margins are cleared.
                        if (exLink != null && exLink.startsWith("http")) {

                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams mm = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            mm.setMargins(0, 0, 0, 0);
                            sharePost.setLayoutParams(mm);

                        } else {

                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);

                            LinearLayout.LayoutParams mm = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            mm.setMargins(0, 10, 0, 10);
                            sharePost.setLayoutParams(mm);
                        }

                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popUp.dismiss();
                                    // The fragment receives the header views, so it can work with
                                    // what is shown for the post while sharing in-app.
                                    mContext.sharePost(post, topBox, topBoxImage);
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
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    // The screenshot must run before the external share, because
                                    // it sets photoURI, which is passed on next. If the storage
                                    // permission is missing, photoURI is null.
                                    takeScreenshot(topBox);
                                    mContext.shareExternalLinkPost(post, topBox, topBoxImage, photoURI);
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
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] - 200, location[1] + shareBox.getHeight() - 20);

                    }
                });

                // An empty listener that makes the like counter consume taps, so they do not open
                // the post details through the row listener.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Only records an analytics event. Taps on the comment box do nothing else and do
                // not reach the row listener.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());
                    }
                });

                // Copied to an effectively final local for the listener. A tap opens the creator's
                // profile through TagsActivity.
                final User createdBy = user;
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });

                // Receives the crawled page data, stores title, description, final URL and
                // canonical URL on the Search, and fills the preview box. Once
                // post.isloadedUrlImage() is true, later binds take the cached branch below and
                // skip crawling.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {

                    @Override
                    public void onPos(final SourceContent sourceContent, boolean isNull) {

                        try {

                            String title = null;
                            String description = null;
                            String finalUrl = null;
                            String cannonicalUrl = null;
                            String image = null;
                            List<String> imageList = null;

                            try {

                                title = sourceContent.getTitle();
                                description = sourceContent.getDescription();
                                finalUrl = sourceContent.getFinalUrl();
                                cannonicalUrl = sourceContent.getCannonicalUrl();
                                imageList = sourceContent.getImages();

                                post.setPreviewUrl(cannonicalUrl);
                                post.setPreviewDesc(description);
                                post.setFinalUrl(finalUrl);
                                post.setPreviewTitle(title);

                                if (imageList != null && imageList.size() > 0) {
                                    image = imageList.get(0);
                                }

                                // A missing title, or a preview already loaded for this result,
                                // only makes the title visible and leaves the preview as it is.
                                if (title == null || title.length() <= 0 || post.isloadedUrlImage()) {
                                    titleText.setVisibility(View.VISIBLE);
                                } else {
                                    previewSite.setText("" + cannonicalUrl);
                                    // A hidden title means the status was only the link. The
                                    // crawled title then takes its place and the result is flagged
                                    // as link-only. Titles of 20 characters or fewer use the large
                                    // 30/80 size, and an empty title keeps 16/50.
                                    if (titleText.getVisibility() == View.GONE) {
                                        post.setUrlOnly(true);
                                        titleText.setVisibility(View.VISIBLE);
                                        previewText.setText(description);

                                        if (title.isEmpty() || title.length() > 20) {
                                            titleText.setTextSize(16);
                                            titleText.setEmojiSize(50);
                                        } else {
                                            titleText.setTextSize(30);
                                            titleText.setEmojiSize(80);
                                        }
                                        titleText.setText(title + " ");
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                        // For a status with its own text, previewText gets the
                                        // crawled title, unless the result was already flagged
                                        // link-only.
                                        if (!post.isUrlOnly()) {
                                            previewText.setText("" + title);
                                        }
                                    }

                                    final String finalUrl1 = finalUrl;

                                    previewBox.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                            intent.putExtra("url", finalUrl1);
                                            mContext.startActivity(intent);
                                        }
                                    });

                                    // The first image from the crawl is shown only if the fragment
                                    // is attached and the URL is http. Storing it and setting the
                                    // loaded flag is what makes later binds use the cached
                                    // preview.
                                    if (mContext.getActivity() != null && image != null && image.startsWith("http")) {
                                        previewImage.setVisibility(View.VISIBLE);
                                        post.setLoadedUrlImage(true);
                                        post.setUrlImage(image);
                                        Glide.with(mContext.getActivity())
                                                .load(image)
                                                .transition(withCrossFade(500))
                                                .apply(RequestOptions.centerCropTransform())
                                                .thumbnail(0.5f)
                                                .into(previewImage);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } finally {
                        }

                    }

                    @Override
                    public void onPre() {

                    }

                };

                titleText.setTextSize(16);
                titleText.setEmojiSize(50);

                // An explicit URL on the post wins. A null or blank one is replaced by the first
                // link Utils.extractLink finds in the status text.
                String url = post.getUrl();

                if ((statustxt != null && statustxt.length() > 0) || url != null) {

                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(statustxt);
                    }

                    // With no http link, the status is shown as plain text. It uses the large size
                    // when it is non-empty and at most 20 characters, or when it is at most 100
                    // characters with no image and no location. Example: 60 characters with no
                    // image and no location gives 30/80. The same text with an image gives 16/50.
                    if (url == null || !url.startsWith("http")) {

                        titleText.setVisibility(View.VISIBLE);
                        previewBox.setVisibility(View.GONE);

                        if ((!statustxt.isEmpty() && statustxt.length() <= 20) ||
                                ((imageUrl == null || imageUrl.isEmpty()) && (statustxt.length() <= 100) && (latitude == null) && (longitude == null))) {
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }

                        titleText.setText(statustxt);

                    } else if (post.isloadedUrlImage()) {

                        previewBox.setVisibility(View.VISIBLE);
                        String previewImageUrl = post.getUrlImage();
                        String previewTitle = post.getPreviewTitle();
                        String previewUrl = post.getPreviewUrl();
                        String previewDesc = post.getPreviewDesc();

                        if (post.isloadedUrlImage()) {
                            this.previewSite.setText("" + previewUrl);
                            final String finalUrl = post.getFinalUrl();

                            // In a link-only result, the crawled title takes the title text and
                            // the description goes in the preview. Titles of 1 to 20 characters
                            // get the large size.
                            if (post.isUrlOnly()) {
                                titleText.setVisibility(View.VISIBLE);
                                this.previewText.setText("" + previewDesc);

                                if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                    titleText.setTextSize(30);
                                    titleText.setEmojiSize(80);
                                } else {
                                    titleText.setTextSize(16);
                                    titleText.setEmojiSize(50);
                                }

                                this.titleText.setText("" + previewTitle);
                            } else {



                                // For a status with its own text, the size depends on the length
                                // of the cached description, and the preview text shows the cached
                                // title.
                                if (previewUrl != null && previewDesc.length() > 0 && previewDesc.length() <= 20) {
                                    titleText.setTextSize(30);
                                    titleText.setEmojiSize(80);
                                } else {
                                    titleText.setTextSize(16);
                                    titleText.setEmojiSize(50);
                                }

                                this.previewText.setText("" + previewTitle);
                            }

                            previewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                    intent.putExtra("url", finalUrl);
                                    mContext.startActivity(intent);
                                }
                            });

                            Glide.with(mContext)
                                    .load(previewImageUrl)
                                    .transition(withCrossFade(500))
                                    .apply(RequestOptions.centerCropTransform())
                                    .thumbnail(0.5f)
                                    .into(previewImage);

                        } else {
                            previewImage.setImageResource(R.drawable.feed_bg);
                        }

                    } else {
                        // A post consisting only of the link shows the preview without the title text
                        if (statustxt != null && statustxt.trim().equalsIgnoreCase(url.trim())) {
                            titleText.setVisibility(View.GONE);
                        } else {
                            titleText.setVisibility(View.VISIBLE);
                        }
                        // Starts a crawl of the link with the callback above. The preview box is
                        // shown at once, with the feed background image set earlier in this bind
                        // as its picture.
                        textCrawler.makePreview(linkPreviewCallback, url);
                        previewBox.setVisibility(View.VISIBLE);
                    }

                } else {
                    previewBox.setVisibility(View.GONE);
                }

                // Resumes playback only in the row whose video URL equals the globally recorded id
                // while the global playing flag was set. Both global values are then cleared, so
                // no other row resumes. Every other row with a player is paused.
                String uniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay && videoUrl != null && uniqueId != null && uniqueId.equalsIgnoreCase(videoUrl)) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else if (simpleExoPlayer != null) {
                    simpleExoPlayer.setPlayWhenReady(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Builds this row's player. It gets a media source from Utils, an adaptive track selector,
         * and registration with HomeFragment under the row position. It is prepared paused,
         * repeats all, fills the width, and seeks to SEEK_POSITION when that is positive. An
         * exception anywhere leaves simpleExoPlayer as far as it got, and the catch prints it.
         */
        private void initializeDashPlayer(final String videoLink, Long seek_point, final int cellPostition) {
            try {
                videoExoPlayerView.requestFocus();

                MediaSource mediaSource = Utils.getMediaSource(mContext.getActivity(), videoLink);

                final DefaultBandwidthMeter mediaBandwidthMeter = new DefaultBandwidthMeter();

                DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(mediaBandwidthMeter));
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext.getActivity(), trackSelector);
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                long videoSeekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // Reads the pending sound override here. showPost applies it afterwards, which is
                // why this method must run first in the video branch.
                soundStatus = GlobalDataService.getInstance().getSoundStatus();

                String videoPlayingUniquieId = GlobalDataService.getInstance().getVideoUniqueId();
                // The saved seek position is used only when the globally recorded video id equals
                // this link, compared ignoring case. Other rows keep their own SEEK_POSITION,
                // which starts at 0.
                if (videoPlayingUniquieId != null && videoPlayingUniquieId.equalsIgnoreCase(videoLink)) {
                    SEEK_POSITION = videoSeekPosition;
                }

                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // prepare must come before seekTo so the seek applies to this source.
                // playWhenReady false leaves the video buffered but paused until the play button
                // or the autoplay check starts it.
                simpleExoPlayer.prepare(mediaSource);
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                simpleExoPlayer.setPlayWhenReady(false);

                // Each time playback is requested, the player is registered again with
                // HomeFragment under the current position, and the play button and cover are
                // hidden so the video surface shows.
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        if (playWhenReady) {
                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);
                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Routes the player controls. Play and pause record this row's bind-time position
                // in Params.CELL_TO_REFRESH before changing state. Seeks ignore the window index
                // and seek in the current window. Returning false for repeat, shuffle and stop
                // reports them as not dispatched, so the repeat-all mode set above stays.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        try {
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                        return false;
                    }

                    @Override
                    public boolean dispatchStop(Player player, boolean reset) {
                        return false;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Wires the full-screen icon and the play button found inside the row's player controls.
         * If either id is absent, the null lookup throws into the catch and neither button is
         * wired.
         */
        private void initFullscreenButton(final String hdurl, final Post post) {
            try {
                ImageView fullScreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
                View btnPlay = itemView.findViewById(R.id.exo_play);
                fullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The full-screen activity receives the same URL as both its HD and normal
                        // source, the given Post's sound flag, and the current playback position.
                        // It is handed over through static setters before the activity starts.
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());

                        if (simpleExoPlayer != null) {
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }

                        Intent i = new Intent(mContext.getActivity(), FullScreenVideoActivity.class);
                        mContext.getActivity().startActivity(i);
                    }
                });

                // The controller's play button always resumes this row's player. If the player has
                // been released and nulled, the call throws and is printed.
                btnPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            simpleExoPlayer.setPlayWhenReady(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears photoURI first, so a missing permission or a failed capture leaves it null for the
     * external share that follows. Without the storage permission it only asks the fragment to
     * request it and returns.
     */
    private void takeScreenshot(View popup) {

        try {
            photoURI = null;

            Date now = new Date();
            android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            if (ContextCompat.checkSelfPermission(mContext.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

                DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

                try {

                    String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                    // The view's drawing cache is copied into a Bitmap. Any exception in this
                    // block is printed, and photoURI stays null.
                    popup.setDrawingCacheEnabled(true);

                    Bitmap b = Bitmap.createBitmap(popup.getDrawingCache());

                    Canvas canvas = new Canvas(b);
                    // The view is laid out at its current bounds before drawing. WRAP_CONTENT
                    // or MATCH_PARENT layout params are negative constants, not pixel sizes.
                    popup.layout(popup.getLeft(), popup.getTop(), popup.getRight(), popup.getBottom());
                    // The bitmap is filled white before the view is drawn on top of it. JPEG has
                    // no alpha channel, so transparent areas of the view come out white instead of
                    // black.
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    popup.draw(canvas);

                    File file = new File(mPath);
                    FileOutputStream outputStream;
                    outputStream = new FileOutputStream(file);
                    // Quality 100 gives the largest, least compressed JPEG. The stream is flushed
                    // and closed only after the URI is built, and an exception before that leaves
                    // the stream open.
                    b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    popup.setDrawingCacheEnabled(false);
                    // FileProvider turns the file path into a content URI under this authority,
                    // which other apps can read when the URI is granted to them in a share intent.
                    // The authority must match a provider declared for it.
                    photoURI = FileProvider.getUriForFile(mContext.getActivity(), "com.mm.parentconcern.provider", file);

                    outputStream.flush();
                    outputStream.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                mContext.askWriteExternalStoragePermission();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of its current size on a white background. A view
     * that has not been measured has width or height 0, so createBitmap throws, the catch prints
     * it, and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmp);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * The id is simply the position, so a result's id changes whenever rows are inserted or
     * removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
