/*
 * Shows a list of one user's posts in a RecyclerView and routes every user action back to the
 * hosting fragment. Only Post items get a cell; each bind runs PostViewHolder.showData, which
 * fills the cell in a fixed order: content image, author header, video player, location, times and
 * counts, click handlers, shared-by row, link preview and finally autoplay. Video, sound and seek
 * state are exchanged with the GlobalDataService singleton, which also supplies the current user.
 * The holder's initializeDashPlayer must run before the volume block in showData, because it loads
 * the pending sound status that the block applies. takeScreenshot fills photoURI, which the
 * external-share click reads right after the call returns.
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
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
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
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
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
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter-level fields are shared by every holder. For example, textCrawler is replaced on each
 * bind, and player remembers the last player started from a play button so that the next press can
 * pause it.
 */
public class OtherUserPostFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int NEWS_TYPE = 1;
    private static final int BIRTHDAY_TYPE = 2;
    /**
     * getItemViewType produces this value for Post items, and it is the only type that
     * onCreateViewHolder and onBindViewHolder handle.
     */
    private static final int POST_TYPE = 3;
    private static final int SINGLE_SURVEY_TYPE = 4;
    private static final int MULTI_SURVEY_TYPE = 5;

    /**
     * Width passed in by the fragment. showData uses it as the content image's layout width and
     * hands it to Utils.getResoloutionHeight to derive the matching height.
     */
    private final int displayWidth;
    /**
     * This is the hosting fragment, not an Android Context. Every action goes through its methods,
     * such as showPost, likePost, sharePost and startChat. Glide, permission checks and intents
     * use it or its getActivity().
     */
    private final NewOtherUserDetailsFragment context;
    /**
     * Read once at construction. showData compares its id with each post author's id to decide
     * whether the ping box is shown.
     */
    private final User currentUser;
    /**
     * The backing list itself, as handed to sethomeFeedList, not a copy. Any element that is not a
     * Post gets view type -1.
     */
    private List<Object> homeFeedList = new ArrayList<>();
    private final long currMs;
    private View mRootView;
    /**
     * Compared case-insensitively with Post.getType(); a match makes showData fill the shared-by
     * row.
     */
    String TYPE_SHARE_POST = "sharepost";
    /**
     * Written by takeScreenshot and read right afterwards by the external-share click. It stays
     * null when permission is missing or the write fails.
     */
    private Uri photoURI;
    /**
     * A new instance is created in each onBindViewHolder call. showData uses this field, so a
     * crawl always runs on the most recently created crawler.
     */
    private TextCrawler textCrawler;
    /**
     * Set from GlobalDataService.isVideoPlaying() during showData. At the end of showData it
     * decides, together with the global video id, whether this cell starts playing.
     */
    private boolean shouldAutoPlay;
    private DefaultTrackSelector trackSelector;

    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    /**
     * The player most recently started through the play listener in initFullscreenButton. The next
     * press on any cell's play button pauses it first, so only one such video keeps playing.
     */
    SimpleExoPlayer player;

    private Timeline.Window window;

/**
 * The current user and the time are captured here once. A later change of the global current user
 * is not seen by this adapter.
 */
public OtherUserPostFeedAdapter(int displayWidth, NewOtherUserDetailsFragment context) {
        this.context = context;
        this.displayWidth = displayWidth;
        currMs = System.currentTimeMillis();
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        }

/**
 * Replaces the list reference only. It does not call notifyDataSetChanged, so the caller must
 * signal the change before the RecyclerView rebinds.
 */
public void sethomeFeedList(List<Object> homeFeedList) {
        this.homeFeedList = homeFeedList;
        }

        /**
         * Only POST_TYPE inflates a layout and gets a PostViewHolder. For any other view type, or
         * when inflation throws, the method returns null.
         */
        @Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Installed before inflation because the post layout contains an EmojiTextView, which
        // needs an emoji provider to be installed first.
        EmojiManager.install(new IosEmojiProvider());
        RecyclerView.ViewHolder viewHolder = null;
        View view;

        switch (viewType) {
        case POST_TYPE:
        try {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post_azul_stoke, parent, false);
        viewHolder = new PostViewHolder(view);
        } catch (Exception e) {
        e.printStackTrace();
        }
        break;
        }

        return viewHolder;

        }

        /**
         * Creates a fresh TextCrawler for this bind, then hands the Post at this position to the
         * holder's showData.
         */
        @Override
public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();

        textCrawler = new TextCrawler();

        switch (viewType) {
        case POST_TYPE:
        // The cast holds because getItemViewType returns POST_TYPE only for elements that are Post
        // instances.
        Post post = (Post) homeFeedList.get(position);
        ((PostViewHolder) holder).showData(post);
        break;
        }
        }

        @Override
public int getItemCount() {
        int count = homeFeedList.size();
        return count;
        }

        /**
         * Post elements map to POST_TYPE; anything else maps to -1.
         */
        @Override
public int getItemViewType(int position) {
        if (homeFeedList.get(position) instanceof Post) {
        return POST_TYPE;
        }
        return -1;
        }

/**
 * Writes a JPEG of the view to external storage and stores its content URI in photoURI. Callers
 * read photoURI right after this returns. Without the write permission, it only asks for the
 * permission, and photoURI stays null.
 */
