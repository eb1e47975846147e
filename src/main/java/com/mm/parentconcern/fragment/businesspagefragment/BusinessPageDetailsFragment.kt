package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessPostCommentsAdapter
import com.mm.parentconcern.adapter.businesspageadapter.PostCommentsHost
import com.mm.parentconcern.apiRequest.NODEApiRequest
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.PostComment
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject

/**
 * One post of a business page with its comments: the post ("LYKBusiness/fetchBusinessPagePostDetails"),
 * its comments and replies (node "gtfdcmts", "gtfdcmtrpls"), comment likes ("HomeFeed/likeFeedComment")
 * and a box to comment or reply (node "svcmts"), with @mentions picked from my connections.
 */
class BusinessPageDetailsFragment : TagsBaseFragment(), PostCommentsHost {

    private var mView: View? = null
    private var postId: String? = null
    private var businessPageId: String? = null
    private var post: BusinessPost? = null
    private val currentUser: User? = GlobalDataService.getInstance().currentUser
    private val postComments = ArrayList<PostComment>()
    private val commentIdList = ArrayList<String>()
    private var commentIds: ArrayList<String>? = null
    private var commentsAdapter: BusinessPostCommentsAdapter? = null
    private var commentText: EditText? = null
    private var replyInfo: TextView? = null
    private var replyPostComment: PostComment? = null
    private var isPrivate = false
    private var toUserId: String? = null
    private var taggedUserList = ArrayList<String>()
    private var commentPosition = 0
    private var replyPosition = 0
    private var likePosition = -1
    private var commentParentId: String? = null
    private var start = 0
    private val limit = 20

    fun setPostId(postId: String?) {
        this.postId = postId
    }

