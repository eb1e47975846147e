/*
 * Binds a list of GroupPagePost items into a RecyclerView, each shown in one cell layout with an
 * image or GIF, a linkified title, like, comment and share counts, an optional place block with a
 * static map, the author's avatar and an optional DASH video. sethomeFeedList stores the list, and
 * getItemViewType maps each post to the single view type. onCreateViewHolder inflates the cell,
 * whose holder caches its views once in init, and onBindViewHolder hands each post to showData.
 * showData fills the views, builds an ExoPlayer for http video URLs and attaches click listeners
 * bound to the current post. Video state shared across cells (active player, saved seek position
 * and its video id, playing flag) lives in the GlobalDataService singleton.
 */
package com.mm.parentconcern.adapter.grouppageadapter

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
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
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
import com.mm.parentconcern.adapter.businesspageadapter.ControlDispatcherImpl
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOwnerActivityFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider

/**
 * mContext is the fragment used as Glide's lifecycle owner and for string resources and its
 * activity; showData dereferences it with !!, so it must be non-null whenever cells are bound.
 * displayWidth is only passed to Utils.
 */
class GroupPageOwnerActivityAdapter(private val displayWidth: Int, val mContext: GroupPageOwnerActivityFragment?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These four fields belong to the adapter, not to a holder, so each bind of a video post
     * overwrites them for all cells.
     */
    private var bandwidthMeter: BandwidthMeter? = null
    private var mediaDataSourceFactory: DataSource.Factory? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var window: Timeline.Window? = null
    /**
     * Holds the bound items; only GroupPagePost entries get a real view type.
     */
    private var homeFeedList: List<Any> = ArrayList()
    private var photoURI: Uri? = null
    /**
     * Captured once in init from GlobalDataService; a later change of which user is current there
     * is not seen by this adapter.
     */
    private val currentUser: User
    /**
     * Replaces the list reference (no copy) and rebinds every visible cell through
     * notifyDataSetChanged, so callers should pass a list they won't mutate behind the adapter's
     * back.
     */
    fun sethomeFeedList(homeFeedList: List<Any>) {
        this.homeFeedList = homeFeedList
        notifyDataSetChanged()
    }

    private var currMs: Long = 0
    /**
     * Overwritten from GlobalDataService.isVideoPlaying() on every bind of a video post.
     */
    private var shouldAutoPlay = false
    var player: SimpleExoPlayer? = null
    private var textCrawler: TextCrawler? = null
    /**
     * A holder is built only for GROUP_PAGE_POST_TYPE; any other view type leaves vh null when it
     * reaches the return, so the list is expected to hold only GroupPagePost items.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Installs the iOS emoji provider before inflation because the cell contains EmojiTextView
        // views; this runs on every holder creation, not once per app.
        EmojiManager.install(IosEmojiProvider())
        var vh: RecyclerView.ViewHolder? = null
        try {
            if (viewType == GROUP_PAGE_POST_TYPE) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.group_page_activity_cell, parent, false)
                vh = GroupPageActivityViewHolder(view)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return vh!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == GROUP_PAGE_POST_TYPE) {
            // The cast matches getItemViewType, which only returns GROUP_PAGE_POST_TYPE for
            // GroupPagePost items, so the holder type check above guards it.
            val profilePost = homeFeedList[position] as GroupPagePost?
            val movieHolder = holder as GroupPageActivityViewHolder
            movieHolder.showData(profilePost)
        }
    }

    /**
     * Returns 1 for a GroupPagePost and -1 for anything else, e.g. a String in the list yields -1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (homeFeedList[position] is GroupPagePost) {
            GROUP_PAGE_POST_TYPE
        } else {
            -1
        }
    }

    override fun getItemCount(): Int {
        return homeFeedList.size
    }

    /**
     * Inner class so bind code can read the adapter's displayWidth and mContext and write its
     * video fields. Views are looked up once in init and reused, so showData must reset every view
     * it touches to avoid showing data from the previously bound post.
     */
    inner class GroupPageActivityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mainBox: RelativeLayout
        /**
         * likeCount and liked are refreshed from the post on every bind; the like listeners get
         * this holder and can use them.
         */
        var likeCount = 0
        /**
         * Set inside initializeDashPlayer from GlobalDataService: the stored position when the
         * saved video id matches this URL, otherwise 0.
         */
        var SEEK_POSITION: Long = 0
        var liked = false

        private val userName: TextView
        val titleText: EmojiTextView
        private val playBtn: ImageView
        private val contentImageView: ImageView
        private val likes: TextView
        private val comments: TextView
        private val shares: TextView
        private val likeBox: LinearLayout
        private val commentBox: LinearLayout
        private val dotsBox: LinearLayout
        val shareBox: LinearLayout
        private val likeImageBox: LinearLayout
        val topBoxImage: LinearLayout
        private val topBox: RelativeLayout
        private val locationBox: LinearLayout
        private val placeAddress: TextView
        private val mapImage: ImageView
        private val placeCategory: TextView
        private val placeName: TextView
        private val placeImage: ImageView
        private var sharedBy: User? = null

        //Preview Image;
        val previewBox: RelativeLayout
        val previewImage: ImageView
        val previewSite: TextView
        val previewText: TextView
        private val shareByBox: LinearLayout
        private val userImage: ImageView
        private val time: TextView
        private val imageBox: LinearLayout
        private val shareUserImage: ImageView
        private val shareText: TextView
        private val shareTime: TextView
        private val shareImageBox: RelativeLayout

        private val videoPreviewBox: RelativeLayout
        val coverImg: ImageView
        val videoCover: RelativeLayout

        private val videoExoPlayerView: PlayerView
        private val commentCountText: TextView
        private var commentBlockBox: LinearLayout? = null
        private val pingBox: LinearLayout
        private val pingImage: ImageView
        private val pingText: TextView
        private val visit: TextView
        private var oneCmdBox: LinearLayout? = null
        private var twoCmdBox: LinearLayout? = null
        private var userOneDp: ImageView? = null
        private var userOneCmd: EmojiTextView? = null
        private var userOne: TextView? = null
        private var userTwoDp: ImageView? = null
        private var userTwoCmd: EmojiTextView? = null
        private var userTwo: TextView? = null
        private var viewAllCmd: TextView? = null
        private val contentImageViewBox: RelativeLayout
        private val titleBox: RelativeLayout
        private val userCommentBox: RelativeLayout
        private val userDp: ImageView
        private val likeImage: LikeButton
        var layoutParams: ViewGroup.LayoutParams? = null

        /**
         * Changes only one drawable per branch: liking sets the liked icon to the blue drawable,
         * unliking sets the unliked icon, and isLiked flips the button state.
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

        /**
         * The player owned by this holder; a new one is created on each bind of a video post, and
         * it is published to GlobalDataService when the cover's play button is tapped.
         */
        var simpleExoPlayer: SimpleExoPlayer? = null
        /**
         * Fills the whole cell from the post and then wires the listeners, so each listener
         * captures the post bound most recently. The post must be non-null: the !! below throws
         * otherwise.
         */
        fun showData(groupPagePost: GroupPagePost?) {
            groupPagePost!!
            val postImg = groupPagePost.imageUrl
            if (postImg != null) {
                contentImageView.visibility = View.VISIBLE
                Utils.getResoloutionHeight(displayWidth, postImg)
                val postContent = mContext!!.getString(R.string.image_base_url)
                // Absolute URLs pass through; relative paths get the image_base_url string
                // prefixed, e.g. "posts/a.jpg" becomes base + "posts/a.jpg".
                val url = if (postImg.startsWith("http")) {
                    postImg
                } else {
                    postContent + postImg
                }
                // GIFs are decoded as animated with a thumbnail request at 0.1 of the target size;
                // other images use a 0.5-size thumbnail. Both fade in over 500 ms.
                if (postImg.endsWith(".gif")) {
                    Glide.with(mContext!!)
                        .asGif()
                        .load(url)
                        .thumbnail(0.1f)
                        .transition(withCrossFade(500))
                        .into(contentImageView)
                } else {
                    Glide.with(mContext!!)
                        .load(url)
                        .transition(withCrossFade(500))
                        .thumbnail(0.5f)
                        .into(contentImageView)
                }
            } else {
                contentImageView.visibility = View.GONE
            }
            // Reset on every bind so a recycled cell does not keep a previous post's top image or
            // link preview.
            topBoxImage.visibility = View.GONE
            previewImage.setImageResource(R.drawable.feed_bg)
            liked = groupPagePost.isMyLike
            likeImage.isLiked = liked
            val user = groupPagePost.createdBy
            val title = groupPagePost.getTitle()
            val timeText = groupPagePost.getTime()
            val shareTimeText = groupPagePost.getFeedTime()
            val commentCountTxt = groupPagePost.getCommentCount()
            likeCount = groupPagePost.getLikeCount()
            val shareCount = groupPagePost.getShareCount()
            val feedTime = Utils.getDateDayTimeAgo(timeText)
            var shareFeedTime: String? = null
            // The share time row is shown only when the post has a feed time; otherwise it is
            // hidden, which also clears a recycled cell's value.
            if (shareTimeText != null) {
                shareFeedTime = Utils.getDateDayTimeAgo(shareTimeText)
            }
            time!!.text = feedTime
            if (shareFeedTime != null) {
                shareTime!!.text = shareFeedTime
                shareTime!!.visibility = View.VISIBLE
            } else {
                shareTime!!.visibility = View.GONE
            }
            val likeCountTxt = Utils.getLikeCount(likeCount)
            likes!!.text = likeCountTxt
            val commentText = Utils.getCommentCount(commentCountTxt)
            comments!!.text = commentText
            val postLat = groupPagePost.getPostLat()
            val postLng = groupPagePost.getPostLng()
            val shareCountTxt = Utils.getShareCount(shareCount)
            shares!!.text = shareCountTxt
            // Text and emoji sizes are reapplied on every bind, so they do not depend on earlier
            // binds.
            titleText.textSize = 16f
            titleText.setEmojiSize(50)
            if (title != null) {
                // Trimming drops every char up to the space char, so a title of only spaces or
                // newlines, e.g. " \n", counts as empty and hides the title box.
                if (title.trim { it <= ' ' }.isNotEmpty()) {
                    // textview will not be empty
                    // Show title text
                    titleText.text = title
                    titleBox!!.visibility = View.VISIBLE
                    // addLinks scans the text already set, so it has to run after titleText.text
                    // is assigned.
                    Linkify.addLinks(titleText, Linkify.WEB_URLS)
                } else {
                    // textview will be empty
                    titleBox!!.visibility = View.GONE
                }
            } else {
                titleBox!!.visibility = View.GONE
            }
            // Swaps the cover for the player view, makes this holder's player the global one and
            // starts playback.
            playBtn.setOnClickListener { view: View? ->
                videoExoPlayerView.minimumHeight = coverImg.height
                videoCover.visibility = View.GONE
                videoExoPlayerView.visibility = View.VISIBLE
                if (simpleExoPlayer != null) {
                    GlobalDataService.getInstance().videoPlayer = simpleExoPlayer
                    simpleExoPlayer!!.playWhenReady = true
                }
            }
            val videoUrl = groupPagePost.getVideoUrl()
            // The holder's current adapter position, handed to the player's control dispatcher.
            val pos = adapterPosition
            // Only http-prefixed URLs get a player and the video box; anything else, including
            // null, hides the box.
            if (videoUrl != null && videoUrl.startsWith("http")) {
                initializeDashPlayer(videoUrl, SEEK_POSITION, pos)
                initFullscreenButton(videoUrl)
                videoPreviewBox.visibility = View.VISIBLE
                shouldAutoPlay = GlobalDataService.getInstance().isVideoPlaying()
                bandwidthMeter = DefaultBandwidthMeter()
                mediaDataSourceFactory = DefaultDataSourceFactory(
                    mContext!!.activity,
                    Util.getUserAgent(mContext!!.requireActivity(), "mediaPlayerSample"),
                    null
                )
                window = Timeline.Window()
                // The cover image is derived from the manifest name, e.g. ".../clip_dash.mpd"
                // becomes ".../clip.jpg"; a URL without that suffix is loaded unchanged.
                val previewUrl = videoUrl.replace("_dash.mpd", ".jpg")
                // This replaces the click listener set a few lines above, so for http video URLs
                // only VideoPlayClickListener handles taps on playBtn.
                playBtn.setOnClickListener(VideoPlayClickListener(this))
                // CoverLoadListener receives this holder as the Glide request listener for the
                // cover load.
                Glide.with(mContext!!)
                    .load(previewUrl)
                    .transition(withCrossFade(200))
                    .listener(CoverLoadListener(this))
                    .into(coverImg)
            } else {
                videoPreviewBox!!.visibility = View.GONE
            }
            // The place block needs both coordinates; if either is null it is hidden.
            if (postLat != null && postLng != null) {
                val placeNameTxt = groupPagePost.getPlaceName()
                val address = groupPagePost.getAddress()
                val icon = groupPagePost.getIcon()
                val category = groupPagePost.getCategory()
                placeName!!.text = placeNameTxt
                // Missing address or category becomes an empty string so a recycled cell does not
                // keep old text.
                placeAddress.text = if (address != null) address else ""
                placeCategory.text = if (category != null) category else ""
                // A remote place icon is loaded only for http URLs with a fragment present;
                // otherwise the bundled GPS drawable is used.
                if (icon != null && icon.startsWith("http") && mContext != null) {
                    Glide.with(mContext!!)
                        .load(icon)
                        .transition(withCrossFade(200))
                        .into(placeImage)
                } else {
                    placeImage.setImageResource(R.drawable.gps_white)
                }
                if (mContext != null) {
                    val mapKey = mContext!!.getString(R.string.static_map_key)
                    // Centers the static map on the post's coordinates at zoom 15, 750x300, with a
                    // red marker at the same point, e.g. lat 12.5 and lng 77.6 give
                    // center=12.5,77.6 and markers ending 12.5,77.6, plus the key from
                    // static_map_key.
                    var mapImg =
                        "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," + postLng + "&zoom=15&size=750x300&maptype=roadmap&markers=color:red%7C" + postLat + "," + postLng + "&key=" + mapKey
                    if (mapImg.startsWith("http")) {
                        try {
                            Glide.with(mContext!!)
                                .load(mapImg)
                                .transition(withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(mapImage)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    locationBox!!.visibility = View.VISIBLE
                }
            } else {
                locationBox!!.visibility = View.GONE
            }
            val showDataCallback1 =
                PreviewCallback(groupPagePost, this, this@GroupPageOwnerActivityAdapter)
            if (user != null) {
                val userNameTxt = user.firstName
                val userImg = user.imageUrl
                val userId: String = user.userId
                userName!!.text = userNameTxt
                if (userImg != null && userImg.startsWith("http")) {
                    try {
                        Glide.with(mContext!!.activity!!)
                            .load(userImg)
                            .transition(withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Without a usable avatar URL, Utils picks a bundled profile image from the
                    // numeric user id; userId must parse as an Int, since toInt throws
                    // NumberFormatException otherwise.
                    val randomImgPos = Utils.getRandomProfileImage(mContext!!.activity, userId.toInt())
                    userImage.setImageResource(randomImgPos)
                }
            }
            // These listeners are replaced on every bind, so each one holds the post currently
            // shown in this cell.
            itemView.setOnClickListener(CellClickListener())
            likeImage.setOnLikeListener(
                LikeListener(
                    this@GroupPageOwnerActivityAdapter,
                    this,
                    groupPagePost
                )
            )
            likes!!.setOnClickListener(
                LikesClickListener(
                    this,
                    this@GroupPageOwnerActivityAdapter,
                    groupPagePost
                )
            )
            shareBox.setOnClickListener(
                ShareClickListener(
                    this,
                    this@GroupPageOwnerActivityAdapter,
                    groupPagePost
                )
            )
            // shareCount is copied into the listener at bind time, so it does not follow later
            // changes to the post.
            shares!!.setOnClickListener(
                SharesClickListener(
                    shareCount,
                    this@GroupPageOwnerActivityAdapter,
                    groupPagePost
                )
            )
            dotsBox!!.setOnClickListener(
                OptionsClickListener(
                    this@GroupPageOwnerActivityAdapter,
                    groupPagePost,
                    this
                )
            )
        }

        /**
         * Builds a DASH source for the URL, an adaptive track selector and a looping
         * SimpleExoPlayer attached to the PlayerView, restores the saved seek position when it
         * belongs to this URL, and prepares the player paused. Any exception is printed and
         * swallowed, leaving the player as far as it got.
         */
        private fun initializeDashPlayer(hdUrl: String, seekPos: Long, cellPostition: Int) {
            try {
                videoExoPlayerView.requestFocus()
                val dataSourceFactory = DefaultDataSourceFactory(
                    mContext!!.activity,
                    Util.getUserAgent(mContext!!.requireActivity(), "ExoPlayer")
                )
                val video = Uri.parse(hdUrl)
                val videoSource = DashMediaSource(
                    video, dataSourceFactory, DefaultDashChunkSource.Factory(dataSourceFactory), null, null
                )
                // These locals shadow the adapter's bandwidthMeter and trackSelector fields, which
                // this method leaves unchanged.
                val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
                val videoTrackSelectionFactory: TrackSelection.Factory =
                    AdaptiveTrackSelection.Factory(bandwidthMeter)
                val trackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
                // Every bind of a video post creates a new player for this holder, and the
                // previous simpleExoPlayer is released before it is replaced here.
                simpleExoPlayer?.release()
                simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(mContext!!.requireActivity(), trackSelector)
                if (simpleExoPlayer != null) {
                    simpleExoPlayer!!.repeatMode = Player.REPEAT_MODE_ALL
                }
                videoExoPlayerView.player = simpleExoPlayer
                // Keeps the view's width and lets the height follow the video's aspect ratio.
                videoExoPlayerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                val lastSeekPosition: Long = GlobalDataService.getInstance().videoSeekPosition
                val uniqueId: String? = GlobalDataService.getInstance().videoUniqueId
                // The stored seek position is used only when the saved id matches this video URL,
                // ignoring case; otherwise SEEK_POSITION is reset to zero.
                if (uniqueId != null && uniqueId.equals(hdUrl, ignoreCase = true)) {
                    SEEK_POSITION = lastSeekPosition
                } else {
                    SEEK_POSITION = 0
                }
                if (simpleExoPlayer != null) {
                    simpleExoPlayer!!.prepare(videoSource)
                }
                // Seeks only for a positive position, after prepare, so a new or mismatched video
                // starts from the beginning.
                if (SEEK_POSITION > 0 && simpleExoPlayer != null) {
                    simpleExoPlayer!!.seekTo(SEEK_POSITION)
                }
                if (simpleExoPlayer != null) {
                    // Prepares and buffers but waits for a play tap before starting.
                    simpleExoPlayer!!.playWhenReady = false
                }
                // The dispatcher is given this cell's adapter position, handling control actions
                // from the PlayerView.
                videoExoPlayerView.setControlDispatcher(ControlDispatcherImpl(cellPostition))
            } // end of try block
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Fullscreen and play button handlers
        private fun initFullscreenButton(hdurl: String) {
            // Both views are looked up in the whole cell; if either is absent the null result
            // makes the call throw, which the catch absorbs.
            try {
                val fullScreenButton = itemView.findViewById<ImageView>(R.id.exo_fullscreen_icon)
                // This local playBtn is the PlayerView's own play control and shadows the holder's
                // cover playBtn field.
                val playBtn = itemView.findViewById<View>(R.id.exo_play)
                fullScreenButton.setOnClickListener(
                    FullscreenClickListener(
                        hdurl,
                        this,
                        this@GroupPageOwnerActivityAdapter
                    )
                )
                playBtn.setOnClickListener(
                    PlayClickListener(
                        this@GroupPageOwnerActivityAdapter,
                        this
                    )
                )
            } //end of try block
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Caches every view once per holder; each id must exist in group_page_activity_cell. Some
         * fields use ids named differently, e.g. placeName reads R.id.locationName and titleBox
         * reads R.id.title.
         */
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
            likeBox = itemView.findViewById(R.id.likeBox)
            commentBox = itemView.findViewById(R.id.commentBox)
            dotsBox = itemView.findViewById(R.id.dotsBox)
            shareBox = itemView.findViewById(R.id.shareBox)

            //Share
            shareByBox = itemView.findViewById(R.id.shareByBox)
            imageBox = itemView.findViewById(R.id.imageBox)
            shareUserImage = itemView.findViewById(R.id.shareUserImage)
            contentImageViewBox = itemView.findViewById(R.id.contentImageViewBox)
            titleBox = itemView.findViewById(R.id.title)
            shareImageBox = itemView.findViewById(R.id.shareImageBox)
            shareText = itemView.findViewById(R.id.shareText)
            shareTime = itemView.findViewById(R.id.shareTime)

            //Ping
            pingBox = itemView.findViewById(R.id.pingBox)
            pingImage = itemView.findViewById(R.id.pingImage)
            pingText = itemView.findViewById(R.id.pingText)
            visit = itemView.findViewById(R.id.visit)
            commentCountText = itemView.findViewById(R.id.commentCountText)

            //Preview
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

            //Comment Box
            userCommentBox = itemView.findViewById(R.id.userCommentBox)
            userDp = itemView.findViewById(R.id.userDp)
        }
    }

    companion object {
        /**
         * getItemViewType returns this for GroupPagePost items and -1 for all others.
         */
        private const val GROUP_PAGE_POST_TYPE = 1
    }

    /**
     * Runs after the property initializers, so currentUser is assigned once at construction from
     * the global service.
     */
    init {
        currentUser = GlobalDataService.getInstance().currentUser
    }
}
