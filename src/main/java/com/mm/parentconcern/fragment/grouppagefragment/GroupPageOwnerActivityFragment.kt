package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.GroupPageOwnerActivityAdapter
import com.mm.parentconcern.adapter.grouppageadapter.InviteFriendAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

/**
 * The owner's view of one group page: cover, name, member count, links to the members and invite
 * screens, connections suggested for an invite, and the group's posts (LYKGroupPage/groupPageActivity)
 * with like, share, likes and shares lists, and delete.
 */
class GroupPageOwnerActivityFragment : TagsBaseFragment() {
    @set:JvmName("assignGroupPageId")
    var groupPageId: String? = null
    var imageUrl: String? = null
    var coverImage: ImageView? = null
    private var groupName: TextView? = null
    private var groupMember: TextView? = null
    private var friendListRv: RecyclerView? = null
    private var inviteFriendAdapter: InviteFriendAdapter? = null
    private val friendList = ArrayList<User>()
    private var groupPage: GroupPage? = null
    private var postListRv: RecyclerView? = null
    private var postAdapter: GroupPageOwnerActivityAdapter? = null
    private val postList = ArrayList<Any>()

    fun setGroupPageId(groupPageId: String?) {
        this.groupPageId = groupPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mContext = this
        val mView = inflater.inflate(R.layout.fragment_group_page_owner_activity, container, false)
        coverImage = mView.findViewById(R.id.coverImage)
        groupName = mView.findViewById(R.id.groupName)
        groupMember = mView.findViewById(R.id.groupMember)
        friendListRv = mView.findViewById(R.id.friendListRv)
        mView.findViewById<View>(R.id.backArrow).setOnClickListener { activity?.onBackPressed() }
        groupMember!!.setOnClickListener {
            val fragment = GroupMemberLandingFragment()
            fragment.setGroupPageId(groupPageId)
            pushFragments(fragment, false, true, null)
        }
        mView.findViewById<View>(R.id.inviteBtn).setOnClickListener {
            val fragment = GroupPageInviteFragment()
            fragment.setGroupPageId(groupPageId)
            pushFragments(fragment, false, true, null)
        }
        friendListRv!!.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        inviteFriendAdapter = InviteFriendAdapter(this, friendList)
        friendListRv!!.adapter = inviteFriendAdapter
        postListRv = mView.findViewById(R.id.postListRv)
        postListRv!!.layoutManager = LinearLayoutManager(activity)
        postAdapter = GroupPageOwnerActivityAdapter(resources.displayMetrics.widthPixels, this)
        postListRv!!.adapter = postAdapter
        getGroupPageDetails()
        getConnections()
        getPosts()
        return mView
    }

    private fun baseRequest(): JSONObject {
        val request = JSONObject()
        request.put("userId", GlobalDataService.getInstance().encUserId)
        request.put("deviceId", GlobalDataService.getInstance().deviceId)
        request.put("deviceType", "android")
        return request
    }

