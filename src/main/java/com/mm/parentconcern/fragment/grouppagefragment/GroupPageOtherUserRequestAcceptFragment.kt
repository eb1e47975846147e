package com.mm.parentconcern.fragment.grouppagefragment

import android.app.Dialog
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.RelatedGroupAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.apiRequest.PhpApiTokenRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.GroupPagePost
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService
import com.nirhart.parallaxscroll.views.ParallaxScrollView

import java.io.File
import java.util.Locale

import org.json.JSONObject

class GroupPageOtherUserRequestAcceptFragment : TagsBaseFragment() {
    private var mView: View? = null
    private val limit = 10
    private var offset = 0

    private var scrollView: ParallaxScrollView? = null
    private var coverImage: ImageView? = null
    private var coverImageBtn: ImageView? = null
    private var backArrow: ImageView? = null
    private var moreBtn: ImageView? = null
    private var groupTypeImage: ImageView? = null
    private var member1: ImageView? = null
    private var member2: ImageView? = null
    private var member3: ImageView? = null
    private var member4: ImageView? = null
    private var member5: ImageView? = null
    private var groupName: TextView? = null
    private var groupType: TextView? = null
    private var groupMember: TextView? = null
    private var memberBox: RelativeLayout? = null
    private var inviteBtn: LinearLayout? = null
    private var aboutTab: LinearLayout? = null
    private var adminCoAdminBox: LinearLayout? = null
    private var adminDetailsBtn: LinearLayout? = null
    private var coAdminDetailsBtn: LinearLayout? = null
    private var friendListRv: RecyclerView? = null
    private var postView: LinearLayout? = null
    private var postListRv: RecyclerView? = null
    private var createPostBtn: LinearLayout? = null
    private var groupChatBtn: LinearLayout? = null

    private var toolsPopUp: RelativeLayout? = null
    private var deleteBox: LinearLayout? = null

    private var btnBox: LinearLayout? = null
    private var joinDeclineBox: LinearLayout? = null
    private var declineInviteBtn: TextView? = null
    private var joinGroupBtn: TextView? = null
    private var cancelJoinRequest: TextView? = null
    private var relatedGroupView: LinearLayout? = null
    private var seeAllRelatedGroupBtn: TextView? = null
    var relatedGroupRv: RecyclerView? = null
    var relatedGroupAdapter: RelatedGroupAdapter? = null
    private var relatedGroupList: ArrayList<GroupPage>? = null
    private var relatedGroupManager: LinearLayoutManager? = null

    var infiniteScrollListener: InfiniteScrollListener? = null

    private var groupPageId: String? = null
    private var otherUserId : String? = null
    private var groupMemberCount = 0
    private var groupPage: GroupPage? = null

