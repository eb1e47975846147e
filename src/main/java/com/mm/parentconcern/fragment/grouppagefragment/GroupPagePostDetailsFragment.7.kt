package com.mm.parentconcern.fragment.grouppagefragment

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.util.Linkify
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.WebViewActivity
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiTextView

/*************************************************************************
 * GroupPagePostDetailsFragment - responsible for creating layout of a group page post on UI..
 *
 */
class GroupPagePostDetailsFragment : TagsBaseFragment() {

    private var SEEK_POSITION: Long = 0
    private var commentBox: LinearLayout? = null
    private var comments: TextView? = null
    private var contentImageView: ImageView? = null
    private var coverImg: ImageView? = null
    private var currentUser: User? = null
    private var displayWidth = 0
    private var dotsBox: LinearLayout? = null
    private var exoPlayerView: PlayerView? = null
    private var follow: TextView? = null
    private var isMyLike = false;
    private var likes: TextView? = null
    private var locationBox: LinearLayout? = null
    private var mapImage: ImageView? = null
    private var openComment = false;
    private var placeAddress: TextView? = null
    private var placeCategory: TextView? = null
    private var placeImage: ImageView? = null
    private var placeName: TextView? = null
    private var playBtn: ImageView? = null
    private var player: SimpleExoPlayer? = null
    private var post: BusinessPost? = null
    private var previewBox: RelativeLayout? = null
    private var previewImage: ImageView? = null
    private var previewSite: TextView? = null
    private var previewText: TextView? = null
    private var shares: TextView? = null
    private var textCrawler: TextCrawler? = null
    private var time: TextView? = null
    private var titleBox: RelativeLayout? = null
    private var titleText: EmojiTextView? = null
    private var userImage: ImageView? = null
    private var userName: TextView? = null
    private var videoCover: RelativeLayout? = null
    private var videoPreviewBox: RelativeLayout? = null
    private var followClickListener: View.OnClickListener? = null


