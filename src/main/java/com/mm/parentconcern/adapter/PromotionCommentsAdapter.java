/*
 * Binds a list of comment records into rows for a promotion details screen. Each row shows the
 * commentor's avatar and name, the comment text with clickable mentions and web links, a like
 * toggle, a reply count and a link preview. The fragment passed in owns the list and handles every
 * row action: listeners call back into it to like, reply, fetch replies, open the likers list or
 * show a mentioned user. onBindViewHolder looks up the comment by position and passes it to
 * ViewHolder.showComment, which resets most of the row's views for that comment. The current
 * user's id decides which reply count is shown and whether the connect control appears.
 */
package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose callbacks all go through the hosting fragment rather than a plain Context, because
 * rows need its comment-specific methods.
 */
public class PromotionCommentsAdapter extends RecyclerView.Adapter<PromotionCommentsAdapter.ViewHolder> {

    /**
     * Despite the name, this holds the fragment; it supplies the activity for Glide and intents,
     * resources for colours, and every click callback.
     */
    private PromotionDetailsFragment mContext;
    /**
     * postComments is the caller's list itself, not a copy, so entries changed through the
     * fragment's reference are what getItemCount and onBindViewHolder read.
     */
    private ArrayList<PostComment> postComments, fakeList;
    /**
     * Compared case-insensitively against the commentor id and the recipient id to choose the
     * reply count and connect behaviour.
     */
    private String currentUserId;
    private TextCrawler textCrawler;

    /**
     * Keeps references only; nothing is loaded here, and rows are built lazily as RecyclerView
     * asks for them.
     */
    public PromotionCommentsAdapter(PromotionDetailsFragment promotionDetailsFragment, ArrayList<PostComment> postComments, String currentUserId) {
        this.postComments = postComments;
        this.mContext = promotionDetailsFragment;
        this.currentUserId = currentUserId;
    }

