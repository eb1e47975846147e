/*
 * Binds a post's comments and replies into RecyclerView rows. Each row shows the commentor's
 * avatar and name, the comment text with mentions and web links, like and reply counts, a public
 * or private badge, and a preview card for a link found in the text. The adapter only reads the
 * comment list it was given. Every user action in a row (like, reply, fetch replies, open likers,
 * chat, connect) goes to the owning PostDetailsFragment, which changes the data and refreshes the
 * adapter. Each ViewHolder looks up its views once, and showComment sets them and their click
 * listeners again on every bind.
 */
package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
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
import com.mm.parentconcern.fragment.PostDetailsFragment;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class PostCommentsAdapter extends RecyclerView.Adapter<PostCommentsAdapter.ViewHolder> {
    /**
     * The fragment receives every row action and supplies the Activity used for Glide loads, the
     * avatar fallback and starting WebViewActivity, as well as the resources used for label
     * colours.
     */
    private final PostDetailsFragment mContext;
    /**
     * Shared by reference with the caller, so the fragment's changes to this list appear once the
     * adapter is notified. A null entry still counts toward getItemCount but is never bound.
     */
    private final ArrayList<PostComment> postComments;
    /**
     * Compared case-insensitively with each commentor's id to decide whether the connect and chat
     * buttons appear.
     */
    private final String currentUserId;
    private Post post;
    private ArrayList<PostComment> fakeList;
    private TextCrawler textCrawler;

    public PostCommentsAdapter(PostDetailsFragment context, ArrayList<PostComment> postComments, String currentUserId) {
        this.postComments = postComments;
        mContext = context;
        this.currentUserId = currentUserId;
    }

    /**
     * Installs the iOS emoji provider before inflating the cell, because the layout holds an
     * EmojiTextView that draws emoji through the installed provider. This runs for every holder
     * created, and viewType is ignored, so every row uses the same layout.
     */
    @Override
    public PostCommentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        EmojiManager.install(new IosEmojiProvider());
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_cell, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        PostComment postComment = postComments.get(position);
        // A null entry skips binding, so the holder keeps whatever it showed last.
        if (postComment != null) {
            holder.showComment(postComment,position);
        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so the recycled-view pool only
        // hands a holder back to the same index.
        return position;
    }

    /**
     * Holds one comment cell's views, found once in the constructor, and fills them through
     * showComment.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final LikeButton likeImage;
        private final LinearLayout imageBox;
        private final ImageView privateMsg;

        private final RelativeLayout privateMsgBox;
        private final TextView publicText;

        private final TextView likes;
        private final TextView comments;
        private final TextView time;
        private final TextView userName;
        private final EmojiTextView commentText;
        private final ImageView userImage;
        private final LinearLayout reply;
        private final ImageView connect;
        private final ImageView chat;

        private final LinearLayout mainBox;
        private final TextView viewComment;

        private final RelativeLayout preview;
        private final ImageView previewImage;
        private final TextView previewTitle;
        private final TextView previewDesc;
        private final TextView previewUrl;
        private final ProgressBar previewLoader;
        private final TextCrawler textCrawler;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            likes = (TextView)itemLayoutView.findViewById(R.id.likes);
            comments = (TextView)itemLayoutView.findViewById(R.id.comments);
            time = (TextView)itemLayoutView.findViewById(R.id.time);
            userName = (TextView)itemLayoutView.findViewById(R.id.userName);
            commentText = (EmojiTextView)itemLayoutView.findViewById(R.id.commentText);
            likeImage = (LikeButton)itemLayoutView.findViewById(R.id.likeImage);
            imageBox = (LinearLayout) itemLayoutView.findViewById(R.id.imageBox);
            privateMsg = (ImageView)itemLayoutView.findViewById(R.id.privateMsg);
            userImage =  (ImageView)itemLayoutView.findViewById(R.id.userImage);
            reply = (LinearLayout)itemLayoutView.findViewById(R.id.reply);
            connect = (ImageView)itemLayoutView.findViewById(R.id.connect);
            chat = (ImageView)itemLayoutView.findViewById(R.id.chat);
            mainBox = (LinearLayout)itemLayoutView.findViewById(R.id.mainBox);

            preview = (RelativeLayout) itemLayoutView.findViewById(R.id.preview);
            previewImage = (ImageView) itemLayoutView.findViewById(R.id.previewImage);
            previewTitle = (TextView) itemLayoutView.findViewById(R.id.previewTitle);
            previewDesc = (TextView) itemLayoutView.findViewById(R.id.previewDesc);
            previewUrl = (TextView) itemLayoutView.findViewById(R.id.previewUrl);
            previewLoader = (ProgressBar) itemLayoutView.findViewById(R.id.previewLoader);

            privateMsgBox = (RelativeLayout) itemLayoutView.findViewById(R.id.privateMsgBox);
            publicText = (TextView)itemLayoutView.findViewById(R.id.publicText);
            viewComment = (TextView)itemLayoutView.findViewById(R.id.viewComment);

            // Each holder keeps its own crawler, so a preview request only replaces an earlier
            // request made by the same holder.
            textCrawler = new TextCrawler();
        }

        /**
         * Fills every view from the comment and installs fresh listeners that capture this
         * comment. The bind-time position is passed only to commandFetch, while the other fragment
         * calls read getAdapterPosition() at click time. Any exception in the body is caught and
         * printed; views set before the failure keep their new values and the rest keep those from
         * the earlier bind.
         */
        public void showComment(final PostComment postComment, final int position) {

            try {
                final boolean reply = postComment.isReply();
                final boolean isPrivate = postComment.isPrivate();
                final boolean myLike = postComment.isMyLike();

                // Replies get a light grey background and top-level comments a white one.
                if (reply) {
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                // A null commentor throws here, and the outer catch leaves the whole row unbound.
                final User commentor = postComment.getCommentor();
                final String commentorId = commentor.getUserId();
                String commentText = postComment.getCommentText();
                String imageUrl = commentor.getImageUrl();
                Long commentTime = postComment.getCommentTime();
                int likeCount = postComment.getLikeCount();
                int commentCount = postComment.getCommentCount();
                postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();


                if (isPrivate) {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);

                } else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);

                }

                ArrayList<String> mentions = postComment.getMentions();
                // The text is set through HashtagMentionUtils with the comment's mentions, then
                // Linkify adds web-URL spans on top of the text it produced.
                HashtagMentionUtils.show(this.commentText, postComment.getCommentText(), mentions, null);
                Linkify.addLinks(this.commentText, Linkify.WEB_URLS);

                // Only a URL starting with "http" is loaded through Glide, cropped to a circle.
                // Anything else, null included, falls back to a bundled avatar chosen from the
                // commentor id.
                if (imageUrl!=null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The fallback parses the commentor id as an int, so a non-numeric id throws
                    // NumberFormatException. The outer handler catches it, and the name, counts
                    // and listeners below stay from the earlier bind.
                    int userIndex = Integer.parseInt(commentorId);
                    int imageId = Utils.getRandomProfileImage(mContext.getActivity(),userIndex);
                    userImage.setImageResource(imageId);
                }
                String fname = commentor.getFirstNameEllipsize();
                userName.setText(fname);
                // Example: 3 gives "3 Likes", 1 gives "1 Like", and 0 or less gives just "Like".
                if (likeCount>1) {
                    likes.setText(likeCount + " Likes");
                } else if (likeCount>0){
                    likes.setText(likeCount + " Like");
                } else {
                    likes.setText("Like");
                }


                postComment.getToUserId();

                // Both branches set the reply label the same way. The label text comes from
                // Utils.getReplyCount, and with at least one reply the view-replies link shows
                // until the fragment reports this comment's replies as fetched.
                if (currentUserId.equalsIgnoreCase(commentorId)) {
                    String commentString = Utils.getReplyCount(commentCount);
                    comments.setText(commentString);
                    if (commentCount > 0) {

                        // The fragment tracks which comment ids already had their replies
                        // expanded, so a row bound again does not offer the link a second time.
                        if(!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }
                        viewComment.setText(commentString);

                        // Tapping the count only asks for the replies; unlike the link below, it
                        // neither records the id nor hides the link.
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is stored first so that any bind after this click finds
                                // it fetched and keeps the link hidden. The link is then hidden,
                                // and commandFetch gets the bind-time position.
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);
                                mContext.commandFetch(position);
                            }
                        });

                    } else {
                        // With no replies the link is hidden and the count's listener is cleared,
                        // so a holder bound earlier to a comment with replies can no longer fetch
                        // from here.
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                } else {
                    String commentString = Utils.getReplyCount(commentCount);
                    comments.setText(commentString);
                    if (commentCount > 0) {
                        if(!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }
                        viewComment.setText(commentString);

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
                    // A failure while formatting the time is caught here, so it does not skip the
                    // rest of the binding.
                    String timeText = Utils.getDateTimeAgo(commentTime);

                    time.setText(timeText);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Own comments show neither connect nor chat, and friends get chat only. Anyone
                // else gets connect, whose tap opens the connection pop-up for this commentor;
                // errors from the pop-up are printed.
                if (commentorId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                    chat.setVisibility(View.GONE);
                } else if (commentor.isFriend()) {
                    connect.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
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


                // Define a listener
                this.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands this comment to the fragment as the target of the next reply.
                        mContext.setReply(postComment);
                    }
                });
                chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().getCurrentUser();
                        // The id is read from the comment at tap time; it comes from the same
                        // comment object as the commentorId captured at bind.
                        String commentorId = postComment.getCommentor().getUserId();
                        mContext.startChatWithFriend(commentorId);
                    }
                });
                // myLike and likeCount are captured at bind time, so each callback calls the
                // fragment only when moving away from the bound state. liked() acts only if the
                // comment was not liked, and unLiked() only if it was. likeComment is used for
                // both directions, and the label colour flips locally until the next bind.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        //show the like counter
                       if (!myLike) {
                           mContext.likeComment(postComment, getAdapterPosition());
                           likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                           if (likeCount > 0) {
                               likes.setText(likeCount + " Like");
                           } else {
                               likes.setText("Like");
                           }
                       }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if(myLike) {
                            mContext.likeComment(postComment, getAdapterPosition());
                            likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                            if (likeCount > 0) {
                                likes.setText(likeCount + " Like");
                            } else {
                                likes.setText("Like");
                            }
                        }
                    }
                });
                // The button's state and drawable follow the bound myLike: a blue label when
                // liked, slate grey otherwise.
                if (myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }
                // Tapping the count text opens the list of users who liked this comment,
                // separately from toggling the like button.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openCommentLikersList(postComment);
                    }
                });
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the avatar area opens the commentor's details through a static
                        // TagsActivity call, using the id captured at bind.
                        TagsActivity.showUserDetails(commentorId);
                    }
                });

                // onPre shows the spinner when crawling starts, and onPos fills the card. The card
                // is only made visible when the crawl returns a non-empty title; otherwise its
                // visibility is left as it was.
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
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        try {
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String finalUrl = sourceContent.getFinalUrl();
                            List<String> images = sourceContent.getImages();
                            String imageUrl = null;
                            if (images != null && images.size() > 0) {
                                imageUrl = images.get(0);
                            }

                            if (title != null && title.length() > 0) {
                                preview.setVisibility(View.VISIBLE);

                                previewTitle.setText("" + title);
                                previewDesc.setText("" + description);
                                // The image load also needs an attached fragment, because the
                                // callback may arrive when the fragment has no activity.
                                if (mContext.getActivity() != null && imageUrl!=null && imageUrl.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity())
                                            .load(imageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f)
                                            .into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);

                                }
                                previewUrl.setText("" + finalUrl);
                                // A tap opens the crawl's final URL in WebViewActivity under the
                                // extra key "url", started from the fragment.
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
                            // The spinner is hidden in finally, so it goes away whether the card
                            // was filled, skipped for lacking a title, or failed.
                            previewLoader.setVisibility(View.GONE);
                        }
                    }
                };

                // A comment with text but no extractable link hides the preview.
                if (commentText != null && commentText.length() > 0) {
                    // Utils.extractLink returns the link to preview or null. A found link starts a
                    // crawl on this holder's crawler, and the card's visibility is left to the
                    // callback.
                    String url = Utils.extractLink(commentText);

                    if (url != null) {
                        textCrawler.makePreview(callback, url);
                    } else {
                        preview.setVisibility(View.GONE);
                    }
                } else {
                    preview.setVisibility(View.GONE);
                }

            } catch(Exception e) {
                // Any failure while binding ends up here and is only printed; the row keeps
                // whatever was set before it.
                e.printStackTrace();
            }
        }
    }
}
