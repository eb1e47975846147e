/*
 * Binds a mixed feed list into RecyclerView cells, rendering only BusinessPost entries: image or
 * GIF, linked title, counts, the business page's name and picture, an optional place card with a
 * static map, and an optional DASH video. sethomeFeedList supplies the list, getItemViewType marks
 * BusinessPost entries as POST_TYPE, onCreateViewHolder inflates the cell, and onBindViewHolder
 * casts the entry and calls showData on the holder. Each holder owns its own SimpleExoPlayer and
 * builds a new one on every bind. GlobalDataService holds the shared playback state: the player
 * that last started, plus the last video url and position saved by the fullscreen button and read
 * back when a player is built. Cell and share taps are passed to the fragment.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultControlDispatcher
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
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerActivityFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider

/**
 * displayWidth goes to Utils.getResoloutionHeight together with each image url. The nullable
 * fragment serves as Glide's lifecycle owner, as the source of string resources and the activity,
 * and as the receiver of open and share callbacks; steps that apply !! to it throw inside
 * showData's try, so binding stops at that step when it is null.
 */
class BusinessOwnerActivityAdapter(
    private val displayWidth: Int,
    internal val context: BusinessOwnerActivityFragment?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds entries of any type, but only BusinessPost instances are ever drawn; positions index
     * straight into this list in getItemViewType and onBindViewHolder.
     */
    private var homeFeedList: List<Any> = ArrayList()

    private val currentUser: User
    private var mediaDataSourceFactory: DataSource.Factory? = null
    var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null

    private var shouldAutoPlay: Boolean = false
    private var window: Timeline.Window? = null
    private var bandwidthMeter: BandwidthMeter? = null
    private var textCrawler: TextCrawler? = null
    private var currMs: Long = 0

    private val photoURI: Uri? = null //image uri variable


    init {
        // Captured once at construction, so a later reassignment of the global current user is not
        // seen by this adapter.
        currentUser = GlobalDataService.getInstance().currentUser
    }

    /**
     * Only swaps the list reference; the caller must notify the adapter afterwards so RecyclerView
     * re-reads getItemCount and rebinds.
     */
    fun sethomeFeedList(homeFeedList: List<Any>) {
        this.homeFeedList = homeFeedList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The emoji provider has to be installed before a layout holding EmojiTextView is
        // inflated, so it is installed here ahead of each inflation.
        EmojiManager.install(IosEmojiProvider())
        var viewHolder: RecyclerView.ViewHolder? = null
        try {
            if (viewType == POST_TYPE) {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.business_owner_activity_cell, parent, false)
                viewHolder = BusinessActivityViewHolder(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = holder.itemViewType
        if (viewType == POST_TYPE) {
            // getItemViewType already checked this entry with `is`, so the cast matches the
            // POST_TYPE check above.
            val businessPost = homeFeedList[position] as BusinessPost
            (holder as BusinessActivityViewHolder).showData(businessPost)
        }
    }

    override fun getItemCount(): Int {
        return homeFeedList.size
    }

    /**
     * Gives POST_TYPE for BusinessPost entries and -1 for anything else; onBindViewHolder skips
     * any holder whose type is not POST_TYPE.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = -1
        if (homeFeedList[position] is BusinessPost) {
            viewType = POST_TYPE
        }
        return viewType
    }

    /**
     * Inner class, so it reads the adapter's displayWidth, context and shared player fields
     * directly. Views are looked up once in init, and showData resets visibility on every bind so
     * a recycled cell does not keep another post's sections.
     */
    inner class BusinessActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mainBox: RelativeLayout
        private val userImage: ImageView
        private val contentImageView: ImageView
        val likeImage: LikeButton
        private val time: TextView
        val titleText: EmojiTextView
        val likes: TextView
        private val comments: TextView
        private val shares: TextView
        private val placeName: TextView
        private val userName: TextView
        private val commentBox: LinearLayout
        val shareBox: LinearLayout
        private val dotsBox: LinearLayout
        private val shareByBox: LinearLayout
        private val imageBox: LinearLayout
        private val shareUserImage: ImageView
        private val contentImageViewBox: RelativeLayout
        private val titleBox: RelativeLayout
        private val shareImageBox: RelativeLayout
        private val shareText: TextView
        private val shareTime: TextView
        private val pingBox: LinearLayout
        private val pingImage: ImageView
        private val pingText: TextView
        private val visit: TextView
        private val commentCountText: TextView
        val previewBox: RelativeLayout
        val previewImage: ImageView
        val previewSite: TextView
        val previewText: TextView
        private val topBox: RelativeLayout
        private val likeImageBox: LinearLayout
        val topBoxImage: LinearLayout
        var layoutParams: ViewGroup.LayoutParams? = null
        private val userOneDp: ImageView? = null
        private val userTwoDp: ImageView? = null
        private val userOne: TextView? = null
        private val userTwo: TextView? = null
        private val userOneCmd: EmojiTextView? = null
        private val userTwoCmd: EmojiTextView? = null
        private val viewAllCmd: TextView? = null
        private val oneCmdBox: LinearLayout? = null
        private val twoCmdBox: LinearLayout? = null
        private val sharedBy: User? = null
        private val commentBlockBox: LinearLayout? = null
        /**
         * Set from the post on each bind; the like listener below changes only the button, not
         * this count or the likes text.
         */
        private var likeCount: Int = 0
        /**
         * Mirrors businessPost.isMyLike at bind time and drives the first toggleLike call.
         */
        var liked: Boolean = false
        private val videoExoPlayerView: PlayerView
        private val videoCover: RelativeLayout
        private val coverImg: ImageView
        private val playBtn: ImageView
        private val videoPreviewBox: RelativeLayout

        var simpleExoPlayer: SimpleExoPlayer? = null
        /**
         * Start offset in milliseconds for this holder's player; initializeDashPlayer overwrites
         * it on every video bind with either the globally saved position or 0.
         */
        var SEEK_POSITION: Long = 0

        private val locationBox: LinearLayout
        private val placeAddress: TextView
        private val mapImage: ImageView
        private val placeImage: ImageView
        private val placeCategory: TextView
        private val userCommentBox: RelativeLayout
        private val userDp: ImageView

        init {
            mainBox = itemView.findViewById(R.id.mainBox)
            userImage = itemView.findViewById(R.id.userImage)
            contentImageView = itemView.findViewById(R.id.contentImageView)
            likeImage = itemView.findViewById(R.id.likeImage)
            time = itemView.findViewById(R.id.time)
            titleText = itemView.findViewById(R.id.titleText)
            likes = itemView.findViewById(R.id.likes)
            comments = itemView.findViewById(R.id.comments)
            shares = itemView.findViewById(R.id.shares)
            placeName = itemView.findViewById(R.id.locationName)
            userName = itemView.findViewById(R.id.userName)
            commentBox = itemView.findViewById(R.id.commentBox)
            shareBox = itemView.findViewById(R.id.shareBox)
            dotsBox = itemView.findViewById(R.id.dotsBox)
            shareByBox = itemView.findViewById(R.id.shareByBox)
            imageBox = itemView.findViewById(R.id.imageBox)
            shareUserImage = itemView.findViewById(R.id.shareUserImage)
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox)
            titleBox = itemView.findViewById(R.id.title)
            shareImageBox = itemView.findViewById(R.id.shareImageBox)
            shareText = itemView.findViewById(R.id.shareText)
            shareTime = itemView.findViewById(R.id.shareTime)
            pingBox = itemView.findViewById(R.id.pingBox)
            pingImage = itemView.findViewById(R.id.pingImage)
            pingText = itemView.findViewById(R.id.pingText)
            visit = itemView.findViewById(R.id.visit)
            commentCountText = itemView.findViewById(R.id.commentCountText)
            previewBox = itemView.findViewById(R.id.previewBox)
            previewImage = itemView.findViewById(R.id.previewImage)
            previewSite = itemView.findViewById(R.id.previewSite)
            previewText = itemView.findViewById(R.id.previewText)
            topBox = itemView.findViewById(R.id.topBox)
            likeImageBox = itemView.findViewById(R.id.likeImageBox)
            topBoxImage = itemView.findViewById(R.id.topBoxImage)
            videoExoPlayerView = itemView.findViewById(R.id.videoView)
            videoCover = itemView.findViewById(R.id.videoCover)
            playBtn = itemView.findViewById(R.id.playBtn)
            videoPreviewBox = itemView.findViewById(R.id.videoPreviewBox)
            coverImg = itemView.findViewById(R.id.coverImg)
            locationBox = itemView.findViewById(R.id.locationBox)
            placeAddress = itemView.findViewById(R.id.placeAddress)
            mapImage = itemView.findViewById(R.id.mapImage)
            placeImage = itemView.findViewById(R.id.placeImage)
            placeCategory = itemView.findViewById(R.id.placeCategory)
            userCommentBox = itemView.findViewById(R.id.userCommentBox)
            userDp = itemView.findViewById(R.id.userDp)
        }

        /**
         * Sets the like state and the drawable for that state together: true shows ic_like_blue as
         * the liked image, false shows ic_unlike as the unliked image. Any exception from the
         * LikeButton is printed and ignored.
         */
        private fun toggleLike(liked: Boolean) {
            try {
                if (liked) {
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

        /**
         * Fills every section of the cell from one post, hiding each section whose data is
         * missing. All of it runs inside one try, so an exception at any step, including the !!
         * below on a null post, prints a stack trace and leaves the remaining views as they were
         * last bound.
         */
        @SuppressLint("SetTextI18n")
        fun showData(businessPost: BusinessPost?) {
            try {
                businessPost!!
                run {
                    val imageUrl = businessPost.imageUrl
                    if (imageUrl != null) {
                        contentImageView.visibility = View.VISIBLE
                        contentImageView.visibility = View.VISIBLE
                        Utils.getResoloutionHeight(displayWidth, imageUrl)
                        // A relative path gets the image_base_url string resource prepended, while
                        // one that already starts with "http" is used as it is; for example
                        // "posts/a.jpg" becomes base + "posts/a.jpg".
                        val baseUrl = context!!.getString(R.string.image_base_url)
                        val wholeUrl: String
                        if (imageUrl.startsWith("http")) {
                            wholeUrl = imageUrl
                        } else {
                            wholeUrl = baseUrl + imageUrl
                        }
                        // The suffix check is case-sensitive, so only a lowercase ".gif" is
                        // decoded as an animation (with a 10% thumbnail); every other url loads as
                        // a still image with a 50% thumbnail, both fading in over 500 ms.
                        if (imageUrl.endsWith(".gif")) {
                            Glide.with(context)
                                .asGif().load(wholeUrl)
                                .thumbnail(0.1f)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .into(contentImageView)
                        } else {
                            Glide.with(context)
                                .load(wholeUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(contentImageView)
                        }
                    } else {
                        contentImageView.visibility = View.GONE
                    }

                }

                // Reset on each bind because holders are recycled and these views might still show
                // the previous post's content.
                topBoxImage.visibility = View.GONE
                previewImage.setImageResource(R.drawable.feed_bg)


                val bizUser = businessPost.createdBy
                val title = businessPost.title
                val timeString = businessPost.time
                val feedTimeString = businessPost.feedTime
                val commentCount = businessPost.commentCount
                likeCount = businessPost.likeCount
                val shareCount = businessPost.shareCount
                liked = businessPost.isMyLike
                // Applies the stored like state before any listener is attached, so restoring the
                // state does not go through the like listener.
                toggleLike(liked)

                var formattedTime: String? = Utils.getDateDayTimeAgo(timeString)
                var formattedFeedTime: String? = null
                // The shared-time line appears only when the post has a feed time; otherwise it is
                // hidden, so a recycled cell does not show a stale value.
                if (feedTimeString != null) {
                    formattedFeedTime = Utils.getDateDayTimeAgo(feedTimeString)
                }
                time.text = formattedTime
                if (formattedFeedTime != null) {
                    shareTime.text = formattedFeedTime
                    shareTime.visibility = View.VISIBLE
                } else {
                    shareTime.visibility = View.GONE
                }



                // formattedTime is reused to hold the formatted like, comment and share labels;
                // each is written to its view before the next value replaces it.
                formattedTime = Utils.getLikeCount(likeCount)
                likes.text = formattedTime
                formattedTime = Utils.getCommentCount(commentCount)
                comments.text = formattedTime

                val postLat = businessPost.postLat
                val postLng = businessPost.postLng

                formattedTime = Utils.getShareCount(shareCount)
                shares.text = formattedTime

                titleText.textSize = 16f
                titleText.setEmojiSize(50)
                if (title != null) {
                    // Trims every character up to and including space, so a title such as "  \n"
                    // counts as empty and the title box is hidden. A non-empty title is shown
                    // untrimmed, and web urls inside it become tappable links.
                    val trimmedTitle = title.trim { it <= ' ' }
                    if (trimmedTitle.isNotEmpty()) {
                        titleText.text = title
                        titleBox.visibility = View.VISIBLE
                        Linkify.addLinks(titleText, Linkify.WEB_URLS)
                    } else {
                        titleBox.visibility = View.GONE
                    }
                } else {
                    titleBox.visibility = View.GONE
                }
                // Tapping play over the cover keeps the player view at least as tall as the cover
                // image it replaces, swaps the cover for the player, registers this holder's
                // player as the global videoPlayer, and starts playback. Setting it here gives
                // posts without a video a listener on every bind.
                playBtn.setOnClickListener { view ->
                    videoExoPlayerView.minimumHeight = coverImg.height
                    videoCover.visibility = View.GONE
                    videoExoPlayerView.visibility = View.VISIBLE
                    if (simpleExoPlayer != null) {
                        GlobalDataService.getInstance().videoPlayer = simpleExoPlayer
                        simpleExoPlayer!!.playWhenReady = true

                    }
                }

                val videoUrl = businessPost.videoUrl
                val cellPostion = adapterPosition
                // Only absolute http(s) video urls get a player; any other value, or null, hides
                // the whole video area.
                if (videoUrl != null && videoUrl.startsWith("http")) {
                    // The player is created before the holder's shared fields below are set.
                    // SEEK_POSITION belongs to this holder; initializeDashPlayer resets it to zero
                    // unless the stored video id matches this url.
                    initializeDashPlayer(videoUrl, SEEK_POSITION, cellPostion)
                    // The fullscreen and play listeners read simpleExoPlayer when they are
                    // clicked, not when they are set, so they act on the player that was just
                    // built above.
                    initFullscreenButton(videoUrl)
                    videoPreviewBox.visibility = View.VISIBLE
                    shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying
                    bandwidthMeter = DefaultBandwidthMeter()
                    mediaDataSourceFactory = DefaultDataSourceFactory(
                        context!!.activity, Util.getUserAgent(
                            context.requireActivity(),
                            "mediaPlayerSample"
                        ), null
                    )
                    window = Timeline.Window()

                    // The cover image is expected beside the manifest under the same base name;
                    // for example ".../clip_dash.mpd" becomes ".../clip.jpg". A url without that
                    // suffix is loaded unchanged.
                    val coverImageUrl = videoUrl.replace("_dash.mpd", ".jpg")
                    playBtn.setOnClickListener { v ->
                        videoExoPlayerView.minimumHeight = coverImg.height
                        videoCover.visibility = View.GONE
                        videoExoPlayerView.visibility = View.VISIBLE
                        if (simpleExoPlayer != null) {
                            GlobalDataService.getInstance().videoPlayer = simpleExoPlayer
                            simpleExoPlayer!!.playWhenReady = true

                        }
                    }
                    // Both listener methods return false, so Glide still performs its default
                    // handling: the drawable is set on success and the error placeholder, if any,
                    // on failure.
                    Glide.with(context)
                        .load(coverImageUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?, model: Any, target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                //Glide load error occurred
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable, model: Any,
                                target: Target<Drawable>, dataSource: com.bumptech.glide.load.DataSource,
                                isFirstResource: Boolean
                            ): Boolean {

                                return false
                            }
                        })
                        .into(coverImg)

                } else {
                    videoPreviewBox.visibility = View.GONE
                }

                // The place card needs both coordinates; when either is null the whole location
                // box is hidden.
                if (postLat != null && postLng != null) {
                    val locationName = businessPost.placeName
                    val address = businessPost.address
                    val category = businessPost.category
                    val iconUrl = businessPost.icon
                    placeName.text = locationName
                    // A missing address or category clears the text instead of leaving a recycled
                    // cell's old value.
                    placeAddress.text = address ?: ""
                    placeCategory.text = category ?: ""

                    // The place icon is loaded only from an absolute http(s) url; otherwise the
                    // default gps_white icon is shown.
                    if (iconUrl != null && iconUrl.startsWith("http") && context != null) {
                        Glide.with(context)
                            .load(iconUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .into(placeImage)
                    } else {
                        placeImage.setImageResource(R.drawable.gps_white)
                    }

                    if (context != null) {
                        // Builds a roadmap static map request centred on the post's coordinates,
                        // at zoom 15 and 750x300, with a red marker at the same point, using the
                        // static_map_key string resource. The location box is shown only on this
                        // branch, once the map load has been started.
                        val STATIC_MAP_API_KEY = context.getString(R.string.static_map_key)
                        val static_map_url = "https://maps.googleapis.com/maps/api/staticmap?center=$postLat,$postLng&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C$postLat,$postLng&key=$STATIC_MAP_API_KEY"
                        if (static_map_url.startsWith("http")) {
                            try {
                                Glide.with(context).load(static_map_url)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .thumbnail(0.5f)
                                    .into(mapImage)
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                            }

                        }
                        locationBox.visibility = View.VISIBLE
                    }

                } else {
                    locationBox.visibility = View.GONE
                }

                val textCrawlerCallback = object : LinkPreviewCallback {
                    override fun onPre() {}

                    @SuppressLint("SetTextI18n")
                    override fun onPos(sourceContent: SourceContent, isNull: Boolean) {
                        try {
                            if (sourceContent == null || sourceContent.url == null) {
                                previewBox.visibility = View.GONE
                                return
                            }
                            previewBox.visibility = View.VISIBLE

                            val isTwitterPost = Uri.parse(sourceContent.url).host.equals("twitter.com")
                            previewImage.visibility = if (isTwitterPost) View.GONE else View.VISIBLE
                            if (sourceContent.isSuccess && isNull == java.lang.Boolean.FALSE) {
                                val siteName = sourceContent.title
                                val description = sourceContent.description
                                if (siteName != null) {
                                    previewSite.text = siteName
                                    previewSite.visibility = View.VISIBLE
                                } else {
                                    previewSite.visibility = View.GONE

                                }
                                if (description != null) {
                                    previewText.text = description
                                    previewText.visibility = View.VISIBLE
                                } else {
                                    previewText.text = ""
                                    previewText.visibility = View.GONE
                                }
                                if (!isTwitterPost) {
                                    val images = sourceContent.images
                                    if (images != null && images.size > 0) {
                                        val imageUrl = images[0]
                                        if (imageUrl!!.startsWith("http")) {
                                            Glide.with(context!!)
                                                .load(imageUrl)
                                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                                .into(previewImage)
                                        } else {
                                            previewImage.setImageResource(R.drawable.feed_bg)
                                        }
                                    } else {
                                        previewImage.setImageResource(R.drawable.feed_bg)
                                    }
                                }

                            } else {
                                previewBox.visibility = View.GONE

                            }
                        } catch (exc: Exception) {
                            exc.printStackTrace()
                        }

                    }
                }

                // Shows the business page name and, for an absolute http(s) picture url, a
                // circle-cropped picture loaded through the fragment's activity; any other picture
                // value gets the dummy profile image.
                if (bizUser != null) {
                    val userName = bizUser.businessPageName
                    val userImage = bizUser.businessDPImage

                    this.userName.text = userName

                    if (userImage != null && userImage.startsWith("http")) {
                        try {
                            Glide.with(context!!.activity!!)
                                .load(userImage)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(this.userImage)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    } else {
                        this.userImage.setImageResource(R.drawable.dummy_profile_image)

                    }
                }


                // The safe call makes the tap do nothing when there is no fragment; otherwise the
                // fragment receives the post that was bound to this cell.
                itemView.setOnClickListener {
                    context?.openBusinessPost(businessPost)
                }


                // Setting a listener, even an empty one, makes the view clickable, so taps on it
                // are consumed here and do not reach the itemView listener that opens the post.
                likes.setOnClickListener {
                }

                // Both callbacks only repaint the button through toggleLike; likeCount, liked and
                // the likes text keep their bound values.
                likeImage.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton) {
                        toggleLike(true)
                    }

                    override fun unLiked(likeButton: LikeButton) {
                        toggleLike(false)
                    }
                })



                // Sharing is handed to the fragment with this cell's post; with no fragment the
                // tap does nothing.
                shareBox.setOnClickListener {
                    context?.sharePost(businessPost)
                }

                // Like likes above, this empty listener and the one on dotsBox only consume taps
                // so they do not open the post.
                shares.setOnClickListener {
                }

                dotsBox.setOnClickListener {
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        /**
         * Creates a fresh player on every call. The player held before is released first.
         */
        private fun initializeDashPlayer(url: String, startPosition: Long, cellPostition: Int) {
            // Any failure while building the player is printed and ignored, which leaves
            // simpleExoPlayer as it was at the point of failure.
            try {
                videoExoPlayerView.requestFocus()

                // Data source factory using the activity as context and a user agent built from
                // it; DashMediaSource uses it to fetch both the manifest and the media chunks.
                val sourceFactory = DefaultDataSourceFactory(
                    context!!.activity,
                    Util.getUserAgent(context.requireActivity(), "ExoPlayer")
                )

                // The two trailing nulls pass no event handler and no listener to the media
                // source.
                val videoSource = DashMediaSource(
                    Uri.parse(url), sourceFactory,
                    DefaultDashChunkSource.Factory(sourceFactory), null, null
                )


                // Each player gets its own bandwidth meter and adaptive track selector, so quality
                // choices are not shared between cells.
                val bandwidthMeter = DefaultBandwidthMeter()
                val adaptiveTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
                val trackSelector = DefaultTrackSelector(adaptiveTrackSelectionFactory)

                simpleExoPlayer?.release()
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context.requireActivity(), trackSelector)
                if (simpleExoPlayer != null) {
                    // Repeat-all makes the single video loop once it reaches the end.
                    simpleExoPlayer!!.repeatMode = Player.REPEAT_MODE_ALL
                }
                videoExoPlayerView.player = simpleExoPlayer
                // Fixed-width resizing keeps the view's width and derives the height from the
                // video's aspect ratio.
                videoExoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH

                // resume from the stored position when this is the video that was last playing
                val seekTime = GlobalDataService.getInstance().videoSeekPosition
                val videoUniqueId = GlobalDataService.getInstance().videoUniqueId
                // The saved position belongs to whichever video was last tracked in
                // GlobalDataService, so it is applied only when that id matches this url, ignoring
                // case. Any other url resets SEEK_POSITION to zero.
                if (videoUniqueId != null && videoUniqueId.equals(url, ignoreCase = true)) {
                    SEEK_POSITION = seekTime
                } else {
                    SEEK_POSITION = 0
                }
                if (simpleExoPlayer != null) {
                    // prepare must come before seekTo so that the seek applies to this media
                    // source; for example a stored position of 12000 ms resumes at 12 s, while 0
                    // skips the seek and starts from the beginning.
                    simpleExoPlayer!!.prepare(videoSource)
                }
                if (SEEK_POSITION > 0 && simpleExoPlayer != null) {
                    simpleExoPlayer!!.seekTo(SEEK_POSITION)
                }
                if (simpleExoPlayer != null) {
                    // The player is left paused after preparing; playback starts only when a play
                    // button sets playWhenReady to true.
                    simpleExoPlayer!!.playWhenReady = false
                }
                // An anonymous subclass with no overrides, so the controls keep the default
                // dispatching behaviour.
                videoExoPlayerView.setControlDispatcher(object : DefaultControlDispatcher() {})


            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }


        /**
         * Connects two controls inside the player view's controller for this holder's video url.
         * Both lookups search itemView, so they find the buttons only while the controller layout
         * is part of this cell.
         */
        private fun initFullscreenButton(hdurl: String) {
            try {
                val fullScreenButton = itemView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
                val playButton = itemView.findViewById<View>(R.id.exo_play)
                fullScreenButton.setOnClickListener {
                    // remember the current video and position so playback can resume from it
                    GlobalDataService.getInstance().videoUniqueId = hdurl
                    // Stores 0 when this holder has no player. The url stored here is the same
                    // string that initializeDashPlayer later compares, ignoring case, to decide
                    // whether to seek.
                    GlobalDataService.getInstance().videoSeekPosition = simpleExoPlayer?.currentPosition ?: 0
                }
                // Registers this holder's player as the global videoPlayer before starting it, the
                // same as tapping the cover's play button.
                playButton.setOnClickListener {
                    if (simpleExoPlayer != null) {
                        GlobalDataService.getInstance().videoPlayer = simpleExoPlayer
                        simpleExoPlayer!!.playWhenReady = true
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }
    }

    companion object {
        private val BIRTHDAY_TYPE = 2
        /**
         * The only type getItemViewType returns apart from -1; onCreateViewHolder and
         * onBindViewHolder act only on this value.
         */
        private val POST_TYPE = 3
        private val SINGLE_SURVEY_TYPE = 4
        private val MULTI_SURVEY_TYPE = 5
        private val NEWS_TYPE = 1
    }


}
