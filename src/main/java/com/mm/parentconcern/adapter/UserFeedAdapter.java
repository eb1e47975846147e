/*
 * Turns a list of feed objects into scrolling cards, where each Post becomes a card inflated from
 * inner_home_cell_post and filled in by PostViewHolder.showData. The adapter holds the list, the
 * screen width used to size post images, the hosting UserActivityFragment and the signed-in user
 * read at construction. Every user action on a card (chat, friend request, like, share, comment,
 * opening likers, sharers or options) is passed to that fragment. A bind sets the author header,
 * an optional image, a location card with a map, a link preview fetched by TextCrawler, a share
 * banner and a per-holder video player, and it replaces every click listener because holders are
 * recycled. Preview results are written back into the Post, so once a preview image has loaded,
 * later binds draw from the Post without a new fetch.
 */
package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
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
import com.mm.parentconcern.customFont.Font;
import com.mm.parentconcern.fragment.UserActivityFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Post;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.vanniktech.emoji.EmojiManager;
import com.vanniktech.emoji.EmojiTextView;
import com.vanniktech.emoji.ios.IosEmojiProvider;

import java.util.ArrayList;
import java.util.List;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

/**
 * Items are plain Objects and a view type is picked per item with instanceof, so the list may hold
 * any object, but only Post items get the post view type and a bound card.
 */