private void takeScreenshot(View v) {
        Bitmap b = null;
        try {
        // Cleared first, so a denied or failed attempt never hands on the URI of an earlier
        // screenshot.
        photoURI = null;
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        if (ContextCompat.checkSelfPermission(this.context.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
        try {
        // The name is the Date's default toString form plus .jpg, at the root of external storage.
        // That form has one-second resolution, so two shots within the same second use the same
        // path, and the later one overwrites the earlier.
        String mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";
        // getDrawingCache returns the rendered view only while the cache is enabled. It is
        // switched off again once the JPEG is written.
        v.setDrawingCacheEnabled(true);

        b = Bitmap.createBitmap(v.getDrawingCache());
        Canvas c = new Canvas(b);
        // Lays the view out at its current bounds before drawing, since a wrap_content or
        // match_parent param is a negative constant, not a size.
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        // The white fill goes down first and the view is drawn over it. JPEG has no alpha channel,
        // so transparent areas come out white rather than black.
        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        //draw bg white from canvas
        c.drawPaint(bgPaint);

        v.draw(c);
        File screenFile = new File(mPath);
        OutputStream fout = new FileOutputStream(screenFile);
        // Quality 100 is the highest JPEG setting, which gives the largest file.
        b.compress(Bitmap.CompressFormat.JPEG, 100, fout);

        v.setDrawingCacheEnabled(false);
        // The authority must match a FileProvider declared for the app; otherwise getUriForFile
        // throws and the catch below leaves photoURI null.
        photoURI = FileProvider.getUriForFile(this.context.getActivity(), "com.mm.parentconcern.provider", screenFile);

        fout.flush();
        fout.close();

        } catch (Exception e) {
        e.printStackTrace();
        }
        } else {

        // Only the permission request is made here. The share that called this method carries on
        // with a null photoURI.
        context.askWriteExternalStoragePermission();
        }

        } catch (Exception e) {
        e.printStackTrace();
        }
        }

/**
 * Renders the view at its current width and height onto a white ARGB_8888 bitmap. A view that is
 * not yet measured, such as 0 by 0, makes createBitmap throw IllegalArgumentException, and the
 * catch then returns null.
 */
public static Bitmap loadBitmapFromView(View v) {
        Bitmap b = null;
        try {
        b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

        Paint bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.WHITE);
        c.drawPaint(bgPaint);

        v.draw(c);
        } catch (Exception e) {
        e.printStackTrace();
        }
        return b;
        }

/**
 * One post cell, including its own ExoPlayer. RecyclerView recycles holders, so fields such as
 * liked, likeCount, SEEK_POSITION, soundStatus and boundPost carry over from one bound post to the
 * next unless showData sets them again.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
ImageView playBtn;
/**
 * Created anew on each bind by initializeDashPlayer, which releases the previous instance first.
 * It is also handed to the fragment on cell and comment taps.
 */
SimpleExoPlayer simpleExoPlayer;
/**
 * Replaced only when the global video id matches this URL or when the fullscreen button is
 * pressed. Whenever it is above zero, the next initializeDashPlayer seeks to it.
 */
long SEEK_POSITION = 0;
/**
 * Local mirror of the like state. The like listener checks it so that a repeated liked or unLiked
 * callback does not call likePost or change the count twice.
 */
boolean liked = false;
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
private LinearLayout dotsBox;
private final LinearLayout shareBox;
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
 * Filled only for share-type posts. The click on shareImageBox reads it later to open the sharer's
 * details.
 */
private User sharedBy;
/**
 * The post this holder shows now. The link-preview callback compares it with its own post to
 * detect that the holder was rebound while the crawl ran.
 */
private Post boundPost;
/**
 * Starts from the server count on each bind. It then moves by plus or minus one locally as the
 * user likes and unlikes.
 */
private int likeCount = 0;
private ImageView exoVolumeBtn;
/**
 * -1 means no pending value. initializeDashPlayer loads it from GlobalDataService; showData then
 * maps 1 to volume on and any other value to volume off.
 */
private int soundStatus =-1;