    private fun getGroupPageDetails() {
        try {
            val request = baseRequest()
            request.put("groupPageId", groupPageId)
            PhpApiRequest().request(activity, request, detailsListener, "LYKGroupPage/getGroupPageDetails", "gtruPgDtis")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getConnections() {
        try {
            val request = baseRequest()
            request.put("start", 0)
            request.put("limit", 25)
            PhpApiRequest().request(activity, request, connectionsListener, "LYKUser/getMyConnections", "gtyoncin")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getPosts() {
        try {
            val request = baseRequest()
            request.put("groupPageId", groupPageId)
            PhpApiRequest().request(activity, request, postsListener, "LYKGroupPage/groupPageActivity", "gruPgAtvt")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun postRequest(post: GroupPagePost, path: String, tag: String, listener: FetchObjectListener) {
        try {
            val request = baseRequest()
            request.put("groupPageId", groupPageId)
            request.put("groupPagePostId", post.groupPagePostId)
            PhpApiRequest().request(activity, request, listener, path, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Likes or unlikes a post; the reply's "like" (1 liked, 0 not) updates the post's count. */
    fun likePost(position: Int, post: GroupPagePost) {
        postRequest(post, "LYKGroupPage/likeGroupPagePost", "lkruPgPs", object : SimpleListener() {
            override fun onFetchComplete(data: JSONObject) {
                if (data.optBoolean("success") && data.has("like")) {
                    val liked = data.optInt("like") > 0
                    post.isMyLike = liked
                    post.likeCount = if (liked) post.likeCount + 1 else maxOf(0, post.likeCount - 1)
                    postAdapter!!.notifyItemChanged(position)
                }
            }
        })
    }

    fun showLikes(post: GroupPagePost) {
        val fragment = LikeListFragment()
        fragment.setGroupPage(true)
        fragment.setGroupPageId(groupPageId)
        fragment.setGroupPagePostId(post.groupPagePostId)
        pushFragments(fragment, false, true, null)
    }

    /** Shares a post again in this group; the list is fetched again to show the share. */
    fun sharePost(position: Int, post: GroupPagePost) {
        postRequest(post, "LYKGroupPage/shareGroupPagePost", "sarruPgPs", object : SimpleListener() {
            override fun onFetchComplete(data: JSONObject) {
                if (data.optBoolean("success")) {
                    postList.clear()
                    getPosts()
                }
            }
        })
    }

    fun showShares(post: GroupPagePost) {
        val fragment = ShareListFragment()
        fragment.setGroupPagePost(post)
        pushFragments(fragment, false, true, null)
    }

    /** Asks before deleting a post; on success it leaves the list. */
    fun showPostOptions(position: Int, post: GroupPagePost) {
        val context = activity ?: return
        AlertDialog.Builder(context)
            .setMessage(R.string.group_post_delete_confirm)
            .setPositiveButton(R.string.group_post_delete) { _, _ ->
                postRequest(post, "LYKGroupPage/deleteGroupPagePost", "dltruPgPs", object : SimpleListener() {
                    override fun onFetchComplete(data: JSONObject) {
                        if (data.optBoolean("success") && position >= 0 && position < postList.size) {
                            postList.removeAt(position)
                            postAdapter!!.sethomeFeedList(postList)
                        }
                    }
                })
            }
            .setNegativeButton(R.string.group_post_cancel, null)
            .show()
    }

    /** A listener that only needs the reply. */
    private abstract inner class SimpleListener : FetchObjectListener {
        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val postsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                if (data.has("details")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    val posts = gson.fromJson(data.getJSONArray("details").toString(), Array<GroupPagePost>::class.java)
                    postList.clear()
                    postList.addAll(posts)
                    postAdapter!!.sethomeFeedList(postList)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Sends a group page invite ("S") to the suggested user and drops them from the suggestions. */
    fun inviteFriend(user: User, position: Int) {
        try {
            val request = baseRequest()
            request.put("relativeId", GlobalDataService.getInstance().encUserId(user.userId))
            request.put("status", "S")
            request.put("groupPageId", groupPageId)
            PhpApiRequest().request(activity, request, inviteListener, "LYKGroupPage/inviteGroupPage", "ivtGopae")
            removeFriend(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Hides one suggestion. */
    fun removeFriend(position: Int) {
        if (position >= 0 && position < friendList.size) {
            friendList.removeAt(position)
            inviteFriendAdapter!!.notifyDataSetChanged()
        }
    }

    private fun showGroupPage() {
        val page = groupPage ?: return
        groupName!!.text = page.groupPageName
        groupMember!!.text = (page.memberCount ?: "0") + " Members"
        GlobalDataService.getInstance().setGroupPageAdmin(page.isAdmin)
        imageUrl = page.groupImage
        if (imageUrl != null && imageUrl!!.startsWith("http")) {
            Glide.with(this).load(imageUrl).into(coverImage!!)
        }
    }

    private val detailsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success") && data.has("details")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    groupPage = gson.fromJson(data.getJSONObject("details").toString(), GroupPage::class.java)
                    showGroupPage()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val connectionsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                if (data.has("relations")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    val users = gson.fromJson(data.getJSONArray("relations").toString(), Array<User>::class.java)
                    friendList.clear()
                    friendList.addAll(users)
                    inviteFriendAdapter!!.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val inviteListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                if (data.has("success") && data.getBoolean("success") && data.has("message")) {
                    Toast.makeText(activity, data.getString("message"), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    fun pushFragments(fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        TagsActivity.pushFragmentStatic(fragment, shouldAnimate, shouldAdd, tag)
    }

    companion object {
        /** The owner screen last shown; the cover upload listener reloads its cover. */
        var mContext: GroupPageOwnerActivityFragment? = null
    }
}
