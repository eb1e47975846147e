/*
 * Binds a list of PostComment objects into RecyclerView rows for a post's comment thread. Each row
 * shows the author, the text with clickable mentions and web links, like and reply counts, and an
 * optional link preview. The adapter only reads the list and passes every user action back to the
 * hosting EventPostDetailsFragment: liking, replying, fetching replies, opening a profile or
 * listing likers. The fragment owns the data and all work that follows. Each ViewHolder fills its
 * views in showComment, which picks the reply count and the visibility of the view-replies link
 * from whether the current user wrote the comment or is the one it is addressed to.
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
import com.mm.parentconcern.fragment.EventPostDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class EventPostCommentsAdapter extends RecyclerView.Adapter<EventPostCommentsAdapter.ViewHolder> {

    /**
     * The list is the one passed in by the fragment, held by reference rather than copied.
     * getItemCount and binding read it directly, so after the fragment changes it the adapter must
     * be notified before rows reflect the change.
     */
    private ArrayList<PostComment> postComments = null, fakeList;
    /**
     * The hosting fragment is the target of every row action. Through getActivity() and
     * getResources() it is also the context for image loading and colours.
     */
    private EventPostDetailsFragment mContext;
    private TextCrawler textCrawler;
    /**
     * This id is compared case-insensitively with the commenter and addressee ids in showComment.
     * equalsIgnoreCase is called on it, so a null id would throw there; the outer catch would then
     * leave that row partly bound.
     */
    private String currentUserId;


    public EventPostCommentsAdapter(EventPostDetailsFragment context, ArrayList<PostComment> list, String userId) {
        postComments = list;
        mContext = context;
        currentUserId = userId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The emoji provider is installed before the layout is inflated, because the layout
        // contains an EmojiTextView that draws through the installed provider.
        EmojiManager.install(new IosEmojiProvider());
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_comment_cell, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.setIsRecyclable(true);

        // A null entry leaves the holder unbound, so the row shows whatever the inflated layout
        // holds by default.
        PostComment comment = postComments.get(position);
        if (comment != null) {
            viewHolder.showComment(comment, position);
        }

    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so a recycled
        // holder is never reused for a different position. This is why the bind code does not
        // reset every view it touches. If this is changed to a shared type, those views must be
        // reset in showComment.
        return position;
    }

    /**
     * Looks up every row view once at creation and refills them from a PostComment on each bind.
     * Each holder has its own TextCrawler, so link previews for different rows are requested
     * separately and each callback writes only into its own row's preview views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView likes, comments, time, userName, publicText, viewComment;
        private LinearLayout reply, imageBox, mainBox;
        private EmojiTextView commentText;
        private ImageView privateMsg, userImage, connect;
        private RelativeLayout preview, privateMsgBox;
        private TextView previewTitle, previewDesc, previewUrl;
        private ImageView previewImage;
        private ProgressBar previewLoader;
        private LikeButton likeImage;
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

            textCrawler = new TextCrawler();
        }


        /**
         * The whole bind is wrapped in one try. An exception at any step, such as a null commenter
         * or a non-numeric commenter id, is printed, and every view after that step keeps its
         * previous or default state.
         */
        public void showComment(final PostComment postComment, final int position) {
            try {
                final boolean reply = postComment.isReply(), isPrivate = postComment.isPrivate(), isMyLike = postComment.isMyLike();

                // Replies get a light grey background and top-level comments white, which sets
                // nested replies apart in the list.
                if (reply) {
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                final User commentor = postComment.getCommentor();
                final String commentorId = commentor.getUserId(), commentText = postComment.getCommentText(), imageUrl = commentor.getImageUrl();
                final Long commentTime = postComment.getCommentTime();
                int likeCount = postComment.getLikeCount(), commentCount = postComment.getCommentCount(),
                        privateCount = postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();

                // The label and icon show whether the comment is private or public; private
                // comments also skip mention linking below.
                if (isPrivate) {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                } else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);
                }

                final ArrayList<String> mentions = postComment.getMentions();
                // Mentions are linked only for public comments that carry at least one mention;
                // every other case sets the raw text with no spans.
                if (isPrivate || mentions == null || mentions.size() <= 0) {
                    this.commentText.setText(commentText);
                } else {

                    Spannable spannable = new SpannableString(commentText);
                    for (String mention : mentions) {
                        // Each mention is expected as handle:userId. For "@user:42" the split
                        // gives "@user" and "42", and only the first occurrence of "@user" in the
                        // text becomes clickable, calling showUserDetails("42"). An entry such as
                        // "@a:b:c" splits into three parts and is skipped, as is one whose handle
                        // lacks the leading "@" or does not appear in the text.
                        final String[] splits = mention.split(":");
                        if (splits.length == 2 && splits[0].startsWith("@")) {
                            int start = commentText.indexOf(splits[0]);
                            if (start >= 0) {

                                spannable.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View view) {
                                        mContext.showUserDetails(splits[1]);
                                    }
                                }, start, start + splits[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // Without LinkMovementMethod a TextView does not pass taps to ClickableSpan,
                    // so the mention links would not respond.
                    this.commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    this.commentText.setText(spannable);
                }
                // Linkify runs after setText because it scans the text the view already holds,
                // adding web URL links to it.
                Linkify.addLinks(this.commentText, Linkify.WEB_URLS);
                // A remote avatar is loaded only for URLs starting with "http": circle-cropped,
                // with a 500 ms cross-fade, and a half-size thumbnail shown first. Any other value
                // falls through to a bundled image picked by Utils from the commenter id parsed as
                // an int. A non-numeric id throws there and ends the bind through the outer catch.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int id = Integer.parseInt(commentorId);
                    int imgId = Utils.getRandomProfileImage(mContext.getActivity(), id);

                    userImage.setImageResource(imgId);
                }

                String userNameStr = commentor.getFirstName();
                userName.setText(userNameStr);
                // Worked cases: 2 gives "2 Likes", 1 gives "1 Like", and 0 or a negative count
                // gives the bare "Like".
                if (likeCount > 1) {
                    likes.setText(likeCount + " Likes");
                } else if (likeCount > 0) {
                    likes.setText(likeCount + " Like");
                } else {
                    likes.setText("Like");
                }

                String toUserId = postComment.getToUserId();
                // Three cases decide the reply count. The commenter and the user the comment is
                // addressed to both see public plus private replies; everyone else sees public
                // replies only. With commentCount 3 and privateCount 2, the first two cases show 5
                // and the third shows 3. The first two branches have identical bodies.
                if (currentUserId.equalsIgnoreCase(commentorId)) {
                    int totalCount = commentCount + privateCount;
                    String replyCount = Utils.getReplyCount(totalCount);
                    comments.setText(replyCount);
                    if (totalCount > 0) {
                        // The view-replies link is shown only while the fragment reports that
                        // replies for this comment id have not been fetched yet.
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyCount);
                        // Tapping the count fetches replies but does not record the id or hide the
                        // link; only the view-replies link below does those steps.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getAdapterPosition gives the row's position at tap time, which
                                // can differ from the bind-time position if rows were inserted
                                // above since binding.
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // In order, the link records the comment id with the fragment,
                                // fetches replies, hides itself at once and calls commandFetch.
                                // commandFetch gets the position captured at bind time, not
                                // getAdapterPosition.
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    } else {
                        // With no replies the link is hidden and the count's listener is cleared,
                        // so tapping "0" does nothing.
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                } else if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                    // The addressee sees the same combined public and private count as the author.
                    int totalCount = commentCount + privateCount;
                    String replyCount = Utils.getReplyCount(totalCount);
                    comments.setText(replyCount);
                    if (totalCount > 0) {
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyCount);
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    } else {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                } else {
                    // Viewers who are neither the author nor the addressee get only the public
                    // reply count, and only that count decides whether the link shows.
                    String replyCount = Utils.getReplyCount(commentCount);
                    comments.setText(replyCount);
                    if (commentCount > 0) {
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyCount);
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });
                    } else {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }


                // Time formatting has its own try, so a bad timestamp leaves the time text
                // unchanged while the rest of the row still binds.
                try {
                    String timeStr = Utils.getDateTimeAgo(commentTime);
                    time.setText(timeStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The connect button is hidden on the user's own comments and for commenters
                // already marked as friends; otherwise it opens the connection popup for this
                // commenter.
                if (commentorId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                } else if (commentor.isFriend()) {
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


                // Replying hands the whole comment to the fragment, which decides how the reply is
                // composed.
                this.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.setReply(postComment);
                    }
                });

                // isMyLike is captured at bind time, so a tap calls likeComment only when it moves
                // away from the bound state. The same fragment call serves both liking and
                // unliking, and the text colour is switched at once rather than waiting for a
                // rebind.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {

                        if (!isMyLike) {
                            mContext.likeComment(postComment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (isMyLike) {
                            mContext.likeComment(postComment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                        }
                    }
                });

                // The button's bound state and drawables follow isMyLike, as does the count's
                // colour.
                if (isMyLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));

                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the count text opens the list of users who liked the comment, separate
                // from the like toggle.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openCommentLikersList(postComment);
                    }
                });


                // Tapping the avatar area opens the commenter's profile through TagsActivity's
                // static helper rather than through the fragment.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(commentorId);
                    }
                });


                // The crawler calls onPre before fetching and onPos with the result. onPre shows
                // the spinner, and onPos fills the preview card and hides the spinner in its
                // finally block, whether or not filling succeeds.
                LinkPreviewCallback lpc = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try {
                            previewLoader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        try {

                            String previewTitleStr = sourceContent.getTitle();
                            String previewDescStr = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            final List<String> imageList = sourceContent.getImages();
                            String image = null;
                            // Only the first crawled image is used, and only when the list is
                            // non-empty.
                            if (imageList != null && imageList.size() > 0) {
                                image = imageList.get(0);
                            }
                            // The card is shown only when the page gave a non-empty title;
                            // otherwise the preview area keeps its current visibility.
                            if (previewTitleStr != null && previewTitleStr.length() > 0) {
                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText("" + previewTitleStr);
                                previewDesc.setText("" + previewDescStr);
                                // The activity is checked again because the crawl result can
                                // arrive after the fragment has detached, and Glide then has no
                                // activity to bind to.
                                if (mContext.getActivity() != null && image != null && image.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity()).load(image).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }
                                previewUrl.setText("" + finalUrl);

                                // Tapping the card opens WebViewActivity with the crawler's final
                                // URL under the "url" extra, which can differ from the link found
                                // in the text.
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent web = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        web.putExtra("url", finalUrl);
                                        mContext.startActivity(web);
                                    }
                                });

                                preview.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            previewLoader.setVisibility(View.GONE);
                        }
                    }
                };


                // A link preview is requested only when the text contains a link extracted by
                // Utils.extractLink. Empty text, or text with no link, hides the preview area
                // instead.
                if (commentText != null && commentText.length() > 0) {
                    String link = Utils.extractLink(commentText);
                    if (link != null)
                        textCrawler.makePreview(lpc, link);
                    else
                        preview.setVisibility(View.GONE);
                } else {
                    preview.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // Exceptions from any step of the bind end here and are only printed, so a row can
                // show partial data without any error surfacing to the user.
                e.printStackTrace();
            }

        }
    }
}
