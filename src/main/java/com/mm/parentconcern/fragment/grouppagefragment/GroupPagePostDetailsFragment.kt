package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest.permission
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.share.widget.ShareButton
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.adapter.CommentUserSearchAdapter
import com.mm.parentconcern.adapter.grouppageadapter.GroupPagePostCommentsAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTextView
import java.util.ArrayList

/**
 * Fragment showing one group-page post with its comments, likes, sharing and video. Most views and
 * listeners are nullable fields, so each stays null until it is assigned; reading one earlier with
 * !! throws.
 */
class GroupPagePostDetailsFragment : TagsBaseFragment() {

    /**
     * Playback position in milliseconds; zero means start from the beginning.
     */
    private var SEEK_POSITION: Long = 0
    private var parentCommentId: String? = null
    private var businessPageDetailsFragment: GroupPagePostDetailsFragment? = null
    private var post: BusinessPost? = null


    private var emojiBtn: ImageView? = null
    private var send: ImageView? = null
    private var commentText: EmojiEditText? = null

    private var postComments: ArrayList<PostComment>? = null
    private var postCommentsAdapter: GroupPagePostCommentsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var likeImageBox: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    private var toolsPopUp: RelativeLayout? = null
    private var shareBox: LinearLayout? = null
    private var editBox: LinearLayout? = null
    private var dotsBox: LinearLayout? = null
    private var commentBox: LinearLayout? = null

    private var currentUserId: String? = null
    private var isMyLike: Boolean = false

    public var fromHomefeed: Boolean = false
    public var openComment: Boolean = false

    private var commentIdList: ArrayList<String>? = null
    private var commentIds: ArrayList<String>? = null
    private var currentUser: User? = null

    public var groupPagePost: GroupPagePost? = null
    private var emojiPopup: EmojiPopup? = null
    private var mentionList: RecyclerView? = null

    private var placeBox: RelativeLayout? = null
    private var placeImage: ImageView? = null
    private var placeName: TextView? = null
    private var placeAddress: TextView? = null
    private var placeCategory: TextView? = null

    var privateToggle: Boolean = true

    private var scrollView: ScrollView? = null
    private var totalBox: RelativeLayout? = null

    var contentImageView: ImageView? = null

    var photoURI: Uri? = null
    private var commentUserSearchAdapter: CommentUserSearchAdapter? = null
    private var noDataFoundBox: RelativeLayout? = null

    private var facebookShareBtn: ShareButton? = null

    private var previewBox: RelativeLayout? = null
    private var previewImage: ImageView? = null
    private var previewSite: TextView? = null
    private var previewText: TextView? = null
    private var textCrawler: TextCrawler? = null

    private var isReply: Boolean = false
    private var commentParentId: String? = null
    private var replyPostComment: PostComment? = null
    private var replyPosition: Int = 0
    private var inviteName: String? = null
    private var follow: TextView? = null
    private var pingBox: LinearLayout? = null
    private var videoPreviewBox: RelativeLayout? = null
    private var userImage: ImageView? = null
    private var videoCover: RelativeLayout? = null
    private var exoPlayerView: PlayerView? = null
    private var coverImg: ImageView? = null
    private var playBtn: ImageView? = null
    private var shouldAutoPlay: Boolean = false
    private var trackSelector: DefaultTrackSelector? = null
    private var player: SimpleExoPlayer? = null

    private var publicText: TextView? = null
    private var privateText: TextView? = null

    var toUserId: String = ""
    /**
     * Index of the liked item; -1 means none is selected.
     */
    var likePosition = -1

    var isPrivate: Boolean = false
    var canLoad: Boolean = false

    var displayWidth: Int = 0
    var commentPosition: Int = 0
    private var reportBox: LinearLayout? = null
    private var deleteBox: LinearLayout? = null
    private var copyBox: LinearLayout? = null
    private var publicCmdBtn: LinearLayout? = null
    private var privateCmdBtn: LinearLayout? = null
    private var privateMsgImage: ImageView? = null
    private var publicMsgImage: ImageView? = null
    private var pingImage: ImageView? = null
    private var privateIcon: ImageView? = null
    private var reportItem: TextView? = null
    private var deleteItem: TextView? = null
    private var copyItem: TextView? = null

    private var locationBox: LinearLayout? = null

    var mView: View? = null
    var mapImage: ImageView? = null
    var titleText: EmojiTextView? = null
    var time: TextView? = null

