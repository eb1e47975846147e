/*
 * Binds a list of PostComment objects to post_comment_cell rows inside a BirthdayFragment, and
 * sends every user action in a row back to that fragment. onBindViewHolder passes each non-null
 * comment to ViewHolder.showComment. showComment fills author, text, counts, like state and
 * privacy. It then sets listeners that call fragment methods such as likeComment,
 * fetchCommentReplies, setReply and showUserDetails. The fragment keeps the record of which
 * comments already had their replies fetched, and that record decides whether the view-replies
 * label shows. Last, the first link in the comment text goes to the holder's TextCrawler, whose
 * callback fills a link preview card asynchronously.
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
import com.mm.parentconcern.fragment.BirthdayFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiTextView;

import java.util.ArrayList;
import java.util.List;

public class BirthDayCommentsAdapter extends RecyclerView.Adapter<BirthDayCommentsAdapter.ViewHolder> {

    /**
     * Host fragment: it receives every click callback, and it supplies the Activity for Glide and
     * profile images and the Resources for the like colours.
     */
    private BirthdayFragment mContext;
    /**
     * Backing list, held by reference with the caller. getItemCount and onBindViewHolder read it
     * directly, so a null entry gives a row that is inflated but never filled.
     */
    private ArrayList<PostComment> postComments;
    private ArrayList<PostComment> fakeList;
    /**
     * Compared case-insensitively with the commenter and recipient ids to choose the reply count,
     * the reply listeners and whether the connect button shows.
     */
    private String currentUserId;
    private TextCrawler textCrawler;

    public BirthDayCommentsAdapter(BirthdayFragment context, ArrayList<PostComment> postComments, String currentUserId) {
        this.postComments = postComments;
        this.mContext = context;
        this.currentUserId = currentUserId;
    }

    @Override
    public BirthDayCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever viewType is passed in.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_comment_cell, parent, false);
        BirthDayCommentsAdapter.ViewHolder viewHolder = new BirthDayCommentsAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BirthDayCommentsAdapter.ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        PostComment postComment = postComments.get(position);
        if (postComment != null) {
            holder.showComment(postComment);
        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }

    // each position gets its own view type, so holders are not shared between rows
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Holds one row's views. showComment sets every view and listener from a single comment, and
     * its listeners capture that comment and the values read at bind time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView likes;
        private TextView comments;
        private TextView time;
        private TextView userName;
        private EmojiTextView commentText;
        private TextView publicText;
        private LikeButton likeImage;
        private ImageView privateMsg;
        private ImageView userImage;
        private LinearLayout likeBox;
        private LinearLayout reply;
        private LinearLayout mainBox;
        private LinearLayout imageBox;
        private RelativeLayout privateMsgBox;
        private RelativeLayout preview;
        private ImageView previewImage;
        private TextView previewTitle;
        private TextView previewDesc;
        private TextView previewUrl;
        private ProgressBar previewLoader;
        private TextView viewComment;
        private ImageView connect;
        private TextCrawler textCrawler;

        public ViewHolder(View itemView) {
            super(itemView);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            time = itemView.findViewById(R.id.time);
            userName = itemView.findViewById(R.id.userName);
            commentText = itemView.findViewById(R.id.commentText);
            publicText = itemView.findViewById(R.id.publicText);
            likeImage = itemView.findViewById(R.id.likeImage);
            privateMsg = itemView.findViewById(R.id.privateMsg);
            userImage = itemView.findViewById(R.id.userImage);
            likeBox = (LinearLayout) itemView.findViewById(R.id.likeBox);
            reply = (LinearLayout) itemView.findViewById(R.id.reply);
            connect = itemView.findViewById(R.id.connect);
            mainBox = (LinearLayout) itemView.findViewById(R.id.mainBox);
            imageBox = (LinearLayout) itemView.findViewById(R.id.imageBox);
            preview = (RelativeLayout) itemView.findViewById(R.id.preview);
            privateMsgBox = (RelativeLayout) itemView.findViewById(R.id.privateMsgBox);
            viewComment = (TextView) itemView.findViewById(R.id.viewComment);
            previewImage = (ImageView) itemView.findViewById(R.id.previewImage);
            previewTitle = (TextView) itemView.findViewById(R.id.previewTitle);
            previewDesc = (TextView) itemView.findViewById(R.id.previewDesc);
            previewUrl = (TextView) itemView.findViewById(R.id.previewUrl);
            previewLoader = (ProgressBar) itemView.findViewById(R.id.previewLoader);
            // Each holder keeps its own crawler, so a preview request only replaces an earlier
            // request made by the same holder.
            textCrawler = new TextCrawler();
        }

        /**
         * Fills the row in a fixed order: text and mentions, avatar, name, like label, privacy
         * badge, reply counts and listeners, time, connect button, the reply, like, likers and
         * avatar listeners, then the link preview. The whole body sits in one try, so an exception
         * at any step is printed and the steps after it are skipped for this bind.
         */
        public void showComment(PostComment postComment) {
            try {

                //get comment details
                final boolean isReply = postComment.isReply();
                final boolean myLike = postComment.isMyLike();

                if (isReply) {
                    // Replies get a different background colour from top-level comments, and both
                    // branches set it because the holder may have shown another comment before.
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                final User commentor = postComment.getCommentor();
                final String userId = commentor.getUserId();
                final String comment = postComment.getCommentText();
                String imageUrl = commentor.getImageUrl();
                Long commentTime = postComment.getCommentTime();
                final int likeCount = postComment.getLikeCount();
                final int publicCount = postComment.getCommentCount();
                int privateCount = postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();

                final boolean isPrivate = postComment.isPrivate();

                // Both privacy views are made visible on every bind; only the icon and the label
                // change below.
                privateMsg.setVisibility(View.VISIBLE);
                privateMsgBox.setVisibility(View.VISIBLE);


                final ArrayList<String> mentions = postComment.getMentions();
                // Mention spans are added only to public comments. Each mention is expected as
                // "@handle:userId": "@sam:17" splits into "@sam" and "17", the first occurrence of
                // "@sam" in the text becomes clickable, and tapping it calls
                // showUserDetails("17"). Entries without exactly one colon, entries whose first
                // part lacks "@", and handles not found in the text are skipped.
                if (!isPrivate && mentions != null && mentions.size() > 0) {
                    SpannableString spannableString = new SpannableString(comment);
                    for (final String mention : mentions) {
                        final String[] splits = mention.split(":");
                        if (splits.length == 2 && splits[0].startsWith("@")) {
                            int i = comment.indexOf(splits[0]);
                            if (i >= 0) {
                                spannableString.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        mContext.showUserDetails(splits[1]);
                                    }
                                }, i, i + splits[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                    }

                    // LinkMovementMethod lets the ClickableSpans receive taps; without it the
                    // mention spans would only be styled.
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    commentText.setText(spannableString);
                } else {
                    commentText.setText(comment);
                }
                // Runs after setText so that web URLs are linked in whichever text was just set,
                // plain or spanned.
                Linkify.addLinks(commentText, Linkify.WEB_URLS);

                // Only URLs starting with "http" are loaded with Glide, as a circle crop with a
                // 500 ms cross-fade and a half-size thumbnail shown first. A Glide exception is
                // printed and the view is still made visible.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userImage.setVisibility(View.VISIBLE);
                } else {
                    // Without a usable URL the avatar comes from Utils.getRandomProfileImage,
                    // given the numeric user id. A non-numeric id throws here, and the outer catch
                    // ends the rest of this bind.
                    int i = Integer.parseInt(userId);
                    int profileResId = Utils.getRandomProfileImage(mContext.getActivity(), i);
                    userImage.setImageResource(profileResId);
                }

                final String name = commentor.getFirstName();
                userName.setText(name);


                // Label depends on the count: 3 gives "3 Likes", 1 gives "1 Like", and 0 or less
                // gives just "Like".
                if (likeCount > 1) {
                    likes.setText(likeCount + " Likes");
                } else if (likeCount > 0) {
                    likes.setText(likeCount + " Like");
                } else {
                    likes.setText("Like");
                }

                // The recipient id may be null, so the recipient branch below checks it before
                // comparing.
                final String toId = postComment.getToUserId();


                if (isPrivate) {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                } else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);
                }

                // Three cases set the reply count. The commenter and the comment's recipient count
                // public plus private replies, so 2 public and 1 private give 3, while anyone else
                // counts only public replies and gets 2. The branches otherwise set the same
                // listeners.
                if (currentUserId.equalsIgnoreCase(userId)) {

                    int total = publicCount + privateCount;
                    String countText = Utils.getReplyCount(total);

                    comments.setText(countText);
                    // The view-replies label shows only while the fragment has not recorded this
                    // comment as fetched. With no replies, the count click is cleared and the
                    // label is hidden.
                    if (total > 0) {

                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }
                        viewComment.setText(countText);
                        // Tapping the count fetches replies without recording the comment as
                        // fetched, so the view-replies label keeps its state.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                // getAdapterPosition is read at click time, so the fragment gets
                                // the row's current position, which is RecyclerView.NO_POSITION if
                                // the row is no longer bound.
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());


                            }
                        });

                        // The label records the comment id before fetching, so later binds of this
                        // row keep it hidden. It also hides itself right away.
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        comments.setOnClickListener(null);
                        viewComment.setVisibility(View.GONE);
                    }

                } else if (toId != null && toId.equalsIgnoreCase(currentUserId)) {

                    // Here the current user is the comment's recipient, so private replies are
                    // counted just as they are for the author.
                    int total = publicCount + privateCount;
                    String countText = Utils.getReplyCount(total);

                    comments.setText(countText);
                    if (total > 0) {

                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(countText);
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);

                                mContext.fetchCommentReplies(postComment, getAdapterPosition());

                                viewComment.setVisibility(View.GONE);
                            }
                        });
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });
                    } else {
                        comments.setOnClickListener(null);
                        viewComment.setVisibility(View.GONE);
                    }
                } else {

                    // Other viewers count only public replies; private ones are left out of both
                    // the count and the label.
                    int total = publicCount;
                    String countText = Utils.getReplyCount(total);


                    comments.setText(countText);
                    if (total > 0) {

                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(countText);
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                            }
                        });


                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.fetchCommentReplies(postComment, getAdapterPosition());

                            }
                        });
                    } else {
                        comments.setOnClickListener(null);
                        viewComment.setVisibility(View.GONE);
                    }
                }


                try {
                    // If Utils.getDateTimeAgo throws, the exception is printed and the time view
                    // keeps its previous text.
                    String timeText = Utils.getDateTimeAgo(commentTime);
                    time.setText(timeText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The connect button is hidden on one's own comments and on friends' comments. For
                // anyone else it opens Utils.connectionPopUp for the commenter.
                if (userId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                } else {
                    if (commentor.isFriend()) {
                        connect.setVisibility(View.GONE);
                    } else {
                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), commentor);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        connect.setVisibility(View.VISIBLE);
                    }
                }

                // Reply passes the whole comment to the fragment's setReply.
                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mContext.setReply(postComment);

                    }
                });


                // The listeners use myLike and likeCount as captured at bind time. Liking acts
                // only if the comment was not liked then, unliking acts only if it was, and the
                // toggle itself is left to the fragment's likeComment. The label text is rebuilt
                // from the captured count, and only its colour changes.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                        if (!myLike) {
                            mContext.likeComment(postComment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                            if (likeCount > 1) {
                                likes.setText(likeCount + " Likes");
                            } else if (likeCount > 0) {
                                likes.setText(likeCount + " Like");
                            } else {
                                likes.setText("Like");
                            }

                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (myLike) {
                            mContext.likeComment(postComment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                            if (likeCount > 1) {
                                likes.setText(likeCount + " Likes");
                            } else if (likeCount > 0) {
                                likes.setText(likeCount + " Like");
                            } else {
                                likes.setText("Like");
                            }
                        }

                    }
                });

                // Restores the button state, its drawable and the label colour from the comment's
                // own like flag on each bind.
                if (myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the count text opens the likers list, apart from the like button itself.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mContext.openCommentLikersList(postComment);

                    }
                });

                // Tapping the avatar area opens the commenter's details through TagsActivity's
                // static method.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(commentor.getUserId());
                    }
                });

                // Callbacks for TextCrawler.makePreview: onPre shows the loader and onPos fills
                // the preview card.
                LinkPreviewCallback callback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() {
                        try {
                            previewLoader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onPos(final SourceContent sourceContent, boolean isNull) {


                        String cover = null;
                        try {

                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();

                            List<String> imgs = sourceContent.getImages();

                            // The first extracted image, if there is one, becomes the cover.
                            if (imgs != null && imgs.size() > 0) {
                                cover = imgs.get(0);
                            }

                            // The card is filled and shown only when the page has a non-empty
                            // title; otherwise this callback does not change its visibility.
                            if (title != null && title.length() > 0) {

                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText("" + title);
                                previewDesc.setText("" + description);

                                // The cover is loaded only while the fragment has an Activity and
                                // the URL starts with "http"; otherwise the image view is hidden.
                                if (mContext.getActivity() != null && cover != null && cover.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity()).load(cover).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f).into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }
                                previewUrl.setText("" + finalUrl);

                                // Tapping the card opens finalUrl in WebViewActivity, passed in
                                // the "url" extra.
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {


                                        Intent intent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        mContext.startActivity(intent);

                                    }
                                });

                                preview.setVisibility(View.VISIBLE);

                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The loader is hidden whether filling the card worked or threw.
                            previewLoader.setVisibility(View.GONE);
                        }


                    }
                };

                // Only the first extracted link is previewed. When no link is found, the preview
                // is hidden.
                if (comment != null && comment.length() > 0) {
                    String urlLink = Utils.extractLink(comment);
                    if (urlLink != null) {
                        textCrawler.makePreview(callback, urlLink);
                    } else {
                        preview.setVisibility(View.GONE);
                    }
                } else {
                    preview.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
