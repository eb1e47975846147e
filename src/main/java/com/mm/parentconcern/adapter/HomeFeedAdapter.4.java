package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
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

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private final HomeFragment context;
    private Uri photoURI;


    /**
     * Feed row for one live stream: binds the stream's media, counts, creator, up to two preview
     * comments, and share, like and volume controls.
     */
    public class LYKLiveViewHolder extends RecyclerView.ViewHolder {
        ////exo variables
        long SEEK_POSITION = 0;
        private ImageView exoVolumeBtn;
        /**
         * -1 means no pending sound override. Any other value is applied once in showData: 1 turns
         * sound on, anything else turns it off.
         */
        private int soundStatus = -1;
        public SimpleExoPlayer simpleExoPlayer = null;

        boolean liked = false;
        private int likeCount = 0;

        private final ImageView contentImageView;
        private final TextView time;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView titleText;
        private final TextView userName;
        private final LikeButton likeImage;
        private final RelativeLayout likeImageBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout livePlaceBox;
        private final LinearLayout shareByBox;
        private final RelativeLayout shareImageBox;
        private final RelativeLayout topBox;
        private final RelativeLayout contentImageViewBox;
        private final LinearLayout topBoxImage;
        private final LinearLayout dotsBox;
        private final PlayerView videoExoPlayerView;
        private final LinearLayout liveBox;
        private final AppCompatTextView livePlace;
        private final AppCompatTextView watchText;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final TextView commentCountText;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final LinearLayout commentBlockBox;
        private final ImageView userDp;
        private final ImageView playBtn;

        private User sharedBy;
        private final TextView shareText;
        private final ImageView shareUserImage;
        private final ImageView userImage;

        public LYKLiveViewHolder(View itemView) {
            super(itemView);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            playBtn = itemView.findViewById(R.id.playBtn);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            watchText = itemView.findViewById(R.id.watchText);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            time = itemView.findViewById(R.id.time);
            likes = itemView.findViewById(R.id.likes);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            titleText = itemView.findViewById(R.id.titleText);
            livePlace = itemView.findViewById(R.id.livePlace);
            userName = itemView.findViewById(R.id.userName);
            likeImage = itemView.findViewById(R.id.likeImage);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            userImage = itemView.findViewById(R.id.userImage);
            shareBox = itemView.findViewById(R.id.shareBox);
            topBox = itemView.findViewById(R.id.topBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            userDp = itemView.findViewById(R.id.userDp);
            videoExoPlayerView = itemView.findViewById(R.id.videoExoPlayerView);
            liveBox = itemView.findViewById(R.id.liveBox);
            livePlaceBox = itemView.findViewById(R.id.livePlaceBox);
            commentBlockBox = itemView.findViewById(R.id.commentBlock);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOne = itemView.findViewById(R.id.userOne);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
            commentCountText = itemView.findViewById(R.id.commentCountText);
            shareText = itemView.findViewById(R.id.shareText);
            shareByBox = itemView.findViewById(R.id.shareByBox);
        }

        /**
         * Rebinds every view and listener for this item, so a recycled holder shows none of the
         * previous item's state. The outer try catches any failure, but views bound before the
         * failing step stay as set and later steps are skipped.
         */
        public void showData(LYKLive lykLive) {

            try {
                // Starts every bind in the image state: poster shown, player hidden, play button
                // shown. Playback is started only from the play button.
                contentImageView.setVisibility(View.VISIBLE);
                videoExoPlayerView.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);

                String liveId = lykLive.getLiveId();
                String streamId = lykLive.getStreamId();
                String liveOriginalId = lykLive.get_id();
                String type = lykLive.getType();
                int commentCount = lykLive.getCommentCount();
                likeCount = lykLive.getLikeCount();
                int shareCount = lykLive.getShareCount();
                int liveCount = lykLive.getLiveCount();
                String liveStatus = lykLive.getStatus();
                String startTime = lykLive.getStartTime();

                long aLong = Utils.getDateDayTimeDifference(startTime);

                // a started stream counts as live for the first 15 minutes
                boolean isLive = false;
                // The start time must be older than 900,000 ms (15 * 60 * 1000) as aLong measures
                // it. A status other than "S", or a null status, is never live.
                if (liveStatus != null && liveStatus.equalsIgnoreCase("S") && aLong < (15 * 60 * 1000)) {
                    isLive = true;
                }

                Log.d("LIVE_TEST_", "LIVE_ID: " + liveId);

                String liveImageUrl = lykLive.getFullImageUrl(context.getActivity());

                String hlsUrl = lykLive.getFullVideoUrl(context.getActivity());
                Log.d("LIVE_TEST_", "showData: VideoUrl: " + hlsUrl);
                Log.d("LIVE_TEST_", "IMAGE: " + liveImageUrl);

                if (liveImageUrl != null && liveImageUrl.startsWith("http")) {
                    try {
                        contentImageView.setVisibility(View.VISIBLE);

                        // This load is tied to the fragment's lifecycle. The avatar loads below
                        // use the activity.
                        Glide.with(context)
                                .load(liveImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView)
                        ;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                topBoxImage.setVisibility(View.GONE);

                if (isLive) {
                    liveBox.setVisibility(View.VISIBLE);
                } else {
                    liveBox.setVisibility(View.VISIBLE);
                }

                String liveTitle = lykLive.getLiveTitle();
                String externalLink = lykLive.getExternalLink();
                liked = lykLive.isMyLike();
                String city = lykLive.getCity();
                String state = lykLive.getState();
                String country = lykLive.getCountry();
                String placeName = lykLive.getPlaceName();

                // The place row is hidden when city, state and country are all null or blank.
                // Otherwise the first usable one wins, in the order city, state, country.
                if ((city == null || city.trim().equalsIgnoreCase("")) &&
                        (state == null || state.trim().equalsIgnoreCase("")) &&
                        (country == null || country.trim().equalsIgnoreCase(""))) {
                    livePlaceBox.setVisibility(View.GONE);

                } else {

                    livePlaceBox.setVisibility(View.VISIBLE);

                    // Blank values, "N/A" and the listed placeholder are all treated as missing.
                    // If no field passes, the row is hidden again below.
                    if (city != null && !city.trim().equalsIgnoreCase("") && !city.trim().equalsIgnoreCase("N/A") && !city.trim().equalsIgnoreCase("\ufffdR")) {
                        livePlace.setText(city);
                    } else {

                        if (state != null && !state.trim().equalsIgnoreCase("") && !state.trim().equalsIgnoreCase("N/A") && !state.trim().equalsIgnoreCase("\ufffdR")) {
                            livePlace.setText(state);

                        } else if (country != null && !country.trim().equalsIgnoreCase("") && !country.trim().equalsIgnoreCase("N/A") && !country.trim().equalsIgnoreCase("\ufffdR")) {
                            livePlace.setText(country);

                        } else {
                            livePlaceBox.setVisibility(View.GONE);
                        }

                    }
                }

                String timeStamp = lykLive.getStartTime();
                // " \n" is replaced before "\n" so a space before a line break does not become a
                // double space. For example, "a \nb" becomes "a b", not "a  b".
                liveTitle = liveTitle != null ? liveTitle.replace(" \n", " ").replace("\n", " ") : liveTitle;


               if(liveTitle != null && liveTitle.startsWith("")){
                   titleText.setText(liveTitle);
               }

                // This runs after setText because Linkify scans the text already in the view.
                Linkify.addLinks(titleText, Linkify.WEB_URLS);
                toggleLike(liked);

                String dateDayAgo = Utils.getDateDayTimeAgo(timeStamp);
                time.setText(dateDayAgo);

                String watchCountString = Utils.getWatchCountString(liveCount);
                watchText.setText(watchCountString);

                String likeCountString = Utils.getLikeCount(likeCount);
                likes.setText(likeCountString);

                String commentCountString = Utils.getCommentCount(commentCount);
                comments.setText(commentCountString);

                String shareCountString = Utils.getShareCount(shareCount);
                shares.setText(shareCountString);


                User createdBy = lykLive.getCreatedBy();

                String firstName = createdBy.getFirstNameEllipsize();
                String userImageUrl = createdBy.getImageUrl();
                String userId = createdBy.getUserId();

                // The length is taken before " is " or " was " is appended, so the grey span
                // covers only that suffix. For example, "Ann is " has length 7 and is grey from 3
                // to 7.
                int length = firstName.length();
                String userNameString = "";
                if (isLive) {
                    userNameString = firstName + " is ";
                } else {
                    userNameString = firstName + " was ";
                }

                Spannable spannable = new SpannableString(userNameString);
                spannable.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#999999")),
                        length,
                        userNameString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(spannable);


                Spannable spannable2 = new SpannableString("LIVE");
                spannable2.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                        0,
                        "LIVE".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // append keeps the span, so the final text reads "Ann is LIVE" with "LIVE" in
                // blue.
                userName.append(spannable2);

                // Resets the stored position so a recycled holder does not resume another item's
                // playback point.
                SEEK_POSITION = 0;
                initializePlayer(lykLive, hlsUrl, 0L, getAdapterPosition(), liveId, liveCount);

                initFullscreenButton(hlsUrl, lykLive);

                // The volume icon is looked up inside the player view's own layout. It must be
                // assigned before the volume block below uses it.
                exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                if (userImageUrl != null && userImageUrl.startsWith("http")) {
                    try {
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage)
                        ;
                        Glide.with(context.getActivity())
                                .load(userImageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userDp)
                        ;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {

                    // When there is no http image URL, the creator id must parse as an int. A
                    // non-numeric or null id throws here, and the outer catch skips the rest of
                    // the bind.
                    int userIntId = Integer.parseInt(userId);
                    int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);

                    userImage.setImageResource(randomProfileImage);
                    userDp.setImageResource(randomProfileImage);
                }

                // With 0 comments the block is hidden. With 1, only the first row is shown. With 2
                // or more, only the first two are shown. The final else branch cannot be reached,
                // because the list size is already above 0 here.
                if (lykLive.getCommentList() != null && lykLive.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);
                    if (lykLive.getCommentList().size() == 1) {

                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmdText = lykLive.getCommentList().get(0).getCommentText().trim();
                        String cmdUserName = lykLive.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

                        // The index is the name's length, so the black bold spans cover only the
                        // name. For example, "Bo" + " " + "hi" is styled from 0 to 2.
                        final int index = cmdUserName.length();
                        String localCat1 = cmdUserName + " " + cmdText;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable = new SpannableString(localCat1);

                        stringSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable.setSpan(b, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userOneCmd.setText(stringSpannable);
                        // Lets the user tap links inside the comment text.
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentorIntId = lykLive.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl2 = lykLive.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            // The commentor id must be numeric, the same as the creator id above.
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userOneDp.setImageResource(randomProfileImage);
                        }

                    } else if (lykLive.getCommentList().size() >= 1) {

                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);

                        String cmdText = lykLive.getCommentList().get(0).getCommentText().trim();
                        String cmdUserName = lykLive.getCommentList().get(0).getCommentor().getFirstNameEllipsize();

                        final int index = cmdUserName.length();
                        String localCat1 = cmdUserName + " " + cmdText;
                        StyleSpan b = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable = new SpannableString(localCat1);

                        stringSpannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable.setSpan(b, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userOneCmd.setText(stringSpannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        cmdText = lykLive.getCommentList().get(1).getCommentText().trim();
                        cmdUserName = lykLive.getCommentList().get(1).getCommentor().getFirstNameEllipsize();

                        final int index2 = cmdUserName.length();
                        String localCat2 = cmdUserName + " " + cmdText;
                        StyleSpan b2 = new StyleSpan(Typeface.BOLD);
                        Spannable stringSpannable2 = new SpannableString(localCat2);

                        stringSpannable2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        stringSpannable2.setSpan(b2, 0, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        userTwoCmd.setText(stringSpannable2);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentorIntId = lykLive.getCommentList().get(0).getCommentor().getUserId();
                        String userImageUrl2 = lykLive.getCommentList().get(0).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userOneDp.setImageResource(randomProfileImage);
                        }

                        commentorIntId = lykLive.getCommentList().get(1).getCommentor().getUserId();
                        userImageUrl2 = lykLive.getCommentList().get(1).getCommentor().getImageUrl();
                        if (userImageUrl2 != null && userImageUrl2.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(userImageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            int userIntId = Integer.parseInt(commentorIntId);
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            userTwoDp.setImageResource(randomProfileImage);
                        }


                    } else {
                        commentBlockBox.setVisibility(View.GONE);
                    }
                } else {
                    commentBlockBox.setVisibility(View.GONE);
                }

                // This follows the server's comment count, not the size of the preview list.
                if (commentCount > 0) {
                    commentCountText.setText("View all comments");
                } else {
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // shareCount is captured at bind time. The share list opens only when that
                        // value is above 0.
                        if (shareCount > 0) {
                            context.openLykLiveSharesList(lykLive);
                        }
                    }
                });


                userImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });


                itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The position is read when the click happens, not at bind time, so it
                        // matches the item's current place in the list.
                        context.showLYKLive(type, lykLive, getAdapterPosition(), false);
                    }
                });


                playBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        playVideo(lykLive);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The true flag separates the comment entry points (the comment count and
                        // the comment box) from plain item taps.
                        context.showLYKLive(type, lykLive, getAdapterPosition(), true);
                    }
                });
                contentImageViewBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        context.showLYKLive(type, lykLive, getAdapterPosition(), false);
                    }
                });
                likeImageBox.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                    }
                });


                try {
                    // Applies the pending sound choice to this item once, then clears the global
                    // value so later binds keep each item's own setting.
                    if (soundStatus != -1) {
                        lykLive.setVolumeEnable(soundStatus == 1 ? true : false);
                        GlobalDataService.getInstance().setSoundStatus(-1);
                    }

                    // The icon and the player volume are set together so they always agree. The
                    // player may still be null here.
                    if (lykLive.isVolumeEnable()) {
                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setVolume(1f);
                        }
                    } else {
                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                        if (simpleExoPlayer != null) {
                            simpleExoPlayer.setVolume(0f);
                        }
                    }


                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View arg0) {
                            try {
                                // The sound flag is stored on the item, so it survives rebinds of
                                // the same item.
                                lykLive.setVolumeEnable(!lykLive.isVolumeEnable());

                                if (lykLive.isVolumeEnable()) {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                    if (simpleExoPlayer != null) {
                                        simpleExoPlayer.setVolume(1f);
                                    }
                                } else {
                                    exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                    if (simpleExoPlayer != null) {
                                        simpleExoPlayer.setVolume(0f);
                                    }
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                likeImage.setOnLikeListener(new OnLikeListener() {
                    public void liked(LikeButton likeButton) {
                        //Do Like Stuff
                        if (!liked) {
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likeLYKLive(getAdapterPosition(), liveOriginalId);
                            likeCount = likeCount + 1;

                            String likeCountString = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountString);

                            liked = true;
                        }
                    }

                    public void unLiked(LikeButton likeButton) {
                        //Do Unlike Stuff
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likeLYKLive(getAdapterPosition(), liveOriginalId);
                            // The count is changed locally right away, without waiting for a
                            // server response.
                            likeCount = likeCount - 1;

                            String likeCountString = Utils.getLikeCount(likeCount);
                            likes.setText(likeCountString);

                            liked = false;

                        }
                    }
                });


                shareBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // The image part of the top box is shown while the share popup is open.
                        // The dismiss listener hides it again.
                        topBoxImage.setVisibility(View.VISIBLE);
                        try {

                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                            int location[] = new int[2];
                            shareBox.getLocationOnScreen(location);

                            View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);

                            // -2 is WRAP_CONTENT for both sizes. The focusable flag lets a tap
                            // outside the popup dismiss it.
                            final PopupWindow popUp = new PopupWindow(popupView, -2, -2, true);
                            popUp.setTouchable(true);
                            popUp.setFocusable(true);

                            LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                            LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);


                            sharePost.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    try {
                                        popUp.dismiss();

                                        context.shareLykLive(lykLive, topBox, topBoxImage);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            shareExternal.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {
                                    try {
                                        popUp.dismiss();
                                        // The image area is made visible again before the
                                        // screenshot, because dismissing the popup just hid it.
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        takeScreenshot(topBox);
                                        context.shareExternalLinkLive(lykLive, topBox, topBoxImage, photoURI);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    topBoxImage.setVisibility(View.GONE);
                                }
                            });
                            // The popup is placed 200 px left of the share box and 20 px above its
                            // bottom edge. These are raw pixels, not dp.
                            int X = location[0] - 200;
                            int Y = location[1] + shareBox.getHeight() - 20;

                            popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, X, Y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                dotsBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        try {
                            int location[] = new int[2];
                            dotsBox.getLocationOnScreen(location);
                            int X = location[0];
                            // The vertical offset uses the share box's height, not the dots box's
                            // height.
                            int Y = location[1] + shareBox.getHeight();

                            context.showLykLiveOptions(lykLive, getAdapterPosition(), dotsBox, X, Y);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Only items of type "sharegolive" show the "shared by" row. All other types hide
                // it.
                if (type != null && type.equalsIgnoreCase("sharegolive")) {

                    sharedBy = lykLive.getSharedBy();
                    if (sharedBy != null) {

                        // Concatenating with "" turns a null URL into the text "null", so this
                        // value is never null. A null URL therefore falls through to the id
                        // branch.
                        String profileImageLinkTemp = "" + sharedBy.getImageUrl();

                        if (profileImageLinkTemp != null && profileImageLinkTemp.startsWith("http")) {

                            try {
                                Glide.with(context.getActivity())
                                        .load(profileImageLinkTemp)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage)
                                ;
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {

                            // A null id becomes "null" here, which fails to parse and ends the
                            // bind through the outer catch.
                            int userIntId = Integer.parseInt("" + sharedBy.getUserId());
                            int randomProfileImage = Utils.getRandomProfileImage(context.getActivity(), userIntId);
                            shareUserImage.setImageResource(randomProfileImage);
                        }

                        String shareTextString = sharedBy.getFirstNameEllipsize() + " shared";
                        // Only the sharer's name is coloured blue. " shared" keeps the default
                        // colour.
                        int textLength = sharedBy.getFirstNameEllipsize().length();

                        Spannable spannable2 = new SpannableString(shareTextString);
                        spannable2.setSpan(
                                new ForegroundColorSpan(Color.parseColor("#1d80e2")),
                                0,
                                textLength,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(spannable2);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);

                    } else {
                        shareByBox.setVisibility(View.GONE);

                    }
                } else {
                    shareByBox.setVisibility(View.GONE);

                }

                likes.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {

                        // This reads the field, which the like listener keeps up to date, not the
                        // count from bind time.
                        if (likeCount > 0) {
                            context.openLykLiveLikersList(lykLive);
                        }
                    }
                });


                commentBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        context.showLYKLive(type, lykLive, getAdapterPosition(), true);
                    }
                });


                shareImageBox.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {
                        // sharedBy is a holder field. It is set only for "sharegolive" items, so
                        // for other items it holds a value from an earlier bind or null.
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });



            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }



    }



}
