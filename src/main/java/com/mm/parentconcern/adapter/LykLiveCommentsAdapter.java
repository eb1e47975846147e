/*
 * Binds the comments of a live post into RecyclerView rows, drawing each PostComment's author,
 * text, mention links, like state, reply counts and an optional web-link preview. The adapter
 * keeps the comment list and the hosting LYKLiveDetailsFragment. Every row action (showing a user,
 * liking, fetching replies, setting a reply target, opening the likers list) is handed back to
 * that fragment, usually with the row's adapter position. onBindViewHolder passes each non-null
 * comment to ViewHolder.showComment, which compares ids with currentUserId to decide which counts
 * and buttons the viewer sees. Link previews are fetched through a TextCrawler whose callback
 * fills the preview card when it finishes.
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

import androidx.annotation.NonNull;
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
import com.mm.parentconcern.fragment.LYKLiveDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of PostComment, each drawn in a post_comment_cell row by its
 * ViewHolder.
 */
public class LykLiveCommentsAdapter extends RecyclerView.Adapter<LykLiveCommentsAdapter.ViewHolder> {

    /**
     * The constructor stores the caller's list itself, so the caller's changes show up once it
     * notifies the adapter.
     */
    private ArrayList<PostComment> postComments;
    private ArrayList<PostComment> fakeList;
    /**
     * The host fragment serves both as the target of row actions and, through getActivity() and
     * getResources(), as the source of context for Glide and colours.
     */
    private LYKLiveDetailsFragment mContext;
    /**
     * Id of the viewing user, compared case-insensitively with comment author and recipient ids;
     * it must be non-null because equalsIgnoreCase is called on it.
     */
    private String currentUserId;
    /**
     * One field for the whole adapter: each ViewHolder constructor replaces it with a new
     * TextCrawler, so every preview is requested through the most recently created one.
     */
    private TextCrawler textCrawler;

