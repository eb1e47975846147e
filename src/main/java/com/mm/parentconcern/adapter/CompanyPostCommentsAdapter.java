/*
 * Binds a list of post comments into RecyclerView rows. Each row shows the commenter, the comment
 * text with tappable @mentions and web links, the like state, a reply count, a public or private
 * label and an optional link preview card. The adapter only hands the comment at each position to
 * ViewHolder.showComment, which fills the row and routes most user actions (open replies, like,
 * reply, invite, show likers) back to the owning CompanyPostDetailsFragment. The constructor keeps
 * the caller's list as is, so changes to that list must be followed by an adapter notify call.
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
import com.mm.parentconcern.fragment.CompanyPostDetailsFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PostComment;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;
import java.util.List;

public class CompanyPostCommentsAdapter extends RecyclerView.Adapter<CompanyPostCommentsAdapter.ViewHolder> {
    private ArrayList<PostComment> postComments;
    private ArrayList<PostComment> fakeList;
    /**
     * Owning fragment: it supplies the Activity used for Glide and placeholder images, and it
     * receives row callbacks such as showUserDetails, fetchCommentReplies, likeComment, setReply,
     * inviteUser and openCommentLikersList.
     */
    private CompanyPostDetailsFragment mContext;
    private TextCrawler textCrawler;
    /**
     * Id of the viewing user, compared case-insensitively with the commenter id and the recipient
     * id to decide which reply count is shown and whether the connect button appears.
     */
    private String currentUserId;

    /**
     * The posts list is stored by reference, not copied, so getItemCount and onBindViewHolder
     * always read the caller's current list.
     */
    public CompanyPostCommentsAdapter(CompanyPostDetailsFragment mContext, ArrayList<PostComment> posts, String currentUserId) {
        this.postComments = posts;
        this.mContext = mContext;
        this.currentUserId = currentUserId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.post_comment_cell, view, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.setIsRecyclable(true);
        PostComment product = postComments.get(position);
        // A null entry is skipped, so the row keeps whatever it last showed or its inflated
        // defaults.
        if (product != null) {
            viewHolder.showComment(product);
        }

    }

    @Override
    public int getItemCount() {
        return postComments.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives every row its own type, so RecyclerView only
        // reuses a holder for the same position.
        return position;
    }

    /**
     * A ViewHolder describes an item view and metadata about its place within the RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView likes, comments, time, userName, commentText, publicText, previewTitle, previewDesc, previewUrl;
        private ImageView userImage, previewImage, privateMsg;
        private LinearLayout reply, mainBox;
        private View connect;
        private LikeButton likeImage;
        private LinearLayout imageBox;
        private RelativeLayout preview;
        private ProgressBar previewLoader;
        /**
         * Each holder owns its own crawler, so a row's preview request and its callbacks stay tied
         * to that row's views.
         */
        private TextCrawler textCrawler;


        public ViewHolder(View itemView) {
            super(itemView);
            likes = (TextView) itemView.findViewById(R.id.likes);
            comments = (TextView) itemView.findViewById(R.id.comments);
            time = (TextView) itemView.findViewById(R.id.time);
            userName = (TextView) itemView.findViewById(R.id.userName);
            commentText = (TextView) itemView.findViewById(R.id.commentText);
            likeImage = (LikeButton) itemView.findViewById(R.id.likeImage);
            imageBox = (LinearLayout) itemView.findViewById(R.id.imageBox);
            privateMsg = (ImageView) itemView.findViewById(R.id.privateMsg);
            userImage = (ImageView) itemView.findViewById(R.id.userImage);
            reply = (LinearLayout) itemView.findViewById(R.id.reply);
            connect = itemView.findViewById(R.id.connect);
            mainBox = (LinearLayout) itemView.findViewById(R.id.mainBox);

            preview = (RelativeLayout) itemView.findViewById(R.id.preview);
            previewImage = (ImageView) itemView.findViewById(R.id.previewImage);
            previewTitle = (TextView) itemView.findViewById(R.id.previewTitle);
            previewDesc = (TextView) itemView.findViewById(R.id.previewDesc);
            previewUrl = (TextView) itemView.findViewById(R.id.previewUrl);
            previewLoader = (ProgressBar) itemView.findViewById(R.id.previewLoader);
            publicText = (TextView) itemView.findViewById(R.id.publicText);

            textCrawler = new TextCrawler();


        }

        /**
         * Fills every view from one comment; the whole body sits in one try, so an exception
         * anywhere stops binding at that step and is only printed.
         */
        public void showComment(PostComment product) {

            try {
                final boolean isReply = product.isReply();
                final boolean isPrivate = product.isPrivate();
                final boolean myLike = product.isMyLike();

                // Replies get a light grey background and top-level comments a white one, which
                // sets them apart in the list.
                if (isReply) {
                    mainBox.setBackgroundColor(Color.parseColor("#F8F8F8"));
                } else {
                    mainBox.setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

                User commentType = product.getCommentor();
                final String commentorId = commentType.getUserId();
                final String commentTextStr = product.getCommentText();
                String imgUrl = commentType.getImageUrl();
                Long commentTime = product.getCommentTime();
                final int likeCount = product.getLikeCount();
                final int commentCountNew = product.getCommentCount();
                final int privateCount = product.getPrivateCount();
                product.getCommentId();

                if (isPrivate) {
                    publicText.setText("Private");
                    privateMsg.setImageResource(R.drawable.ic_close_eye);
                } else {
                    publicText.setText("Public");
                    privateMsg.setImageResource(R.drawable.ic_world);
                }
                ArrayList<String> mentionUserList = product.getMentions();
                // Mentions are linked only on public comments; each entry must be "@name:userId",
                // e.g. "@ann:17" splits into "@ann" and "17", and a tap on "@ann" calls
                // showUserDetails("17"); entries without exactly one colon or without a leading @
                // are ignored.
                if (!isPrivate && mentionUserList != null && mentionUserList.size() > 0) {
                    SpannableString spannableString = new SpannableString(commentTextStr);
                    for (String mentionUser : mentionUserList) {
                        final String[] splits = mentionUser.split(":");
                        if (splits.length == 2) {
                            if (splits[0].startsWith("@")) {
                                // indexOf finds only the first occurrence, so a name mentioned
                                // twice gets a span on its first appearance only.
                                int indexOfKeyword = commentTextStr.indexOf(splits[0]);
                                if (indexOfKeyword >= 0) {
                                    spannableString.setSpan(new ClickableSpan() {
                                        @Override
                                        public void onClick(View widget) {
                                            mContext.showUserDetails(splits[1]);
                                        }
                                    }, indexOfKeyword, indexOfKeyword + splits[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }

                        }
                    }
                    // Without LinkMovementMethod the TextView would not pass taps on to the
                    // ClickableSpans.
                    commentText.setMovementMethod(LinkMovementMethod.getInstance());

                    commentText.setText(spannableString);
                } else {
                    commentText.setText(commentTextStr);
                }

                // Runs for both the spanned and plain text, so web URLs are tappable either way.
                Linkify.addLinks(commentText, Linkify.WEB_URLS);

                // Only http(s) URLs go to Glide: it cross-fades over 500 ms, crops to a circle and
                // first loads a half-size thumbnail; a Glide failure is printed and the image view
                // is left as it was.
                if (imgUrl != null && imgUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext.getActivity()).load(imgUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without a usable URL, a placeholder is picked by Utils from the numeric
                    // commenter id; the id must parse as an int, otherwise the outer catch ends
                    // binding here.
                    int userIdInt = Integer.parseInt(commentorId);
                    int imagresourceId = Utils.getRandomProfileImage(mContext.getActivity(), userIdInt);
                    userImage.setImageResource(imagresourceId);
                }
                String wallUserName = commentType.getFirstName();
                userName.setText(wallUserName);
                String likeCountText = Utils.getLikeCount(likeCount);
                likes.setText(likeCountText);
                final String toUserId = product.getToUserId();
                // The commenter and the recipient see public plus private replies, e.g. 3 public
                // and 2 private show 5, while everyone else sees only the 3 public; in each case
                // the label is tappable only when its count is above zero.
                if (currentUserId.equalsIgnoreCase(commentorId)) {
                    int totalCount = commentCountNew + privateCount;
                    String commentText = Utils.getReplyCount(totalCount);
                    comments.setText(commentText);

                    if (totalCount > 0) {
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // getAdapterPosition is read at click time, so the fragment gets
                                // the row's current position even if rows have moved since
                                // binding.
                                mContext.fetchCommentReplies(product, getAdapterPosition());
                            }
                        });
                    } else {
                        // The old listener is cleared so a recycled row with no replies does not
                        // keep a previous row's click handler.
                        comments.setOnClickListener(null);
                    }

                } else if (toUserId != null && toUserId.equalsIgnoreCase(currentUserId)) {
                    int totalCount = commentCountNew + privateCount;
                    String commentText = Utils.getReplyCount(totalCount);
                    comments.setText(commentText);
                    if (totalCount > 0) {
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(product, getAdapterPosition());
                            }
                        });
                    } else {
                        comments.setOnClickListener(null);
                    }

                } else {
                    String commentText = Utils.getReplyCount(commentCountNew);
                    comments.setText(commentText);
                    if (commentCountNew > 0) {
                        comments.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.fetchCommentReplies(product, getAdapterPosition());
                            }
                        });
                    } else {
                        comments.setOnClickListener(null);
                    }
                }

                try {
                    // Time formatting has its own catch, so a bad timestamp leaves the time label
                    // unchanged but the rest of the row still binds.
                    String timeAgo = Utils.getDateTimeAgo(commentTime);
                    time.setText(timeAgo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connect is hidden for the viewer's own comments and for friends; otherwise it is
                // shown and sends the commenter to inviteUser.
                if (commentorId.equalsIgnoreCase(currentUserId)) {
                    connect.setVisibility(View.GONE);
                } else if (commentType.isFriend()) {
                    connect.setVisibility(View.GONE);
                } else {
                    connect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.inviteUser(commentType);
                        }
                    });
                    connect.setVisibility(View.VISIBLE);
                }

                reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.setReply(product);
                    }
                });

                // myLike is captured at bind time, so liked only reports when the comment was not
                // already liked and unLiked only when it was; both paths call the same likeComment
                // with the current position.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!myLike) {
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            mContext.likeComment(product, getAdapterPosition());
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (myLike) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            mContext.likeComment(product, getAdapterPosition());
                        }

                    }
                });

                // The visible state comes from the model's like flag, with the matching drawable.
                if (myLike) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }

                // Tapping the like count opens the list of users who liked this comment.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mContext.openCommentLikersList(product);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The avatar box opens the commenter through TagsActivity's static method,
                        // while mention taps go through the fragment.
                        TagsActivity.showUserDetails(commentorId);
                    }
                });

                // onPre shows the spinner; onPos fills the preview card from the crawled page and
                // always hides the spinner in its finally block, even if filling fails.
                LinkPreviewCallback linkPreview = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        try {
                            previewLoader.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {
                        try {
                            String previewPageTitle = sourceContent.getTitle();
                            String previewPageDesc = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            List<String> imgUrlArray = sourceContent.getImages();
                            // Only the first image the crawler found is used for the card.
                            String imgUrl = null;
                            if (imgUrlArray != null && imgUrlArray.size() > 0) {
                                imgUrl = imgUrlArray.get(0);
                            }
                            // The card is filled only when the page has a non-empty title;
                            // otherwise its visibility is left as it was.
                            if (previewPageTitle != null && previewPageTitle.length() > 0) {
                                preview.setVisibility(View.VISIBLE);
                                previewTitle.setText("" + previewPageTitle);
                                previewDesc.setText("" + previewPageDesc);
                                // The preview image is loaded only while the fragment still has an
                                // Activity and the URL is http(s); otherwise the image view is
                                // hidden.
                                if (mContext.getActivity() != null && imgUrl != null && imgUrl.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    Glide.with(mContext.getActivity()).load(imgUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
                                            .into(previewImage);
                                } else {
                                    previewImage.setVisibility(View.GONE);
                                }
                                previewUrl.setText("" + finalUrl);
                                preview.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opens WebViewActivity with the crawler's final URL,
                                        // passed under the "url" extra.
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
                // An empty comment, or one with no link, hides the preview.
                if (commentTextStr != null && commentTextStr.length() > 0) {

                    // Utils.extractLink returns null when the text has no link, and then the card
                    // is hidden instead of crawled.
                    String previewLink = Utils.extractLink(commentTextStr);

                    if (previewLink != null) {
                        // Results come back through the linkPreview callbacks above, which update
                        // this holder's views.
                        textCrawler.makePreview(linkPreview, previewLink);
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
