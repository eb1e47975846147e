package com.mm.parentconcern.fragment.grouppagefragment

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.share.widget.ShareButton
import com.like.LikeButton
import com.like.OnLikeListener
import com.mm.parentconcern.R
import com.mm.parentconcern.apiRequest.NODEApiRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.vanniktech.emoji.EmojiEditText
import org.json.JSONArray
import org.json.JSONObject

class GroupPagePostDetailsFragment : TagsBaseFragment() {
    private var commentListener: View.OnClickListener? = null
    private var settingsClickListener: View.OnClickListener? = null
    private var rights: JSONArray? = null
    private var streamContainer: FrameLayout? = null
    private var isReply = false
    private var replyPostComment: PostComment? = null
    private var openPanel: QuickJumpScrollView? = null
    private var peopleListBox: RelativeLayout? = null
    private var groupInfoJson: JSONObject? = null
    private var parentCommentId: String? = null
    private var isPrivate = false
    private var tagsListView: RecyclerView? = null
    private var groupPagePost: GroupPagePost? = null
    private var fetchObjectListener: FetchObjectListener? = null
    private var tagsAdapter: TagsSimpleAdapter? = null
    private var fragmentLayout: View? = null
    private var loadingBox: RelativeLayout? = null
    private var countData: TextView? = null
    private var postDetailAdapter: GroupPagePostDetailAdapter? = null
    private var toUserId: String? = ""
    private var commentText: EmojiEditText? = null
    private var commentBtn: ImageView? = null
    private var commentActionBtn: ImageView? = null
    private var taggedUserList: java.util.ArrayList<String>? = null
    private var facebookShareBtn: ShareButton? = null
    private var likeImage: LikeButton? = null
    private var likeLabel: TextView? = null
    private var post: BusinessPost? = null
    private var toolsPopUp: RelativeLayout? = null
    private var detailImage: ImageView? = null
    private var detailVideo: VideoView? = null
    private var currentUser: User? = null
    private var privateBox: ImageView? = null
    private var externalLinkText: TextView? = null
    private var externalLink: LinearLayout? = null
    private var commentMsg: TextView? = null
    private var copyBox: LinearLayout? = null
    private var copyLink: String? = null
    private var topBoxImage: LinearLayout? = null

    private var retryLL: RelativeLayout? = null
    private var loadingPB: RelativeLayout? = null


    private var filesHandle:Boolean = false
    private var fileData: Bitmap? = null
    private var captureUri: Uri? = null
    private var fileUri:String? = null


    private fun validateMessage(): Boolean {
        return commentText!!.text.toString().isNotEmpty()
    }

