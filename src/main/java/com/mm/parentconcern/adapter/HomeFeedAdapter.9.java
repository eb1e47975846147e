package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

import org.json.JSONObject;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final User currentUser;


    private final HomeFragment context;

    private TextCrawler textCrawler;
    private Uri photoURI;

    private final int displayWidth;


    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;

    private boolean shouldAutoPlay;
    private Timeline.Window window;

    public class PostViewHolder extends RecyclerView.ViewHolder {

        public  SimpleExoPlayer simpleExoPlayer  = null;

        private ImageView exoVolumeBtn;

        private final TextView userName;
        private final TextView moreBtn;
        private LinearLayout dotsBox;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        public RelativeLayout shareImageBox;
        private final TextView shareText;
        private final LinearLayout commentBox;
        private final TextView linkTitle;
        private final TextView linkDescription;
        private final TextView linkOfArticle;

        private final TextView time;
        private final TextView shareTime;
        private final ImageView userImage;
        private final ImageView shareUserImage;
        private final ImageView previewImage;
        private final ImageView previewImageNew;


        private final ImageView pingImage;
        private final LinearLayout previewNewBox;
        private final LinearLayout pingBox;
        private final ImageView contentImageView;
        private final ImageView coverImg, mapImage, placeImage;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView placeName, placeAddress, placeCategory;
        private final TextView previewText;
        private final TextView previewSite;
        private final EmojiTextView titleText;
        private final LikeButton likeImage;
        private final LinearLayout likeImageBox;
        private final TextView commentCountText;
        private final TextView viewAllCmd;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final TextView userOne;
        private final TextView userTwo;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final ImageView userDp;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final LinearLayout topBoxImage;
        public RelativeLayout topBox;
        public RelativeLayout titleBox;
        public RelativeLayout userCommentBox;

        private final LinearLayout locationBox;

        public PlayerView videoExoPlayerView;
        public RelativeLayout videoPreviewBox;
        public RelativeLayout videoCover;
        private final ImageView playBtn;



        ViewGroup.LayoutParams layoutParams;
        long SEEK_POSITION = 0;
        private int soundStatus = -1;
        boolean liked = false;
        private int likeCount = 0;
        private User sharedBy;


        // Binds a post to the feed row: media, link preview, location, comments, likes and sharing.
        public void showData(Post post) {
            try {
                // Post image
                String imagePath = post.getImageUrl();
                // Only relative paths with the "postimg" prefix are shown; full URLs and null hide
                // the image.
                if (imagePath == null || !imagePath.startsWith("postimg")) {
                    contentImageView.setVisibility(View.GONE);
                } else {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    // The height is computed for the screen width so the row has its final size
                    // before Glide loads. This avoids the list jumping when the image arrives.
                    int height = (int) Utils.getResoloutionHeight(displayWidth, imagePath);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, height));
                    // A "blur_"-prefixed copy of the same file under the base URL is loaded as a
                    // low-cost placeholder before the full image.
                    String imageUrl1 = context.getString(R.string.image_base_url) + "blur_" + imagePath;

                    // GIFs go through asGif() so they animate. They use a 10% thumbnail instead of
                    // the blur file.
                    if (imagePath.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(post.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    } else {

                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(imageUrl1);
                        Glide.with(context)
                                .load(post.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(thumbnailRequest)
                                .into(contentImageView);
                    }
                }
                topBoxImage.setVisibility(View.GONE);

                previewImage.setImageResource(R.drawable.feed_bg);


                final User createdBy = post.getCreatedBy();
                final String title = post.getTitle();
                final String creationTime = post.getCreatedOn();
                final String feedTime = post.getFeedTime();
                final int commentCount = post.getCommentCount();
                likeCount = post.getLikeCount();
                final int shareCount = post.getShareCount();
                liked = post.isMyLike();
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }

                final Double placeLat = post.getPostLat();
                final Double placeLng = post.getPostLng();
                final String type = post.getType();


                titleText.setTextSize(16);
                float emojihw = 50;
                titleText.setEmojiSize((int) emojihw);


                if (title != null && !title.trim().isEmpty()) {
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }


                boolean like;
                if (liked)
                    like = true;
                else
                    like = false;

                // Sets the button to the stored state before the listener is attached below, so
                // this call does not fire a like request.
                toggleLike(like);


                // uname stays empty when the post has no creator; the location line and the
                // "shared" text below both depend on it.
                String uname = "";
                if (createdBy != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = createdBy.getUserId();

                    // Own posts hide the chat/connect button; a null userId counts as someone
                    // else's post.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);

                    } else {
                        pingBox.setVisibility(View.VISIBLE);

                    }


                    if (createdBy.isFriend()) {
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

                                    Utils.connectionPopUp(context.getActivity(), createdBy);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }


                    uname = createdBy.getFirstNameEllipsize();


                    final String imgUrl = createdBy.getImageUrl();

                    userName.setText(uname);

                    if (imgUrl != null && imgUrl.startsWith("http")) {
                        try {

                            Glide.with(context.getActivity())
                                    .load(imgUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // With no http avatar, the numeric user id chooses a stock avatar. A
                        // non-numeric or null id throws NumberFormatException, and the outer catch
                        // ends the bind.
                        int s = Integer.parseInt(userId);
                        int x = Utils.getRandomProfileImage(context.getActivity(), s);
                        userImage.setImageResource(x);

                    }

                }

                final User user = GlobalDataService.getInstance().getCurrentUser();

                if (user != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = user.getUserId();
                    final String imageUrl = user.getImageUrl();

                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Same fallback for the signed-in user's avatar. The id must parse as an
                        // int.
                        int s = Integer.parseInt(userId);
                        int x = Utils.getRandomProfileImage(context.getActivity(), s);
                        userDp.setImageResource(x);

                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }

                final String videoPath = post.getVideoLink();

                Log.d("VIDEO_URL_", "showData: " + videoPath);

                //=-=-=-=-=-=-=-=-=- Video -=-=-=-=-=-=-=-=-=
                int adapterPosition = getAdapterPosition();
                if (videoPath == null || !videoPath.startsWith("http")) {
                    videoPreviewBox.setVisibility(View.GONE);
                } else {


                    initializePlayer(videoPath, SEEK_POSITION, adapterPosition);
                    initFullscreenButton(videoPath, post);


                    videoPreviewBox.setVisibility(View.VISIBLE);
                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                    // shouldAutoPlay, bandwidthMeter, mediaDataSourceFactory and window are
                    // adapter fields, so each video row binding overwrites them for all rows.
                    // initializePlayer above runs before these are set on this bind.
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
                    window = new Timeline.Window();

                    // Derives the cover URL from a DASH manifest path, e.g. ".../clip_dash.mpd"
                    // becomes ".../clip.jpg". Paths without that suffix are used unchanged.
                    String thumbUrl = videoPath.replace("_dash.mpd", ".jpg");


                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Takes the cover's height before hiding it, so the player view does
                            // not collapse while the first frame loads.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);
                            // The fragment is told which row and player are active so it can pause
                            // that player when another one starts.
                            HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                            HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    });


                    try {
                        // A pending sound state, 1 for on and anything else for off, overrides the
                        // post's own flag once. Afterwards the global value is reset to -1,
                        // meaning no override. soundStatus is a holder field and is not changed
                        // here.
                        if (soundStatus != -1) {
                            post.setVolumeEnable(soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }
                        // exoVolumeBtn is looked up from the player view on each bind, so a
                        // missing view throws inside this try and is not seen outside it.
                        if (post.isVolumeEnable()) {
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if (simpleExoPlayer != null)
                                simpleExoPlayer.setVolume(1);
                        } else {
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if (simpleExoPlayer != null)
                                simpleExoPlayer.setVolume(0);
                        }

                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    // The volume choice is stored on the post, so scrolling away
                                    // and back keeps the row's mute state.
                                    post.setVolumeEnable(!post.isVolumeEnable());
                                    if (post.isVolumeEnable()) {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                        if (simpleExoPlayer != null)
                                            simpleExoPlayer.setVolume(1);
                                    } else {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                        if (simpleExoPlayer != null)
                                            simpleExoPlayer.setVolume(0);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Glide.with(context).load(thumbUrl).transition(DrawableTransitionOptions.withCrossFade(500)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false lets Glide still run its normal failure handling;
                            // the cover is hidden so the play button overlay is not shown over an
                            // empty image.
                            videoCover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            videoCover.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(coverImg);

                }

                /*GLOCATION*/
                if (placeLat == null || placeLng == null) {
                    locationBox.setVisibility(View.GONE);

                } else {

                    final String place = post.getPlaceName();
                    String address = post.getAddress();
                    String category = post.getCategory();
                    String icon = post.getIcon();

                    if (place != null && !place.isEmpty()) {


                        SpannableStringBuilder spanTxt = new SpannableStringBuilder();

                        SpannableString spannableString1 = new SpannableString(uname);
                        spannableString1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString1.length(), 0);
                        spanTxt.append(spannableString1);

                        SpannableString spannableString = new SpannableString(" - at ");
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, spannableString.length(), 0);
                        spanTxt.append(spannableString);

                        SpannableString spannableString2 = new SpannableString(place);
                        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString2.length(), 0);
                        spanTxt.append(spannableString2);


                        ClickableSpan clickableSpan = new ClickableSpan() {
                            public void onClick(View textView) {
                                try {
                                    String uriString = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + place + ")";
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                                    // Forces the Google Maps activity. If that app is absent
                                    // startActivity throws, and the catch swallows it, so the tap
                                    // does nothing.
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    context.getActivity().startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false); // set to false to remove underline
                            }
                        };
                        String firstWord = String.valueOf(spanTxt);
                        // The clickable range starts at the place name and runs to the end.
                        // indexOf finds the first match, so a place name that also occurs inside
                        // uname makes the link start early.
                        int start = firstWord.indexOf(String.valueOf(spannableString2));

                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        spanTxt.setSpan(clickableSpan, start, firstWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userName.setText(spanTxt, TextView.BufferType.SPANNABLE);


                    } else {
                        userName.setText(uname);
                    }


                    // The place card with the static map is drawn only for posts with neither an
                    // image path nor a video link, both null. Empty strings still count as
                    // present.
                    if (imagePath == null && videoPath == null) {

                        placeName.setText(place);


                        // Null address and category are shown as empty text so the recycled row
                        // keeps no stale values.
                        if (address == null) {
                            placeAddress.setText("");
                        } else {
                            placeAddress.setText(address);
                        }

                        if (category == null) {
                            placeCategory.setText("");
                        } else {
                            placeCategory.setText(category);
                        }


                        if (icon != null && icon.startsWith("http") && context != null) {
                            Glide.with(context)
                                    .load(icon)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);

                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }

                        if (context != null) {
                            String key = GlobalDataService.getInstance().decryptedKey(context.getContext());
                            String map_url = "https://maps.googleapis.com/maps/api/staticmap?" +
                                    "center=" + placeLat + "," + placeLng + "&zoom=15&size=750x300" +
                                    "&maptype=roadmap&markers=color:red%7C" + placeLat + "," + placeLng + "&key=" + key;

                            // map_url is built from an https literal, so this check always passes.
                            if (map_url.startsWith("http")) {
                                try {

                                    Glide.with(context)
                                            .load(map_url)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .thumbnail(0.5f)
                                            .into(mapImage);

                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String uriString = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + place + ")";
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uriString));
                                                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                                context.startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // locationBox is made visible only on this path. Location posts that
                            // carry media, or that have no context, keep their previous
                            // visibility.
                            locationBox.setVisibility(View.VISIBLE);
                        }
                    }


                }

                final String secTime = Utils.getDateDayTimeAgo(creationTime);


                String shareSecTime = null;
                // The share time line shows only when the feed item has its own time, for example
                // a re-share. Otherwise it is hidden.
                if (feedTime != null) {

                    shareSecTime = Utils.getDateDayTimeAgo(feedTime);

                }

                time.setText(secTime);

                if (shareSecTime != null) {
                    shareTime.setText(shareSecTime);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                final String formatLikeCount = Utils.getLikeCount(likeCount);
                likes.setText(formatLikeCount);

                final String formatCmtCount = Utils.getCommentCount(commentCount);
                comments.setText(formatCmtCount);

                final String formatShareCount = Utils.getShareCount(shareCount);
                shares.setText(formatShareCount);

                if (post.getCommentList() != null && post.getCommentList().size() > 0) {
                    commentBlockBox.setVisibility(View.VISIBLE);


                    // One comment: the second slot is hidden and the commenter's name is put
                    // inline before the text instead of in its own label.
                    if (post.getCommentList().size() == 1) {
                        //only one comment box
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        // Comment text and commentor are assumed non-null; a null throws and the
                        // outer catch ends the bind.
                        String commentText = post.getCommentList().get(0).getCommentText();

                        commentText = commentText.trim();

                        String userNm = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int length = userNm.length();

                        String fullStr = userNm + " " + commentText;

                        HashtagMentionUtils.show(userOneCmd, fullStr, post.getCommentList().get(0).getMentions(), userNm);


                        String userId = post.getCommentList().get(0).getCommentor().getUserId();
                        final String imageUrl = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userOneDp.setImageResource(x);
                        }


                    } else if (post.getCommentList().size() >= 1) {

                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String commentText1 = post.getCommentList().get(0).getCommentText();

                        commentText1 = commentText1.trim();

                        String userNm1 = post.getCommentList().get(0).getCommentor().getFirstNameEllipsize();
                        int length1 = userNm1.length();

                        String fullStr1 = userNm1 + " " + commentText1;

                        HashtagMentionUtils.show(userOneCmd, fullStr1, post.getCommentList().get(0).getMentions(), userNm1);


                        //second comment

                        String commentText2 = post.getCommentList().get(1).getCommentText();

                        commentText2 = commentText2.trim();

                        String userNm2 = post.getCommentList().get(1).getCommentor().getFirstNameEllipsize();
                        int length2 = userNm2.length();

                        String fullStr2 = userNm2 + " " + commentText2;

                        HashtagMentionUtils.show(userTwoCmd, fullStr2, post.getCommentList().get(1).getMentions(), userNm2);


                        String userId1 = post.getCommentList().get(0).getCommentor().getUserId();
                        final String imageUrl1 = post.getCommentList().get(0).getCommentor().getImageUrl();

                        if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl1)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId1);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userOneDp.setImageResource(x);
                        }

                        String userId2 = post.getCommentList().get(1).getCommentor().getUserId();
                        final String imageUrl2 = post.getCommentList().get(1).getCommentor().getImageUrl();

                        if (imageUrl2 != null && imageUrl2.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(imageUrl2)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            int s = Integer.parseInt(userId2);
                            int x = Utils.getRandomProfileImage(context.getActivity(), s);
                            userTwoDp.setImageResource(x);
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


                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The shares list opens only when the post has shares; likes below follow
                        // the same rule.
                        if (shareCount > 0)
                            context.openPostSharesList(post);
                    }
                });

                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer, displayWidth);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer, displayWidth);
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            int[] location = new int[2];
                            dotsBox.getLocationOnScreen(location);

                            //Initialize the Point with x, and y positions
                            int x = location[0];
                            // The options menu is anchored just below the dots, offset by the
                            // share row height.
                            int y = location[1] + shareBox.getHeight();

                            context.showPostOptions(post, getAdapterPosition(), dotsBox, x, y);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // liked holds the state from the last bind. This guard stops a second
                        // request if the button fires again before the feed is refreshed.
                        if (!liked) {
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            // The same call serves both like and unlike: it toggles the server
                            // state. likePostOffline updates the local copy at once.
                            context.likePost(getAdapterPosition(), post);
                            context.likePostOffline(getAdapterPosition());
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likePost(getAdapterPosition(), post);
                            context.likePostOffline(getAdapterPosition());

                        }
                    }


                });

                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("SHAREEE", "onClick: OOOO");
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
                        topBoxImage.setVisibility(View.VISIBLE);
                        //check if the post is external share

                        LayoutInflater layoutInflater =
                                (LayoutInflater) LayoutInflater.from(context.getActivity());


                        int[] location = new int[2];
                        shareBox.getLocationOnScreen(location);


                        View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                        final PopupWindow popUp = new PopupWindow(popupView,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);
                        LinearLayout sharePost = popupView.findViewById(R.id.sharePost);

                        LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);


                        String externalLink = post.getExternalLink();

                        // The external-share option appears only for posts with an http external
                        // link. The margins change so the single option is padded when it is
                        // alone.
                        if (externalLink != null && externalLink.startsWith("http")) {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.VISIBLE);
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            params.setMargins(0, 0, 0, 0); //substitute parameters for left, top, right, bottom
                            sharePost.setLayoutParams(params);


                        } else {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sharePost.getLayoutParams();
                            params.setMargins(0, 10, 0, 10); //substitute parameters for left, top, right, bottom
                            sharePost.setLayoutParams(params);

                        }


                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    popUp.dismiss();
                                    context.sharePost(post, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    popUp.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);
                                    // The screenshot must be taken while topBoxImage is visible,
                                    // so the capture includes it; the dismiss listener hides it
                                    // again.
                                    takeScreenshot(topBox);
                                    context.shareExternalLinkPost(post, topBox, topBoxImage, photoURI);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                topBoxImage.setVisibility(View.GONE);
                            }
                        });


                        // Fixed pixel offsets move the popup left of and slightly above the share
                        // button's lower edge.
                        int OFFSET_X = -300;
                        int OFFSET_Y = -20;

                        //Displaying the popup at the specified location, + offsets.
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, location[0] + OFFSET_X, location[1] + shareBox.getHeight() + OFFSET_Y);

                    }
                });


                if (type != null) {
                    if (type.equalsIgnoreCase("sharepost")) {

                        sharedBy = post.getSharedByUser();
                        if (sharedBy != null) {
                            final String imageUrl = sharedBy.getImageUrl();

                            shareUserImage.setVisibility(View.VISIBLE);

                            if (imageUrl != null && imageUrl.startsWith("http")) {
                                try {
                                    Glide.with(context.getActivity())
                                            .load(imageUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.circleCropTransform())
                                            .thumbnail(0.5f)
                                            .into(shareUserImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                int s = Integer.parseInt(sharedBy.getUserId());
                                int x = Utils.getRandomProfileImage(context.getActivity(), s);
                                shareUserImage.setImageResource(x);
                            }

                            String full_write = sharedBy.getFirstNameEllipsize() + " shared this";

                            // Without a creator name, length stays 0 and no colour is applied.
                            // With one, only the sharer's name, the first shareNameLen chars, is
                            // coloured.
                            int length = (int) 0;
                            if (uname != null && uname.length() > 0) {
                                int shareNameLen = sharedBy.getFirstNameEllipsize().length();
                                int nameLen = uname.length();

                                length = shareNameLen;
                                full_write = sharedBy.getFirstNameEllipsize() + " shared " + "";
                            }

                            Spannable wordtoSpan = new SpannableString(full_write);
                            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            shareText.setText(wordtoSpan);
                            shareText.setMovementMethod(LinkMovementMethod.getInstance());
                            shareByBox.setVisibility(View.VISIBLE);

                        } else {
                            shareByBox.setVisibility(View.GONE);
                        }
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }


                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (likeCount > 0)
                            context.openPostLikersList(post);
                    }
                });

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());

                        context.showPost(post, getAdapterPosition(), true, simpleExoPlayer, displayWidth);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // createdBy may be null when the post has no creator, and the tap would
                        // then throw.
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sharedBy is a holder field set only for "sharepost" items, so on other
                        // rows it may be null or left over from an earlier post.
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


                final LinkPreviewCallback callback = new LinkPreviewCallback() {

                    @Override
                    public void onPre() {
                        previewImage.setImageResource(R.drawable.feed_bg);

                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        try {

                            String previewImgUrl = null;

                            String title = sourceContent.getTitle();
                            final String descPreview = sourceContent.getDescription();
                            String finalUrl1 = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();


                            List<String> images = sourceContent.getImages();

                            post.setPreviewUrl(canonicalUrl);
                            post.setPreviewDesc(descPreview);
                            post.setFinalUrl(finalUrl1);
                            post.setPreviewTitle(title);

                            if (images != null && images.size() > 0) {
                                previewImgUrl = images.get(0);
                            }

                            previewNewBox.setVisibility(View.VISIBLE);
                            linkTitle.setText(title);

                            // descPreview is used without a null check; a null description throws,
                            // and the catch below skips the rest of the preview setup (site text,
                            // click handler, image).
                            if (descPreview.length() <= 20) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(descPreview);

                            } else if (post.isDescriptionFull()) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(descPreview);


                            } else {
                                // Keeps the first 17 characters and appends the marker, so a
                                // 21-character description shows as 17 chars plus "'...".
                                // Descriptions of 20 chars or fewer take the branch above and are
                                // never cut.
                                String singleVideoDesc = descPreview.substring(0, 17) + "'...";

                                linkDescription.setText(singleVideoDesc);
                                moreBtn.setVisibility(View.VISIBLE);

                                moreBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {


                                            post.setDescriptionFull(true);

                                            context.setFullUrl(getAdapterPosition());
                                            linkDescription.setText(descPreview);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }


                            // Only an exact, case-insensitive match on the host string is
                            // relabelled; any other canonical URL is shown as returned. A null
                            // canonicalUrl throws here.
                            if (canonicalUrl.equalsIgnoreCase("nitter.net")) {
                                canonicalUrl = "twitter.com";
                                linkOfArticle.setText(canonicalUrl);
                            } else {
                                linkOfArticle.setText(canonicalUrl);
                                Log.d("TTTTTPPP", "onPos: " + canonicalUrl);
                            }

                            String finalUrl = finalUrl1;

                            previewNewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                    webIntent.putExtra("url", finalUrl);
                                    context.startActivity(webIntent);
                                }
                            });


                            if (previewImgUrl != null && previewImgUrl.startsWith("http")) {
                                Glide.with(context.getActivity()).load(previewImgUrl).fitCenter()
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .thumbnail(0.5f)
                                        .into(previewImageNew);
                            } else {
                                previewImageNew.setImageResource(R.drawable.no_camera);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                titleText.setTextSize(16);
                float emojiSize = 50;
                titleText.setEmojiSize((int) emojiSize);


                String url = post.getUrl();
                // A url from the post wins; only when it is null or blank is a link pulled out of
                // the title.
                if ((title != null && title.length() > 0) || url != null) {

                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }


                    if (url != null && url.startsWith("http")) {

                        if (!post.isloadedUrlImage()) {

                            // title may be null when the url came from post.getUrl(); trim() would
                            // then throw and abort the rest of the bind through the outer catch.
                            String primtext = title.trim();
                            String secText = url.trim();
                            // When the title is nothing but the link, the title line is hidden and
                            // the preview card stands in for it.
                            if (primtext.equalsIgnoreCase(secText)) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The crawl is asynchronous; onPos writes the preview fields back into
                            // the post, so the result is kept on the model and not only in this
                            // row's views.
                            textCrawler.makePreview(callback, url);
                            previewNewBox.setVisibility(View.VISIBLE);
                        } else {
                            previewNewBox.setVisibility(View.VISIBLE);
                            final String urlImage = post.getUrlImage();
                            final String previewTitle = post.getPreviewTitle();
                            String previewUrl = post.getPreviewUrl();
                            final String previewDesc = post.getPreviewDesc();


                            if (post.isloadedUrlImage()) {
                                previewSite.setText("" + previewUrl);

                                final String finalUrl = post.getFinalUrl();

                                if (post.isUrlOnly()) {

                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDesc);


                                    // The null check is on previewUrl but length() is called on
                                    // previewTitle, so a null previewTitle throws even when
                                    // previewUrl is set.
                                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }

                                    titleText.setText("" + previewTitle);


                                } else {

                                    // Same pattern: previewUrl is checked, previewDesc is
                                    // dereferenced.
                                    if (previewUrl != null && previewDesc.length() > 0 && previewDesc.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }

                                    previewText.setText("" + previewTitle);

                                }


                                previewNewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                        webIntent.putExtra("url", finalUrl);
                                        context.startActivity(webIntent);
                                    }
                                });


                                Glide.with(context)
                                        .load(urlImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);


                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }


                        }
                    } else {
                        // && binds tighter than ||, so a short non-empty title (1 to 20 chars)
                        // gets the large style on its own; a title up to 100 chars also does, but
                        // only when the post has no image and no location. title is dereferenced
                        // here even when only url was non-null, so a null title with a non-http
                        // url throws and the shared catch ends the bind.
                        if (!title.isEmpty() && title.length() <= 20 || ((imagePath == null || imagePath.isEmpty()) && title.length() <= 100 && placeLat == null && placeLng == null)) {
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }

                        titleText.setVisibility(View.VISIBLE);
                        previewNewBox.setVisibility(View.GONE);




                        HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    }

                } else {
                    previewNewBox.setVisibility(View.GONE);
                }

                String videoId = GlobalDataService.getInstance().getVideoUniqueId();


                // Auto-play happens once: the stored id and playing flag are cleared straight
                // away, so a rebind of the same row will not start it again. videoPath may be null
                // here, and equalsIgnoreCase(null) is simply false.
                if (shouldAutoPlay && videoId != null && videoId.equalsIgnoreCase(videoPath)) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    // Only reached when videoPath matched an http id, so the video branch ran
                    // initializePlayer; simpleExoPlayer is assumed non-null on that path.
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else {
                    // Every row not chosen for auto-play is paused, so a reused holder does not
                    // keep playing audio from its previous post.
                    if (simpleExoPlayer != null)
                        simpleExoPlayer.setPlayWhenReady(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }



    }


}
