/*
 * Binds a fragment's feed list to RecyclerView cells showing business posts with text, counts,
 * images, an optional DASH video and an optional map location. The fragment hands in the list,
 * getItemViewType classifies each item, and onCreateViewHolder inflates a cell for posts.
 * onBindViewHolder then calls showData, which fills the cell, loads images with Glide tied to the
 * fragment and, for video posts, builds a fresh ExoPlayer owned by the holder. GlobalDataService
 * is shared state: it supplies the current user, the last seek position and playing video id, and
 * receives the player when play is tapped.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.annotation.SuppressLint
import android.net.Uri
import android.text.util.Linkify
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessUserActivityFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider

/**
 * The fragment is used both as the Glide lifecycle owner and as the source of resources and the
 * host activity.
 */
class BusinessUserActivityAdapter(private val displayWidth: Int, val context: BusinessUserActivityFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds Any so mixed item kinds can be passed in, but only BusinessPost items get a view type
     * that onCreateViewHolder can inflate.
     */
    private var homeFeedList: List<Any> = ArrayList()
    private var photoURI: Uri? = null
    /**
     * Read once when the adapter is built, so a later change of user in GlobalDataService is not
     * seen here; showData reads it again into each holder.
     */
    val currentUser: User = GlobalDataService.getInstance().currentUser

    // video player
    private var bandwidthMeter: BandwidthMeter? = null
    /**
     * Assigned in showData only when a cell has an http video URL, with the user agent built from
     * "mediaPlayerSample".
     */
    private var mediaDataSourceFactory: DataSource.Factory? = null
    var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null

    private var window: Timeline.Window? = null
    /**
     * Copied from GlobalDataService.isVideoPlaying each time a video cell is bound.
     */
    private var shouldAutoPlay: Boolean = false
    private var currMs: Long = 0

    private var textCrawler: TextCrawler? = null

    /**
     * Keeps the given list itself rather than a copy and does not notify, so the caller must call
     * a notify method on the adapter after setting it.
     */
    fun sethomeFeedList(homeFeedList: List<Any>) {
        this.homeFeedList = homeFeedList
    }

    /**
     * View type codes; getItemViewType returns POST_TYPE for BusinessPost items and -1 for
     * anything else.
     */
    companion object {
        private const val NEWS_TYPE = 1
        private const val BIRTHDAY_TYPE = 2
        private const val POST_TYPE = 3
        private const val SINGLE_SURVEY_TYPE = 4
        private const val MULTI_SURVEY_TYPE = 5
    }

    /**
     * Installs the emoji provider before inflating, since the cell layout holds EmojiTextViews
     * that need an installed provider. Only POST_TYPE creates a holder; for any other type
     * viewHolder stays null and the !! at the end throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        EmojiManager.install(IosEmojiProvider())
        var viewHolder: RecyclerView.ViewHolder? = null
        try {
            if (viewType == POST_TYPE) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.business_activity_cell, parent, false)
                viewHolder = BusinessActivityViewHolder(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return viewHolder!!
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast of the list item is guarded by the view type, which getItemViewType derived
        // from the same position.
        if (holder.itemViewType == POST_TYPE) {
            val model = homeFeedList[position] as BusinessPost
            (holder as BusinessActivityViewHolder).showData(model)
        }
    }

    /**
     * Classifies by runtime type, e.g. a BusinessPost at position 0 gives 3 and a String would
     * give -1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (homeFeedList[position] is BusinessPost) {
            POST_TYPE
        } else {
            -1
        }
    }

    override fun getItemCount(): Int {
        return homeFeedList.size
    }

    /**
     * Looks up every child view once at construction; the nullable comment fields are not looked
     * up here and stay null in this class.
     */
    inner class BusinessActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val mainBox = itemView.findViewById<RelativeLayout>(R.id.mainBox)
        private val userImage = itemView.findViewById<ImageView>(R.id.userImage)
        private val contentImageView = itemView.findViewById<ImageView>(R.id.contentImageView)
        internal val likeImage = itemView.findViewById<LikeButton>(R.id.likeImage)
        private val time = itemView.findViewById<TextView>(R.id.time)
        internal val titleText = itemView.findViewById<EmojiTextView>(R.id.titleText)
        internal val likes = itemView.findViewById<TextView>(R.id.likes)
        private val comments = itemView.findViewById<TextView>(R.id.comments)
        private val shares = itemView.findViewById<TextView>(R.id.shares)
        private val placeName = itemView.findViewById<TextView>(R.id.locationName)
        private val userName = itemView.findViewById<TextView>(R.id.userName)
        private val commentBox = itemView.findViewById<LinearLayout>(R.id.commentBox)
        private var dotsBox = itemView.findViewById<LinearLayout>(R.id.dotsBox)
        internal val shareBox = itemView.findViewById<LinearLayout>(R.id.shareBox)
        private var oneCmdBox: LinearLayout? = null
        private var twoCmdBox: LinearLayout? = null
        private var commentBlockBox: LinearLayout? = null

        private val shareByBox = itemView.findViewById<LinearLayout>(R.id.shareByBox)
        private val imageBox = itemView.findViewById<LinearLayout>(R.id.imageBox)
        private val shareUserImage = itemView.findViewById<ImageView>(R.id.shareUserImage)
        private val contentImageViewBox =
            itemView.findViewById<RelativeLayout>(R.id.contentImageViewBox)
        private val titleBox = itemView.findViewById<RelativeLayout>(R.id.title)
        private val shareImageBox = itemView.findViewById<RelativeLayout>(R.id.shareImageBox)
        private val shareText = itemView.findViewById<TextView>(R.id.shareText)
        private val shareTime = itemView.findViewById<TextView>(R.id.shareTime)
        private val pingBox = itemView.findViewById<LinearLayout>(R.id.pingBox)
        private val pingImage = itemView.findViewById<ImageView>(R.id.pingImage)
        private val pingText = itemView.findViewById<TextView>(R.id.pingText)
        private val visit = itemView.findViewById<TextView>(R.id.visit)
        private val commentCountText = itemView.findViewById<TextView>(R.id.commentCountText)
        private var userOne: TextView? = null
        private var userOneCmd: EmojiTextView? = null
        private var userOneDp: ImageView? = null
        private var userTwo: TextView? = null
        private var userTwoCmd: EmojiTextView? = null
        private var userTwoDp: ImageView? = null
        private var viewAllCmd: TextView? = null
        private var user: User? = null

        internal val previewBox = itemView.findViewById<RelativeLayout>(R.id.previewBox)
        internal val previewImage = itemView.findViewById<ImageView>(R.id.previewImage)
        internal val previewSite = itemView.findViewById<TextView>(R.id.previewSite)
        internal val previewText = itemView.findViewById<TextView>(R.id.previewText)
        var layoutParams: ViewGroup.LayoutParams? = null

        private val topBox = itemView.findViewById<RelativeLayout>(R.id.topBox)
        private val likeImageBox = itemView.findViewById<LinearLayout>(R.id.likeImageBox)
        internal val topBoxImage = itemView.findViewById<LinearLayout>(R.id.topBoxImage)

        internal val videoExoPlayerView = itemView.findViewById<PlayerView>(R.id.videoView)
        internal val videoCover = itemView.findViewById<RelativeLayout>(R.id.videoCover)
        private val playBtn = itemView.findViewById<ImageView>(R.id.playBtn)
        private val videoPreviewBox = itemView.findViewById<RelativeLayout>(R.id.videoPreviewBox)
        internal val coverImg = itemView.findViewById<ImageView>(R.id.coverImg)
        /**
         * Per-holder playback start point, set from GlobalDataService in initializeDashPlayer each
         * time a video cell is bound.
         */
        var SEEK_POSITION: Long = 0
        /**
         * Like state kept on the holder and refreshed from the post on every bind; the holder is
         * passed to the like listeners so they can work with these values.
         */
        internal var likeCount: Int = 0
        var liked: Boolean = false
        /**
         * The player owned by this holder; a rebind releases the old one before creating another.
         */
        var simpleExoPlayer: SimpleExoPlayer? = null
        private val locationBox = itemView.findViewById<LinearLayout>(R.id.locationBox)
        private val placeAddress = itemView.findViewById<TextView>(R.id.placeAddress)
        private val mapImage = itemView.findViewById<ImageView>(R.id.mapImage)
        private val placeImage = itemView.findViewById<ImageView>(R.id.placeImage)
        private val placeCategory = itemView.findViewById<TextView>(R.id.placeCategory)
        private val userCommentBox = itemView.findViewById<RelativeLayout>(R.id.userCommentBox)
        private val userDp = itemView.findViewById<ImageView>(R.id.userDp)
        private var sharedBy: User? = null

        /**
         * Sets both the liked flag and the matching drawable so the button shows the right state
         * after a recycled cell is rebound; failures are only printed.
         */
        private fun toggleLike(like: Boolean) {
            try {
                if (like) {
                    likeImage.isLiked = true
                    likeImage.setLikeDrawableRes(R.drawable.ic_like_blue)
                } else {
                    likeImage.isLiked = false
                    likeImage.setUnlikeDrawableRes(R.drawable.ic_unlike)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @SuppressLint("SetTextI18n")
        fun showData(businessPost: BusinessPost) {
            val imageUrl = businessPost.imageUrl
            user = GlobalDataService.getInstance().currentUser
            dotsBox.visibility = View.INVISIBLE

            // A null imageUrl hides the content image; any non-null value, even an empty one, is
            // shown and loaded.
            if (imageUrl != null) {
                contentImageView.visibility = View.VISIBLE
                contentImageView.visibility = View.VISIBLE

                val url: String?
                val baseUrl = context.getString(R.string.image_base_url) ///todo change these url
                // Absolute URLs are used as they are; others are joined to image_base_url, e.g.
                // "posts/a.jpg" becomes the base string followed by "posts/a.jpg".
                if (imageUrl.startsWith("http")) {
                    Log.d("YYYYYYYY1", "$imageUrl--")
                    url = imageUrl
                } else {
                    url = "$baseUrl$imageUrl"
                    Log.d("YYYYYYYY12", "$url--")
                }

                // The suffix check is case-sensitive, so ".GIF" is loaded as a still image. GIFs
                // get a 10% thumbnail first; other images get a 50% thumbnail and a 500 ms
                // cross-fade.
                if (imageUrl.endsWith(".gif")) {
                    Glide.with(it@ this@BusinessUserActivityAdapter.context)
                        .asGif()
                        .load(url)
                        .thumbnail(0.1f)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(contentImageView)
                } else {
                    Log.d("YYYYYoYYY1", "$url--")
                    contentImageView.visibility = View.VISIBLE
                    Glide.with(it@ this@BusinessUserActivityAdapter.context)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(contentImageView)
                }
            } else {
                Log.d("YYYYYYYY6", "--")
                contentImageView.visibility = View.GONE
            }

            topBoxImage.visibility = View.GONE
            previewImage.setImageResource(R.drawable.feed_bg)

            val createdBy = businessPost.createdBy
            val title = businessPost.title
            val time = businessPost.time
            val feedTime = businessPost.feedTime
            val commentCount = businessPost.commentCount
            likeCount = businessPost.likeCount
            val shareCount = businessPost.shareCount

            liked = businessPost.isMyLike

            toggleLike(liked)

            // Post time and share time are both formatted as relative text by Utils; the share row
            // is shown only when feedTime is present.
            val dateDayTimeAgo = Utils.getDateDayTimeAgo(time)
            var shareTimeText: String? = null
            if (feedTime != null) {
                shareTimeText = Utils.getDateDayTimeAgo(feedTime)
            }
            this.time.text = dateDayTimeAgo

            if (shareTimeText != null) {
                shareTime.text = shareTimeText
                shareTime.visibility = View.VISIBLE
            } else {
                shareTime.visibility = View.GONE
            }

            val postLat = businessPost.postLat
            val postLng = businessPost.postLng

            // Counts are formatted by Utils before display; likeCount is also kept on the holder.
            val lCount = Utils.getLikeCount(likeCount)
            likes.text = lCount

            val cCount = Utils.getCommentCount(commentCount)
            comments.text = cCount

            val sCount = Utils.getShareCount(shareCount)
            shares.text = sCount

            titleText.textSize = 16f
            titleText.setEmojiSize(50)
            // trim with it <= ' ' drops spaces and control characters, so a title of "  \n" hides
            // the title box. Web links in a shown title become tappable.
            if (title != null && title.trim { it <= ' ' }.isNotEmpty()) {
                titleText.text = title
                titleBox.visibility = View.VISIBLE

                Linkify.addLinks(titleText, Linkify.WEB_URLS)
            } else {
                titleBox.visibility = View.GONE
            }

            // Default play handler for cells without a video; for video cells it is replaced below
            // by VideoPlayClickListener. Setting minimumHeight to the cover height keeps the cell
            // from collapsing when the cover is hidden and the player view is shown.
            playBtn.setOnClickListener {
                videoExoPlayerView.minimumHeight = coverImg.height
                videoCover.visibility = View.GONE
                videoExoPlayerView.visibility = View.VISIBLE
                if (simpleExoPlayer != null) {
                    // The player is handed to GlobalDataService before it starts, so shared code
                    // can reach the one playing now.
                    GlobalDataService.getInstance().setVideoPlayer(simpleExoPlayer)
                    simpleExoPlayer!!.playWhenReady = true
                }
            }

            val videoUrl = businessPost.videoUrl
            // Captures the holder's position at bind time for the player's control dispatcher.
            val adapterPosition = adapterPosition
            // Only http(s) URLs build a player; any other value hides the video area.
            if (videoUrl != null && videoUrl.startsWith("http")) {
                // The player is created and prepared before the play button and cover are set up,
                // so a tap on the cover always finds a player.
                initializeDashPlayer(videoUrl, SEEK_POSITION, adapterPosition)
                initFullscreenButton(videoUrl)

                videoPreviewBox.visibility = View.VISIBLE
                shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying
                bandwidthMeter = DefaultBandwidthMeter()
                mediaDataSourceFactory = DefaultDataSourceFactory(context.activity, Util.getUserAgent(context.requireActivity(), "mediaPlayerSample"), null)
                window = Timeline.Window()
                // The cover image URL is derived from the stream URL, e.g. ".../clip_dash.mpd"
                // becomes ".../clip.jpg"; a URL without that suffix is loaded unchanged.
                val cover = videoUrl.replace("_dash.mpd",".jpg")//for mpd url
                playBtn.setOnClickListener(VideoPlayClickListener(this))

                Glide.with(it@ this@BusinessUserActivityAdapter.context)
                    .load(cover)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .listener(CoverRequestListener(this))
                    .into(coverImg)

            } else {
                videoPreviewBox.visibility = View.GONE
            }

            // The location block shows only when both coordinates are present; a missing address
            // or category is shown as empty text.
            if (postLat != null && postLng != null) {
                val placeName = businessPost.placeName
                val address = businessPost.address
                val category = businessPost.category
                val icon = businessPost.icon

                this.placeName.text = placeName
                placeAddress.text = address ?: ""

                placeCategory.text = category ?: ""

                // A non-http icon falls back to the bundled GPS image so the recycled view does
                // not keep an earlier post's icon.
                if (icon != null && icon.startsWith("http") && context != null) {
                    Glide.with(it@ this@BusinessUserActivityAdapter.context)
                        .load(icon)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(placeImage)
                } else {
                    placeImage.setImageResource(R.drawable.gps_white)
                }

                if (context != null) {
                    val staticMapKey = context.getString(R.string.static_map_key)
                    // Requests a 750x300 roadmap image centred on the post's coordinates at zoom
                    // 15 with a red marker at the same point, using the key from resources.
                    val staticUrl =
                        "https://maps.googleapis.com/maps/api/staticmap?center=$postLat,$postLng" +
                                "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" +
                                "$postLat,$postLng&key=$staticMapKey"

                    if (staticUrl.startsWith("http")) {
                        try {
                            Glide.with(it@ this@BusinessUserActivityAdapter.context)
                                .load(staticUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(mapImage)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    locationBox.visibility = View.VISIBLE
                }
            } else {
                locationBox.visibility = View.GONE
            }

            val callback = PreviewCallback(businessPost, this, this@BusinessUserActivityAdapter)

            // Without a creator the name and avatar are left as they were set by an earlier bind
            // of this holder.
            if (createdBy != null) {
                val businessPageName = createdBy.businessPageName
                val businessDPImage = createdBy.businessDPImage
                userName.text = businessPageName
                if (businessDPImage != null && businessDPImage.startsWith("http")) {
                    try {
                        // If the fragment has no activity, the !! throws inside the try and the
                        // avatar is left unchanged.
                        Glide.with(context.activity!!)
                            .load(businessDPImage)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    userImage.setImageResource(R.drawable.dummy_profile_image)
                }
            }

            // Listeners are rebuilt on every bind so they refer to the post now shown in this
            // recycled cell, not to an earlier one.
            itemView.setOnClickListener(ItemClickListener(this@BusinessUserActivityAdapter,businessPost))
            userImage.setOnClickListener(UserImageClickListener(this@BusinessUserActivityAdapter,businessPost))
            likes.setOnClickListener(LikesClickListener(this,this@BusinessUserActivityAdapter,businessPost))
            likeImage.setOnLikeListener(LikeListener(this,this@BusinessUserActivityAdapter,businessPost))
            shareBox.setOnClickListener(ShareClickListener(this,this@BusinessUserActivityAdapter,businessPost))
            // The share count passed here is the value read at bind time.
            shares.setOnClickListener(SharesClickListener(shareCount,this@BusinessUserActivityAdapter,businessPost))

        }

        /**
         * Builds a DASH source from the URL and a player with adaptive track selection, binds it
         * to the view, restores the shared seek position when it belongs to this video, and leaves
         * it paused. Any exception is printed and the cell keeps whatever player state it had.
         */
        private fun initializeDashPlayer(videoUrl: String, startPosition: Long, cellPostition: Int) {
            try {
                videoExoPlayerView.requestFocus()
                // This is the MediaSource representing the media to be played.
                val factory = DefaultDataSourceFactory(context.activity, Util.getUserAgent(context.requireActivity(), "ExoPlayer"))

                val uri = Uri.parse(videoUrl)

                val videoSource = DashMediaSource(uri, factory, DefaultDashChunkSource.Factory(factory), null, null)

                // Create the player
                val bandwidthMeter = DefaultBandwidthMeter()

                val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
                val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

                // Releasing first keeps a rebound holder from leaving its previous player running
                // alongside the new one.
                simpleExoPlayer?.release()
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.requireActivity(), trackSelector)

                // Loops the video, and fixed-width resizing lets the view's height follow the
                // video's aspect ratio.
                simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_ALL

                // Bind the player to the view.
                videoExoPlayerView.player = simpleExoPlayer
                videoExoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH

                // common application states set in GlobalDataService
                val videoSeekPosition = GlobalDataService.getInstance().videoSeekPosition
                val videoIdPlaying = GlobalDataService.getInstance().videoUniqueId

                // A stored seek position is reused only when the stored id matches this cell's
                // video URL, compared without regard to case. Otherwise SEEK_POSITION is reset
                // to zero.
                if (videoIdPlaying != null && videoIdPlaying.equals(videoUrl, ignoreCase = true)) {
                    SEEK_POSITION = videoSeekPosition
                } else {
                    SEEK_POSITION = 0
                }

                // The seek runs after prepare and only for a positive position, so a fresh video
                // starts at zero.
                simpleExoPlayer?.prepare(videoSource)
                if (SEEK_POSITION > 0) {
                    simpleExoPlayer?.seekTo(SEEK_POSITION)
                }
                // Prepared but paused; playback starts only when a play handler sets playWhenReady
                // to true.
                simpleExoPlayer?.playWhenReady = false

                // The dispatcher receives the adapter position captured in showData, so control
                // events can be tied to this cell.
                videoExoPlayerView.setControlDispatcher(ControlDispatcherImpl(cellPostition))

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Wires the fullscreen icon and the player's play control found inside the player view's
         * layout; if either view is missing, the exception is printed and no handlers are set.
         */
        private fun initFullscreenButton(hdurl: String) {
            try {
                val fullscreenIcon = itemView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
                val playView = itemView.findViewById<View>(R.id.exo_play)
                // The fullscreen handler receives the stream URL together with this holder and the
                // adapter.
                fullscreenIcon.setOnClickListener(FullscreenClickListener(hdurl,this,this@BusinessUserActivityAdapter))
                playView.setOnClickListener(PlayClickListener(this@BusinessUserActivityAdapter,this@BusinessActivityViewHolder))
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

}
