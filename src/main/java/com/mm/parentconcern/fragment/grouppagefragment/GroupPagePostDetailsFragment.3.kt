package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerView
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider
import java.util.ArrayList

/**
 * Detail screen for a single group page post. The caller configures it through the setters before
 * it is shown; onCreateView reads none of those values, so they are used only later, from click
 * handlers.
 */
class GroupPagePostDetailsFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var totalBox: RelativeLayout? = null
    private var topNavigationBox: RelativeLayout? = null
    private var backArrow: ImageView? = null
    private var scrollView: ScrollView? = null
    private var commentList: RecyclerView? = null
    private var toolsPopUp: RelativeLayout? = null
    private var placeBox: RelativeLayout? = null
    private var titleBox: RelativeLayout? = null
    private var placeImage: ImageView? = null
    private var userImage: ImageView? = null
    private var mapImage: ImageView? = null
    private var contentImageView: ImageView? = null
    private var privateIcon: ImageView? = null
    private var userName: TextView? = null
    private var placeName: TextView? = null
    private var time: TextView? = null
    private var follow: TextView? = null
    private var placeAddress: TextView? = null
    private var placeCategory: TextView? = null
    private var previewSite: TextView? = null
    private var previewText: TextView? = null
    private var commentText: EmojiEditText? = null
    private var progressBar: ProgressBar? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var commentIds: ArrayList<String>? = null
    private var businessPageDetailsFragment: GroupPagePostDetailsFragment? = null
    private var titleText: EmojiTextView? = null
    private var dotsBox: LinearLayout? = null
    private var copyBox: LinearLayout? = null
    private var reportBox: LinearLayout? = null
    private var deleteBox: LinearLayout? = null
    private var editBox: LinearLayout? = null
    private var shareBox: LinearLayout? = null
    private var commentBlock: LinearLayout? = null
    private var likeBox: LinearLayout? = null
    private var pingBox: LinearLayout? = null
    private var previewBox: RelativeLayout? = null
    private var previewImage: ImageView? = null
    private var commentBox: LinearLayout? = null
    private var likeImageBox: LinearLayout? = null
    private var copyItem: TextView? = null
    private var deleteItem: TextView? = null
    private var editItem: TextView? = null
    private var reportItem: TextView? = null
    private var cancelBtn: TextView? = null
    private var likes: TextView? = null
    private var comments: TextView? = null
    private var shares: TextView? = null
    private var send: ImageView? = null
    private var likeImage: LikeButton? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var displayWidth: Int = 0
    private var position: Int = 0
    private var pingImage: ImageView? = null
    private var pingText: TextView? = null
    private var topBoxImage: LinearLayout? = null
    var commentPosition: Int = 0
    var replyPosition: Int = 0
    /**
     * Starts at -1, unlike the other two positions, which start at 0.
     */
    var likePosition: Int = -1
    var replyPostComment: PostComment? = null
    private var groupPagePost: GroupPagePost? = null
    private var openComment: Boolean = false
    private var locationBox: LinearLayout? = null
    private var fromHomefeed: Boolean = false
    private var videoPreviewBox: RelativeLayout? = null
    private var emojiBtn: ImageView? = null
    private var exoPlayerView: PlayerView? = null
    private var emojiPopup: EmojiPopup? = null
    private var playBtn: ImageView? = null
    private var coverImg: ImageView? = null
    private var videoCover: RelativeLayout? = null
    private var currentUser: User? = null

    private var privateCmdBtn: LinearLayout? = null
    private var publicCmdBtn: LinearLayout? = null
    private var publicMsgImage: ImageView? = null
    private var privateMsgImage: ImageView? = null
    private var publicText: TextView? = null
    private var privateText: TextView? = null

    private var textCrawler: TextCrawler? = null

    /**
     * Stores the post that later click handlers read; null is accepted and is held until a handler
     * asserts on it.
     */
    fun setGroupPagePost(groupPagePost: GroupPagePost?) {
        try {
            this.groupPagePost = groupPagePost
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Stored only; nothing in this screen reads it yet.
     */
    fun setOpenComment(openComment: Boolean) {
        this.openComment = openComment
    }

    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Stored only; nothing in this screen reads it yet.
     */
    fun setFromHomefeed(fromHomefeed: Boolean) {
        this.fromHomefeed = fromHomefeed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The emoji provider must be installed before the layout is inflated, because the layout
        // contains EmojiEditText and EmojiTextView views that need an installed provider when they
        // are created.
        EmojiManager.install(IosEmojiProvider())

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_group_page_post_details, container, false)
        displayWidth = getScreenWidth()
        topNavigationBox = mView?.findViewById(R.id.topNavigationBox)
        totalBox = mView?.findViewById(R.id.totalBox)
        // The activity bar is shown while the screen's own top navigation is hidden, so only one
        // bar is visible.
        TagsActivity.showHideBar(true)
        topNavigationBox?.visibility = View.GONE

        userImage = mView?.findViewById(R.id.userImage)
        placeImage = mView?.findViewById(R.id.placeImage)
        userName = mView?.findViewById(R.id.userName)
        placeName = mView?.findViewById(R.id.locationName)
        time = mView?.findViewById(R.id.time)
        follow = mView?.findViewById(R.id.follow)
        placeAddress = mView?.findViewById(R.id.placeAddress)
        placeCategory = mView?.findViewById(R.id.placeCategory)
        commentText = mView?.findViewById(R.id.commentText)
        commentList = mView?.findViewById(R.id.commentList)
        progressBar = mView?.findViewById(R.id.progressBar)
        titleText = mView?.findViewById(R.id.titleText)
        copyItem = mView?.findViewById(R.id.copyItem)
        reportItem = mView?.findViewById(R.id.reportItem)
        deleteItem = mView?.findViewById(R.id.deleteItem)
        editItem = mView?.findViewById(R.id.editItem)
        copyBox = mView?.findViewById(R.id.copyBox)
        editBox = mView?.findViewById(R.id.editBox)
        reportBox = mView?.findViewById(R.id.reportBox)
        deleteBox = mView?.findViewById(R.id.deleteBox)
        cancelBtn = mView?.findViewById(R.id.cancelBtn)
        likes = mView?.findViewById(R.id.likes)
        comments = mView?.findViewById(R.id.comments)
        shares = mView?.findViewById(R.id.shares)
        scrollView = mView?.findViewById(R.id.scrollView)
        toolsPopUp = mView?.findViewById(R.id.toolsPopUp)
        placeBox = mView?.findViewById(R.id.placeBox)
        titleBox = mView?.findViewById(R.id.title)
        send = mView?.findViewById(R.id.send)
        likeBox = mView?.findViewById(R.id.likeBox)
        commentBox = mView?.findViewById(R.id.commentBox)
        commentBlock = mView?.findViewById(R.id.commentBlock)
        likeImageBox = mView?.findViewById(R.id.likeImageBox)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        dotsBox = mView?.findViewById(R.id.dotsBox)
        shareBox = mView?.findViewById(R.id.shareBox)
        contentImageView = mView?.findViewById(R.id.contentImageView)
        likeImage = mView?.findViewById(R.id.likeImage)
        privateIcon = mView?.findViewById(R.id.privateIcon)
        pingImage = mView?.findViewById(R.id.pingImage)
        pingBox = mView?.findViewById(R.id.pingBox)
        pingText = mView?.findViewById(R.id.pingText)
        previewBox = mView?.findViewById(R.id.previewBox)
        previewImage = mView?.findViewById(R.id.previewImage)
        previewSite = mView?.findViewById(R.id.previewSite)
        previewText = mView?.findViewById(R.id.previewText)
        mapImage = mView?.findViewById(R.id.mapImage)
        locationBox = mView?.findViewById(R.id.locationBox)
        topBoxImage = mView?.findViewById(R.id.topBoxImage)
        videoPreviewBox = mView?.findViewById(R.id.videoPreviewBox)
        exoPlayerView = mView?.findViewById(R.id.videoView)
        emojiBtn = mView?.findViewById(R.id.emojiBtn)
        playBtn = mView?.findViewById(R.id.playBtn)
        coverImg = mView?.findViewById(R.id.coverImg)
        videoCover = mView?.findViewById(R.id.videoCover)
        backArrow = mView?.findViewById(R.id.backArrow)
        privateCmdBtn = mView?.findViewById(R.id.privateCmdBtn)
        publicCmdBtn = mView?.findViewById(R.id.publicCmdBtn)
        publicMsgImage = mView?.findViewById(R.id.publicMsgImage)
        privateMsgImage = mView?.findViewById(R.id.privateMsgImage)
        publicText = mView?.findViewById(R.id.publicText)
        privateText = mView?.findViewById(R.id.privateText)

        textCrawler = TextCrawler()


        // A new list on every view creation, so ids from an earlier view are not carried over.
        commentIds = ArrayList()


        // Fixed size lets the list skip re-measuring itself when its items change.
        commentList?.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(activity)
        commentList?.setLayoutManager(linearLayoutManager)


        // Keeps a reference to this fragment instance for later use.
        businessPageDetailsFragment = this
        // The image strip and the activity tabs are hidden for the whole time this screen is open.
        topBoxImage?.visibility = View.GONE
        TagsActivity.showTab(false, 0)
        // The current user is read again each time the view is created, so a login change made
        // while the fragment was off screen is picked up.
        currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(activity)

        toolsPopUp?.setOnClickListener(popUpCloseListener)
        privateIcon?.setOnClickListener(privateListener)
        cancelBtn?.setOnClickListener(popUpCloseListener)
        dotsBox?.setOnClickListener(optionsListener)
        reportItem?.setOnClickListener(reportItemListener)
        copyItem?.setOnClickListener(copyListener)
        deleteItem?.setOnClickListener(deleteItemListener)
        editItem?.setOnClickListener(editItemListener)
        likeImage?.setOnLikeListener(likeListener)
        likes?.setOnClickListener(likeListListener)
        likeImageBox?.setOnClickListener(likeImageListener)
        commentBox?.setOnClickListener(commentToggleListener)
        send?.setOnClickListener(sendCommentListener)
        shareBox?.setOnClickListener(shareListener)
        userImage?.setOnClickListener(userImageListener)
        shares?.setOnClickListener(shareListListener)
        contentImageView?.setOnClickListener(contentImageViewListener)
        backArrow?.setOnClickListener(backArrowClickListener)
        privateCmdBtn?.setOnClickListener(privateCmdClickListener)
        publicCmdBtn?.setOnClickListener(publicCmdClickListener)
        follow?.setOnClickListener(followClickListener)
        deleteBox?.setOnClickListener(deleteBoxClickListener)
        // Runs after all listeners are attached and before the emoji popup is set up.
        setCommentUserList()

        // The listener is registered before setUpEmojiPopup runs, which is fine because no click
        // can arrive until the view is returned; the toggle still depends on emojiPopup being
        // assigned by then, or the assertion throws.
        emojiBtn?.setOnClickListener {
            emojiPopup!!.toggle()
        }

        setUpEmojiPopup()


        return mView
    }

    /**
     * Forwards to the activity; any exception it throws is logged and swallowed, so a failed open
     * leaves the user on this screen.
     */
    fun showUserDetails(userId: String?) {

        try {
            TagsActivity.showUserDetails(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Pops the activity's platform fragment back stack, not a support-library one, so this screen
     * has to have been added through that manager for the pop to close it.
     */
    private var backArrowClickListener = View.OnClickListener {
        try {
            activity?.getFragmentManager()?.popBackStack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tapping the privacy icon switches it to the public image and opens the tools popup at the
     * same time.
     */
    private var privateListener: View.OnClickListener? = View.OnClickListener {

        try {
            privateIcon?.setImageResource(R.drawable.public_icon)
            toolsPopUp?.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Selects private commenting: the private button gets the filled background and white icon and
     * text, and the public button is reset to the transparent style. It must always set both
     * buttons so that exactly one of them looks selected.
     */
    private var privateCmdClickListener: View.OnClickListener? = View.OnClickListener {

        try {

            privateCmdBtn?.setBackgroundResource(R.drawable.rounded_corner_fill_drawable)
            publicCmdBtn?.setBackgroundResource(R.drawable.rounded_corner_transparent_background)
            privateMsgImage?.setImageResource(R.drawable.message_icon_white)
            publicMsgImage?.setImageResource(R.drawable.public_message_icon)
            privateText?.setTextColor(ContextCompat.getColor(activity, R.color.white))
            publicText?.setTextColor(ContextCompat.getColor(activity, R.color.defaultText))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mirror of the private handler: public becomes filled and white, private goes back to
     * transparent with default text. Keep the two handlers symmetric when changing the styling.
     */
    private var publicCmdClickListener: View.OnClickListener? = View.OnClickListener {

        try {

            privateCmdBtn?.setBackgroundResource(R.drawable.rounded_corner_transparent_background)
            publicCmdBtn?.setBackgroundResource(R.drawable.rounded_corner_fill_drawable)
            privateMsgImage?.setImageResource(R.drawable.private_icon)
            publicMsgImage?.setImageResource(R.drawable.message_white)
            privateText?.setTextColor(ContextCompat.getColor(activity, R.color.defaultText))
            publicText?.setTextColor(ContextCompat.getColor(activity, R.color.white))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private var followClickListener = View.OnClickListener {
        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private var copyListener = View.OnClickListener {
    }

    private var deleteBoxClickListener = View.OnClickListener {
    }

    private var reportItemListener = View.OnClickListener {
    }

    private var deleteItemListener = View.OnClickListener {
    }

    private var editItemListener = View.OnClickListener {
    }

    private var popUpCloseListener = View.OnClickListener {
        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var optionsListener = View.OnClickListener {

        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var sendCommentListener = View.OnClickListener {
        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private var commentToggleListener = View.OnClickListener {
    }

    private var userImageListener = View.OnClickListener {

        try {

            // Both the post and its user id are asserted non-null, so tapping the avatar before
            // setGroupPagePost has supplied a post with a user id throws here; the catch only logs
            // it and nothing is shown.
            showUserDetails(groupPagePost!!.userMongoId!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    private var shareListener = View.OnClickListener {
    }

    private var likeListener: OnLikeListener = object : OnLikeListener {
        override fun liked(likeButton: LikeButton) {
        }

        override fun unLiked(likeButton: LikeButton) {
        }
    }

    private var likeImageListener = View.OnClickListener {
    }

    private var shareListListener = View.OnClickListener {

        try {
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var contentImageViewListener = View.OnClickListener {
    }


    private var likeListListener = View.OnClickListener {
    }

}