    private var displayWidth = 0
    private var selectionTypeImage = 0
    private var selectionTypeText: String? = null
    private var rawfile: File? = null
    private var totalSize: Long = 0
    private var imageUri: Uri? = null
    private var isApiCalled = false
    private var isPost = false
    private var secondHome = false
    private var imageUrl: String? = null
    private var lastId: String? = null
    private var feedList: ArrayList<Any?>? = null
    private var feedPosition = -1
    private var user: User? = null
    /**
     * This handles a page of related groups. It parses each entry into a GroupPage, skipping
     * nulls, and shows the strip only when groups exist.
     */
    private val otherRelatedGroupListListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try{
                TagsActivity.showLoader(false)
                val builder = GsonBuilder()
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                val gson = builder.create()

                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("details")) {
                        val `object` = data.getJSONObject("details")
                        if (`object`.has("groupList")) {
                            val groupList = `object`.getJSONArray("groupList")
                            if (groupList.length()>0){
                                // A new scroll listener is built for every non-empty page, sized
                                // by that page's item count, and added here. The previous one
                                // removes itself in onScrolledToEnd before the next page arrives,
                                // so only one listener is attached at a time.
                                infiniteScrollListener = createInfiniteScrollListener(groupList.length())
                                relatedGroupRv!!.addOnScrollListener(infiniteScrollListener!!)

                                relatedGroupView!!.setVisibility(View.VISIBLE)
                                for (i in 0 until groupList.length()) {
                                    val groupObject = groupList.getJSONObject(i)
                                    if (groupObject != null) {
                                        val groupPage = gson.fromJson(
                                            groupObject.toString(),
                                            GroupPage::class.java
                                        )
                                        if (groupPage != null) {
                                            relatedGroupList!!.add(groupPage)
                                        }
                                    }
                                }
                                // The adapter gets the same list instance it was built with, now
                                // holding the old and new pages together.
                                relatedGroupAdapter!!.setGroupList(mContext!!, relatedGroupList!!)
                                if (data.has("lastId")) {
                                    // lastId is the paging cursor sent by getRelatedGroup. It only
                                    // moves forward when a page actually contains groups.
                                    lastId = data.getString("lastId")
                                }

                            }else{
                                // An empty page only hides the strip when nothing was loaded
                                // before. An empty follow-up page leaves the groups already shown
                                // in place.
                                if(relatedGroupList!!.size==0){
                                    relatedGroupView!!.setVisibility(View.GONE)
                                    relatedGroupRv!!.removeOnScrollListener(infiniteScrollListener!!)
                                }
                            }

                            // The adapter is notified on the UI thread because this callback may
                            // not run there. A failure here is caught on its own so that it cannot
                            // reach the outer handler.
                            activity!!.runOnUiThread {
                                try{
                                    relatedGroupAdapter!!.notifyDataSetChanged()
                                }catch (e : Exception){
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try{
                TagsActivity.showLoader(true)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
    /**
     * The group details are parsed in one step and then pushed into the header views by
     * setGroupPageDetails.
     */
    private val groupPageDetailsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try{
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("details")) {
                        val details = data.getJSONObject("details")

                        val builder = GsonBuilder()
                        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        val gson = builder.create()

                        groupPage = gson.fromJson(
                            details.toString(),
                            GroupPage::class.java
                        )

                        setGroupPageDetails()
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try{
                TagsActivity.showLoader(true)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
    /**
     * This updates the liked post in feedList at feedPosition, changing its count and its own-like
     * flag.
     */
    private val fetchLikeListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success") &&
                    data.has("like")
                ) {
                    val like = data.getInt("like")
                    // feedPosition is -1 unless likePost set it. This keeps a response that has no
                    // pending position from changing any post.
                    if (feedPosition >= 0) {
                        // The loop only stops at feedPosition. A position beyond the list size
                        // matches nothing and changes nothing.
                        for (i in feedList!!.indices) {
                            if (i == feedPosition) {
                                val count = (feedList!![feedPosition] as GroupPagePost).likeCount
                                // The server's like flag decides the direction of the change. For
                                // example, with a count of 4, like = 1 gives 5 and myLike = true,
                                // while like = 0 gives 3 and myLike = false.
                                val updatedCount = if (like > 0) count + 1 else count - 1
                                (feedList!![feedPosition] as GroupPagePost).likeCount = updatedCount
                                (feedList!![feedPosition] as GroupPagePost).isMyLike = like > 0
                                break
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // feedPosition is reset whether the update worked or failed, so the next response
                // cannot apply to this position.
                feedPosition=-1
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        // The loader is hidden here as well as on completion, so it is not left visible after any
        // network interaction.
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }
    }
    private val coverImageBtnListener: View.OnClickListener =
        View.OnClickListener label@{

        }

    private val backArrowClickListener: View.OnClickListener = View.OnClickListener label@{
        try{
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val moreBtnClickListener: View.OnClickListener = View.OnClickListener label@{
        try{

        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val groupMemberClickListener: View.OnClickListener = View.OnClickListener label@{
        try{
            val fragment = GroupMemberLandingFragment()
            fragment.setGroupPageId(groupPageId)
            pushFragments(fragment, false, true, null)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val inviteBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
            val fragment = GroupPageInviteFragment()
            fragment.setGroupPageId(groupPageId)
            pushFragments(fragment, false, true, null)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val aboutTabListener: View.OnClickListener = View.OnClickListener label@{
        try{
            val fragment = GroupPageOwnerAboutFragment()
            fragment.setGroupPageId(groupPageId)
            pushFragments(fragment, false, true, null)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val adminDetailsBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val coAdminDetailsBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val createPostBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
            val fragment = CreateGroupPagePostFragment()
            fragment.setGroupPageDetails(groupPage)
            pushFragments(fragment, false, true, null)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val groupChatBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val declineInviteBtnListener: View.OnClickListener =
        View.OnClickListener label@{
            try {
                val encUserId = GlobalDataService.getInstance().encUserId
                val request = JSONObject()
                // Decline and join (the listener below) send the same request to the same endpoint
                // and differ only in status: "R" here and "A" there. The user id sent is
                // otherUserId, encoded.
                request.put("userId", GlobalDataService.getInstance().encUserId(otherUserId))
                request.put("deviceId", GlobalDataService.getInstance().deviceId)
                request.put("deviceType", "android")
                request.put("groupPageId", groupPageId)
                request.put("status", "R")

                val phpApiTokenRequest = PhpApiTokenRequest()
                phpApiTokenRequest.request(
                    activity,
                    request,
                    acceptDeclineRequestListener,
                    "LYKGroupPage/acceptGroupPageInvite",
                    "acpGopaenie",
                    otherUserId
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private val joinGroupBtnListener: View.OnClickListener =
        View.OnClickListener label@{
            try {
                val encUserId = GlobalDataService.getInstance().encUserId
                val request = JSONObject()
                request.put("userId", GlobalDataService.getInstance().encUserId(otherUserId))
                request.put("deviceId", GlobalDataService.getInstance().deviceId)
                request.put("deviceType", "android")
                request.put("groupPageId", groupPageId)
                request.put("status", "A")

                val phpApiTokenRequest = PhpApiTokenRequest()
                phpApiTokenRequest.request(
                    activity,
                    request,
                    acceptDeclineRequestListener,
                    "LYKGroupPage/acceptGroupPageInvite",
                    "acpGopaenie",
                    otherUserId
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private val acceptDeclineRequestListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try{
                TagsActivity.showLoader(false)
                // A response that lacks success, or has success set to false, leaves the screen
                // open, and the loader is already hidden.
                if (data.has("success") && data.getBoolean("success")) {
                    var message = ""
                    if(data.has("message")){
                        message = data.getString("message")
                        Utils.displayToast(activity, message)
                    }

                    hideSoftKeyBoard()
                    // After a successful accept or decline, the screen closes itself by going
                    // back. When the response has no message, no toast is shown but the screen
                    // still closes.
                    activity!!.onBackPressed()
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try{
                TagsActivity.showLoader(true)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val cancelJoinRequestListener: View.OnClickListener = View.OnClickListener label@{
        try{
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    private val seeAllRelatedGroupBtnListener: View.OnClickListener = View.OnClickListener label@{
        try{
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_group_page_other_user_request_accept, container, false)
        // mContext is a companion (static) field, so it holds the most recently created instance
        // of this fragment. The adapter and Glide both receive that instance rather than
        // necessarily this one.
        mContext = this
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        user = GlobalDataService.getInstance().currentUser

        scrollView = mView?.findViewById(R.id.scrollView)

        coverImage = mView?.findViewById(R.id.coverImage)
        coverImageBtn = mView?.findViewById(R.id.coverImageBtn)
        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        groupTypeImage = mView?.findViewById(R.id.groupTypeImage)
        member1 = mView?.findViewById(R.id.member1)
        member2 = mView?.findViewById(R.id.member2)
        member3 = mView?.findViewById(R.id.member3)
        member4 = mView?.findViewById(R.id.member4)
        member5 = mView?.findViewById(R.id.member5)

        groupName = mView?.findViewById(R.id.groupName)
        groupType = mView?.findViewById(R.id.groupType)

        groupMember = mView?.findViewById(R.id.groupMember)

        memberBox = mView?.findViewById(R.id.memberBox)
        inviteBtn = mView?.findViewById(R.id.inviteBtn)
        aboutTab = mView?.findViewById(R.id.aboutTab)
        adminCoAdminBox = mView?.findViewById(R.id.adminCoAdminBox)

        adminDetailsBtn = mView?.findViewById(R.id.adminDetailsBtn)
        coAdminDetailsBtn = mView?.findViewById(R.id.coAdminDetailsBtn)

        friendListRv = mView?.findViewById(R.id.friendListRv)
        postView = mView?.findViewById(R.id.postView)
        postListRv = mView?.findViewById(R.id.postListRv)
        createPostBtn = mView?.findViewById(R.id.createPostBtn)
        groupChatBtn = mView?.findViewById(R.id.groupChatBtn)
        toolsPopUp = mView?.findViewById(R.id.toolsPopUp)
        deleteBox = mView?.findViewById(R.id.deleteBox)
        btnBox = mView?.findViewById(R.id.btnBox)
        joinDeclineBox = mView?.findViewById(R.id.joinDeclineBox)
        declineInviteBtn = mView?.findViewById(R.id.declineInviteBtn)
        joinGroupBtn = mView?.findViewById(R.id.joinGroupBtn)
        cancelJoinRequest = mView?.findViewById(R.id.cancelJoinRequest)
        relatedGroupView = mView?.findViewById(R.id.relatedGroupView)
        seeAllRelatedGroupBtn = mView?.findViewById(R.id.seeAllRelatedGroupBtn)
        relatedGroupRv = mView?.findViewById(R.id.relatedGroupRv)

        coverImageBtn?.setOnClickListener(coverImageBtnListener)
        backArrow?.setOnClickListener(backArrowClickListener)
        moreBtn?.setOnClickListener(moreBtnClickListener)
        groupMember?.setOnClickListener(groupMemberClickListener)
        inviteBtn?.setOnClickListener(inviteBtnListener)
        aboutTab?.setOnClickListener(aboutTabListener)
        adminDetailsBtn?.setOnClickListener(adminDetailsBtnListener)
        coAdminDetailsBtn?.setOnClickListener(coAdminDetailsBtnListener)
        createPostBtn?.setOnClickListener(createPostBtnListener)
        groupChatBtn?.setOnClickListener(groupChatBtnListener)
        declineInviteBtn?.setOnClickListener(declineInviteBtnListener)
        joinGroupBtn?.setOnClickListener(joinGroupBtnListener)
        cancelJoinRequest?.setOnClickListener(cancelJoinRequestListener)
        seeAllRelatedGroupBtn?.setOnClickListener(seeAllRelatedGroupBtnListener)

        // An empty lastId asks for the first page of related groups. It must be reset here before
        // getRelatedGroup runs below.
        lastId = ""
        feedList = ArrayList<Any?>()

        relatedGroupList = ArrayList()
        relatedGroupManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        relatedGroupRv?.setLayoutManager(relatedGroupManager)
        relatedGroupAdapter = RelatedGroupAdapter(mContext!! , relatedGroupList!!)
        relatedGroupRv?.setAdapter(relatedGroupAdapter)
        postListRv?.setLayoutManager(LinearLayoutManager(activity))
        postListRv?.setAdapter(GroupPostAdapter())

        // The requests start without waiting for each other, so the details, the related groups
        // and the posts can arrive in any order.
        getGroupPageDetails()
        getRelatedGroup()
        getGroupPosts()
        return mView
    }

    /**
     * The id must be set before the view is created, because onCreateView uses it straight away in
     * both requests.
     */
    fun setGroupPageId(groupPageId: String?) {
        try {
            this.groupPageId = groupPageId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The id must be set before accepting, declining or joining, because those requests encode it
     * as the userId.
     */
    fun setOtherUserId(otherUserId: String?) {
        try {
            this.otherUserId = otherUserId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call asks for the page after lastId. The response listener appends to relatedGroupList
     * instead of replacing it.
     */
    fun getRelatedGroup() {
        try {
            val encUserId = GlobalDataService.getInstance().encUserId
            val request = JSONObject()
            request.put("userId", encUserId)
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("deviceType", "android")
            request.put("groupPageId", groupPageId)
            request.put("lastId", lastId)

            val phpApiRequest = PhpApiRequest()
            phpApiRequest.request(
                activity,
                request,
                otherRelatedGroupListListener,
                "LYKGroupPage/othersGroupPageList",
                "ohrGopaeit"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A position of -1 or below is ignored. When the last group is removed, the strip is hidden
     * and paging stops, which needs a listener to have been created earlier.
     */
    fun removeRelatedGroup(pos: Int) {
        if (pos > -1) {
            try {
                relatedGroupList!!.removeAt(pos)
                relatedGroupAdapter!!.notifyDataSetChanged()
                if (relatedGroupList!!.size == 0) {
                    relatedGroupView!!.visibility = View.GONE
                    // This assumes a scroll listener exists, which only happens after a non-empty
                    // page was loaded.
                    relatedGroupRv!!.removeOnScrollListener(infiniteScrollListener!!)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun getGroupPageDetails() {
        try {
            val encUserId = GlobalDataService.getInstance().encUserId
            val request = JSONObject()
            request.put("userId", encUserId)
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("deviceType", "android")
            request.put("groupPageId", groupPageId)

            val phpApiRequest = PhpApiRequest()
            phpApiRequest.request(
                activity,
                request,
                groupPageDetailsListener,
                "LYKGroupPage/getGroupPageDetails",
                "gtruPgDtis"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** The group's posts, newest first, into feedList. */
    private fun getGroupPosts() {
        try {
            val request = JSONObject()
            request.put("userId", GlobalDataService.getInstance().encUserId)
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("deviceType", "android")
            request.put("groupPageId", groupPageId)

            val phpApiRequest = PhpApiRequest()
            phpApiRequest.request(
                activity,
                request,
                groupPostsListener,
                "LYKGroupPage/groupPageActivity",
                "gruPgAtvt"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val groupPostsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try{
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success") && data.has("details")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    val posts = gson.fromJson(data.getJSONArray("details").toString(), Array<GroupPagePost>::class.java)
                    feedList!!.clear()
                    feedList!!.addAll(posts)
                    postListRv!!.adapter!!.notifyDataSetChanged()
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try{
                TagsActivity.showLoader(true)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** A row a post of feedList: its writer, when, its text and its likes. */
    private inner class GroupPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = LayoutInflater.from(parent.context).inflate(R.layout.group_page_other_user_post_cell, parent, false)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val post = feedList!![position] as GroupPagePost
            holder.itemView.findViewById<TextView>(R.id.userName).text = post.createdBy?.firstName
            holder.itemView.findViewById<TextView>(R.id.time).text = Utils.getDateDayTimeAgo(post.time)
            holder.itemView.findViewById<TextView>(R.id.titleText).text = post.title
            holder.itemView.findViewById<TextView>(R.id.likes).text = Utils.getLikeCount(post.likeCount)
        }

        override fun getItemCount(): Int = feedList?.size ?: 0
    }

    private fun setGroupPageDetails() {
        try{
            if (groupPage != null) {
                val groupImage = groupPage!!.groupImage

                // Only absolute http or https URLs are loaded. Any other value leaves the cover as
                // it is in the layout.
                if (groupImage != null && groupImage.startsWith(("http"))) {
                    try {
                        // The cross-fade of 0 ms with a half-size thumbnail shows a quick preview
                        // with no fade animation.
                        Glide.with(mContext!!)
                            .load(groupImage)
                            .transition(DrawableTransitionOptions.withCrossFade(0))
                            .thumbnail(0.5f)
                            .into(this.coverImage!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                this.groupName!!.text = groupPage!!.groupPageName

                setGroupType()

                // The type icon is tinted only when setGroupType matched a known type. Otherwise
                // the layout's image stays unchanged.
                if (this.selectionTypeImage != 0) {
                    this.groupTypeImage!!.setImageResource(this.selectionTypeImage)
                    this.groupTypeImage!!.setColorFilter(
                        mContext!!.getResources().getColor(R.color.azul),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                // The text is uppercased for display, so "Family Group" becomes "FAMILY GROUP".
                this.groupType!!.text = this.selectionTypeText!!.uppercase(Locale.getDefault())

                try {
                    // If memberCount cannot be parsed, the previous count is kept, which is 0 on
                    // first load.
                    this.groupMemberCount = groupPage!!.memberCount.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Only counts above 1 take the plural, so 0 gives "0 MEMBER", 1 gives "1 MEMBER"
                // and 3 gives "3 MEMBERS".
                val groupMember = if ((this.groupMemberCount > 1)) groupMemberCount.toString() + " MEMBERS" else groupMemberCount.toString() + " MEMBER"
                this.groupMember!!.text = groupMember

                // The screen answers otherUserId's invitation to the group: its decline and join
                // buttons show. No join request of theirs is open, so "Cancel request" stays hidden.
                this.joinDeclineBox!!.visibility = if (otherUserId != null) View.VISIBLE else View.GONE
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun showPostDetails(groupPagePost: GroupPagePost?) {
        try {
            val fragment = GroupPagePostDetailsFragment()
            fragment.setGroupPagePost(groupPagePost)
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openGroupPostLikersList(post: GroupPagePost) {
        try {
            val fragment = LikeListFragment()
            fragment.setGroupPage(true)
            fragment.setGroupPageId(post.groupPageId)
            fragment.setGroupPagePostId(post.groupPagePostId)
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun likePost(pos: Int, post: GroupPagePost) {
        try {
            // The position is recorded before the request, so fetchLikeListener knows which post
            // to update. Only one like can be pending at a time.
            feedPosition = pos
            val phpApiRequest = PhpApiRequest()
            val request = JSONObject()
            request.put("userId", GlobalDataService.getInstance().encUserId)
            request.put("deviceType", "android")
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("groupPageId", post.groupPageId)
            request.put("groupPagePostId", post.groupPagePostId)

            phpApiRequest.request(
                activity,
                request,
                fetchLikeListener,
                "LYKGroupPage/likeGroupPagePost",
                "lkGopaeot"
            )
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun openBusinessPostSharesList(businessPost: BusinessPost) {
        try {
            val fragment = ShareListFragment()
            fragment.setBusinessPostDetails(
                true,
                businessPost.businessPagePostId,
                businessPost.type
            )
            pushFragments(fragment, false, true, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This maps selectionType "1", "2" and "3", together with closeType "0" and "1" for types 2
     * and 3, to a label and an icon. The label is always followed by " Group".
     */
    private fun setGroupType() {
        try {
            val type = groupPage!!.selectionType
            val closeType = groupPage!!.closeType

            if (type != null) {
                when (type) {
                    "1" -> {
                        this.selectionTypeText = "Family"
                        this.selectionTypeImage = R.drawable.ic_family
                    }
                    "2" -> {
                        if (closeType.equals("0", ignoreCase = true)) {
                            this.selectionTypeText = "Close Private"
                            this.selectionTypeImage = R.drawable.ic_close_private
                        } else if (closeType.equals("1", ignoreCase = true)) {
                            this.selectionTypeText ="Close"
                            this.selectionTypeImage = R.drawable.ic_close
                        }
                    }
                    "3" -> {
                        if (closeType.equals("0", ignoreCase = true)) {
                            this.selectionTypeText = "Likeminded Private"
                            this.selectionTypeImage = R.drawable.ic_likeminded_private
                        } else if (closeType.equals("1", ignoreCase = true)) {
                            this.selectionTypeText = "Likeminded"
                            this.selectionTypeImage = R.drawable.ic_likeminded
                        }
                    }
                }
                // The suffix is added after the when block, so type "2" with closeType "1" gives
                // "Close Group".
                this.selectionTypeText = this.selectionTypeText + " Group"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * scrollVal is the size of the page just loaded and is used as the listener's threshold for
     * reaching the end.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, relatedGroupManager) {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try{
                    TagsActivity.showLoader(true)
                    // The next page is requested first, and then this listener detaches itself.
                    // Further scrolling cannot fire again until the response attaches a fresh
                    // listener.
                    getRelatedGroup()
                    if (relatedGroupRv != null) {
                        relatedGroupRv?.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    // The view is refreshed at the first visible item so that the strip keeps its
                    // scroll position.
                    refreshView(relatedGroupRv, relatedGroupAdapter, firstVisibleItemPosition)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    fun shareBusinessPost(businessPagePost: BusinessPost?){
        try{
            // A share opens the tag screen only when both the post and the current user are
            // present.
            if(businessPagePost != null && user != null){
                val serverlink = businessPagePost.externalLink
                val myrefferel = user!!.myrefferel
                val fragment = TagMemberFragment()
                fragment.setBusinessPost(businessPagePost)
                pushFragments(fragment, false, true, null)
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean, tag: String?
    ) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            // The new fragment replaces whatever is in realtabcontent. With shouldAdd, the
            // transaction goes on the "tagActivityStack" back stack, so Back returns here.
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Without shouldAdd, the whole back stack is popped first, so the new fragment
                // becomes the root.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The toast is skipped when the fragment is no longer attached to an activity.
     */
    fun displayToast(msg: String?) {
        try {
            if (activity != null) {
                val toast = Toast.makeText(activity!!, msg, Toast.LENGTH_SHORT)
                toast.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAlert(alertMsg: String, header: String, buttonText: String) {
        try {
            val alert = Dialog((activity)!!, R.style.custom_dialog)
            alert.setContentView(R.layout.single_button_popup)
            val headerTv = alert.findViewById<TextView>(R.id.header)
            val footerTv = alert.findViewById<TextView>(R.id.footer)
            val btn1 = alert.findViewById<TextView>(R.id.btn1)
            val outside = alert.findViewById<LinearLayout>(R.id.outBox)
            val inside = alert.findViewById<LinearLayout>(R.id.mainBox)
            // The inner box gets a click listener of null, so taps inside the dialog are not
            // treated as taps on the outer box, which would dismiss it.
            inside.setOnClickListener(null)
            outside.setOnClickListener {
                alert.dismiss()
            }

            headerTv.text = header
            footerTv.text = alertMsg
            btn1.text = buttonText
            btn1.setOnClickListener(View.OnClickListener {
                alert.dismiss()
            })
            alert.show()
            // The dialog is made non-cancelable after show, so Back does not close it. Only the
            // button or a tap outside the main box does.
            alert.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun joinGroup(group: GroupPage, pos: Int) {
        try {
            val phpApiRequest = PhpApiTokenRequest()
            val request = JSONObject()
            // userId is encoded from otherUserId, while the request's last argument is the current
            // user's id. The current user must therefore be loaded before this runs.
            request.put("userId", GlobalDataService.getInstance().encUserId(otherUserId))
            request.put("deviceType", "android")
            request.put("deviceId", GlobalDataService.getInstance().deviceId)
            request.put("type", "member")
            request.put("groupPageId", group.groupPageId)

            phpApiRequest.request(
                this.activity,
                request,
                joinGroupPageListener,
                "LYKGroupPage/likeGroupPage",
                "lkGopae",
                user!!.userId
            )

            // The group is removed from the related list as soon as the request is sent, without
            // waiting for joinGroupPageListener. The list has no rollback if the request fails.
            if(pos > -1){
                relatedGroupList!!.removeAt(pos)
                relatedGroupAdapter!!.notifyDataSetChanged()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A successful join only shows the server message, because the group was already removed from
     * the list when the request was sent.
     */
    private val joinGroupPageListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try{
                if (data.has("success") && data.getBoolean("success") &&
                    data.has("message")
                ) {
                    val message = data.getString("message")
                    Utils.displayToast(activity, message)
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    companion object {
        private var mContext: GroupPageOtherUserRequestAcceptFragment? = null
    }
}
