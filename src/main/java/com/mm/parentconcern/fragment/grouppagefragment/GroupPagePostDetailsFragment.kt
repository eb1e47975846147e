/*
 * Shows one group-page post in full, with its paged comment thread and a composer for comments,
 * replies and @mentions, and handles like, follow, share, report, delete and video playback for
 * it. A caller sets the post stub through setGroupPagePost before display; onResume then calls
 * fetchPost, whose listener stores the parsed post, draws it with showPostData and starts
 * fetchComments. Comment pages are appended to postComments, with commentIdList filtering
 * duplicates and start holding the next offset; the scroll listener asks for the next page once
 * the bottom is reached. Reply and privacy state (isReply, parentCommentId, toUserId, isPrivate,
 * privateToggle) is set by setReply and the mode buttons, read by sendComment and reset when the
 * save response arrives. Network results come back through FetchObjectListener objects held in
 * fields.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest
import android.Manifest.permission
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.util.Linkify
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.facebook.FacebookSdk
import com.facebook.share.widget.ShareButton
import com.google.android.exoplayer2.ControlDispatcher
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource as ExoDataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.leocardz.link.preview.library.LinkPreviewCallback
import com.leocardz.link.preview.library.SourceContent
import com.leocardz.link.preview.library.TextCrawler
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.FullScreenVideoActivity
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.activity.WebViewActivity
import com.mm.parentconcern.adapter.CommentUserSearchAdapter
import com.mm.parentconcern.adapter.grouppageadapter.GroupPagePostCommentsAdapter
import com.mm.parentconcern.apiRequest.NODEApiRequest
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.SingleChatFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.CommonUtil
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.AllComment
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PhotoFullPopupWindow
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.EmojiPopup
import com.vanniktech.emoji.EmojiTextView
import com.vanniktech.emoji.ios.IosEmojiProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * Most behaviour lives in listener fields rather than methods, so control moves between a request
 * helper (fetchPost, fetchComments, likePost, sendComment and the like) and its matching
 * FetchObjectListener. View fields are filled in onCreateView; data fields (post, postComments,
 * commentIdList, currentUserId) are filled in onResume and by the listeners, so code that
 * dereferences them with !! assumes those steps have already run. The try/catch blocks around that
 * code turn a missing value into a logged stack trace.
 */
class GroupPagePostDetailsFragment : TagsBaseFragment() {

    /**
     * Video position in milliseconds. showPostData takes it from GlobalDataService when the stored
     * video id equals this post's URL, onPause and onDestroy read it back from the player and
     * store it, and the full-screen button hands it to FullScreenVideoActivity.
     */
    private var SEEK_POSITION: Long = 0
    /**
     * Id of the comment a reply belongs to, sent as parentId by sendComment; null means a
     * top-level comment. setReply fills it, while the comment box click and every save response
     * clear it.
     */
    private var parentCommentId: String? = null
    /**
     * Refers to this instance. It is set in onCreateView before setCommentUserList, which passes
     * it with !! to the mention adapter, and onResume passes it to the comment adapter.
     */
    private var businessPageDetailsFragment: GroupPagePostDetailsFragment? = null
    /**
     * Full post parsed from the fetch response; null until fetchPostListener has run. Listeners
     * that use post!! depend on that first request having succeeded, and fetchLikeListener,
     * saveCommentListener and businessPageFollowListener write counts and flags back into it.
     */
    private var post: BusinessPost? = null


    private var emojiBtn: ImageView? = null
    private var send: ImageView? = null
    private var commentText: EmojiEditText? = null

    /**
     * Flat display list of comments in which each reply sits directly after its parent and that
     * parent's earlier replies. It is created in onResume and handed to the comment adapter, and
     * each change to it here is followed by notifyDataSetChanged. Indexes into it (replyPosition,
     * likePosition) stay valid only until the next insertion or removal.
     */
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

    private var fromHomefeed: Boolean = false
    private var openComment: Boolean = false

    /**
     * Ids of comments already in postComments. Page results whose id is here are skipped, and
     * saved comments are added too, so a later page that returns them does not show them twice.
     */
    private var commentIdList: ArrayList<String>? = null
    /**
     * Ids of comments whose replies have been loaded, kept through storeFetchReplyCommentIds and
     * queried through isReplyFetchedForComment; duplicates are refused.
     */
    private var commentIds: ArrayList<String>? = null
    private var currentUser: User? = null

    private var groupPagePost: GroupPagePost? = null
    private var emojiPopup: EmojiPopup? = null
    private var mentionList: RecyclerView? = null

    private var placeBox: RelativeLayout? = null
    private var placeImage: ImageView? = null
    private var placeName: TextView? = null
    private var placeAddress: TextView? = null
    private var placeCategory: TextView? = null

    /**
     * Whether the user may switch the privacy mode. setReply sets it to false for an answer to a
     * private comment, which fixes that reply as private; saveCommentListener sets it back to
     * true.
     */
    var privateToggle: Boolean = true

    private var scrollView: ScrollView? = null
    private var totalBox: RelativeLayout? = null

    var contentImageView: ImageView? = null

    /**
     * Content URI of the latest screenshot written by takeScreenshot, attached as EXTRA_STREAM by
     * the share intents. It keeps its previous value, null at first, when takeScreenshot cannot
     * write.
     */
    var photoURI: Uri? = null
    private var commentUserSearchAdapter: CommentUserSearchAdapter? = null
    private var noDataFoundBox: RelativeLayout? = null

    private var facebookShareBtn: ShareButton? = null

    private var previewBox: RelativeLayout? = null
    private var previewImage: ImageView? = null
    private var previewSite: TextView? = null
    private var previewText: TextView? = null
    private var textCrawler: TextCrawler? = null

    /**
     * True while the composer is answering a comment. toggleComment writes it from its argument,
     * so setReply ends with toggleComment(true), and the comment box click and each save response
     * leave it false.
     */
    private var isReply: Boolean = false
    private var commentParentId: String? = null
    /**
     * Comment being answered. setReply stores it, the private-mode listeners read its commentor to
     * refuse private replies to the user's own comment, sendComment reads its author for replyTo
     * and replyToName, and a successful save clears it.
     */
    private var replyPostComment: PostComment? = null
    /**
     * Index in postComments of the parent whose replies are being loaded. fetchCommentReplies sets
     * it, and fetchRepliesListener advances it while inserting, then resets it to 0.
     */
    private var replyPosition: Int = 0
    /**
     * First name of the user last invited, read by addFamilyListener when the server answers that
     * the two are already connected.
     */
    private var inviteName: String? = null
    private var follow: TextView? = null
    private var pingBox: LinearLayout? = null
    private var videoPreviewBox: RelativeLayout? = null
    private var userImage: ImageView? = null
    private var videoCover: RelativeLayout? = null
    private var exoPlayerView: PlayerView? = null
    private var coverImg: ImageView? = null
    private var playBtn: ImageView? = null
    /**
     * Whether a newly built player starts playing at once. It starts false, so the first player
     * waits for the play button; releasePlayer copies the old player's playWhenReady into it so a
     * rebuilt player keeps that state.
     */
    private var shouldAutoPlay: Boolean = false
    private var trackSelector: DefaultTrackSelector? = null
    private var player: SimpleExoPlayer? = null

    private var publicText: TextView? = null
    private var privateText: TextView? = null

    /**
     * Recipient of the comment: the author of the answered comment, or the post owner for a
     * private top-level comment. An empty string means no recipient; sendComment encodes a
     * non-empty value before sending, and the save response resets it to empty.
     */
    var toUserId: String = ""
    /**
     * Index in postComments of the comment whose like request is pending; -1 until likeComment
     * sets it. likeApiListener applies the result at this index, so it relies on the list not
     * having shifted in the meantime.
     */
    var likePosition = -1

    /**
     * Whether the next comment is private. sendComment sends it, and while it is true mentions are
     * neither searched, highlighted nor sent.
     */
    var isPrivate: Boolean = false
    /**
     * Gate for scroll-triggered paging: true after a page that held comments, false after an empty
     * page and while a page request is pending, so one scroll to the bottom asks for one page.
     */
    var canLoad: Boolean = false