    private fun sendComment() {
        try {
            super.hideSoftKeyBoard()
            // Trims every character up to and including space, control characters as well, so a
            // comment of only whitespace is never sent.
            val commentText = commentText!!.text.toString().trim { it <= ' ' }
            // With no signed-in user or an empty trimmed text nothing is sent and no feedback is
            // shown.
            if (currentUser != null && commentText.isNotEmpty()) {
                GlobalDataService.getInstance().hitApxorAnalytics("AddComment", JSONObject())
                val postComment = PostComment()
                postComment.setCommentText(commentText)
                postComment.setItemType("businesspagepost")
                postComment.isReply = isReply
                postComment.setPrivate(isPrivate)
                postComment.setParentId(parentCommentId)

                // The target user is only attached when non-empty. The field starts as "", which
                // counts as absent here.
                if (toUserId != null && toUserId!!.isNotEmpty()) {
                    postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId))
                }
                postComment.setCommentorJson(currentUser!!.toParamsShort())
                postComment.setOwnerName(currentUser!!.getFirstName())
                // A private comment always goes out with an empty mention list, dropping any tags
                // picked in the text.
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
                // The reply target comes from the comment being answered. A null first name is
                // sent as "Someone" so the server always gets a display name.
                if (isReply && replyPostComment != null) {
                    val commentor = replyPostComment!!.commentor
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
                // Offline, the request is skipped without any message, and the typed text stays in
                // the box.
                if (Utils.isNetworkAvailable(activity)) {
                    nodeApiRequest.request(activity, params, saveCommentListener, "svcmts")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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

    var likeListener: OnLikeListener = object : OnLikeListener {
        override fun liked(likeButton: LikeButton) {
            try {
                toggleLike(true)
                // Liking and unliking only change the button and show the jump box. No request is
                // sent from here.
                globalJumpBoxView!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun unLiked(likeButton: LikeButton) {
            try {
                toggleLike(false)
                globalJumpBoxView!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var sendCommentListener: View.OnClickListener = View.OnClickListener {
        try {
            sendComment()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var shareListener: View.OnClickListener = View.OnClickListener {
        try {
            sharePost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var likeListListener: View.OnClickListener = View.OnClickListener {
        try {
            openLikersList()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var optionsListener = View.OnClickListener {
        try {
            GlobalDataService.getInstance().hitApxorAnalytics("OpenPostOptionsPopup", JSONObject())
            showPostOptionsPopup()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var publicCmdClickListener: View.OnClickListener = View.OnClickListener {
        try {
            isPrivate = false
            privateBox!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var privateCmdClickListener: View.OnClickListener = View.OnClickListener {
        try {
            isPrivate = true
            privateBox!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var privateListener: View.OnClickListener = View.OnClickListener {
        try {
            // Toggles between public and private. privateBox visibility mirrors isPrivate in all
            // three private/public listeners.
            isPrivate = !isPrivate
            if (isPrivate) {
                privateBox!!.visibility = View.VISIBLE
            } else {
                privateBox!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var popUpCloseListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var reportItemListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE
            val reportItemFragment = ReportIssueAlert()
            reportItemFragment.setIssueType("groupPagePost")
            // For reposts, the report targets the reposting user's id for both the user and the
            // value. Otherwise it targets the post owner and the post id.
            reportItemFragment.setToUserId(if (post!!.getIsRepost() == "Yes") post!!.getRepostUserDet().getUserMongoId() else post!!.getUserId())
            reportItemFragment.setIssueValue(if (post!!.getIsRepost() == "Yes") post!!.getRepostUserDet().getUserMongoId() else post!!.getPostId())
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

    var deleteItemListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE
            deletePost()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var editItemListener: View.OnClickListener = View.OnClickListener {
        try {
            // Editing is not supported. The tap only shows a toast and closes the tools popup.
            displayToast("Edit post not available.")
            toolsPopUp!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var userImageListener: View.OnClickListener = View.OnClickListener {
        try {
            GlobalDataService.getInstance().goToCommunityProfile(groupPagePost!!.getOwnerInfo().getUserMongoId())

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var contentImageViewListener: View.OnClickListener = View.OnClickListener {
        try {
            toolsPopUp!!.visibility = View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openLikersList() {
        if (post != null) {
            // With zero likes the likers list is never opened.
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


    var saveCommentListener: FetchObjectListener = object : FetchObjectListener {
        override fun processFinish(result: JSONObject?, action: String?) {
            try {
                // The loading indicator is hidden first, so it clears even when parsing below
                // throws.
                loadingPB!!.visibility = View.GONE
                if (result != null) {
                    var status = false
                    // getJSONObject throws when "details" is missing, which lands in the outer
                    // catch with no toast. The null check below never sees null.
                    val detailsNode = result.getJSONObject("details")
                    if (detailsNode != null) {

                        status = detailsNode.getBoolean("status")
                    }
                    // A false status keeps isReply, isPrivate and the typed text, so the user can
                    // retry with the same settings.
                    if(!status){
                        if (isPrivate) {
                            displayToast("Unable to send private message, failed to send to this mention.")
                        } else {
                            displayToast("Failed to send")
                        }
                    } else {
                        // A true status can still carry an err_msg. That message is shown instead
                        // of the success toast, and the input is not cleared.
                        val sendCommentError = result.optString("err_msg", "").trim { it <= ' ' }
                        if (sendCommentError.isNotEmpty()) {
                            displayToast(sendCommentError)
                        } else {
                            // Post stats
                            try {
                                val confessionStats = GetConfessionStatsData()
                                // The stats call is wrapped on its own, so a stats failure cannot
                                // stop the input from clearing or the list from refreshing.
                                confessionStats.postConfessionStats("comment", groupPagePost!!.getGroupPagePostId(), "", if (isReply) "reply" else "body", "")
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            commentText!!.setText("")
                            if (isPrivate) {
                                displayToast("Private message sent sucessfully.")
                            } else {
                                displayToast("Comment posted to everyone.")
                            }
                        }

                        // After any true status, an open quick-jump panel and its hover box are
                        // closed. Reply and private modes are reset before the list reloads.
                        if (openPanel!!.visibility == View.VISIBLE) {
                            openPanel!!.visibility = View.GONE
                            hoverBox!!.visibility = View.GONE
                        }
                        isReply = false
                        isPrivate = false
                        privateBox!!.visibility = View.GONE

                        initPosts()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun processFail() {
            loadingPB!!.visibility = View.GONE
        }
    }

    fun openCommentLikersList(postComment: PostComment) {
        if (post != null) {
            // Gated on the parent post being loaded, even though only the comment's id is passed
            // on.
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

    fun pushFragments(
        fragment: TagsBaseFragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {
        val manager = fragmentManager
        val ft = manager!!.beginTransaction()
        // Replaces whatever sits in R.id.realtabcontent. With shouldAdd the transaction goes on
        // the "tagActivityStack" back stack so Back returns here; otherwise the whole back stack
        // is popped first and the new fragment becomes the root.
        ft.replace(R.id.realtabcontent, fragment!!, tag)
        if (shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit()
        } else {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry, not just
            // the top one.
            manager.popBackStack(
                null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            )
            ft.commit()
        }
    }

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

    fun shareExternalLinkPost() {
        try {
            if (post != null && currentUser != null) {
                val extLink = post!!.getExternalLink()
                val referelId = currentUser!!.getMyrefferel()
                var shareLink = ""
    
                // The share text is only built when both the link and the referral id exist.
                // Otherwise it stays "", and that empty string can still reach shareExternal.
                if (referelId != null && extLink != null) {
                    val sLink = "$extLink/$referelId"
                    shareLink = "${resources.getString(R.string.post_external_copy)} $sLink"
                }
                // Only links starting with "http" go to the external share. Anything else, null
                // included, opens the in-app member tag screen.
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


    private fun shareExternal(shareLink: String?) {
        try {
            // The screenshot and share intent only run once storage write permission is granted.
            // Otherwise permission is requested with code 3 and nothing is shared on this tap.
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
            // Every way of closing the dialog hides topBoxImage, including the buttons that
            // dismiss before acting.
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
                    // A null referral id is turned into the text "null" inside the link. The link
                    // is only shared when the external link is non-null.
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
            // copyLink is a field, so a value left by an earlier dialog stays set even when
            // extLink is now null. Copying resets it to null.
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
     * Deletion needs both a user and a loaded post, plus confirmation. Offline, "Yes" closes the
     * dialog and does nothing.
     */
    private fun deletePost() {
        if (currentUser != null && groupPagePost != null) {
            AlertDialog.Builder(activity)
                .setMessage("Are you sure you want to delete this post?")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, id ->
                    if (Utils.isNetworkAvailable(activity)) {
                        // loadingBox is shown before the task starts. Hiding it is left to
                        // fetchObjectListener, which gets the result.
                        loadingBox!!.visibility = View.VISIBLE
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

    fun deleteGroupPagePost(): AsyncTask<Void, Void, JSONObject?> {
        val actionName = "deletegrouppagepost"
        val nodeApiRequest = NODEApiRequest()
        val requestParams = nodeApiRequest.getBasicReqJson(activity)
        try {
            // A failed put leaves the request without a post id, and the task is still returned
            // and run.
            requestParams.put("grouppagepostid", groupPagePost!!.getGroupPagePostId())
        } catch (e: Exception) {

        }
        nodeApiRequest.getRequestParams(actionName, requestParams)
        // The request is built here but only sent when the caller calls execute().
        return MMAsyncTask(activity, requestParams, fetchObjectListener, actionName)
    }

}
