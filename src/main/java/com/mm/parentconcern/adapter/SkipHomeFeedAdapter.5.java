package com.mm.parentconcern.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.News;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * Feed adapter in which every interaction only opens the login/register popup through the static
 * TagsActivity.tagsActivity. That field must be set while this list is shown, or any click throws.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SkipHomeFragment context;
    private final User currentUser;
    private final int displayWidth;

    /**
     * Holds every view of one feed row so binding does not repeat the findViewById calls.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder {

        private final TextView source;
        private final ImageView contentImageView;

        private final RelativeLayout contentImageViewBox;

        private final LikeButton likeImage;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView time;
        private final TextView description;
        private final TextView titleText;
        private User sharedBy;

        private final LinearLayout topBoxImage;
        private final RelativeLayout shareImageBox;

        private final LinearLayout shareByBox;
        private final TextView shareText;
        private final TextView shareTime;
        private final ImageView shareUserImage;
        private final LinearLayout dotsBox;
        private final LinearLayout likeImageBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final ImageView userDp;

        private final ImageView userOneDp;
        private final ImageView userTwoDp;

        private final TextView userOneCmd;
        private final TextView userTwoCmd;

        private final RelativeLayout userCommentBox;
        private final TextView commentCountText;
        private final TextView viewAllCmd;
        private final TextView userOne;
        private final TextView userTwo;

        private final LinearLayout oneCmdBox;
        private final LinearLayout twoCmdBox;

        private final LinearLayout commentBlockBox;

        /**
         * Private, so holders are created only by the enclosing adapter. Every lookup assumes the
         * row layout defines all of these ids.
         */
        private NewsViewHolder(View itemView) {
            super(itemView);
            this.likeImage = (LikeButton) itemView.findViewById(R.id.like_image);
            this.source = (TextView) itemView.findViewById(R.id.news_source);
            this.contentImageView = (ImageView) itemView.findViewById(R.id.thumbImage);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.description = (TextView) itemView.findViewById(R.id.description);
            this.commentBox = (LinearLayout) itemView.findViewById(R.id.comment_box);
            this.shares = (TextView) itemView.findViewById(R.id.shares);
            this.comments = (TextView) itemView.findViewById(R.id.comments);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.likes = (TextView) itemView.findViewById(R.id.likes);
            this.topBoxImage = (LinearLayout) itemView.findViewById(R.id.top_box_image);
            this.shareImageBox = (RelativeLayout) itemView.findViewById(R.id.share_image_box);
            this.shareByBox = (LinearLayout) itemView.findViewById(R.id.share_by_box);
            this.shareText = (TextView) itemView.findViewById(R.id.share_text);
            this.shareTime = (TextView) itemView.findViewById(R.id.share_time);
            this.shareUserImage = (ImageView) itemView.findViewById(R.id.share_user_image);
            this.dotsBox = (LinearLayout) itemView.findViewById(R.id.dots_box);
            this.likeImageBox = (LinearLayout) itemView.findViewById(R.id.like_image_box);
            this.shareBox = (LinearLayout) itemView.findViewById(R.id.share_box);
            this.contentImageViewBox = (RelativeLayout) itemView.findViewById(R.id.content_image_view_box);
            this.userDp = (ImageView) itemView.findViewById(R.id.user_dp);
            this.userCommentBox = (RelativeLayout) itemView.findViewById(R.id.user_comment_box);
            this.commentCountText = (TextView) itemView.findViewById(R.id.comment_count_text);
            this.viewAllCmd = (TextView) itemView.findViewById(R.id.view_all_cmd);

            this.oneCmdBox = (LinearLayout) itemView.findViewById(R.id.one_cmd_box);
            this.twoCmdBox = (LinearLayout) itemView.findViewById(R.id.two_cmd_box);
            this.userOne = (TextView) itemView.findViewById(R.id.user_one);
            this.userTwo = (TextView) itemView.findViewById(R.id.user_two);
            this.userOneCmd = (TextView) itemView.findViewById(R.id.user_one_cmd);
            this.userTwoCmd = (TextView) itemView.findViewById(R.id.user_two_cmd);
            this.userOneDp = (ImageView) itemView.findViewById(R.id.user_one_dp);
            this.userTwoDp = (ImageView) itemView.findViewById(R.id.user_two_dp);
            this.commentBlockBox = (LinearLayout) itemView.findViewById(R.id.comment_block_box);
        }

        /**
         * Binds one News item into the recycled holder. Each view that is shown in one branch is
         * hidden in the other, so no state leaks from a previous row. Everything runs inside one
         * try, so a failure partway leaves the row partly bound.
         */
        @SuppressLint("SetTextI18n")
        public void showData(News news, int position) {
            int imageHeight = 0;
            int imageWidth;
            try {
                String newsImageUrl = news.getNewsImageUrl();
                String mobImage = news.getMobReduceImg();
                if (newsImageUrl != null && newsImageUrl.startsWith("http")) {
                    try {
                        // Zeroes the old bounds from the recycled row before new layout params
                        // with the computed height are applied.
                        contentImageView.layout(0, 0, 0, 0);
                        contentImageView.setVisibility(View.VISIBLE);
                        imageHeight = news.getH();
                        imageWidth = news.getW();
                        // Scales the stored height so the image fills the display width at its own
                        // aspect ratio. Multiplying before dividing keeps integer precision:
                        // w=800, h=600 and displayWidth=1080 give 1080*600/800 = 810. If getW() is
                        // 0, this throws ArithmeticException. The inner catch swallows it, so the
                        // params and Glide load below are skipped for this row.
                        imageHeight = displayWidth * imageHeight / imageWidth;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayWidth, imageHeight);
                        contentImageView.setLayoutParams(params);

                        // GIFs are loaded as animated drawables with a 10% size thumbnail. Other
                        // images use the reduced mobile image as a separate thumbnail request,
                        // which shows first and is then cross-faded to the full image.
                        if (newsImageUrl.endsWith(".gif")) {
                            Glide.with(context).asGif().load(newsImageUrl)
                                    .thumbnail(0.1f)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        } else {
                            RequestBuilder<Drawable> thumbsImage = Glide.with(context)
                                    .load(mobImage);
                            Glide.with(context).load(newsImageUrl)
                                    .thumbnail(thumbsImage)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .into(contentImageView);
                        }
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // If there is no usable http URL, a fixed image under the upload base URL
                        // is shown. It is loaded as both the thumbnail and the full request.
                        String defaultNewsImage = context.getString(R.string.upload_base_url) + "newsimage.jpg";
                        RequestBuilder<Drawable> thumbsImage = Glide.with(context)
                                .load(defaultNewsImage);
                        Glide.with(context).load(defaultNewsImage)
                                .thumbnail(thumbsImage)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                        contentImageView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    contentImageView.setVisibility(View.VISIBLE);
                }
                // The top image box is never shown in this feed.
                topBoxImage.setVisibility(View.GONE);

                int commentCount = news.getCommentCount();
                int likeCount = news.getLikeCount();
                int shareCount = news.getShareCount();

                String title = news.getNewsTitle();
                String source = news.getNewsSource();
                news.getInterest();
                // The "View all" link appears only when there are more comments than the two
                // previews can show.
                if(commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }
                else {
                    viewAllCmd.setVisibility(View.GONE);
                }


                news.getNewsLink();
                news.isMyLike();
                news.getPoweredBy();

                String timeCreated = news.getFeedTime();
                String newsDescription = news.getNewsDescription();

                // " \n" is replaced before "\n" so that a space followed by a newline becomes one
                // space, not two.
                if(title!=null)title = title.replace(" \n"," ").replace("\n"," ");
                if(newsDescription!=null)newsDescription = newsDescription.replace(" \n"," ").replace("\n"," ");

                if(title != null && title.startsWith(""))
                titleText.setText(title);
                // Runs even when the title is null, so links are built from whatever text the
                // recycled TextView still holds.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);

                // Holders are recycled, so the like state is cleared on every bind. No like state
                // from the model is shown here, and every like path below clears it again before
                // opening the popup.
                likeImage.setLiked(false);

                String feedType = news.getType();

                if(newsDescription!=null)description.setText(newsDescription);
                String parsedTime = Utils.getDateDayTimeAgo(timeCreated);

                // Shared posts show their time in the share header instead of the regular time
                // view, so the regular one is hidden to avoid showing the time twice.
                if(feedType!=null && feedType.equalsIgnoreCase("sharenews")) {
                    this.time.setVisibility(View.GONE);
                    this.shareTime.setText(parsedTime);
                }
                else {
                    this.time.setVisibility(View.VISIBLE);
                    this.time.setText(parsedTime);
                }

                String likesText = Utils.getLikeCount(likeCount);
                likes.setText(likesText);
                String commentsText = Utils.getCommentCount(commentCount);
                comments.setText(commentsText);
                String sharesText = Utils.getShareCount(shareCount);
                shares.setText(sharesText);

                // At most two comment previews are shown, taken from indices 0 and 1 of the list.
                // A null or empty list hides the whole comment block.
                if (news.getCommentList()!=null && news.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With exactly one comment, the second preview box and avatar are hidden so a
                    // recycled row does not keep an old second comment.
                    if (news.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        // The separate name views are hidden in both branches because the name is
                        // prefixed, bold, into the comment text itself.
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdT = news.getCommentList().get(0).getCommentText().trim();
                        String userOneName = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int userOneNameLen = userOneName.length();
                        userOneCmdT = userOneName + " " + userOneCmdT;
                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable bluePartCmdOne = new SpannableString(userOneCmdT);
                        // Flag 33 is Spannable.SPAN_EXCLUSIVE_INCLUSIVE. Colour and bold cover
                        // only indices 0 to the name length, so the comment text after the space
                        // keeps the default style. For example, "Ann" plus "hi" gives "Ann hi",
                        // styled over 0..3.
                        bluePartCmdOne.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLen, 33);
                        bluePartCmdOne.setSpan(bss, 0, userOneNameLen, 33);
                        userOneCmd.setText(bluePartCmdOne);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userid = news.getCommentList().get(0).getCommentor().getUserId();
                        String imageUrl = news.getCommentList().get(0).getCommentor().getImageUrl();
                        // Only URLs starting with "http" go to Glide. Anything else falls back to
                        // a stock avatar picked from the numeric user id.
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                // Avatars load with the fragment's activity, while the news images
                                // above use the fragment. Both are valid Glide lifecycle owners.
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Integer.parseInt throws NumberFormatException for a null or
                            // non-numeric user id. It is not inside the inner try, so it reaches
                            // the outer catch and stops the rest of showData for this row.
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(defDp);
                        }
                    } else if (news.getCommentList().size() >= 2) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdT = news.getCommentList().get(0).getCommentText().trim();
                        String userOneName = news.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int userOneNameLen = userOneName.length();
                        userOneCmdT = userOneName + " " + userOneCmdT;
                        StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable bluePartCmdOne = new SpannableString(userOneCmdT);
                        // Same name-only span as the single-comment branch. The length is taken
                        // from the name before the comment text is appended.
                        bluePartCmdOne.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userOneNameLen, 33);
                        bluePartCmdOne.setSpan(bss, 0, userOneNameLen, 33);
                        userOneCmd.setText(bluePartCmdOne);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userTwoCmdT = news.getCommentList().get(1).getCommentText().trim();
                        String userTwoName = news.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

                        int userTwoNameLen = userTwoName.length();
                        userTwoCmdT = userTwoName + " " + userTwoCmdT;
                        bss = new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable blueParTwo = new SpannableString(userTwoCmdT);
                        // The second comment gets its own StyleSpan instance. A single span object
                        // set on two Spannables would not style both.
                        blueParTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, userTwoNameLen, 33);
                        blueParTwo.setSpan(bss, 0, userTwoNameLen, 33);
                        userTwoCmd.setText(blueParTwo);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        // The first avatar is filled exactly as in the single-comment branch. The
                        // second repeats the same steps with index 1 into userTwoDp.
                        String userid = news.getCommentList().get(0).getCommentor().getUserId();
                        String imageUrl = news.getCommentList().get(0).getCommentor().getImageUrl();
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userOneDp.setImageResource(defDp);
                        }
                        userid = news.getCommentList().get(1).getCommentor().getUserId();
                        imageUrl = news.getCommentList().get(1).getCommentor().getImageUrl();
                        if(imageUrl!=null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            int id = Integer.parseInt(userid);
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            userTwoDp.setImageResource(defDp);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                // Text depends only on the server count, not on how many comments the list holds.
                if(commentCount>0) {
                    commentCountText.setText("View all comments");
                }
                else {
                    commentCountText.setText("No comments");
                }

                // The comments, shares and likes count labels open the same popup codes as their
                // matching boxes, so tapping the number or the icon behaves the same.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });
                if(source != null && !source.trim().isEmpty()) {
                    this.source.setText("Source : " + source);
                    this.source.setVisibility(View.VISIBLE);
                }
                else {
                    this.source.setVisibility(View.GONE);
                }
                View.OnClickListener contentClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                };
                // The image box, the source label, the whole row, the dots, the description and
                // the share header all use code 1 with no anchor view.
                contentImageViewBox.setOnClickListener(contentClickListener);
                this.source.setOnClickListener(contentClickListener);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // Code 3 is anchored to likeImageBox for every like entry point: the box, the
                // button and the count.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Reverts the toggle before the popup, so the button never stays liked
                            // from this screen.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // LikeButton flips its state itself before calling back. Resetting here
                        // undoes that flip whichever direction it went.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                    }
                });
                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // The share header is shown only for "sharenews" items that have a sharer. Every
                // other case hides it so a recycled row does not keep an old header.
                if(feedType!=null && feedType.equalsIgnoreCase("sharenews")) {
                    sharedBy = news.getSharedByUser();
                    if(sharedBy!=null) {
                        String userImage = sharedBy.getImageUrl();
                        if(userImage!=null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Made visible only on the URL path. The fallback path relies on the
                            // view's existing visibility.
                            shareUserImage.setVisibility(View.VISIBLE);
                        }
                        else {
                            // Same numeric-id rule as the comment avatars: a non-numeric sharer id
                            // aborts the remaining binding through the outer catch.
                            int id = Integer.parseInt(sharedBy.getUserId());
                            @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                            shareUserImage.setImageResource(defDp);
                        }
                        news.getFeedTime();
                        String postShareText = sharedBy.getFirstNameEllipsize() + " shared";
                        int nameLen = sharedBy.getFirstNameEllipsize().length();
                        Spannable bluePartShare = new SpannableString(postShareText);
                        // Only the sharer's name is coloured. The trailing " shared" keeps the
                        // TextView's default colour.
                        bluePartShare.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, nameLen, 33);
                        shareText.setText(bluePartShare);

                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);
                    }
                    else {
                        shareByBox.setVisibility(View.GONE);
                    }
                }
                else {
                    shareByBox.setVisibility(View.GONE);
                }
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                // Visibility of the comment box comes from the global current user at bind time,
                // not from the currentUser field. It is hidden when no one is signed in.
                User user = GlobalDataService.getInstance().getCurrentUser();
                if(user!=null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userid = user.getUserId();
                    String imageUrl = user.getImageUrl();
                    if(imageUrl!=null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        // A non-numeric current-user id reaches the outer catch. This is the last
                        // step, so only the avatar is left unset.
                        int id = Integer.parseInt(userid);
                        @DrawableRes int defDp = Utils.getRandomProfileImage(context.getActivity(), id);
                        userDp.setImageResource(defDp);
                    }
                }
                else {
                    userCommentBox.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