public class UserFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty so getItemCount is 0 until sethomeFeedList is called.
     */
    private List<Object> homeFeedList = new ArrayList<>();
    /**
     * View type ids; getItemViewType returns the literal 3 for a Post, which must stay equal to
     * POST_TYPE for onCreateViewHolder and onBindViewHolder to recognise the cell.
     */
    private static final int NEWS_TYPE = 1;
    private static final int BIRTHDAY_TYPE = 2;
    private static final int POST_TYPE = 3;
    private static final int SINGLE_SURVEY_TYPE = 4;
    private static final int MULTI_SURVEY_TYPE = 5;
    /**
     * Pixel width given to post images; their height is derived from it, so the images fill the
     * card width whatever the screen size.
     */
    private int displayWidth;
    /**
     * Host fragment: it serves as the Glide context, supplies string resources and the activity
     * for fonts and players, and receives every card action.
     */
    private UserActivityFragment context;
    private long currMs;
    private boolean shouldAutoPlay;
    private DefaultTrackSelector trackSelector;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private Timeline.Window window;
    private View mRootView;
    /**
     * Created anew on every bind and kept on the adapter; each bind starts its own crawl
     * immediately with the crawler it just created.
     */
    private TextCrawler textCrawler;
    /**
     * Read once when the adapter is built; each post author's id is compared with this user's id
     * to hide the ping button on the user's own posts.
     */
    private User currentUser;

    /**
     * Also captures the current time and the signed-in user from GlobalDataService at
     * construction.
     */
    public UserFeedAdapter(int displayWidth, UserActivityFragment context) {
        this.context = context;
        this.displayWidth = displayWidth;
        this.currMs = System.currentTimeMillis();
        this.currentUser = GlobalDataService.getInstance().getCurrentUser();
    }

    /**
     * Keeps the caller's list itself, not a copy, so the adapter reads the caller's later changes
     * directly; the caller still has to notify the adapter for the RecyclerView to redraw.
     */
    public void sethomeFeedList(List<Object> homeFeedList) {
        this.homeFeedList = homeFeedList;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int itemType = holder.getItemViewType();
        // A fresh crawler per bind; its preview callback is tied to the holder's boundPost, not to
        // this field, so replacing the field does not redirect a crawl already started.
        textCrawler = new TextCrawler();

        // Only post cells are bound; position indexes the same list that getItemViewType read, so
        // the cast matches the type chosen there.
        if (itemType == POST_TYPE) {
            Post post = (Post) homeFeedList.get(position);
            PostViewHolder postHolder = (PostViewHolder) holder;
            postHolder.showData(post);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // The emoji provider must be installed before an EmojiTextView is inflated, and the post
        // layout contains one; calling it before each inflation keeps that order.
        EmojiManager.install(new IosEmojiProvider());
        // Stays null for any view type other than POST_TYPE, and also when inflation throws, since
        // the exception is only logged.
        RecyclerView.ViewHolder holder = null;

        if (viewType == POST_TYPE) {
            try {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_home_cell_post, parent, false);
                holder = new UserFeedAdapter.PostViewHolder(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 3, the value of POST_TYPE, for a Post and -1 for anything else, and
        // onCreateViewHolder builds a holder only for the former.
        Object obj = homeFeedList.get(position);
        if (obj instanceof Post) {
            return 3;
        }
        return -1;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which gives no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return homeFeedList.size();
    }

    /**
     * One post card: the constructor looks up every view once, and showData fills them for
     * whichever Post the holder is currently bound to, resetting views a previous post may have
     * changed. The holder owns its own video player and remembers the post it is bound to, which
     * the asynchronous link preview checks before touching any view.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {
        private ImageView userImage;
        private ImageView contentImageView;
        private LikeButton likeImage;
        private TextView time;
        private EmojiTextView titleText;
        private TextView likes;
        private TextView comments;
        private TextView shares;
        private TextView placeName;
        private TextView userName;
        private LinearLayout likeBox;
        private LinearLayout commentBox;
        private TextView shareTime;
        private LinearLayout dotsBox;
        private LinearLayout shareBox;
        private LinearLayout shareByBox;
        private LinearLayout imageBox;
        private ImageView shareUserImage;
        private RelativeLayout contentImageViewBox;
        private RelativeLayout titleBox;
        private RelativeLayout shareImageBox;
        private TextView shareText;
        private LinearLayout pingBox;
        private ImageView pingImage;
        private TextView pingText;
        private RelativeLayout previewBox;
        private ImageView previewImage;
        private TextView previewSite;
        private TextView previewText;
        private RelativeLayout topBox;
        private LinearLayout likeImageBox;
        private LinearLayout topBoxImage;
        private PlayerView videoExoPlayerView;
        private RelativeLayout videoCover;
        private ImageView playBtn;
        private RelativeLayout videoPreviewBox;
        private ImageView coverImg;
        private LinearLayout locationBox;
        private TextView placeAddress;
        private ImageView mapImage;
        private ImageView placeImage;
        private TextView placeCategory;
        /**
         * Sharer of the current share-type post, set in showData and read later by the click on
         * the sharer's picture.
         */
        private User sharedBy;
        /**
         * The post most recently passed to showData; a preview callback compares it with the post
         * it was started for, so a late result does not draw into a card that now shows another
         * post.
         */
        private Post boundPost;

        /**
         * Player for this card's video, created in showData; it is also handed to the fragment
         * when the post is opened, so the detail view receives the same player.
         */
        SimpleExoPlayer simpleExoPlayer;
        /**
         * Starts at zero and is not changed anywhere in this class.
         */
        long SEEK_POSITION = 0;

        public PostViewHolder(View view) {
            super(view);
            this.userImage = (ImageView) view.findViewById(R.id.userImage);
            this.contentImageView = (ImageView) view.findViewById(R.id.contentImageView);
            this.likeImage = (LikeButton) view.findViewById(R.id.likeImage);
            this.time = (TextView) view.findViewById(R.id.time);
            this.titleText = (EmojiTextView) view.findViewById(R.id.titleText);
            this.likes = (TextView) view.findViewById(R.id.likes);
            this.comments = (TextView) view.findViewById(R.id.comments);
            this.shares = (TextView) view.findViewById(R.id.shares);
            this.placeName = (TextView) view.findViewById(R.id.locationName);
            this.userName = (TextView) view.findViewById(R.id.userName);
            this.likeBox = (LinearLayout) view.findViewById(R.id.likeBox);
            this.commentBox = (LinearLayout) view.findViewById(R.id.commentBox);
            this.shareTime = (TextView) view.findViewById(R.id.shareTime);
            this.dotsBox = (LinearLayout) view.findViewById(R.id.dotsBox);
            this.shareBox = (LinearLayout) view.findViewById(R.id.shareBox);
            this.dotsBox = (LinearLayout) view.findViewById(R.id.dotsBox);
            this.shareByBox = (LinearLayout) view.findViewById(R.id.shareByBox);
            this.imageBox = (LinearLayout) view.findViewById(R.id.imageBox);
            this.shareUserImage = (ImageView) view.findViewById(R.id.shareUserImage);
            this.contentImageViewBox = (RelativeLayout) view.findViewById(R.id.contentImageViewBox);
            this.titleBox = (RelativeLayout) view.findViewById(R.id.title);
            this.shareImageBox = (RelativeLayout) view.findViewById(R.id.shareImageBox);
            this.shareText = (TextView) view.findViewById(R.id.shareText);
            this.pingBox = (LinearLayout) view.findViewById(R.id.pingBox);
            this.pingImage = (ImageView) view.findViewById(R.id.pingImage);
            this.pingText = (TextView) view.findViewById(R.id.pingText);
            this.previewBox = (RelativeLayout) view.findViewById(R.id.previewBox);
            this.previewImage = (ImageView) view.findViewById(R.id.previewImage);
            this.previewSite = (TextView) view.findViewById(R.id.previewSite);
            this.previewText = (TextView) view.findViewById(R.id.previewText);
            this.topBox = (RelativeLayout) view.findViewById(R.id.topBox);
            this.likeImageBox = (LinearLayout) view.findViewById(R.id.likeImageBox);
            this.topBoxImage = (LinearLayout) view.findViewById(R.id.topBoxImage);
            this.videoExoPlayerView = (PlayerView) itemView.findViewById(R.id.videoView);
            this.videoCover = (RelativeLayout) itemView.findViewById(R.id.videoCover);
            this.playBtn = (ImageView) itemView.findViewById(R.id.playBtn);
            this.videoPreviewBox = (RelativeLayout) itemView.findViewById(R.id.videoPreviewBox);
            this.coverImg = (ImageView) itemView.findViewById(R.id.coverImg);
            this.locationBox = (LinearLayout) itemView.findViewById(R.id.locationBox);
            this.placeAddress = (TextView) itemView.findViewById(R.id.placeAddress);
            this.mapImage = (ImageView) itemView.findViewById(R.id.mapImage);
            this.placeImage = (ImageView) itemView.findViewById(R.id.placeImage);
            this.placeCategory = (TextView) itemView.findViewById(R.id.placeCategory);

            // Fonts are set once per holder, not per bind; any exception stops the rest of this
            // block and is only logged, so the remaining views keep the layout's fonts and the
            // dots button stays as inflated.
            try {
                userName.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                time.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                titleText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                shareText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                likes.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                comments.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                shares.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                placeName.setTypeface(Font.TYPEFACE.SourceSansBold(context.getActivity()));
                previewText.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                previewSite.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                placeAddress.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                placeCategory.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                shareTime.setTypeface(Font.TYPEFACE.SourceSansRegular(context.getActivity()));
                dotsBox.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets both the button's state and the drawable for that state, so a recycled button shows
         * the bound post's like state rather than the previous post's.
         */
        private void toggleLike(boolean like) {
            try {
                if (like) {
                    likeImage.setLiked(true);
                    likeImage.setLikeDrawableRes(R.drawable.like_fill);
                } else {
                    likeImage.setLiked(false);
                    likeImage.setUnlikeDrawableRes(R.drawable.like_line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The whole bind runs inside one try: if a step throws, the exception is logged and every
         * later step is skipped, so the views handled by those steps keep what the previous post
         * left in them.
         */
        public void showData(final Post post) {
            try {
                // Recorded first, so any preview callback started for an earlier post can already
                // see that this holder has moved on.
                boundPost = post;
                String image = post.getImageUrl();

                // Only image names starting with postimg get the content image; any other value,
                // including null, hides it.
                if ((image != null) && (image.startsWith("postimg"))) {
                    // Zeroes the recycled view's current bounds before the new size is applied.
                    contentImageView.layout(0, 0, 0, 0);
                    contentImageView.setVisibility(View.VISIBLE);

                    float resolutuionY = Utils.getResoloutionHeight(displayWidth, image);
                    // The derived height is truncated to whole pixels, e.g. 412.8 becomes 412, and
                    // the view gets exactly displayWidth by that height.
                    int imageHeight = (int) resolutuionY;
                    contentImageView.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, imageHeight));

                    // The thumbnail is a file named blur_ plus the image name under the image base
                    // URL from resources, shown while the full image loads.
                    String imgCompressed = "blur_" + image;
                    String imgCompressedUrl = context.getString(R.string.image_base_url) + imgCompressed;

                    // GIFs are loaded as animations with a tenth-size version of the same load as
                    // thumbnail instead of the blurred file.
                    if (image.endsWith(".gif")) {
                        Glide.with(context)
                                .asGif()
                                .load(post.getImageFullUrl(context.getActivity()))
                                .thumbnail(0.1f)
                                .transition(withCrossFade(500))
                                .into(contentImageView);
                    } else {
                        // The blurred file is requested as a separate Glide request and attached
                        // as the thumbnail of the full load, which then cross-fades in over 500
                        // ms.
                        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(imgCompressedUrl);
                        Glide.with(context).load(post.getImageFullUrl(context.getActivity()))
                                .transition(withCrossFade(500))
                                .thumbnail(thumbnailRequest)
                                .into(contentImageView);
                    }
                } else {
                    this.contentImageView.setVisibility(View.GONE);
                }

                // Resets views that a share action or an earlier preview may have changed on this
                // recycled holder.
                topBoxImage.setVisibility(View.GONE);
                dotsBox.setVisibility(View.GONE);
                // The placeholder background stays until a preview image loads, so a recycled card
                // never shows the previous post's preview picture.
                previewImage.setImageResource(R.drawable.feed_bg);

                // Final copies of the post and its fields are captured by the click listeners and
                // the preview callback created below.
                final Post post2 = post;
                final User createdBy = post2.getCreatedBy();
                final String title = post2.getTitle();
                final String createdOn = post2.getCreatedOn();
                final String feedTime = post2.getFeedTime();
                final int commentCount = post2.getCommentCount();
                final int likeCount = post2.getLikeCount();
                final int shareCount = post2.getShareCount();
                final Double postLat = post2.getPostLat();
                final Double postLng = post2.getPostLng();
                final boolean liked = post2.isMyLike();
                final String type = post2.getType();

                // Default title size, used unless a rule further down chooses the large size.
                titleText.setTextSize(16f);
                titleText.setEmojiSize(50);

                // A title that is null or only whitespace hides the title box; otherwise web URLs
                // in it become tappable links.
                if (title == null || title.trim().isEmpty()) {
                    titleBox.setVisibility(View.GONE);
                } else {
                    titleText.setText(title);
                    titleBox.setVisibility(View.VISIBLE);
                    Linkify.addLinks(titleText, Linkify.WEB_URLS);
                }

                // Hides the cover and shows the player at no less than the cover's height so the
                // card does not shrink; with a player present it is registered with
                // GlobalDataService and started, otherwise only the views swap.
                playBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        videoExoPlayerView.setMinimumHeight(coverImg.getHeight());

                        videoCover.setVisibility(View.GONE);
                        videoExoPlayerView.setVisibility(View.VISIBLE);
                        if (simpleExoPlayer != null) {
                            GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                            simpleExoPlayer.setPlayWhenReady(true); // start playback
                        }
                    }
                });

                // Called on every bind, so the recycled button always reflects this post's
                // isMyLike value.
                toggleLike(liked);

                String name;
                if (createdBy != null) {
                    String userId = createdBy.getUserId();

                    // Authors are matched to the signed-in user by id, ignoring case; the ping
                    // button is hidden on the user's own posts and shown on everyone else's, while
                    // the dots button is hidden in both cases.
                    if (userId != null && userId.equalsIgnoreCase(currentUser.getUserId())) {
                        dotsBox.setVisibility(View.GONE);
                        pingBox.setVisibility(View.GONE);
                    } else {
                        dotsBox.setVisibility(View.GONE);
                        pingBox.setVisibility(View.VISIBLE);
                    }

                    // Friends get the chat icon and a tap opens a chat by id; anyone else gets the
                    // connect icon and a tap sends the whole user to addFriend.
                    if (createdBy.isFriend()) {
                        pingImage.setImageResource(R.drawable.pink_chat_icon);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startChat(userId);
                            }
                        });
                    } else {
                        pingImage.setImageResource(R.drawable.pink_connect_icon);
                        pingBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.addFriend(createdBy);
                            }
                        });
                    }

                    name = createdBy.getFirstName();
                    final String userImageUrl = createdBy.getImageUrl();
                    userName.setText(name);

                    // Only http URLs are loaded, cropped to a circle; any other value falls back
                    // to a built-in profile picture chosen from the numeric user id.
                    if ((userImageUrl != null) && (userImageUrl.startsWith("http"))) {
                        try {
                            Glide.with(context.getActivity())
                                    .load(userImageUrl)
                                    .transition(withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The id must be numeric: a non-numeric or null id throws here, and the
                        // outer catch then skips everything after this step.
                        int userIdInt = Integer.parseInt(userId);
                        int imageResouceId = Utils.getRandomProfileImage(context.getActivity(), userIdInt);
                        userImage.setImageResource(imageResouceId);
                    }
                } else {
                    name = "";
                }

                getAdapterPosition();

                String videoLink = post2.getVideoLink();

                // The location card needs both coordinates; with either one missing it is hidden.
                if ((postLat != null) && (postLng != null)) {
                    String placeNameStr = post2.getPlaceName();
                    String address = post2.getAddress();
                    String placeCat = post2.getCategory();
                    String iconUrl = post2.getIcon();

                    placeName.setText(placeNameStr);

                    // Null address or category clears the text instead of leaving the previous
                    // post's value.
                    if (address != null) {
                        placeAddress.setText(address);
                    } else {
                        placeAddress.setText("");
                    }

                    if (placeCat != null) {
                        placeCategory.setText(placeCat);
                    } else {
                        placeCategory.setText("");
                    }

                    // A place icon is loaded only from an http URL; otherwise the default GPS icon
                    // is shown.
                    if ((iconUrl != null) && iconUrl.startsWith("http") && context != null) {
                        Glide.with(context).load(iconUrl).transition(withCrossFade(200)).into(placeImage);
                    } else {
                        placeImage.setImageResource(R.drawable.gps_white);
                    }

                    if (context != null) {
                        String mapKey = context.getString(R.string.static_map_key);
                        // A static map image URL is centred and marked at the post's coordinates,
                        // at zoom 15 and a 750x300 size, with the key read from string resources.
                        String mapImageUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + mapKey;

                        if (mapImageUrl.startsWith("http")) {
                            try {
                                Glide.with(context).load(mapImageUrl).transition(withCrossFade(500)).thumbnail(0.5f).into(mapImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        locationBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    locationBox.setVisibility(View.GONE);
                }

                // Both times are turned into relative text by Utils; the share time line appears
                // only when the post has a feed time.
                String createdOnStr = Utils.getDateDayTimeAgo(createdOn);
                String shareTimeStr = null;

                if (feedTime != null) {
                    shareTimeStr = Utils.getDateDayTimeAgo(feedTime);
                }

                if (shareTimeStr != null) {
                    shareTime.setText(shareTimeStr);
                    shareTime.setVisibility(View.VISIBLE);
                } else {
                    shareTime.setVisibility(View.GONE);
                }

                time.setText(createdOnStr);

                // Counts are turned into display text by Utils before being shown.
                String likeStr = Utils.getLikeCount(likeCount);
                likes.setText(likeStr);

                String commentStr = Utils.getCommentCount(commentCount);
                comments.setText(commentStr);

                String shareStr = Utils.getShareCount(shareCount);
                shares.setText(shareStr);

                // A tap on the card opens the post without the comment flag and passes this
                // holder's player; getAdapterPosition is read at click time, so the position is
                // current even if items have moved since binding.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        context.showPost(post2, getAdapterPosition(), false, simpleExoPlayer);
                    }
                });

                // The sharers list opens only when the count captured at bind time is above zero,
                // so a tap on zero shares does nothing.
                shares.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (shareCount > 0) {
                            context.openPostSharesList(post2);
                        }
                    }
                });

                // Passes the position read at click time along with the post to the fragment's
                // options menu.
                dotsBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        context.showPostOptions(post2, getAdapterPosition());
                    }
                });

                // The wider box forwards its tap to the like button so both areas toggle the like
                // the same way.
                likeImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                            likeImage.performClick();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // liked is the value captured at bind time, so likePost is called only when the
                // new state differs from it: for a post bound as not liked, a like reaches the
                // fragment and a later unlike in the same bind does not.
                likeImage.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        if (!liked) {
                            likeImage.setLikeDrawableRes(R.drawable.like_fill);
                            context.likePost(getAdapterPosition(), post2);
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {

                        if (liked) {
                            likeImage.setUnlikeDrawableRes(R.drawable.like_line);
                            context.likePost(getAdapterPosition(), post2);
                        }
                    }
                });

                // The top image area is shown before the share starts, and both views are passed
                // to sharePost; the next bind hides the area again.
                shareBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        topBoxImage.setVisibility(View.VISIBLE);
                        context.sharePost(post2, topBox, topBoxImage);
                    }
                });

                // Only posts whose type matches the fragment's share type, ignoring case, get the
                // share banner; others hide it.
                if ((type != null) && (type.equalsIgnoreCase(context.TYPE_SHARE_POST))) {
                    sharedBy = post2.getSharedByUser();

                    if (sharedBy != null) {
                        String sharedByImageUrl = sharedBy.getImageUrl();
                        shareUserImage.setVisibility(View.VISIBLE);

                        // Same picture rule as the author: http URLs are loaded with a circle
                        // crop, otherwise a built-in picture is chosen from the numeric sharer id,
                        // which throws for a non-numeric id.
                        if ((sharedByImageUrl != null) && (sharedByImageUrl.startsWith("http"))) {
                            try {
                                Glide.with(context.getActivity())
                                        .load(sharedByImageUrl)
                                        .transition(withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f)
                                        .into(shareUserImage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            int userId = Integer.parseInt(sharedBy.getUserId());
                            int imageResouceId = Utils.getRandomProfileImage(context.getActivity(), userId);
                            shareUserImage.setImageResource(imageResouceId);
                        }

                        // Without an author name the message reads only that the sharer shared
                        // this, and both lengths stay zero.
                        String message = sharedBy.getFirstName() + " shared this";
                        int len1 = 0;
                        int len2 = 0;

                        // With an author name the message becomes the sharer's name, then " shared
                        // ", then the author's name and 's Post.
                        if ((name != null) && (name.length() > 0)) {
                            len1 = sharedBy.getFirstName().length();
                            message = sharedBy.getFirstName() + " shared " + name + "'s Post";
                            len2 = name.length();
                        }

                        Spannable spannable = new SpannableString(message);
                        // Colours the sharer's name and then the author's name, which starts 8
                        // characters later because " shared " is 8 long. For a 3-letter sharer and
                        // a 5-letter author the spans are 0 to 3 and 11 to 16; with no author both
                        // spans are empty (0 to 0 and 8 to 8), so nothing is coloured.
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5349")), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5349")), len1 + 8, len1 + 8 + len2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
                    public void onClick(final View view) {
                        if (likeCount > 0) {
                            context.openPostLikersList(post2);
                        }
                    }
                });

                // Opens the same post view as a card tap but with the comment flag set.
                commentBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        context.showPost(post2, getAdapterPosition(), true, simpleExoPlayer);
                    }
                });

                // The click handler reads the author's id and does nothing when the post has no
                // author.
                final User user = createdBy;
                imageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (user != null) {
                            TagsActivity.showUserDetails(user.getUserId());
                        }
                    }
                });

                // Uses the sharer stored in the sharedBy field during binding.
                shareImageBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        TagsActivity.showUserDetails(sharedBy.getUserId());
                    }
                });

                // Receives the crawl result for this post's link; onPre does nothing, and all
                // drawing happens in onPos.
                LinkPreviewCallback callback = new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                    }

                    @Override
                    public void onPos(final SourceContent sourceContent, final boolean isNull) {
                        String imgUrl = null;

                        try {
                            final String title = sourceContent.getTitle();
                            final String desc = sourceContent.getDescription();
                            final String finalUrl = sourceContent.getFinalUrl();
                            final String url = sourceContent.getCannonicalUrl();
                            final List<String> listImages = sourceContent.getImages();
                            // The preview data is stored on the post before the bound-post check,
                            // so a result that arrives after the holder was recycled is still kept
                            // for the next time this post is bound.
                            post2.setPreviewUrl(url);
                            post2.setPreviewDesc(desc);
                            post2.setFinalUrl(finalUrl);
                            post2.setPreviewTitle(title);

                            // Stops here if the holder now shows another post, so a late result
                            // never overwrites that post's card.
                            if (boundPost != post2) {
                                return;
                            }

                            // Only the first image the crawler found is used.
                            if (listImages != null && listImages.size() > 0) {
                                imgUrl = listImages.get(0);
                            }

                            // Views are filled only when the page has a title and no preview image
                            // was loaded for this post before; without a title the title view is
                            // simply shown.
                            if ((title != null) && (title.length() > 0) && (!post2.isloadedUrlImage())) {
                                previewSite.setText("" + url);

                                // A hidden title means the post text equalled the link, so the
                                // card switches to link-only mode: the page title takes the
                                // title's place and the description goes in the preview text.
                                if (titleText.getVisibility() == View.GONE) {
                                    post2.setUrlOnly(true);
                                    titleText.setVisibility(View.VISIBLE);

                                    previewText.setText(desc);
                                    // Page titles of 1 to 20 characters use the large size, e.g. a
                                    // 12-character title gets 40 and emoji size 80; longer ones
                                    // use 16 and 50.
                                    if ((title.isEmpty() == false) && (title.length() <= 20)) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }

                                    // The page title is shown followed by a space.
                                    titleText.setText(title + " ");
                                } else {
                                    titleText.setTextSize(16f);
                                    titleText.setEmojiSize(50);
                                    // When the post has its own text, the page title goes in the
                                    // preview text unless the post was earlier marked link-only.
                                    if (!post2.isUrlOnly()) {
                                        previewText.setText("" + title);
                                    }
                                }

                                // Opens the final URL after redirects in the in-app web view.
                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                        webIntent.putExtra("url", finalUrl);
                                        context.startActivity(webIntent);
                                    }
                                });

                                // Only an http image with the fragment still attached is loaded;
                                // marking the post as loaded makes later binds use the stored data
                                // instead of crawling again.
                                if (context.getActivity() != null && imgUrl != null) {
                                    if (imgUrl.startsWith("http")) {
                                        previewImage.setVisibility(View.VISIBLE);
                                        post2.setLoadedUrlImage(true);
                                        post2.setUrlImage(imgUrl);
                                        Glide.with(context.getActivity())
                                                .load(imgUrl)
                                                .transition(withCrossFade(500))
                                                .apply(RequestOptions.centerCropTransform())
                                                .thumbnail(0.5f)
                                                .into(previewImage);
                                    }
                                }
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Resets the title size before the link rules below choose one.
                titleText.setTextSize(16f);
                titleText.setEmojiSize(50);
                String url = post2.getUrl();

                // The link section runs when the post has a title or a URL; a post with neither
                // hides the preview box.
                if (((title != null) && (title.length() > 0)) || url != null) {
                    if (url == null || url.trim().equalsIgnoreCase("")) {
                        // With no URL of its own, the first link found in the title by Utils is
                        // used.
                        url = Utils.extractLink(title);
                    }

                    if ((url != null) && url.startsWith("http")) {
                        if (!post2.isloadedUrlImage()) {
                            // If the whole title is just the link, the title view is hidden and
                            // the preview supplies the visible text.
                            if (title != null && title.trim().equalsIgnoreCase(url.trim())) {
                                titleText.setVisibility(View.GONE);
                            } else {
                                titleText.setVisibility(View.VISIBLE);
                            }

                            // The crawl runs asynchronously and the box is shown at once with the
                            // placeholder image set earlier until onPos fills it.
                            textCrawler.makePreview(callback, url);
                            previewBox.setVisibility(View.VISIBLE);
                        } else {
                            // A post whose preview image already loaded is drawn from its stored
                            // preview fields, with no new crawl.
                            previewBox.setVisibility(View.VISIBLE);
                            String listImgUrl = post2.getUrlImage();
                            String prevTitle = post2.getPreviewTitle();
                            String url2 = post2.getPreviewUrl();
                            String desc = post2.getPreviewDesc();

                            if (post2.isloadedUrlImage()) {
                                previewSite.setText("" + url2);
                                final String finalUrl = post2.getFinalUrl();

                                // Link-only posts show the stored page title as the title text and
                                // the description as preview text.
                                if (post2.isUrlOnly()) {
                                    titleText.setVisibility(View.VISIBLE);
                                    previewText.setText("" + desc);

                                    // Large text is used for a stored page title of 1 to 20
                                    // characters, otherwise the default size.
                                    if (url2 != null && (prevTitle.length() > 0) && (prevTitle.length() <= 20)) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }

                                    titleText.setText("" + prevTitle);
                                } else {
                                    // For posts with their own text, the size is chosen by the
                                    // stored description's length, 1 to 20 giving the large size,
                                    // and the page title goes in the preview text.
                                    if (url2 != null && (desc.length() > 0) && (desc.length() <= 20)) {
                                        titleText.setTextSize(40f);
                                        titleText.setEmojiSize(80);
                                    } else {
                                        titleText.setTextSize(16f);
                                        titleText.setEmojiSize(50);
                                    }

                                    previewText.setText("" + prevTitle);
                                }

                                previewBox.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        Intent webIntent = new Intent(context.getActivity(), WebViewActivity.class);
                                        webIntent.putExtra("url", finalUrl);
                                        context.startActivity(webIntent);
                                    }
                                });

                                // Reloads the stored preview image URL with a center crop.
                                Glide.with(context)
                                        .load(listImgUrl)
                                        .transition(withCrossFade(500))
                                        .apply(RequestOptions.centerCropTransform())
                                        .thumbnail(0.5f)
                                        .into(previewImage);
                            } else {
                                previewImage.setImageResource(R.drawable.feed_bg);
                            }
                        }
                    } else {
                        // Without an http link the title is shown as plain text and the preview
                        // box hidden.
                        titleText.setVisibility(View.VISIBLE);
                        previewBox.setVisibility(View.GONE);

                        // Large text is used for a title of 1 to 20 characters, or for a title up
                        // to 100 characters on a post with no image and no location, e.g. a
                        // 60-character text-only post; otherwise the default size.
                        if (((title.isEmpty() == false) && (title.length() <= 20)) ||
                                ((image == null || image.isEmpty()) && (title.length() <= 100) && (postLat == null) && (postLng == null))) {
                            titleText.setTextSize(40f);
                            titleText.setEmojiSize(80);
                        } else {
                            titleText.setTextSize(16f);
                            titleText.setEmojiSize(50);
                        }

                        titleText.setText(title);
                    }
                } else {
                    previewBox.setVisibility(View.GONE);
                }

                if ((videoLink != null) && (videoLink.startsWith("http"))) {
                    // This holder's player for the post's video, made paused; the play button
                    // starts it. The player of an earlier bind is released first.
                    if (simpleExoPlayer != null) {
                        simpleExoPlayer.release();
                    }
                    // Each video bind builds a track selector with adaptive selection over a new
                    // bandwidth meter and stores it on the adapter, so the field refers to the
                    // most recent video bind from any holder.
                    trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
                    simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getActivity(), trackSelector);
                    // The media source comes from Utils for this link; the player is prepared but
                    // not started, so nothing plays until the play button is pressed.
                    simpleExoPlayer.prepare(Utils.getMediaSource(context.getActivity(), videoLink));
                    videoExoPlayerView.setPlayer(simpleExoPlayer);
                    videoPreviewBox.setVisibility(View.VISIBLE);
                    shouldAutoPlay = false;
                    bandwidthMeter = new DefaultBandwidthMeter();
                    // These adapter fields are set again on every video bind and are shared by all
                    // holders.
                    mediaDataSourceFactory = new DefaultDataSourceFactory(context.getActivity(), Util.getUserAgent(context.getActivity(), "LYK"));
                    window = new Timeline.Window();
                    // The cover image sits beside the stream with the same base name, e.g. a link
                    // ending in clip_dash.mpd gives clip.jpg.
                    String thumbnailUrl = videoLink.replace("_dash.mpd", ".jpg");

                    // Replaces the listener set earlier in this bind so the button now starts the
                    // player just created.
                    playBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            videoExoPlayerView.setMinimumHeight(coverImg.getHeight());

                            videoCover.setVisibility(View.GONE);
                            videoExoPlayerView.setVisibility(View.VISIBLE);
                            if (simpleExoPlayer != null) {
                                GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer);
                                simpleExoPlayer.setPlayWhenReady(true); // start playback
                            }
                        }
                    });

                    // The cover is shown only when the thumbnail loads and hidden when it fails,
                    // leaving the player area in view.
                    Glide.with(context)
                            .load(thumbnailUrl)
                            .transition(withCrossFade(200))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    videoCover.setVisibility(View.GONE);
                                    // Returning false in both callbacks lets Glide go on with its
                                    // normal handling, so a loaded thumbnail is still placed into
                                    // the cover image.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    videoCover.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(coverImg);
                } else {
                    // Posts without an http video link hide the whole video area, so a recycled
                    // card does not keep the previous post's player visible.
                    videoPreviewBox.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
