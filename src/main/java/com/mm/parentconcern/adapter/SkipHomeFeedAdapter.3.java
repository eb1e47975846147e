package com.mm.parentconcern.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllPromoCard;
import com.mm.parentconcern.model.LYKLive;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

/**
 * This adapter holds two holder types: promo cards and live items. Every interaction on either
 * type opens the login/register popup through the static TagsActivity instance, with a code and,
 * for some actions, an anchor view.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the prefix for live thumbnails. Each item appends "<liveId>/stream.png" or
     * "<liveId>/stream_blur.png" to it.
     */
    private final String LIVE_VIDEO_IMAGE_BASE_URL;

    /**
     * This is the hosting fragment. It serves as the Glide scope, the source of the activity, and
     * the source of string resources.
     */
    private final SkipHomeFragment context;

    public class AllPromoViewHolder extends RecyclerView.ViewHolder {

        private final ImageView shareUserImage;
        private final RelativeLayout shareBtn;
        private final LinearLayout shareByBox;
        private final LinearLayout topBox;
        private final LinearLayout topBoxImage;
        private final TextView shareTime;
        private final TextView shareText;

        private final RelativeLayout shareImageBox;
        private User shareBy;

        public AllPromoViewHolder(View itemView) {
            super(itemView);

            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.shareBtn = itemView.findViewById(R.id.shareBtn);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.shareTime = itemView.findViewById(R.id.shareTime);
            this.shareText = itemView.findViewById(R.id.shareText);

            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);

        }


        /**
         * Binds a promo card. The sharer header is shown only when a sharing user exists. Any
         * exception is caught and printed, leaving the views partly bound.
         */
        public void showData(AllPromoCard liveObject) {
            try {

                shareBy = liveObject.getSharedByUser();
                if (shareBy != null) {

                    String imageUrl = shareBy.getImageUrl();
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {

                            // Glide is scoped to the fragment's activity. A load failure is caught
                            // so that the avatar is still made visible.
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail( 0.5f )
                                    .into(shareUserImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        shareUserImage.setVisibility(View.VISIBLE);
                    } else {
                        String userId = shareBy.getUserId();
                        // Integer.parseInt throws on a missing or non-numeric user id. That
                        // exception is caught by the outer catch, which stops the rest of the
                        // bind.
                        int displayImageId = Integer.parseInt(userId);
                        int profileImageId = Utils.getRandomProfileImage(context.getActivity(), displayImageId);
                        shareUserImage.setImageResource(profileImageId);
                    }

                    String shareTimeStr = null;
                    String feedTime = liveObject.getFeedTime();
                    // A null feed time, or a null result from the formatter, hides the time label
                    // instead of showing stale text.
                    if (feedTime != null) shareTimeStr = Utils.getDateDayTimeAgo(feedTime);
                    if (shareTimeStr != null) {
                        shareTime.setText(shareTimeStr);
                        shareTime.setVisibility(View.VISIBLE);
                    } else {
                        shareTime.setVisibility(View.GONE);
                    }

                    String shareTitle = shareBy.getFirstNameEllipsize();
                    int clickableNameEnd = 0;

                    // "shared this" is the default text. A non-empty first name switches it to
                    // "<name> shared " and makes the span cover the name. With an empty or null
                    // name, clickableNameEnd stays 0 and the span has zero length.
                    String text = shareBy.getFirstNameEllipsize() +" shared this";
                    if (shareTitle != null && shareTitle.length() > 0) {
                        clickableNameEnd = shareBy.getFirstNameEllipsize().length();
                        text = shareBy.getFirstNameEllipsize() +" shared ";
                    }

                    Spannable spannable = new SpannableString(text);
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, clickableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    shareText.setText(spannable);
                    shareText.setMovementMethod(LinkMovementMethod.getInstance());

                    // The visibility is set on both branches because holders are recycled and may
                    // carry state from another item.
                    shareByBox.setVisibility(View.VISIBLE);

                } else {
                    shareByBox.setVisibility(View.GONE);
                }


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareImageBox);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



    public class LYKLiveViewHolder extends RecyclerView.ViewHolder {

        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final TextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView userName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final LinearLayout shareBox;
        private final LinearLayout dotsBox;
        private final LinearLayout shareByBox;
        private final RelativeLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final ImageView shareUserImage;
        private final ImageView userImage;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout shareImageBox;
        private final RelativeLayout topBox;
        private final TextView shareText;
        private final AppCompatTextView livePlace;
        private final LinearLayout livePlaceBox;
        private final AppCompatTextView watchText;

        private final LinearLayout liveBox;
        private final PlayerView videoExoPlayerView;
        private final ImageView playBtn;

        long SEEK_POSITION = 0;

        private User sharedBy;
        private int soundStatus = -1;
        private ImageView exoVolumeBtn;
        public SimpleExoPlayer simpleExoPlayer = null;

        boolean liked = false;
        private int likeCount = 0;

        public LYKLiveViewHolder(View itemView) {
            super(itemView);

            this.contentImageView = itemView.findViewById(R.id.contentImageView);
            this.likeImage = itemView.findViewById(R.id.likeImage);
            this.time = itemView.findViewById(R.id.time);
            this.titleText = itemView.findViewById(R.id.titleText);
            this.likes = itemView.findViewById(R.id.likes);
            this.comments = itemView.findViewById(R.id.comments);
            this.shares = itemView.findViewById(R.id.shares);
            this.userName = itemView.findViewById(R.id.userName);
            this.likeBox = itemView.findViewById(R.id.likeBox);
            this.commentBox = itemView.findViewById(R.id.commentBox);
            this.shareBox = itemView.findViewById(R.id.shareBox);
            this.dotsBox = itemView.findViewById(R.id.dotsBox);
            this.shareByBox = itemView.findViewById(R.id.shareByBox);
            this.likeImageBox = itemView.findViewById(R.id.likeImageBox);
            this.topBoxImage = itemView.findViewById(R.id.topBoxImage);
            this.shareUserImage = itemView.findViewById(R.id.shareUserImage);
            this.userImage = itemView.findViewById(R.id.userImage);
            this.contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            this.shareImageBox = itemView.findViewById(R.id.shareImageBox);
            this.topBox = itemView.findViewById(R.id.topBox);
            this.shareText = itemView.findViewById(R.id.shareText);
            this.livePlace = itemView.findViewById(R.id.livePlace);
            this.livePlaceBox = itemView.findViewById(R.id.livePlaceBox);
            this.watchText = itemView.findViewById(R.id.watchText);
            this.liveBox = itemView.findViewById(R.id.liveBox);
            this.videoExoPlayerView = itemView.findViewById(R.id.videoView);
            this.playBtn = itemView.findViewById(R.id.playBtn);

        }

        /**
         * Sets the like state together with the drawable that matches it.
         */
        private void toggleLike(boolean liked) {
            try {
                if (liked) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Binds a live item. Resetting visibility first (image shown, player hidden, play button
         * shown) clears state left by the previous item in a recycled holder.
         */
        public void showData(LYKLive liveObject) {
            try {

                contentImageView.setVisibility(View.VISIBLE);
                videoExoPlayerView.setVisibility(View.GONE);
                playBtn.setVisibility(View.VISIBLE);

                String liveId = liveObject.getLiveId();
                String externalId = liveObject.get_id();

                String type = liveObject.getType();
                // Both image paths are built from the base URL and the live id. Only the blurred
                // variant is loaded below. filePath is never null here, because string
                // concatenation yields "null" text rather than a null reference, so only the
                // "http" prefix test can skip the load.
                String filePath = LIVE_VIDEO_IMAGE_BASE_URL + liveId + "/stream.png";
                String filePath2 = LIVE_VIDEO_IMAGE_BASE_URL + liveId + "/stream_blur.png";

                if (filePath != null && filePath.startsWith("http")) {

                    try {
                        contentImageView.setVisibility(View.VISIBLE);
                        Glide.with(context).load(filePath2).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                topBoxImage.setVisibility(View.GONE);
                int commentCount = liveObject.getCommentCount();
                likeCount = liveObject.getLikeCount();
                final int shareCount = liveObject.getShareCount();
                int liveViewCount = liveObject.getLiveCount();
                String liveStatus = liveObject.getStatus();
                long timeInMilliSeconds = Utils.getDateDayTimeDifference(liveObject.getStartTime());
                int liveFlag = 0;
                // liveFlag is 1 only when the status is "S" (any case) and the start-time
                // difference is under 900000 ms, which is 15 minutes; any other status, or null,
                // leaves it 0.
                if(liveStatus != null && liveStatus.equalsIgnoreCase("S") && timeInMilliSeconds < 900000){
                    liveFlag = 1;
                }
                if(liveFlag != 0) {
                    liveBox.setVisibility(View.VISIBLE);
                } else {
                    liveBox.setVisibility(View.VISIBLE);
                }
                String titleTextStr = liveObject.getLiveTitle();
                String externalLinkTextString = liveObject.getExternalLink();

                liked = liveObject.isMyLike();
                String city = liveObject.getCity();
                String state = liveObject.getState();
                String country = liveObject.getCountry();
                String placeName = liveObject.getPlaceName();
                // The place box is shown only when at least one of city, state or country is
                // non-blank. The branches below then choose the first of those that is also not
                // "N/A" or the other excluded value, compared after trimming and ignoring case. If
                // all three fail that test, the box is hidden again.
                if(city != null && !city.trim().equalsIgnoreCase("") || state != null && !state.trim().equalsIgnoreCase("") || country != null && !country.trim().equalsIgnoreCase("")) {
                    livePlaceBox.setVisibility(View.VISIBLE);
                    if (city != null && !city.trim().equalsIgnoreCase("") && !city.trim().equalsIgnoreCase("N/A") && !city.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(city);
                    } else if (state != null && !state.trim().equalsIgnoreCase("") && !state.trim().equalsIgnoreCase("N/A") && !state.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(state);
                    } else if (country != null && !country.trim().equalsIgnoreCase("") && !country.trim().equalsIgnoreCase("N/A") && !country.trim().equalsIgnoreCase("\uFFFDR")) {
                        livePlace.setText(country);
                    } else {
                        livePlaceBox.setVisibility(View.GONE);
                    }
                } else {
                    livePlaceBox.setVisibility(View.GONE);
                }
                String startTime = liveObject.getStartTime();

                // Line breaks in the title are flattened to spaces before display, and web URLs in
                // it are then linkified.
                if (titleTextStr != null) titleTextStr = titleTextStr.replace(" \n", " ").replace("\n", " ");
                if (titleTextStr != null && titleTextStr.startsWith("")) {
                    titleText.setText(titleTextStr);
                }
                Linkify.addLinks(titleText, Linkify.WEB_URLS);

                String dayString = Utils.getDateDayTimeAgo(startTime);
                time.setText(dayString);

                String watchCountString = Utils.getWatchCountString(liveViewCount);
                watchText.setText(watchCountString);
                String likeCountText = Utils.getLikeCount(likeCount);
                likes.setText(likeCountText);
                String commentCountText = Utils.getCommentCount(commentCount);
                comments.setText(commentCountText);
                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                final User createdBy = liveObject.getCreatedBy();
                // createdBy is dereferenced without a null check. If it is null, the outer catch
                // aborts the rest of the bind.
                String userNameText = createdBy.getFirstNameEllipsize();

                String imageUrl = createdBy.getImageUrl();
                int clickableNameStart = 0, clickableNameEnd = 0;

                // The grey span covers only the joining word, not the name. For a name "Asha" and
                // a live stream, the text is "Asha is ", so the span runs from 4 to 8, and "LIVE"
                // is then appended in blue.
                if(liveFlag != 0){
                    clickableNameStart = userNameText.length();
                    userNameText += " is ";
                    clickableNameEnd = userNameText.length();
                } else {
                    clickableNameStart = userNameText.length();
                    userNameText += " was ";
                    clickableNameEnd = userNameText.length();
                }

                Spannable name = new SpannableString(userNameText);
                name.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), clickableNameStart, clickableNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(name);
                Spannable liveText = new SpannableString("LIVE");
                liveText.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.append(liveText);

                final String userId = createdBy.getUserId();

                // The stream URL is the string resource, followed by the live id, followed by
                // "/index.mpd", a DASH manifest.
                final String VIDEO_LINK_SUFFIX_URL = context.getString(R.string.lyk_live_video_url)+liveId+"/index.mpd";
                String videoPlayingLink = VIDEO_LINK_SUFFIX_URL;

                // The seek position is reset to 0 on every bind, so a recycled holder does not
                // resume at the position of the item it showed before.
                SEEK_POSITION =0;
                // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) if the holder is not
                // attached to a bound position at this moment.
                initializeDashPlayer(videoPlayingLink, 0L, getAdapterPosition(), liveId, liveViewCount);

                initFullscreenButton(VIDEO_LINK_SUFFIX_URL, liveObject);
                exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {

                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail( 0.5f )
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Users without an http image URL get a drawable derived from their numeric
                    // id, so the same id maps to the same placeholder each time. A non-numeric id
                    // throws, and the outer catch then skips everything below, including the click
                    // listeners.
                    int displayImageId = Integer.parseInt(userId);
                    int profileImageId = Utils.getRandomProfileImage(context.getActivity(), displayImageId);
                    userImage.setImageResource(profileImageId);
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share count is only a gate for the popup. With zero shares, tapping
                        // the count does nothing.
                        if (shareCount > 0) {
                            TagsActivity.tagsActivity.openLoginRegisterPopup(5, shareBox);
                        }
                    }
                });

                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                contentImageViewBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                        playVideo(liveObject);
                    }
                });

                try {
                    // soundStatus starts at -1 and nothing shown here changes it, so this override
                    // only runs if other code sets it. When it is 1, the item's volume is turned
                    // on; any other non-negative value turns it off. The global sound status is
                    // then reset to -1.
                    if (soundStatus != -1) {
                        liveObject.setVolumeEnable((soundStatus == 1) ? true : false);
                        GlobalDataService.getInstance().setSoundStatus( -1 );
                    }
                    // The player is created earlier in this method, so the volume is applied to
                    // the current player if one exists. The icon is updated regardless.
                    if (liveObject.isVolumeEnable()) {
                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                        if( simpleExoPlayer != null ) simpleExoPlayer.setVolume(1.0f);
                    } else {
                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                        if( simpleExoPlayer != null ) simpleExoPlayer.setVolume(0.0f);
                    }
                    exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Like taps are reset to unliked before the login popup opens, so the
                            // button never shows a like that was not recorded.
                            likeImage.setLiked(false);
                            TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // Both the liked and unliked callbacks force the button back to unliked.
                        // Only the anchor view passed to the popup differs between them.
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeBox);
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

                // The sharer header appears only for "sharegolive" items that carry a sharedBy
                // user. Every other case hides it, so a recycled view does not keep a previous
                // sharer.
                if(type != null && type.equalsIgnoreCase("sharegolive")) {
                    sharedBy = liveObject.getSharedBy();
                    if (sharedBy != null) {

                        String sharedImageUrl = sharedBy.getImageUrl();
                        if (sharedImageUrl != null && sharedImageUrl.startsWith("http")) {
                            try {

                                Glide.with(context.getActivity())
                                        .load(sharedImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail( 0.5f )
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            shareUserImage.setVisibility(View.VISIBLE);
                        } else {
                            // This uses the same placeholder rule as the creator image: the
                            // sharer's id must parse as an int, or the outer catch ends the bind
                            // here.
                            int sharedUserId = Integer.parseInt(sharedBy.getUserId());
                            int srProfileImageId = Utils.getRandomProfileImage(context.getActivity(), sharedUserId);

                            shareUserImage.setImageResource(srProfileImageId);

                        }

                        String text = sharedBy.getFirstNameEllipsize() +" shared";
                        // The span covers exactly the sharer's name. For "Asha shared", it spans 0
                        // to 4.
                        int sharedNameEnd = sharedBy.getFirstNameEllipsize().length();
                        Spannable spannable = new SpannableString(text);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, sharedNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                    public void onClick(View v) {
                        likeImage.setLiked(false);
                        TagsActivity.tagsActivity.openLoginRegisterPopup(3, likeImageBox);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4, commentBox);
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                    }
                });


            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

    }

}
