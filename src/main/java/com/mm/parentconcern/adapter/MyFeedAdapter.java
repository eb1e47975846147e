/*
 * Binds a list of feed items into RecyclerView rows for the fragment that owns the adapter; only
 * Post items get a row type and a PostViewHolder. On each bind, PostViewHolder.showData fills one
 * row from a Post: the content image, author, an ExoPlayer video with a cover image, a location
 * line and map card, a link preview fetched by TextCrawler, counts, and click handlers that pass
 * the work back to the fragment. Video state is shared through the GlobalDataService singleton and
 * the adapter field player, so starting one row's video from its play icon pauses the one last
 * started that way. Link preview results are written onto the Post, so once a preview image has
 * loaded, later binds draw from those stored values instead of crawling again. External sharing
 * calls takeScreenshot first, because the fragment then reads the photoURI it sets.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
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
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.MyPostsFragment;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Items are held as plain Objects, and the row type is chosen per item with instanceof, so the
 * list may hold other kinds of object. Each holder keeps per-row state across rebinds, while the
 * adapter keeps the state that every row shares.
 */
public class MyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NEWS_TYPE = 1;
    private static final int BIRTHDAY_TYPE = 2;
    /**
     * This is the only type getItemViewType returns for an item, and the only one
     * onCreateViewHolder and onBindViewHolder act on.
     */
    private static final int POST_TYPE = 3;
    private static final int SINGLE_SURVEY_TYPE = 4;
    private static final int MULTI_SURVEY_TYPE = 5;
    /**
     * The owning fragment is used as the Glide lifecycle owner, as the source of strings, colours
     * and the activity, and as the target of each row action (showPost, likePost, sharePost,
     * showPostOptions and the list openers).
     */
    private final MyPostsFragment context;
    /**
     * The list is replaced by reference in sethomeFeedList, and positions from the RecyclerView
     * index straight into it.
     */
    private List<Object> homeFeedList = new ArrayList<>();
    private final long currMs;
    /**
     * The current user is read once, when the adapter is built. Each row compares the post
     * author's id with it to choose between the dots (owner options) box and the ping box.
     */
    private final User currentUser;
    /**
     * This is the pixel width given to content images. The image height is derived from it, so
     * images span the row at their own aspect.
     */
    private final int displayWidth;
    /**
     * takeScreenshot writes this field and the external-share click reads it straight after. It is
     * null whenever the permission is missing or saving fails, and it is cleared at the start of
     * each screenshot, so an old file is never passed on.
     */
    private Uri photoURI;
    private View mRootView;
    /**
     * This is the player most recently started from a row's play icon. It is shared by all
     * holders, so a new start pauses it first, and volume toggles in any row also apply to it.
     * initializePlayer clears it when it releases that same instance.
     */
    SimpleExoPlayer player;
    /**
     * It is read from GlobalDataService on each video bind and checked at the end of showData to
     * decide whether this row starts playing on its own.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private Timeline.Window window;
    /**
     * A new crawler is created on every bind. Because this is an adapter field, a holder's preview
     * request goes through whichever instance was created for that bind.
     */
    private TextCrawler textCrawler;

    /**
     * The capture time and the current user are both fixed here. A user change after construction
     * is not seen by rows bound later.
     */
    public MyFeedAdapter(int displayWidth, MyPostsFragment c) {
        this.context = c;
        this.displayWidth = displayWidth;
        this.currMs = System.currentTimeMillis();
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
    }

    /**
     * The new list is stored as given, not copied, so later changes the caller makes to it show up
     * in this adapter. The setter does not notify the RecyclerView itself.
     */
    public void sethomeFeedList(List<Object> newHomeFeedList) {
        homeFeedList = newHomeFeedList;
    }


    /**
     * Rows of any type other than POST_TYPE are left unbound. The row type comes from the holder,
     * so it matches what getItemViewType returned when the holder was created.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        Post post;
        textCrawler = new TextCrawler();

        switch (viewType) {

            case POST_TYPE:
                post = (Post) homeFeedList.get(position);
                PostViewHolder pv = (PostViewHolder) holder;
                pv.showData(post);
                break;
        }
    }

    /**
     * The method returns null for any viewType other than POST_TYPE, and also when inflation
     * throws, since the exception is only printed.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PostViewHolder postViewHolder = null;
        // The emoji provider is installed before the layout is inflated, because the layout holds
        // an EmojiTextView, which needs an installed provider. This runs on every holder creation.
        EmojiManager.install(new IosEmojiProvider());

        try {
            if (viewType == POST_TYPE) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post2, parent, false);
                postViewHolder = new PostViewHolder(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Items that are not Posts get -1, which no other method in this adapter handles.
        int type = -1;
        if (homeFeedList.get(position) instanceof Post) {
            type = POST_TYPE;
        }
        return type;
    }

    @Override
    public long getItemId(int position) {
        // The default is kept, so items report RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return homeFeedList.size();
    }

    /**
     * Views are looked up once per holder. The mutable fields below (player, seek position, like
     * state, bound post) survive recycling, so showData must reset or overwrite each one on every
     * bind.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private final ImageView userImage;
        private final ImageView contentImageView;
        private final LikeButton likeImage;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView comments;
        private final TextView shares;
        private final TextView placeName;
        private final TextView userName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final TextView shareTime;
        private final LinearLayout shareBox;
        private final LinearLayout dotsBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final RelativeLayout contentImageViewBox;
        private final RelativeLayout titleBox;
        private final RelativeLayout shareImageBox;
        private final TextView shareText;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView pingText;
        private final RelativeLayout previewBox;
        private final ImageView previewImage;
        private final TextView previewSite;
        private final TextView previewText;
        private final RelativeLayout topBox;
        private final RelativeLayout likeImageBox;
        private final LinearLayout topBoxImage;
        private final PlayerView videoExoPlayerView;
        private final RelativeLayout videoCover;
        private final RelativeLayout videoPreviewBox;
        private final ImageView coverImg;
        private final LinearLayout locationBox;
        private final TextView placeAddress;
        private final ImageView mapImage;
        private final ImageView placeImage;
        private final TextView placeCategory;

        /**
         * This holder's own player. initializePlayer releases it and builds a new one on each
         * video bind.
         */
        SimpleExoPlayer simpleExoPlayer;
        /**
         * Start position in milliseconds for the next prepare. It is reset to 0 when the holder
         * binds a different Post and overwritten from GlobalDataService when the stored video id
         * matches. The fullscreen click updates it, so a rebind of the same post resumes from
         * there.
         */
        long SEEK_POSITION = 0;
        /**
         * Local like state. It is copied from the post on each bind and flipped by the like
         * listener, which checks it so a repeated callback does not change the count twice.
         */
        boolean liked = false;
        /**
         * Set on share-type binds and read later by the shareImageBox click, so that click uses
         * the sharer from the most recent bind.
         */
        private User sharedBy;
        /**
         * The post this holder currently shows. The asynchronous preview callback compares against
         * it, so a result for a post the holder no longer shows is not drawn.
         */
        private Post boundPost;
        /**
         * The count shown in the likes text. The like listener moves it by one in either direction
         * without writing it back to the post.
         */
        private int likeCount = 0;
        private ImageView exoVolumeBtn;
        private ImageView playBtn;
        /**
         * Pending sound choice copied from GlobalDataService in initializePlayer: -1 means none, 1
         * means sound on, and any other value means sound off.
         */
        private int soundStatus = -1;

        public PostViewHolder(@NonNull View v) {
            super(v);
            userImage = v.findViewById(R.id.userImage);
            contentImageView = v.findViewById(R.id.contentImageView);
            likeImage = v.findViewById(R.id.likeImage);
            time = v.findViewById(R.id.time);
            titleText = v.findViewById(R.id.titleText);
            likes = v.findViewById(R.id.likes);
            comments = v.findViewById(R.id.comments);
            shares = v.findViewById(R.id.shares);
            placeName = v.findViewById(R.id.locationName);
            userName = v.findViewById(R.id.userName);
            likeBox = v.findViewById(R.id.likeBox);
            commentBox = v.findViewById(R.id.commentBox);
            shareTime = v.findViewById(R.id.shareTime);
            shareBox = v.findViewById(R.id.shareBox);
            dotsBox = v.findViewById(R.id.dotsBox);
            shareByBox = v.findViewById(R.id.shareByBox);
            imageBox = v.findViewById(R.id.imageBox);
            shareUserImage = v.findViewById(R.id.shareUserImage);
            contentImageViewBox = v.findViewById(R.id.contentImageViewBox);
            titleBox = v.findViewById(R.id.title);
            shareImageBox = v.findViewById(R.id.shareImageBox);
            shareText = v.findViewById(R.id.shareText);
            pingBox = v.findViewById(R.id.pingBox);
            pingImage = v.findViewById(R.id.pingImage);
            pingText = v.findViewById(R.id.pingText);
            previewBox = v.findViewById(R.id.previewBox);
            previewImage = v.findViewById(R.id.previewImage);
            previewSite = v.findViewById(R.id.previewSite);
            previewText = v.findViewById(R.id.previewText);
            topBox = v.findViewById(R.id.topBox);
            likeImageBox = v.findViewById(R.id.likeImageBox);
            topBoxImage = v.findViewById(R.id.topBoxImage);
            videoExoPlayerView = v.findViewById(R.id.videoView);
            videoCover = v.findViewById(R.id.videoCover);
            videoPreviewBox = v.findViewById(R.id.videoPreviewBox);
            coverImg = v.findViewById(R.id.coverImg);
            locationBox = v.findViewById(R.id.locationBox);
            placeAddress = v.findViewById(R.id.placeAddress);
            mapImage = v.findViewById(R.id.mapImage);
            placeImage = v.findViewById(R.id.placeImage);
            placeCategory = v.findViewById(R.id.placeCategory);
        }

        /**
         * Both the state and the matching drawable are set, because a recycled LikeButton may
         * still hold the drawable of the previous post.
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
         * The row is filled in a fixed order: content image, counts and author, video, location,
         * times and counts, click handlers, shared-by header, link preview, then autoplay.
         * Everything runs inside one try block, so an exception at any step leaves the later parts
         * as the previous bind left them.
         */
        @SuppressLint("ClickableViewAccessibility")
        public void showData(final Post post) {
            // A rebind of the same Post object (for example after an item change) keeps the seek
            // position; only a different post starts from 0.
            if (boundPost != post) {
                SEEK_POSITION = 0;
            }
            boundPost = post;

            try {

                String imageName = post.getImageUrl();
                // Only image names with this prefix count as content images. Any other value,
                // including null, hides the image view.
                if (imageName != null && imageName.startsWith("postimg")) {
                    // Zero bounds clear the size a recycled view had for the previous image until
                    // the new layout params take effect.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    int resolutionHeight = (int) Utils.getResoloutionHeight(displayWidth, imageName);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth, resolutionHeight);


                    contentImageView.setLayoutParams(layoutParams);

                    // The blurred thumbnail is the base image URL plus "blur_" plus the image
                    // name. For example, a name of postimg_1.jpg loads blur_postimg_1.jpg under
                    // the base URL.
                    String blurImage = context.getString(R.string.image_base_url) + "blur_" + imageName;

                    // GIFs use a tenth-size version of the same load as their thumbnail. Other
                    // images show the blurred file while the full image loads, then cross-fade
                    // over 500 ms.
                    if (imageName.endsWith(".gif")) {
                        Glide.with(context).asGif().load(post.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f).transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
                    } else {
                        RequestBuilder<Drawable> thumbRequest = Glide.with(context).load(blurImage);
                        Glide.with(context).load(post.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(thumbRequest)
                                .into(contentImageView);

                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }

                // The overlay image is hidden by default; the share popup shows it while open and
                // hides it on dismiss.
                topBoxImage.setVisibility(View.GONE);
                // The preview image goes back to the placeholder, so a recycled row does not show
                // the previous post's preview while a new crawl runs.
                previewImage.setImageResource(R.drawable.feed_bg);

                User createdBy = post.getCreatedBy();
                String title = post.getTitle();
                String date = post.getCreatedOn();
                String shareTimeStr = post.getFeedTime();
                int commentCount = post.getCommentCount();
                likeCount = post.getLikeCount();
                int shareCount = post.getShareCount();
                Double postLat = post.getPostLat();
                Double postLng = post.getPostLng();
                liked = post.isMyLike();
                String type = post.getType();
                // The default text and emoji sizes are restored here, because later branches may
                // enlarge them and the holder is reused.
                titleText.setTextSize(16f);
                titleText.setEmojiSize(50);

                String userId = null;

                // Blank or whitespace-only titles hide the whole title box. Otherwise hashtags and
                // mentions are rendered first and web URLs are then linked in the shown text.
                if (title != null && !title.trim().isEmpty()) {
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }
                toggleLike(liked);

                String user = "";

                //User Details
                if (createdBy != null) {
                    userId = createdBy.getUserId();
                    // The ids are compared ignoring case. A null author id is treated as someone
                    // else's post, which shows the ping box.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        dotsBox.setVisibility(View.VISIBLE);
                        pingBox.setVisibility(View.GONE);
                    } else {
                        dotsBox.setVisibility(View.GONE);
                        pingBox.setVisibility(View.VISIBLE);
                    }

                    if (createdBy.isFriend()) {
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    } else {
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }

                    // The author's first name is kept in user because the location line and the
                    // shared-by header below both depend on it. It stays "" when the post has no
                    // author.
                    user = createdBy.getFirstName();
                    String userImageUrl = createdBy.getImageUrl();
                    userName.setText(user);

                    // Only http(s) avatar URLs are loaded, cropped to a circle. Otherwise Utils
                    // picks a drawable from the numeric user id; a null or non-numeric id makes
                    // parseInt throw, and the outer catch then skips the rest of this bind.
                    if (userImageUrl != null && userImageUrl.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity()).load(userImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).
                                    apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        int randomNumber = Utils.getRandomProfileImage(context.getActivity(), Integer.parseInt(userId));
                        userImage.setImageResource(randomNumber);
                    }
                }

                String videoLink = post.getVideoLink();
                // The position is captured now and baked into the player's control dispatcher. If
                // rows move later, the dispatcher still reports this bind-time position.
                final int cellPostition = getAdapterPosition();

                // Only http(s) links get a player. Any other link, null included, hides the whole
                // video area.
                if (videoLink != null && videoLink.startsWith("http")) {
                    // The player is created before the fullscreen and play listeners are attached,
                    // and those listeners read the holder's simpleExoPlayer field, which this call
                    // replaces.
                    initializePlayer(videoLink, SEEK_POSITION, cellPostition);
                    initFullscreenButton(videoLink, post);

                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
                    playBtn = videoExoPlayerView.findViewById(R.id.exo_play);
                    videoPreviewBox.setVisibility(View.VISIBLE);
                    // The flag is read before the preview and volume setup, but it is only acted
                    // on in the autoplay check at the end of showData.
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "mediaPlayerSample"), null);
                    window = new Timeline.Window();

                    // The cover image URL is the video link with its manifest suffix swapped for
                    // .jpg. For example, a link ending clip_dash.mpd gives clip.jpg; a link
                    // without that suffix is used unchanged.
                    String videoPreview = videoLink.replace("_dash.mpd", ".jpg");

                    // A view holds a single click listener. If this lookup and the one in
                    // initFullscreenButton find the same play view, this listener replaces the one
                    // set there.
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player view takes the cover's height as its minimum height
                            // before the cover is hidden, so the row does not shrink during the
                            // swap.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                                GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                                simpleExoPlayer.setPlayWhenReady(true);
                            }
                        }
                    });
                    try {
                        // A pending global sound choice overrides the post's own flag once. The
                        // global value is then set back to -1, so rows bound later keep their own
                        // setting.
                        if (soundStatus != -1) {
                            post.setVolumeEnable(soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }
                        // Volume is applied to this row's player and to the shared player alike,
                        // so the sound state shown on the icon matches whatever is playing.
                        if (post.isVolumeEnable()) {
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setVolume(1.0f);
                            }
                            if (player != null) {
                                player.setVolume(1.0f);
                            }
                        } else {
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setVolume(0.0f);
                            }
                            if (player != null) {
                                player.setVolume(0.0f);
                            }
                        }


                        // The toggle flips the flag stored on the Post, so the choice survives a
                        // rebind of this post and is handed to the fullscreen activity.
                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    post.setVolumeEnable(!post.isVolumeEnable());
                                    if (post.isVolumeEnable()) {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                        if (simpleExoPlayer != null) {
                                            simpleExoPlayer.setVolume(1.0f);
                                        }

                                        if (player != null) {
                                            player.setVolume(1.0f);
                                        }
                                    } else {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                        if (simpleExoPlayer != null) {
                                            simpleExoPlayer.setVolume(0.0f);
                                        }

                                        if (player != null) {
                                            player.setVolume(0.0f);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The cover is shown only when the preview image loads. On failure it is
                    // hidden, leaving the player view. Both callbacks return false, so Glide still
                    // does its normal handling of the result.
                    Glide.with(context).load(videoPreview).
                            transition(DrawableTransitionOptions.withCrossFade(200)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                            videoCover.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                            videoCover.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).into(coverImg);
                } else {
                    videoPreviewBox.setVisibility(View.GONE);
                }

                // The location parts need both coordinates. A post with only one of them is
                // treated as having no location.
                if (postLat != null && postLng != null) {
                    String place = post.getPlaceName();
                    String address = post.getAddress();
                    String category = post.getCategory();
                    String icon = post.getIcon();
                    // With a place name, the author line becomes name, " - at ", and place, each
                    // in its own colour, and the place part opens a map when tapped.
                    if (place != null && !place.isEmpty()) {

                        SpannableStringBuilder ssb = new SpannableStringBuilder();

                        SpannableString typeWord = new SpannableString(user);
                        typeWord.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                        (context.getContext(), R.color.charcoal_grey)), 0,
                                typeWord.length(), 0);
                        ssb.append(typeWord);

                        SpannableString typeWord2 = new SpannableString(" - at ");
                        typeWord2.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                        (context.getContext(), R.color.steel)), 0,
                                typeWord2.length(), 0);
                        ssb.append(typeWord2);

                        SpannableString typeWord3 = new SpannableString(place);
                        typeWord3.setSpan(new ForegroundColorSpan(ContextCompat.getColor
                                        (context.getContext(), R.color.charcoal_grey)), 0,
                                typeWord3.length(), 0);
                        ssb.append(typeWord3);

                        ClickableSpan myClickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    // The map URL carries the coordinates and the place name as a
                                    // label. Naming the maps app's activity means startActivity
                                    // throws when that app is missing; the exception is caught and
                                    // printed.
                                    String url = "http://maps.google.com/maps?q=loc:" + String.valueOf(postLat) +
                                            "," + String.valueOf(postLng) + " (" + place + ")";
                                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    context.getActivity().startActivity(intent);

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

                        String strVal = String.valueOf(ssb);
                        // The clickable span runs from the first occurrence of the place text to
                        // the end of the line. For example, author "Park" and place "Park" give
                        // "Park - at Park"; indexOf returns 0, so the whole line becomes
                        // clickable.
                        int beforMessageLength = strVal.indexOf(String.valueOf(typeWord3));
                        // Without a LinkMovementMethod, the ClickableSpan would not receive taps.
                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        ssb.setSpan(myClickableSpan, beforMessageLength,
                                strVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userName.setText(ssb, TextView.BufferType.SPANNABLE);
                    } else {
                        userName.setText(user);
                    }

                    // The place card is shown only when both the image name and the video link are
                    // null. An empty string counts as present and hides the card.
                    if (imageName == null && videoLink == null) {
                        placeName.setText(place);
                        placeAddress.setText(address == null ? "" : address);
                        placeCategory.setText(category == null ? "" : category);

                        // Only http(s) icon URLs are loaded; otherwise a local GPS drawable is
                        // used.
                        if (icon != null && icon.startsWith("http") && context != null) {
                            Glide.with(context).load(icon).
                                    transition(DrawableTransitionOptions.withCrossFade(200)).into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }

                        if (context != null) {
                            String key = context.getString(R.string.static_map_key);
                            // This builds a static map image request centred on the post, with a
                            // red marker at the same point, zoom 15 and size 750x300. %7C is the
                            // URL-encoded pipe that separates the marker style from its location.
                            // The key comes from string resources.
                            String serverUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + key;
                            if (serverUrl.startsWith("http")) {
                                try {
                                    Glide.with(context).load(serverUrl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            locationBox.setVisibility(View.VISIBLE);
                        }

                    } else {
                        locationBox.setVisibility(View.GONE);
                    }
                } else {
                    locationBox.setVisibility(View.GONE);
                }

                // Both times are turned into relative text. The share time line appears only for
                // posts that carry a feed time.
                date = Utils.getDateDayTimeAgo(date);
                if (shareTimeStr != null) {
                    shareTimeStr = Utils.getDateDayTimeAgo(shareTimeStr);
                }
                if (shareTimeStr != null) {
                    shareTime.setText(shareTimeStr);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }
                time.setText(date);
                String likesStr = Utils.getLikeCount(likeCount);
                likes.setText(likesStr);
                String commentsStr = Utils.getCommentCount(commentCount);
                comments.setText(commentsStr);
                String sharesStr = Utils.getShareCount(shareCount);
                shares.setText(sharesStr);

                // A row tap opens the post without the comment focus (false) and passes this row's
                // player to the fragment. The position is read at click time, not at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer);
                    }
                });

                // shareCount is captured at bind, so the shares list opens only if the post had
                // shares when it was bound.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareCount > 0) {
                            context.openPostSharesList(post);
                        }
                    }
                });

                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPostOptions(post, getAdapterPosition());
                    }
                });

                // The popup is built on each tap. topBoxImage stays visible while it is open and
                // is hidden again by the dismiss listener, which covers both menu choices and
                // outside dismissal.
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            topBoxImage.setVisibility(View.VISIBLE);
                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                            int[] location = new int[2];
                            shareBox.getLocationOnScreen(location);
                            View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                            popup.setTouchable(true);
                            popup.setFocusable(true);
                            LinearLayout sharePost = popupView.findViewById(R.id.sharePost);
                            LinearLayout shareExternal = popupView.findViewById(R.id.shareExternal);
                            sharePost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        popup.dismiss();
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
                                        popup.dismiss();
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        // The overlay is shown before the screenshot so it appears
                                        // in the captured image. takeScreenshot must finish before
                                        // the fragment call, because that call reads the photoURI
                                        // it just set, which is null if the permission is missing.
                                        takeScreenshot(topBox);
                                        context.shareExternalLinkPost(post, topBox, topBoxImage, photoURI);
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

                            // The popup sits 200 px left of the share box and its box height minus
                            // 20 px below the box's top. For example, a box at (500, 1200) with a
                            // height of 60 gives a popup at (300, 1240).
                            int OFFSET_X = -200;
                            int OFFSET_Y = shareBox.getHeight() - 20;
                            int x = location[0];
                            int y = location[1];
                            popup.showAtLocation(shareBox, Gravity.NO_GRAVITY, x + OFFSET_X, y + OFFSET_Y);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The shared-by header appears only for posts whose type equals the fragment's
                // share-post type, ignoring case, and only when a sharer is present.
                if (type != null && type.equalsIgnoreCase(context.TYPE_SHARE_POST)) {
                    sharedBy = post.getSharedByUser();

                    if (sharedBy != null) {
                        String userImageByUrl = sharedBy.getImageUrl();
                        shareUserImage.setVisibility(View.VISIBLE);
                        if (userImageByUrl != null && userImageByUrl.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity()).load(userImageByUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(RequestOptions.
                                        circleCropTransform()).thumbnail(0.5f).into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // As with the author, a null or non-numeric sharer id makes parseInt
                            // throw, which ends this bind at the outer catch.
                            int randomNumber = Utils.getRandomProfileImage(context.getActivity(), Integer.parseInt(sharedBy.getUserId()));
                            shareUserImage.setImageResource(randomNumber);
                        }

                        // The name is coloured only when the author's name is non-empty. For
                        // sharer "Sam" and author "Ann", the text is "Sam shared " with characters
                        // 0 to 3 in blue. With no author name, the text is "Sam shared this" and
                        // the span range 0 to 0 colours nothing.
                        String shareByName = sharedBy.getFirstName() + " shared this";
                        int startIndex = 0, endIndex = 0;

                        if (user != null && user.length() > 0) {
                            endIndex = sharedBy.getFirstName().length();
                            shareByName = sharedBy.getFirstName() + " shared ";
                        }

                        Spannable WordtoSpan = new SpannableString(shareByName);
                        WordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        shareText.setText(WordtoSpan);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());
                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                // The check reads the holder's likeCount, which reflects local like taps, not only
                // the bound value.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeCount > 0) {
                            context.openPostLikersList(post);
                        }
                    }
                });

                // A comment tap opens the same screen as a row tap, but with the comment flag set
                // to true.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), true, simpleExoPlayer);
                    }
                });

                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(createdBy.getUserId());
                    }
                });

                // Both directions call likePost, and the liked flag keeps a repeated callback from
                // changing the count twice. A like raises the count before calling the fragment;
                // an unlike lowers it after.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!liked) {
                            likeCount = likeCount + 1;
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likePost(getAdapterPosition(), post);
                            String likeStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeStr);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likePost(getAdapterPosition(), post);
                            likeCount = likeCount - 1;
                            String likeStr = Utils.getLikeCount(likeCount);
                            likes.setText(likeStr);
                            liked = false;
                        }
                    }
                });

                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });

                // The crawl finishes asynchronously. The callback stores the preview on the Post
                // first and only then checks boundPost, so a result that arrives after the row was
                // rebound is kept for the next bind of that post but is not drawn on the wrong
                // row.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPos(final SourceContent sourceContent, boolean isNull) {
                        try {
                            String title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            String url = null;
                            String urlSite = null;

                            post.setPreviewUrl(canonicalUrl);
                            post.setPreviewDesc(description);
                            post.setFinalUrl(finalUrl);
                            post.setPreviewTitle(title);
                            if (boundPost != post) {
                                return;
                            }

                            // Only the first image the crawler returns is used for the preview.
                            if (images != null && images.size() > 0) {
                                url = images.get(0);
                            }
                            boolean isUrlOnly = false;

                            // Drawing needs a non-empty page title and a post with no preview
                            // image loaded yet; without a title, the post text is simply kept
                            // visible.
                            if (title != null && title.length() > 0 && !post.isloadedUrlImage()) {
                                // One canonical host is shown under a different site label; any
                                // other canonical URL is shown as it stands.
                                if (canonicalUrl.equalsIgnoreCase("nitter.net")) {
                                    previewSite.setText("twitter.com");
                                } else {
                                    urlSite = canonicalUrl;
                                    previewSite.setText("" + urlSite);
                                }
                                // titleText is GONE only when the post text was exactly the URL,
                                // as set before the crawl. The page title then takes the title's
                                // place, the description fills the preview text, and the urlOnly
                                // flag is stored so cached binds repeat this layout.
                                if (titleText.getVisibility() == View.GONE) {
                                    isUrlOnly = true;
                                    post.setUrlOnly(isUrlOnly);
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText(description);

                                    // Short titles are shown in a large font
                                    if (!title.isEmpty() && title.length() <= 20) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }
                                    titleText.setText(title + " ");
                                } else {
                                    titleText.setTextSize(16f);
                                    titleText.setEmojiSize(50);
                                    if (!post.isUrlOnly()) {
                                        previewText.setText("" + title);
                                    }
                                }

                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        context.startActivity(intent);
                                    }
                                });

                                // Once an http image is found and the fragment is attached,
                                // loadedUrlImage is set, so later binds take the cached branch.
                                // Without an image the flag stays false, and the next bind crawls
                                // again.
                                if (context.getActivity() != null && url != null && url.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    post.setLoadedUrlImage(true);
                                    post.setUrlImage(url);
                                    Glide.with(context.getActivity()).load(url).transition(DrawableTransitionOptions.withCrossFade(500)).apply(
                                            RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                                }
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };


                // The sizes are reset again, because the preview handling below chooses its own
                // size.
                titleText.setTextSize(16f);
                titleText.setEmojiSize(50);
                String url = post.getUrl();
                // Link handling runs when there is a title or a post URL. A blank post URL falls
                // back to the first link Utils finds in the title.
                if ((title != null && title.length() > 0) || url != null) {
                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }
                    // Only http(s) links get a preview card. Anything else takes the plain-text
                    // branch.
                    if (url != null && url.startsWith("http")) {
                        if (!post.isloadedUrlImage()) {
                            // A post whose text is exactly the URL shows only the preview card.
                            // title can be null here when the URL comes from post.getUrl().
                            if (title != null && title.trim().equalsIgnoreCase(url.trim())) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The card is made visible straight away with whatever it held before;
                            // the callback fills it in when the crawl returns.
                            textCrawler.makePreview(linkPreviewCallback, url);
                            previewBox.setVisibility(View.VISIBLE);
                        } else {
                            // The cached branch redraws the card from the values the callback
                            // stored on the Post, with no new request.
                            previewBox.setVisibility(View.VISIBLE);

                            String urlImage = post.getUrlImage();
                            String previewTitle = post.getPreviewTitle();
                            String previewUrlSite = post.getPreviewUrl();
                            String previewUrlDesc = post.getPreviewDesc();
                            if (post.isloadedUrlImage()) {
                                if (previewUrlSite.equalsIgnoreCase("nitter.net")) {
                                    previewSite.setText("twitter.com");
                                } else {
                                    previewSite.setText("" + previewUrlSite);
                                }

                                final String finalUrl = post.getFinalUrl();
                                if (post.isUrlOnly()) {

                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewUrlDesc);

                                    // In url-only posts, the cached page title decides the size: a
                                    // title of 1 to 20 characters, such as "Hello" at 5, gets 40
                                    // sp text and 80 px emoji.
                                    if (previewUrlSite != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }

                                    titleText.setText("" + previewTitle);
                                } else {
                                    // In other posts, the size depends on the cached description's
                                    // length, while the preview text shows the cached page title.
                                    if (previewUrlSite != null && (previewUrlDesc.length() > 0 && previewUrlDesc.length() <= 20)) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }

                                    previewText.setText("" + previewTitle);
                                }
                                // The tap opens the final URL the crawler resolved, not the URL
                                // written in the post.
                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        context.startActivity(intent);
                                    }
                                });
                                Glide.with(context).load(urlImage).transition(DrawableTransitionOptions.withCrossFade(500)).apply(
                                        RequestOptions.centerCropTransform()).thumbnail(0.5f).into(previewImage);
                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }
                        }
                    } else {
                        // Without a previewable link, the text is shown plainly, enlarged per the
                        // rule above.
                        titleText.setVisibility(View.VISIBLE);
                        previewBox.setVisibility(View.GONE);

                        // Short titles, or short text-only posts without a location, are shown in a large font
                        if ((!title.isEmpty() && title.length() <= 20) || ((imageName == null || imageName.isEmpty()) && title.length() <= 100 && postLat == null && postLng == null)) {
                            titleText.setTextSize(40f);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16f);
                            titleText.setEmojiSize(50);
                        }

                        HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                    }
                } else {
                    previewBox.setVisibility(View.GONE);
                }

                // Autoplay needs the global playing flag read at bind time and a stored video id
                // equal to this link. Both global values are then cleared, so only one row claims
                // the play.
                String uniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay && videoLink != null && uniqueId != null && uniqueId.equalsIgnoreCase(videoLink)) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);

                    GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else {
                    // Every other bound player is left paused, so a recycled row does not keep
                    // playing the previous post.
                    if (simpleExoPlayer != null) {
                        simpleExoPlayer.setPlayWhenReady(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The holder's previous player is released before a new one is built, and the shared
         * reference is cleared first if it points to that player, so no row is left holding a
         * released instance. The new player loops, fits the view's width, and is prepared paused.
         */
        private void initializePlayer(String videoLink, Long seekPosition, final int cellPostition) {
            try {
                videoExoPlayerView.requestFocus();
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), videoLink);
                // 1. Create a default TrackSelector
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelectionFactory = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

                // 2. Create the player
                if (simpleExoPlayer != null) {
                    if (player == simpleExoPlayer) {
                        player = null;
                    }
                    simpleExoPlayer.release();
                }
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelectionFactory);
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                // The global seek position applies only when the global video id matches this
                // link. Otherwise the holder's own SEEK_POSITION is used.
                long playerPosition = GlobalDataService.getInstance().getVideoSeekPosition();

                // The global sound choice is copied on every player build; showData consumes it
                // right after this call returns.
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String uniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (uniqueId != null && uniqueId.equalsIgnoreCase(videoLink)) {
                    SEEK_POSITION = playerPosition;
                }

                // The seek is applied after prepare and only when the position is positive, so a
                // new post starts from the beginning.
                simpleExoPlayer.prepare(mediaSource);
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }
                // Playback never starts here; it starts from the play icon or from the autoplay
                // check in showData.
                simpleExoPlayer.setPlayWhenReady(false);

                // Play and pause from the player controls record this row's bind-time position in
                // Params.CELL_TO_REFRESH before they are applied. Seeks ignore the window index.
                // Shuffle, repeat and stop return false, which tells the view they were not
                // dispatched, so the loop mode set above stays.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {

                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostition;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        try {
                            player.seekTo(positionMs);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }


                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        return false;
                    }

                    @Override
                    public boolean dispatchStop(Player player, boolean reset) {
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The same URL is passed as both the HD and normal source. The sound flag and current
         * position are set on the activity's static setters before it starts.
         */
        private void initFullscreenButton(final String hdurl, final Post post) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);
                View playIcon = itemView.findViewById(R.id.exo_play);

                controlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                        if (simpleExoPlayer != null) {
                            // The position is kept in SEEK_POSITION as well, so a rebind of the
                            // same post resumes where fullscreen began.
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }
                        Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(intent);
                    }
                });

                // The shared player is paused before this row's player starts and takes its place,
                // so at most one player started this way plays at a time. The row's position is
                // recorded globally along with the player.
                playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (player != null) {
                                player.setPlayWhenReady(false);
                            }
                            simpleExoPlayer.setPlayWhenReady(true);
                            player = simpleExoPlayer;
                            GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                            GlobalDataService.getInstance().setVideoPosition(getAdapterPosition());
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

    /**
     * Saves a JPEG of the view to the root of external storage and sets photoURI through the app's
     * FileProvider. Without write permission, it only asks for it and photoURI stays null.
     */
    private void takeScreenshot(View v) {
        Date now = null;
        try {
            // The URI is cleared first, so a failed or refused save leaves null rather than the
            // previous share's file.
            photoURI = null;
            now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
            if (ContextCompat.checkSelfPermission(context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                try {
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

                    // Image file on external storage, named after the current date
                    String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                    // The drawing cache must be on for getDrawingCache to return the view's
                    // rendered pixels; it is turned off again after compressing.
                    v.setDrawingCacheEnabled(true);

                    //Build the bitmap to save externally
                    Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());

                    Canvas canvas = new Canvas(bitmap);
                    // The view is laid out at its current bounds, since layout params of
                    // MATCH_PARENT or WRAP_CONTENT are negative constants and cannot serve as a
                    // size.
                    v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // White background below the view
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    v.draw(canvas);


                    File imageFile = new File(mPath);

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    int quality = 100;
                    // The JPEG is written at quality 100 straight into the file stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);

                    // Clear the drawing cache
                    v.setDrawingCacheEnabled(false);

                    // The authority must match a FileProvider declared by the app, or
                    // getUriForFile throws and photoURI stays null.
                    photoURI = FileProvider.getUriForFile(context.getActivity(),
                            "com.mm.parentconcern.provider", imageFile);

                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without the permission, nothing is saved for this share; the fragment only asks
                // for it, so photoURI stays null.
                context.askWriteExternalStoragePermission();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is drawn over a white background into a new ARGB_8888 bitmap of its current size. A
     * view with zero width or height makes createBitmap throw, so the method returns null.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }
}