    fun setBusinessPageId(businessPageId: String?) {
        this.businessPageId = businessPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_page_details, container, false)
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        mView!!.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        commentText = mView!!.findViewById(R.id.commentText)
        replyInfo = mView!!.findViewById(R.id.replyInfo)
        val commentList = mView!!.findViewById<RecyclerView>(R.id.commentList)!!
        commentList.layoutManager = LinearLayoutManager(activity)
        commentsAdapter = BusinessPostCommentsAdapter(this, postComments, currentUser?.userId ?: "")
        commentList.adapter = commentsAdapter
        mView!!.findViewById<View>(R.id.send)!!.setOnClickListener { sendComment() }
        fetchPost()
        fetchComments()
        return mView
    }

    private fun fetchPost() {
        try {
            val params = JSONObject()
            params.put("businessPageId", businessPageId)
            params.put("businessPagePostId", postId)
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            PhpApiRequest().request(activity, params, fetchPostListener, PHPPath.FETCH_BUSINESS_POST, PHPPath.FETCH_BUSINESS_POST_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val fetchPostListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val postObj = data.optJSONObject("businessPagePostDetails") ?: return
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                post = gson.fromJson(postObj.toString(), BusinessPost::class.java)
                mView!!.findViewById<TextView>(R.id.titleText)!!.text = post!!.title
                mView!!.findViewById<TextView>(R.id.userName)!!.text = post!!.createdBy?.businessPageName
                val imageUrl = post!!.imageUrl
                val contentImage = mView!!.findViewById<ImageView>(R.id.contentImageView)!!
                if (imageUrl != null && imageUrl.isNotEmpty()) {
                    val url = if (imageUrl.startsWith("http")) imageUrl else getString(R.string.image_base_url) + imageUrl
                    contentImage.visibility = View.VISIBLE
                    Glide.with(requireActivity()).load(url).into(contentImage)
                } else {
                    contentImage.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private fun fetchComments() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("feedId", postId)
            params.put("feedType", "businesspagepost")
            params.put("start", start)
            params.put("limit", limit)
            NODEApiRequest().request(activity, params, commentsListener, "gtfdcmts")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Parses a comment array, taking "mentions" out before Gson and setting it as a string list. */
    private fun parseComments(data: JSONObject): ArrayList<PostComment> {
        val result = ArrayList<PostComment>()
        val array = data.optJSONArray("comments") ?: return result
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
        for (i in 0 until array.length()) {
            val obj = array.getJSONObject(i)
            val mentions = ArrayList<String>()
            val mentionArray = obj.optJSONArray("mentions")
            if (mentionArray != null) {
                for (j in 0 until mentionArray.length()) mentions.add(mentionArray.getString(j))
                obj.remove("mentions")
            }
            val comment = gson.fromJson(obj.toString(), PostComment::class.java) ?: continue
            comment.setMentions(mentions)
            result.add(comment)
        }
        return result
    }

    private val commentsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                val comments = parseComments(data)
                for (comment in comments) {
                    if (!commentIdList.contains(comment.commentId)) {
                        postComments.add(comment)
                        commentIdList.add(comment.commentId)
                    }
                }
                start += comments.size
                commentsAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    override fun commandFetch(position: Int) {
        commentPosition = position
    }

    override fun storeFetchReplyCommentIds(commentId: String?) {
        if (commentIds == null) commentIds = ArrayList()
        if (commentId != null && !commentIds!!.contains(commentId)) commentIds!!.add(commentId)
    }

    override fun isReplyFetchedForComment(commentId: String?): Boolean {
        return commentId != null && commentIds != null && commentIds!!.contains(commentId)
    }

    override fun fetchCommentReplies(postComment: PostComment, commentPosition: Int) {
        try {
            replyPosition = commentPosition
            commentParentId = postComment.commentId
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("feedId", postId)
            params.put("feedType", "businesspagepost")
            params.put("commentId", commentParentId)
            val parentId = commentParentId
            NODEApiRequest().request(activity, params, object : FetchObjectListener by repliesListener {
                override fun onFetchComplete(data: JSONObject) {
                    commentParentId = parentId
                    replyPosition = postComments.indexOfFirst { it.commentId == parentId }
                    if (replyPosition >= 0) repliesListener.onFetchComplete(data)
                }
            }, "gtfdcmtrpls")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Puts the replies, oldest first, right under their comment, in place of the ones shown before. */
    private val repliesListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                val replies = parseComments(data)
                replies.sortBy { it.commentTime }
                var i = replyPosition + 1
                while (i < postComments.size && commentParentId.equals(postComments[i].parentId, ignoreCase = true)) {
                    postComments.removeAt(i)
                }
                for (reply in replies) {
                    replyPosition++
                    postComments.add(replyPosition, reply)
                }
                commentsAdapter!!.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    override fun likeComment(postComment: PostComment, commentPosition: Int) {
        try {
            likePosition = commentPosition
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("likerName", currentUser?.firstName)
            params.put("commentId", postComment.commentId)
            params.put("commentUserId", GlobalDataService.getInstance().encUserId(postComment.commentor?.userId))
            params.put("feedId", postId)
            params.put("feedType", "businesspagepost")
            PhpApiRequest().request(activity, params, likeCommentListener, "HomeFeed/likeFeedComment", "lkFeCmet")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val likeCommentListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                if (data.optBoolean("success") && data.has("like") && likePosition in postComments.indices) {
                    val liked = data.getInt("like") > 0
                    val comment = postComments[likePosition]
                    comment.likeCount = comment.likeCount + if (liked) 1 else -1
                    comment.isMyLike = liked
                    commentsAdapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Replies to a comment: a private comment gets a private reply, which cannot go to oneself. */
    override fun setReply(postComment: PostComment) {
        val commentorId = postComment.commentor?.userId
        if (postComment.isPrivate && commentorId != null && commentorId.equals(currentUser?.userId, ignoreCase = true)) {
            Utils.displayToast(activity, "You cannot sent a private reply to your own comment")
            return
        }
        replyPostComment = postComment
        toUserId = commentorId
        isPrivate = postComment.isPrivate
        if (isPrivate) taggedUserList = ArrayList()
        replyInfo?.visibility = View.VISIBLE
        replyInfo?.text = "Replying to " + (postComment.commentor?.firstName ?: "Someone")
        commentText?.requestFocus()
        showSoftKeyBoard(commentText)
    }

    fun selectCommentUser(user: User) {
        val tag = "@" + user.firstName + ":" + user.userId
        if (!taggedUserList.contains(tag)) taggedUserList.add(tag)
        val text = commentText!!.text.toString()
        val at = text.lastIndexOf('@')
        val newText = (if (at >= 0) text.substring(0, at) else "$text ") + "@" + user.firstName + " "
        commentText!!.setText(newText)
        commentText!!.setSelection(newText.length)
    }

    override fun openCommentLikersList(postComment: PostComment) {
        if (postComment.likeCount > 0) {
            val fragment = LikeListFragment()
            fragment.setPostComment(true)
            fragment.setCommentId(postComment.commentId)
            pushFragments(fragment)
        }
    }

    override fun showUserDetails(userId: String?) {
        TagsActivity.showUserDetails(userId)
    }

    private fun sendComment() {
        try {
            val text = commentText!!.text.toString().trim()
            if (currentUser == null || text.isEmpty()) return
            hideSoftKeyBoard()
            val reply = replyPostComment
            val postComment = PostComment()
            postComment.setCommentText(text)
            postComment.setItemType("businesspagepost")
            postComment.setReply(reply != null)
            postComment.setPrivate(isPrivate)
            postComment.setParentId(reply?.commentId)
            if (!toUserId.isNullOrEmpty()) postComment.setToUserId(GlobalDataService.getInstance().encUserId(toUserId))
            postComment.setCommentorJson(currentUser.toParamsShort())
            postComment.setOwnerName(currentUser.firstName)
            postComment.setMentions(if (isPrivate) ArrayList() else taggedUserList)
            val params = postComment.toSendParams()
            params.put("myName", currentUser.firstName)
            params.put("feedId", postId)
            params.put("creatorId", GlobalDataService.getInstance().encUserId(post?.userId))
            if (reply != null) {
                params.put("replyTo", GlobalDataService.getInstance().encUserId(reply.commentor?.userId))
                params.put("replyToName", reply.commentor?.firstName ?: "Someone")
            } else {
                params.put("replyTo", "")
                params.put("replyToName", "")
            }
            NODEApiRequest().request(activity, params, saveCommentListener, "svcmts")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** After a comment is saved the box is cleared and the comments are loaded again. */
    private val saveCommentListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            commentText?.setText("")
            replyPostComment = null
            toUserId = null
            isPrivate = false
            taggedUserList = ArrayList()
            replyInfo?.visibility = View.GONE
            postComments.clear()
            commentIdList.clear()
            commentIds = null
            start = 0
            commentsAdapter?.notifyDataSetChanged()
            fetchComments()
        }

        override fun onFetchFailure(msg: String?) {
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private fun pushFragments(fragment: androidx.fragment.app.Fragment) {
        val ft = requireActivity().supportFragmentManager.beginTransaction()
        ft.replace(R.id.realtabcontent, fragment)
        ft.addToBackStack("tagActivityStack")
        ft.commit()
    }
}