public PostViewHolder(View view) {
        super(view);

        userImage = view.findViewById(R.id.userImage);
        contentImageView = view.findViewById(R.id.contentImageView);
        likeImage = view.findViewById(R.id.likeImage);
        time = view.findViewById(R.id.time);
        titleText = view.findViewById(R.id.titleText);
        likes = view.findViewById(R.id.likes);
        comments = view.findViewById(R.id.comments);
        shares = view.findViewById(R.id.shares);
        placeName = view.findViewById(R.id.locationName);
        userName = view.findViewById(R.id.userName);
        likeBox = (LinearLayout) view.findViewById(R.id.likeBox);
        commentBox = (LinearLayout) view.findViewById(R.id.commentBox);
        shareTime = view.findViewById(R.id.shareTime);
        dotsBox = (LinearLayout) view.findViewById(R.id.dotsBox);
        shareBox = (LinearLayout) view.findViewById(R.id.shareBox);
        dotsBox = (LinearLayout) view.findViewById(R.id.dotsBox);
        shareByBox = (LinearLayout) view.findViewById(R.id.shareByBox);
        imageBox = (LinearLayout) view.findViewById(R.id.imageBox);
        shareUserImage = view.findViewById(R.id.shareUserImage);
        contentImageViewBox = view.findViewById(R.id.contentImageViewBox);
        titleBox = view.findViewById(R.id.title);
        shareImageBox = view.findViewById(R.id.shareImageBox);
        shareText = view.findViewById(R.id.shareText);
        pingBox = (LinearLayout) view.findViewById(R.id.pingBox);
        pingImage = view.findViewById(R.id.pingImage);
        pingText = view.findViewById(R.id.pingText);
        previewBox = view.findViewById(R.id.previewBox);
        previewImage = view.findViewById(R.id.previewImage);
        previewSite = view.findViewById(R.id.previewSite);
        previewText = view.findViewById(R.id.previewText);
        topBox = view.findViewById(R.id.topBox);
        likeImageBox = view.findViewById(R.id.likeImageBox);
        topBoxImage = view.findViewById(R.id.topBoxImage);

        videoExoPlayerView = view.findViewById(R.id.videoView);
        videoCover = view.findViewById(R.id.videoCover);
        videoPreviewBox = view.findViewById(R.id.videoPreviewBox);
        coverImg = view.findViewById(R.id.coverImg);

        locationBox =  view.findViewById(R.id.locationBox);
        placeAddress = view.findViewById(R.id.placeAddress);
        mapImage = view.findViewById(R.id.mapImage);
        placeImage = view.findViewById(R.id.placeImage);
        placeCategory = view.findViewById(R.id.placeCategory);


        // The options menu is hidden from creation, and every branch of showData hides it again.
        try {
        dotsBox.setVisibility(View.GONE);
        } catch (Exception e) {
        e.printStackTrace();
        }

        }

