/*
 * Feeds a RecyclerView with hashtag search results, turning each Search item into one of three row
 * layouts (post, comment, comment reply) picked by the item's type string. getItemViewType maps
 * that string to a view-type constant, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder hands the item to the holder's show method. Post rows do most of the work: they
 * load images through Glide, build their own ExoPlayer for video, render link previews and
 * locations, and send likes, shares, comments and option taps back to the hosting
 * SearchFragmentHashtag. Playback and sound state pass through the GlobalDataService singleton and
 * the static HomeFragment.homeFragment, and each video bind overwrites the adapter-level player
 * fields.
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
import android.os.Build;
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

import androidx.annotation.NonNull;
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
import com.google.gson.Gson;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.FullScreenVideoActivity;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.activity.WebViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.SearchFragmentHashtag;
import com.mm.parentconcern.lib.HashtagMentionUtils;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Search;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for hashtag search results: posts, comments and comment replies.
 */
public class SearchHastagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type strings carried by Search items. getItemViewType compares against them with
     * equalsIgnoreCase, so "Post" or "COMMENTREPLY" also match.
     */
    private final String POST = "post";
    private final String COMMENT = "comment";
    private final String REPLY = "commentReply";

    /**
     * Assigned by reference in the constructor, not copied. The fragment and this adapter share
     * one list, and getItemCount reads its current size on every call.
     */
    private final List<Search> searches;
    /**
     * The hosting fragment. It supplies the activity, context and string resources, and it
     * receives every row action: post details, likers and sharers lists, options, chat, likes and
     * shares.
     */
    private final SearchFragmentHashtag mContext;
    /**
     * Pixel width given to post images. showData derives each image's height from this width, so
     * the view is sized before the image arrives.
     */
    private final int displayWidth;

    /**
     * Read once in the constructor. showData compares each post author's id against it to hide the
     * ping button on the signed-in user's own posts.
     */
    private final User currentUser;
    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. A type string that matches none of the three known strings yields -1.
     */
    public static final int COMMENT_TYPE = 1;
    public static final int COMMENT_REPLY_TYPE = 2;
    public static final int POST_TYPE = 3;
    // needed for ExoPlayer
    private boolean shouldAutoPlay;
    /**
     * Adapter-wide player helpers. showData assigns new instances on every bind of a post that has
     * a video, so all post rows share whatever the latest such bind left here. The player built in
     * initializePlayer uses its own local meter and track selector.
     */
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    private BandwidthMeter bandwidthMeter;

    /**
     * Content URI of the latest screenshot file written by takeScreenshot. It stays null until a
     * screenshot succeeds with storage permission granted.
     */
    private Uri photoURI;

    /**
     * Instantiates a new search hashtag adapter.
     *
     * @param context the context
     * @param posts   the search results
     * @param width   the width
     */
    public SearchHastagAdapter(SearchFragmentHashtag context, ArrayList<Search> posts, int width) {
        // Set our adapters global variables
        this.mContext = context;
        this.searches = posts;
        this.displayWidth = width;
        // Captured at construction, so this field keeps the user who was current then. The
        // comment-box avatar in showData reads the global current user again on each bind.
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
    }

    /**
     * On create view holder recycler view . view holder.
     *
     * @param parent   the parent
     * @param viewType the view type
     * @return the recycler view . view holder
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Returned unchanged when viewType is none of the three constants, or when inflation
        // throws, because the catch only logs.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            Log.d("LLLL", "onCreateViewHolder: " + viewType);
            switch (viewType) {
                case COMMENT_TYPE:
                    View view1 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.search_comment_layout, parent, false);
                    viewHolder = new CommentViewHolder(view1);
                    break;
                case COMMENT_REPLY_TYPE:
                    View view2 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.search_reply_layout, parent, false);
                    viewHolder = new ReplyViewHolder(view2);
                    break;
                case POST_TYPE:

                    View view3 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.inner_home_cell_post, parent, false);
                    viewHolder = new PostViewHolder(view3);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return viewHolder;

    }

    /**
     * On bind view holder.
     *
     * @param holder        the holder
     * @param cellPosition the cell position
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int cellPosition) {
        int viewType = holder.getItemViewType();
        // Marked non-recyclable, so RecyclerView does not hand this holder to other positions.
        // Each post row therefore keeps its own player, listeners and per-row fields such as
        // SEEK_POSITION and soundStatus tied to one item.
        holder.setIsRecyclable(false);
        Log.d("LLLy", "onBindViewHolder: " + viewType);
        // Switches on the holder's own view type rather than reading the item's type again, so
        // each cast matches the holder class created in onCreateViewHolder.
        switch (viewType) {
            case COMMENT_TYPE:
                Search comment = searches.get(cellPosition);
                ((CommentViewHolder) holder).showComment(comment);
                break;
            case COMMENT_REPLY_TYPE:
                Search reply = searches.get(cellPosition);
                ((ReplyViewHolder) holder).showReply(reply);
                break;
            case POST_TYPE:
                Search post = searches.get(cellPosition);
                ((PostViewHolder) holder).showData(post);
                break;
        }
    }

    /**
     * Gets item id.
     *
     * @param position the position
     * @return the item id
     */
    @Override
    public long getItemId(int position) {
        // Uses the position as the id. Ids therefore follow positions and shift when items are
        // inserted or removed in front of them.
        return position;
    }


    /**
     * Gets item count.
     *
     * @return the item count
     */
    @Override
    public int getItemCount() {
        Log.d("LLLL", "getItemCount: " + searches.size());
        return searches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks post, then comment, then commentReply, ignoring case. For example, "POST" gives
        // POST_TYPE (3) and "commentreply" gives COMMENT_REPLY_TYPE (2). getType() is called again
        // for each comparison.
        if (searches.get(position).getType().equalsIgnoreCase(POST)) {
            return POST_TYPE;
        } else if (searches.get(position).getType().equalsIgnoreCase(COMMENT)) {
            return COMMENT_TYPE;
        } else if (searches.get(position).getType().equalsIgnoreCase(REPLY)) {
            return COMMENT_REPLY_TYPE;
        } else return -1;

    }

    /**
     * Renders the given view into a JPEG file in external storage and stores a FileProvider
     * content URI for it in photoURI. Nothing is written unless WRITE_EXTERNAL_STORAGE is already
     * granted. Every failure is caught and logged, and photoURI keeps its previous value.
     */
    private void takeScreenshot(View view) {
        try {

            Date now = new Date();
            DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

            try {

                // The permission is only checked here, never requested. Without it the method
                // returns without writing a file.
                if (ContextCompat.checkSelfPermission(mContext.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

                    // Store the path of screen shot
                    String feedImgPath;
                    // The file name is the Date's toString() text. API 11 and later write under
                    // the app-specific DCIM directory; older versions write under the external
                    // storage root.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Store the image in the app's external pictures directory
                        feedImgPath = mContext.getActivity()
                                .getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + now + ".jpeg";


                    } else {
                        feedImgPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg";

                    }


                    //allowing drawing cache
                    view.setDrawingCacheEnabled(true);
                    //create the bitmap from the local cache
                    Bitmap screenBitmap = Bitmap.createBitmap(view.getDrawingCache());
                    // Generating canvas using the bitmap
                    Canvas canvas = new Canvas(screenBitmap);
                    // Now drawing on canvas
                    view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                    // The bitmap is a copy of the drawing cache. The canvas is first filled white
                    // and the view is then drawn over it, so transparent areas come out white in
                    // the JPEG, which has no alpha channel.
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setColor(Color.WHITE);
                    canvas.drawPaint(paint);
                    view.draw(canvas);

                    File imagePath = new File(feedImgPath);
                    // Store the file

                    FileOutputStream fos = new FileOutputStream(imagePath);

                    // Quality 100 is the highest setting Bitmap.compress accepts for JPEG.
                    screenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    view.setDrawingCacheEnabled(true);
                    // The authority must match a FileProvider declared for the app, and the file
                    // must lie under one of its configured paths. Otherwise getUriForFile throws
                    // IllegalArgumentException, which the inner catch logs.
                    photoURI = FileProvider.getUriForFile(mContext.getActivity(), "com.mm.parentconcern.provider", imagePath);

                    fos.flush();
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws v into a new ARGB_8888 bitmap of its current width and height, over a white fill. A
     * view that has not been laid out has width or height 0, which makes Bitmap.createBitmap
     * throw. The catch logs it, and null is returned.
     */
    public static Bitmap loadBitmapFromView(View v) {
        Bitmap returnedBitmap = null;
        try {

            // Create a bitmap of the view (v), where the dimensions are based off the size of the view
            returnedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            // Create a canvas (c), which will draw into
            Canvas c = new Canvas(returnedBitmap);
            // The view is laid out at its current bounds, since layout params of MATCH_PARENT or
            // WRAP_CONTENT are negative constants and cannot serve as a size.
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            Paint paint = new Paint();
            // Anti-aliasing only affects the white fill, and that fill covers the whole canvas
            // either way.
            paint.setAntiAlias(false);
            paint.setColor(Color.WHITE);
            c.drawPaint(paint);
            v.draw(c);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return returnedBitmap;
    }

    /**
     * The type Post view holder.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        /**
         * All view references are looked up once in the constructor from the inner_home_cell_post
         * layout. showData only reads them and never searches the tree again, except for the two
         * player controller icons.
         */
        private final LinearLayout previewNewBox;
        private final ImageView previewImageNew;
        private final TextView linkTitle;
        private final TextView linkDescription;
        private final TextView linkOfArticle;
        private final TextView moreBtn;
        private final ImageView contentImageView;
        private final TextView time;
        private final EmojiTextView titleText;
        private final TextView likes;
        private final TextView shares;
        private final TextView comments;
        private final TextView placeName;
        private final LinearLayout likeBox;
        private final LinearLayout commentBox;
        private final ImageView userImage;
        private final LikeButton likeImage;
        private final TextView userName;
        private final LinearLayout shareBox;
        private final LinearLayout shareByBox;
        private final LinearLayout imageBox;
        private final ImageView shareUserImage;
        private final TextView shareText;
        private final TextView shareTime;
        private final LinearLayout pingBox;
        private final ImageView pingImage;
        private final TextView visit;
        public RelativeLayout previewBox;

        private final ImageView previewImage;
        private final TextView previewText;
        private final TextView previewSite;
        private final TextView commentCountText;
        private final LinearLayout likeImageBox;
        private final LinearLayout topBoxImage;
        public PlayerView videoExoPlayerView;
        private final ImageView playBtn;
        private final ImageView coverImg;
        private final ImageView userOneDp;
        private final ImageView userTwoDp;
        private final TextView userOne;
        private final TextView userTwo;
        private final EmojiTextView userOneCmd;
        private final EmojiTextView userTwoCmd;
        private final TextView pingText;
        private final TextView viewAllCmd;
        private final ImageView placeImage;
        private final ImageView mapImage;
        private final TextView placeAddress;
        private final TextView placeCategory;
        private final LinearLayout locationBox;
        private final ImageView userDp;

        public RelativeLayout videoPreviewBox;
        public RelativeLayout videoCover;

        /**
         * The volume icon lives inside the player view's controller layout. It is looked up in
         * showData, after a video URL is known, rather than in the constructor.
         */
        private ImageView exoVolumeBtn;

        private final LinearLayout commentBlockBox;
        private final LinearLayout twoCmdBox;
        private final LinearLayout oneCmdBox;

        public RelativeLayout userCommentBox;
        public RelativeLayout contentImageViewBox;
        public RelativeLayout mainBox;
        public RelativeLayout topBox;
        private LinearLayout dotsBox;
        public RelativeLayout shareImageBox;
        public RelativeLayout titleBox;
        private User sharedBy;
        /**
         * Playback start position in milliseconds. initializePlayer sets it from GlobalDataService
         * when the global video id matches this row's URL, and the fullscreen button updates it
         * from the player before leaving.
         */
        long SEEK_POSITION = 0;
        /**
         * Pending sound state read from GlobalDataService in initializePlayer. -1 means nothing
         * pending, 1 means sound on, and any other value means sound off. showData consumes it
         * once.
         */
        private int soundStatus = -1;


        /**
         * constructor
         *
         * @param itemView Item View
         */
        public PostViewHolder(View itemView) {
            super(itemView);

            previewNewBox = itemView.findViewById(R.id.previewNewBox);
            previewImageNew = itemView.findViewById(R.id.previewImageNew);
            linkTitle = itemView.findViewById(R.id.linkTitle);
            linkDescription = itemView.findViewById(R.id.linkDescription);
            linkOfArticle = itemView.findViewById(R.id.linkOfArticle);
            moreBtn = itemView.findViewById(R.id.moreBtn);
            mainBox = itemView.findViewById(R.id.mainBox);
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
            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareBox = itemView.findViewById(R.id.shareBox);

            dotsBox = itemView.findViewById(R.id.dotsBox);
            shareByBox = itemView.findViewById(R.id.shareByBox);
            imageBox = itemView.findViewById(R.id.imageBox);
            shareUserImage = itemView.findViewById(R.id.shareUserImage);
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox);
            titleBox = itemView.findViewById(R.id.title);
            shareImageBox = itemView.findViewById(R.id.shareImageBox);
            shareText = itemView.findViewById(R.id.shareText);
            shareTime = itemView.findViewById(R.id.shareTime);
            pingBox = itemView.findViewById(R.id.pingBox);
            pingImage = itemView.findViewById(R.id.pingImage);
            pingText = itemView.findViewById(R.id.pingText);
            visit = itemView.findViewById(R.id.visit);
            commentCountText = itemView.findViewById(R.id.commentCountText);

            previewBox = itemView.findViewById(R.id.previewBox);
            previewImage = itemView.findViewById(R.id.previewImage);
            previewSite = itemView.findViewById(R.id.previewSite);
            previewText = itemView.findViewById(R.id.previewText);
            topBox = itemView.findViewById(R.id.topBox);
            likeImageBox = itemView.findViewById(R.id.likeImageBox);
            topBoxImage = itemView.findViewById(R.id.topBoxImage);
            videoExoPlayerView = itemView.findViewById(R.id.videoView);
            videoCover = itemView.findViewById(R.id.videoCover);
            playBtn = itemView.findViewById(R.id.playBtn);
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox);
            coverImg = itemView.findViewById(R.id.coverImg);
            locationBox = itemView.findViewById(R.id.locationBox);
            placeAddress = itemView.findViewById(R.id.placeAddress);
            mapImage = itemView.findViewById(R.id.mapImage);
            placeImage = itemView.findViewById(R.id.placeImage);
            placeCategory = itemView.findViewById(R.id.placeCategory);
            userCommentBox = itemView.findViewById(R.id.userCommentBox);
            userDp = itemView.findViewById(R.id.userDp);
            commentBlockBox = itemView.findViewById(R.id.commentBlockBox);
            twoCmdBox = itemView.findViewById(R.id.twoCmdBox);
            oneCmdBox = itemView.findViewById(R.id.oneCmdBox);
            userOne = itemView.findViewById(R.id.userOne);
            userTwo = itemView.findViewById(R.id.userTwo);
            userOneCmd = itemView.findViewById(R.id.userOneCmd);
            userTwoCmd = itemView.findViewById(R.id.userTwoCmd);
            viewAllCmd = itemView.findViewById(R.id.viewAllCmd);
            userOneDp = itemView.findViewById(R.id.userOneDp);
            userTwoDp = itemView.findViewById(R.id.userTwoDp);
        }

        /**
         * Binds one post: image or video, title and link preview, author and location header,
         * counts, and every click handler. The whole body runs inside one try, so the first
         * exception stops the bind and leaves later views as the layout inflated them.
         */
        public void showData(Search search) {
            try {
                String typeUrl = search.getTypeUrl();
                // Only URLs starting with postimg count as post images. Any other value, including
                // null, hides the image view.
                if (typeUrl != null && typeUrl.startsWith("postimg")) {
                    contentImageView.setVisibility(View.VISIBLE);
                    contentImageView.layout(0, 0, 0, 0);
                    // The height comes from Utils.getResoloutionHeight using displayWidth and
                    // typeUrl. The image view is then sized exactly displayWidth by that height,
                    // so its space is reserved before Glide finishes loading.
                    int resoloutionHeight = (int) Utils.getResoloutionHeight(displayWidth, typeUrl);
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, resoloutionHeight));
                    String baseUrl = mContext.getString(R.string.image_base_url);
                    String finalUrl = baseUrl + typeUrl;
                    Log.d("jfdjidffeIII", "showData: " + finalUrl);
                    // The blurred variant uses the same name with a blur_ prefix. For typeUrl
                    // postimg_12.jpg, the row loads base + postimg_12.jpg and shows base +
                    // blur_postimg_12.jpg as the thumbnail first.
                    String blurUrl = baseUrl + "blur_" + typeUrl;
                    Log.d("jfdjidffeww", "showData: " + blurUrl);
                    // GIFs skip the blurred placeholder. They use a thumbnail at 10% of the full
                    // size and cross-fade into the animation over 500 ms.
                    if (typeUrl.endsWith(".gif")) {
                        Glide.with(mContext)
                                .asGif()
                                .load(finalUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView);

                    } else {
                        RequestBuilder<Drawable> thumbnailRequest = Glide
                                .with(mContext)
                                .load(blurUrl);
                        Glide.with(mContext).load(finalUrl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(thumbnailRequest).into(contentImageView);
                    }
                } else {
                    contentImageView.setVisibility(View.GONE);
                }
                // These start hidden on every bind. topBoxImage becomes visible only while the
                // share popup is open or a screenshot is being taken.
                commentBlockBox.setVisibility(View.GONE);
                topBoxImage.setVisibility(View.GONE);
                previewImage.setImageResource(R.drawable.feed_bg);

                User commentor = search.getCreatedBy();
                String commentText = search.getTypeTitle();
                String commentTime = search.getCreatedOn();
                // Both values come from the same createdOn field, so the share time shown further
                // down equals the post time whenever it is shown.
                String sharedOn = search.getCreatedOn();


                int commentCount = 0;
                int shareCount = 0;

                // likeCount and liked are holder fields rather than locals, so the like listener
                // and toggleLike read the values from this bind.
                commentCount = search.getCommentCount();
                likeCount = search.getLikeCount();
                shareCount = search.getShareCount();
                liked = search.isMyLike();

                // The link appears only when there are more than two comments: a count of 3 shows
                // it, while 2 or fewer hide it.
                if (commentCount > 2) {
                    viewAllCmd.setVisibility(View.VISIBLE);
                    viewAllCmd.setText("View all comments");
                } else {
                    viewAllCmd.setVisibility(View.GONE);
                }


                Double latitude = search.getPostLat();
                Double longitude = search.getPostLng();
                search.getType();

                // Default text size 16sp with emoji size 50. The link-preview and plain-text
                // sections further down may switch to 30sp with emoji size 80 for short texts.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                // Null or blank text hides the whole title box. Otherwise HashtagMentionUtils
                // styles hashtags and mentions, and Linkify then turns web URLs in the result into
                // links.
                if (commentText != null && !commentText.trim().isEmpty()) {

                    HashtagMentionUtils.show(titleText, commentText, null, null);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                } else {
                    titleBox.setVisibility(View.GONE);
                }
                // The like listener is attached later in this method, so setting the initial state
                // here runs before that listener exists on this holder.
                toggleLike(liked);


                Log.d("LLLLL", "showName: " + commentText);
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                if (commentText != null && !commentText.trim().isEmpty()) {

                    HashtagMentionUtils.show(titleText, commentText, null, null);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);

                }


                // Stays empty when the post has no creator. The location header below still builds
                // its text from this value.
                String userName = "";
                if (commentor != null) {
                    dotsBox.setVisibility(View.VISIBLE);
                    String userId = commentor.getUserId();
                    // Posts by the signed-in user hide the ping button. The id comparison ignores
                    // case.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        pingBox.setVisibility(View.GONE);
                    } else {
                        pingBox.setVisibility(View.VISIBLE);
                    }
                    // For friends, the ping button opens a chat with the author's id. For everyone
                    // else it shows an add-people icon and opens the connection popup for the
                    // author.
                    if (commentor.isFriend()) {
                        pingImage.setImageResource(R.drawable.ic_chat_post_new);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mContext.startChat(userId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.ic_add_people_grey);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Utils.connectionPopUp(mContext.getActivity(), commentor);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    userName = commentor.getFirstNameEllipsize();
                    String imageUrl = commentor.getImageUrl();


                    this.userName.setText(userName);

                    // Only URLs starting with http are loaded, circle-cropped with a half-size
                    // thumbnail first. Otherwise the user id, parsed as an int, selects a
                    // placeholder through Utils.getRandomProfileImage. A non-numeric or null id
                    // makes Integer.parseInt throw, which ends the bind through the outer catch.
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide
                                    .with(mContext.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        int i = Integer.parseInt(userId);
                        int randomAndroidColor = Utils.getRandomProfileImage(mContext.getActivity(), i);
                        userImage.setImageResource(randomAndroidColor);
                    }
                }


                // Read again from GlobalDataService on each bind. Without a signed-in user, the
                // quick comment box is hidden.
                User myProfile = GlobalDataService.getInstance().getCurrentUser();

                if (myProfile != null) {
                    userCommentBox.setVisibility(View.VISIBLE);
                    String imageUrl = myProfile.getImageUrl();
                    String userId = myProfile.getUserId();
                    if (imageUrl != null && imageUrl.startsWith("http")) {
                        try {
                            Glide
                                    .with(mContext.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userDp);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else {
                        int i = Integer.parseInt(userId);
                        int randomAndroidColor = Utils.getRandomProfileImage(mContext.getActivity(), i);
                        userDp.setImageResource(randomAndroidColor);
                    }
                } else {
                    userCommentBox.setVisibility(View.GONE);
                }


                // Reassigned from GlobalDataService near the end of this method, where it is
                // compared with videoUrl to decide autoplay.
                String videoUniqueId = null;
                String videoUrl = search.getVideoUrl();
                Log.d("VIDEO_URL_", "showData: " + videoUrl);
                // Captured once here and passed to initializePlayer, where the control dispatcher
                // writes it to Params.CELL_TO_REFRESH. The click listeners instead call
                // getAdapterPosition again at tap time.
                int position = this.getAdapterPosition();
                if (videoUrl != null && videoUrl.startsWith("http")) {
                    // The player is created before the sound setup below. initializePlayer is what
                    // loads soundStatus and creates simpleExoPlayer, and the volume code that
                    // follows uses both.
                    initializePlayer(videoUrl, SEEK_POSITION, position);

                    initFullscreenButton(videoUrl, search);
                    videoPreviewBox.setVisibility(View.VISIBLE);
                    // Looked up inside the player view, whose controller layout holds the
                    // exo_volume_icon id.
                    exoVolumeBtn = videoExoPlayerView.findViewById(R.id.exo_volume_icon);

                    // The adapter-level flag is read again at the autoplay step at the end of this
                    // method. The meter, data source factory and window are recreated on every
                    // video bind.
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying();
                    bandwidthMeter = new DefaultBandwidthMeter();


                    //creating the instance of the DataSource Factory through DefaultDataSourceFactory
                    mediaDataSourceFactory = new DefaultDataSourceFactory(mContext.getActivity(),
                            Util.getUserAgent(mContext.getActivity(), "LYK"));
                    window = new Timeline.Window();
                    // URL FOR COVER IMG
                    String coverImgUrl = videoUrl.replace("_dash.mpd", ".jpg");

                    // set on click listener to the play button
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Keeps the player view at least as tall as the cover before hiding
                            // the cover. It then records this row's position and player on
                            // HomeFragment.homeFragment, and starts playback if a player exists.
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());
                            videoCover.setVisibility(View.GONE);
                            HomeFragment.homeFragment.currentPlayPosition = getAdapterPosition();
                            HomeFragment.homeFragment.currentPlayer = simpleExoPlayer;
                            videoExoPlayerView.setVisibility(View.VISIBLE);

                            if (simpleExoPlayer != null) {
                                simpleExoPlayer.setPlayWhenReady(true);
                            }

                        }
                    });
                    try {
                        // A pending global sound status overrides the item's own flag once. It is
                        // then reset to -1 in GlobalDataService, so later binds keep each item's
                        // own setting.
                        if (this.soundStatus != -1) {
                            search.setVolumeEnable(this.soundStatus == 1);
                            GlobalDataService.getInstance().setSoundStatus(-1);
                        }

                        // Volume 1 is full and 0 is muted. The flag lives on the Search object, so
                        // it follows the item across rebinds of the same list.
                        if (search.isVolumeEnable()) {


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
                                    // Flips the item's flag first, then derives the icon and
                                    // volume from the new value, so the icon and the sound always
                                    // agree.
                                    search.setVolumeEnable(!search.isVolumeEnable());

                                    if (search.isVolumeEnable()) {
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
                    // using glide to load the image from url
                    Glide.with(mContext).load(coverImgUrl).transition(DrawableTransitionOptions.withCrossFade(500)).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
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


                // Both coordinates must be present for any location output. A post with only one
                // coordinate hides the location box, like a post with none.
                if (latitude != null && longitude != null) {
                    String place = search.getPlaceName();
                    String address = search.getAddress();
                    String category = search.getCategoryName();
                    String catIcon = search.getCategoryIcon();
                    final String place_name_copy = place;
                    final Double latitude_copy = latitude;
                    final Double longitude_copy = longitude;

                    // Builds the header "name - at place", with the name and place in charcoal
                    // grey and the joining text in steel. For name Ann and place Park, the text is
                    // "Ann - at Park"; indexOf finds Park at 9, so the clickable span covers 9 to
                    // 13, the end of the text.
                    if (place != null && !place.isEmpty()) {
                        SpannableStringBuilder finalString = new SpannableStringBuilder();
                        SpannableString nameSpan = new SpannableString(userName);
                        nameSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.charcoal_grey)), 0, nameSpan.length(), 0);
                        finalString.append(nameSpan);


                        SpannableString spannableString = new SpannableString(" - at ");
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.steel)), 0, spannableString.length(), 0);
                        finalString.append(spannableString);

                        SpannableString placeSpan = new SpannableString(place);
                        placeSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext.getContext(), R.color.charcoal_grey)), 0, placeSpan.length(), 0);
                        finalString.append(placeSpan);

                        // Tapping the place opens an ACTION_VIEW intent for a maps query at the
                        // coordinates, labelled with the place name and aimed at the maps app by
                        // class name. If that app is missing, startActivity throws
                        // ActivityNotFoundException, which is caught and logged.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                try {

                                    String link = "http://maps.google.com/maps?q=loc:" + latitude_copy + "," + longitude_copy + " (" + place_name_copy + ")";
                                    Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                    mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                    mContext.getActivity().startActivity(mapsIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }

                            // Removes the underline that ClickableSpan draws by default, while
                            // keeping the rest of its link styling.
                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }

                        };
                        String fullText = String.valueOf(finalString);
                        int placeStart = fullText.indexOf(String.valueOf(placeSpan));
                        int placeEnd = fullText.length();
                        // LinkMovementMethod is what passes taps on the text to the ClickableSpan.
                        // Without it, the place text would not respond.
                        this.userName.setMovementMethod(LinkMovementMethod.getInstance());
                        finalString.setSpan(clickableSpan, placeStart, placeEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        this.userName.setText(finalString, TextView.BufferType.SPANNABLE);
                    } else {
                        this.userName.setText(userName);
                    }


                    // The place card and static map are filled only for posts with neither an
                    // image URL nor a video URL. Media posts show the place only in the header.
                    if (typeUrl == null && videoUrl == null) {

                        placeName.setText(place);
                        placeAddress.setText((address == null) ? "" : address);


                        placeCategory.setText((category == null) ? "" : category);

                        if (catIcon != null && catIcon.startsWith("http") && mContext != null) {
                            Glide
                                    .with(mContext)
                                    .load(catIcon)
                                    .transition(DrawableTransitionOptions.withCrossFade(200))
                                    .into(placeImage);
                        } else {
                            placeImage.setImageResource(R.drawable.gps_white);

                        }

                        if (mContext != null) {


                            // The key for the static map request comes from GlobalDataService and
                            // is appended to the query string as the key parameter.
                            String decryptedKey = GlobalDataService.getInstance().decryptedKey(mContext.getContext());


                            // Requests a 750x300 roadmap image at zoom 15, centred on the post,
                            // with a red marker at the same coordinates. %7C is the URL-encoded
                            // pipe that separates the marker style from its position.
                            String mapUri = "https://maps.googleapis.com/maps/api/staticmap?center=" + latitude + "," + longitude + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + latitude + "," + longitude + "&key=" + decryptedKey;
                            if (mapUri != null && mapUri.startsWith("http")) {
                                try {
                                    Glide
                                            .with(mContext)
                                            .load(mapUri)
                                            .transition(DrawableTransitionOptions.withCrossFade(500))
                                            .thumbnail(0.5f)
                                            .into(mapImage);

                                    // The map image opens the same maps query as the place link in
                                    // the header.
                                    mapImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                String link = "http://maps.google.com/maps?q=loc:" + latitude_copy + "," + Double.valueOf(longitude_copy) + " (" + place_name_copy + ")";
                                                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                                mapsIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                                mContext
                                                        .startActivity(mapsIntent);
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


                } else {
                    locationBox.setVisibility(View.GONE);
                }
                // Relative time text comes from Utils.getDateDayTimeAgo. The share time line is
                // shown whenever createdOn is non-null.
                String final_time = Utils.getDateDayTimeAgo(commentTime);
                String final_share_time = null;
                if (sharedOn != null)
                    final_share_time = Utils.getDateDayTimeAgo(sharedOn);

                time.setText(final_time);
                if (final_share_time != null) {
                    this.shareTime.setText(final_share_time);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }
                // The counts become display text through Utils helpers. The raw numbers are kept
                // as finals for the listeners below.
                String like_string = Utils.getLikeCount(likeCount);
                likes.setText(like_string);


                String comment_string = Utils.getCommentCount(commentCount);
                comments.setText(comment_string);

                String share_string = Utils.getShareCount(shareCount);
                shares.setText(share_string);

                // Uses a different threshold from viewAllCmd above: any comment at all shows "View
                // all comments", and zero shows "No comments".
                if (commentCount > 0)
                    this.commentCountText.setText("View all comments");
                else
                    this.commentCountText.setText("No comments");

                // Final copies so the anonymous listeners capture the values from this bind.
                final User user = commentor;

                final RelativeLayout topBox = this.topBox;
                final LinearLayout topBoxImage = this.topBoxImage;
                final int finalCommentCount = commentCount;
                final int finalLikeCount = likeCount;
                final int finalShareCount = shareCount;
                final Search post = search;
                // The likers and sharers lists open only if the count at bind time was above zero.
                // Utils.convertToPost turns the Search into the post object the fragment expects.
                likes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalLikeCount > 0)
                            mContext.openPostLikersList(Utils.convertToPost(post));
                    }
                });
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (finalShareCount > 0)
                            mContext.openPostSharesList(Utils.convertToPost(post));
                    }
                });

                // Tapping the comment count, or anywhere on the row, opens post details for the
                // item's typeId. getAdapterPosition is read at tap time and returns NO_POSITION
                // (-1) if the row has left the adapter.
                comments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showPostDetails(search.getTypeId(), getAdapterPosition());
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.showPostDetails(search.getTypeId(), getAdapterPosition());
                    }
                });
                // Opens the options for this post, anchored below the dots. It uses the dots'
                // screen coordinates with y moved down by the share box's height.
                this.dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            int[] intArray = new int[2];

                            dotsBox.getLocationOnScreen(intArray);

                            int x = intArray[0];
                            int y = intArray[1];
                            y = y + shareBox.getHeight();
                            mContext.showPostOptions(search, getAdapterPosition(), dotsBox, x, y);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                this.likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                    }
                });
                // Each callback acts only when the button leaves the state loaded at bind: liked
                // while not liked, or unliked while liked. Both paths call the same pair, likePost
                // then likePostOffline, so the fragment decides the direction from the item.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        // LIKING
                        if (!liked) {
                            // Sends the ClickLike analytics event through GlobalDataService before
                            // switching to the blue drawable and notifying the fragment.
                            GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", new JSONObject());
                            likeImage.setLikeDrawableRes(R.drawable.ic_like_blue);
                            mContext.likePost(getAdapterPosition(), search);
                            mContext.likePostOffline(getAdapterPosition());
                        }


                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        // UNLIKING
                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike);
                            mContext.likePost(getAdapterPosition(), search);
                            mContext.likePostOffline(getAdapterPosition());
                        }
                    }

                });

                // Sends the ClickShare event, then opens a small popup with the share choices.
                // topBoxImage is visible while the popup is open and hidden again when it is
                // dismissed.
                this.shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        Log.d("SHAREEE", "onClick: OOOO");
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", new JSONObject());
                        topBoxImage.setVisibility(View.VISIBLE);
                        LayoutInflater mInflater = LayoutInflater.from(mContext.getActivity());

                        int[] intArray = new int[2];
                        shareBox.getLocationOnScreen(intArray);

                        View view = mInflater.inflate(R.layout.share_type_layout, null, false);

                        LinearLayout sharePost;
                        LinearLayout shareExternal;
                        // WRAP_CONTENT sizes the popup to the inflated share layout. The final
                        // true makes it focusable, which the next two calls repeat along with
                        // touchability.
                        final PopupWindow popUp = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popUp.setTouchable(true);
                        popUp.setFocusable(true);

