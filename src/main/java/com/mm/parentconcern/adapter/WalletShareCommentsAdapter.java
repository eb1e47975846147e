/*
 * Binds post comments to RecyclerView rows and routes every action in a row back to the hosting
 * LYKWalletCardDetailsFragment. For each comment, ViewHolder.showComment fills in the author, the
 * text with clickable mentions and web links, the like count, the reply count, the relative time
 * and the public or private state. It then sets click handlers that call the fragment to fetch
 * replies, like, reply, list likers, open a profile or send a connection request. The fragment
 * also records which comments have already had replies fetched, and that record decides whether
 * the "view replies" button appears. When the text holds a link, a TextCrawler fetches a page
 * preview in the background, and its callback fills in and reveals the preview box.
 */
package com.mm.parentconcern.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.LYKWalletCardDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class WalletShareCommentsAdapter extends RecyclerView.Adapter<WalletShareCommentsAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference; getItemCount and onBindViewHolder read it directly,
     * so the fragment must notify the adapter after changing it.
     */
    private ArrayList<PostComment> postComments;
    private ArrayList<PostComment> fakeList;
    /**
     * Despite the name, this holds the fragment. It is the target for every row action and,
     * through getActivity(), the context for Glide and for Intents.
     */
    private LYKWalletCardDetailsFragment mContext;
    /**
     * Compared case-insensitively with the commenter id and the tagged user id to choose which
     * reply count to show and whether the connect button appears.
     */
    private String currentUserId;
    private TextCrawler textCrawler;

    public WalletShareCommentsAdapter(LYKWalletCardDetailsFragment mContext, ArrayList<PostComment> postComments,
                                      String currentUserId) {
        this.postComments = postComments;
        this.mContext = mContext;
        this.currentUserId = currentUserId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The emoji provider is installed before inflating because the row layout contains an
        // EmojiTextView, which needs an installed provider to render emoji.
        EmojiManager.install(new IosEmojiProvider());

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.setIsRecyclable(true);

        PostComment postComment = postComments.get(position);
        if (postComment != null) {
            holder.showComment(postComment, position);
        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView reuses a holder
     * only at the same position and creates a new one for every other position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mainBox;
        private LinearLayout imageBox;
        private TextView likes;
        private TextView comments;
        private TextView viewComment;
        private TextView time;
        private TextView userName;
        private EmojiTextView commentText;
        private LinearLayout reply;
        //like button
        private LikeButton likeImage;
        private ImageView connect;
        private ImageView userImage;
        private ImageView privateMsg;
        private TextView publicText;
        private RelativeLayout privateMsgBox;
        //preview box
        private RelativeLayout preview;
        private ImageView previewImage;
        private TextView previewTitle;
        private TextView previewDesc;
        private TextView previewUrl;
        private ProgressBar previewLoader;
        /**
         * Each holder has its own crawler, so each row makes its own preview requests.
         */
        private TextCrawler textCrawler;

        public ViewHolder(View itemView) {
            super(itemView);

            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            time = itemView.findViewById(R.id.time);
            userName = itemView.findViewById(R.id.userName);
            commentText = itemView.findViewById(R.id.commentText);
            likeImage = itemView.findViewById(R.id.likeImage);
            imageBox = itemView.findViewById(R.id.imageBox);
            privateMsg = itemView.findViewById(R.id.privateMsg);
            userImage = itemView.findViewById(R.id.userImage);
            reply = itemView.findViewById(R.id.reply);
            connect = itemView.findViewById(R.id.connect);
            mainBox = itemView.findViewById(R.id.mainBox);

            preview = itemView.findViewById(R.id.preview);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewTitle = itemView.findViewById(R.id.previewTitle);
            previewDesc = itemView.findViewById(R.id.previewDesc);
            previewUrl = itemView.findViewById(R.id.previewUrl);
            previewLoader = itemView.findViewById(R.id.previewLoader);
            privateMsgBox = itemView.findViewById(R.id.privateMsgBox);
            publicText = itemView.findViewById(R.id.publicText);
            viewComment = itemView.findViewById(R.id.viewComment);
            textCrawler = new TextCrawler();
        }

        /**
         * Everything runs inside one try block: if a step throws, for instance on a null
         * commenter, the remaining steps of this bind are skipped and the exception is printed.
         */
        public void showComment(final PostComment postComment, final int position) {
            try {
                boolean isReply = postComment.isReply();
                boolean isPrivate = postComment.isPrivate();
                boolean isMyLike = postComment.isMyLike();
                // Replies and top-level comments get different background colours; both branches
                // set a colour so a reused row never keeps the other one.
                if (isReply) {
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                final User commentor = postComment.getCommentor();
                String commentorId = commentor.getUserId();
                String comment = postComment.getCommentText();
                String imagePath = commentor.getImageUrl();
                Long time = postComment.getCommentTime();
                int likeCount = postComment.getLikeCount();
                int replyCount = postComment.getCommentCount();
                String tagUserId = postComment.getToUserId();
                final int privateCount = postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();


                if (isPrivate) {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                } else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);
                }

                ArrayList<String> mentions = postComment.getMentions();
                // Mention links are added only to public comments that carry mentions; private
                // comments, and comments with no mentions, show the plain text.
                if (!isPrivate && mentions != null && mentions.size() > 0) {

                    Spannable spannable = new SpannableString(comment);

                    // each mention is "@name:userId"; the name becomes a link to that user
                    for (final String mention : mentions) {
                        // A mention such as "@name:42" splits into "@name" and "42"; an entry that
                        // does not split into exactly two parts, or whose first part lacks "@", is
                        // ignored.
                        final String[] splits = mention.split(":");
                        if (splits.length == 2 && splits[0].startsWith("@")) {
                            // indexOf finds only the first occurrence, so in "hi @name and @name"
                            // only the first is linked; for "hi @name" the span covers indices 3
                            // to 8, and a tap passes "42" to showUserDetails.
                            int index = comment.indexOf(splits[0]);
                            if (index >= 0) {
                                spannable.setSpan(new ClickableSpan() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          mContext.showUserDetails(splits[1]);
                                                      }
                                                  },
                                        index, index + splits[0].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // LinkMovementMethod is required for the TextView to deliver taps to the
                    // ClickableSpans.
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    commentText.setText(spannable);
                } else {
                    commentText.setText(comment);
                }

                // Web URLs are linkified after the text is set, so this applies both to the
                // mention spannable and to the plain text.
                Linkify.addLinks(commentText, Linkify.WEB_URLS);


                // Only URLs starting with "http" are loaded; Glide crops the image to a circle,
                // shows a half-size thumbnail first and cross-fades it in over 500 milliseconds.
                if (imagePath != null && imagePath.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(imagePath)
                                .transition(withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // Without such a URL, Utils picks a profile drawable from the numeric
                    // commenter id; an id that is not a number throws NumberFormatException, which
                    // ends this bind in the outer catch.
                    int userId = Integer.parseInt(commentorId);
                    int profileDrawable = Utils.getRandomProfileImage(mContext.getActivity(), userId);
                    userImage.setImageResource(profileDrawable);
                }

                String firstName = commentor.getFirstName();
                userName.setText(firstName);

                // Worked cases: 0 gives "Like", 1 gives "1 Like" and 3 gives "3 Likes".
                if (likeCount > 1) {
                    likes.setText("" + likeCount + " Likes");
                } else if (likeCount > 0) {
                    likes.setText("" + likeCount + " Like");
                } else {
                    likes.setText("Like");
                }

                // The commenter's count includes private replies: with 2 replies and 1 private
                // reply, totalCount is 3.
                if (currentUserId.equalsIgnoreCase(commentorId)) {
                    int totalCount = replyCount + privateCount;
                    String commentStr = Utils.getReplyCount(totalCount);
                    comments.setText(commentStr);

                    // The "view replies" button shows only while the fragment has no record of a
                    // fetch for this comment, so later binds keep it hidden after the first tap.
                    if (totalCount > 0) {

                        boolean replyFetched = mContext.isReplyFetchedForComment(commentId);
                        if (!replyFetched) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(commentStr);

                        // getAdapterPosition is read at tap time, so the fragment gets the row's
                        // current position even if items were inserted above it after binding.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        // The id is recorded first so later binds hide the button, then replies
                        // are fetched and the button is hidden at once; commandFetch receives the
                        // position captured at bind time, not the current one.
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });

                    } else {
                        // With no replies the listener is cleared, so a holder that earlier showed
                        // a comment with replies cannot still fetch them.
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }

                } else if (tagUserId != null && tagUserId.equalsIgnoreCase(currentUserId)) {

                    // This branch runs when the current user is the comment's toUserId; that user
                    // sees the same combined count as the commenter.
                    int totalCount = replyCount + privateCount;

                    String commentStr = Utils.getReplyCount(totalCount);
                    comments.setText(commentStr);
                    if (totalCount > 0) {
                        boolean replyFetched = mContext.isReplyFetchedForComment(commentId);
                        if (!replyFetched) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(commentStr);

                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                    // Everyone else sees replyCount alone, without privateCount, so the comment
                    // with 2 replies and 1 private reply shows 2 here.
                    String commentStr = Utils.getReplyCount(replyCount);
                    comments.setText(commentStr);
                    if (replyCount > 0) {
                        boolean replyFetched = mContext.isReplyFetchedForComment(commentId);
                        if (!replyFetched) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(commentStr);

                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });

                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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

                try {
                    // A failure here is caught locally, so a bad timestamp leaves the time text
                    // unset but does not stop the rest of the bind.
                    String dateTime = Utils.getDateTimeAgo(time);
                    this.time.setText(dateTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The connect button is hidden on the user's own comments and for friends; only
                // for other commenters is a listener attached, and it opens the connection pop-up
                // for that commenter.
                if (commentorId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                } else {
                    boolean isFriend = commentor.isFriend();
                    if (isFriend) {
                        connect.setVisibility(View.GONE);
                    } else {
                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), commentor);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        connect.setVisibility(View.VISIBLE);
                    }
                }

                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setReply(postComment);
                    }
                });

                // isMyLike is captured at bind time: liked() calls likeComment only when the
                // comment was not already liked, and unLiked() only when it was, and the label
                // colour changes with it.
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

                // The button state, the icon and the label colour are set from isMyLike on every
                // bind, so a reused row shows this comment's like state.
                if (isMyLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the count label, which is separate from the like button, opens the list
                // of users who liked the comment.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openCommentLikersList(postComment);
                    }
                });

                // Tapping the avatar area opens the commenter's profile through TagsActivity's
                // static method, keyed by the raw id string.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(commentorId);
                    }
                });


                // Callback for the background crawl: onPre shows the loader, onPos fills in the
                // preview, and its finally block hides the loader whether or not the fill
                // succeeds.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() {
                        try {
                            previewLoader.setVisibility(View.VISIBLE);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {
                        try {
                            String title = sourceContent.getTitle();
                            String desc = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            List<String> images = sourceContent.getImages();
                            String image = null;
                            // Only the first image the crawl found is used.
                            if (images != null && images.size() > 0) {
                                image = images.get(0);
                            }
                            // A result with no title leaves the preview hidden.
                            if (title != null && title.length() > 0) {
                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText("" + title);
                                previewDesc.setText("" + desc);
                                // The preview image is loaded only while the fragment is attached
                                // and the URL starts with "http"; otherwise the image view is
                                // removed and the text part still shows.
                                if (mContext.getActivity() != null && image != null && image.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity()).load(image).transition(withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }
                                previewUrl.setText("" + finalUrl);

                                // Tapping the preview opens WebViewActivity with the final URL
                                // reported by the crawler, passed under the "url" extra.
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent webIntent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        webIntent.putExtra("url", finalUrl);
                                        mContext.startActivity(webIntent);
                                    }
                                });

                                preview.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            previewLoader.setVisibility(View.GONE);
                        }
                    }

                };


                // The preview is hidden first; it is shown again only when a crawl of a link in
                // this comment returns a title.
                preview.setVisibility(View.GONE);
                if (comment != null && comment.length() > 0) {
                    // A crawl starts only when Utils.extractLink returns a link; otherwise the
                    // preview stays hidden.
                    String extractedLink = Utils.extractLink(comment);
                    if (extractedLink != null) {
                        textCrawler.makePreview(linkPreviewCallback, extractedLink);
                    }
                } else {
                    preview.setVisibility(View.GONE);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
}
