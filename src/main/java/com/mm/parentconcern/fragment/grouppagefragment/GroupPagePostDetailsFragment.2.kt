package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.CommentUserSearchAdapter
import com.mm.parentconcern.adapter.grouppageadapter.GroupPagePostCommentsAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest
import com.mm.parentconcern.fragment.SingleChatFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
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
import java.util.Collections
import org.json.JSONArray
import org.json.JSONObject

// Sets up the view listeners and the network callbacks that the fragment uses
// for its post, comments, likes, sharing and reporting.
class GroupPagePostDetailsFragment : TagsBaseFragment() {
    private var position = 0
    private var isMyLike = false
    private var groupPagePost: GroupPagePost? = null
    private var topBoxImage: LinearLayout? = null
    private var shareBox: LinearLayout? = null
    private var likes: TextView? = null
    private var comments: TextView? = null
    private var scrollView: ScrollView? = null
    private var commentText: EmojiEditText? = null
    private var commentList: RecyclerView? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var postCommentsAdapter: GroupPagePostCommentsAdapter? = null
    private var postComments: ArrayList<PostComment>? = null
    var replyPostComment: PostComment? = null
    private var commentIdList: ArrayList<String>? = null
    private var likeImage: LikeButton? = null
    private var cancelBtn: TextView? = null
    private var send: ImageView? = null

    //Private Popup
    private var privateToggle = true
    private var toolsPopUp: RelativeLayout? = null
    private var publicMsgImage: ImageView? = null
    private var publicText: TextView? = null
    private var privateMsgImage: ImageView? = null
    private var privateText: TextView? = null
    private var isPrivate = false
    private var isReply = false
    private var toUserId: String? = ""
    private var currentUser: User? = null
    private var currentUserId: String? = null
    private var privateIcon: ImageView? = null

    //Pagination
    private var parentCommentId: String? = null
    var replyPosition = 0
    private val limit = 25
    private var start = 0
    private var canLoad = true
    var likePosition = 0
    private var commentParentId: String? = null

    private var post: BusinessPost? = null
    private var inviteName: String? = null

    //Follow
    private var follow: TextView? = null

