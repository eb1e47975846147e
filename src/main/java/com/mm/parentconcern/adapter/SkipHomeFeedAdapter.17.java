package com.mm.parentconcern.adapter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.PrivateUser;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

/**
 * Feed adapter; its view holders bind theater posts, advertisements and
 * private-user notices to feed rows.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final SkipHomeFragment context;
    private final User currentUser;
    private final int displayWidth;

    /**
     * Row for a private user. Its only action is the go-public button, which opens the login
     * popup.
     */
    public class PrivateUserViewHolder extends RecyclerView.ViewHolder {
        private TextView goPublicBtn;

        public PrivateUserViewHolder(@NonNull View itemView) {
            super(itemView);
            // A missing or differently typed view leaves goPublicBtn null. showData then catches
            // the resulting exception instead of crashing.
            try {
                goPublicBtn = (TextView) itemView.findViewById(R.id.goPublicBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showData(final PrivateUser user) {
            if (user != null) {
                try {
                    goPublicBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Advertisement row. The image is loaded only for http URLs, and tapping anywhere on the row
     * opens the login popup.
     */
    public class AdvertiseViewHolder extends RecyclerView.ViewHolder {
        private final ImageView advertiseImage;
        RelativeLayout topBox;
        public AdvertiseViewHolder(@NonNull View itemView) {
            super(itemView);
            advertiseImage = (ImageView) itemView.findViewById(R.id.advertiseImage);
            topBox= (RelativeLayout) itemView.findViewById(R.id.topBox);

        }

        public void showData(AdvertiseModel advertise) {
            if (advertise != null) {
                try {
                    String imageUrl = advertise.getAdvertise_image();
                    // Values that do not start with "http" are not loaded, so the view keeps
                    // whatever image it last showed.
                    if (imageUrl!=null && imageUrl.startsWith("http")) {
                        try {
                            // The load is bound to the fragment's activity, so it follows that
                            // activity's lifecycle.
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(advertiseImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Feed row for a theater post. It shows the creator, up to two comments, counts and an
     * optional "shared by" header. Every interactive element opens the login popup.
     */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {

        private final TextView userName;
        private final EmojiTextView titleText;
        private final TextView time;

        /**
         * These hold the like state and count from the most recent bind.
         */
        boolean liked = false;
        private int likeCount = 0;
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;

        private final LinearLayout likeImageBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout pingBox;
        private final LinearLayout dotsBox;
        private final ImageView pingImage;

        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final ImageView shareUserImage;
        private final TextView shareTime;
        private final RelativeLayout titleBox;
        private User sharedBy;
        private final ImageView previewImage;
        private final LikeButton likeImage;
        private final TextView commentCountText;
        private final LinearLayout topBoxImage;
        private final RelativeLayout userCommentBox;
        private final ImageView userDp;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView viewAllCmd;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;

        public void showData(final TheaterPost theaterPost) {
            // Any exception thrown while binding lands in the catch at the end. Every step after
            // the failing one is skipped, so the row keeps whatever the recycled view showed
            // before.
            try{
                String contentImageUrl = theaterPost.getImageUrl();
                if(contentImageUrl!= null) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // Recycled rows keep their previous layout bounds, so the bounds are cleared
                    // before new layout params are applied for this post's image.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The content image always takes the full display width and its height follows
                    // the loaded image, so tall and wide images keep their aspect ratio.
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    String baseImageUrl = context.getString(R.string.theater_image_base_url);
                    String originalImageUrl = baseImageUrl + contentImageUrl;
                    // The blurred copy sits next to the original under the same base URL with a
                    // "blur_" prefix. For example, the name "a.jpg" loads the base plus
                    // "blur_a.jpg" as the placeholder and the base plus "a.jpg" as the full image.
                    String blurImageUrl = baseImageUrl + "blur_" + contentImageUrl;

                    // GIF names are decoded as animations with a 10% size thumbnail. They skip the
                    // blurred placeholder because the blur lookup is only built for still images.
                    if (contentImageUrl.endsWith(".gif")) {
                        Glide
                                .with(context)
                                .asGif()
                                .load(originalImageUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    } else {
                        // This request is passed as the thumbnail of the main load, so the blurred
                        // copy shows until the original finishes and then cross-fades out over 500
                        // ms.
                        RequestBuilder<Drawable> blurUrl = Glide.with(context).load(blurImageUrl);
                        Glide
                                .with(context)
                                .load(originalImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(blurUrl)
                                .into(contentImageView);
                    }
                }else{
                    contentImageView.setVisibility(View.GONE);
                }

                // The link-preview header is hidden and its image reset on every bind, so a
                // recycled row never shows another post's preview.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                User createdBy = theaterPost.getCreatedBy();
                String title = "";

                String channelName = theaterPost.getChannelName();
                String createdDate = theaterPost.getCreatedOn();
                String feedDate = theaterPost.getFeedTime();
                int commentCount = theaterPost.getCommentCount();
                int likeCount = theaterPost.getLikeCount();
                // The post's like count is kept on the holder as well as used locally. The local
                // variable shadows the field inside this method.
                this.likeCount = likeCount;
                int shareCount = theaterPost.getShareCount();
                liked = theaterPost.isMyLike();

                // At most two comments are rendered inline, so the "View all comments" link only
                // appears when there are more than two.
                if(commentCount>2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }else{
                    viewAllCmd.setVisibility(View.GONE);
                }
                String type = theaterPost.getType();
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);


                if (channelName != null && !channelName.trim().isEmpty()) {
                    titleText.setText(channelName);
                    titleBox.setVisibility(View.VISIBLE);
                    // Linkify runs after setText because it scans the text already in the view.
                    // Setting the text afterwards would drop the links.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }
                if(createdBy!=null) {
                    dotsBox.setVisibility(View.VISIBLE);

                    String createdBy_userId = createdBy.getUserId();
                    // This compares against the adapter's currentUser field, not the local of the
                    // same name declared further down. The ping box is hidden on the viewer's own
                    // posts. A null creator id always shows the box.
                    if(createdBy_userId!=null && createdBy_userId.equalsIgnoreCase(currentUser.getUserId())){
                        pingBox.setVisibility(View.GONE);
                    }else{
                        pingBox.setVisibility(View.VISIBLE);
                    }

                    if(createdBy.isFriend()){
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                            }
                        });
                    }
                    else{
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    String createdBy_firstName = createdBy.getFirstNameEllipsize();
                    // The title is the creator's first name. It stays empty when the post has no
                    // creator, which later changes the wording of the "shared" line.
                    title = createdBy_firstName;
                    String createdBy_imageUrl = createdBy.getImageUrl();
                    userName.setText(createdBy_firstName);
                    if (createdBy_imageUrl != null && createdBy_imageUrl.startsWith("http")) {
                        try{
                            Glide.with(context.getActivity())
                                    .load(createdBy_imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // Without an http image URL, a placeholder avatar is chosen from the
                        // numeric user id. A non-numeric id throws NumberFormatException here, and
                        // the outer catch then ends the whole bind.
                        int createdById = Integer.parseInt(createdBy_userId);
                        int id = Utils.getRandomProfileImage(context.getActivity(), createdById);
                        userImage.setImageResource(id);
                    }
                }

                // This local shadows the adapter's currentUser field. It is read fresh from
                // GlobalDataService on each bind, and when it is null the comment-entry box is
                // hidden.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if(currentUser!= null){
                    String currentUser_userId = currentUser.getUserId();
                    String currentUser_userImage = currentUser.getImageUrl();

                    if (currentUser_userImage != null && currentUser_userImage.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(currentUser_userImage)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }else{
                        // The same numeric-id rule applies to the viewer's own avatar fallback.
                        int createdById = Integer.parseInt(currentUser_userId);
                        int id = Utils.getRandomProfileImage(context.getActivity(), createdById);
                        userDp.setImageResource(id);
                    }
                }else{
                    userCommentBox.setVisibility(View.GONE);
                }

                String date = Utils.getDateDayTimeAgo(createdDate);
                String complelteDate = null;
                // The second timestamp is shown only when the post has a feed time, for example
                // when it was shared. Otherwise it is hidden.
                if(feedDate!=null){
                    complelteDate = Utils.getDateDayTimeAgo(feedDate);
                }
                time.setText(date);
                if(complelteDate!=null){
                    shareTime.setText(complelteDate);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }
                String likesText = Utils.getLikeCount(likeCount);
                likes.setText(likesText);

                String commentText = Utils.getCommentCount(commentCount);
                comments.setText(commentText);

                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                if(theaterPost.getCommentList()!=null && theaterPost.getCommentList().size()>0) {
                    commentBlockBox.setVisibility(View.VISIBLE);

                    // Only the first comment is shown here. The second-comment row and its avatar
                    // are hidden so a recycled row does not keep a stale second line.
                    if (theaterPost.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String userOneCmdText = theaterPost.getCommentList().get(0).getCommentText().trim();
                        String userOneFirstName = theaterPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        // Only the commenter's name is bolded and coloured. With the name "Ann"
                        // and the text "hi", the string is "Ann hi" and the span covers indices 0
                        // to 3.
                        int spanLength = userOneFirstName.length();
                        String spanString = userOneFirstName + " " + userOneCmdText;

                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        Spannable spannableString = new SpannableString(spanString);
                        // Because the span is SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either
                        // edge of the name does not pick up the style.
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannableString);
                        // LinkMovementMethod is needed for any clickable spans in the comment text
                        // to react to taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userOneUserId = theaterPost.getCommentList().get(0).getCommentor().getUserId();
                        String userOneImageUrl = theaterPost.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userOneImageUrl != null && userOneImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(userOneImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userOneUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userOneDp.setImageResource(id);
                        }
                    } else if (theaterPost.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String userOneCmdText = theaterPost.getCommentList().get(0).getCommentText().trim();
                        String userOneFirstName = theaterPost.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int spanLength = userOneFirstName.length();
                        String spanString = userOneFirstName + " " + userOneCmdText;

                        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                        Spannable spannableString = new SpannableString(spanString);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannableString);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        String userTwoCmdText = theaterPost.getCommentList().get(1).getCommentText().trim();
                        String userTwoFirstName = theaterPost.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        // The second comment uses its own span length, because the two commenters'
                        // names can differ in length.
                        int spanTwoLength = userTwoFirstName.length();
                        spanString = userTwoFirstName + " " + userTwoCmdText;

                        boldSpan = new StyleSpan(Typeface.BOLD);
                        spannableString = new SpannableString(spanString);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, spanTwoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(boldSpan, 0, spanTwoLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(spannableString);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String userOneUserId = theaterPost.getCommentList().get(0).getCommentor().getUserId();
                        String userOneImageUrl = theaterPost.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userOneImageUrl != null && userOneImageUrl.startsWith("http")) {
                            try{
                                Glide.with(context.getActivity())
                                        .load(userOneImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userOneUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userOneDp.setImageResource(id);
                        }

                        String userTwoUserId = theaterPost.getCommentList().get(1).getCommentor().getUserId();
                        String userTwoImageUrl = theaterPost.getCommentList().get(1).getCommentor().getImageUrl();
                        if (userTwoImageUrl != null && userTwoImageUrl.startsWith("http")) {
                            try{
                                Glide.with(context.getActivity())
                                        .load(userTwoImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }else{
                            int userId = Integer.parseInt(userTwoUserId);
                            int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                            userTwoDp.setImageResource(id);
                        }
                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }
                // This label depends on the post's total comment count, not on how many comments
                // came with the list.
                if(commentCount>0) {
                    commentCountText.setText("View all comments");
                }else {
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number passed to the popup is 5 for share actions, 4 for comments, 3
                        // for likes and 1 for everything else. The view argument, where given, is
                        // the box the action came from.
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The like button is forced back to unliked before the popup opens, so
                            // a tap never leaves it looking liked.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The LikeButton toggles its own state on tap. Both callbacks reset it to
                        // unliked so the visible state stays unliked whichever way it flipped.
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
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(5,shareBox);
                    }
                });

                if (type != null) {
                    // The "shared by" header is considered only for these two type values,
                    // compared case-insensitively. Any other or null type hides it.
                    if (type.equalsIgnoreCase("theaterpost")||type.equalsIgnoreCase("sharetheaterpost")) {
                        sharedBy = theaterPost.getSharedByUser();
                        if(sharedBy !=null){
                            String sharedByuserImageUrl = sharedBy.getImageUrl();
                            shareUserImage.setVisibility(View.VISIBLE);
                            if (sharedByuserImageUrl != null && sharedByuserImageUrl.startsWith("http")) {
                                try{
                                    Glide.with(context.getActivity())
                                            .load(sharedByuserImageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                }catch(Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                // The sharer's avatar falls back to an id-based placeholder under
                                // the same numeric-id rule as the creator's.
                                int userId = Integer.parseInt(sharedBy.getUserId());
                                int id = Utils.getRandomProfileImage(context.getActivity(), userId);
                                shareUserImage.setImageResource(id);
                            }

                            // With an empty title, endIndex stays 0, so the colour span has zero
                            // length and "X shared this" shows uncoloured. With a title, only the
                            // sharer's name is coloured, for example "Ann shared " with indices 0
                            // to 3.
                            int endIndex = 0;
                            String spanString = sharedBy.getFirstNameEllipsize()+" shared this";
                            if(title!=null && title.length()>0){
                                endIndex = sharedBy.getFirstNameEllipsize().length();
                                spanString = sharedBy.getFirstNameEllipsize()+" shared ";
                            }
                            Spannable spannableString = new SpannableString(spanString);
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(spannableString);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());
                            shareByBox.setVisibility(View.VISIBLE);
                        }else{
                            shareByBox.setVisibility(View.GONE);
                        }
                    }else{
                        shareByBox.setVisibility(View.GONE);
                    }
                }else{
                    shareByBox.setVisibility(View.GONE);
                }


                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3,likeImageBox);
                    }
                });
                // The comment box gets an empty listener. It still consumes taps, so they do not
                // reach the row's own click listener.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });
                // Taps on the content image area and on the shared-image area both open the
                // generic login popup, the same as the row itself.
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


                new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        try {
                            String previewTitle = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String url = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            if(images!=null && images.size()>0){
                                String image = images.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // The title size is set again after all the text above has been bound, so the
                // emoji size matches the text size for this row.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);


                String url = theaterPost.getUrl();

                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
