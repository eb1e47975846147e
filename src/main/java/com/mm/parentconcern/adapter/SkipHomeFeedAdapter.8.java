package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mm.parentconcern.fragment.SkipHomeFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AllComment;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;
import java.util.List;

/**
 * RecyclerView adapter for the guest feed in SkipHomeFragment. Posts are rendered read-only, and
 * every interactive control opens the login/register popup on TagsActivity.tagsActivity instead of
 * acting.
 */
public class SkipHomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The hosting fragment is used both as the Glide lifecycle owner and, through getActivity() or
     * getContext(), as the Android context for resources and intents.
     */
    private final SkipHomeFragment context;
    /**
     * Width in pixels that post images are laid out to. The image height is derived from this
     * width by Utils.getResoloutionHeight.
     */
    private final int displayWidth;
    /**
     * The user whose id is compared against the post author to hide the ping control. showData
     * declares its own local of the same name, which shadows this field inside that method.
     */
    private final User currentUser;
    /**
     * The fields from window through shouldAutoPlay are reassigned on every bind of a video post.
     * Each bind of any video row overwrites the shared adapter-level copies.
     */
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    private BandwidthMeter bandwidthMeter;
    private TextCrawler textCrawler;
    /**
     * Copied from GlobalDataService.isVideoPlaying() while a video row is bound. At the end of
     * showData it decides whether that row starts playing at once.
     */
    private boolean shouldAutoPlay;

    /**
     * Holds every view of a single feed row. All the view lookups happen once, in the constructor;
     * showData rebinds content and listeners each time the row is reused.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout dotsBox;
        public RelativeLayout userCommentBox;
        private final LinearLayout shareByBox;
        private final ImageView shareUserImage;
        private final TextView shareText;

        private final LinearLayout shareBox;
        private final ImageView contentImageView;
        private final ImageView previewImage;
        private final LinearLayout topBoxImage;

        private final LinearLayout likeImageBox;
        private final LinearLayout commentBox;
        private final ImageView userDp;
        private final ImageView previewImageNew;
        private final TextView linkTitle;
        private final TextView linkDescription;
        private final TextView linkOfArticle;
        private final EmojiTextView titleText;
        private final LinearLayout imageBox;
        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final TextView commentCountText,shareTime,viewAllCmd;
        private final TextView previewSite;
        private final TextView previewText;

        private final TextView userOne,userTwo;
        private final LinearLayout previewNewBox;
        private final LinearLayout locationBox;
        private final ImageView placeImage;
        private final TextView placeName;
        private final TextView placeAddress;
        private final TextView placeCategory;
        private final ImageView mapImage;



        private User sharedBy;
        /**
         * Start position passed to initializeDashPlayer. Nothing in this class changes it, so it
         * stays at 0 for every bind.
         */
        long SEEK_POSITION = 0;
        /**
         * A value of -1 means there is no pending sound override. 1 means the sound is on, and any
         * other value means it is off. It is read before each video bind.
         */
        private int soundStatus = -1;
        private final ImageView userImage;
        private final LinearLayout pingBox;
        private final ImageView coverImg,playBtn;
        private final TextView moreBtn;
        private final ImageView pingImage;
        public PlayerView videoExoPlayerView;
        public RelativeLayout videoPreviewBox;
        private ImageView exoVolumeBtn;
        public RelativeLayout videoCover;
        /**
         * liked and likeCount are filled from the post on every bind. The like button itself is
         * always shown unliked in this guest feed.
         */
        boolean liked = false;
        private int likeCount = 0;
        /**
         * This stays null until initializeDashPlayer assigns it. The code below checks it for null
         * before most uses.
         */
        public SimpleExoPlayer simpleExoPlayer = null;
        private final TextView time,shares;
        private final TextView userName;
        private final TextView likes;
        private final TextView comments;
        private final LikeButton likeImage;



        /**
         * Every id looked up here has to exist in the row layout. findViewById returns null for a
         * missing id, and the failure would only surface later when showData uses that view.
         */
        public PostViewHolder(View view) {
            super(view);
            userOne = view.findViewById(R.id.userOne);
            userTwo = view.findViewById(R.id.userTwo);
            videoCover = (RelativeLayout) view.findViewById(R.id.videoCover);
            // This early lookup searches the whole row. showData looks the icon up again inside
            // videoExoPlayerView once the player view has been set up.
            exoVolumeBtn = (ImageView) view.findViewById(R.id.exo_volume_icon);

            userTwoCmd = view.findViewById(R.id.userTwoCmd);
            userTwoDp = view.findViewById(R.id.userTwoDp);
           userOneCmd = view.findViewById(R.id.userOneCmd);
            userOneDp = view.findViewById(R.id.userOneDp);
            imageBox = (LinearLayout) view.findViewById(R.id.imageBox);
            moreBtn = (TextView) view.findViewById(R.id.moreBtn);
            commentBlockBox = (LinearLayout) view.findViewById(R.id.commentBlockBox);
            oneCmdBox = (LinearLayout) view.findViewById(R.id.oneCmdBox);
            twoCmdBox = (LinearLayout) view.findViewById(R.id.twoCmdBox);
            previewNewBox = (LinearLayout) view.findViewById(R.id.previewNewBox);
            linkTitle = (TextView) view.findViewById(R.id.linkTitle);
            shareTime = (TextView) view.findViewById(R.id.shareTime);

            linkDescription = (TextView) view.findViewById(R.id.linkDescription);
            linkOfArticle = (TextView) view.findViewById(R.id.linkOfArticle);
            viewAllCmd = (TextView) view.findViewById(R.id.viewAllCmd);
            previewImageNew = (ImageView) view.findViewById(R.id.previewImageNew);
            shares = (TextView) view.findViewById(R.id.shares);
            coverImg = (ImageView) view.findViewById(R.id.coverImg);
            playBtn = (ImageView) view.findViewById(R.id.playBtn);
            commentCountText = (TextView) view.findViewById(R.id.commentCount);
            locationBox = (LinearLayout) view.findViewById(R.id.locationBox);
            placeImage = (ImageView) view.findViewById(R.id.placeImage);
            placeName = (TextView) view.findViewById(R.id.placeName);
            placeAddress = (TextView) view.findViewById(R.id.placeAddress);
            placeCategory = (TextView) view.findViewById(R.id.placeCategory);
            mapImage = (ImageView) view.findViewById(R.id.mapImage);
            userImage = (ImageView) view.findViewById(R.id.userImage);
            userDp = (ImageView) view.findViewById(R.id.userDp);
            userName = (TextView) view.findViewById(R.id.userName);
            time = (TextView) view.findViewById(R.id.time);
            likes = (TextView) view.findViewById(R.id.likes);
            dotsBox = (LinearLayout) view.findViewById(R.id.dotsBox);
            shareByBox = (LinearLayout) view.findViewById(R.id.shareByBox);
            shareUserImage = (ImageView) view.findViewById(R.id.shareUserImage);
            shareText = (TextView) view.findViewById(R.id.shareText);
            commentBox = (LinearLayout) view.findViewById(R.id.commentBox);
            likeImageBox = (LinearLayout) view.findViewById(R.id.likeImageBox);

            shareBox= (LinearLayout) view.findViewById(R.id.shareBox);
            topBoxImage = (LinearLayout) view.findViewById(R.id.topBoxImage);
            contentImageView = (ImageView) view.findViewById(R.id.contentImageView);
            previewImage = (ImageView) view.findViewById(R.id.previewImage);
            comments = (TextView) view.findViewById(R.id.comments);
            previewSite = (TextView) view.findViewById(R.id.previewSite);
            previewText = (TextView) view.findViewById(R.id.previewText);
            titleText = (EmojiTextView) view.findViewById(R.id.titleText);
            likeImage = (LikeButton) view.findViewById(R.id.likeImage);
            userCommentBox = (RelativeLayout) view.findViewById(R.id.userCommentBox);
            pingImage = (ImageView) view.findViewById(R.id.pingImage);
            // titleBox and shareImageBox are declared further down, but they are assigned here
            // like all the other views.
            titleBox = (RelativeLayout) view.findViewById(R.id.titleBox);
            shareImageBox = (RelativeLayout) view.findViewById(R.id.shareImageBox);
            videoExoPlayerView = (PlayerView) view.findViewById(R.id.videoExoPlayerView);
            videoPreviewBox = (RelativeLayout) view.findViewById(R.id.videoPreviewBox);
            pingBox = (LinearLayout) view.findViewById(R.id.pingBox);
        }

        public RelativeLayout titleBox;
        public RelativeLayout shareImageBox;


        // Guest feed: every interaction opens the login/register popup.
        public void showData(final Post dataItem) {
            // The whole bind is wrapped in one catch. If any step throws, for example
            // Integer.parseInt on a non-numeric user id, the rest of the row keeps whatever the
            // recycled view last showed.
            try {
                final String contentUrl = dataItem.getImageUrl();
                // Only image names with the "postimg" prefix are treated as post images. Any other
                // value, or null, hides the image view.
                if (contentUrl != null && contentUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    // Resets the previous bounds of the recycled view before new layout params
                    // with the computed height are applied.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The height is derived from the display width and the image name, so the
                    // space is reserved before the image bitmap arrives.
                    int resolution = (int) Utils.getResoloutionHeight(displayWidth, contentUrl);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, resolution));
                    String postImageBaseUrl= context.getString(R.string.image_base_url);

                    // A "blur_"-prefixed copy of the same file under the image base URL is loaded
                    // first as a low-cost placeholder for non-GIF images.
                    String thumbnailUrl=postImageBaseUrl+"blur_"+contentUrl;
                    // GIFs go through asGif() with a 0.1 size-multiplier thumbnail, because the
                    // blurred placeholder is only used for static images.
                    if (contentUrl.endsWith(".gif")) {
                        Glide.with(context).asGif()
                                .load(dataItem.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    }
                    else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbnailUrl);
                        Glide.with(context).load(dataItem.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                // These reset state left over from the previously bound post before the new post's
                // content is applied.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);
                final User createdBy = dataItem.getCreatedBy();
                final String title = dataItem.getTitle();
                final String createdOn = dataItem.getCreatedOn();
                final String feedDate = dataItem.getFeedTime();
                int commentCount=dataItem.getCommentCount();
                likeCount=dataItem.getLikeCount();
                int shareCount=dataItem.getShareCount();
                liked = dataItem.isMyLike();
                // The "view all" link appears only when there are more comments than the two
                // previews shown below. For example, a count of 3 shows it and a count of 2 hides
                // it.
                if(commentCount>2){
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                }
                else {
                    viewAllCmd.setVisibility(View.GONE);
                }
                Double placeLat = dataItem.getPostLat();
                Double placeLng = dataItem.getPostLng();
                final String type = dataItem.getType();
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);

                if(title!=null && !title.trim().isEmpty()) {

                    titleText.setText(title);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);

                }else{
                    titleBox.setVisibility(View.GONE);
                }
                // The like button is always cleared. A guest cannot hold a like, even when
                // isMyLike() reported true.
                likeImage.setLiked(false);

                // fullName stays empty when the post has no creator. Later, the place label and
                // the share-text branch both read it.
                String fullName="";
                if (createdBy != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    final String userId = createdBy.getUserId();
                    // The ping control is hidden on the user's own posts. This uses the
                    // currentUser field, and the comparison ignores case.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    // Friends get a chat icon and everyone else gets an add-people icon. Both lead
                    // to the same login popup.
                    if (createdBy.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                TagsActivity.tagsActivity.openLoginRegisterPopup(1);


                            }
                        });

                    } else {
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
                    fullName = createdBy.getFirstNameEllipsize();
                    String imageUrl = createdBy.getImageUrl();
                    userName.setText(fullName);
                    // Profile images are loaded only for http(s) URLs. Otherwise a placeholder is
                    // picked from the numeric user id, and parseInt throws if that id is not
                    // numeric.
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userIdInt = Integer.parseInt(userId);
                        int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                        userImage.setImageResource(random);
                    }
                }

                // This local shadows the currentUser field. When GlobalDataService has no user,
                // the comment composer row is hidden.
                User currentUser = GlobalDataService.getInstance().getCurrentUser();
                if (currentUser != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String userId = currentUser.getUserId();
                    String imageUrl = currentUser.getImageUrl();
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int userIdInt = Integer.parseInt(userId);
                        int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                        userDp.setImageResource(random);
                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }
                String videoUrl = dataItem.getVideoLink();
                // The position is captured at bind time for the player setup. The play button
                // reads getAdapterPosition() again when it is clicked.
                int cellPostition = getAdapterPosition();
                // Only http(s) video links get a player. Any other value hides the whole video
                // area.
                if (videoUrl != null && videoUrl.startsWith("http")) {

                    initializeDashPlayer(videoUrl, SEEK_POSITION, cellPostition);
                    initFullscreenButton(videoUrl, dataItem);
                    videoPreviewBox.setVisibility(View.VISIBLE);

                    // Re-fetches the volume icon from inside the player view, replacing the
                    // reference found in the constructor.
                    exoVolumeBtn = (ImageView) videoExoPlayerView.findViewById(R.id.exo_volume_icon);
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();

                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));

                    window = new Timeline.Window();
                    // The cover image URL is the DASH manifest URL with its "_dash.mpd" suffix
                    // replaced by ".jpg". For example, ".../abc_dash.mpd" becomes ".../abc.jpg".
                    String preImageUrl=videoUrl.replace("_dash.mpd",".jpg");

                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The player keeps the cover's height so the row does not collapse
                            // when the cover is hidden.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);

                            // Records this row and its player on the fragment, so the fragment can
                            // find and control the video that is currently playing.
                            SkipHomeFragment.homeFragment.currentPlayPosition= getAdapterPosition();
                            SkipHomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                               simpleExoPlayer.setPlayWhenReady(true);
                            }

                        }
                    });
                    try {
                        // A pending sound override is copied into the post and then cleared in
                        // GlobalDataService, so it is applied once. The local soundStatus field
                        // itself is not reset here.
                        if(soundStatus!=-1) {
                            dataItem.setVolumeEnable((soundStatus == 1) ? true : false);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }
                        // The icon and the player volume follow the post's own flag, 1.0 for on
                        // and 0.0 for off. The player call is skipped while no player exists.
                        if(dataItem.isVolumeEnable()){
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if(simpleExoPlayer!=null) {
                                simpleExoPlayer.setVolume(1.0f);
                            }
                        }
                        else{
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if(simpleExoPlayer!=null) {
                                simpleExoPlayer.setVolume(0.0f);
                            }
                        }
                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {

                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);

                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // If the cover fails to load, the cover overlay is hidden so the bare player
                    // view shows. Returning false lets Glide go on with its default handling.
                    Glide.with(context).load(preImageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                            videoCover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean b) {
                            videoCover.setVisibility(View.VISIBLE);

                            return false;
                        }
                    }).into(coverImg);
                } else {
                    videoPreviewBox.setVisibility(View.GONE);

                }
                // The location block depends only on both coordinates being non-null. Place name,
                // address and icon are each optional inside it.
                if(placeLat != null && placeLng!=null) {
                    final String placeTitle = dataItem.getPlaceName();
                    final String address = dataItem.getAddress();
                    final String category = dataItem.getCategory();
                    String placeImageURL = dataItem.getIcon();
                    if(placeTitle!=null && !placeTitle.isEmpty()) {
                        SpannableStringBuilder str = new SpannableStringBuilder();

                        // Builds "<author> - at <place>", with the author and place in charcoal
                        // grey and the connector in steel.
                        SpannableString str1 = new SpannableString(fullName);
                        str1.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, str1.length(), 0);
                        str.append(str1);

                        SpannableString str2 = new SpannableString(" - at ");
                        str2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, str2.length(), 0);
                        str.append(str2);


                        SpannableString str3 = new SpannableString(placeTitle);
                        str3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, str3.length(), 0);
                        str.append(str3);

                        ClickableSpan click=new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };


                        String x = String.valueOf(str);
                        // The clickable span starts where the place name first occurs in the
                        // combined text. If the author's name contains the place name, the span
                        // starts inside the author name instead.
                        int aa = x.indexOf(String.valueOf(str3));

                        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        str.setSpan(click, aa, x.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userName.setText(str, TextView.BufferType.SPANNABLE);

                    }else{
                        userName.setText(fullName);
                    }
                    // The map card is filled only for location-only posts, meaning posts with
                    // neither an image nor a video.
                    if (contentUrl == null && videoUrl == null) {
                        placeName.setText(placeTitle);
                        placeAddress.setText(address == null ? "" : address);
                        placeCategory.setText(category == null ? "" : category);
                        if (placeImageURL != null && placeImageURL.startsWith("http") && context != null) {
                            Glide.with(context).load(placeImageURL)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }
                        if (context != null) {
                            String key = GlobalDataService.getInstance().decryptedKey(context.getActivity());
                            // Static map request centred on the post coordinates with a red
                            // marker, at zoom 15 and 750x300. The key comes from
                            // GlobalDataService.decryptedKey.
                            String mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + placeLat + "," + placeLng + "" +
                                    "&zoom=15&size=750x300&maptype=roadmap" +
                                    "&markers=color:red%7C" + placeLat + "," + placeLng + "" +
                                    "&key=" + key;
                            if (mapUrl.startsWith("http")) {
                                try {
                                    Glide.with(context).load(mapUrl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String uri = "http://maps.google.com/maps?q=loc:" + String.valueOf(placeLat) + "," + String.valueOf(placeLng) + " (" + placeTitle + ")";
                                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                                        Uri.parse(uri));
                                                // Targets the Google Maps activity directly. If Maps
                                                // is not installed, startActivity throws and the
                                                // catch below swallows it.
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
                            locationBox.setVisibility(View.VISIBLE);
                        }
                    }
                }else{
                    locationBox.setVisibility(View.GONE);
                }

                // createdOn always sets the main timestamp. feedTime, when it is present, drives
                // the separate share timestamp.
                String date = Utils.getDateDayTimeAgo(createdOn);
                String feedTimeDate=null;
                if(feedDate!=null) {
                    feedTimeDate = Utils.getDateDayTimeAgo(feedDate);
                }
                time.setText(date);

                if(feedTimeDate!=null) {
                    shareTime.setText(feedTimeDate);
                    shareTime.setVisibility(View.VISIBLE);
                }
                else{
                    shareTime.setVisibility(View.GONE);
                }
                String likeText = Utils.getLikeCount(likeCount);
                likes.setText(likeText);
                String commentText = Utils.getCommentCount(commentCount);

                comments.setText(commentText);
                String shareCountText = Utils.getShareCount(shareCount);
                shares.setText(shareCountText);

                if(dataItem.getCommentList()!=null && dataItem.getCommentList().size()>0){
                    commentBlockBox.setVisibility(View.VISIBLE);
                    // With one preview comment, only the first comment slot is shown, and the
                    // second slot and its avatar are hidden.
                    if(dataItem.getCommentList().size()==1){
                        twoCmdBox.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.GONE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userOneDp.setVisibility(View.VISIBLE);
                        // getCommentText() and getCommentor() are dereferenced without null
                        // checks. A null there throws, and the outer catch swallows it, leaving
                        // the row partly bound.
                        String commentTxt=((AllComment) dataItem.getCommentList().get(0)).getCommentText().trim();

                        String fullNameOne = ((AllComment) dataItem.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
                        // Only the commenter's name, characters 0 to end, is coloured black and
                        // made bold. For example, in "Ann nice pic" that covers "Ann".
                        int end=fullNameOne.length();
                        String finalPost=fullNameOne+" "+commentTxt;
                        StyleSpan boldSpan=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(boldSpan,0,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        final String userId=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getUserId();
                        final String imageUrl=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getImageUrl();
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId);
                            int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                            userOneDp.setImageResource(random);
                        }
                    }else if(dataItem.getCommentList().size()>=1){
                        twoCmdBox.setVisibility(View.VISIBLE);
                        oneCmdBox.setVisibility(View.VISIBLE);
                        userOne.setVisibility(View.GONE);
                        userTwo.setVisibility(View.GONE);
                        userTwoDp.setVisibility(View.VISIBLE);
                        userOneDp.setVisibility(View.VISIBLE);
                        String commentTxt=((AllComment) dataItem.getCommentList().get(0)).getCommentText().trim();

                        String fullNameOne = ((AllComment) dataItem.getCommentList().get(0)).getCommentor().getFirstNameEllipsize();
                        int end=fullNameOne.length();
                        String finalPost=fullNameOne+" "+commentTxt;
                        StyleSpan boldSpan=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable.setSpan(boldSpan,0,end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userOneCmd.setText(spannable);
                        userOneCmd.setMovementMethod(LinkMovementMethod.getInstance());

                        String commentTxt1=((AllComment) dataItem.getCommentList().get(1)).getCommentText().trim();

                        String fullNameTwo = ((AllComment) dataItem.getCommentList().get(1)).getCommentor().getFirstNameEllipsize();
                        int end1=fullNameTwo.length();
                        String finalPost1=fullNameTwo+" "+commentTxt1;
                        StyleSpan boldSpan1=new StyleSpan(android.graphics.Typeface.BOLD);

                        Spannable spannable1=new SpannableString(finalPost1);
                        spannable1.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,end1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        spannable1.setSpan(boldSpan1,0,end1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        userTwoCmd.setText(spannable1);
                        userTwoCmd.setMovementMethod(LinkMovementMethod.getInstance());



                        final String userId=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getUserId();
                        final String imageUrl=((AllComment) dataItem.getCommentList().get(0)).getCommentor().getImageUrl();
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userOneDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId);
                            int random = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                            userOneDp.setImageResource(random);
                        }

                        final String userId1=((AllComment) dataItem.getCommentList().get(1)).getCommentor().getUserId();
                        final String imageUrl1=((AllComment) dataItem.getCommentList().get(1)).getCommentor().getImageUrl();
                        if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(imageUrl1).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userTwoDp);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userIdInt = Integer.parseInt(userId1);
                            int random = Utils.getRandomProfileImage(context.getActivity(),userIdInt);
                            userTwoDp.setImageResource(random);
                        }
                    }
                    else{
                        commentBlockBox.setVisibility(View.GONE);
                    }

                }else{
                    commentBlockBox.setVisibility(View.GONE);
                }

                // Text depends only on the server count, not on how many preview comments were
                // received.
                if(commentCount>0){
                    commentCountText.setText("View all comments");
                }else{
                    commentCountText.setText("No comments");
                }

                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first argument passed to openLoginRegisterPopup is 1 for generic
                        // taps, 3 for like, 4 for comment and 5 for share. Some calls also pass
                        // the anchor view.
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
                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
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
                            // The like visual is reset before the popup opens, so a tap never
                            // leaves the button in the liked state.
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
                        // LikeButton toggles itself when tapped. Both callbacks force it back to
                        // unliked.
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

                // The "shared by" header appears only for type "sharepost" (case ignored) when the
                // post also carries a sharer.
                if(type!=null && type.equalsIgnoreCase("sharepost")){
                    sharedBy = dataItem.getSharedByUser();
                    if(sharedBy!=null) {
                        String shareUserImageUrl=sharedBy.getImageUrl();
                        shareUserImage.setVisibility(View.VISIBLE);
                        if (shareUserImageUrl != null && shareUserImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(shareUserImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f).into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userId = Integer.parseInt(sharedBy.getUserId());
                            int random = Utils.getRandomProfileImage(context.getActivity(), userId);
                            shareUserImage.setImageResource(random);
                        }
                        String shareUserName = sharedBy.getFirstNameEllipsize();
                        // The blue span covers the sharer's name only when the post author has a
                        // name. Otherwise end stays 0, the span is empty, and the text reads
                        // "<name> shared this".
                        int end=0;
                        String finalPost=shareUserName+" shared this";
                        if(fullName!=null && fullName.length()>0) {
                            end = sharedBy.getFirstNameEllipsize().length();
                            finalPost=sharedBy.getFirstNameEllipsize()+" shared ";
                        }
                        Spannable spannable=new SpannableString(finalPost);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")),0,end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                        shareText.setText(spannable);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);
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

                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.tagsActivity.openLoginRegisterPopup(4,commentBox);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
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

                // The crawler calls this back with the scraped page data. The results are written
                // into the post, so they survive the row being rebound.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        String imgurl = null;
                        try {
                            String sourceTitle = sourceContent.getTitle();
                            String sourceDescription = sourceContent.getDescription();
                            String finalUsrTxt = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            dataItem.setPreviewUrl(canonicalUrl);
                            dataItem.setPreviewDesc(sourceDescription);
                            dataItem.setFinalUrl(finalUsrTxt);
                            dataItem.setPreviewTitle(sourceTitle);
                            if (images != null && images.size() > 0) {
                                imgurl = images.get(0);
                            }
                            previewNewBox.setVisibility(View.VISIBLE);

                            linkTitle.setText(sourceTitle);
                            // Descriptions of 20 characters or fewer are shown in full. Longer
                            // ones are cut to 17 characters plus "'..." unless the post is marked
                            // isDescriptionFull(). getDescription() is assumed to be non-null.
                            if (sourceDescription.length() <= 20) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(sourceDescription);
                            } else {
                                if (dataItem.isDescriptionFull()) {
                                    moreBtn.setVisibility(View.GONE);
                                    linkDescription.setText(sourceDescription);
                                } else {
                                    String desc = sourceDescription.substring(0, 17) + "'...";
                                    linkDescription.setText(desc);
                                    moreBtn.setVisibility(View.VISIBLE);
                                }
                            }

                            linkOfArticle.setText(canonicalUrl);
                            previewNewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {

                                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            if (imgurl != null && imgurl.startsWith("http")) {
                                // The preview image is loaded only when its URL is http(s).
                                // Otherwise a no-camera placeholder is shown.
                                RequestBuilder req = Glide.with(context.getActivity()).load(imgurl).fitCenter();
                                req.transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(previewImageNew);
                            } else {
                                previewImageNew.setImageResource(R.drawable.no_camera);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onPre() {
                    }
                };
                // The title size is reset to the default before the branches below may enlarge it.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                String url = dataItem.getUrl();
                // When the post has no explicit URL, the link is pulled from the title text.
                // Because of that, title must be non-null in the branches below whenever url was
                // null.
                if ((title != null && title.length()>0) || url != null) {
                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }
                    if (url != null && url.startsWith("http")) {
                        // The crawl runs only when the post has no cached preview. Rebinding a
                        // crawled post then uses the stored fields instead of crawling again.
                        if (!dataItem.isloadedUrlImage()) {
                            // The title is hidden when it is just the link itself, because the
                            // preview card already shows that link.
                            boolean sameUrl=title.trim().equalsIgnoreCase(url.trim());
                            if (sameUrl) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            textCrawler.makePreview(linkPreviewCallback, url);
                            previewNewBox.setVisibility(View.VISIBLE);
                        } else {
                            previewNewBox.setVisibility(View.VISIBLE);
                            String urlImage = dataItem.getUrlImage();
                            String previewTitle = dataItem.getPreviewTitle();
                            String previewUrl = dataItem.getPreviewUrl();
                            String previewDesc = dataItem.getPreviewDesc();
                            if (dataItem.isloadedUrlImage()) {
                                previewSite.setText("" + previewUrl);
                                String actualUrl = dataItem.getFinalUrl();
                                if (dataItem.isUrlOnly()) {
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDesc);
                                    // Short text, between 1 and 20 characters, is shown large at
                                    // size 30 with emoji size 80. Here the guard checks previewUrl
                                    // for null but measures previewTitle.
                                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }
                                    titleText.setText("" + previewTitle);
                                } else {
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
                                        TagsActivity.tagsActivity.openLoginRegisterPopup(1);
                                    }
                                });
                                Glide.with(context)
                                        .load(urlImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.centerCropTransform()).thumbnail(0.5f)
                                        .into(previewImage);
                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }
                        }

                    } else {
                        titleText.setVisibility(View.VISIBLE);
                        previewNewBox.setVisibility(View.GONE);
                        // && binds tighter than ||. A title of 1 to 20 characters is always large.
                        // Otherwise the title is large only when the post has no image, the title
                        // is at most 100 characters, and there is no location.
                        boolean isImagePost = (!title.isEmpty() && title.length() <= 20) || (contentUrl == null || contentUrl.isEmpty()) && title.length() <= 100 && placeLat == null && placeLng == null;
                        if (isImagePost) {
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }
                        titleText.setText(title);
                    }
                } else {
                    previewNewBox.setVisibility(View.GONE);
                }

                // Autoplay happens only for the row whose video URL matches the stored unique id,
                // ignoring case. The id and the playing flag are then cleared so that autoplay
                // fires once.
                String uniqueVideoId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay && (videoUrl != null && uniqueVideoId != null && uniqueVideoId.equalsIgnoreCase(videoUrl))) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    // This assumes initializeDashPlayer created the player for this URL. A null
                    // player here throws, and the outer catch swallows it.
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else if(simpleExoPlayer!=null) {
                    simpleExoPlayer.setPlayWhenReady(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