/**
 * Sets both the checked state and the drawable for that state, so a recycled button never shows
 * the previous post's icon.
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
         * The whole body runs in one try block. An exception in any section skips all later
         * sections for this bind, including the click handlers and the autoplay decision.
         */
        public void showData(Post post) {
        try {
        // Stored before anything else so that link-preview callbacks started by earlier binds can
        // see that this holder now shows another post.
        boundPost = post;
        String contentImageUrl = post.getImageUrl();

        // Only image URLs beginning with postimg are shown as post images. Null or any other value
        // hides the image view.
        if (contentImageUrl != null && contentImageUrl.startsWith("postimg")) {
            contentImageView.layout(0, 0, 0, 0);
            contentImageView.setVisibility(View.VISIBLE);

            // The view's final size is fixed before Glide delivers the image, so the cell already
            // has its full height while loading.
            int height = (int) Utils.getResoloutionHeight(displayWidth, contentImageUrl);
            contentImageView.setAdjustViewBounds(true);
            contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, height));

            // The thumbnail comes from the same base URL with a blur_ prefix. For example,
            // postimg1.jpg is preceded by blur_postimg1.jpg until the full image arrives with a
            // 500 ms cross-fade.
            String blurUrl = context.getString(R.string.image_base_url) + "blur_" + contentImageUrl;

            // GIFs load as animations and use a 10 percent size thumbnail of the same file instead
            // of the blurred variant.
            if (contentImageUrl.endsWith(".gif")) {
                Glide.with(context)
                        .asGif()
                        .load(post.getImageFullUrl(context.getActivity())).thumbnail(0.1f)
                        .transition(DrawableTransitionOptions.withCrossFade(500)).into(contentImageView);
            } else {
                RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(blurUrl);
                Glide.with(context).load(post.getImageFullUrl(context.getActivity()))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(thumbnailRequest)
                        .into(contentImageView);
            }
        } else {
            contentImageView.setVisibility(View.GONE);
        }

        // Resets views a recycled holder may still show from the previous post: the share overlay
        // image, the options menu and the preview picture.
        topBoxImage.setVisibility(View.GONE);
        dotsBox.setVisibility(View.GONE);
        previewImage.setImageResource(R.drawable.feed_bg);
        final User createdBy = post.getCreatedBy();

        String title = post.getTitle();
        String imageUrl = contentImageUrl;
        String createdOn = post.getCreatedOn();
        String feedTime = post.getFeedTime();
        int commentCount = post.getCommentCount();
        likeCount = post.getLikeCount();
        int shareCount = post.getShareCount();
        Double postLat =  post.getPostLat();
        Double postLng =  post.getPostLng();

        liked = post.isMyLike();
        final String type = post.getType();


        // Default sizes for every bind. The link-preview steps further down may enlarge them for
        // short titles.
        titleText.setTextSize(16);
        titleText.setEmojiSize(50);
        // Whitespace-only titles count as empty and hide the title box. Otherwise mentions are
        // rendered first, and Linkify then adds web links to the shown text.
        if (title != null && !title.trim().isEmpty()) {
            HashtagMentionUtils.show(titleText, title, post.getMentions(), null);
            titleBox.setVisibility(View.VISIBLE);
            Linkify.addLinks(titleText, Linkify.WEB_URLS);
        } else {
            titleBox.setVisibility(View.GONE);
        }
        toggleLike(liked);
        String userNameStr = "";
        if (createdBy != null) {
            final String userId = createdBy.getUserId();
            // The ids are compared ignoring case. Your own posts get no ping box; all others show
            // it.
            if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                dotsBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.GONE);
            } else {
                dotsBox.setVisibility(View.GONE);
                pingBox.setVisibility(View.VISIBLE);
            }
            // Friends get a chat icon that opens a chat with the author. Everyone else gets an
            // add-person icon that opens the connection pop-up.
            if (createdBy.isFriend()) {
                pingImage.setImageResource(R.drawable.ic_chat_post_new);
                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startChat(userId);
                    }
                });
            } else {
                pingImage.setImageResource(R.drawable.ic_add_people_grey);
                pingBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.connectionPopUp(context.getActivity(), createdBy);
                    }
                });
            }
            userNameStr = createdBy.getFirstNameEllipsize();

            String imageUrl1 = createdBy.getImageUrl();
            userName.setText(userNameStr);
            if (imageUrl1 != null && imageUrl1.startsWith("http")) {
                try {
                    Glide.with(context.getActivity())
                            .load(imageUrl1).transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(userImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Without an http image URL, a built-in picture is picked from the numeric user
                // id. parseInt therefore expects the id to be a plain integer.
                int id = Integer.parseInt(userId);
                int resourceId = Utils.getRandomProfileImage(context.getActivity(), id);
                userImage.setImageResource(resourceId);
            }
        }


        final String videoUrl = post.getVideoLink();
        // Position captured at bind time. The control dispatcher writes it to
        // Params.CELL_TO_REFRESH on every play or pause.
        int cellPosition = getAdapterPosition();
        if (videoUrl != null && videoUrl.startsWith("http")) {
            // Runs before the volume block below because it loads soundStatus from
            // GlobalDataService, and that block then applies it.
            initializeDashPlayer(videoUrl, SEEK_POSITION, cellPosition);
            initFullscreenButton(videoUrl, post);
            exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);
            playBtn = videoExoPlayerView.findViewById(R.id.exo_play);

            videoPreviewBox.setVisibility(View.VISIBLE);
            String videoPreviewUrl;
            shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
            bandwidthMeter = new DefaultBandwidthMeter();
            mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
            window = new Timeline.Window();
            // The cover picture is derived from the manifest URL. For example, a URL ending in
            // clip_dash.mpd gives clip.jpg; a URL without _dash.mpd is left unchanged.
            videoPreviewUrl = videoUrl.replace("_dash.mpd", ".jpg");
            // If this is the same view that initFullscreenButton already found, this listener
            // replaces that one, because a view keeps a single click listener.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player view gets at least the cover's height, so swapping the cover for
                    // the player does not shrink the cell.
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
                // A pending global sound status is applied once: 1 turns the post's volume on, and
                // any other value turns it off. The global value is then reset to -1 so no other
                // cell applies it again.
                int status = soundStatus;
                if (status!=-1){
                    boolean isVolumeOn = status == 1;
                    post.setVolumeEnable(isVolumeOn);
                    GlobalDataService.getInstance().setSoundStatus(-1);
                }

                // The flag lives on the Post rather than the holder, so it survives recycling. The
                // player is set to full volume or silent to match the icon.
                if (post.isVolumeEnable()) {
                    exoVolumeBtn.setImageResource(R.drawable.sound_on);
                    if (simpleExoPlayer != null)
                        simpleExoPlayer.setVolume(1.0f);
                } else {
                    exoVolumeBtn.setImageResource(R.drawable.sound_off);
                    if (simpleExoPlayer != null)
                        simpleExoPlayer.setVolume(0f);
                }

                exoVolumeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Inverts the post's flag, then updates the icon and the player volume
                            // from the new value.
                            boolean isInverseValue = !post.isVolumeEnable();

                            post.setVolumeEnable(isInverseValue);
                            if (post.isVolumeEnable()) {
                                exoVolumeBtn.setImageResource(R.drawable.sound_on);
                                if (simpleExoPlayer != null)
                                    simpleExoPlayer.setVolume(1.0f);
                            } else {
                                exoVolumeBtn.setImageResource(R.drawable.sound_off);
                                if (simpleExoPlayer != null)
                                    simpleExoPlayer.setVolume(0f);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            // The cover is shown only when the picture loads and is hidden on failure. Both
            // callbacks return false so Glide still handles the target itself.
            Glide.with(context)
                    .load(videoPreviewUrl).transition(DrawableTransitionOptions.withCrossFade(200))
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
            videoPreviewBox.setVisibility(View.GONE);
        }

        // Location handling needs both coordinates. If either is null, the map card is hidden.
        if ( postLat != null && postLng != null) {
            String placeNameString = post.getPlaceName();
            String address = post.getAddress();
            String category = post.getCategory();
            String placeImageUrl = post.getIcon();

            // Builds the header text from the user's name, a joining phrase and the place name,
            // each in its own colour. The place-name part opens the coordinates in the Maps app.
            if(placeNameString !=null && !placeNameString.isEmpty()) {
                final String finalNameString = placeNameString;
                SpannableStringBuilder builder = new SpannableStringBuilder();

                SpannableString md;
                md = new SpannableString(userNameStr);
                md.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, md.length(), 0);
                builder.append(md);

                md = new SpannableString(" - at ");
                md.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.steel)), 0, md.length(), 0);
                builder.append(md);

                md = new SpannableString(placeNameString);
                md.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context.getContext(), R.color.charcoal_grey)), 0, md.length(), 0);
                builder.append(md);


                ClickableSpan span1 = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        try {
                            // Labels the query with the place name. setClassName pins the intent
                            // to the Maps app; if that app is missing, startActivity throws and
                            // the catch swallows it.
                            String url = "http://maps.google.com/maps?q=loc:" + postLat + "," + postLng + " (" + finalNameString+ ")";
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
                        // Keeps the linked place name looking like the rest of the header.
                        ds.setUnderlineText(false);
                    }
                };

                // The clickable span starts at the first occurrence of the place name. For
                // example, Ann - at Cafe gives i = 3 + 6 = 9, so positions 9 to 13 are linked. If
                // the user's name itself contains the place name, the span starts earlier.
                String str = String.valueOf(builder);
                String dstr = String.valueOf(md);
                int i = str.indexOf(dstr);
                // Without LinkMovementMethod, a TextView does not pass touches to ClickableSpan.
                userName.setMovementMethod(LinkMovementMethod.getInstance());
                builder.setSpan(span1, i, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                userName.setText(builder, TextView.BufferType.SPANNABLE);
            }else{
                userName.setText(userNameStr);
            }

            // The map card appears only when the post has neither an image URL nor a video URL.
            // Both must be null; empty strings do not count.
            if ((imageUrl == null && videoUrl == null) ) {
                placeName.setText(placeNameString);
                placeAddress.setText(address != null ? address : "");
                placeCategory.setText(category != null ? category : "");
                if (placeImageUrl != null && placeImageUrl.startsWith("http") && context != null) {
                        Glide.with(context).load(placeImageUrl).transition(DrawableTransitionOptions.withCrossFade(200))
                                .into(placeImage);
                } else {
                    placeImage.setImageResource(R.drawable.gps_white);
                }


                if (context != null) {
                    // Centres a static map image on the coordinates with a marker there, zoom 15
                    // and 750 by 300 size. The API key comes from a string resource.
                    String staticMapKey = context.getString(R.string.static_map_key);
                    String url = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat +
                            "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat +
                            "," + postLng + "&key=" + staticMapKey;
                    if (url.startsWith("http")) {
                        try {
                            Glide.with(context)
                                    .load(url).transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(0.5f).into(mapImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    locationBox.setVisibility(View.VISIBLE);
                }
            } else {
                locationBox.setVisibility(View.GONE);
            }
        }else{
            locationBox.setVisibility(View.GONE);
        }



        // Utils.getDateDayTimeAgo formats createdOn as a relative time. The second time line
        // appears only when feedTime is present.
        String dateAgo = Utils.getDateDayTimeAgo(createdOn);
        String shareTimeString = null;
        if (feedTime != null)
            shareTimeString = Utils.getDateDayTimeAgo(feedTime);

        if (shareTimeString != null) {
            shareTime.setText(shareTimeString);
            shareTime.setVisibility(View.VISIBLE);
        } else
            shareTime.setVisibility(View.GONE);
        time.setText(dateAgo);
        String likeString = Utils.getLikeCount(likeCount);
        likes.setText(likeString);
        String commentString = Utils.getCommentCount(commentCount);
        comments.setText(commentString);
        String shareString = Utils.getShareCount(shareCount);
        shares.setText(shareString);

        // A tap on the cell opens the post with the comment flag false; the comment box sends
        // true. Both hand over the holder's current player.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.showPost(post, getAdapterPosition(), false,simpleExoPlayer);
            }
        });

        // shareCount is captured at bind time. The sharers list therefore opens only if the post
        // had shares when it was bound.
        shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareCount > 0) {
                    context.openPostSharesList(post);
                }
            }
        });

        dotsBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.showPostOptions(post, getAdapterPosition());
            }
        });

        // The same likePost call is made for both like and unlike. The local count moves by one
        // each way: for example 4 goes to 5 on like and back to 4 on unlike.
        likeImage.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                if (!liked) {
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                    context.likePost(getAdapterPosition(), post);
                    likeCount = likeCount + 1;
                    String likeString = Utils.getLikeCount(likeCount);
                    likes.setText(likeString);
                    liked = true;
                }
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                if (liked) {
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                    context.likePost(getAdapterPosition(), post);
                    likeCount = likeCount - 1;
                    String likeString = Utils.getLikeCount(likeCount);
                    likes.setText(likeString);
                    liked = false;
                }
            }
        });

        // An empty listener makes the area clickable. Taps there are consumed and do not reach
        // itemView's open-post handler.
        likeImageBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Records an analytics event, then shows a pop-up offering an in-app share or an external
        // share.
        shareBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
        GlobalDataService.getInstance().hitApxorAnalytics("ClickShareOnPost", new JSONObject());
        // The overlay image stays visible while the pop-up is open. The dismiss listener hides it
        // again.
        topBoxImage.setVisibility(View.VISIBLE);

        LayoutInflater layoutInflater = LayoutInflater.from(context.getActivity());
        int[] location = new int[2];
        shareBox.getLocationOnScreen(location);
        View customView = layoutInflater.inflate(R.layout.share_type_layout, null, false);
        final PopupWindow popUp = new PopupWindow(
        customView,
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT
        , true);
        popUp.setTouchable(true);
        popUp.setFocusable(true);

        final LinearLayout sharePost = (LinearLayout) customView.findViewById(R.id.sharePost);
        final LinearLayout shareExternal = (LinearLayout) customView.findViewById(R.id.shareExternal);

        sharePost.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view2) {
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
public void onClick(View view2) {
        try {
        popUp.dismiss();
        topBoxImage.setVisibility(View.VISIBLE);
        // The screenshot is taken while the overlay image is visible. This relies on
        // takeScreenshot setting photoURI synchronously before the next line passes it on.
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

        // Places the pop-up 200 px left of the share box and 20 px above its bottom edge. For
        // example, a box at (500, 1200) with height 60 puts the pop-up at (300, 1240).
        int OFFSET_X = 200;
        int OFFSET_Y = 20;
        int x = location[0] - OFFSET_X;
        int y = location[1] + shareBox.getHeight() - OFFSET_Y;
        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y);
        } catch (Exception e) {
        e.printStackTrace();
        }
        }
        });


        // Only share-type posts with a sharer get the row. Both other cases hide it.
        if (type != null && type.equalsIgnoreCase(TYPE_SHARE_POST)) {
        sharedBy = post.getSharedByUser();
        if (sharedBy != null) {
        String sharedByImageUrl = sharedBy.getImageUrl();
        shareUserImage.setVisibility(View.VISIBLE);
        if (sharedByImageUrl != null && sharedByImageUrl.startsWith("http")) {
        try {
        Glide.with(context.getActivity())
        .load(sharedByImageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
        .apply(RequestOptions.circleCropTransform())
        .thumbnail(0.5f).into(shareUserImage);

        } catch (Exception e) {
        e.printStackTrace();
        }
        } else {
        // As with the author, a missing http image falls back to a built-in picture chosen from
        // the numeric id.
        int id = Integer.parseInt(sharedBy.getUserId());
        int resourceId = Utils.getRandomProfileImage(context.getActivity(), id);
        shareUserImage.setImageResource(resourceId);
        }

        String coloredName = "";
        String sharedSuffix = " shared";
        String str = sharedBy.getFirstNameEllipsize();
        String shareLine = str;
        if (str != null && str.length() > 0) {
        coloredName = str;
        shareLine = str + sharedSuffix;
        }
        // coloredLength stays 0 when the name is empty, so no blue span is applied. Example: "Ann"
        // gives "Ann shared" with blue over positions 0 to 3.
        int coloredLength = coloredName.length();

        Spannable spanText = new SpannableString(shareLine);
        spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#1d80e2")), 0, coloredLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        shareText.setText(spanText);

        shareText.setMovementMethod(LinkMovementMethod.getInstance());

        shareByBox.setVisibility(View.VISIBLE);

        } else
        shareByBox.setVisibility(View.GONE);
        } else
        shareByBox.setVisibility(View.GONE);

        // Uses the holder's live counter, so a like just made on this cell makes the likers list
        // openable without a rebind.
        likes.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        if (likeCount > 0) {
        context.openPostLikersList(post);
        }
        }
        });


        commentBox.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        GlobalDataService.getInstance().hitApxorAnalytics("ClickCommentOnPost", new JSONObject());
        context.showPost(post, getAdapterPosition(), true,simpleExoPlayer);
        }
        });
        final User showUser = createdBy;
        imageBox.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        TagsActivity.showUserDetails(showUser.getUserId());
        }
        });
        // Reads the sharedBy field from this holder's latest share-type bind.
        shareImageBox.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        TagsActivity.showUserDetails(sharedBy.getUserId());
        }
        });

        // Receives the crawl result for this bind's post. It first caches the result on the post,
        // then fills the preview views only if the holder still shows that post.
        LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
