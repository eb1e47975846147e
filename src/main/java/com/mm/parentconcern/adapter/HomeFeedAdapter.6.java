package com.mm.parentconcern.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

/**
 * Feed adapter whose rows call back into the owning HomeFragment for every action: opening links,
 * likes, shares, comments and option menus.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final HomeFragment context;
    private final User currentUser;
    private final int displayWidth;


    private Uri photoURI;

    /**
     * One row of the feed. likeCount, liked and sharedBy are per-holder state that showData
     * overwrites on every bind, and the click listeners read them at click time.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Read by the likes click listener when it is tapped, so it holds the count from the most
         * recent bind.
         */
        private int likeCount = 0;
        private boolean liked = false;
        private final TextView time, titleText, description, likes, comments, shares, shareText, source, viewAllCmd, commentCountText, shareTime;
        private final ImageView contentImageView, userDp, userOneDp, userTwoDp, shareUserImage;
        private final LikeButton likeImage;
        private final LinearLayout dotsBox, commentBox, shareBox, shareByBox, likeImageBox, commentBlockBox, oneCmdBox, twoCmdBox;
        private final RelativeLayout contentImageViewBox, userCommentBox, shareImageBox, topBox;
        private final TextView userOne, userTwo;
        private final EmojiTextView userOneCmd, userTwoCmd;
        private final LinearLayout topBoxImage;
        private User sharedBy;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textMessage);
            time = itemView.findViewById(R.id.at);
            description = itemView.findViewById(R.id.description);
            contentImageView = itemView.findViewById(R.id.queImage);
            likeImage = itemView.findViewById(R.id.likeImage);
            likes = itemView.findViewById(R.id.like_count);
            comments = itemView.findViewById(R.id.comment_count);
            shares = itemView.findViewById(R.id.share_count);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareBox = itemView.findViewById(R.id.shareBox);
            shareByBox = itemView.findViewById(R.id.shareUserBox);
            contentImageViewBox = itemView.findViewById(R.id.queImageBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            source = itemView.findViewById(R.id.source);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);

            userOne = itemView.findViewById(R.id.userName_one);
            userOneCmd = itemView.findViewById(R.id.userCmd_one);
            userOneDp = itemView.findViewById(R.id.userImage_one);

            userDp = itemView.findViewById(R.id.userImage);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);

            userTwo = itemView.findViewById(R.id.userName_two);
            userTwoCmd = itemView.findViewById(R.id.userCmd_two);
            userTwoDp = itemView.findViewById(R.id.userImage_two);

            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            shareText = itemView.findViewById(R.id.shareText);
            shareTime = itemView.findViewById(R.id.shareTime);

            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            commentCountText = itemView.findViewById(R.id.commentCountText);
        }

        /**
         * Rebinds every view and replaces every listener, so a recycled holder keeps nothing from
         * its previous item. The whole body sits in one try block. If any step throws, the views
         * after that point keep their values from the earlier bind.
         */
        public void showData(final News news, int adapterPosition) {

            try {
                String uri = news.getNewsImageUrl();
                String uriMob = news.getMobReduceImg();

                Log.d("fdjsjfdd", "showData: " + uri);

                // A null or non-http image URL falls back to the shared "newsimage.jpg" under
                // upload_base_url. The same URL also serves as its own thumbnail.
                if (uri == null || !uri.startsWith("http")) {
                    try {
                        uri = context.getString(R.string.upload_base_url) + "newsimage.jpg";
                        RequestBuilder<Drawable> thumbnailRequest = Glide
                                .with(context)
                                .load(uri);

                        Glide
                                .with(context)
                                .load(uri)
                                .thumbnail(thumbnailRequest)
                                .transition(withCrossFade(500))
                                .into(contentImageView);
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    contentImageView.setVisibility(View.VISIBLE);
                } else {
                    try {

                        // Zeroes the old bounds before new layout params are set, because a
                        // recycled view may still carry the size of a different image.
                        contentImageView.layout(0, 0, 0, 0);
                        contentImageView.setVisibility(View.VISIBLE);
                        final int height = news.getH();
                        final int width = news.getW();
                        int droidWid = displayWidth;
                        // Scale the image height to the display width, keeping the aspect ratio
                        int finalHeight = (droidWid * height) / width;

                        // For example, displayWidth 1080 with a 800x600 image gives 1080 * 600 /
                        // 800 = 810 px high.
                        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                                droidWid, finalHeight);
                        contentImageView.setLayoutParams(param);

                        // GIFs are loaded with asGif and use a 0.1-scale copy of themselves as the
                        // thumbnail. Other images use the reduced mobile URL (uriMob) as the
                        // thumbnail while the full image loads.
                        if (uri.endsWith(".gif")) {

                            Glide.with(context)
                                    .asGif()
                                    .load(uri)
                                    .thumbnail(0.1f)
                                    .transition(withCrossFade(500))
                                    .into(contentImageView);

                        } else {
                            RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(context)
                                    .load(uriMob);

                            Glide.with(context)
                                    .load(uri)
                                    .thumbnail(thumbnailRequest)
                                    .transition(withCrossFade(500))
                                    .into(contentImageView);
                        }

                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // topBoxImage is shown only while the share popup is open. It is hidden here so a
                // recycled row never starts with it visible.
                topBoxImage.setVisibility(View.GONE);
                final int commentCount = news.getCommentCount();
                likeCount = news.getLikeCount();
                final int shareCount = news.getShareCount();
                String title = news.getNewsTitle();

                String sourceVal = news.getNewsSource();
                news.getInterest();

                // The row previews at most two comments, so the link appears only when more than
                // two exist.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                final String url = news.getNewsLink();
                liked = news.isMyLike();
                news.getPoweredBy();
                String feedTime = news.getFeedTime();
                String desc = news.getNewsDescription();

                // " \n" is replaced before "\n" so that "a \nb" becomes "a b" rather than "a  b".
                if (title != null) {
                    title = title.replace(" \n", " ").replace("\n", " ");
                }
                if (desc != null) {
                    desc = desc.replace(" \n", " ").replace("\n", " ");
                }
                if (title.startsWith("")) {
                    titleText.setText(title);
                }

                // Linkify scans the text the view holds right now, so it has to run after setText.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);


                toggleLike(liked);

                final String type = news.getType();

                if (desc != null) {
                    description.setText(desc);
                }

                String timeA = Utils.getDateDayTimeAgo(feedTime);
                // A shared post moves its timestamp from the normal time view into the shared-by
                // line.
                if (type != null && type.equalsIgnoreCase("sharenews")) {
                    time.setVisibility(View.GONE);
                    shareTime.setText(timeA);
                } else {
                    time.setVisibility(View.VISIBLE);
                    time.setText(timeA);
                }

                String textLikes = Utils.getLikeCount(likeCount);
                likes.setText(textLikes);

                String textComments = Utils.getCommentCount(commentCount);
                comments.setText(textComments);

                String textShare = Utils.getShareCount(shareCount);
                shares.setText(textShare);

                // Comment previews. A list of one fills only the first slot. The else-if branch is
                // reached only for two or more comments and fills both slots from indices 0 and 1.
                if (news.getCommentList() != null && news.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if (news.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String cmd1 = news.getCommentList().get(0).getCommentText().trim();
                        String user1 = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        user1.length();
                        // The commenter's name is prepended to the comment text. It is also passed
                        // separately to HashtagMentionUtils.show along with the combined text.
                        String text1 = user1 + " " + cmd1;

                        HashtagMentionUtils.show(userOneCmd, text1, news.getCommentList().get(0).getMentions(), user1);

                        String userId = news.getCommentList().get(0).getCommentor().getUserId();
                        String userImage = news.getCommentList().get(0).getCommentor().getImageUrl();

                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // With no http image, the avatar is picked from the numeric user id. A
                            // non-numeric id throws NumberFormatException, which lands in the
                            // outer catch and skips the rest of the bind.
                            int userid = Integer.parseInt(userId);
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(avatar);
                        }
                    } else if (news.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmd1 = news.getCommentList().get(0).getCommentText().trim();
                        String user1 = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        user1.length();
                        String text1 = user1 + " " + cmd1;
                        HashtagMentionUtils.show(userOneCmd, text1, news.getCommentList().get(0).getMentions(), user1);


                        String cmd2 = news.getCommentList().get(1).getCommentText().trim();
                        String user2 = news.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        user2.length();
                        String text2 = user2 + " " + cmd2;

                        HashtagMentionUtils.show(userTwoCmd, text2, news.getCommentList().get(1).getMentions(), user2);

                        String userId = news.getCommentList().get(0).getCommentor().getUserId();
                        String userImage = news.getCommentList().get(0).getCommentor().getImageUrl();

                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userid = Integer.parseInt(userId);
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            userOneDp.setImageResource(avatar);
                        }


                        String userId2 = news.getCommentList().get(1).getCommentor().getUserId();
                        String userImage2 = news.getCommentList().get(1).getCommentor().getImageUrl();

                        if (userImage2 != null && userImage2.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage2).transition(withCrossFade(500)).apply(new RequestOptions().transform(new CircleCrop())).thumbnail(0.5f).into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userid2 = Integer.parseInt(userId2);
                            int avatar2 = Utils.getRandomProfileImage(context.getActivity(), userid2);
                            userTwoDp.setImageResource(avatar2);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                if (commentCount > 0) {
                    commentCountText.setText("View all comments");
                } else {
                    commentCountText.setText("No comments");
                }

                // The share list opens only when the bound share count is above zero.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareCount > 0) {
                            context.openNewsSharesList(news);
                        }
                    }
                });

                // Comment taps pass true to showNews, while taps on the item and the description
                // pass false.
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), true);
                    }
                });

                if (sourceVal == null || sourceVal.trim().isEmpty()) {
                    source.setVisibility(View.GONE);
                } else {
                    source.setText("Source : " + sourceVal);
                    source.setVisibility(View.VISIBLE);
                }

                // One listener serves both the image box and the source label. The news id is
                // passed as a String.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.openLink(url, "" + news.getNewsId());
                    }
                };

                contentImageViewBox.setOnClickListener(listener);
                source.setOnClickListener(listener);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), false);
                    }
                });

                // An empty listener still makes the box clickable, so taps on it are consumed
                // there and do not reach the itemView listener.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            // `liked` holds the state from the bind, so a repeated like callback
                            // does nothing. The local update runs before the server call, and both
                            // use the holder's current adapter position.
                            if (!liked) {
                                // Change info in news

                                context.likeNewsOffline(getAdapterPosition());
                                likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                                // Server Side
                                context.likeNews(getAdapterPosition(), news.getNewsId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            if (liked) {

                                // Change info in news
                                context.likeNewsOffline(getAdapterPosition());
                                likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);

                                // Server Side
                                context.likeNews(getAdapterPosition(), news.getNewsId());

                                likeButton.onClick(likeImage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // topBoxImage stays visible while the popup is open and is hidden again by
                        // the dismiss listener below.
                        topBoxImage.setVisibility(View.VISIBLE);
                        LayoutInflater inflater = LayoutInflater.from(context.getActivity());
                        final int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);

                        View popView = inflater.inflate(R.layout.share_news_type_layout, null, false);

                        final PopupWindow popup = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                        popup.setTouchable(true);
                        popup.setFocusable(true);

                        LinearLayout sharePost = popView.findViewById(R.id.sharePost);
                        final LinearLayout shareExternal = popView.findViewById(R.id.shareExternal);

                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popup.dismiss();
                                    context.shareNews(news, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popup.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    // photoURI is read right after takeScreenshot(topBox) and
                                    // handed to shareExternalLink. Keep that order.
                                    takeScreenshot(topBox);

                                    context.shareExternalLink(news, topBox, topBoxImage, photoURI);


                                    Log.d("FFFF", "onClick: " + photoURI);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });

                        int popOffset = 20;
                        int widthSub = 200;

                        // The popup opens 200 px left of shareBox and 20 px above its bottom edge.
                        // For example, a box at (600, 1200) with height 80 places it at (400,
                        // 1260).
                        popup.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] - widthSub, location[1] + shareBox.getHeight() - popOffset);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNewsOptions(news, getAdapterPosition());
                    }
                });

                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), false);
                    }
                });

                // sharedBy is set only for "sharenews" items. The shareImageBox listener reads it
                // when tapped.
                if (type != null && type.equalsIgnoreCase("sharenews")) {
                    sharedBy = news.getSharedByUser();
                    if (sharedBy != null) {

                        String userImage = sharedBy.getImageUrl();
                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide
                                        .with(context.getActivity())
                                        .load(userImage)
                                        .transition(withCrossFade(500))
                                        .apply(new RequestOptions().transform(new CircleCrop()))
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {

                            int userid = Integer.parseInt(sharedBy.getUserId());
                            int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                            shareUserImage.setImageResource(avatar);
                        }

                        news.getFeedTime();

                        String shareText1 = sharedBy.getFirstNameEllipsize() + " shared";

                        // Only the name is coloured. For "Ann shared" the span covers characters 0
                        // to 3.
                        int color1Len = sharedBy.getFirstNameEllipsize().length();

                        Spannable newName = new SpannableString(shareText1);

                        newName.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                0, color1Len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        shareText.setText(newName);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeCount > 0) {
                            context.openNewsLikersList(news);
                        }
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showNews(news, getAdapterPosition(), true);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


                // This local shadows the currentUser field. It is read fresh from
                // GlobalDataService on every bind, and the comment box is hidden when no user is
                // returned.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = currentUser.getUserId();
                    String userImage = currentUser.getImageUrl();

                    if (userImage != null && userImage.startsWith("http")) {
                        try {
                            Glide
                                    .with(context.getActivity())
                                    .load(userImage)
                                    .transition(withCrossFade(500))
                                    .apply(new RequestOptions().transform(new CircleCrop()))
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        int userid = Integer.parseInt(userId);
                        int avatar = Utils.getRandomProfileImage(context.getActivity(), userid);
                        userDp.setImageResource(avatar);

                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