    public LykLiveCommentsAdapter(LYKLiveDetailsFragment context, ArrayList<PostComment> usersList, String currentUserId) {
        this.postComments = usersList;
        this.mContext = context;
        this.currentUserId = currentUserId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // EmojiTextView needs an emoji provider installed before it is inflated, so the iOS
        // provider is installed ahead of inflating each row.
        EmojiManager.install(new IosEmojiProvider());
        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_comment_cell, parent, false);
        return new ViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.setIsRecyclable(true);
        PostComment postComment = postComments.get(position);
        // A null entry is skipped, so the row keeps whatever it last showed.
        if (postComment != null) {
            holder.showComment(postComment);

        }
    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, and RecyclerView
        // reuses holders only within a type, so holders are not shared between positions.
        return position;
    }

    /**
     * Holds the views of one comment row and re-attaches all of its click handlers each time a
     * comment is bound.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView likes, comments, time, userName,previewTitle,previewDesc,previewUrl;
        private EmojiTextView commentText;
        private ImageView userImage,previewImage;
        private RelativeLayout privateMsgBox,preview;
        private LinearLayout mainBox,replyBox,imageBox;
        private LikeButton likeImage;
        private ImageView connect, chat,privateMsg;
        private ProgressBar previewLoader;
        private TextView publicText,viewComment;


        public ViewHolder(@NonNull View itemView) {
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
            replyBox = itemView.findViewById(R.id.reply);
            connect = itemView.findViewById(R.id.connect);
            chat = itemView.findViewById(R.id.chat);
            mainBox = itemView.findViewById(R.id.mainBox);
            imageBox =  itemView.findViewById(R.id.imageBox);
            preview = itemView.findViewById(R.id.preview);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewTitle = itemView.findViewById(R.id.previewTitle);
            previewDesc = itemView.findViewById(R.id.previewDesc);
            previewUrl = itemView.findViewById(R.id.previewUrl);
            previewLoader = itemView.findViewById(R.id.previewLoader);
            privateMsgBox = itemView.findViewById(R.id.privateMsgBox);
            viewComment = itemView.findViewById(R.id.viewComment);

            textCrawler = new TextCrawler();
        }

        /**
         * Fills every view of the row from one comment; the whole body is guarded, so a failure
         * part way through (for example a null commentor) is printed and the later views keep
         * their earlier contents.
         */
        public void showComment(PostComment postComment) {
            try {
                boolean isReply = postComment.isReply();
                boolean myLike = postComment.isMyLike();
                // Replies get a light grey background and top-level comments a white one, which
                // sets replies apart from their parent in the list.
                if (isReply) {

                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {

                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                // The values below are read once per bind; the final ones are captured by the
                // click listeners created further down.
                User user = postComment.getCommentor();
                final String userId = user.getUserId();
                String text = postComment.getCommentText();
                String image = user.getImageUrl();
                Long createdDate = postComment.getCommentTime();
                int likeCount = postComment.getLikeCount();
                int commentCount = postComment.getCommentCount();
                int privateCount = postComment.getPrivateCount();
                final String commentId = postComment.getCommentId();
                boolean isPrivate = postComment.isPrivate();
                // Private comments show the closed-eye marker and the "Private" label; public ones
                // hide the whole marker box.
                if(isPrivate){
                    privateMsg.setVisibility(View.VISIBLE);
                    privateMsgBox.setVisibility(View.VISIBLE);
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);

                }else{
                    privateMsg.setVisibility(View.GONE);
                    privateMsgBox.setVisibility(View.GONE);
                }

                final ArrayList<String> mentions = postComment.getMentions();

                // Mentions become clickable only on public comments. Each entry has the form
                // "@name:userId", and the first occurrence of "@name" in the text gets a span that
                // opens that user. For text "hi @Ann" and mention "@Ann:42", the span covers
                // characters 3 to 7 and a tap calls showUserDetails("42"). Entries that do not
                // split into exactly two parts, or lack the leading "@", are ignored, as are names
                // not found in the text.
                if (!isPrivate && mentions != null && mentions.size() > 0) {
                    SpannableString spanTxt = new SpannableString(text);

                    for (String mention : mentions) {

                        String splits[] = mention.split(":");
                        if(splits.length == 2 && splits[0].startsWith("@")) {

                            int startIndex = text.indexOf(splits[0]);
                            if (startIndex >= 0) {
                                spanTxt.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        mContext.showUserDetails(splits[1]);
                                    }
                                }, startIndex, startIndex + splits[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    // A TextView delivers taps to ClickableSpans only when it has
                    // LinkMovementMethod.
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());
                    commentText.setText(spanTxt);
                } else {
                    commentText.setText(text);
                }

                // Runs after the text is set so plain web addresses in the shown text also become
                // tappable links.
                Linkify.addLinks(commentText, Linkify.WEB_URLS);

                // Only values starting with "http" are loaded from the network: circle-cropped,
                // with a 500 ms cross-fade and a half-size thumbnail shown while the full image
                // loads.
                if (image != null && image.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(image).transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // no usable image url: fall back to a profile image picked from the user id
                    int iUserId = Integer.parseInt(userId);
                    // The parse above requires a numeric userId; a non-numeric id throws, the
                    // outer catch handles it, and the rest of the row is left unbound.
                    int ranImg = Utils.getRandomProfileImage(mContext.getActivity(), iUserId);
                    userImage.setImageResource(ranImg);
                }

                final User commentor = user;
                String firstName = commentor.getFirstName();
                userName.setText(firstName);
                // The label follows the count: 3 gives "3 Likes", 1 gives "1 Like", and 0 or less
                // gives just "Like".
                if (likeCount > 1) {
                    likes.setText(likeCount + " Likes");

                } else if (likeCount > 0) {
                    likes.setText(likeCount + " Like");


                } else {
                    likes.setText("Like");

                }
                String postCommentToUserId = postComment.getToUserId();
                // The comment's author sees replies including private ones, so the count is
                // commentCount plus privateCount; with 2 public and 1 private reply the author
                // sees 3, while a viewer in the last branch sees 2.
                if (currentUserId.equalsIgnoreCase(userId)){

                    int totalReply = commentCount + privateCount;
                    String replyString = Utils.getReplyCount(totalReply);
                    comments.setText(replyString);
                    // The "view replies" link shows only while replies exist and the fragment has
                    // not yet fetched them for this comment.
                    if(totalReply > 0){
                        boolean isReplyLoaded = mContext.isReplyFetchedForComment(commentId);
                        if(!isReplyLoaded){
                            viewComment.setVisibility(View.VISIBLE);
                        }else{
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyString);
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Tapping the count fetches replies but does not record the
                                // comment id, so the "view replies" link can reappear on a later
                                // bind.
                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Recording the id first makes isReplyFetchedForComment return
                                // true, so later binds of this row keep the link hidden.
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                                viewComment.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        viewComment.setVisibility(View.GONE);
                        // With no replies the handler is removed, so a tap on the count does
                        // nothing.
                        comments.setOnClickListener(null);
                    }
                }

                else if (postCommentToUserId != null  && postCommentToUserId.equalsIgnoreCase(currentUserId)) {
                    // Same total as the author branch, applied when the comment was addressed to
                    // the viewer.
                    int totalReply = commentCount + privateCount;
                    String replyString = Utils.getReplyCount(totalReply);
                    comments.setText(replyString);
                    if(totalReply > 0){
                        boolean isReplyLoaded = mContext.isReplyFetchedForComment(commentId);
                        if(!isReplyLoaded){
                            viewComment.setVisibility(View.VISIBLE);
                        }else{
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyString);
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                                viewComment.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }
                else {
                    // Other viewers count only public replies; private ones are left out of both
                    // the label and the decision to show the link.
                    String replyString = Utils.getReplyCount(commentCount);
                    comments.setText(replyString);
                    if(commentCount > 0){
                        boolean isReplyLoaded = mContext.isReplyFetchedForComment(commentId);
                        if(!isReplyLoaded){
                            viewComment.setVisibility(View.VISIBLE);
                        }else{
                            viewComment.setVisibility(View.GONE);
                        }

                        viewComment.setText(replyString);
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                            }
                        });
                        viewComment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.storeFetchReplyCommentIds(commentId);
                                mContext.fetchCommentReplies(postComment,getAdapterPosition());
                                viewComment.setVisibility(View.GONE);

                            }
                        });

                    }else{
                        viewComment.setVisibility(View.GONE);
                        comments.setOnClickListener(null);
                    }
                }

                try {
                    // Date formatting has its own catch so that a failure here does not stop the
                    // connect, reply and like setup below.
                    String dateTimeAgo = Utils.getDateTimeAgo(createdDate);
                    time.setText(dateTimeAgo);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // The viewer's own comments show neither connect nor chat, friends get chat only,
                // and anyone else gets connect, which opens the connection popup for the
                // commentor.
                if (userId.equalsIgnoreCase(currentUserId)) {

                    connect.setVisibility(View.GONE);
                    chat.setVisibility(View.GONE);
                } else {
                    if (commentor.isFriend()) {

                        connect.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                    } else {

                        connect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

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

                // Makes this comment the reply target in the fragment, then simulates a tap on the
                // count so replies are also fetched when any exist.
                replyBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setReply(postComment);
                        comments.performClick();
                    }
                });

                chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().getCurrentUser();
                        postComment.getCommentor().getUserId();
                    }
                });

                // Both callbacks compare with myLike as captured at bind time: likeComment is
                // called only when the new state differs from it. The label is redrawn from the
                // bound likeCount, so only its colour changes until the row is bound again.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!myLike) {

                            mContext.likeComment(postComment,getAdapterPosition());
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

                            mContext.likeComment(postComment,getAdapterPosition());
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
                // The initial state is applied after the listener is attached: blue drawable and
                // text when the viewer has liked the comment, grey otherwise.
                if (myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    likes.setTextColor(mContext.getResources().getColor(R.color.azul));
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    likes.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                }

                // Tapping the count text opens the list of users who liked the comment, separately
                // from the like button.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openCommentLikersList(postComment);
                    }
                });
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TagsActivity.showUserDetails(commentor.getUserId());

                    }
                });

                // onPre shows the spinner, onPos fills the card, and its finally block hides the
                // spinner whether or not filling succeeds.
                final LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try {
                            previewLoader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onPos(final SourceContent preSourceContent, boolean b) {
                        String imgUrl = null;
                        try {
                            String title = preSourceContent.getTitle();
                            String description = preSourceContent.getDescription();
                            final String finalUrl = preSourceContent.getFinalUrl();
                            List<String> images = preSourceContent.getImages();
                            // Only the first image found on the page is used.
                            if (images != null && images.size() > 0) {
                                imgUrl = images.get(0);
                            }
                            // The card is shown only for pages with a non-empty title; otherwise
                            // its visibility is left as it was.
                            if (title != null && title.length() > 0) {

                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText("" + title);
                                previewDesc.setText("" + description);
                                // The image is loaded only when the fragment still has an activity
                                // for Glide and the URL starts with "http"; otherwise the image
                                // view is hidden.
                                if (mContext.getActivity() != null && imgUrl != null && imgUrl.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity()).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);

                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }
                                previewUrl.setText("" + finalUrl);
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Tapping the card opens the resolved URL in
                                        // WebViewActivity under the "url" extra.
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
                            previewLoader.setVisibility(View.GONE);
                        }

                    }
                };

                // A preview is requested only when Utils.extractLink finds a link in the text;
                // empty text hides the card, and text without a link leaves it as it was.
                if (text != null && text.length() > 0) {
                    String link = Utils.extractLink(text);
                    if (link != null) {
                        textCrawler.makePreview(linkPreviewCallback, link);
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