    private var likeImage: LikeButton? = null
    private var comments: TextView? = null
    private var copyLink: String? = null
    var likes: TextView? = null
    private var shares: TextView? = null
    private var topBoxImage: LinearLayout? = null
    private var topNavigationBox: RelativeLayout? = null
    private var titleBox: RelativeLayout? = null

    private var backArrow: ImageView? = null
    private var editItem: TextView? = null
    private var userName: TextView? = null
    private var pingText: TextView? = null
    private var likeBox: LinearLayout? = null
    private var commentList: RecyclerView? = null
    private var commentBlock: LinearLayout? = null
    private var cancelBtn: TextView? = null
    private var reportListener: FetchObjectListener? = null
    private var addFamilyListener: FetchObjectListener? = null
    private var deletePostListener: FetchObjectListener? = null
    private var getCommentsListener: FetchObjectListener? = null
    private var fetchLikeListener: FetchObjectListener? = null
    private var fetchPostListener: FetchObjectListener? = null
    private var saveCommentListener: FetchObjectListener? = null
    private var readListener: FetchObjectListener? = null
    private var getSingleChatListener: FetchObjectListener? = null

    /* Mention code -- START */
    private val limit = 2
    var position: Int = 0
    var start: Int = 0
    var searchUserList: ArrayList<User?>? = null
    var taggedUserList: ArrayList<String?>? = null
    var taggedUserIdList: ArrayList<String?>? = null
    private var tagSelectionEnd: Int = 0
    private var lastWord = ""
    var mentionWatcher: TextWatcher? = null
    private var searchListener: FetchObjectListener? = null
    private var backArrowClickListener: View.OnClickListener? = null
    private var followClickListener: View.OnClickListener? = null
    private var businessPageFollowListener: FetchObjectListener? = null
    private var copyListener: View.OnClickListener? = null
    private var likeImageListener: View.OnClickListener? = null
    private var deleteBoxClickListener: View.OnClickListener? = null
    private var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var shareListListener: View.OnClickListener? = null
    private var commentToggleListener: View.OnClickListener? = null
    private var likeListener: OnLikeListener? = null
    private var sendCommentListener: View.OnClickListener? = null
    private var shareListener: View.OnClickListener? = null
    private var likeListListener: View.OnClickListener? = null

    private var optionsListener: View.OnClickListener? = null
    private var publicCmdClickListener: View.OnClickListener? = null
    private var privateCmdClickListener: View.OnClickListener? = null
    private var privateListener: View.OnClickListener? = null
    private var popUpCloseListener: View.OnClickListener? = null
    private var reportItemListener: View.OnClickListener? = null
    private var deleteItemListener: View.OnClickListener? = null
    private var editItemListener: View.OnClickListener? = null
    private var userImageListener: View.OnClickListener? = null
    private var contentImageViewListener: View.OnClickListener? = null
    private var fetchRepliesListener: FetchObjectListener? = null
    private var likeApiListener: FetchObjectListener? = null

    /**
     * Returns true only when writing to external storage is allowed right now. On API 23 and
     * above, a denied permission triggers a runtime request and returns false at once; the answer
     * comes back later through the permission result callback with request code
     * WRITE_EXTERNAL_STORAGE, so callers must retry then instead of waiting on this call.
     */
    private fun isWriteExternalStoragePermissionGranted(): Boolean {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        return if (Build.VERSION.SDK_INT >= 23) {
            // context!! throws if the fragment is not attached; call this only while it is
            // attached to an activity.
            if (ActivityCompat.checkSelfPermission(context!!, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                // activity!! has the same attachment precondition as the context check above.
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE)
                false
            }
        } else {
            true
        }
    }

    /* Mention code -- END */

    companion object {

        @JvmStatic
        public fun loadBitmapFromView(v: View): Bitmap {
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Lays the view out using its layout params, which must be concrete pixel sizes;
            // MATCH_PARENT (-1) or WRAP_CONTENT (-2) would give a negative or empty layout here.
            // The bitmap size still comes from the earlier width and height, so the two can
            // differ.
            v.layout(0, 0, v.layoutParams.width, v.layoutParams.height)
            val paint = Paint()
            paint.isAntiAlias = true
            // -0x1 is 0xFFFFFFFF, opaque white. Painting the whole canvas first gives transparent
            // areas of the view a white background instead of a clear one.
            paint.color = -0x1
            canvas.drawPaint(paint)
            // Draws after the background fill, so the view's content appears on top of the white.
            v.draw(canvas)
            return bitmap
        }

        /**
         * Request code passed to requestPermissions; the permission result callback must match
         * this same value to recognise the storage answer.
         */
        private val WRITE_EXTERNAL_STORAGE = 3

    }
}