    //Family Search
    private var searchUserList: ArrayList<User>? = ArrayList()
    private var mentionList: RecyclerView? = null
    private var commentUserSearchAdapter: CommentUserSearchAdapter? = null
    private var taggedUserList: ArrayList<String> = ArrayList()
    private var taggedUserIdList: ArrayList<String> = ArrayList()
    private var tagSelectionEnd = -1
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
                    // Only the text before the cursor is searched, so the mention word is the one
                    // being typed, even when the caret is in the middle of the text.
                    if (tagSelectionEnd >= 0) msg = msg.substring(0, tagSelectionEnd)
                    var currentWordStart = msg.lastIndexOf("@")
                    // The text after the last "@" becomes the query. When there is no "@", the
                    // whole text before the cursor is used.
                    lastWord = if (currentWordStart == -1) msg else msg.substring(currentWordStart + 1)
                    if (lastWord!!.endsWith(" ")) mentionList!!.visibility = View.GONE else {
                        Log.d("MMNN", lastWord + "")
                        mentionList!!.visibility = View.VISIBLE
                        commentUserSearchAdapter!!.notifyDataSetChanged()
                        // A one-character query clears the results instead of filtering.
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
                // text is dropped from both lists. Removing items while iterating with for-in can
                // throw ConcurrentModificationException, and the catch below swallows it.
                for (str in taggedUserList) {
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
    private var searchListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {}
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
                            // Users who are already tagged are left out of the suggestions. An
                            // empty result leaves the previous list showing.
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

        override fun onFetchFailure(msg: String) {}
    }
    private var backArrowClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            TagsActivity.tagsActivity.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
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
    private var businessPageFollowListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val success = data.getBoolean("success")
                if (success) {
                    // A successful follow disables the button by clearing its listener, so the
                    // request cannot be sent twice.
                    follow!!.text = "Following"
                    follow!!.setOnClickListener(null)
                    post!!.setIsFollowing(1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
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
    private var likeImageListener = View.OnClickListener { v ->
        try {
            likeImage!!.performClick()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var deleteBoxClickListener = View.OnClickListener { view ->
        try {
            if (post != null) {
                deletePost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var onScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            if (scrollView != null && canLoad) {
                val view = scrollView!!.getChildAt(0)
                // diff <= 0 means the bottom of the content is at or above the bottom of the
                // viewport. For example, a child bottom of 2000 with height 800 and scrollY 1200
                // gives 0, which triggers the load.
                val diff = view.bottom - (scrollView!!.height + scrollView!!.scrollY)
                if (diff <= 0) {
                    // canLoad is cleared and the listener is removed before fetching, so further
                    // scroll events cannot queue duplicate requests for the same page.
                    canLoad = false
                    scrollView!!.viewTreeObserver.removeOnScrollChangedListener(this)
                    simulateLoading()
                    fetchComments()
                }
            }
        }
    }
    private var shareListListener = View.OnClickListener { view -> openPostSharesList(post) }
    private var commentToggleListener = View.OnClickListener { view ->
        parentCommentId = null
        toggleComment(false)
    }
    private var likeListener: OnLikeListener? = object : OnLikeListener {
        override fun liked(likeButton: LikeButton) {
            try {
                // Reads the post's stored isMyLike, not the button state, so likePost is called
                // only when the server-side state differs from the action being taken.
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
                    // Calls onClick on the button again after unlike, so the button stays in its
                    // liked visual state until the server response updates it through toggleLike.
                    likeButton.onClick(likeImage)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    private var sendCommentListener = View.OnClickListener { view ->
        val isValid = validateMessage()
        // The send button is hidden until saveCommentListener shows it again on success or
        // failure, which blocks double submission.
        if (isValid) {
            send!!.visibility = View.GONE
            sendComment()
        }
    }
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
            // The external share option is always hidden here, so only sharePost can be picked.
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
            popupWindow.setOnDismissListener { topBoxImage!!.visibility = View.GONE }
            // The popup is placed 200 px to the left of shareBox and 20 px above its bottom edge,
            // in screen coordinates.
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
    private var optionsListener = View.OnClickListener { view ->
        try {
            toolsPopUp!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var publicCmdClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            // Both branches do the same thing: the mode becomes public whoever the post's owner
            // is.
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
    private var privateCmdClickListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            if (currentUserId.equals(post!!.userId, ignoreCase = true)) {
                if (isReply) {
                    // The post owner cannot make a reply private when the reply target is the
                    // owner.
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
                // For a top-level private comment by someone other than the owner, the recipient
                // is the post owner.
                toUserId = post!!.userId
                isPrivate = true
                displayToast("Comment mode set to private")
                privateMsgImage!!.setImageResource(R.drawable.ic_close_eye_azul)
                publicMsgImage!!.setImageResource(R.drawable.ic_world)
                publicText!!.setTextColor(resources.getColor(R.color.cool_grey))
                privateText!!.setTextColor(resources.getColor(R.color.azul))
            } else {
                // For a private reply by someone other than the owner, the target must be the
                // parent comment's author, and it cannot be the current user. If that author is
                // null, the tap does nothing.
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
    private var privateListener: View.OnClickListener? = View.OnClickListener { view ->
        try {
            if (currentUserId.equals(post!!.userId, ignoreCase = true)) {
                if (isReply) {
                    // privateToggle false locks the mode, and the message shown describes a reply
                    // to a private comment.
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
                            // Switching to private clears all tags and hides the suggestions.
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
    private var reportItemListener = View.OnClickListener { view ->
        try {
            if (post != null) {
                val event = JSONObject()
                event.put("Type", "Mark")
                GlobalDataService.getInstance().hitApxorAnalytics("MarkInappropriate", event)
                reportPost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var deleteItemListener = View.OnClickListener { view ->
        try {
            if (post != null) deletePost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var editItemListener = View.OnClickListener { view ->
        try {
            if (post != null) editPost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var userImageListener = View.OnClickListener { v ->
        try {
            if (post != null) {
                TagsActivity.showBusinessPageDetails(post!!.userId, groupPagePost!!.groupPageId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private var contentImageViewListener = View.OnClickListener { v ->
        try {
            if (post == null) return@OnClickListener
            if (activity == null) return@OnClickListener
            val imageUrl = post!!.imageUrl ?: return@OnClickListener
            val imageBaseUrl = getString(R.string.image_base_url)
            // This string concatenation is never null, so the null check that follows always
            // passes. Only a URL starting with "http" opens the zoom popup.
            val finalUrl = imageBaseUrl + imageUrl
            if (finalUrl == null) return@OnClickListener
            if (finalUrl.trim { it <= ' ' }.isEmpty()) {
                return@OnClickListener
            }
            if (finalUrl.startsWith("http").not()) {
                return@OnClickListener
            }
            PhotoFullPopupWindow(activity, v, finalUrl, null)
            val apiRequest = SimpleJSONApiRequest()
            val user = currentUser
            // The screen-activity log runs after the popup opens. A null currentUser throws here,
            // but the popup is already showing.
            val userId = user!!.userId
            val mainObject = JSONObject()
            mainObject.put("userId", userId)
            mainObject.put("screenType", "Image zoom in post details screen")
            // Location is added to the log only when fine location permission is already granted,
            // and only if a last location exists.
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
    private var saveCommentListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {}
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
                                // The new id is recorded so the same comment is skipped if it
                                // comes back again in a later page fetch.
                                commentIdList!!.add(commentId)
                                var postCommentCount = post!!.commentCount
                                postCommentCount += 1
                                post!!.commentCount = postCommentCount
                                var commentCountStr = Utils.getCommentCount(postCommentCount)
                                comments!!.text = commentCountStr
                                // Comment counts are pushed to home data keyed by
                                // businessPagePostId with the type "post". The like path instead
                                // uses postId with the type "businesspagepost".
                                GlobalDataService.getInstance().setHomeData(0, post!!.businessPagePostId, post!!.isMyLike, false, "post", post!!.commentCount, post!!.likeCount, post!!.shareCount, 0)
                                val feedComment = AllComment()
                                feedComment.commentText = comment.commentText
                                feedComment.commentor = comment.commentor
                                feedComment.isFoundComment = true
                                var allComments = GlobalDataService.getInstance().feedComments
                                if (allComments == null) {
                                    allComments = ArrayList()
                                }
                                // The new comment is put at index 0 of the shared feed-comment
                                // list. When that list is null, a fresh list is created here and
                                // is not stored back on GlobalDataService.
                                allComments.add(0, feedComment)
                                replyPostComment = null
                                if (!isReply) {
                                    // A top-level comment posted locally moves start forward by
                                    // one, so the server offset stays in line with the rows
                                    // already loaded.
                                    start++
                                    postComments!!.add(comment)
                                    postCommentsAdapter!!.notifyDataSetChanged()
                                    try {
                                        scrollView!!.scrollTo(0, scrollView!!.height + commentList!!.height)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                } else {
                                    // Starts at -1 so that the first increment inside the loop
                                    // gives index 0. Once the loop breaks, position holds the
                                    // parent's index.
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
                                        // The loop leaves position at the parent's index when it
                                        // finds the parent, and at size - 1 when it runs off the
                                        // end without a match. If the list is empty it stays at -1
                                        // and the reply is appended.
                                        if (position >= 0 && position != postComments!!.size) {
                                            // The reply goes after the parent and its existing replies
                                            position += 1
                                            var i = position
                                            val size = postComments!!.size
                                            // Walks forward from the slot after the parent while
                                            // each comment shares the parent's id, so the new
                                            // reply lands after the last existing reply. For
                                            // example, with parent at index 2 and replies at 3 and
                                            // 4, position ends at 5.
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
                                        // When the reply was inserted inside the list, the view
                                        // scrolls to the row after the insert. Otherwise it
                                        // scrolls the ScrollView down to the end.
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
                // toggleComment(false) runs last, after isReply, toUserId and the privacy flags
                // have been reset.
                toggleComment(false)
            }
        }

        // On failure only the send button is restored. The reply and private state stay as they
        // were, so the user can try again.
        override fun onFetchFailure(msg: String) {
            try {
                send!!.visibility = View.VISIBLE
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var addFamilyListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            val souceActivity = activity
            RequestQueueService.getInstance(souceActivity).hideSoftKeyBoard(souceActivity as Activity?)
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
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
                        // The message uses inviteName, which must be set before the request. Any
                        // status other than the four known values shows no toast.
                        displayToast(inviteName + " already belongs to your Nestly family.")
                    } else if (value.equals("EMAIL_ONLY", ignoreCase = true)) {
                        displayToast("Invitation sent via email.")
                    } else if (value.equals("SMS_ONLY", ignoreCase = true)) {
                        displayToast("Invitation sent via SMS.")
                    }
                } else {
                    displayToast("Error! Invitation not sent.")
                }
                // The response is always passed to Utils.addNewInviteConnection, even when no
                // status was returned.
                Utils.addNewInviteConnection(activity, data)
            } catch (ex: Exception) {
                ex.printStackTrace()
                displayToast("Error! Invitation not sent.")
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                val data = JSONObject()
                data.put("error", msg)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            TagsActivity.showLoader(false)
        }
    }
    private var fetchRepliesListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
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
                                // The comparator never returns 0, so equal commentTime values are
                                // ordered arbitrarily. This also breaks the comparator contract
                                // that Collections.sort relies on.
                                Collections.sort(repliesList) { t0, t1 -> if (t0.commentTime > t1.commentTime) 1 else -1 }
                                // Drop the replies already shown under the parent before inserting the fresh ones
                                var i = replyPosition + 1
                                while (i < postComments!!.size) {
                                    val parent = postComments!![i]
                                    val parentId = parent.parentId
                                    if (parentId != null && parentId.equals(commentParentId, ignoreCase = true)) {
                                        postComments!!.removeAt(i)
                                        i--
                                    } else {
                                        break
                                    }
                                    i++
                                }
                                // Each sorted reply goes in the slot after the previous one, so
                                // they keep ascending time order directly beneath the parent. For
                                // example, replyPosition 4 with three replies gives slots 5, 6 and
                                // 7.
                                for (comment in repliesList) {
                                    replyPosition++
                                    val commentId = comment.commentId
                                    postComments!!.add(replyPosition, comment)
                                }
                                postCommentsAdapter!!.notifyDataSetChanged()
                                // Reset after the insert. The next fetch of replies must set
                                // replyPosition to its parent's row again before it completes.
                                replyPosition = 0
                            }
                        }
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var likeApiListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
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
                        // likePosition must index the comment that was tapped. The count changes
                        // by +1 when the server reports like > 0, and by -1 otherwise.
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

        override fun onFetchFailure(msg: String) {
            TagsActivity.showLoader(false)
        }
    }
    private var reportListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                // Here success is read as the integer 1. The other listeners read success as a
                // boolean.
                val success = data.has("success") && data.getInt("success") == 1
                if (success) {
                    // The report and delete handlers store position so the caller's feed can act
                    // on that item, then close the tools popup and leave the screen.
                    GlobalDataService.setReportFeedPosition(position)
                    displayToast("Report submitted. You will be unable to view this post anymore.")
                    cancelBtn!!.performClick()
                    requireActivity().onBackPressed()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var deletePostListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success")) {
                    val success = data.getBoolean("success")
                    // status is read before success is checked, so a response with no status
                    // throws before a successful result is handled.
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

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var fetchLikeListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("like")) {
                        val like = data.getInt("like")
                        var likeCount = post!!.likeCount
                        // Only the values 1 and 0 change the count. Any other value leaves the
                        // count and the icon unchanged, but still rewrites the label.
                        when (like) {
                            1 -> {
                                likeCount += 1
                                post!!.likeCount = likeCount
                                toggleLike(true)
                                post!!.isMyLike = true
                                // Mirrors the post's new like state and counts into the shared
                                // home data, under the "businesspagepost" type.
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

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var fetchPostListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                // A missing businessPagePostDetails key means the post is gone, so the screen
                // shows a toast and goes back. Comments are fetched only after the post has
                // parsed.
                if (data.has("businessPagePostDetails")) {
                    val postObj = data.getJSONObject("businessPagePostDetails")
                    if (postObj != null) {
                        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                        post = gson.fromJson(postObj.toString(), BusinessPost::class.java)
                        if (post != null) {
                            showPostData()
                            fetchComments()
                        }
                    }
                } else {
                    // Checks activity first, because requireActivity throws when the fragment is
                    // detached.
                    displayToast("This post is removed from Nestly")
                    if (activity != null) {
                        requireActivity().onBackPressed()
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var getCommentsListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                // Removing the listener while a fetch is in flight stops scroll events from
                // starting a second, overlapping page request.
                scrollView!!.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                // Notifications are marked read only on the first page, when start is still 0.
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
                            // mentions is taken out of the object before Gson parses it, and then
                            // set through setMentions as a list of strings.
                            if (obj.has("mentions")) {
                                mentionArray = obj.getJSONArray("mentions")
                                obj.remove("mentions")
                            }
                            val postComment = gson.fromJson(obj.toString(), PostComment::class.java)
                            if (postComment != null) {
                                val commentId = postComment.commentId
                                // commentIdList guards against adding a comment twice. This
                                // matters when a page overlaps comments the user posted locally,
                                // which were already added to the list in saveCommentListener.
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
                                // start counts every parsed comment, including duplicates that
                                // were skipped, so it moves forward by the full page length for
                                // the next request.
                                start++
                            }
                        }

                        // Re-sorts the whole list by commentTime after each page is appended. This
                        // means any replies that were spliced in after their parent get moved to
                        // their time position.
                        Collections.sort(postComments) { post1, post2 ->
                            if (post1 != null && post2 != null) {
                                val p1Time = post1.commentTime
                                val p2Time = post2.commentTime
                                if (p1Time > p2Time) {
                                    1
                                } else {
                                    -1
                                }
                            } else {
                                0
                            }
                        }
                        postCommentsAdapter!!.notifyDataSetChanged()
                        canLoad = true
                        // The scroll listener is attached again only after a non-empty page has
                        // loaded. An empty page leaves canLoad false and the listener removed,
                        // which ends pagination.
                        scrollView!!.viewTreeObserver.addOnScrollChangedListener(onScrollChangedListener)
                    } else {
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
                // This runs even when parsing fails, so the empty-state box always matches the
                // current size of postComments.
                if (postComments!!.size == 0) {
                    commentList!!.visibility = View.GONE
                    noDataFoundBox!!.visibility = View.VISIBLE
                } else {
                    noDataFoundBox!!.visibility = View.GONE
                    commentList!!.visibility = View.VISIBLE
                }
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                RequestQueueService.showAlert(msg, activity)
                scrollView!!.viewTreeObserver.removeOnScrollChangedListener(onScrollChangedListener)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
    private var readListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {}
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {}
        override fun onFetchComplete(data: JSONObject) {
            try {
                var mainNotification = currentUser!!.mainNotificationCount
                var chatPostNotification = currentUser!!.chatpostNotificationCount
                // Each count falls back to the user's stored value when the response does not
                // include that key.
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

        override fun onFetchFailure(msg: String) {}
    }
    private var getSingleChatListener: FetchObjectListener? = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>) {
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
                            // A chat opens only when the server returns success and a non-null
                            // chatId.
                            pushFragments(fragment, false, true, null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