@Override
public void onPre() {

        }

@Override
public void onPos(final SourceContent sC, boolean isNull) {

        try {
        final String title = sC.getTitle();
        String description = sC.getDescription();
        final String finalUrl = sC.getFinalUrl();
        String url = sC.getCannonicalUrl();
        List<String> images = sC.getImages();

        // Cache the preview on the post so a rebind doesn't crawl again
        post.setPreviewUrl(url);
        post.setPreviewDesc(description);
        post.setFinalUrl(finalUrl);
        post.setPreviewTitle(title);
        // When the holder has been rebound to another post, the cache above still goes to the
        // crawled post, but its views are left alone.
        if (boundPost != post) return;


        String imgUrl = null;
        if (images != null && images.size() > 0)
            imgUrl = images.get(0);


            // Views are filled only while no preview image has been recorded. One specific host is
            // shown under a different site label; any other host is shown as is.
            if (title != null && title.length() > 0 && !post.isloadedUrlImage()) {
                if (url.equalsIgnoreCase("nitter.net")) {
                previewSite.setText("twitter.com");
                } else {
                previewSite.setText("" + url);
                }

                // The title view is gone only when the title was exactly the URL, set that way
                // before the crawl. The post is then marked URL-only and the page title becomes
                // the main text. For example, a 7-character title gets text size 40 and emoji size
                // 80.
                if (titleText.getVisibility() == View.GONE) {
                    post.setUrlOnly(true);

                    titleText.setVisibility(View.VISIBLE);
                    previewText.setText(description);

                if (!title.isEmpty() && title.length() <= 20) {
                titleText.setTextSize(40);
                titleText.setEmojiSize(80);
                } else {
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                }
                titleText.setText(title + " ");

                } else {
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                // In a normal post, the page title goes into the preview text under the post's own
                // title.
                if (!post.isUrlOnly())
                previewText.setText("" + title);
                }

                previewBox.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
                Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                intent.putExtra("url", finalUrl);
                context.startActivity(intent);
                }
                });

                // Setting loadedUrlImage makes later binds use the cached branch below instead of
                // crawling again.
                if (context.getActivity() != null && imgUrl != null && imgUrl.startsWith("http")) {
                    previewImage.setVisibility(View.VISIBLE);
                    post.setLoadedUrlImage(true);
                    post.setUrlImage(imgUrl);

                    Glide.with(context.getActivity()).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.centerCropTransform())
                            .thumbnail(0.5f)
                            .into(previewImage);
                    }
            }
             else
                titleText.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                    }
                    };

                    // Sizes are reset before the link logic, which may enlarge them for short
                    // titles.
                    titleText.setTextSize(16);
                    titleText.setEmojiSize(50);
                    String externalUrl = post.getUrl();
                    // Taken when the title is non-empty or the post carries a URL, because &&
                    // binds tighter than ||. A blank URL is replaced by the first link that
                    // Utils.extractLink finds in the title.
                    if (title != null && title.length() > 0 || externalUrl != null) {
                    if (externalUrl == null || externalUrl.trim().equalsIgnoreCase("")) {
                    externalUrl = Utils.extractLink(title);
                    }
                    if (externalUrl != null && externalUrl.startsWith("http")) {

                    // First bind of a link post: the title is hidden if it is nothing but the URL,
                    // and an asynchronous crawl starts. Its callback may arrive after the holder
                    // has been rebound.
                    if (!post.isloadedUrlImage()) {
                    if (title != null && title.trim().equalsIgnoreCase(externalUrl.trim()))
                    titleText.setVisibility(View.GONE);
                    else
                    titleText.setVisibility(View.VISIBLE);

                    textCrawler.makePreview(linkPreviewCallback, externalUrl);
                    previewBox.setVisibility(View.VISIBLE);
                    } else {

                    // Later binds rebuild the preview from the fields that onPos stored on the
                    // post, with no network crawl.
                    previewBox.setVisibility(View.VISIBLE);
                    String urlImage = post.getUrlImage();
                    String previewTitle = post.getPreviewTitle();
                    String previewUrl = post.getPreviewUrl();
                    String previewDesc = post.getPreviewDesc();
                    if (post.isloadedUrlImage()) {
                    if (previewUrl.equalsIgnoreCase("nitter.net")) {
                    previewSite.setText("twitter.com");
                    } else {
                    previewSite.setText("" + previewUrl);
                    }

                    final String finalUrl = post.getFinalUrl();

                    // In URL-only posts, the page title is the main text and the description goes
                    // underneath. Otherwise the page title sits in the preview text.
                    if (post.isUrlOnly()) {
                    titleText.setVisibility(View.VISIBLE);
                    previewText.setText("" + previewDesc);
                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                    titleText.setTextSize(40);
                    titleText.setEmojiSize(80);
                    } else {
                    titleText.setTextSize(16);
                    titleText.setEmojiSize(50);
                    }
                    titleText.setText("" + previewTitle);


                    } else {
                    if (previewUrl != null && previewDesc.length() > 0 && previewDesc.length() <= 20) {
                    titleText.setTextSize(40);
                    titleText.setEmojiSize(80);
                    } else {
                    titleText.setTextSize(16);
                    titleText.setEmojiSize(50);
                    }
                    previewText.setText("" + previewTitle);

                    }


                    // Opens the final URL that the crawl resolved, in the in-app web view.
                    previewBox.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
                    Intent intent = new Intent(context.getActivity(), WebViewActivity.class);
                    intent.putExtra("url", finalUrl);
                    context.startActivity(intent);
                    }
                    });

                    Glide.with(context).load(urlImage).transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(RequestOptions.centerCropTransform())
                    .thumbnail(0.5f).into(previewImage);
                    } else {
                    previewImage.setImageResource(R.drawable.feed_bg);
                    }
                    }
                    } else {
                    // Plain-text posts with no http link.
                    titleText.setVisibility(View.VISIBLE);

                    previewBox.setVisibility(View.GONE);

                    // Large text applies to titles of 20 characters or fewer, or to titles of up
                    // to 100 characters with no image and no location. For example, a 60-character
                    // title on a post with no image and no coordinates gets size 40, but only 16
                    // once the post has an image.
                    if ((!title.isEmpty() && title.length() <= 20) || ((imageUrl == null || imageUrl.isEmpty()) && title.length() <= 100 && postLat == null && postLng == null)) {
                    titleText.setTextSize(40);
                    titleText.setEmojiSize(80);
                    } else {
                    titleText.setTextSize(16);
                    titleText.setEmojiSize(50);
                    }

                    HashtagMentionUtils.show(titleText, title, post.getMentions(), null);

                    }
                    } else {
                    previewBox.setVisibility(View.GONE);
                    }

                    // Autoplay happens only when the global flag is on and the global video id
                    // equals this URL. The id and flag are then cleared, so only one cell takes
                    // the autoplay; all other cells pause.
                    String visibleVideoId = GlobalDataService.getInstance().getVideoUniqueId();
                    if (shouldAutoPlay && videoUrl != null && visibleVideoId!=null && visibleVideoId.equalsIgnoreCase(videoUrl)) {
                        videoCover.setVisibility(View.GONE);
                        videoExoPlayerView.setVisibility(View.VISIBLE);
                        GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                        simpleExoPlayer.setPlayWhenReady(true);
                        GlobalDataService.getInstance().setVideoUniqueId(null);
                        GlobalDataService.getInstance().setVideoPlaying(false);
                    } else {
                        simpleExoPlayer.setPlayWhenReady(false);
                    }

                    } catch (Exception e) {
                    e.printStackTrace();
                    }
                    }


    /**
     * Builds the media source through Utils and replaces the holder's player with a new one that
     * repeats everything and uses fixed-width resizing. It restores a saved seek position and
     * leaves the player prepared but paused.
     */
    private void initializeDashPlayer(final String videoUrl, Long seekPosition, final int cellPosition) {
        try {
            videoExoPlayerView.requestFocus();
            MediaSource videoSource = Utils.getMediaSource(context.getActivity(), videoUrl);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            // The old player is released before the reference is overwritten, so its resources are
            // freed rather than left behind.
            if (simpleExoPlayer != null)
                simpleExoPlayer.release();
            simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);

            videoExoPlayerView.setPlayer(simpleExoPlayer);
            videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

            simpleExoPlayer.setPlayWhenReady(shouldAutoPlay);
            final long savedPosition = GlobalDataService.getInstance().getVideoSeekPosition();

            // Only loaded here. showData applies it to the post right after this method returns.
            soundStatus = GlobalDataService.getInstance().getSoundStatus();
            final String srcVideoId = GlobalDataService.getInstance().getVideoUniqueId();

            // The global seek position belongs to whichever video was marked last. It is adopted
            // only when that id matches this URL, ignoring case.
            if (srcVideoId != null && srcVideoId.equalsIgnoreCase(videoUrl)) {
                SEEK_POSITION = savedPosition;
            }
            simpleExoPlayer.prepare(videoSource);
            if (SEEK_POSITION > 0)
                simpleExoPlayer.seekTo(SEEK_POSITION);
            // Whatever was set before prepare, the player ends this method paused. showData or a
            // play tap starts it.
            simpleExoPlayer.setPlayWhenReady(false);

            // Seek and play/pause are passed straight to the player and report that they were
            // dispatched. Play/pause also records this cell in Params.CELL_TO_REFRESH. Repeat,
            // shuffle and stop return false, meaning they were not dispatched, so the repeat mode
            // set above stays.
            videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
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
                public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                    if (playWhenReady) {
                        Params.CELL_TO_REFRESH = cellPosition;
                        player.setPlayWhenReady(true);
                    } else {
                        Params.CELL_TO_REFRESH = cellPosition;
                        player.setPlayWhenReady(false);
                    }
                    return true;
                }

                @Override
                public boolean dispatchSetRepeatMode(Player player, @Player.RepeatMode int repeatMode) {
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
        }   catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The fullscreen screen gets its input through static setters on FullScreenVideoActivity
     * rather than intent extras. The same URL is given as both the HD and the normal URL, together
     * with the post's sound flag and the current position.
     */
    private void initFullscreenButton(final String hdurl, final Post post) {
        try {
            ImageView fullscreenIcon = itemView.findViewById(R.id.exo_fullscreen_icon);
            final View playBtn = itemView.findViewById(R.id.exo_play);
            fullscreenIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullScreenVideoActivity.setHDUrl(hdurl);
                    FullScreenVideoActivity.setNormalUrl(hdurl);
                    FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                    if (simpleExoPlayer != null) {
                        // Storing the position in SEEK_POSITION also makes a later bind of this
                        // holder seek back to it.
                        SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                        FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                    }
                    Intent intent = new Intent(context.getActivity(), FullScreenVideoActivity.class);
                    context.getActivity().startActivity(intent);
                }
            });


            // Pauses whichever player the adapter last started and starts this one. It then
            // records this player both in the adapter and in GlobalDataService, together with this
            // cell's position.
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (player != null)
                            player.setPlayWhenReady(false);
                        // A player that is not set to play gets a fresh DASH source built from the
                        // URL. Preparing a source with this overload resets the position to the
                        // start.
                        if (!simpleExoPlayer.getPlayWhenReady()) {
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(),"ExoPlayer"));
                            Uri uris = Uri.parse(hdurl);

                            MediaSource mediaSource = new DashMediaSource(uris, dataSourceFactory,
                                    new DefaultDashChunkSource.Factory(dataSourceFactory),
                                    null, null);

                            simpleExoPlayer.prepare(mediaSource);
                            simpleExoPlayer.setPlayWhenReady(true);
                        }
                        simpleExoPlayer.setPlayWhenReady(true);
                        player = simpleExoPlayer;
                        GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                        GlobalDataService.getInstance().setVideoPosition(getAdapterPosition());

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

}