// Find references of UI elements
                        sharePost = view.findViewById(R.id.sharePost);
                        shareExternal = view.findViewById(R.id.shareExternal);
                        String externalLink = search.getExternalLink();
                        // Only sharePost is shown either way. The branches differ in its top and
                        // bottom margins: 0 when the post carries an http external link, and 10
                        // otherwise.
                        if (externalLink != null && externalLink.startsWith("http")) {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) sharePost.getLayoutParams());
                            params.setMargins(0, 0, 0, 0);
                            sharePost.setLayoutParams(params);
                        } else {
                            sharePost.setVisibility(View.VISIBLE);
                            shareExternal.setVisibility(View.GONE);
                            LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) sharePost.getLayoutParams());
                            params.setMargins(0, 10, 0, 10);
                            sharePost.setLayoutParams(params);
                        }


// Add a click listener to sharePost
                        sharePost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    // The popup is dismissed before the post and the two topBox
                                    // views are handed to the fragment's sharePost.
                                    popUp.dismiss();
                                    mContext.sharePost(search, topBox, topBoxImage);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }

                            }
                        });

// Add a click listener to shareExternal
                        shareExternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Dismissing runs the dismiss listener, which hides
                                    // topBoxImage. It is made visible again afterwards so that it
                                    // is part of the topBox screenshot.
                                    popUp.dismiss();
                                    topBoxImage.setVisibility(View.VISIBLE);

                                    takeScreenshot(topBox);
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
                        // Displaying the popup at the specified location with offsets
                        popUp.showAtLocation(shareBox, Gravity.NO_GRAVITY, intArray[0] - 300, intArray[1] + shareBox.getHeight() - 20);


                    }
                });
                // Only sends the ClickComment event through GlobalDataService; no screen opens
                // from here.
                this.commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDataService.getInstance().hitApxorAnalytics("ClickComment", new JSONObject());
                    }
                });
                // The author's image box opens their details through TagsActivity's static method.
                // A missing author makes getUserId throw, which is caught and logged.
                this.imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            TagsActivity.showUserDetails(user.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                this.shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            TagsActivity.showUserDetails(sharedBy.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });

                // Receives the crawled page. onPos writes the canonical URL, description, final
                // URL and title back onto the Search, then fills the preview box. Any exception
                // inside, such as a null description or canonical URL, is caught and logged,
                // leaving the box partly filled.
                LinkPreviewCallback linkPreviewCallback = new LinkPreviewCallback() {
                    @Override
                    public void onPos(SourceContent sourceContent, boolean b) {
                        String title = null;
                        try {

                            title = sourceContent.getTitle();
                            String description = sourceContent.getDescription();
                            String finalUrl = sourceContent.getFinalUrl();

                            String canonicalUrl = sourceContent.getCannonicalUrl();
                            List<String> images = sourceContent.getImages();

                            search.setPreviewUrl(canonicalUrl);
                            search.setPreviewDesc(description);
                            search.setFinalUrl(finalUrl);
                            search.setPreviewTitle(title);
                            String imgUrl = null;
                            // Only the first crawled image is used. With no http image, the
                            // no_camera drawable is shown instead.
                            if (images != null && images.size() > 0)
                                imgUrl = images.get(0);
                            previewNewBox.setVisibility(View.VISIBLE);
                            linkTitle.setText(title);
                            final String finalUrl1 = finalUrl;
                            final String fullDescription = description;
                            // Descriptions of up to 20 characters are shown whole, with the more
                            // button hidden. Longer ones show their first 17 characters plus a
                            // short suffix, and the more button swaps in the full text. For
                            // example, a 40-character description first shows 17 of its
                            // characters.
                            if (description.length() <= 20) {
                                moreBtn.setVisibility(View.GONE);
                                linkDescription.setText(description);

                            } else {
                                description = description.substring(0, 17);
                                description = description + "'...";
                                linkDescription.setText(description);

                                moreBtn.setVisibility(View.VISIBLE);
                                moreBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            linkDescription.setText(fullDescription);
                                        } catch (Exception e) {
                                            e.printStackTrace();

                                        }

                                    }
                                });
                            }

                            // One specific host is displayed under a different host name. All
                            // other canonical URLs are shown as returned, and the comparison
                            // ignores case.
                            if (canonicalUrl.equalsIgnoreCase("nitter.net")) {
                                linkOfArticle.setText("twitter.com");
                            } else {
                                linkOfArticle.setText(canonicalUrl);
                                Log.d("TTTTTPPP", "onPos: " + canonicalUrl);
                            }
                            // Opens the crawl's final URL in WebViewActivity, passed as the url
                            // extra.
                            previewNewBox.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent webVievIntent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                    webVievIntent.putExtra("url", finalUrl1);
                                    mContext.startActivity(webVievIntent);
                                }
                            });

                            if (imgUrl != null && imgUrl.startsWith("http")) {
                                Glide.with(mContext.getActivity())
                                        .load(imgUrl)
                                        .fitCenter()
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

                    // Called before crawling starts. It resets the older preview image to the
                    // default feed background.
                    @Override
                    public void onPre() {
                        previewImage.setImageResource(R.drawable.feed_bg);
                    }
                };


                // Sizes are reset again before the link and plain-text branches choose between
                // 16sp with emoji 50 and 30sp with emoji 80.
                titleText.setTextSize(16);
                titleText.setEmojiSize(50);
                String url = search.getUrl();
                // The link comes from the item's url field. When that field is null or blank,
                // Utils.extractLink is applied to the post text instead.
                if ((commentText != null && commentText.length() > 0) || url != null) {
                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        url = Utils.extractLink(commentText);
                    }
                    if (url != null && url.startsWith("http")) {

                        // Without a cached preview, a crawl is started. When the text is exactly
                        // the link, the title is hidden so the URL is not shown again above the
                        // preview.
                        if (!search.isloadedUrlImage()) {
                            if (commentText != null && commentText.trim().equalsIgnoreCase(url.trim())) {
                                titleText.setVisibility(View.GONE);

                            } else {
                                titleText.setVisibility(View.VISIBLE);

                            }
                            previewNewBox.setVisibility(View.VISIBLE);
                            // TextCrawler calls linkPreviewCallback later, off this bind. The
                            // callback updates this holder's views, which stay tied to this item
                            // because the holder is not recycled.
                            new TextCrawler().makePreview(linkPreviewCallback, url);


                        } else {
                            previewNewBox.setVisibility(View.VISIBLE);

                            String urlImage = search.getUrlImage();
                            String previewTitle = search.getPreviewTitle();
                            String previewUrl = search.getPreviewUrl();
                            String previewDescription = search.getPreviewDesc();
                            boolean loadedUrlImage = search.isloadedUrlImage();
                            // Always true inside this branch, because it is only reached when
                            // isloadedUrlImage() was true, so the cached title, description and
                            // image are used.
                            if (loadedUrlImage) {
                                previewSite.setText("" + previewUrl);
                                final String finalUrl2 = search.getFinalUrl();
                                // For URL-only posts, the page title replaces the post text. A
                                // title of 1 to 20 characters gets 30sp, so a 12-character title
                                // is large and a 25-character one stays 16sp.
                                if (search.isUrlOnly()) {
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + previewDescription);
                                    if (previewUrl != null && previewTitle.length() > 0 && previewTitle.length() <= 20) {
                                        titleText.setTextSize(30);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16);
                                        titleText.setEmojiSize(50);
                                    }
                                    titleText.setText("" + previewTitle);
                                } else {
                                    // For posts with text plus a link, the title goes into
                                    // previewText. The font size depends on the description
                                    // length, using the same 1 to 20 range.
                                    if (previewUrl != null && previewDescription.length() > 0 && previewDescription.length() <= 20) {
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
                                        Intent webVievIntent = new Intent(mContext.getActivity(), WebViewActivity.class);
                                        webVievIntent.putExtra("url", finalUrl2);
                                        mContext.startActivity(webVievIntent);
                                    }
                                });
                                // The cached preview image is centre-cropped into previewImage,
                                // with a half-size thumbnail loaded first.
                                Glide.with(mContext)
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
                        // No usable link: the title is shown without any preview. The text is
                        // rendered again with hashtag and mention styling once the size has been
                        // chosen.
                        titleText.setVisibility(View.VISIBLE);
                        previewNewBox.setVisibility(View.GONE);
                        // Short texts, or plain texts without image or location, get the large font
                        if (!commentText.isEmpty() && commentText.length() <= 20 || (typeUrl == null || typeUrl.isEmpty()) && commentText.length() <= 100 && latitude == null && longitude == null) {
                            // && binds tighter than ||. A 15-character text is large even with an
                            // image. A 60-character text is large only with no image and no
                            // coordinates. A 150-character text always stays at 16sp.
                            titleText.setTextSize(30);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16);
                            titleText.setEmojiSize(50);
                        }

                        HashtagMentionUtils.show(titleText, commentText, null, null);

                    }
                } else {
                    previewNewBox.setVisibility(View.GONE);
                }

                // Autoplay needs the global playing flag and a global video id equal to this row's
                // URL. That row hides its cover and plays, and both global values are cleared so
                // no other row resumes. Every other row that has a player is paused.
                videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                if (shouldAutoPlay) {
                    if (videoUrl != null && videoUniqueId != null && videoUniqueId.equalsIgnoreCase(videoUrl)) {
                        videoCover.setVisibility(View.GONE);
                        videoExoPlayerView.setVisibility(View.VISIBLE);
                        simpleExoPlayer.setPlayWhenReady(true);
                        GlobalDataService.getInstance().setVideoUniqueId(null);
                        GlobalDataService.getInstance().setVideoPlaying(false);
                    } else {

                        if (simpleExoPlayer != null)
                            simpleExoPlayer.setPlayWhenReady(false);
                    }

                } else {
                    if (simpleExoPlayer != null)
                        simpleExoPlayer.setPlayWhenReady(false);
                }

            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Like state from the latest bind. The like listener reads it to decide whether a like or
         * unlike callback should do anything.
         */
        boolean liked;

        /**
         * Like count from the latest bind, also captured as finalLikeCount for the likers list.
         */
        private int likeCount;

        /**
         * Shows either the liked state with the blue like drawable or the unliked state with the
         * unlike drawable. Exceptions from the button are logged.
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
         * The row's own player, created in initializePlayer and replaced on each video bind. It
         * stays null for posts without video, which the volume and play-button code checks for.
         */
        public SimpleExoPlayer simpleExoPlayer = null;

        /**
         * Builds a player for the manifest URL through Utils.getMediaSource, attaches it to the
         * player view, prepares it paused and restores a saved position. Failures are logged and
         * leave simpleExoPlayer as whatever was assigned before the exception.
         */
        private void initializePlayer(String manifestUrl, Long seekPosition, int pos) {
            try {
                videoExoPlayerView.requestFocus();

                MediaSource mediaSource = Utils.getMediaSource(mContext.getActivity(), manifestUrl);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext.getActivity(), trackSelector);
                // Registers the player with HomeFragment under this row's adapter position. It is
                // registered again whenever a state change arrives with playWhenReady set.
                HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                long videoSeekPosition = GlobalDataService.getInstance().getVideoSeekPosition();
                this.soundStatus = GlobalDataService.getInstance().getSoundStatus();
                String videoUniqueId = GlobalDataService.getInstance().getVideoUniqueId();
                // The saved global position is applied only when the global video id matches this
                // URL, ignoring case. Otherwise SEEK_POSITION keeps its previous value.
                if (videoUniqueId != null && videoUniqueId.equalsIgnoreCase(manifestUrl))
                    SEEK_POSITION = videoSeekPosition;


                // Loops the video forever. Fixed-width resizing keeps the view's width and adjusts
                // the height to the video's aspect ratio.
                simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                videoExoPlayerView.setPlayer(simpleExoPlayer);
                videoExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);

                simpleExoPlayer.prepare(mediaSource);
                // The seek runs after prepare and only for a positive position. The player then
                // stays paused until the play button, autoplay or the controller starts it.
                if (SEEK_POSITION > 0)
                    simpleExoPlayer.seekTo(SEEK_POSITION);

                simpleExoPlayer.setPlayWhenReady(false);
                simpleExoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                        // Any state change with playWhenReady set, including later buffering or
                        // ready changes, hides the play button and cover and shows the video.
                        if (playWhenReady) {
                            HomeFragment.homeFragment.putPlayer(getAdapterPosition(), simpleExoPlayer);

                            playBtn.setVisibility(View.GONE);
                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                // Routes the controller's buttons. Play and pause record the bind-time position
                // pos in Params.CELL_TO_REFRESH before applying the change, and seek ignores
                // windowIndex. Repeat, shuffle and stop return false, meaning they are not
                // dispatched and have no effect.
                videoExoPlayerView.setControlDispatcher(new ControlDispatcher() {
                    @Override
                    public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                        if (playWhenReady) {
                            Params.CELL_TO_REFRESH = pos;
                            player.setPlayWhenReady(true);

                        } else {
                            Params.CELL_TO_REFRESH = pos;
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

            } catch (Exception e) {
                e.printStackTrace();

            }
        }


        /**
         * Wires the controller's fullscreen icon and play button. The fullscreen icon passes the
         * same URL as both HD and normal quality, plus the item's sound flag and the current
         * position, through FullScreenVideoActivity's static setters before starting it. The
         * position is also kept in SEEK_POSITION.
         */
        private void initFullscreenButton(String hdurl, Search post) {
            try {
                ImageView fullscreenButton = itemView.findViewById(R.id.exo_fullscreen_icon);
                View exoPlay = itemView.findViewById(R.id.exo_play);
                fullscreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        FullScreenVideoActivity.setHDUrl(hdurl);
                        FullScreenVideoActivity.setNormalUrl(hdurl);
                        FullScreenVideoActivity.setSoundEnable(post.isVolumeEnable());
                        if (simpleExoPlayer != null) {
                            SEEK_POSITION = simpleExoPlayer.getCurrentPosition();
                            FullScreenVideoActivity.setSeekPosition(SEEK_POSITION);
                        }

                        Intent intent = new Intent(mContext.getActivity(), FullScreenVideoActivity.class);
                        mContext.getActivity().startActivity(intent);


                    }
                });
                // Overrides the controller's play button to start the row's player directly. A
                // null player throws, and the exception is caught and logged.
                exoPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            simpleExoPlayer.setPlayWhenReady(true);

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
     * The type Reply view holder.
     */
    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a reply row, looked up once in the constructor from search_reply_layout.
         * userText shows the previous commentor's name.
         */
        ImageView userImage;
        TextView userName;
        private final EmojiTextView commentText;
        TextView time;
        TextView userText;

        /**
         * constructor
         *
         * @param itemView Item View
         */
        public ReplyViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            userName = itemView.findViewById(R.id.userName);
            commentText = itemView.findViewById(R.id.commentText);
            userText = itemView.findViewById(R.id.userText);
            time = itemView.findViewById(R.id.time);
        }

        /**
         * show reply
         *
         * @param reply reply instance
         */
        public void showReply(Search reply) {

            // A null previous commentor or commentor throws inside this try. The rest of the row
            // stays unfilled, and nothing is rethrown.
            try {

                Log.d("COMMENTTTTDD", "showReply: " + new Gson().toJson(reply));


                // The previous commentor's first name goes into userText. Tapping it calls the
                // fragment's showUser with that user's id, unlike the avatar, which goes through
                // TagsActivity.
                User commentor2 = reply.getPreviousCommentor();
                userText.setText(commentor2.getFirstName());
                final User precommentor = commentor2;

                // The reply text is styled for hashtags and mentions by HashtagMentionUtils before
                // the commentor fields are read.
                HashtagMentionUtils.show(commentText, reply.getCommentText(), null, null);
                User commentor = reply.getCommentor();
                final String userId;
                String name = commentor.getFirstName();
                Log.d("COMMENTTTT", "showComment: " + commentor);
                userId = commentor.getUserId();
                String imageUrl = commentor.getImageUrl();

                userName.setText(name);

                String time1 = Utils.getDateDayTimeAgo(reply.getCreatedOn());

                time.setText(time1);
                Log.d("COMMENT", "showComment: " + imageUrl);
                // Same avatar rule as post rows: http URLs are circle-cropped through Glide, and
                // any other value uses a placeholder chosen by the parsed numeric user id.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide
                                .with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    int i = Integer.parseInt(userId);
                    int randomAndroidColor = Utils.getRandomProfileImage(mContext.getActivity(), i);
                    userImage.setImageResource(randomAndroidColor);
                }
                // The avatar opens the replier's details through TagsActivity's static method,
                // using the id captured at bind time.
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(userId);
                    }
                });
                userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                userText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.showUser(precommentor.getUserId());
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                });
                // Tapping the row opens post details for the reply's typeId, with the adapter
                // position read at tap time.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.showPostDetails(reply.getTypeId(), getAdapterPosition());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * The type Comment view holder.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of a comment row, looked up once in the constructor from search_comment_layout.
         */
        ImageView userImage;
        TextView userName;
        private final EmojiTextView commentText;
        TextView time;


        /**
         * constructor
         *
         * @param itemView Item View
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.userImage);
            userName = itemView.findViewById(R.id.userName);
            commentText = itemView.findViewById(R.id.commentText);

            time = itemView.findViewById(R.id.time);
        }

        /**
         * show comment
         *
         * @param comment Comments instance
         */
        public void showComment(Search comment) {

            // A null commentor throws inside this try, leaving the rest of the row unfilled. The
            // exception is only logged.
            try {

                Log.d("COMMENTTTTDD", "showComment: " + new Gson().toJson(comment));


                // The comment text is styled for hashtags and mentions before the commentor's
                // name, time and avatar are filled.
                HashtagMentionUtils.show(commentText, comment.getCommentText(), null, null);
                User commentor = comment.getCommentor();

                String name = commentor.getFirstName();
                final String userId = commentor.getUserId();
                String imageUrl = commentor.getImageUrl();

                userName.setText(name);

                String time1 = Utils.getDateDayTimeAgo(comment.getCreatedOn());

                time.setText(time1);
                Log.d("COMMENT", "showComment: " + imageUrl);
                // http image URLs are circle-cropped through Glide. Any other value picks a
                // placeholder from the user id parsed as an int, and a non-numeric id throws into
                // the outer catch.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide
                                .with(mContext.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    int i = Integer.parseInt(userId);
                    int randomAndroidColor = Utils.getRandomProfileImage(mContext.getActivity(), i);
                    userImage.setImageResource(randomAndroidColor);
                }
                // The avatar opens the commentor's details through TagsActivity, using the id
                // captured at bind time.
                userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TagsActivity.showUserDetails(userId);
                    }
                });

                // Tapping the row opens post details for the comment's typeId. getAdapterPosition
                // is read at tap time and is -1 if the row is no longer in the adapter.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mContext.showPostDetails(comment.getTypeId(), getAdapterPosition());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


}
