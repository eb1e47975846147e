package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.TheaterPost;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

/**
 * Binds TheaterPost items to feed rows, loading images through Glide and routing clicks back to
 * the owning HomeFragment.
 */
public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final User currentUser;

    /**
     * The fragment is the Glide lifecycle owner for the post image, and the target for chat, like,
     * share and detail actions.
     */
    private final HomeFragment context;
    /**
     * Width in pixels given to the post image; its height follows the image through WRAP_CONTENT.
     */
    private final int displayWidth;

    /**
     * Holds one feed row. showData resets every view it touches, because recycled rows keep the
     * state left by the previous post.
     */
    public class TheaterPostViewHolder extends RecyclerView.ViewHolder {


        private final TextView time, userName, likes, comments, shares;
        private final ImageView previewImage, pingImage, contentImageView;
        private final LikeButton likeImage;
        private final LinearLayout likeImageBox, commentBox, shareBox;
        private final EmojiTextView titleText;

        private final RelativeLayout topBox, titleBox,shareImageBox;
        private final LinearLayout topBoxImage;


        private final ImageView userImage;

        private final LinearLayout shareByBox;
        private final TextView shareText;
        private final ImageView shareUserImage;

        private final TextView commentCountText;
        private final LinearLayout dotsBox, pingBox,commentBlockBox,twoCmdBox,oneCmdBox,imageBox;

        private final RelativeLayout userCommentBox;
        private final ImageView userDp,userOneDp,userTwoDp;
        private final EmojiTextView userOneCmd,userTwoCmd;

        private final  TextView userOne,userTwo,viewAllCmd;

        private final TextView shareTime;


        ViewGroup.LayoutParams layoutParams;

        SimpleExoPlayer simpleExoPlayer;

        /**
         * Local copy of the like state; the like listener checks it so a repeated event does not
         * count twice.
         */
        boolean liked = false;
        /**
         * Shown like count, changed by one on each accepted like or unlike without a reload.
         */
        private int likeCount = 0;

        /**
         * Kept as a field so the share avatar click can read it after showData returns.
         */
        private User sharedBy;


        /**
         * Fills the row from one post. Everything runs inside one try, so any exception skips the
         * rest of the binding and leaves those views as the recycled row had them.
         */
        public void showData(final TheaterPost post) {

            try {

                String thumbNailUrl = post.getImageUrl();
                if (thumbNailUrl != null) {

                    contentImageView.setVisibility(View.VISIBLE);
                    // Clears the old bounds from a recycled row before new layout params are set.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    // The width is fixed to the display width, so a 1080 px screen gives a 1080 px
                    // wide image whose height follows the loaded bitmap.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    contentImageView.setLayoutParams(layoutParams);

                    String additionPath = context.getString(R.string.theater_image_base_url);
                    String newUrl = additionPath + thumbNailUrl;
                    // a blurred copy of the image is loaded first as the thumbnail
                    String newThiumbnail = additionPath  +"blur_"+ thumbNailUrl;

                    // GIFs take a 0.1 size thumbnail of the same file; other images use the
                    // blurred copy as the thumbnail.
                    if (thumbNailUrl.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(newUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);

                    } else {

                        // The full image replaces the blurred thumbnail with a 500 ms cross-fade.
                        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                                .load(newThiumbnail);

                        Glide.with(context)
                                .load(newUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(requestBuilder)
                                .into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                // The share strip stays hidden until the share popup shows it.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                final User owner = post.getCreatedBy();

                String userImageUrl = null;
                String ownerName = "";
                String channelName = post.getChannelName();
                String createdOn = post.getCreatedOn();
                String shareTimeStr = post.getFeedTime();
                int commentCount = post.getCommentCount();

                likeCount = post.getLikeCount();
                final int shareCount = post.getShareCount();
                liked = post.isMyLike();


                // The link is shown only for more than two comments, since up to two appear inline
                // below.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                String postType = post.getType();
                int imageNameEnd = 0;

                titleText.setTextSize(16.0f);
                titleText.setEmojiSize(50);

                // A title that is null or only whitespace hides the whole title box.
                if (channelName != null  && !channelName.trim().isEmpty()) {

                    titleText.setText(channelName);
                    titleBox.setVisibility(View.VISIBLE);

                    // Web URLs in the title become tappable links.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }

                // Sets the like button from the server state before the listener is attached.
                toggleLike(liked);
                if (owner != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = owner.getUserId();
                    // The chat or connect button is hidden on the user's own posts; the compare
                    // ignores case.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    // Friends get a chat shortcut; other users get a connection popup.
                    if (owner.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                context.startChat(userId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(context.getActivity(), owner);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    ownerName = owner.getFirstNameEllipsize();
                    userImageUrl = owner.getImageUrl();

                    userName.setText(ownerName);

                    // Only URLs starting with "http" are loaded. Otherwise a stock avatar is
                    // picked from the numeric user id, and a non-numeric id throws
                    // NumberFormatException into the outer catch.
                    if (userImageUrl != null && userImageUrl.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Same id always yields the same stock avatar, so a user without a photo
                        // looks the same on every row.
                        int selected = Integer.parseInt(userId);
                        int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                        userImage.setImageResource(defaultUserImage);
                    }


                }



                // The comment box avatar comes from the global current user; with no logged in
                // user the box is hidden.
                User loggedInUser = GlobalDataService.getInstance().getCurrentUser();
                if (loggedInUser != null) {
                    String userId = loggedInUser.getUserId();
                    userImageUrl = loggedInUser.getImageUrl();

                    if (userImageUrl != null && userImageUrl.startsWith("http")) {

                        try {
                            Glide.with(context.getActivity())
                                    .load(userImageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Falls back to a stock avatar keyed by the numeric user id, as for the
                        // post owner.
                        int selected = Integer.parseInt(userId);
                        int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                        userDp.setImageResource(defaultUserImage);
                    }

                } else {
                    userCommentBox.setVisibility(View.GONE);
                }
                // Relative time such as "time ago" for the post; the share time appears only when
                // the feed time exists.
                String dataOfMsgStr = Utils.getDateDayTimeAgo(createdOn);
                String theaterShareTime = null;
                if(shareTimeStr !=null) {
                     theaterShareTime = Utils.getDateDayTimeAgo(shareTimeStr);
                }

                if (theaterShareTime != null) {
                    shareTime.setText(theaterShareTime);
                    shareTime.setVisibility(View.VISIBLE);
                }else{
                    shareTime.setVisibility(View.GONE);
                }
                time.setText(dataOfMsgStr);

                String likeCountStr = Utils.getLikeCount(likeCount);
                likes.setText(likeCountStr);


                String commentCountStr = Utils.getCommentCount(commentCount);
                comments.setText(commentCountStr);

                String shareCountStr = Utils.getShareCount(shareCount);
                shares.setText(shareCountStr);

                // A null or empty comment list hides the inline comment block.
                if (post.getCommentList() != null && post.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With one comment the second row and its avatar are hidden.
                    if (post.getCommentList().size() == 1) {
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);

                        userOneDp.setVisibility(View.VISIBLE);
                        String commandDisplay = post.getCommentList().get(0).getCommentText().trim();

                        String commentor = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        // The name is bolded and blacked over its own length; with name "Ann" and
                        // text "hi" the string is "Ann hi" and the span covers characters 0 to 3.
                        int endOfName = commentor.length();
                        String commandDisplayFinal = commentor +" "+commandDisplay;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(commandDisplayFinal);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.setSpan(bold, 0, endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannable);
                        // Lets links inside the comment text receive taps.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());
                        String fromUserId = post.getCommentList().get(0).getCommentor().getUserId();
                        String fromUserImage = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (fromUserImage != null && fromUserImage.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(fromUserImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(fromUserId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userOneDp.setImageResource(defaultUserImage);
                        }


                    } else if (post.getCommentList().size() >= 1) {
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String commandDisplay = post.getCommentList().get(0).getCommentText().trim();

                        String commentor = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int endOfName = commentor.length();

                        String commandDisplayFinal = commentor +" "+commandDisplay;

                        StyleSpan bold = new StyleSpan(Typeface.BOLD);
                        Spannable spannable = new SpannableString(commandDisplayFinal);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(bold, 0, endOfName, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        // The second comment gets the same name styling as the first.
                        String commandDisplayTwo = post.getCommentList().get(1).getCommentText().trim();

                        String commentorTwo = post.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int endOfNameTwo = commentorTwo.length();

                        String commandDisplayFinalTwo = commentorTwo +" "+commandDisplayTwo;

                        StyleSpan boldTwo = new StyleSpan(Typeface.BOLD);
                        Spannable spannableTwo = new SpannableString(commandDisplayFinalTwo);
                        spannableTwo.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0,  endOfNameTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableTwo.setSpan(boldTwo, 0, endOfNameTwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userTwoCmd.setText(spannableTwo);

                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());


                        String dataOneId = post.getCommentList().get(0).getCommentor().getUserId();
                        String commentorDpImg = post.getCommentList().get(0).getCommentor().getImageUrl();
                        if (commentorDpImg != null && commentorDpImg.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(commentorDpImg)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(dataOneId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userOneDp.setImageResource(defaultUserImage);
                        }


                        String dataTwoId = post.getCommentList().get(1).getCommentor().getUserId();
                        String commentorDpImg1 = post.getCommentList().get(1).getCommentor().getImageUrl();
                        if (commentorDpImg1 != null && commentorDpImg1.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(commentorDpImg1)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {

                            int selected = Integer.parseInt(dataTwoId);
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            userTwoDp.setImageResource(defaultUserImage);
                        }


                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }


                // This label only tells whether any comment exists; the count itself is in the
                // comments view.
                if (commentCount > 0) {
                    String cntCmd = "View all comments";
                    commentCountText.setText(cntCmd);

                } else {
                    String cntCmd = "No comments";
                    commentCountText.setText(cntCmd);
                }

                // The shares list opens only when the post has at least one share.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        if (shareCount > 0) {
                            context.openTheaterPostSharesList(post);
                        }
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Tapping anywhere else on the row opens the full post.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            context.showTheater(post);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                // Liking and unliking both call likeTheaterPost, which is expected to toggle on
                // the server side; the count here changes by one locally.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // The guard drops a like event when the row already counts as liked.
                        if (!liked) {

                            // Any player held by this row is released before the like is sent.
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);

                            // getAdapterPosition is read at tap time, so it reflects the row's
                            // current place in the list.
                            context.likeTheaterPost(getAdapterPosition(), post);
                            likeCount = likeCount + 1;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        // The guard drops an unlike event when the row is not liked.
                        if (liked) {

                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.release();
                                simpleExoPlayer = null;
                            }
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);

                            context.likeTheaterPost(getAdapterPosition(), post);
                            likeCount = likeCount - 1;
                            String likeCountStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountStr);
                            liked = false;
                        }
                    }
                });

                // Shows a share menu as a popup placed relative to the share box on screen.
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        LayoutInflater layoutInflater
                                = LayoutInflater.from(context.getActivity());
                        int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);

                        View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        // The last argument makes the popup focusable, so a touch outside
                        // dismisses it.
                        final PopupWindow popup = new PopupWindow(
                                popupView,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                true);

                        popup.setTouchable(true);
                        popup.setFocusable(true);

                        LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                        LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
                        // External sharing starts hidden and stays hidden in both branches.
                        shareExternal.setVisibility(View.GONE);
                        String url = post.getExternalLink();

                        // Posts with an http link show the share strip at once and drop the item
                        // margins; others keep it hidden and use 10 px top and bottom margins.
                        if (url != null && url.startsWith("http")) {
                            sharePost.setVisibility(View.VISIBLE);

                            topBoxImage.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);
                            sharePost.setLayoutParams(layoutParams);

                        } else {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);
                            topBoxImage.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            layoutParams.setMargins(0, 10, 0, 10);
                            sharePost.setLayoutParams(layoutParams);
                        }
                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popup.dismiss();
                                    // The share receives topBox and topBoxImage so the row's
                                    // header can go with the post.
                                    context.shareTheater(post, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    popup.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    takeScreenshot(topBox);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Dismissing the popup always hides the share strip again, whichever
                        // option was chosen.
                        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });
                        //   この位置を設定
                        int x = location[0] - 200;
                        int y = location[1] + shareBox.getHeight() - 20;

                        popup.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);
                    }
                });

                // Only these two post types, matched ignoring case, can show the "shared by" line;
                // a post of another type or with no sharer hides it.
                if (postType != null
                        && (postType.equalsIgnoreCase("theaterpost") || postType.equalsIgnoreCase("sharetheaterpost"))) {
                    sharedBy = post.getSharedByUser();

                    if (sharedBy != null) {

                        String shareUserDp = sharedBy.getImageUrl();

                        shareUserImage.setVisibility(View.VISIBLE);


                        if (shareUserDp != null && shareUserDp.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(shareUserDp)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int selected = Integer.parseInt(sharedBy.getUserId());
                            int defaultUserImage = Utils.getRandomProfileImage(context.getActivity(), selected);
                            shareUserImage.setImageResource(defaultUserImage);
                        }

                        String friendsName = sharedBy.getFirstNameEllipsize();
                        String shareStr = friendsName + " shared this";

                        // When the owner has a name the text ends with "shared " and the blue span
                        // covers the sharer's name; with no owner name the span length stays 0 and
                        // nothing is coloured.
                        if (ownerName != null && ownerName.length() > 0) {
                            shareStr = friendsName + " shared ";
                            imageNameEnd = sharedBy.getFirstNameEllipsize().length();
                        }


                        Spannable spannable = new SpannableString(shareStr);

                        // With sharer "Ben" the string is "Ben shared " and characters 0 to 3 turn
                        // blue.
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, imageNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                        shareText.setText(spannable);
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
                    public void onClick(View view) {
                        // The likers list opens only when the local count is above zero, so it
                        // follows likes made on this row.
                        if (likeCount > 0) {
                            context.openTheaterPostLikersList(post);
                        }
                    }
                });
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The owner is read when tapped; a post with no owner makes this call on
                        // null.
                        TagsActivity.showUserDetails(owner.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                       // Reads the field set during binding, so it follows the sharer of the last
                       // bound post.
                       TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    // Reads the preview fields inside a try so a failing preview does not crash
                    // the row.
                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {

                        try {
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String finalUrl = sourceContent.getFinalUrl();
                            String cannonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();

                            if(images != null && images.size()>0) {
                                String imageUrl = images.get(0);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Sets the title text and emoji size again after all other binding.
                titleText.setTextSize(16.0f);
                titleText.setEmojiSize(50);
                String urlU = post.getUrl();

                GlobalDataService.getInstance().getVideoUniqueId();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

  }

}