    /**************************************************************************
     *show post data on UI..
     *
     */
    private fun showPostData() {
        // Any exception thrown while binding, including a failed non-null assertion on a missing
        // view or post, is only printed, so the rest of the post is left unbound and the UI keeps
        // whatever state it had before.
        try {

            //reset the emoji size of the title..
            titleText!!.setEmojiSize(50)

            //initialize post owner and follow state..
            val companyDetails = post!!.companyDetails
            val isfollowing = post!!.isFollowing
            // The owner check ignores case, so user ids that differ only in letter case count as
            // the same user and the follow button is hidden.
            val isOtherUserPost = !currentUser!!.userId.equals(post!!.userId, ignoreCase = true)

            //update UI for start following functionality according to the
            //condition isFollowing; own posts show the menu instead..
            if (isOtherUserPost) {
                follow!!.visibility = View.VISIBLE
                dotsBox!!.setVisibility(View.INVISIBLE)
                // Only the value 1 counts as following; any other value, including 0 or a
                // negative, shows the Follow action with its click listener.
                if (isfollowing == 1) {
                    follow!!.text = "Following"
                    // The listener is cleared so a post that is already followed cannot trigger
                    // another follow request from this view.
                    follow!!.setOnClickListener(null)
                } else {
                    follow!!.text = "Follow"
                    follow!!.setOnClickListener(followClickListener)
                }
            } else {
                follow!!.visibility = View.GONE
                dotsBox!!.visibility = View.VISIBLE
            }


            //initialize UI components with 'post' object variables..
            val title = post!!.title
            val titleLen = if (title != null) title.length else 0
            val postLat = post!!.postLat
            val postLng = post!!.postLng
            val imageUrl = post!!.imageUrl
            val postTime = post!!.time
            val commentCount = post!!.commentCount
            val likeCount = post!!.likeCount
            val shareCount = post!!.shareCount
            val hasMyLike = post!!.isMyLike
            // The field keeps the like state for later toggling, while the local copy is passed to
            // toggleLike below.
            isMyLike = post!!.isMyLike

            //update UI for focusable title if exist..
            if (title == null || title.trim { it <= ' ' }.isEmpty()) {
                titleBox!!.visibility = View.GONE
            } else {
                titleText!!.setText(title)
                titleBox!!.visibility = View.VISIBLE
                // Linkify runs after setText because it scans the text already in the view;
                // setting the text afterwards would drop the links.
                Linkify.addLinks(titleText!!, Linkify.WEB_URLS)
            }


            //update UI for focusable location and other elements..
            if (postLat != null && postLng != null) {


                //show place details of the post location..
                val placeTitle = post!!.placeName
                val address = post!!.address
                val category = post!!.category
                val icon = post!!.icon
                placeName!!.text = placeTitle
                placeAddress!!.text = address ?: ""
                placeCategory!!.text = category ?: ""
                // The activity check comes before requireActivity, which would throw once the
                // fragment is detached.
                if (icon != null && icon.startsWith("http") && activity != null) {
                    Glide.with(requireActivity()).load(icon).transition(DrawableTransitionOptions.withCrossFade(200)).into(placeImage!!)
                } else {
                    placeImage!!.setImageResource(R.drawable.gps_white)
                }


                //show map image according to the location
                //and load the image in ImageView.....
                if (activity != null) {
                    val static_map_key = getString(R.string.static_map_key)
                    // The map is requested as a fixed 750 by 300 image at zoom 15, with one red
                    // marker on the same coordinates as the center.
                    val mapUrl = "https://maps.googleapis.com/maps/api/staticmap?center=" + postLat + "," +
                        postLng + "&zoom=15&size=" + (750 ) + "x" + (300 ) + "&maptype=roadmap&markers=color:red%7C" +                        postLat + "," + postLng + "&key=" + static_map_key

                    //load map for current location..
                    if (mapUrl != null && mapUrl.startsWith("http")) {
                        try {
                            Glide.with(requireActivity()).load(mapUrl).transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(0.5f).into(mapImage!!)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                    locationBox!!.visibility = View.VISIBLE
                }
            } else {
                // The location box is also hidden when coordinates exist but the fragment has no
                // activity, because it is only made visible inside that branch.
                locationBox!!.visibility = View.GONE
            }


            //show like heart toggle image according to the post active value..
            toggleLike(hasMyLike)

            // Without company details the name and avatar are not updated, so they keep whatever
            // the layout or an earlier bind set.
            if (companyDetails != null) {
                val companyName = companyDetails.businessPageName
                val businessDPimage = companyDetails.businessDPImage
                userName!!.text = companyName

                //show business page DpImage if exist..
                if (businessDPimage != null && businessDPimage.startsWith("http")) {
                    try {
                        Glide.with(requireActivity()).load(businessDPimage).transition(DrawableTransitionOptions.withCrossFade(500)).apply(
                                RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage!!)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    userImage!!.setImageResource(R.drawable.dummy_profile_image)
                }
            }

            //show current post image if exist..
            if (activity != null) {
                if (imageUrl != null && imageUrl.isNotEmpty()) {
                    contentImageView!!.visibility = View.VISIBLE
                    // Resetting the layout bounds before new layout params keeps a recycled size
                    // from showing until the next layout pass.
                    contentImageView!!.layout(0, 0, 0, 0)
                    contentImageView!!.visibility = View.VISIBLE
                    // The height is derived from the display width and the image url, so the image
                    // box is sized before the bitmap arrives and the list does not jump when it
                    // loads.
                    val resHeight = Utils.getResoloutionHeight(displayWidth,imageUrl).toInt()
                    contentImageView!!.layoutParams =
                        RelativeLayout.LayoutParams(displayWidth, resHeight)
                    val baseurl = getString(R.string.image_base_url)
                    // The blurred thumbnail name is built from the raw imageUrl, so for a full
                    // http url it becomes the base url, then "blur_", then the whole url; only
                    // relative names get a matching blur file.
                    val blurImageUrl = baseurl + "blur_" + imageUrl
                    val hdimageUrl: String? = if (imageUrl.startsWith("http")) imageUrl else baseurl + imageUrl
                    // GIFs skip the blurred placeholder and use a tenth-size thumbnail of the same
                    // file instead.
                    if (imageUrl.endsWith(".gif")) {
                        Glide.with(requireActivity()).asGif().load(hdimageUrl).thumbnail(0.1f).transition(DrawableTransitionOptions.withCrossFade(500)).into(
                            contentImageView!!)
                    } else {
                        val blurHash: RequestBuilder<Drawable> = Glide.with(requireActivity()).load(blurImageUrl)
                        Glide.with(requireActivity()).load(hdimageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500)).thumbnail(blurHash).into(
                            contentImageView!!)

                    }

                    contentImageView!!.visibility = View.VISIBLE
                } else {
                    contentImageView!!.visibility = View.GONE
                }
            }


            //show 'posted ago text' after text processing..
            val postTimeTxt = "Posted " + Utils.getDateDayTimeAgo(postTime)
            time!!.text = postTimeTxt


            //show user post like count value..
            val likeTxt = Utils.getLikeCount(likeCount)
            likes!!.text = likeTxt


            //show user current post comment count..
            val msgTxt = Utils.getCommentCount(commentCount)
            comments!!.text = msgTxt


            //show user current post share count..
            val shareTxt = Utils.getShareCount(shareCount)
            shares!!.text = shareTxt
            // The comment box click is triggered only after the counts are filled in, so the
            // comment view opens with this post already bound.
            if (openComment) {
                commentBox!!.performClick()
            }
            val callback: LinkPreviewCallback = object : LinkPreviewCallback {
                override fun onPre() {
                    try {
                        previewImage!!.setImageResource(R.drawable.feed_bg)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }

                override fun onPos(result: SourceContent, isNull: Boolean) {
                    try {
                        val title = result.title
                        val desp = result.description
                        val url = result.finalUrl
                        val host = result.cannonicalUrl
                        val imgArr = result.images
                        var img: String? = null
                        if (imgArr != null && imgArr.size > 0) {
                            img = imgArr[0]
                        }
                        // The preview is applied only once per post; after an image has been
                        // loaded for it, later crawls change only the title visibility.
                        if (title != null && title.isNotEmpty() && !post!!.isloadedUrlImage()) {
                            previewSite!!.text = "" + host


                            //update UI according to whether the post title is hidden..
                            if (titleText!!.visibility == View.GONE) {
                                post!!.isUrlOnly = true
                                titleText!!.visibility = View.VISIBLE
                                previewText!!.text = desp

                                // Page titles longer than 20 characters use normal 16 sp text;
                                // short ones are shown large at 30 sp with bigger emoji.
                                if (title.isEmpty() || title.length > 20) {
                                    titleText!!.textSize = 16f
                                    titleText!!.setEmojiSize(50)
                                } else {
                                    titleText!!.textSize = 30f
                                    titleText!!.setEmojiSize(80)
                                }
                                titleText!!.text = "$title "
                            }

                            //update UI when the post title is shown.....
                            else {
                                titleText!!.textSize = 16f
                                titleText!!.setEmojiSize(50)
                                // For url-only posts the description set earlier is kept, and the
                                // page title is not shown as preview text.
                                if (!post!!.isUrlOnly) {
                                    previewText!!.text = "" + title
                                }
                            }


                            //open the previewed url in a web view..
                            previewBox!!.setOnClickListener {
                                val intent = Intent(activity, WebViewActivity::class.java)
                                intent.putExtra("url", url)
                                requireActivity().startActivity(intent)
                            }
                            if (activity != null && img != null && img.startsWith("http")) {
                                previewImage!!.visibility = View.VISIBLE
                                post!!.setLoadedUrlImage(true)
                                post!!.urlImage = img
                                Glide.with(requireActivity()).load(img).transition(DrawableTransitionOptions.withCrossFade(500)).apply(
                                        RequestOptions.centerCropTransform()).thumbnail(0.5f).into(
                                    previewImage!!)
                            } else {
                                // Without a usable http image the whole preview box is hidden,
                                // even when a page title was found.
                                previewBox!!.visibility = View.GONE
                            }
                        } else {
                            titleText!!.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }


            //start process to the text data; and updating UI for formatting..
            titleText!!.textSize = 16f
            titleText!!.setEmojiSize(50)
            var urlData = post!!.url
            if ((title != null && title.isNotEmpty()) || urlData != null) {
                // A blank stored url is treated like a missing one, and the link is then pulled
                // from the title text.
                urlData = if (urlData != null) {
                    if (urlData.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        Utils.extractLink(title)
                    } else {
                        urlData
                    }
                } else {
                    Utils.extractLink(title)
                }
                if (urlData != null && urlData.startsWith("http")) {
                    previewBox!!.visibility = View.VISIBLE
                    // When the url came from the post field, title can be null here, and the
                    // non-null assertion throws into the outer catch.
                    val desp = title!!.trim { it <= ' ' }
                    val urlStart = urlData.trim { it <= ' ' }
                    // A title that is only the link is hidden, so the link appears once, in the
                    // preview.
                    if (desp.equals(urlStart, ignoreCase = true)) {
                        titleText!!.visibility = View.GONE
                    } else {
                        titleText!!.visibility = View.VISIBLE
                    }
                    textCrawler!!.makePreview(callback, urlData)
                } else {
                    previewBox!!.visibility = View.GONE
                    // Large text is used only for short titles of up to 20 characters, or for
                    // longer ones when the post has no image, no location and at most 100
                    // characters; everything else uses 16 sp.
                    if ((title!!.isEmpty() || titleLen > 20) && ((imageUrl != null && imageUrl.isNotEmpty()) || titleLen > 100 || postLat != null || postLng != null)) {
                        titleText!!.textSize = 16f
                        titleText!!.setEmojiSize(50)
                    } else {
                        titleText!!.textSize = 30f
                        titleText!!.setEmojiSize(80)
                    }
                    titleText!!.text = title
                }
            } else {
                previewBox!!.visibility = View.GONE
            }
            val videoUrl = post!!.videoUrl
            if (videoUrl != null && videoUrl.startsWith("http")) {
                val uniqueid = GlobalDataService.getInstance().videoUniqueId
                val posi = GlobalDataService.getInstance().videoSeekPosition
                // A saved seek position is reused only when the stored unique id matches this
                // video url, ignoring case; otherwise the current SEEK_POSITION is kept, which is
                // 0 unless set earlier.
                if (uniqueid != null && uniqueid.equals(videoUrl, ignoreCase = true)) {
                    SEEK_POSITION = posi
                }
                initializeDashPlayer(videoUrl, SEEK_POSITION)
                initFullscreenButton(videoUrl)
                videoPreviewBox!!.visibility = View.VISIBLE
                exoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                // The cover image is taken from the DASH manifest url by replacing "_dash.mpd"
                // with ".jpg"; a url without that suffix is loaded unchanged as the thumbnail.
                val videoThumbUrl = videoUrl.replace("_dash.mpd", ".jpg")
                playBtn!!.setOnClickListener {
                    // The player gets the cover's height as its minimum height before the cover is
                    // hidden, so the layout does not collapse while the first frames load.
                    exoPlayerView!!.minimumHeight = coverImg!!.getHeight()
                    videoCover!!.visibility = View.GONE
                    exoPlayerView!!.visibility = View.VISIBLE
                    if (player != null) {
                        player!!.playWhenReady = true
                    }
                }
                Glide.with(requireActivity()).load(videoThumbUrl).transition(DrawableTransitionOptions.withCrossFade(200)).listener( object : RequestListener<Drawable>{
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        videoCover!!.visibility = View.GONE
                        // Returning false lets Glide go on with its normal failure handling; the
                        // cover is hidden so the player area stays usable without a thumbnail.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        videoCover!!.visibility = View.VISIBLE
                        return false
                    }

                }).into(coverImg!!)
            } else {
                videoPreviewBox!!.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
