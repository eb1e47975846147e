/*
 * Binds PostComment entries into post_comment_cell rows for a NewsDetailsFragment. Each row gets a
 * reply or top-level background, a private marker, comment text with mentions and web links, the
 * author's picture, like count and like button, reply count and a "view replies" control, a
 * relative time, and connect or chat buttons chosen by whether the author is the current user or a
 * friend. A per-holder TextCrawler fetches a link preview when the text holds a link. User actions
 * are handed to the fragment: liking, fetching replies, setting a reply target, starting a chat,
 * opening likers and launching a web view. The fragment also records which comments have had their
 * replies fetched. Because getItemViewType returns the position, every position is its own view
 * type and a holder is only reused for the position it was created for.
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
import com.mm.parentconcern.fragment.NewsDetailsFragment;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentsAdapter extends RecyclerView.Adapter<NewsCommentsAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount reads its size, so items the fragment adds or removes show
     * up once it notifies the adapter.
     */
    private final ArrayList<PostComment> postComments;
    private final NewsDetailsFragment mContext;
    /**
     * Compared case-insensitively with each commenter's id to pick the own-comment and
     * connect/chat behaviour; equalsIgnoreCase is called on it, so it must not be null.
     */
    private final String currentUserId;
    private TextCrawler textCrawler;
    private ArrayList<PostComment> fakeList;

    public NewsCommentsAdapter(NewsDetailsFragment context, ArrayList<PostComment> postComments, String currentUserId) {
        this.postComments = postComments;
        mContext = context;
        this.currentUserId = currentUserId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The iOS emoji provider is installed before inflating, because the cell contains an
        // EmojiTextView; this runs on every holder creation.
        EmojiManager.install(new IosEmojiProvider());
        View myCustomView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_cell, parent, false);
        return new ViewHolder(myCustomView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        viewHolder.setIsRecyclable(true);
        // A null entry skips showComment and leaves the row's views untouched.
        PostComment postComment = postComments.get(position);

        if (postComment != null) {
            viewHolder.showComment(postComment);
        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }


    @Override
    public int getItemViewType(int position) {
        // With position as the view type, a holder created for position 3 is only pooled and
        // reused for position 3, so rows never inherit state from another comment's binding.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView likes;
        private final TextView comments;
        private final TextView time;
        private final TextView userName;
        private final EmojiTextView commentText;
        private final TextView publicText;
        private final LikeButton likeImage;
        private final ImageView privateMsg;
        private final ImageView userImage;
        private final LinearLayout reply;
        private final ImageView connect;
        private final ImageView chat;
        private final LinearLayout mainBox;
        private final LinearLayout imageBox;
        private final RelativeLayout preview;
        private final ImageView previewImage;
        private final TextView previewTitle;
        private final TextView previewDesc;
        private final TextView previewUrl;
        private final ProgressBar previewLoader;
        private final RelativeLayout privateMsgBox;
        private final TextView viewComment;
        private final TextCrawler textCrawler;

        public ViewHolder(View view) {
            super(view);
            likes = view.findViewById(R.id.likes);
            comments = view.findViewById(R.id.comments);
            time = view.findViewById(R.id.time);
            userName = view.findViewById(R.id.userName);
            commentText = view.findViewById(R.id.commentText);
            publicText = view.findViewById(R.id.publicText);
            likeImage = view.findViewById(R.id.likeImage);
            privateMsg = view.findViewById(R.id.privateMsg);
            userImage = view.findViewById(R.id.userImage);
            reply = view.findViewById(R.id.reply);
            connect = view.findViewById(R.id.connect);
            chat = view.findViewById(R.id.chat);
            mainBox = view.findViewById(R.id.mainBox);
            imageBox = view.findViewById(R.id.imageBox);
            preview = view.findViewById(R.id. preview);
            previewImage = view.findViewById(R.id. previewImage);
            previewTitle = view.findViewById(R.id. previewTitle);
            previewDesc = view.findViewById(R.id. previewDesc);
            previewUrl  = view.findViewById(R.id. previewUrl);
            previewLoader = view.findViewById(R.id.previewLoader);
            privateMsgBox = view.findViewById(R.id.privateMsgBox);
            viewComment = view.findViewById(R.id.viewComment);
            // Each holder keeps its own crawler, so a preview request only replaces an earlier
            // request made by the same holder.
            textCrawler = new TextCrawler();


        }

        /**
         * Everything runs inside one try; an exception such as a null commentor or a non-numeric
         * user id is printed and the steps after it are skipped.
         */
        public void showComment(final PostComment postComment) {
            try {
                final boolean isReply = postComment.isReply();
                final boolean myLike = postComment.isMyLike();
                if (isReply) {
                    // Replies get a light grey background and top-level comments white, which
                    // tells them apart when replies appear in the list.
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                final User commentor = postComment.getCommentor();
                String userId = commentor.getUserId();
                final String commentText = postComment.getCommentText();
                String imageUrl = commentor.getImageUrl();
                final Long commentTime = postComment.getCommentTime();
                final int likeCount = postComment.getLikeCount();
                final int commentCount = postComment.getCommentCount();
                postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();

                // Private comments show the closed-eye icon and a "Private" label; otherwise both
                // the icon and its box are hidden.
                if (postComment.isPrivate()) {
                    privateMsg.setVisibility(View.VISIBLE);
                    privateMsgBox.setVisibility(View.VISIBLE);
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                } else {
                    privateMsg.setVisibility(View.GONE);
                    privateMsgBox.setVisibility(View.GONE);
                }

                ArrayList<String> socialList = postComment.getMentions();
                // HashtagMentionUtils.show sets the text with the mention list first; Linkify then
                // adds web-URL links to that text, so it must run after show.
                HashtagMentionUtils.show(this.commentText,postComment.getCommentText(),socialList,null);
                Linkify.addLinks(this.commentText, Linkify.WEB_URLS);


                // A null URL or one not starting with "http", such as "img/a.png", falls back to a
                // local image picked from the numeric user id; Integer.parseInt throws for a
                // non-numeric id and the outer catch ends the bind.
                if (imageUrl == null || !imageUrl.startsWith("http")) {
                    int userIdInt = Integer.parseInt(userId);
                    int imageId = Utils.getRandomProfileImage(mContext.getActivity(), userIdInt);
                    userImage.setImageResource(imageId);

                } else {
                    try {
                        Glide.with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f).into(userImage);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                String userNameText = commentor.getFirstName();
                userName.setText(userNameText);

                // Examples: 3 gives "3 Likes", 1 gives "1 Like", and 0 or a negative count gives
                // "Like".
                if (likeCount > 1) {
                    likes.setText(likeCount + " Likes");
                } else if (likeCount > 0) {
                    likes.setText(likeCount + " Like");
                } else {
                    likes.setText("Like");
                }


                postComment.getToUserId();
                if (currentUserId.equalsIgnoreCase(userId)) {

                    String replyCountStr = Utils.getReplyCount(commentCount);
                    comments.setText(replyCountStr);
                    // With replies, the "view" control is shown only while the fragment has not
                    // recorded this comment as fetched. With none, it is hidden and the count's
                    // click listener is cleared so the row cannot fetch replies.
                    if (commentCount > 0) {
                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }
                        viewComment.setText(replyCountStr);

                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getAdapterPosition is read at click time, so it reflects rows
                                // inserted or removed since this bind.
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id is recorded before fetching so isReplyFetchedForComment
                                // keeps this control hidden on later binds; hiding it right away
                                // covers the current display.
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment, getAdapterPosition());
                                viewComment.setVisibility(View.GONE);

                            }
                        });
                    } else {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }

                } else {
                    // Same reply-count, view-control and click rules as the branch for the current
                    // user's own comments.
                    String replyCountStr = Utils.getReplyCount(commentCount);
                    comments.setText(replyCountStr);
                    if (commentCount > 0) {

                        if (!mContext.isReplyFetchedForComment(commentId)) {
                            viewComment.setVisibility(View.VISIBLE);
                        } else {
                            viewComment.setVisibility(View.GONE);
                        }
                        viewComment.setText(replyCountStr);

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
                            }
                        });
                    } else {
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }

                try {
                    // If formatting the time throws, the error is printed and the time view keeps
                    // its previous text.
                    String timeString = Utils.getDateTimeAgo(commentTime);
                    time.setText(timeString);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                //show or hide connect based on connection status
                if (userId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                    chat.setVisibility(View.GONE);
                } else {

                    // A friend gets the chat button and no connect button; a non-friend gets
                    // connect, and this branch changes only connect.
                    boolean isFriend = commentor.isFriend();
                    if (isFriend) {
                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                    } else {
                        this.connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The popup is given the commentor captured at bind time; a
                                    // failure is printed rather than ending the click.
                                    Utils.connectionPopUp(mContext.getActivity(), commentor);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                        connect.setVisibility(View.VISIBLE);
                    }
                }


                // Tells the fragment which comment is being replied to, then triggers the
                // reply-count click. That fetches replies when there are any; with zero replies
                // its listener was cleared, so the click does nothing more.
                this.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setReply(postComment);
                        comments.performClick();
                    }
                });

                chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GlobalDataService.getInstance().getCurrentUser();
                        // The commentor's id is read from postComment when tapped.
                        String userId = postComment.getCommentor().getUserId();
                        mContext.startChatWithFriend(userId);
                    }
                });

                // myLike and likeCount are fixed at bind time: liked acts only if the comment was
                // not liked then, unLiked only if it was. The label is rebuilt from that same
                // bind-time count, e.g. a count of 1 still reads "1 Like" after the tap.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        //if not already liked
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
                        //If already liked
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

                // The button and label colour start from myLike: blue like icon and azul text when
                // liked, unlike icon and slate grey text otherwise.
                if (myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));

                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the like count opens the list of people who liked this comment.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openCommentLikersList(postComment);
                    }
                });
                // Tapping the author's image area opens that user's details through TagsActivity.
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(commentor.getUserId());
                    }
                });

                // TextCrawler calls onPre when a crawl starts, to show the loader, and onPos with
                // the result. onPos fills the preview only when the title is non-empty, and its
                // finally block hides the loader whatever happens.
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
                    public void onPos(final SourceContent finalResult, boolean b) {

                        String previewTitleStr = null;
                        String previewDescStr = null;
                        String previewUrlStr = null;
                        String imageUrl = null;

                        try {
                            previewTitleStr = finalResult.getTitle();
                            previewDescStr = finalResult.getDescription();
                            previewUrlStr = finalResult.getFinalUrl();
                            List<String> imageLinks = finalResult.getImages();
                            // Only the first image the crawler found is used.
                            if (imageLinks != null && imageLinks.size() > 0) {
                                imageUrl = imageLinks.get(0);
                            }
                            if (previewTitleStr != null && previewTitleStr.length() > 0) {

                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText(previewTitleStr + "");
                                previewDesc.setText(previewDescStr + "");

                                // getActivity can be null if the fragment is detached by the time
                                // the crawl returns, so the image is loaded only when attached and
                                // the URL starts with "http".
                                if (mContext.getActivity() != null && imageUrl != null && imageUrl.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity())
                                            .load(imageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f).into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }

                                previewUrl.setText(previewUrlStr + "");

                                // A final copy is needed so the click listener below can capture
                                // the URL.
                                final String finalPreviewUrlStr = previewUrlStr;

                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Opens the resolved URL in WebViewActivity under the
                                        // "url" extra.
                                        Intent i = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        i.putExtra("url", finalPreviewUrlStr);
                                        mContext.startActivity(i);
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
                // Empty text, or a comment with no link, hides the preview.
                if (commentText == null || commentText.length() <= 0) {
                    preview.setVisibility(View.GONE);
                } else {
                    // Utils.extractLink picks a URL out of the comment; makePreview starts the
                    // crawl, and the callback above finishes the preview later.
                    String url = Utils.extractLink(commentText);
                    if (url != null) {

                        textCrawler.makePreview(linkPreviewCallback, url);
                    } else {
                        preview.setVisibility(View.GONE);
                    }

                }


            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }
    }
}