    /**
     * Screen width in pixels from getScreenWidth, used by showPostData as the width of the content
     * image and as input to its height.
     */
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
    /**
     * Handles the response of reportPost. Success here is the integer 1 in "success", unlike the
     * boolean read by the other listeners. On success the stored position goes to
     * GlobalDataService, the options menu is closed through cancelBtn and the fragment is popped;
     * any other response only hides the loader.
     */
    private var reportListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                val success = data.has("success") && data.getInt("success") == 1
                if (success) {
                    // position is the value passed to setPosition by whoever opened this screen.
                    GlobalDataService.setReportFeedPosition(position)
                    displayToast("Report submitted. You will be unable to view this post anymore.")
                    // performClick runs popUpCloseListener, which hides toolsPopUp and logs the
                    // same Cancel event as a manual close.
                    cancelBtn!!.performClick()
                    requireActivity().onBackPressed()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles the response of inviteUser. A "status" of DONE, ALREADY_FRIENDS, EMAIL_ONLY or
     * SMS_ONLY, in any letter case, maps to its own toast, any other status shows nothing, and a
     * missing status shows the error toast. onFetchStart hides the keyboard before the loader
     * appears.
     */
    private var addFamilyListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            val souceActivity = activity
            RequestQueueService.getInstance(souceActivity).hideSoftKeyBoard(souceActivity as Activity?)
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("status")) {
                    val value = data.getString("status")
                    if (value.equals("DONE", ignoreCase = true)) {
                        displayToast("Invitation sent")
                    } else if (value.equals("ALREADY_FRIENDS", ignoreCase = true)) {
                        displayToast(inviteName + " already belongs to your Nestly family.")
                    } else if (value.equals("EMAIL_ONLY", ignoreCase = true)) {
                        displayToast("Invitation sent via email.")
                    } else if (value.equals("SMS_ONLY", ignoreCase = true)) {
                        displayToast("Invitation sent via SMS.")
                    }
                } else {
                    displayToast("Error! Invitation not sent.")
                }
                // Runs whether or not "status" was present, so the response reaches
                // Utils.addNewInviteConnection even after the error toast; only an exception
                // thrown earlier in the block skips it.
                Utils.addNewInviteConnection(activity, data)
            } catch (ex: Exception) {
                ex.printStackTrace()
                displayToast("Error! Invitation not sent.")
            }
        }

        // On failure the user sees no message; only the loader is hidden.
        override fun onFetchFailure(msg: String?) {
            try {
                val data = JSONObject()
                data.put("error", msg)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            TagsActivity.showLoader(false)
        }
    }
    /**
     * Handles the result of the delete task built by deleteGroupPagePost. "success" is read as a
     * boolean and "status" as the message text; both are read before the check, so a response
     * without "status" throws, is caught, and leaves the screen unchanged. On success the post
     * position is recorded, the menu is closed and the fragment is popped.
     */
    private var deletePostListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success")) {
                    val success = data.getBoolean("success")
                    val msg = data.getString("status")
                    if (success) {
                        GlobalDataService.setReportFeedPosition(position)
                        displayToast(msg)
                        cancelBtn!!.performClick()
                        requireActivity().onBackPressed()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Receives each page of comments requested by fetchComments. onFetchStart detaches the scroll
     * listener so no further page is asked for while this one is pending; onFetchComplete
     * re-attaches it only after a page that held comments.
     */
    private var getCommentsListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                scrollView!!.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                // start is still 0 only for the first page, so readPostNotifications runs once per
                // load that begins from an empty list.
                if (start == 0) {
                    readPostNotifications()
                }
                if (data.has("comments")) {
                    val commentArray = data.getJSONArray("comments")
                    if (commentArray != null && commentArray.length() > 0) {
                        noDataFoundBox!!.visibility = View.GONE
                        commentList!!.visibility = View.VISIBLE
                        for (i in 0 until commentArray.length()) {
                            val obj = commentArray.getJSONObject(i)
                            var mentionArray = JSONArray()
                            // The mentions array is taken out of the object before Gson parses it,
                            // and is attached afterwards as a plain list of strings through
                            // setMentions.
                            if (obj.has("mentions")) {
                                mentionArray = obj.getJSONArray("mentions")
                                obj.remove("mentions")
                            }
                            val postComment = gson.fromJson(obj.toString(), PostComment::class.java)
                            if (postComment != null) {
                                val commentId = postComment.commentId
                                if (!commentIdList!!.contains(commentId)) {
                                    val mentionList: MutableList<String> = ArrayList()
                                    if (mentionArray.length() > 0) {
                                        for (j in 0 until mentionArray.length()) {
                                            mentionList.add(mentionArray.getString(j))
                                        }
                                    }
                                    postComment.setMentions(mentionList)
                                    postComments!!.add(postComment)
                                    commentIdList!!.add(commentId)
                                }
                                // start advances for every parsed comment, duplicates included, so
                                // it counts the items the server has returned. Example with limit
                                // 2: the first page returns two comments, start becomes 2, and the
                                // next request asks for items from offset 2.
                                start++
                            }
                        }

                        // The whole list is sorted by thread time, so pages merge into one
                        // oldest-first order and each reply stays under its parent.
                        PostComment.sortByThread(postComments!!)
                        postCommentsAdapter!!.notifyDataSetChanged()
                        // Paging is armed again only here, after a page that held comments.
                        canLoad = true
                        scrollView!!.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
                    } else {
                        // An empty page means the thread is exhausted; canLoad stays false and the
                        // scroll listener is removed, so no more pages are requested.
                        canLoad = false
                        try {
                            scrollView!!.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // Runs on every outcome, parse errors included, so the empty-state box and the
                // list always match the current size of postComments.
                if (postComments!!.size == 0) {
                    commentList!!.visibility = View.GONE
                    noDataFoundBox!!.visibility = View.VISIBLE
                } else {
                    noDataFoundBox!!.visibility = View.GONE
                    commentList!!.visibility = View.VISIBLE
                }
            }
        }

        // On failure the alert is shown and paging stops: canLoad was already set false by the
        // scroll listener, and the listener is detached here.
        override fun onFetchFailure(msg: String?) {
            try {
                RequestQueueService.showAlert(msg, activity)
                scrollView!!.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles the response of likePost for the post itself. "like" is the resulting state: 1 adds
     * one to the local count and shows the liked heart, 0 subtracts one and shows the unliked
     * heart, and both push the new state and counts to GlobalDataService. Any other value leaves
     * the count as it was, though its text is still rewritten.
     */
    private var fetchLikeListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("like")) {
                        val like = data.getInt("like")
                        var likeCount = post!!.likeCount
                        when (like) {
                            1 -> {
                                // Example: likeCount 7 with like 1 gives 8; like 0 from 8 gives 7
                                // again.
                                likeCount += 1
                                post!!.likeCount = likeCount
                                toggleLike(true)
                                post!!.isMyLike = true
                                // setHomeData receives the item id, the like state and the three
                                // counts with the item type string, so screens that read
                                // GlobalDataService can show the new values.
                                GlobalDataService.getInstance().setHomeData(0, post!!.postId, true, false, "businesspagepost", post!!.commentCount, post!!.likeCount, post!!.shareCount, 0)
                            }
                            0 -> {
                                likeCount -= 1
                                post!!.likeCount = likeCount
                                toggleLike(false)
                                post!!.isMyLike = false
                                GlobalDataService.getInstance().setHomeData(0, post!!.postId, false, false, "businesspagepost", post!!.commentCount, post!!.likeCount, post!!.shareCount, 0)
                            }
                            else -> {
                            }
                        }
                        likes!!.text = Utils.getLikeCount(likeCount)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles fetchPost. When "businessPagePostDetails" is present the post is parsed, drawn and
     * its comments requested, in that order; when it is missing the post is treated as removed, a
     * toast is shown and the fragment is popped if still attached.
     */
    private var fetchPostListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("businessPagePostDetails")) {
                    val postObj = data.getJSONObject("businessPagePostDetails")
                    if (postObj != null) {
                        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                        // Replaces any earlier post object, so flags set on the old one, such as
                        // isUrlOnly or the loaded preview image, are gone after a refetch.
                        post = gson.fromJson(postObj.toString(), BusinessPost::class.java)
                        if (post != null) {
                            showPostData()
                            fetchComments()
                        }
                    }
                } else {
                    displayToast("This post is removed from Nestly")
                    if (activity != null) {
                        requireActivity().onBackPressed()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles the save of a comment sent by sendComment. On success the comment is parsed with its
     * mentions, its id is recorded, the post comment count rises by one and the comment is placed
     * in postComments: appended when top-level, inserted after its parent's run of replies when a
     * reply. The finally block resets the composer to a public top-level comment whatever the
     * outcome.
     */
    private var saveCommentListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                if (data.has("success")) {
                    val success = data.getBoolean("success")
                    if (success) {
                        if (data.has("comment")) {
                            val commentObj = data.getJSONObject("comment")
                            var mentionArray = JSONArray()
                            if (commentObj.has("mentions")) {
                                mentionArray = commentObj.getJSONArray("mentions")
                                commentObj.remove("mentions")
                            }
                            val comment = gson.fromJson(commentObj.toString(), PostComment::class.java)
                            if (comment != null) {
                                val mentionList: MutableList<String> = ArrayList()
                                if (mentionArray.length() > 0) {
                                    for (i in 0 until mentionArray.length()) {
                                        mentionList.add(mentionArray.getString(i))
                                    }
                                }
                                comment.setMentions(mentionList)
                                val commentId = comment.commentId
                                // Recording the id stops a later page that returns this same
                                // comment from adding it a second time.
                                commentIdList!!.add(commentId)
                                var postCommentCount = post!!.commentCount
                                postCommentCount += 1
                                post!!.commentCount = postCommentCount
                                var commentCountStr = Utils.getCommentCount(postCommentCount)
                                comments!!.text = commentCountStr
                                GlobalDataService.getInstance().setHomeData(0, post!!.businessPagePostId, post!!.isMyLike, false, "post", post!!.commentCount, post!!.likeCount, post!!.shareCount, 0)
                                // A short copy of the comment (text, author, found flag) is put at
                                // the head of GlobalDataService's feedComments list, newest first.
                                val feedComment = AllComment()
                                feedComment.commentText = comment.commentText
                                feedComment.commentor = comment.commentor
                                feedComment.isFoundComment = true
                                var allComments = GlobalDataService.getInstance().feedComments
                                if (allComments == null) {
                                    allComments = ArrayList()
                                }
                                allComments.add(0, feedComment)
                                replyPostComment = null
                                // A top-level comment goes to the end of the list and also
                                // advances start, so the next page offset skips it; the outer
                                // scroll view is then moved past the end of the list.
                                if (!isReply) {
                                    start++
                                    postComments!!.add(comment)
                                    postCommentsAdapter!!.notifyDataSetChanged()
                                    try {
                                        scrollView!!.scrollTo(0, scrollView!!.height + commentList!!.height)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                } else {
                                    // position counts the scan: it is incremented before each
                                    // comparison, so on a match it holds the parent's index. If
                                    // the parent is not found it ends at size - 1 and the reply is
                                    // appended after the loop below; if the list is empty it stays
                                    // -1 and the reply is appended as well.
                                    var position = -1
                                    val parentId = comment.parentId
                                    if (parentId != null) {
                                        for (parent in postComments!!) {
                                            position++
                                            if (parentId.equals(parent.commentId, ignoreCase = true)) {
                                                var parentReplyCount = parent.commentCount
                                                parent.commentCount = ++parentReplyCount
                                                break
                                            }
                                        }
                                        // Example: [A, r1 of A, r2 of A, B] and a reply to A.
                                        // position is 0, becomes 1, steps over r1 and r2 to reach
                                        // 3, and the reply is inserted at 3, before B. Parent ids
                                        // are compared ignoring case.
                                        if (position >= 0 && position != postComments!!.size) {
                                            // The reply goes after the parent and its existing replies
                                            position += 1
                                            var i = position
                                            val size = postComments!!.size
                                            while (i < size) {
                                                val nestedComment = postComments!![i]
                                                val nestedParentId = nestedComment.parentId
                                                if (nestedParentId != null && parentId.equals(nestedParentId, ignoreCase = true)) {
                                                    position++
                                                } else {
                                                    break
                                                }
                                                i++
                                            }
                                            postComments!!.add(position, comment)
                                        } else {
                                            postComments!!.add(comment)
                                        }
                                    } else {
                                        postComments!!.add(comment)
                                    }
                                    postCommentsAdapter!!.notifyDataSetChanged()
                                    try {
                                        // After an insertion the list scrolls to the slot after
                                        // the new reply; after an append the outer scroll view is
                                        // moved to the bottom instead.
                                        if (position >= 0 && position != postComments!!.size) {
                                            commentList!!.scrollToPosition(position + 1)
                                        } else {
                                            scrollView!!.scrollTo(0, scrollView!!.height + commentList!!.height)
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }
                    } else {
                        if (data.has("error")) {
                            val error = data.getString("error")
                            if (error != null && error.equals("USER_BLOCKED", ignoreCase = true)) {
                            }
                        } else if (data.has("blocked") && data.getBoolean("blocked")) {
                            if (data.has("blockedBy")) {
                                val blockedBy = data.getString("blockedBy")
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                send!!.visibility = View.VISIBLE
                privateIcon!!.setImageResource(R.drawable.ic_eyeopen)
                publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_eyeclose_gray)
                publicText!!.setTextColor(resources.getColor(R.color.azul))
                privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
                if (postComments!!.size > 0) {
                    noDataFoundBox!!.visibility = View.GONE
                    commentList!!.visibility = View.VISIBLE
                }
                isReply = false
                toUserId = ""
                parentCommentId = null
                isPrivate = false
                privateToggle = true
                toggleComment(false)
            }
        }

        // On failure only the send button returns; reply target, privacy mode and the typed text
        // stay, so the user can press send again.
        override fun onFetchFailure(msg: String?) {
            try {
                send!!.visibility = View.VISIBLE
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Applies notification counts from a response to the current user: each count is taken from
     * the response when its key exists and kept otherwise, then the main count is shown through
     * TagsActivity and the user is stored back into GlobalDataService.
     */
    private var readListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                var mainNotification = currentUser!!.mainNotificationCount
                var chatPostNotification = currentUser!!.chatpostNotificationCount
                mainNotification = if (data.has("mainNotificationCount")) data.getInt("mainNotificationCount") else mainNotification
                chatPostNotification = if (data.has("chatpostNotificationCount")) data.getInt("chatpostNotificationCount") else chatPostNotification
                currentUser!!.mainNotificationCount = mainNotification
                currentUser!!.chatpostNotificationCount = chatPostNotification
                val tagsActivity = activity as TagsActivity?
                tagsActivity!!.setMainNotifCount(mainNotification)
                GlobalDataService.getInstance().setCurrentUser(currentUser)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}
    }
    /**
     * Handles startChatWithFriend: when the server returns a chat id, SingleChatFragment opens for
     * it on top of this screen, which stays on the back stack.
     */
    private var getSingleChatListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("chatId")) {
                        val chatId = data.getString("chatId")
                        if (chatId != null) {
                            val fragment = SingleChatFragment()
                            fragment.setChatId(chatId)
                            pushFragments(fragment, false, true, null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    private var commentListener: View.OnClickListener? = null
    private var settingsClickListener: View.OnClickListener? = null
    private var rights: JSONArray? = null
    private var streamContainer: FrameLayout? = null
    private var peopleListBox: RelativeLayout? = null
    private var groupInfoJson: JSONObject? = null
    private var tagsListView: RecyclerView? = null
    private var fetchObjectListener: FetchObjectListener? = null
    private var fragmentLayout: View? = null
    private var loadingBox: RelativeLayout? = null
    private var countData: TextView? = null
    private var commentBtn: ImageView? = null
    private var commentActionBtn: ImageView? = null
    private var likeLabel: TextView? = null
    private var detailImage: ImageView? = null
    private var detailVideo: VideoView? = null
    private var privateBox: ImageView? = null
    private var externalLinkText: TextView? = null
    private var externalLink: LinearLayout? = null
    private var commentMsg: TextView? = null

    private var retryLL: RelativeLayout? = null
    private var loadingPB: RelativeLayout? = null

    private var filesHandle:Boolean = false
    private var fileData: Bitmap? = null
    private var captureUri: Uri? = null
    private var fileUri:String? = null

    /* Mention code -- START */
    private val limit = 2
    private var position: Int = 0
    var start: Int = 0
    //Family Search
    private var searchUserList: ArrayList<User> = ArrayList()
    private var taggedUserList: ArrayList<String> = ArrayList()
    private var taggedUserIdList: ArrayList<String> = ArrayList()
    private var tagSelectionEnd: Int = 0
    private var lastWord = ""
    private var mentionWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                var msg = s.toString()
                if (msg!!.length == 0) {
                    mentionList!!.visibility = View.GONE
                    searchUserList = ArrayList()
                    commentUserSearchAdapter!!.setFamilyList(ArrayList())
                } else {
                    tagSelectionEnd = commentText!!.selectionEnd
                    // selectionEnd is -1 when the field has no selection, and then the whole text
                    // is used.
                    if (tagSelectionEnd >= 0) msg = msg.substring(0, tagSelectionEnd)
                    var currentWordStart = msg.lastIndexOf("@")
                    // Example: "hi @jo" with the cursor at the end gives lastWord "jo". With no
                    // '@' at all, lastWord is the whole text before the cursor, and that is used
                    // as the search word.
                    lastWord = if (currentWordStart == -1) msg else msg.substring(currentWordStart + 1)
                    // A trailing space ends the current word, so the suggestion list is hidden.
                    if (lastWord!!.endsWith(" ")) mentionList!!.visibility = View.GONE else {
                        Log.d("MMNN", lastWord + "")
                        mentionList!!.visibility = View.VISIBLE
                        commentUserSearchAdapter!!.notifyDataSetChanged()
                        // A one-letter word clears the suggestions; the adapter filter runs from
                        // two letters on, for example "jo".
                        if (lastWord!!.length == 1) {
                            searchUserList = ArrayList()
                            commentUserSearchAdapter!!.setFamilyList(ArrayList())
                        } else {
                            commentUserSearchAdapter!!.filter(lastWord)
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {
            try {
                val msg = commentText!!.text.toString()
                // Each tag has the form "@name:id". A tag whose "@name" no longer appears in the
                // text is dropped from both lists. The loop walks a copy, so removing items does
                // not disturb the iteration.
                for (str in ArrayList(taggedUserList)) {
                    val splitStr = str.split(":".toRegex(), 0).toTypedArray()
                    if (splitStr.size == 2 && splitStr[0].startsWith("@") &&
                            msg.indexOf(splitStr[0]) < 0
                    ) {
                        taggedUserList!!.remove(str)
                        taggedUserIdList!!.remove(splitStr[1])
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles a search started by searchUserByName. Users already tagged are left out; when any
     * remain they replace the suggestions and the list is shown. When every result was already
     * tagged, the adapter and the list are left as they were; an empty result clears and hides the
     * list.
     */
    private var searchListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var family: User
                if (data.has("list")) {
                    val familyArray = data.getJSONArray("list")
                    if (familyArray != null && familyArray.length() > 0) {
                        searchUserList = ArrayList()
                        val userList = gson.fromJson(familyArray.toString(), Array<User>::class.java).toList()
                        for (j in userList.indices) {
                            family = userList[j]
                            val id = family.userId
                            if (!taggedUserIdList!!.contains(id)) {
                                searchUserList!!.add(family)
                            }
                        }
                        if (searchUserList!!.size > 0) {
                            commentUserSearchAdapter!!.setFamilyList(searchUserList)
                            commentUserSearchAdapter!!.notifyDataSetChanged()
                            mentionList!!.visibility = View.VISIBLE
                        }
                    } else {
                        searchUserList = ArrayList()
                        commentUserSearchAdapter!!.setFamilyList(searchUserList)
                        commentUserSearchAdapter!!.notifyDataSetChanged()
                        mentionList!!.visibility = View.GONE
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}
    }
    /**
     * Goes back through the TagsActivity instance, so the activity's own back handling decides
     * what is shown next.
     */
    private var backArrowClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            TagsActivity.tagsActivity.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sends a follow request for the group page of the stub given to setGroupPagePost, with the
     * result going to businessPageFollowListener. showPostData attaches this only while the user
     * is not yet following.
     */
    private var followClickListener = View.OnClickListener { view ->
        try {
            val request = PhpApiRequest()
            val requestObject = JSONObject()
            requestObject.put("userId", GlobalDataService.getInstance().encUserId)
            requestObject.put("businessPageId", groupPagePost!!.groupPageId)
            requestObject.put("deviceType", "android")
            requestObject.put("type", "follow")
            requestObject.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.request(activity, requestObject,
                businessPageFollowListener,
                "LYKBusiness/businessPageFollow", "bsnsPgFolw")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * On a true "success" the button reads "Following" and loses its click listener, so the
     * request cannot be repeated, and the post is marked as followed so a later showPostData draws
     * the same state.
     */
    private var businessPageFollowListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val success = data.getBoolean("success")
                if (success) {
                    follow!!.text = "Following"
                    follow!!.setOnClickListener(null)
                    post!!.setIsFollowing(1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Copies the post's external link to the clipboard and closes the options menu; nothing
     * happens before the post has loaded.
     */
    private var copyListener = View.OnClickListener { view ->
        try {
            val story = post
            if (story != null) {
                val url = story.externalLink
                val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Link copied", url)
                clipboard.setPrimaryClip(clip)
                toolsPopUp!!.visibility = View.GONE
                displayToast("Link copied")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Forwards a tap anywhere on the like box to the LikeButton, so the same like/unlike path in
     * likeListener runs.
     */
    private var likeImageListener = View.OnClickListener { v ->
        try {
            likeImage!!.performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Acts only once the post has loaded; deletePost still asks for confirmation.
     */
    private var deleteBoxClickListener = View.OnClickListener { view ->
        try {
            if (post != null) {
                deletePost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Loads the next comment page when the scroll view reaches its bottom. diff is the content
     * bottom minus the visible bottom edge: with content bottom 2000, view height 800 and scrollY
     * 1200, diff is 0 and a page is requested.
     */
    var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            if (scrollView != null && canLoad) {
                val view = scrollView!!.getChildAt(0)
                val diff = view.bottom - (scrollView!!.height + scrollView!!.scrollY)
                if (diff <= 0) {
                    // Disarms first: scroll events keep arriving while the request runs, and each
                    // would otherwise start another fetch. getCommentsListener re-arms after a
                    // page with comments.
                    canLoad = false
                    scrollView!!.viewTreeObserver.removeOnScrollChangedListener(this)
                    // simulateLoading shows the progress bar for about one second; it is not tied
                    // to the request, which may finish sooner or later.
                    simulateLoading()
                    fetchComments()
                }
            }
        }
    }
    private var shareListListener = View.OnClickListener { view -> openPostSharesList(post) }
    /**
     * Switches the composer to a top-level comment by clearing the parent id; toUserId and
     * isPrivate keep their values until the next save response resets them.
     */
    private var commentToggleListener = View.OnClickListener { view ->
        parentCommentId = null
        toggleComment(false)
    }
    /**
     * Bridges the LikeButton to likePost. Each callback compares with post.isMyLike and sends a
     * request only when the button state differs from the stored one, so a callback that agrees
     * with the stored state does nothing. The same request serves like and unlike, and
     * fetchLikeListener applies whatever state the server returns.
     */
    private var likeListener: OnLikeListener? = object : OnLikeListener {
        override fun liked(likeButton: LikeButton) {
            try {
                isMyLike = post!!.isMyLike
                if (!isMyLike) {
                    GlobalDataService.getInstance().hitApxorAnalytics("ClickLike", JSONObject())
                    likeImage!!.setLikeDrawableRes(R.drawable.ic_like_blue)
                    likePost()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun unLiked(likeButton: LikeButton) {
            try {
                isMyLike = post!!.isMyLike
                if (isMyLike) {
                    likeImage!!.setUnlikeDrawableRes(R.drawable.ic_new_like_grey)
                    likePost()
                    // The button keeps the unliked state set by its own click until the server
                    // response updates it through toggleLike.
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Hides the send button before the request so repeated taps do not send the same comment
     * twice; saveCommentListener and its failure path show it again.
     */
    private var sendCommentListener = View.OnClickListener { view ->
        val isValid = validateMessage()
        if (isValid) {
            send!!.visibility = View.GONE
            sendComment()
        }
    }
    /**
     * Opens a small popup near the share box offering in-app sharing; the external option is
     * hidden on this screen. The popup is placed 200 px left of the box and 20 px above its lower
     * edge: a box at (500, 1000) with height 60 gives (300, 1040).
     */
    private var shareListener = View.OnClickListener { view ->
        try {
            val event = JSONObject()
            GlobalDataService.getInstance().hitApxorAnalytics("ClickShare", event)
            val inflater = LayoutInflater.from(activity)
            val popUphoneNumberPxLocation = IntArray(2)
            shareBox!!.getLocationOnScreen(popUphoneNumberPxLocation)
            val popupView = inflater.inflate(R.layout.share_external_type_layout, null, false)
            val popWindowHeight = LinearLayout.LayoutParams.WRAP_CONTENT
            val popWindowWidth = LinearLayout.LayoutParams.WRAP_CONTENT
            val popupWindow = PopupWindow(popupView, popWindowWidth, popWindowHeight, true)
            popupWindow.isTouchable = true
            popupWindow.isFocusable = true
            val sharePost = popupView.findViewById<LinearLayout>(R.id.sharePost)
            val shareExternal = popupView.findViewById<LinearLayout>(R.id.shareExternal)
            shareExternal.visibility = View.GONE
            sharePost.setOnClickListener { view ->
                try {
                    popupWindow.dismiss()
                    this@GroupPagePostDetailsFragment.sharePost()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            shareExternal.setOnClickListener { view ->
                try {
                    popupWindow.dismiss()
                    shareExternalLinkPost()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Dismissing the popup hides topBoxImage, as closing the share dialog does.
            popupWindow.setOnDismissListener { topBoxImage!!.visibility = View.GONE }
            val x = popUphoneNumberPxLocation[0] - 200
            val y = popUphoneNumberPxLocation[1] + shareBox!!.height - 20
            popupWindow.showAtLocation(shareBox, Gravity.NO_GRAVITY, x, y)
        } catch (e: Exception) {
            try {
                e.printStackTrace()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var likeListListener = View.OnClickListener { view ->
        try {
            openLikersList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the options overlay (report, delete, copy, edit) after logging an analytics event;
     * popUpCloseListener hides it again.
     */
    var optionsListener = View.OnClickListener {
        try {
            GlobalDataService.getInstance().hitApxorAnalytics("OpenPostOptionsPopup", JSONObject())
            toolsPopUp!!.visibility = View.VISIBLE

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sets the composer to public mode for any user, owner or not, updating icons and colors;
     * toUserId keeps its value.
     */
    private var publicCmdClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            if (currentUserId.equals(post!!.userId, ignoreCase = true)) {
                isPrivate = false
                displayToast("Comment mode set to public")
                publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
                publicText!!.setTextColor(resources.getColor(R.color.azul))
                privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            } else {
                isPrivate = false
                displayToast("Comment mode set to public")
                publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
                publicText!!.setTextColor(resources.getColor(R.color.azul))
                privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sets private mode from the mode button under these rules. The post owner may write privately
     * only when replying, and not when the reply goes to the owner. Another user's private
     * top-level comment is addressed to the post owner. Another user's private reply is refused
     * when the answered comment is the user's own. A missing commentor id leaves the mode
     * unchanged.
     */
    private var privateCmdClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            if (currentUserId.equals(post!!.userId, ignoreCase = true)) {
                if (isReply) {
                    if (toUserId != null && toUserId.equals(currentUserId, ignoreCase = true)) {
                        displayToast("Not Allowed")
                        isPrivate = false
                    } else {
                        isPrivate = true
                        displayToast("Comment mode set to private")
                        privateIcon!!.setImageResource(R.drawable.ic_eyeclose)
                        privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                        publicMsgImage!!.setImageResource(R.drawable.ic_world)
                        publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                        privateText!!.setTextColor(resources.getColor(R.color.azul))
                    }
                } else {
                    displayToast("Not Allowed")
                }
            } else if (!isReply) {
                toUserId = post!!.userId
                isPrivate = true
                displayToast("Comment mode set to private")
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                publicMsgImage!!.setImageResource(R.drawable.ic_world)
                publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                privateText!!.setTextColor(resources.getColor(R.color.azul))
            } else {
                val userId = replyPostComment?.commentor?.userId
                if (userId != null) {
                    if (userId.equals(currentUserId, ignoreCase = true)) {
                        displayToast("You cannot sent a private reply to your own comment")
                    } else {
                        isPrivate = true
                        displayToast("Comment mode set to private")
                        privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                        publicMsgImage!!.setImageResource(R.drawable.ic_world)
                        publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                        privateText!!.setTextColor(resources.getColor(R.color.azul))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Toggles private mode from the eye icon with the same rules as privateCmdClickListener, plus
     * a switch back to public. When privateToggle is false, as for an answer to a private comment,
     * the mode cannot change. Turning private on as the owner also clears tags and suggestions;
     * for other users mentions are dropped later, in sendComment.
     */
    private var privateListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            if (currentUserId.equals(post!!.userId, ignoreCase = true)) {
                if (isReply) {
                    if (privateToggle) {
                        if (isPrivate) {
                            isPrivate = false
                            displayToast("Comment mode set to public")
                            privateIcon!!.setImageResource(R.drawable.ic_eyeopen)
                            privateMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                        } else if (toUserId != null && toUserId.equals(currentUserId, ignoreCase = true)) {
                            displayToast("Not Allowed")
                            isPrivate = false
                        } else {
                            isPrivate = true
                            displayToast("Comment mode set to private")
                            privateIcon!!.setImageResource(R.drawable.ic_eyeclose)
                            taggedUserIdList = ArrayList()
                            taggedUserList = ArrayList()
                            searchUserList = ArrayList()
                            commentUserSearchAdapter!!.setFamilyList(searchUserList)
                            commentUserSearchAdapter!!.notifyDataSetChanged()
                            mentionList!!.visibility = View.GONE
                        }
                    } else {
                        displayToast("Reply to private comment is private and not changeable.")
                    }
                } else {
                    displayToast("Not Allowed")
                }
            } else if (privateToggle) {
                if (isPrivate) {
                    isPrivate = false
                    displayToast("Comment mode set to public")
                    privateIcon!!.setImageResource(R.drawable.ic_eyeopen)
                } else if (!isReply) {
                    toUserId = post!!.userId
                    isPrivate = true
                    displayToast("Comment mode set to private")
                    privateIcon!!.setImageResource(R.drawable.ic_eyeclose)
                } else {
                    val userId = replyPostComment?.commentor?.userId
                    if (userId != null) {
                        if (userId.equals(currentUserId, ignoreCase = true)) {
                            displayToast("You cannot sent a private reply to your own comment")
                        } else {
                            isPrivate = true
                            displayToast("Comment mode set to private")
                            privateIcon!!.setImageResource(R.drawable.ic_eyeclose)
                        }
                    }
                }
            } else {
                displayToast("Reply to private comment is private and not changeable.")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Closes the options overlay and logs a Cancel event; reportListener and deletePostListener
     * reach it through cancelBtn.performClick.
     */
    private var popUpCloseListener = View.OnClickListener { view ->
        try {
            val event = JSONObject()
            event.put("Type", "Cancel")
            GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", event)
            toolsPopUp!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Opens the report screen for this post on top of the current one, after hiding the overlay.
     */
    var reportItemListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE
            val reportItemFragment = ReportIssueAlert()
            reportItemFragment.setIssueType("groupPagePost")
            // The report targets the post owner and the post id.
            reportItemFragment.setToUserId(post!!.getUserId())
            reportItemFragment.setIssueValue(post!!.getPostId())
            reportItemFragment.setParentTitle("Report Post")
            reportItemFragment.setItemDet(groupPagePost)
            pushFragments(
                reportItemFragment,
                shouldAnimate = false,
                shouldAdd = true,
                tag = null
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Closes the overlay and starts the confirmed delete flow.
     */
    var deleteItemListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE
            deletePost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Editing is not offered on this screen: the item only shows a toast and closes the overlay.
     */
    var editItemListener: View.OnClickListener = View.OnClickListener {
        try {
            displayToast("Edit post not available.")
            toolsPopUp!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Opens the business page details for the post owner and the stub's group page, once the post
     * has loaded.
     */
    private var userImageListener = View.OnClickListener { v ->
        try {
            if (post != null) {
                TagsActivity.showBusinessPageDetails(post!!.userId, groupPagePost!!.groupPageId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Opens the post image full screen and records a screen-activity event. The URL is the
     * image_base_url string followed by imageUrl; nothing happens before the post loads, while the
     * fragment is detached, when imageUrl is null, or when the result is blank or does not start
     * with "http".
     */
    private var contentImageViewListener = View.OnClickListener { v ->
        try {
            if (post == null) return@OnClickListener
            if (activity == null) return@OnClickListener
            val imageUrl = post!!.imageUrl ?: return@OnClickListener
            val imageBaseUrl = getString(R.string.image_base_url)
            val finalUrl = imageBaseUrl + imageUrl
            if (finalUrl == null) return@OnClickListener
            if (finalUrl.trim { it <= ' ' }.isEmpty()) {
                return@OnClickListener
            }
            if (finalUrl.startsWith("http").not()) {
                return@OnClickListener
            }
            PhotoFullPopupWindow(activity, v, finalUrl, null)
            // The event carries the user id and, when fine-location permission is granted and a
            // last location exists, its latitude and longitude; no listener is given for the
            // response.
            val apiRequest = SimpleJSONApiRequest()
            val user = currentUser
            val userId = user!!.userId
            val mainObject = JSONObject()
            mainObject.put("userId", userId)
            mainObject.put("screenType", "Image zoom in post details screen")
            val hasPermission = ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                val location = Utils.getLastLocation(activity)
                if (location != null) {
                    mainObject.put("currentLat", location.latitude)
                    mainObject.put("currentLng", location.longitude)
                }
            }
            apiRequest.request(activity, mainObject, null, "Task/screenActivity")
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
    /**
     * Handles fetchCommentReplies. The returned replies are sorted oldest first, the replies
     * already shown under the parent are removed and the new ones are inserted right after the
     * parent, so the thread under that parent is replaced rather than extended.
     */
    private var fetchRepliesListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("comments")) {
                        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                        val replyArray = data.getJSONArray("comments")
                        if (replyArray != null && replyArray.length() > 0) {
                            val replies = gson.fromJson(replyArray.toString(), Array<PostComment>::class.java)
                            if (replies != null && replies.size > 0) {
                                val repliesList = ArrayList<PostComment>()
                                repliesList.addAll(replies.toList())
                                Collections.sort(repliesList) { t0, t1 -> if (t0.commentTime > t1.commentTime) 1 else -1 }
                                // Drop the replies already shown under the parent before inserting the fresh ones
                                var i = replyPosition + 1
                                while (i < postComments!!.size) {
                                    val parent = postComments!![i]
                                    val parentId = parent.parentId
                                    if (parentId != null && parentId.equals(commentParentId, ignoreCase = true)) {
                                        postComments!!.removeAt(i)
                                        // removeAt shifts the next item into index i; decrementing
                                        // here cancels the i++ below so that item is checked too.
                                        // The scan stops at the first item whose parentId differs.
                                        i--
                                    } else {
                                        break
                                    }
                                    i++
                                }
                                // Example: parent at 4, old replies at 5 and 6, three fresh
                                // replies. The old two are removed, then replyPosition goes 5, 6,
                                // 7 and the replies land at those indexes in time order.
                                for (comment in repliesList) {
                                    replyPosition++
                                    val commentId = comment.commentId
                                    postComments!!.add(replyPosition, comment)
                                }
                                postCommentsAdapter!!.notifyDataSetChanged()
                                // Reset so the old index is not reused by a later insertion.
                                replyPosition = 0
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    /**
     * Handles likeComment. A "like" of 1 or more adds one to the comment at likePosition and marks
     * it liked; 0 or less subtracts one and marks it unliked. Example: a comment with 3 likes and
     * like 0 ends with 2.
     */
    private var likeApiListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("like")) {
                        val like = data.getInt("like")
                        var likeCount = 1
                        var likedStatus = true
                        if (like <= 0) {
                            likedStatus = false
                            likeCount = -1
                        } else {
                            likedStatus = true
                            likeCount = 1
                        }
                        var comment = postComments!![likePosition]
                        var myLikeCount = comment!!.likeCount
                        myLikeCount += likeCount
                        postComments!![likePosition]!!.likeCount = myLikeCount
                        postComments!![likePosition]!!.isMyLike = likedStatus
                        postCommentsAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
        }
    }

    /**
     * Returns whether external-storage write permission is held. On API 23 and above a missing
     * permission is requested with the WRITE_EXTERNAL_STORAGE request code and false is returned,
     * so the caller must try again after the grant; below API 23 the permission comes with the
     * install and true is returned.
     */
    private fun isWriteExternalStoragePermissionGranted(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context!!, permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                ActivityCompat.requestPermissions(activity!!, arrayOf(permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE)
                false
            }
        } else {
            true
        }
    }

    /* Mention code -- END */

    fun setGroupPagePost(groupPagePost: GroupPagePost?) {
        // Stores the stub that identifies the post; onResume reads its groupPagePostId with !!, so
        // this must be called before the fragment resumes.
        try {
            this.groupPagePost = groupPagePost
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setOpenComment(openComment: Boolean) {
        // When true, showPostData clicks the comment box after drawing, which opens the composer
        // for a top-level comment.
        this.openComment = openComment
    }

    fun setPosition(position: Int) {
        // Index reported to GlobalDataService after a successful report or delete.
        this.position = position
    }

    fun setFromHomefeed(fromHomefeed: Boolean) {
        this.fromHomefeed = fromHomefeed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Installs the emoji provider before inflating, as the emoji views in the layout need one.
        EmojiManager.install(IosEmojiProvider())

        mView = inflater.inflate(R.layout.fragment_group_page_post_details, container, false)
        // Uses requireActivity, so this relies on the fragment being attached while its view is
        // created.
        displayWidth = getScreenWidth()
        topNavigationBox = mView?.findViewById(R.id.topNavigationBox)
        totalBox = mView?.findViewById(R.id.totalBox)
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


        commentIds = ArrayList()


        // setHasFixedSize tells the RecyclerView that changes to its items do not alter its own
        // size.
        commentList?.setHasFixedSize(true)
        linearLayoutManager = LinearLayoutManager(activity)
        commentList?.setLayoutManager(linearLayoutManager)


        // Set before setCommentUserList, which passes it with !!.
        businessPageDetailsFragment = this
        topBoxImage?.visibility = View.GONE
        TagsActivity.showTab(false, 0)
        // Read once per view creation; onResume loads nothing while it is null.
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
        // setCommentUserList attaches the mention watcher and adapter; setUpEmojiPopup follows and
        // builds the popup before any tap can reach emojiBtn.
        setCommentUserList()

        emojiBtn?.setOnClickListener {
            emojiPopup!!.toggle()
        }

        setUpEmojiPopup()


        return mView
    }

    /**
     * Opens the profile screen for a user id through TagsActivity.
     */
    fun showUserDetails(userId: String?) {

        try {
            TagsActivity.showUserDetails(userId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Wires the mention search: the watcher on the input, the suggestion RecyclerView and its
     * adapter. The adapter starts with the current searchUserList; since that field is later
     * replaced by new lists, later updates reach the adapter through setFamilyList.
     */
    private fun setCommentUserList() {
        try{
            commentText!!.addTextChangedListener(mentionWatcher)
            mentionList = mView!!.findViewById(R.id.mentionList)
            mentionList?.setHasFixedSize(true)
            mentionList?.layoutManager = LinearLayoutManager(activity)
            commentUserSearchAdapter = CommentUserSearchAdapter(businessPageDetailsFragment!!, searchUserList)
            commentUserSearchAdapter!!.setFamilyList(searchUserList)
            mentionList?.adapter = commentUserSearchAdapter
        }catch(e:Exception){
            e.printStackTrace()
        }
    }

    fun selectCommentUser(user: User) {
        try{
            Log.d("MMNN", user.firstName)
            val userId = user.userId
            val firstName: String = "@" + user.firstName + ":" + userId
            if (!taggedUserList.contains(firstName)) {
                taggedUserList.add(firstName)
            }
            if (!taggedUserIdList.contains(userId)) {
                taggedUserIdList.add(userId)
            }

            val status: String = commentText!!.text.toString()
            val last = status.indexOf(lastWord, tagSelectionEnd - lastWord.length)
            // replace changes every "@" + lastWord in the text, not only the one at the cursor.
            val finalStatus = status.replace("@$lastWord", "@" + user.firstName + " ")
            tagCommentShow(finalStatus)
            val index = last + user.firstName.length + 1
            commentText!!.setSelection(index)
            searchUserList = ArrayList()
            commentUserSearchAdapter!!.setFamilyList(searchUserList)
            commentUserSearchAdapter!!.notifyDataSetChanged()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    fun tagCommentShow(commentStr:String) {
        try {
            if(!isPrivate){
                val commentSpannable = SpannableString(commentStr)
                for (taggedUserItem in taggedUserList) {
                    val words = taggedUserItem.split(":".toRegex()).toTypedArray()
                    if(words.size==2){
                        if (words[0].startsWith("@")) {
                            val start: Int = commentStr.indexOf(words[0])
                            if (start >= 0) {
                                val end: Int = start + words[0].length
                                commentSpannable.setSpan(
                                    ForegroundColorSpan(Color.parseColor("#1d80e2")), start, end,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
                commentText!!.setText(commentSpannable)
            }else commentText!!.setText(commentStr)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends a connection search for the given text in public mode only; in private mode nothing is
     * sent, so no suggestions appear. Results go to searchListener.
     */
    fun searchUserByName(searchText: String?) {
        try{
            if(!isPrivate){
                val input = JSONObject()
                input.put("userId", GlobalDataService.getInstance().encUserId)
                input.put("search", searchText)
                input.put("deviceType", "android")
                input.put("deviceId", GlobalDataService.getInstance().deviceId)
                PhpApiRequest().request(activity, input, searchListener, "LYKUser/userSearchFromConnectionList", "ueerhrmoncinit")
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Reads the pixel metrics of the activity's default display.
     */
    private fun getScreenWidth(): Int {
        val metrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
        return metrics.widthPixels - CommonUtil.dpToPx(0, activity)
    }

    /**
     * Remembers that replies were fetched for a comment; creates the list on first use and ignores
     * null and repeated ids.
     */
    fun storeFetchReplyCommentIds(commentId: String?) {
        try{
            if (commentIds == null) commentIds = ArrayList()
            if(commentId!=null){
                if (!commentIds!!.contains(commentId)) {
                    commentIds!!.add(commentId)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * True only when the id is non-null and was stored by storeFetchReplyCommentIds.
     */
    fun isReplyFetchedForComment(commentId: String?): Boolean {
        if(commentId!=null && commentIds!=null){
            if (commentIds!!.contains(commentId)) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the emoji popup for the comment input on the fragment root, swapping the button icon
     * between keyboard and emoji as the popup opens and closes. It needs mView and commentText, so
     * it runs after the layout is inflated.
     */
    private fun setUpEmojiPopup() {
        try{
            emojiPopup = EmojiPopup.Builder.fromRootView(mView)
                .setOnEmojiPopupShownListener { emojiBtn!!.setImageResource(R.drawable.ic_keyboard) }
                .setOnEmojiPopupDismissListener { emojiBtn!!.setImageResource(R.drawable.ic_emoji) }
                .build(commentText!!)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress bar, waits one second on a background thread and hides it again;
     * onPreExecute and onPostExecute run on the main thread.
     */
    private fun simulateLoading() {
        try{
            object : AsyncTask<Void?, Void?, Void?>() {
                override fun onPreExecute() {
                    if (progressBar != null) progressBar!!.visibility = View.VISIBLE
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    if (progressBar != null) progressBar!!.visibility = View.GONE
                }
            }.execute()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Two paths. When comments are already held, as after coming back from another screen, the
     * adapter is rebuilt on the same list, the post is redrawn and the next page is fetched from
     * the current start. Otherwise new empty lists are made, start is reset to 0 and the post is
     * fetched, which needs currentUser and the stub from setGroupPagePost.
     */
    override fun onResume() {
        super.onResume()
        try{
            publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
            privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
            publicText!!.setTextColor(resources.getColor(R.color.azul))
            privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            if (postComments != null && postComments!!.size > 0) {
                // currentUserId was set by the branch below on the first load, which is what lets
                // the !! here pass.
                postCommentsAdapter = GroupPagePostCommentsAdapter(businessPageDetailsFragment, postComments!!, currentUserId!!)
                commentList!!.adapter = postCommentsAdapter

                if (post != null) showPostData()
                fetchComments()
            }else {
                commentIdList = ArrayList()
                postComments = ArrayList()
                if (currentUser != null) {
                    currentUserId = currentUser!!.userId
                    postCommentsAdapter = GroupPagePostCommentsAdapter(businessPageDetailsFragment, postComments!!, currentUserId!!)
                    commentList!!.adapter = postCommentsAdapter

                    // An empty post id loads nothing.
                    if (groupPagePost!!.groupPagePostId.isNotEmpty()) {
                        start = 0
                        fetchPost()
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Prepares the composer to answer a comment. Answering one's own private comment is refused
     * with a toast, though replyPostComment is already stored. A private comment forces a private
     * reply that cannot be switched and clears tags and suggestions; a public one leaves the mode
     * switchable. Then the parent id is set, the input is focused with the keyboard and
     * toggleComment(true) marks the reply. A comment without commentor only clears toUserId.
     */
    fun setReply(postComment: PostComment) {
        try{
            replyPostComment = postComment
            val isCommentPrivate = postComment.isPrivate
            if(postComment.commentor!=null){
                if(postComment.commentor!!.userId != null){
                    val commentorId = postComment.commentor!!.userId
                    if (commentorId.equals(currentUserId, ignoreCase = true)) {
                        if (isCommentPrivate) {
                            displayToast("You cannot sent a private reply to your own comment")
                            return
                        }
                    }
                    toUserId = commentorId
                    if (postComment.isPrivate) {
                        isPrivate = true
                        privateToggle = false
                        taggedUserIdList = ArrayList()
                        taggedUserList = ArrayList()
                        searchUserList = ArrayList()
                        commentUserSearchAdapter!!.setFamilyList(searchUserList)
                        commentUserSearchAdapter!!.notifyDataSetChanged()
                        mentionList!!.visibility = View.GONE
                    } else {
                        isPrivate = false
                        privateToggle = true
                    }
                    parentCommentId = replyPostComment!!.commentId
                    isReply = true
                    commentText!!.requestFocus()
                    showSoftKeyBoard(commentText)
                    toggleComment(true)
                }
            }else
                toUserId = ""

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Empties the input and shows the comment block; clearing the text also makes the mention
     * watcher hide the suggestions. In private mode both mode buttons lose their click listeners,
     * leaving the eye icon as the way to change the mode.
     */
    private fun toggleComment(replyedBool:Boolean) {
        try{
            isReply = replyedBool
            commentText!!.setText("")
            commentBlock!!.visibility = View.VISIBLE
            if (isPrivate) {
                publicMsgImage!!.setImageResource(R.drawable.ic_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                privateText!!.setTextColor(resources.getColor(R.color.azul))
                publicCmdBtn!!.setOnClickListener(null)
                privateCmdBtn!!.setOnClickListener(null)
            } else {
                publicMsgImage!!.setImageResource(R.drawable.ic_azul_world)
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye)
                publicText!!.setTextColor(resources.getColor(R.color.azul))
                privateText!!.setTextColor(resources.getColor(R.color.cool_grey))
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun validateMessage(): Boolean {
        // Only checks for any characters; sendComment trims the text again before sending.
        return commentText!!.text.toString().isNotEmpty()
    }

    /**
     * Builds the comment from the composer state and sends it when the network is available, with
     * the result going to saveCommentListener. Private comments are sent with an empty mention
     * list. replyTo and replyToName carry the answered author for replies and empty strings
     * otherwise.
     */
    private fun sendComment() {
        try {
            super.hideSoftKeyBoard()
            val commentText = commentText!!.text.toString().trim { it <= ' ' }
            if (currentUser != null && commentText.isNotEmpty()) {
                GlobalDataService.getInstance().hitApxorAnalytics("AddComment", JSONObject())
                val postComment = PostComment()
                postComment.setCommentText(commentText)
                postComment.setItemType("businesspagepost")
                postComment.isReply = isReply
                postComment.setPrivate(isPrivate)
                postComment.setParentId(parentCommentId)

                if (toUserId != null && toUserId!!.isNotEmpty()) {
                    postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId))
                }
                postComment.setCommentorJson(currentUser!!.toParamsShort())
                postComment.setOwnerName(currentUser!!.getFirstName())
                if (isPrivate) {
                    taggedUserList = java.util.ArrayList()
                }
                postComment.setMentions(taggedUserList)
                val params = postComment.toSendParams()
                params.put("myName", currentUser!!.getFirstName())
                params.put("feedId", groupPagePost!!.getGroupPagePostId())
                params.put(
                    "creatorId",
                    GlobalDataService.getInstance().encUserId(post!!.getUserId())
                )
                if (isReply && replyPostComment != null) {
                    val commentor = replyPostComment!!.commentor
                    // A missing first name becomes "Someone" in replyToName.
                    var firstName = replyPostComment!!.commentor.getFirstName()
                    if (firstName == null) {
                        firstName = "Someone"
                    }
                    params.put("replyTo", GlobalDataService.getInstance().encUserId(commentor.getUserId()))
                    params.put("replyToName", firstName)
                } else {
                    params.put("replyTo", "")
                    params.put("replyToName", "")
                }
                val nodeApiRequest = NODEApiRequest()
                if (Utils.isNetworkAvailable(activity)) {
                    nodeApiRequest.request(activity, params, saveCommentListener, "svcmts")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets both the LikeButton state and the drawable for that state, so the icon matches even
     * after the button was toggled by a tap.
     */
    private fun toggleLike(islike: Boolean) {
        try {
            if (islike) {
                likeImage!!.isLiked = true
                likeImage!!.setLikeDrawableRes(R.drawable.ic_like_blue)
            } else {
                likeImage!!.isLiked = false
                likeImage!!.setUnlikeDrawableRes(R.drawable.ic_unlike)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the list of users who liked the post, only when the post has loaded and has at least
     * one like.
     */
    private fun openLikersList() {
        if (post != null) {
            if (post!!.getLikeCount() > 0) {
                try {
                    val fragment = LikeListFragment()
                    fragment.setBusinessPost(true)
                    fragment.setBusinessPostId(post!!.getPostId())
                    fragment.setBusinessType(post!!.getType())
                    pushFragments(fragment, false, true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Opens the likers of a comment; needs the post to be loaded and the comment to have at least
     * one like.
     */
    fun openCommentLikersList(postComment: PostComment) {
        if (post != null) {
            if (postComment.getLikeCount() > 0) {
                try {
                    val fragment = LikeListFragment()
                    fragment.setPostComment(true)
                    fragment.setCommentId(postComment.getCommentId())
                    pushFragments(fragment, false, true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent with the fragment. With shouldAdd the
     * transaction goes on the back stack, so back returns here; otherwise the whole back stack is
     * popped first and the fragment becomes the new base.
     */
    fun pushFragments(
        fragment: TagsBaseFragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {
        val manager = fragmentManager
        val ft = manager!!.beginTransaction()
        ft.replace(R.id.realtabcontent, fragment!!, tag)
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit()
        } else {
            manager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            ft.commit()
        }
    }

    /**
     * Opens the in-app share screen with this post once both post and user are loaded.
     */
    private fun sharePost() {
        try {
            if (post != null && currentUser != null) {
                post!!.getExternalLink()
                currentUser!!.getMyrefferel()
                val fragment = TagMemberFragment()
                fragment.setBusinessPost(post)
                pushFragments(fragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the share text "<post_external_copy string> <externalLink>/<referral>"; when either
     * part is null the text stays empty. An external link starting with "http" goes to the system
     * share flow; anything else opens TagMemberFragment without a post. Example: link ".../p/9"
     * with referral "R1" gives text ending in ".../p/9/R1".
     */
    fun shareExternalLinkPost() {
        try {
            if (post != null && currentUser != null) {
                val extLink = post!!.getExternalLink()
                val referelId = currentUser!!.getMyrefferel()
                var shareLink = ""
    
                if (referelId != null && extLink != null) {
                    val sLink = "$extLink/$referelId"
                    shareLink = "${resources.getString(R.string.post_external_copy)} $sLink"
                }
                if (extLink != null && extLink.startsWith("http")) {
                    shareExternal(shareLink)
                } else {
                    val fragment = TagMemberFragment()
                    pushFragments(fragment, false, true, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With write permission a screenshot of the post is taken first, so photoURI points to the new
     * file when shareIntent runs; without it the permission is requested with code 3 and no share
     * starts in this call.
     */
    private fun shareExternal(shareLink: String?) {
        try {
            if (ActivityCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                takeScreenshot()
                shareIntent(shareLink)
            } else {
                // Permission is missing and must be requested.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a share dialog with in-app, messaging, social, external and copy options. The copy
     * option appears only when copyLink is set; copyLink is "<externalLink>/<referral>" and is
     * cleared after copying.
     */
    private fun showSharePopUp(shareLink: String) {
        try {
            val dialog = Dialog(requireActivity(), R.style.custom_dialog)
            dialog.setContentView(R.layout.share_popup)
            val lykBox = dialog.findViewById<LinearLayout>(R.id.lykBox)
            val whatsAppBox = dialog.findViewById<LinearLayout>(R.id.whatsAppBox)
            val outBox = dialog.findViewById<LinearLayout>(R.id.outBox)
            val facebookBox = dialog.findViewById<LinearLayout>(R.id.facebookBox)
            val extenalShareBox = dialog.findViewById<LinearLayout>(R.id.extenalShareBox)
            val copyLinkBox = dialog.findViewById<LinearLayout>(R.id.copyBox)
            facebookShareBtn = dialog.findViewById(R.id.facebookShareBtn)
            outBox.setOnClickListener {
                dialog.dismiss()
            }
            lykBox.setOnClickListener {
                try {
                    dialog.dismiss()
                    if (post != null) {
                        pushFragments(TagMemberFragment(), false, true, null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            whatsAppBox.setOnClickListener {
                try {
                    dialog.dismiss()
                    shareAppWhatsapp(shareLink)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialog.setOnDismissListener {
                try {
                    topBoxImage!!.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            facebookBox.setOnClickListener {
                try {
                    dialog.dismiss()
                    val extLink = post!!.getExternalLink()
                    val fbLink = "$extLink/${currentUser!!.getMyrefferel()}"
                    if (extLink != null) {
                        facebookShare(fbLink)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            extenalShareBox.setOnClickListener {
                try {
                    dialog.dismiss()
                    takeScreenshot()
                    shareIntent(shareLink)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            val extLink = post!!.getExternalLink()
            val referelId = currentUser!!.getMyrefferel()
            if (extLink != null) {
                copyLink = "$extLink/$referelId"
            }
            if (copyLink != null) {
                copyLinkBox.visibility = View.VISIBLE
                copyLinkBox.setOnClickListener {
                    try {
                        dialog.dismiss()
                        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText("Link copied", copyLink))
                        toolsPopUp!!.visibility = View.GONE
                        displayToast("Link copied")
                        copyLink = null
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                copyLinkBox.visibility = View.GONE
            }
            dialog.show()
            dialog.setCancelable(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for confirmation in a dialog that cannot be cancelled; on Yes, and only with a network
     * connection, a new delete task is built and started. An AsyncTask instance runs once, which
     * is why deleteGroupPagePost creates one per call.
     */
    private fun deletePost() {
        if (currentUser != null && groupPagePost != null) {
            AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to delete this post?")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id ->
                    if (Utils.isNetworkAvailable(activity)) {
                        // loadingBox, when present, is shown before the task starts. The result
                        // goes to deletePostListener.
                        loadingBox?.visibility = View.VISIBLE
                        try {
                            deleteGroupPagePost().execute()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                .setNegativeButton("No") { dialog, id -> }
                .show()
        }
    }

    /**
     * Builds, but does not start, the task that sends the delete request for this post id; its
     * result goes to deletePostListener, and the caller must call execute.
     */
    fun deleteGroupPagePost(): AsyncTask<Void, Void, JSONObject?> {
        val actionName = "deletegrouppagepost"
        val nodeApiRequest = NODEApiRequest()
        val requestParams = nodeApiRequest.getBasicReqJson(activity)
        try {
            requestParams.put("grouppagepostid", groupPagePost!!.getGroupPagePostId())
        } catch (e: Exception) {

        }
        nodeApiRequest.getRequestParams(actionName, requestParams)
        return MMAsyncTask(activity, requestParams, deletePostListener, actionName)
    }

    /**
     * Renders totalBox into a bitmap, writes it as a full-quality JPEG to the root of external
     * storage under a name made from the current Date's text, and stores a FileProvider content
     * URI for it in photoURI for the share intents. Without permission it asks for it, and
     * photoURI keeps its previous value.
     */
    private fun takeScreenshot() {
        val now = Date()
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now)
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val mPath = Environment.getExternalStorageDirectory().toString() + "/" + now + ".jpg"
                val viewroot = mView!!.findViewById<View>(R.id.totalBox)
                viewroot.isDrawingCacheEnabled = true
                val bitmap = loadBitmapFromView(viewroot)
                viewroot.isDrawingCacheEnabled = false
                val imageFile = File(mPath)
                val fos = FileOutputStream(imageFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                photoURI = FileProvider.getUriForFile(requireActivity(), "com.mm.parentconcern.provider", imageFile)
            } else {
                askWriteExternalStoragePermission()
            }
        } catch (io: IOException) {
            io.printStackTrace()
        }
    }

    /**
     * Requests write permission with request code 103 when it is missing, whether or not a
     * rationale would be shown; nothing happens when it is already held.
     */
    fun askWriteExternalStoragePermission() {
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 103)
            }
        }
    }

    /**
     * When the messaging app with the checked package name is installed, takes a screenshot and
     * sends it with the link straight to that app; otherwise shows a toast. An error while
     * starting the activity shows a failure toast.
     */
    private fun shareAppWhatsapp(shareUrl: String?) {
        try {
            val appInstalled = checkAppInstall("com.whatsapp")
            val referealCode = currentUser!!.myrefferel
            val share_txt = resources.getString(R.string.share_text)
            if (appInstalled) {
                //share through whatsapp
                takeScreenshot()
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.setPackage("com.whatsapp")
                sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                sendIntent.type = "image/*"
                startActivity(sendIntent)
            } else {
                Toast.makeText(FacebookSdk.getApplicationContext(), "WhatsApp is not installed in this device", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            displayToast("Unable to access WhatsApp at this moment.")
        }

    }

    /**
     * Builds one ACTION_SEND intent per app that can take an image share and offers them in a
     * chooser. Apps outside the listed package names get the screenshot and the link, this app
     * itself is left out, and each of the other three listed packages gets a variant with its own
     * type and extras. Without write permission the permission is requested instead.
     */
    private fun shareIntent(shareUrl: String?) {

        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val targetedShareIntents = ArrayList<Intent>()
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI)
                shareIntent.type = "image/*"
                val resInfo = requireActivity().packageManager.queryIntentActivities(shareIntent, 0)
                if (!resInfo.isEmpty()) {
                    for (resolveInfo in resInfo) {
                        val packageName = resolveInfo.activityInfo.packageName

                        if (!packageName.lowercase().contains("com.facebook.katana") && !packageName.lowercase().contains("com.mm.parentconcern") && !packageName.lowercase().contains("com.facebook.orca") && !packageName.lowercase().contains("com.linkedin.android")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_STREAM, photoURI)
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "image/*"
                            intent.setPackage(packageName)
                            targetedShareIntents.add(intent)
                        }

                        if (packageName.contains("com.facebook.orca")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "image/*"
                            intent.setPackage(packageName)
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }


                        if (packageName.contains("com.facebook.katana")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.type = "text/plain"
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            // Uri.parse(shareUrl) attaches the share text itself as the stream for
                            // this package.
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUrl))
                            intent.setPackage(packageName)
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }

                        if (packageName.contains("com.linkedin.android")) {
                            val intent = Intent()
                            intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                            intent.action = Intent.ACTION_SEND
                            intent.putExtra(Intent.EXTRA_TEXT, shareUrl)
                            intent.type = "text/*"
                            intent.setPackage(packageName)
                            if (!targetedShareIntents.contains(intent)) {
                                targetedShareIntents.add(intent)
                            } else {
                                targetedShareIntents.remove(intent)
                            }

                        }


                    }

                    if (!targetedShareIntents.isEmpty()) {
                        // removeAt(0) takes the first intent out as the chooser's base so it is
                        // not also listed among EXTRA_INITIAL_INTENTS.
                        var chooserIntent = Intent.createChooser(targetedShareIntents.removeAt(0), resources.getString(R.string.social_share_head))
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toTypedArray())
                        startActivity(chooserIntent)
                    } else {
                        Log.e("Error", "No Apps can perform your task")
                    }
                }
            } else {
                askWriteExternalStoragePermission()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private fun checkAppInstall(uri: String): Boolean {
        val pm = requireActivity().packageManager
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Opens the list of users who shared the post, only when the share count is above zero.
     */
    fun openPostSharesList(businessPost: BusinessPost?) {
        try {
            if (businessPost != null) {
                if (businessPost.shareCount > 0) {
                    val shareListFragment = ShareListFragment()
                    shareListFragment.setBusinessPostDetails(true, businessPost.postId, businessPost.type)
                    pushFragments(shareListFragment, false, true, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends an invitation to fUser with the given relation code and close type; the first name is
     * kept in inviteName for addFamilyListener's message. A null user sends nothing.
     */
    fun inviteUser(fUser: User?, relationCode: Int, closeType: Int) {
        try {
            if (fUser != null) {
                inviteName = fUser.firstName

                val apiParams = JSONObject()
                val encUserId = GlobalDataService.getInstance().encUserId
                val encRelId = GlobalDataService.getInstance().encUserId(fUser.userId)
                apiParams.put("userId", encUserId)
                apiParams.put("inviteName", inviteName)
                apiParams.put("myName", currentUser!!.firstName)
                apiParams.put("relativeId", encRelId)
                apiParams.put("relationCode", relationCode)
                apiParams.put("closeType", closeType)

                val apiRequest = PhpApiRequest()
                apiRequest.request(activity, apiParams, addFamilyListener, "LYKUser/inviteUserNew", "ivtUe")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun commandFetch(position: Int) {
        commentPosition = position
    }

    /**
     * Requests the replies of a comment, which fetchRepliesListener inserts after commentPosition.
     * replyPosition and commentParentId are single fields, so a second call before the first
     * response arrives overwrites them and both responses use the later values.
     */
    fun fetchCommentReplies(postComment: PostComment, commentPosition: Int) {
        try {
            replyPosition = commentPosition
            commentParentId = postComment.commentId
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("feedId", post!!.postId)
            apiParams.put("feedType", "businesspagepost")
            apiParams.put("commentId", commentParentId)
            val apiRequest = NODEApiRequest()
            apiRequest.request(activity, apiParams, fetchRepliesListener, "gtfdcmtrpls")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends a like toggle for a comment and remembers its index for likeApiListener; the server
     * returns the resulting like state.
     */
    fun likeComment(postComment: PostComment, commentPosition: Int) {
        try {
            likePosition = commentPosition

            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("likerName", currentUser!!.firstName)
            apiParams.put("commentId", postComment.commentId)
            apiParams.put("commentUserId", GlobalDataService.getInstance().encUserId(postComment.commentor.userId))
            apiParams.put("feedId", post!!.postId)
            apiParams.put("feedType", "businesspagepost")
            apiParams.put("ownerName", post!!.createdBy.firstName)
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, apiParams, likeApiListener, "HomeFeed/likeFeedComment", "lkFeCmet")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends a report for the post with its title, image and a fixed reason; reportListener handles
     * the answer.
     */
    private fun reportPost() {
        try {
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("itemType", "post")
            apiParams.put("title", post!!.title)
            apiParams.put("imageUrl", post!!.imageUrl)
            apiParams.put("reason", "N/A")
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, apiParams, reportListener, "Analytical/reportItem", "rprIe")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends a like toggle for the post; the same call serves like and unlike, and
     * fetchLikeListener reads the resulting state.
     */
    private fun likePost() {
        try {
            val apiRequest = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("likerName", currentUser!!.firstName)
            params.put("itemId", post!!.postId)
            params.put("type", "businesspagepost")
            apiRequest.request(activity, params, fetchLikeListener, "HomeFeed/likeFeed", "lkFe")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Skips the toast when detached, since listeners can finish after the fragment has left its
     * activity.
     */
    private fun displayToast(msg: String) {
        try {
            if (activity != null) Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests the full post for the stub's page id and post id; fetchPostListener draws it and
     * starts the comment fetch.
     */
    private fun fetchPost() {
        try {
            val params = JSONObject()
            params.put("businessPageId", groupPagePost!!.groupPageId)
            params.put("businessPagePostId", groupPagePost!!.groupPagePostId)
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            val apiRequest = PhpApiRequest()
            apiRequest.request(activity, params, fetchPostListener, "LYKBusiness/fetchBusinessPagePostDetails", "fthuiesPgPsDtis")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests one page of comments: start is the offset and limit the page size, 2. Example:
     * after two full pages start is 4 and the request asks for items 4 and 5.
     */
    private fun fetchComments() {
        try {
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("feedId", groupPagePost!!.groupPagePostId)
            apiParams.put("feedType", "businesspagepost")
            /*
            * Start Limit for comment list
             */
            apiParams.put("start", start)
            apiParams.put("limit", limit)
            val apiRequest = NODEApiRequest()
            apiRequest.request(activity, apiParams, getCommentsListener, "gtfdcmts")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**************************************************************************
     *show post data on UI..
     *
     */
    private fun showPostData() {
        // Draws the loaded post: owner header and follow state, title, location with map, like
        // heart, page name and picture, content image, time and counters, link preview and video.
        // It runs after each post fetch and again from onResume when comments are held, so it may
        // be applied to views that already show an earlier drawing.
        try {

            //reset the emoji size of the title..
            titleText!!.setEmojiSize(50)

            //initialize post owner and follow state..
            val companyDetails = post!!.companyDetails
            val isfollowing = post!!.isFollowing
            // Another user's post shows the follow button and hides the menu with INVISIBLE, which
            // keeps its space; the user's own post hides the follow button and shows the menu.
            val isOtherUserPost = !currentUser!!.userId.equals(post!!.userId, ignoreCase = true)

            //update UI for start following functionality according to the
            //condition isFollowing; own posts show the menu instead..
            if (isOtherUserPost) {
                follow!!.visibility = View.VISIBLE
                dotsBox!!.setVisibility(View.INVISIBLE)
                if (isfollowing == 1) {
                    follow!!.text = "Following"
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
            isMyLike = post!!.isMyLike

            //update UI for focusable title if exist..
            if (title == null || title.trim { it <= ' ' }.isEmpty()) {
                titleBox!!.visibility = View.GONE
            } else {
                titleText!!.setText(title)
                titleBox!!.visibility = View.VISIBLE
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
                if (icon != null && icon.startsWith("http") && activity != null) {
                    Glide.with(requireActivity()).load(icon).transition(DrawableTransitionOptions.withCrossFade(200)).into(placeImage!!)
                } else {
                    placeImage!!.setImageResource(R.drawable.gps_white)
                }


                //show map image according to the location
                //and load the image in ImageView.....
                if (activity != null) {
                    val static_map_key = getString(R.string.static_map_key)
                    // Static map image of 750 x 300 px at zoom 15, centred on the post location
                    // with a marker there; the key comes from the static_map_key resource.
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
                locationBox!!.visibility = View.GONE
            }


            //show like heart toggle image according to the post active value..
            toggleLike(hasMyLike)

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
                    contentImageView!!.layout(0, 0, 0, 0)
                    contentImageView!!.visibility = View.VISIBLE
                    // The view is sized before the image loads: width is the screen width and
                    // height comes from Utils.getResoloutionHeight for that width and this image
                    // URL.
                    val resHeight = Utils.getResoloutionHeight(displayWidth,imageUrl).toInt()
                    contentImageView!!.layoutParams =
                        RelativeLayout.LayoutParams(displayWidth, resHeight)
                    val baseurl = getString(R.string.image_base_url)
                    // Non-GIF images show a blurred copy as thumbnail while the full one loads.
                    // Example: imageUrl "a.jpg" gives "<base>blur_a.jpg" and "<base>a.jpg"; an
                    // imageUrl already starting with "http" is used as it is for the full image.
                    val blurImageUrl = baseurl + "blur_" + imageUrl
                    val hdimageUrl: String? = if (imageUrl.startsWith("http")) imageUrl else baseurl + imageUrl
                    // GIFs are loaded as animated images, with a tenth-size thumbnail in place of
                    // the blurred copy.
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
            // Opens the composer through commentToggleListener when the caller asked for it with
            // setOpenComment.
            if (openComment) {
                commentBox!!.performClick()
            }
            // Runs when TextCrawler finishes the link preview. It acts only when the preview has a
            // title and no preview image has been loaded for this post yet; otherwise it just
            // makes titleText visible. For a link-only post, whose title is hidden below, the
            // preview title takes the place of the post text; otherwise the preview title goes
            // into previewText unless the post is marked link-only.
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
                        if (title != null && title.isNotEmpty() && !post!!.isloadedUrlImage()) {
                            previewSite!!.text = "" + host


                            //update UI according to whether the post title is hidden..
                            if (titleText!!.visibility == View.GONE) {
                                post!!.isUrlOnly = true
                                titleText!!.visibility = View.VISIBLE
                                previewText!!.text = desp

                                // Preview titles of up to 20 characters are shown large, longer
                                // ones at the normal size.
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
                            // A loaded image is marked on the post so a later redraw does not
                            // apply the preview again.
                            if (activity != null && img != null && img.startsWith("http")) {
                                previewImage!!.visibility = View.VISIBLE
                                post!!.setLoadedUrlImage(true)
                                post!!.urlImage = img
                                Glide.with(requireActivity()).load(img).transition(DrawableTransitionOptions.withCrossFade(500)).apply(
                                        RequestOptions.centerCropTransform()).thumbnail(0.5f).into(
                                    previewImage!!)
                            } else {
                                // A preview without a usable image hides the whole preview box.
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
            // The link comes from post.url, or from the title through Utils.extractLink when url
            // is null or blank. Example: url "" and a title containing a link use that link.
            var urlData = post!!.url
            if ((title != null && title.isNotEmpty()) || urlData != null) {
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
                    // post is then treated as link only.
                    val desp = title?.trim { it <= ' ' } ?: urlData.trim { it <= ' ' }
                    // When the trimmed post text equals the link, the post is only a link and
                    // titleText is hidden, leaving the preview to show it.
                    val urlStart = urlData.trim { it <= ' ' }
                    if (desp.equals(urlStart, ignoreCase = true)) {
                        titleText!!.visibility = View.GONE
                    } else {
                        titleText!!.visibility = View.VISIBLE
                    }
                    textCrawler!!.makePreview(callback, urlData)
                } else {
                    previewBox!!.visibility = View.GONE
                    // Text is small (16) when the title is empty or longer than 20 characters and
                    // the post also has an image, a location or more than 100 characters;
                    // otherwise large (30). Example: a 50-character title with no image or
                    // location is large, the same title with an image is small.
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
            // Only URLs starting with "http" are played. When GlobalDataService holds a position
            // for this same URL, playback resumes from it.
            if (videoUrl != null && videoUrl.startsWith("http")) {
                val uniqueid = GlobalDataService.getInstance().videoUniqueId
                val posi = GlobalDataService.getInstance().videoSeekPosition
                if (uniqueid != null && uniqueid.equals(videoUrl, ignoreCase = true)) {
                    SEEK_POSITION = posi
                }
                initializeDashPlayer(videoUrl, SEEK_POSITION)
                initFullscreenButton(videoUrl)
                videoPreviewBox!!.visibility = View.VISIBLE
                // Set after initializeDashPlayer, which sets RESIZE_MODE_FILL, so fixed width is
                // the mode that stays.
                exoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                // Thumbnail URL derived from the manifest URL: ".../v1_dash.mpd" becomes
                // ".../v1.jpg". The cover shows when it loads and is hidden when it fails.
                val videoThumbUrl = videoUrl.replace("_dash.mpd", ".jpg")
                // The play button hides the cover, shows the player at least as tall as the cover
                // image and starts playback.
                playBtn!!.setOnClickListener {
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

    /**
     * Frees the player, keeping its play state in shouldAutoPlay for the next one; nulling the
     * fields makes later null checks skip player work.
     */
    fun releasePlayer() {
        try {
            if (player != null) {
                shouldAutoPlay = player!!.playWhenReady
                player!!.release()
                player = null
                trackSelector = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // Remember where the video stopped so playback can resume there.
        try {
            // The position is read before releasePlayer below, since afterwards player is null; it
            // is stored under the video URL so showPostData can restore it.
            if (post != null && post!!.videoUrl != null) {
                val videoUrl = post!!.videoUrl
                if (player != null) {
                    SEEK_POSITION = player!!.currentPosition
                }
                GlobalDataService.getInstance().videoSeekPosition = SEEK_POSITION
                GlobalDataService.getInstance().videoUniqueId = videoUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onPause has already released the player, so player is null here and the position saved in
     * onPause is stored again.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (post != null && post!!.videoUrl != null) {
                val videoUrl = post!!.videoUrl
                if (player != null) {
                    SEEK_POSITION = player!!.currentPosition
                }
                GlobalDataService.getInstance().videoSeekPosition = SEEK_POSITION
                GlobalDataService.getInstance().videoUniqueId = videoUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            releasePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun editPost() {
    }

    private fun readPostNotifications() {
    }

    /**
     * Builds a DASH player for the URL with adaptive track selection, repeating the video, seeking
     * to startPosition before preparing and using shouldAutoPlay for playWhenReady. The control
     * dispatcher records user seeks in GlobalDataService and routes play/pause to the fragment's
     * player; shuffle, repeat and stop requests return false and are not performed.
     */
    private fun initializeDashPlayer(
        vsUrl: String,
        startPosition: Long
    ) {
        try {
            exoPlayerView!!.requestFocus()
            val mediaDataSourceFactory: ExoDataSource.Factory = DefaultDataSourceFactory(
                activity,
                Util.getUserAgent(
                    requireActivity(),
                    "ExoPlayer"
                )
            )
            val videoUri = Uri.parse(vsUrl)
            val mediaSource: MediaSource = DashMediaSource(
                videoUri,
                mediaDataSourceFactory,
                DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                null,
                null
            )
            val videoTrackSelectionFactory: TrackSelection.Factory =
                AdaptiveTrackSelection.Factory(DefaultBandwidthMeter())
            val videoTrackSelector: TrackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
            player =
                ExoPlayerFactory.newSimpleInstance(requireActivity(), videoTrackSelector)

            if (player != null) {
                player!!.setRepeatMode(Player.REPEAT_MODE_ALL)
            }

            exoPlayerView!!.player = player
            if (player != null) {
                player!!.seekTo(startPosition)
            }
            exoPlayerView!!.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL
            player?.playWhenReady = shouldAutoPlay
            player?.prepare(mediaSource)
            exoPlayerView!!.controlDispatcher = object : ControlDispatcher {
                override fun dispatchSeekTo(
                    player: Player,
                    windowIndex: Int,
                    positionMs: Long
                ): Boolean {
                    try {
                        player.seekTo(positionMs)
                        // A seek from the controls is stored at once, so the position is kept even
                        // without a later onPause.
                        GlobalDataService.getInstance().videoSeekPosition = positionMs
                        GlobalDataService.getInstance().videoUniqueId = vsUrl
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

                override fun dispatchSetShuffleModeEnabled(
                    player: Player,
                    shuffleModeEnabled: Boolean
                ): Boolean {
                    return false
                }

                override fun dispatchSetPlayWhenReady(
                    mplayer: Player,
                    playWhenReady: Boolean
                ): Boolean {
                    try {
                        // Uses the fragment's player field, not the mplayer argument.
                        if (player != null) {
                            player!!.playWhenReady = playWhenReady
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return true
                }

                override fun dispatchSetRepeatMode(player: Player, repeatMode: Int): Boolean {
                    return false
                }

                override fun dispatchStop(
                    player: Player,
                    reset: Boolean
                ): Boolean {
                    return false
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Wires the full-screen icon of the player controls: the same URL is passed as both HD and
     * normal URL, together with the current position, and FullScreenVideoActivity is started.
     */
    private fun initFullscreenButton(hdurl: String) {
        try {
            val controlView: View =
                (mView)!!.findViewById<ImageView>(R.id.exo_fullscreen_icon)
            controlView
                .setOnClickListener { view ->

                    FullScreenVideoActivity.setHDUrl(hdurl)
                    FullScreenVideoActivity.setNormalUrl(hdurl)
                    SEEK_POSITION = player!!.getCurrentPosition()
                    FullScreenVideoActivity
                        .setSeekPosition(SEEK_POSITION)
                    val intent = Intent(
                        this@GroupPagePostDetailsFragment.activity,
                        FullScreenVideoActivity::class.java
                    )
                    requireActivity().startActivity(intent)
                }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server for a chat with the given user; getSingleChatListener opens it.
     */
    private fun startChatWithFriend(frindId: String) {
        try {
            val request = NODEApiRequest()
            val requestObj = JSONObject()
            requestObj.put("userId", GlobalDataService.getInstance().encUserId)
            requestObj.put("relativeId", GlobalDataService.getInstance().encUserId(frindId))
            request.request(activity, requestObj, getSingleChatListener, "gtsngcht")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun facebookShare(mImageWeb: String?) {
    }

    companion object {

        /**
         * Draws a view into a new bitmap of the view's current width and height, after filling the
         * canvas with the paint colour. A view that has not been laid out yet has zero size, and
         * Bitmap.createBitmap throws IllegalArgumentException for it.
         */
        @JvmStatic
        public fun loadBitmapFromView(v: View): Bitmap {
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Lays the view out at its current bounds, since layout params of MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) are not pixel sizes. The bitmap size comes from the same width and
            // height, so the two match.
            v.layout(v.left, v.top, v.right, v.bottom)
            val paint = Paint()
            paint.isAntiAlias = true
            paint.color = -0x1
            canvas.drawPaint(paint)
            v.draw(canvas)
            return bitmap
        }

        /**
         * Request code used by isWriteExternalStoragePermissionGranted; shareExternal passes the
         * same value, 3, as a literal.
         */
        private val WRITE_EXTERNAL_STORAGE = 3

    }
}
