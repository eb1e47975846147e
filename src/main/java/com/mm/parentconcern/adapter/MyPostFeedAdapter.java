/*
 * Renders a profile fragment's list of posts in a RecyclerView: each Post item gets one
 * PostViewHolder, and showData fills that holder from its post. Binding puts the post's image,
 * author, location card, counters, shared-by header and link preview into the holder's views. It
 * also wires each tap to a callback on the hosting ShowMyProfileFragment, which does the liking,
 * sharing, opening and permission work. Video posts get a per-holder ExoPlayer from
 * initializePlayer before the fullscreen, play and volume controls are wired, since those handlers
 * act on that player. Playback, seek position, sound status and the current user are shared with
 * the rest of the app through the GlobalDataService singleton, and the adapter-wide player field
 * lets starting one video pause the previous one. The list must be handed over with
 * sethomeFeedList before any item can show.
 */
package com.mm.parentconcern.adapter;

import android.Manifest;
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
import android.text.Spanned;
import android.text.TextPaint;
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
import com.mm.parentconcern.fragment.ShowMyProfileFragment;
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
 * Items are held as plain Objects and typed at runtime: getItemViewType maps a Post to POST_TYPE
 * and anything else to -1, and only POST_TYPE has a holder and a bind path here.
 */
public class MyPostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; getItemViewType produces only POST_TYPE or -1, so the other codes never
     * reach onCreateViewHolder from this adapter.
     */
    private static final int NEWS_TYPE = 1;
    private static final int BIRTHDAY_TYPE = 2;
    private static final int POST_TYPE = 3;
    private static final int SINGLE_SURVEY_TYPE = 4;
    private static final int MULTI_SURVEY_TYPE = 5;
    /**
     * The hosting fragment serves two roles: it is the Glide lifecycle owner for image loads and
     * the receiver of every user action (showPost, likePost, sharePost, post options, permission
     * requests).
     */
    private final ShowMyProfileFragment context;
    private final long currMs;
    /**
     * Pixel width given to content images; their height is derived from it by
     * Utils.getResoloutionHeight, so the image box is sized before the image arrives.
     */
    private final int displayWidth;
    /**
     * Read once in the constructor; showData compares each post creator's id against this user's
     * id to choose between the owner's options dots and the ping box, so a later user change is
     * not seen by this adapter instance.
     */
    private final User currentUser;
    /**
     * Starts as an empty list, so getItemCount is 0 until sethomeFeedList runs; after that the
     * field holds the caller's list itself, by reference.
     */
    private List<Object> homeFeedList = new ArrayList<>();
    private View mRootView;
    /**
     * Replaced with a new TextCrawler on every bind; showData starts its link preview through
     * whatever instance this field holds at that moment.
     */
    private TextCrawler textCrawler;
    /**
     * Output of takeScreenshot, read by the external-share handler right after that call; it is
     * null whenever the capture did not finish, including when write permission is missing.
     */
    private Uri photoURI;

    /**
     * Adapter-wide player slot shared by all holders. The play button wired in
     * initFullscreenButton pauses whatever player is here and then stores its own holder's player,
     * so that path keeps one video playing at a time. Volume changes in showData are applied to it
     * as well.
     */
    SimpleExoPlayer player;
    private Timeline.Window window;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;

    private BandwidthMeter bandwidthMeter;

    /**
     * Copied from GlobalDataService on each video bind and checked in the last block of showData
     * to decide whether this holder's video keeps playing.
     */
    private boolean shouldAutoPlay;


    /**
     * currMs and currentUser are fixed at construction; the list itself arrives later through
     * sethomeFeedList.
     */
    public MyPostFeedAdapter(int displayWidth, ShowMyProfileFragment context) {
        this.context = context;
        this.displayWidth = displayWidth;
        currMs = System.currentTimeMillis();
        currentUser = GlobalDataService.getInstance().getCurrentUser();

    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so the caller has to trigger the
     * notify call after handing over new data.
     */
    public void sethomeFeedList(List<Object> pagerModels) {
        this.homeFeedList = pagerModels;
    }

    /**
     * Each bind replaces the adapter's TextCrawler and, for Post items, hands the post to the
     * holder; any other view type is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = holder.getItemViewType();
        textCrawler = new TextCrawler();
        // The holder's view type matches what getItemViewType returned for this position, so the
        // cast to Post only runs for Post items.
        if (type == POST_TYPE) {
            Post post = (Post) homeFeedList.get(position);
            ((PostViewHolder) holder).showData(post);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The emoji provider is installed before inflation because the row layout contains an
        // EmojiTextView, which needs a provider in place when it is created.
        EmojiManager.install(new IosEmojiProvider());
        RecyclerView.ViewHolder viewHolder = null;
        try {
            if (viewType == POST_TYPE) {
                // Inflated with attachToRoot false, since RecyclerView attaches the row itself.
                View postView = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post_azul_stoke, parent, false);
                viewHolder = new PostViewHolder(postView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Stays -1 for any object that is not a Post.
        int type = -1;
        Object object = homeFeedList.get(position);

        if (object instanceof Post) {
            type = POST_TYPE;
        }
        return type;

    }

    @Override
    public long getItemId(int position) {
        // Stable ids are not enabled here, so this is the base RecyclerView behaviour, which
        // reports no id.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return homeFeedList.size();
    }


    /**
     * Captures the given view as a JPEG on external storage and stores a FileProvider content URI
     * for it in photoURI. Without the write permission it asks the fragment for it and returns
     * with photoURI still null, so that share goes ahead without an image.
     */
    private void takeScreenshot(View view) {
        try {
            // Cleared first so a failed capture never leaves the previous share's URI behind.
            photoURI = null;
            Date now = new Date();
            android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            // image naming and path  to include sd card  appending name you choose for file
            if (ContextCompat.checkSelfPermission(context.getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                android.text.format.DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
                // create bitmap screen capture
                try {
                    // The file goes at the root of external storage, named from the Date's default
                    // string form plus ".jpg".
                    String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
                    // The drawing cache supplies a bitmap of the view's current rendering;
                    // Bitmap.createBitmap copies it, so the cache can be turned off again further
                    // down.
                    view.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                    // The copy is filled with white and the view is drawn on top, so transparent
                    // parts of the row come out white, since JPEG stores no alpha channel.
                    Canvas canvas = new Canvas(bitmap);
                    // Re-applies the view's own bounds so draw() uses its current size and
                    // position.
                    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    view.draw(canvas);

                    File imageFile = new File(mPath);

                    FileOutputStream outputStream = new FileOutputStream(imageFile);
                    // Quality 100 on the 0 to 100 scale, the least lossy JPEG setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    view.setDrawingCacheEnabled(false);

                    // getUriForFile only succeeds when this authority matches a provider declared
                    // by the app whose configured paths cover the file; otherwise it throws, the
                    // inner catch runs, and photoURI stays null.
                    photoURI = FileProvider.getUriForFile(context.getActivity(),
                            "com.mm.parentconcern.provider",
                            imageFile);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Only requests the permission; the share that triggered this capture still goes
                // ahead in the same click with a null URI.
                context.askWriteExternalStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size on a white background and
     * returns it, or null if creation fails. A view that has not been laid out has zero width or
     * height, which makes createBitmap throw, so the result is null. A laid-out 1080 x 600 view
     * needs 1080 * 600 * 4 = 2,592,000 bytes.
     */
    public static Bitmap loadBitmapFromView(View layout) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            Paint paint = new Paint();
            layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            layout.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }


    /**
     * Holds the row's views plus per-row state: its own ExoPlayer and seek position, the like
     * state and count, a pending sound status, the shared-by user, and the post last bound, which
     * the async preview callback checks before touching the views.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * Created by initializePlayer for video posts; when the holder is bound to a video again,
         * initializePlayer releases it before making the replacement.
         */
        SimpleExoPlayer simpleExoPlayer;
        /**
         * Playback position in milliseconds, kept on the holder across binds. It is set from the
         * global seek position when this video is the one recorded globally, or from the live
         * position when fullscreen is opened.
         */
        long SEEK_POSITION = 0;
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

        /**
         * Local copy of the post's like state and count. showData resets both from the post, and
         * the like listener updates them right away, in the same callback that calls likePost.
         */
        boolean liked = false;
        private int likeCount = 0;
        private final RelativeLayout videoCover;
        private final RelativeLayout videoPreviewBox;
        private final ImageView coverImg;

        private final LinearLayout locationBox;
        private final TextView placeAddress;
        private final ImageView mapImage;
        private final ImageView placeImage;
        private final TextView placeCategory;
        private ImageView exoVolumeBtn;
        private ImageView playBtn;
        /**
         * Pending sound setting read from GlobalDataService in initializePlayer: -1 means none, 1
         * turns the post's sound on, and any other value turns it off when showData applies it.
         */
        private int soundStatus = -1;
        private User sharedBy;
        /**
         * The post last passed to showData; the link-preview callback compares against it by
         * identity to drop results for a post this holder no longer shows.
         */
        private Post boundPost;

        /**
         * All view lookups happen once per holder. Every id must exist in the inflated row layout;
         * a missing one leaves its field null, and the bind step that uses it throws inside
         * showData's catch.
         */
        public PostViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            contentImageView = itemView.findViewById(R.id.contentImageView);
            likeImage = itemView.findViewById(R.id.likeImage);
            time = itemView.findViewById(R.id.time);
            titleText = itemView.findViewById(R.id.titleText);
            likes = itemView.findViewById(R.id.likes);
            comments = itemView.findViewById(R.id.comments);
            shares = itemView.findViewById(R.id.shares);
            placeName = itemView.findViewById(R.id.locationName);
            userName = itemView.findViewById(R.id.userName);
            likeBox = itemView.findViewById(R.id.likeBox);
            commentBox = itemView.findViewById(R.id.commentBox);
            shareTime = itemView.findViewById(R.id.shareTime);
            shareBox = itemView.findViewById(R.id.shareBox);
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            titleBox = itemView.findViewById(R.id.title);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            shareText = itemView.findViewById(R.id.shareText);
            pingBox = itemView.findViewById(R.id.pingBox);
            pingImage = itemView.findViewById(R.id.pingImage);
            pingText = itemView.findViewById(R.id.pingText);
            previewBox = itemView.findViewById(R.id.previewBox);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewSite = itemView.findViewById(R.id.previewSite);
            previewText = itemView.findViewById(R.id.previewText);
            topBox = itemView.findViewById(R.id.topBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);

            locationBox = itemView.findViewById(R.id.locationBox);
            placeAddress = itemView.findViewById(R.id.placeAddress);
            mapImage = itemView.findViewById(R.id.mapImage);
            placeImage = itemView.findViewById(R.id.placeImage);
            placeCategory = itemView.findViewById(R.id.placeCategory);


        }


        /**
         * Sets the LikeButton state and the drawable for that state; each call sets only the
         * drawable of the state being shown.
         */
        private void toggleLike(boolean like) {
            try {
                if (like) {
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
         * Fills every part of the row from one post and rewires all its listeners on each bind.
         * The steps run in order: content image, title, author header, video, location, times and
         * counters, click handlers, shared-by header, link preview, and finally the autoplay
         * decision. Any exception stops the remaining steps and is only printed.
         */
        public void showData(final Post post) {
            try {
                boundPost = post;
                String imageUrl = post.getImageUrl();
                // Only image names starting with "postimg" are shown; anything else, including
                // null, hides the image view.
                if (imageUrl != null && imageUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);
                    // The box is sized before loading: full display width, and a height that Utils
                    // derives from that width and the image name.
                    int height = (int) Utils.getResoloutionHeight(displayWidth, imageUrl);
                    int width = displayWidth;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    contentImageView.setLayoutParams(layoutParams);
                    // The thumbnail URL is the base URL plus "blur_" plus the stored name; for
                    // example, "postimg_42.jpg" becomes base + "blur_postimg_42.jpg".
                    String onlyName = "blur_" + imageUrl;
                    String baseurl = context.getString(R.string.image_base_url);
                    onlyName = baseurl + onlyName;
                    // GIFs load as animated GIFs with a tenth-size thumbnail of the same source.
                    // Other images show the blurred copy as a thumbnail while the full image
                    // loads, then cross-fade over 500 ms.
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(post.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);
                    } else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide
                                .with(context)
                                .load(onlyName);
                        Glide.with(context).load(post.getImageFullUrl(context.getActivity()))
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(thumbnailRequest)
                                .into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }
                // Reset on every bind so a recycled row does not show the previous post's share
                // overlay or preview picture.
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                User createdBy = post.getCreatedBy();
                final String title = post.getTitle();
                String createDate = post.getCreatedOn();
                String shareDate = post.getFeedTime();
                int commentCount = post.getCommentCount();
                // likeCount and liked go into holder fields rather than locals because the like
                // listener changes them after this bind.
                likeCount = post.getLikeCount();
                final int shareCount = post.getShareCount();
                final Double postLat = post.getPostLat();
                final Double postLng = post.getPostLng();
                liked = post.isMyLike();
                String type = post.getType();

                // Base title size is text 16 and emoji 50; the link-preview and plain-title
                // branches further down may switch to 40 and 80 for short titles.
                int textsize = 16;
                int emojiCount = 50;
                titleText.setTextSize(textsize);
                titleText.setEmojiSize(emojiCount);
                // A null or whitespace-only title hides the whole title box. Otherwise hashtags
                // and mentions are styled first, and Linkify then adds web links on top of that
                // text.
                if (title == null || title.trim().isEmpty()) {
                    titleBox.setVisibility(View.GONE);
                } else {
                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                }
                toggleLike(liked);
                // Stays empty when the creator is null, and is reused as the leading part of the
                // location header.
                String firstName = "";

                if (createdBy != null) {
                    final String userId = createdBy.getUserId();


                    // The owner sees the options dots and no ping box; others get the ping box and
                    // the dots are hidden. Each branch sets both views, so a reused holder shows
                    // the right ones.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        dotsBox.setVisibility(View.VISIBLE);
                        pingBox.setVisibility(View.GONE);
                    } else {
                        dotsBox.setVisibility(View.GONE);
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    final boolean isFriend = createdBy.isFriend();
                    if (isFriend) {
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

                    firstName = createdBy.getFirstNameEllipsize();
                    String imageUrl2 = createdBy.getImageUrl();
                    userName.setText(firstName);
                    // An http image URL is loaded with a circular crop and a half-size thumbnail.
                    // Any other value picks a built-in picture from the numeric user id, so userId
                    // must parse as an int on that path.
                    if (imageUrl2 != null && imageUrl2.startsWith("http")) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(imageUrl2)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    } else {
                        int uid = Integer.parseInt(userId);
                        int imageId = Utils.getRandomProfileImage(context.getActivity(), uid);
                        userImage.setImageResource(imageId);
                    }

                }

                final String videoLink = post.getVideoLink();
                // Position at bind time, captured for the player's control dispatcher, which
                // records it when play or pause is tapped.
                int currentPosition = getAdapterPosition();
                // Video setup runs only for http links. initializePlayer goes first because the
                // fullscreen, play and volume handlers wired after it act on simpleExoPlayer.
                if (videoLink != null && videoLink.startsWith("http")) {
                    initializePlayer(videoLink, SEEK_POSITION, currentPosition);
                    initFullscreenButton(videoLink, post);
                    // Both controls are looked up inside the PlayerView's controller layout, so
                    // that layout must contain these ids.
                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
                    playBtn = (ImageView) videoExoPlayerView.findViewById(R.id.exo_play);
                    videoPreviewBox.setVisibility(View.VISIBLE);
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "mediaPlayerSample"), null);
                    window = new Timeline.Window();
                    // The cover image URL comes from the stream URL: ".../clip_dash.mpd" becomes
                    // ".../clip.jpg", and a link without "_dash.mpd" stays unchanged.
                    String thumpUrl = videoLink.replace("_dash.mpd", ".jpg");
                    // The player view is shown and playback is requested at once; the autoplay
                    // block at the end of showData turns play off again unless this is the video
                    // recorded as playing.
                    videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    if (simpleExoPlayer != null) {
                        GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                        simpleExoPlayer.setPlayWhenReady(true);
                    }


                    // setOnClickListener keeps only the last listener per view, so if this is the
                    // same exo_play view wired in initFullscreenButton, this handler replaces that
                    // one.
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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

                        // A pending global sound status is applied to this post once and then
                        // cleared globally to -1; for example, a stored 1 turns the post's sound
                        // on. The holder's own soundStatus keeps its value.
                        if (soundStatus != -1) {
                            post.setVolumeEnable(soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }


                        // The post's flag drives both the icon and the volume, 1 or 0, of this
                        // holder's player and of the adapter-wide player.
                        if (post.isVolumeEnable()) {
                            exoVolumeBtn.setImageResource(R.drawable.sound_on);

                            if (player != null) {
                                player.setVolume(1f);
                            }

                            if (simpleExoPlayer != null) {

                                simpleExoPlayer.setVolume(1f);
                            }
                        } else {
                            exoVolumeBtn.setImageResource(R.drawable.sound_off);
                            if (player != null) {
                                player.setVolume(0f);
                            }

                            if (simpleExoPlayer != null) {

                                simpleExoPlayer.setVolume(0f);
                            }
                        }

                        // The flag is flipped on the Post model, so later binds of the same post
                        // and the fullscreen handoff see the new setting.
                        exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    post.setVolumeEnable(!post.isVolumeEnable());
                                    if (post.isVolumeEnable()) {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_on);

                                        if (player != null) {
                                            player.setVolume(1f);
                                        }

                                        if (simpleExoPlayer != null) {

                                            simpleExoPlayer.setVolume(1f);
                                        }
                                    } else {
                                        exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                        if (player != null) {
                                            player.setVolume(0f);
                                        }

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


                    // The cover is shown only if the thumbnail loads and is hidden if the load
                    // fails; both callbacks return false so Glide still handles the target
                    // normally.
                    Glide.with(context).load(thumpUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .listener(new RequestListener<Drawable>() {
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
                    // With no playable link the whole video area is hidden.
                    videoPreviewBox.setVisibility(View.GONE);
                }


                // The location block needs both coordinates; if either is null, the location card
                // is hidden.
                if (postLat != null && postLng != null) {
                    final String place = post.getPlaceName();
                    final String address = post.getAddress();
                    final String category = post.getCategory();
                    final String icon = post.getIcon();

                    // With a place name, the author header becomes "name - at place", with the
                    // place part clickable. For firstName "Ana" and place "Park", the text is "Ana
                    // - at Park"; indexOf finds "Park" at 9, and the span covers 9 to 13.
                    if (place != null && !place.isEmpty()) {
                        SpannableStringBuilder ss = new SpannableStringBuilder();
                        SpannableString spannableString = new SpannableString(firstName);
                        // Name and place are charcoal grey and the connector is steel grey, each
                        // span covering its whole piece.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString.length(), 0);
                        ss.append(spannableString);
                        SpannableString spannableString2 = new SpannableString(" - at ");
                        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, spannableString2.length(), 0);
                        ss.append(spannableString2);
                        SpannableString spannableString3 = new SpannableString(place);
                        spannableString3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, spannableString3.length(), 0);
                        ss.append(spannableString3);

                        // Opens a map query for the post's coordinates with the place as its
                        // label, aimed at the maps app by explicit component. If that app is
                        // missing, startActivity throws and the error is only printed.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {
                                    String label = place;
                                    String uriBegin = "http://maps.google.com/maps?q=loc:" + postLat + "," + postLng + " (" + label + ")";
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriBegin));
                                    intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    context.getActivity().startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // Keeps ClickableSpan's default drawing but turns off the underline.
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };

                        // indexOf returns the first match of the place text in the full header,
                        // and the clickable span runs from there to the end.
                        String message = String.valueOf(ss);
                        String stringToBold = String.valueOf(spannableString3);
                        int startIndexOfLink = message.indexOf(stringToBold);
                        // LinkMovementMethod routes taps to the ClickableSpan; without it the
                        // place text would not react.
                        userName.setMovementMethod(LinkMovementMethod.getInstance());
                        ss.setSpan(clickableSpan, startIndexOfLink, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        userName.setText(ss, TextView.BufferType.SPANNABLE);


                    } else {
                        userName.setText(firstName);
                    }

                    // The place card with the static map shows only for posts that have neither an
                    // image URL nor a video link; otherwise locationBox is hidden.
                    if (imageUrl == null && videoLink == null) {
                        // Null address and category become empty strings so text left from an
                        // earlier post is cleared.
                        placeName.setText(place);
                        placeAddress.setText(address == null ? "" : address);
                        placeCategory.setText(category == null ? "" : category);

                        // A place icon URL starting with http is loaded; anything else shows a
                        // default GPS image.
                        if (icon != null && icon.startsWith("http") && context != null) {
                            Glide.with(context).load(icon)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);
                        }
                        if (context != null) {

                            // Static map request centred on the post, with a red marker at the
                            // same point, zoom 15, 750 x 300, roadmap. The "%7C" is the
                            // URL-encoded "|" that separates the marker style from its position,
                            // and the key comes from GlobalDataService.
                            String key = GlobalDataService.getInstance().decryptedKey(context.getContext());
                            String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + key;
                            if (url.startsWith("http")) {
                                try {
                                    Glide.with(context)
                                            .load(url)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .thumbnail(0.5f)
                                            .into(mapImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The card becomes visible after both images were requested, and only
                            // when the fragment is non-null.
                            locationBox.setVisibility(View.VISIBLE);

                        }
                    } else {
                        locationBox.setVisibility(View.GONE);
                    }
                } else {
                    locationBox.setVisibility(View.GONE);
                }

                // Both dates are turned into relative strings by Utils; the share time appears
                // only when the post has a feed time.
                String myCreatedDate = Utils.getDateDayTimeAgo(createDate);
                String myShareCreatedDate = null;
                if (shareDate != null) {
                    myShareCreatedDate = Utils.getDateDayTimeAgo(shareDate);
                }

                if (myShareCreatedDate != null) {
                    shareTime.setText(myShareCreatedDate);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }


                time.setText(myCreatedDate);
                // Counter texts are formatted by Utils from the raw counts.
                String likesCount = Utils.getLikeCount(likeCount);
                likes.setText(likesCount);
                String commentsCount = Utils.getCommentCount(commentCount);
                comments.setText(commentsCount);

                String sharesCount = Utils.getShareCount(shareCount);
                shares.setText(sharesCount);

                // Tapping the row opens the post with false as the third argument, unlike the
                // comment box, which passes true, and hands over this holder's player.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), false, simpleExoPlayer);
                    }
                });

                // Opens the sharers list only when the count read at bind time is above 0.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shareCount > 0) {
                            context.openPostSharesList(post);
                        }
                    }
                });

                // The dots box, visible only for the owner, opens post options with the current
                // adapter position.
                dotsBox.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   context.showPostOptions(post, getAdapterPosition());
                                               }
                                           }
                );


                // The share popup shows the top overlay image while it is open and hides it on
                // dismiss. It is placed 200 px left of the share box and 20 px above its bottom
                // edge, so for a box at screen (500, 1200) with height 100 it appears at (300,
                // 1280).
                shareBox.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {

                        try {
                            topBoxImage.setVisibility(View.VISIBLE);

                            LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
                            int[] location = new int[2];
                            // Get the x, y location and store it in the location[] array
                            shareBox.getLocationOnScreen(location);
                            View popupView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
                            final PopupWindow popUp = new PopupWindow(popupView,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

                            popUp.setTouchable(true);
                            popUp.setFocusable(true);
                            LinearLayout viaharmoniApp = popupView.findViewById(R.id.sharePost);
                            LinearLayout viaOtherApps = popupView.findViewById(R.id.shareExternal);
                            // In-app sharing dismisses the popup first, then hands the post and
                            // the overlay views to the fragment.
                            viaharmoniApp.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        popUp.dismiss();
                                        context.sharePost(post, topBox, topBoxImage);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                            viaOtherApps.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        popUp.dismiss();
                                        // dismiss() runs the dismiss listener, which hides the
                                        // overlay image, so it is made visible again here to
                                        // include it in the screenshot.
                                        topBoxImage.setVisibility(View.VISIBLE);
                                        // The screenshot is taken before sharing so that photoURI
                                        // points at the new file; if permission is missing, null
                                        // is passed on.
                                        takeScreenshot(topBox);
                                        context.shareExternalLinkPost(post, topBox, topBoxImage,photoURI);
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

                            int OFFSET_X = 200;
                            int OFFSET_Y = 20;
                            int x = location[0] - OFFSET_X;
                            int y = location[1] + shareBox.getHeight() - OFFSET_Y;
                            popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // The shared-by header appears only for posts whose type matches the fragment's
                // share type, ignoring case, and only when a sharing user is attached.
                if (type != null && type.equalsIgnoreCase(context.TYPE_SHARE_POST)) {
                    User sharedByUser = post.getSharedByUser();
                    sharedBy = sharedByUser;
                    if (sharedBy != null) {
                        String userImage = sharedBy.getImageUrl();
                        shareUserImage.setVisibility(View.VISIBLE);
                        // Same image rule as for the author: http URLs load with a circular crop,
                        // and anything else picks a built-in image from the numeric user id.
                        if (userImage != null && userImage.startsWith("http")) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(userImage)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            int uid = Integer.parseInt(sharedBy.getUserId());
                            int imageId = Utils.getRandomProfileImage(context.getActivity(), uid);
                            shareUserImage.setImageResource(imageId);
                        }

                        String userName = sharedBy.getFirstNameEllipsize();

                        // Only the name is coloured: for "Ana" the text becomes "Ana shared" and
                        // the blue span covers 0 to 3. An empty name gives a zero-length span and
                        // no " shared" suffix.
                        String userNameToBold = "";
                        if (userName != null && userName.length() > 0) {

                            userNameToBold = userName;
                            userName = userName + " shared";
                        }

                        // creating a spannable to color the username
                        Spannable spannable = new SpannableString(userName);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, userNameToBold.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // adding the spannable to the view to show the userName with color
                        shareText.setText(spannable);
                        shareText.setMovementMethod(LinkMovementMethod.getInstance());

                        shareByBox.setVisibility(View.VISIBLE);
                    } else {
                        shareByBox.setVisibility(View.GONE);
                    }
                } else {
                    shareByBox.setVisibility(View.GONE);
                }

                // Opens the likers list only when the live count is above 0. This count follows
                // the like button, while the shares handler uses the count from bind time.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (likeCount > 0) {
                            context.openPostLikersList(post);
                        }
                    }
                });
                // Same callback as the row click, but with true as the third argument.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.showPost(post, getAdapterPosition(), true, simpleExoPlayer);

                    }
                });


                // Copied into a final local for the listener; the tap opens user details for the
                // post's creator.
                final User finalCreatedBy1 = createdBy;
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(finalCreatedBy1.getUserId());
                    }
                });


                // The liked flag guards each direction, so a repeated callback in the same state
                // does nothing, and both directions call likePost with the same arguments. For
                // example, with 4 likes and not liked, a tap shows 5 and sets liked, and a second
                // tap shows 4. The Post's own count is not changed here, so a rebind shows
                // whatever the model holds.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!liked) {
                            likeCount = likeCount + 1;
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            context.likePost(getAdapterPosition(), post);
                            String likesCount = Utils.getLikeCount(likeCount);
                            likes.setText(likesCount);
                            liked = true;
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            context.likePost(getAdapterPosition(), post);
                            likeCount = likeCount - 1;
                            String likesCount = Utils.getLikeCount(likeCount);
                            likes.setText(likesCount);
                            liked = false;
                        }
                    }
                });


                // Opens the sharing user's details; sharedBy is the value stored by the last bind
                // of this holder.
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });


                // Link-preview callback. onPos stores the title, description, final URL and
                // canonical URL on the post before the identity check, so a result that arrives
                // after the holder moved on is still cached on its post. Only then does it update
                // the views, and only if this holder still shows that post.
                final LinkPreviewCallback callback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {

                    }

                    @Override
                    public void onPos(final SourceContent sourceContent, boolean b) {
                        try {
                            String title = sourceContent.getTitle();
                            String desc = sourceContent.getDescription();
                            String finalUrl = sourceContent.getFinalUrl();
                            String cannonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();
                            String imageurl = null;
                            post.setPreviewUrl(cannonicalUrl);
                            post.setPreviewDesc(desc);
                            post.setFinalUrl(finalUrl);
                            post.setPreviewTitle(title);
                            if (boundPost != post) {
                                return;
                            }


                            // Only the first image found by the crawler is used.
                            if (images != null && images.size() > 0) {
                                imageurl = images.get(0);
                            }


                            // Views are filled only for a non-empty page title and a post whose
                            // preview image has not been loaded yet.
                            if (title != null && title.length() > 0 && !post.isloadedUrlImage()) {
                                // One canonical host is shown under a different site name; any
                                // other host is shown as returned.
                                if (cannonicalUrl.equalsIgnoreCase("nitter.net")) {
                                    previewSite.setText("twitter.com");
                                } else {
                                    previewSite.setText("" + cannonicalUrl);
                                }


                                // A hidden title means the post text was only the link, so the
                                // page title takes its place: text 40 and emoji 80 for titles of
                                // up to 20 characters, else 16 and 50. For example, "Daily news"
                                // (10 characters) gets 40, while a 35-character title gets 16. The
                                // description goes to the preview text.
                                if (titleText.getVisibility() == View.GONE) {
                                    post.setUrlOnly(true);
                                    int textsize = 40;
                                    int emojiCount = 80;
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText(desc);
                                    if (title.isEmpty() || title.length() > 20) {
                                        textsize = 16;
                                        emojiCount = 50;

                                    }
                                    titleText.setTextSize(textsize);
                                    titleText.setEmojiSize(emojiCount);

                                    titleText.setText(title + " ");
                                } else {
                                    // The post has its own text, so it keeps the normal size, and
                                    // the page title goes into the preview text unless an earlier
                                    // result marked the post URL-only.
                                    int textsize = 16;
                                    int emojiCount = 50;
                                    titleText.setTextSize(textsize);
                                    titleText.setEmojiSize(emojiCount);
                                    if (!post.isUrlOnly()) {
                                        previewText.setText("" + title);
                                    }
                                }

                                // Opens the page's final URL in WebViewActivity under the "url"
                                // extra.
                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        context.startActivity(intent);
                                    }
                                });

                                // The preview image is loaded only while the fragment is attached.
                                // Setting loadedUrlImage and urlImage lets later binds of this
                                // post use the cached branch instead of crawling again.
                                if (context.getActivity() != null && imageurl != null && imageurl.startsWith("http")) {
                                    previewImage.setVisibility(View.VISIBLE);
                                    post.setLoadedUrlImage(true);
                                    post.setUrlImage(imageurl);

                                    Glide.with(context.getActivity())
                                            .load(imageurl)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .apply(RequestOptions.centerCropTransform())
                                            .thumbnail(0.5f)
                                            .into(previewImage);

                                }

                            } else {
                                // Without a page title, the post's own title stays visible.
                                titleText.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }


                };


                // Sizes go back to 16 and 50 before the preview decision, since an earlier bind or
                // callback may have enlarged this row's title.
                textsize = 16;
                emojiCount = 50;
                titleText.setTextSize(textsize);
                titleText.setEmojiSize(emojiCount);

                // A link is looked for when there is a title or a URL field; a blank URL field
                // falls back to the link Utils extracts from the title.
                String url = post.getUrl();
                if ((title != null && title.length() > 0) || (url != null)) {

                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(title);
                    }


                    // Only http links get a preview; anything else is shown as a plain title
                    // further down.
                    if (url != null && url.startsWith("http")) {

                        // The post has no cached preview yet, so a crawl starts and the box shows
                        // the placeholder image set earlier in this bind until onPos fills it.
                        if (!post.isloadedUrlImage()) {
                            // title can be null here when the URL comes from post.getUrl().
                            if (title != null && title.trim().equalsIgnoreCase(url.trim())) {
                                // Hiding the title marks the post as link-only; onPos checks this
                                // visibility to decide where the page title goes.
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                            // The crawl runs asynchronously; onPos stores the result on the post
                            // and skips the views if this holder has since been bound to another post.
                            textCrawler.makePreview(callback, url);
                            previewBox.setVisibility(View.VISIBLE);

                        } else {
                            // Cached preview: the values saved by onPos are shown without a new
                            // crawl.
                            previewBox.setVisibility(View.VISIBLE);
                            String imageurl = post.getUrlImage();
                            String postPreviewTitle = post.getPreviewTitle();
                            String preivewUrl = post.getPreviewUrl();
                            String previewDesc = post.getPreviewDesc();

                            if (post.isloadedUrlImage()) {
                                // Same host relabelling as in onPos.
                                if (preivewUrl.equalsIgnoreCase("nitter.net")) {
                                    previewSite.setText("twitter.com");
                                } else {
                                    previewSite.setText("" + preivewUrl);

                                }

                                final String finalUrl = post.getFinalUrl();
                                // Link-only post: the description goes in the preview text and the
                                // page title in the title view, at the large size when that title
                                // has 1 to 20 characters; for example, a 12-character title gets
                                // 40 and 80.
                                if (post.isUrlOnly()) {
                                    textsize = 16;
                                    emojiCount = 50;
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDesc);
                                    if (preivewUrl != null && postPreviewTitle.length() > 0) {
                                        if (postPreviewTitle.length() <= 20) {
                                            textsize = 40;
                                            emojiCount = 80;
                                        }
                                    }
                                    titleText.setTextSize(textsize);
                                    titleText.setEmojiSize(emojiCount);

                                    titleText.setText("" + postPreviewTitle);
                                } else {
                                    // Otherwise the size depends on the description length, large
                                    // for 1 to 20 characters, and the page title goes to the
                                    // preview text.
                                    if (preivewUrl != null && previewDesc.length() > 0) {
                                        if (previewDesc.length() <= 20) {
                                            textsize = 40;
                                            emojiCount = 80;
                                        }
                                    }
                                    titleText.setTextSize(textsize);
                                    titleText.setEmojiSize(emojiCount);

                                    previewText.setText("" + postPreviewTitle);
                                }

                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                                        intent.putExtra("url", finalUrl);
                                        context.startActivity(intent);
                                    }
                                });
                                // The saved image URL is reloaded into the preview with a centre
                                // crop.
                                Glide.with(context)
                                        .load(imageurl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);

                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);

                            }
                        }


                    } else {
                        // No http link: the preview is hidden and the title is styled as plain
                        // text.
                        titleText.setVisibility(View.VISIBLE);

                        previewBox.setVisibility(View.GONE);
                        // Short titles default to the large 40 and 80. A title that is empty or
                        // over 20 characters drops to 16 and 50 when the post has an image, is
                        // over 100 characters, or has a coordinate. For example, a 50-character
                        // title with no image and no location stays at 40, while a 150-character
                        // one gets 16.
                        textsize = 40;
                        emojiCount = 80;
                        if (title.isEmpty() || title.length() > 20) {
                            if (imageUrl != null && !imageUrl.isEmpty()) {
                                textsize = 16;
                                emojiCount = 50;
                            } else if (title.length() > 100) {
                                textsize = 16;
                                emojiCount = 50;
                            } else if (postLat != null || postLng != null) {
                                textsize = 16;
                                emojiCount = 50;
                            }

                        }

                        titleText.setTextSize(textsize);
                        titleText.setEmojiSize(emojiCount);

                        // The title is set again with hashtags and mentions; Linkify is not
                        // reapplied on this path.
                        HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    }
                } else {
                    // Neither a title nor a URL, so there is nothing to preview.
                    previewBox.setVisibility(View.GONE);
                }


                // Autoplay happens only when the global playing flag was set and the recorded
                // video id equals this link, ignoring case. The id and flag are cleared right
                // after, so a single bind takes over playback. Every other bind pauses this
                // holder's player, undoing the play request made during video setup.
                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay && videoUniqueId != null && videoUniqueId.equalsIgnoreCase(videoLink)) {
                    videoCover.setVisibility(View.GONE);
                    videoExoPlayerView.setVisibility(View.VISIBLE);
                    GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                    simpleExoPlayer.setPlayWhenReady(true);
                    GlobalDataService.getInstance().setVideoUniqueId(null);
                    GlobalDataService.getInstance().setVideoPlaying(false);
                } else {
                    if (simpleExoPlayer != null) {
                        simpleExoPlayer.setPlayWhenReady(false);
                    }
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }


        /**
         * Initialize ExoPlayer.
         *
         * @param url The URI of the media item to play.
         */
        private void initializePlayer(String url, Long seekPosition, int cellPostion) {
            // Builds a fresh player for this holder: the old one is released, and the new one
            // loops, fills the width, resumes from a saved position, and is prepared paused. Play
            // or pause taps through its controller record this row in Params.CELL_TO_REFRESH.
            try {
                videoExoPlayerView.requestFocus();
                // The media source for the URL is built by Utils.
                MediaSource mediaSource = Utils.getMediaSource(context.getActivity(), url);
                BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                // Each player gets its own bandwidth meter and adaptive track selector.
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

                // Releasing first frees the previous player's resources before this holder gets a
                // new one.
                if (simpleExoPlayer != null) {
                    simpleExoPlayer.release();
                }
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                // REPEAT_MODE_ALL restarts the video when it ends.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                // Fixed width: the height follows the video's aspect ratio.
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

                long videoSeekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                // Read here because showData's volume step, which runs after this call, applies it
                // to the post.
                soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();

                // The global seek position is taken only when the globally recorded video is this
                // URL; for example, a recorded id equal to this link and a seek of 12000 start the
                // player at 12 s. For any other URL, SEEK_POSITION keeps the value it already had
                // on this holder.
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(url)) {
                    SEEK_POSITION = videoSeekPosition;
                }


                simpleExoPlayer.prepare(mediaSource);
                // A position of 0 needs no seek.
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer.seekTo(SEEK_POSITION);
                }

                // Prepared but paused; showData decides later whether to play.
                simpleExoPlayer.setPlayWhenReady(false);


                // Play and pause are passed on after recording this row's bind-time position, and
                // seeks go to the current window. Repeat, shuffle and stop are declined by
                // returning false without acting.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = cellPostion;
                            player.setPlayWhenReady(true);
                        } else {
                            Params.CELL_TO_REFRESH = cellPostion;
                            player.setPlayWhenReady(false);
                        }
                        return true;
                    }

                    @Override
                    public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                        try {
                            // The window index is ignored, and the single prepared source is
                            // seeked by position in milliseconds.
                            player.seekTo(positionMs);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                        return true;
                    }

                    @Override
                    public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
                        return false;
                    }

                    @Override
                    public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
                        return false;
                    }

                    @Override
                    public boolean dispatchStop(Player player, boolean reset) {
                        return false;
                    }


                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Wires the fullscreen icon and the play button inside the row. Fullscreen hands the link,
         * the post's sound setting and the live position to FullScreenVideoActivity through static
         * setters, then starts it; the same link serves as both the HD and the normal URL.
         */
        private void initFullscreenButton(String hdurl, Post post) {
            try {
                ImageView controlView = itemView.findViewById(R.id.exo_fullscreen_icon);
                View playBtn = itemView.findViewById(R.id.exo_play);
                controlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                        if (simpleExoPlayer != null) {
                            // Also saved on the holder, so a later initializePlayer for this
                            // holder starts from here unless the global record replaces it.
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }

                        Intent fullScreenIntent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                        context.getActivity().startActivity(fullScreenIntent);
                    }
                });


                // Pauses the adapter-wide player, starts this one, and makes it both the
                // adapter-wide and the global player, recording this row's position, so the next
                // play tap elsewhere pauses this video. If simpleExoPlayer is null, the call
                // throws and the catch only prints it.
                playBtn.setOnClickListener(new View.OnClickListener() {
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
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