    @Override
    public PromotionCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The emoji provider is installed before the layout holding the EmojiTextView is inflated,
        // so emoji in comment text can be rendered; it runs again for each new holder.
        EmojiManager.install(new IosEmojiProvider());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_cell, parent, false);
        return new ViewHolder(view);
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // As a result, RecyclerView pools holders per type, so a recycled holder is only handed
        // back for the same position it was built for.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Marks the holder reusable again, undoing any earlier setIsRecyclable(false) on it.
        holder.setIsRecyclable(true);

        PostComment postComment = postComments.get(position);
        // A null entry is skipped, so the holder keeps whatever it showed from its last bind.
        if(postComment != null) {
            holder.showComment(postComment, position);
        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }

    /**
     * Looks up the row's views once and keeps its own TextCrawler, so a preview result lands in
     * the views of the holder that asked for it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView userName, publicText, time, likes, comments, viewComment;
        private EmojiTextView commentText;
        private LikeButton likeImage;
        private LinearLayout imageBox, reply, mainBox;
        private View connect;
        private ImageView userImage, privateMsg, previewImage;
        private RelativeLayout privateMsgBox, preview;
        private ProgressBar previewLoader;
        private TextView previewTitle, previewDesc, previewUrl;
        private TextCrawler textCrawler;

        public ViewHolder(View view) {
            super(view);

            likes = view.findViewById(R.id.likes);
            comments = view.findViewById(R.id.comments);
            time = view.findViewById(R.id.time);
            userName = view.findViewById(R.id.userName);
            commentText = view.findViewById(R.id.commentText);
            likeImage = view.findViewById(R.id.likeImage);
            imageBox = view.findViewById(R.id.imageBox);
            privateMsg = view.findViewById(R.id.privateMsg);
            userImage = view.findViewById(R.id.userImage);
            reply = view.findViewById(R.id.reply);
            connect = view.findViewById(R.id.connect);
            mainBox = view.findViewById(R.id.mainBox);
            preview = view.findViewById(R.id.preview);
            previewImage = view.findViewById(R.id.previewImage);
            previewTitle = view.findViewById(R.id.previewTitle);
            previewDesc = view.findViewById(R.id.previewDesc);
            previewUrl = view.findViewById(R.id.previewUrl);
            previewLoader = view.findViewById(R.id.previewLoader);

            privateMsgBox = view.findViewById(R.id.privateMsgBox);
            publicText = view.findViewById(R.id.publicText);
            viewComment = view.findViewById(R.id.viewComment);

            // One crawler per holder rather than one per adapter.
            textCrawler = new TextCrawler();
        }

        /**
         * The whole body is wrapped in a try: any exception is printed and the remaining steps are
         * skipped, leaving those views as they were.
         */
        public void showComment(PostComment comment, int position) {
            try
            {
                boolean isReply = comment.isReply();
                boolean isPrivate = comment.isPrivate();
                final boolean myLike = comment.isMyLike();

                // Reply rows get a grey background so they stand apart from top-level comments on
                // white.
                if(isReply)
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                else mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));

                final User commentor = comment.getCommentor();
                final String userId = commentor.getUserId();
                final String commentTextStr = comment.getCommentText();
                String userImageUrl = commentor.getImageUrl();
                Long timeAgo = comment.getCommentTime();
                final int likeCount = comment.getLikeCount();
                final int replyCount = comment.getCommentCount();
                final int privateCount = comment.getPrivateCount();
                final String commentId = comment.getCommentId();

                // Private comments show the closed-eye icon with "Private"; all others show the
                // world icon with "Public".
                if(isPrivate)
                {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                }
                else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);
                }

                final ArrayList<String> mentions = comment.getMentions();
                // Mentions become tappable only on public comments. Each entry is "handle:userId";
                // for "@abc:42" the first "@abc" in the text gets a span whose tap calls
                // showUserDetails("42"). Entries not in that form, or whose handle is absent from
                // the text, are skipped.
                if(!isPrivate && mentions != null && mentions.size() > 0)
                {
                    SpannableString ss = new SpannableString(commentTextStr);
                    for (String mention : mentions) {
                        // split breaks on every colon, so an entry with more than one colon gives
                        // more than two parts and fails the length check.
                        String[] splits = mention.split(":");
                        if (splits.length == 2 && splits[0].startsWith("@")) {
                            int start = commentTextStr.indexOf(splits[0]);
                            if (start >= 0) {
                                ClickableSpan clickableSpan = new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        mContext.showUserDetails(splits[1]);
                                    }
                                };
                                ss.setSpan(clickableSpan, start, start + splits[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                        }
                    }
                    // ClickableSpan receives taps only when the TextView has a link movement
                    // method, so it is set before the spanned text.
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    commentText.setText(ss);
                }
                else {
                    commentText.setText(commentTextStr);
                }
                // Runs in both branches, after the text is set, so web addresses become tappable
                // in public and private comments alike.
                Linkify.addLinks(commentText, Linkify.WEB_URLS);

                // Only http(s) URLs are loaded: circle-cropped, with a half-size thumbnail first
                // and a 500 ms crossfade.
                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // Without a usable URL the avatar is picked from local drawables keyed by the
                    // numeric user id; a non-numeric id throws here, and the outer catch then
                    // skips the rest of the row.
                    int uId = Integer.parseInt(userId);
                    int imgId = Utils.getRandomProfileImage(mContext.getActivity(), uId);
                    userImage.setImageResource(imgId);
                }

                String firstName = commentor.getFirstName();
                userName.setText(firstName);

                // Label by count: 0 gives "Like", 1 gives "1 Like", 5 gives "5 Likes".
                if(likeCount > 1)
                    likes.setText(likeCount+" Likes");
                else if(likeCount > 0)
                    likes.setText(likeCount+" Like");
                else likes.setText("Like");

                // Three cases. If the current user wrote the comment, or it is addressed to them,
                // the count adds replies and private replies; for anyone else it counts replies
                // only. With 3 replies and 2 private, the owner sees 5 and others see 3.
                String toUserId = comment.getToUserId();
                if(currentUserId.equalsIgnoreCase(userId))
                {
                    int count = replyCount+privateCount;
                    String countText = Utils.getReplyCount(count);
                    comments.setText(countText);

                    if(count > 0)
                    {
                        // The "view replies" link is shown only until the fragment records that
                        // replies for this comment were fetched.
                        if(!mContext.isReplyFetchedForComment(commentId))
                            viewComment.setVisibility(View.VISIBLE);
                        else viewComment.setVisibility(View.GONE);

                        viewComment.setText(countText);

                        // Tapping the count refetches replies using the holder's current adapter
                        // position rather than the position captured at bind time.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The order matters: the id is recorded first so later binds hide
                                // the link, then replies are fetched, the link is hidden at once,
                                // and commandFetch gets the position captured when the row was
                                // bound.
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    }
                    else
                    {
                        viewComment.setVisibility(View.GONE);
                        // With no replies, the old listener is cleared so a reused holder does not
                        // keep a handler from an earlier bind.
                        comments.setOnClickListener(null);
                    }
                }
                else if(toUserId != null && toUserId.equalsIgnoreCase(currentUserId))
                {
                    // Same count as for the author, since the comment was directed at the current
                    // user.
                    int count = replyCount+privateCount;
                    String countText = Utils.getReplyCount(count);
                    comments.setText(countText);

                    if(count > 0)
                    {
                        if(!mContext.isReplyFetchedForComment(commentId))
                            viewComment.setVisibility(View.VISIBLE);
                        else viewComment.setVisibility(View.GONE);

                        viewComment.setText(countText);

                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    }
                    else
                    {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }
                else {
                    // For comments neither written by nor addressed to the current user, private
                    // replies are left out of both the label and the link.
                    String countText = Utils.getReplyCount(replyCount);
                    comments.setText(countText);

                    if(replyCount > 0)
                    {
                        if(!mContext.isReplyFetchedForComment(commentId))
                            viewComment.setVisibility(View.VISIBLE);
                        else viewComment.setVisibility(View.GONE);

                        viewComment.setText(countText);
                        // Same handlers as the other branches; only the count behind them differs.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(comment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    }
                    else
                    {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }

                // Time formatting has its own try, so a bad timestamp leaves the old time text but
                // the rest of the row still binds.
                try
                {
                    String postTimeText = Utils.getDateTimeAgo(timeAgo);
                    time.setText(postTimeText);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // The connect control is hidden on the user's own comments and on friends'
                // comments; otherwise it opens the connection popup for this commentor.
                if(userId.equalsIgnoreCase(currentUserId))
                {
                    connect.setVisibility(View.GONE);
                }
                else {
                    boolean isFriend = commentor.isFriend();
                    if(isFriend)
                        connect.setVisibility(View.GONE);
                    else {
                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try
                                {
                                    Utils.connectionPopUp(mContext.getActivity(), commentor);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Made visible only after its listener is set, so it never shows without a
                        // handler.
                        connect.setVisibility(View.VISIBLE);
                    }
                }

                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.setReply(comment);
                    }
                });

                // myLike is the state captured at bind time. liked() reports only if the comment
                // was not liked then, and unLiked() only if it was; after one toggle, toggling
                // back does nothing until the row is bound again.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if(!myLike) {
                            // likeComment is called for both like and unlike, so the fragment
                            // decides the direction from the comment itself.
                            mContext.likeComment(comment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if(myLike) {
                            mContext.likeComment(comment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                        }
                    }
                });
                // The button state, drawable and label colour are set from the bound state,
                // matching the colours the listener uses.
                if(myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                }
                else
                {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the like count opens the list of users who liked the comment, separate
                // from the like button.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.openCommentLikersList(comment);
                    }
                });

                // Tapping the avatar area opens the commentor's details through a static
                // TagsActivity method, not through the fragment.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(userId);
                    }
                });

                // onPre shows the loader. onPos fills and shows the preview only when the page has
                // a non-empty title. The finally block hides the loader whether or not the preview
                // was filled or an exception occurred.
                final LinkPreviewCallback callback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try
                        {
                            previewLoader.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        try
                        {
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            List<String> images = sourceContent.getImages();
                            String image = null;
                            // Only the first image the crawler returns is used.
                            if(images != null && images.size() > 0)
                            {
                                image = images.get(0);
                            }

                            if(title != null && title.length() > 0)
                            {
                                preview.setVisibility(View.VISIBLE);
                                // Concatenating with "" turns a null title, description or URL
                                // into the text "null" rather than failing.
                                previewTitle.setText(""+title);
                                previewDesc.setText(""+description);

                                // The image loads only while the fragment still has an activity
                                // and the URL is http(s); otherwise the image view is hidden and
                                // the text part of the preview still shows.
                                if(mContext.getActivity() != null && image != null &&
                                        image.startsWith("http"))
                                {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity())
                                            .load(image)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f)
                                            .into(previewImage);
                                }
                                else
                                {
                                    previewImage.setVisibility(View.GONE);
                                }

                                previewUrl.setText(""+finalUrl);
                                // Tapping the preview opens WebViewActivity with the crawler's
                                // final URL under the "url" extra.
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        mContext.startActivity(intent);
                                    }
                                });
                                preview.setVisibility(View.VISIBLE);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally {
                            previewLoader.setVisibility(View.GONE);
                        }
                    }
                };

                // Null or empty text hides the preview without calling the crawler.
                if(commentTextStr != null && commentTextStr.length() > 0)
                {
                    // Only the first link extracted from the text is previewed. Text with no link
                    // hides the preview.
                    String previewLink = Utils.extractLink(commentTextStr);
                    if(previewLink != null)
                        textCrawler.makePreview(callback, previewLink);
                    else
                        preview.setVisibility(View.GONE);
                }
                else
                {
                    preview.setVisibility(View.GONE);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
