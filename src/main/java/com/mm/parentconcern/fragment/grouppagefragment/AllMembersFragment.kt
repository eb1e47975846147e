/*
 * Shows the accepted members of one group page in a paged RecyclerView and lets a group page admin
 * act on a selected member. onCreateView binds views and listeners, then fetchAllMember posts the
 * group id and the lastId cursor. fetchMemberListener appends each page to memberList, builds the
 * adapter on the first page and re-arms the scroll listener, whose end-of-list callback fetches
 * the next page. showMoreOptions records the chosen user and position; the mute, make-admin,
 * remove and block handlers send a request about that user, then drop it locally through
 * removePosition(). A page with no entries detaches the scroll listener, which ends paging.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.AllMembersAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.apiRequest.PhpApiTokenRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import java.util.Arrays
import java.util.Locale

import org.json.JSONObject

/**
 * Fragment holding the member list and two overlay panels from the same layout: morePopup for
 * actions and blockPopup for confirming a block. Both panels open and close by visibility changes.
 */
class AllMembersFragment : TagsBaseFragment() {
    private var search: EditText? = null
    private var searchBox: RelativeLayout? = null
    var memberListRv: RecyclerView? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var progressBar: ProgressBar? = null
    private var morePopup: RelativeLayout? = null
    private var removeMemberBtn: TextView? = null
    private var makeCoAdminBtn: TextView? = null
    private var makeAdminBtn: TextView? = null
    private var muteMemberBtn: TextView? = null
    private var blockMemberBtn: TextView? = null
    private var moreCancelBtn: TextView? = null
    private var userNameInPopup: TextView? = null
    private var blockPopup: RelativeLayout? = null
    private var blockUserName: TextView? = null
    private var blockUserText: TextView? = null
    private var cancelBlockBtn: TextView? = null
    private var blockBtn: TextView? = null
    private var adminView: View? = null
    private var muteView: View? = null
    private var removeView: View? = null
    /**
     * Replaced by setCountDownTimer, which cancels the previous instance first so only one runs at
     * a time.
     */
    var countDownTimer: CountDownTimer? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created in onCreateView before the first fetch, because fetchMemberListener dereferences it
     * with !! when it detaches and reattaches it around each page.
     */
    var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Only used to derive the scroll threshold passed to InfiniteScrollListener: 10 - 5 gives 5.
     */
    private val memberLimit = 10
    /**
     * Chooses which list removePosition() edits. When true, the index is applied to
     * searchMemberList and the user is also removed from memberList; the flag is cleared after one
     * removal.
     */
    private var isSearching = false
    /**
     * Built lazily on the first non-empty page. It outlives view recreation, so onCreateView can
     * set it on the new RecyclerView before the fetch returns.
     */
    var allMembersListAdapter: AllMembersAdapter? = null
    /**
     * Accumulates every page returned by fetchAllMember. It is reset to empty in onCreateView, and
     * its size decides the no-data box after each fetch.
     */
    var memberList: ArrayList<User>? = null
    /**
     * Points at this fragment once onCreateView runs. The first-page handler checks it before
     * building the adapter and passes it as the adapter's owner.
     */
    private var mContext: AllMembersFragment? = null
    private var mView: View? = null
    /**
     * Holds the server search results from searchListener, which hands this list to the adapter in
     * place of memberList.
     */
    private var searchMemberList: ArrayList<User>? = null
    /**
     * Paging cursor: empty for the first request, then replaced by the server's lastId after each
     * successful page and sent back with the next one.
     */
    private var lastId: String? = null
    /**
     * Set through setGroupPageId or, after recreation, read back from the arguments bundle; it is
     * sent with every group request.
     */
    private var groupPageId: String? = null
    /**
     * Adapter position of the member chosen in showMoreOptions. -1 means nothing is pending, and
     * removePosition() resets it to -1 after applying it.
     */
    private var removePosition = -1
    /**
     * Member chosen in showMoreOptions. Every action request and success toast reads it with !!,
     * so those paths must follow a showMoreOptions call.
     */
    private var user: User? = null
    /**
     * Read from GlobalDataService on each onCreateView and passed to the adapter; currentUserId is
     * filled only when it is non-null.
     */
    private var currentUser: User? = null
    private var currentUserId: String? = null
    /**
     * Stores the id both in the field and in the arguments bundle, creating the bundle if none
     * exists, so onCreateView can recover it after the fragment is recreated and the field is
     * lost. Setting arguments on a fragment whose state is already saved throws
     * IllegalStateException, which the catch absorbs; the field is assigned first, so it still
     * holds the id.
     */
    fun setGroupPageId(groupPageId: String?) {
        try {
            this.groupPageId = groupPageId
            (arguments ?: Bundle().also { arguments = it }).putString("groupPageId", groupPageId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds every view, wires the listeners, resets the list and cursor, then starts the first
     * page fetch. Order matters: layoutManager must exist before createInfiniteScrollListener
     * captures it, and memberList and infiniteScrollListener must exist before fetchAllMember,
     * because its callbacks use both with !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_all_members_list, container, false)
        // Hides the host activity's bar and tabs while this list is shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        mContext = this
        search = mView?.findViewById<View>(R.id.search) as EditText?
        searchBox = mView?.findViewById<View>(R.id.searchBox) as RelativeLayout?
        memberListRv = mView?.findViewById<View>(R.id.memberListRv) as RecyclerView?
        progressBar = mView?.findViewById<View>(R.id.progressBar) as ProgressBar?
        noDataFoundBox = mView?.findViewById<View>(R.id.noDataFoundBox) as RelativeLayout?
        morePopup = mView?.findViewById<View>(R.id.morePopup) as RelativeLayout?
        blockPopup = mView?.findViewById<View>(R.id.blockPopup) as RelativeLayout?
        userNameInPopup = mView?.findViewById<View>(R.id.userNameInPopup) as TextView?
        muteMemberBtn = mView?.findViewById<View>(R.id.muteMemberBtn) as TextView?
        makeAdminBtn = mView?.findViewById<View>(R.id.makeAdminBtn) as TextView?
        makeCoAdminBtn = mView?.findViewById<View>(R.id.makeCoAdminBtn) as TextView?
        removeMemberBtn = mView?.findViewById<View>(R.id.removeMemberBtn) as TextView?
        blockMemberBtn = mView?.findViewById<View>(R.id.blockMemberBtn) as TextView?
        moreCancelBtn = mView?.findViewById<View>(R.id.moreCancelBtn) as TextView?
        blockUserName = mView?.findViewById<View>(R.id.blockUserName) as TextView?
        blockUserText = mView?.findViewById<View>(R.id.blockUserText) as TextView?
        cancelBlockBtn = mView?.findViewById<View>(R.id.cancelBlockBtn) as TextView?
        blockBtn = mView?.findViewById<View>(R.id.blockBtn) as TextView?
        muteView = mView?.findViewById<View>(R.id.muteView)
        adminView = mView?.findViewById<View>(R.id.adminView)
        removeView = mView?.findViewById<View>(R.id.removeView)
        // The watcher filters the adapter locally on each keystroke; it does nothing until the
        // first page has created the adapter.
        search?.addTextChangedListener(searchWatcher)
        // The popup backdrop and its cancel button share one handler, as do the block panel's
        // backdrop and its cancel button below.
        morePopup?.setOnClickListener(morePopupListener)
        moreCancelBtn?.setOnClickListener(morePopupListener)
        muteMemberBtn?.setOnClickListener(muteMemberBtnListener)
        makeAdminBtn?.setOnClickListener(makeAdminBtnListener)
        makeCoAdminBtn?.setOnClickListener(makeCoAdminBtnListener)
        removeMemberBtn?.setOnClickListener(removeMemberBtnListener)
        blockMemberBtn?.setOnClickListener(blockMemberBtnListener)
        blockPopup?.setOnClickListener(blockPopupListener)
        cancelBlockBtn?.setOnClickListener(blockPopupListener)
        blockBtn?.setOnClickListener(blockBtnListener)
        layoutManager = LinearLayoutManager(activity)
        memberListRv?.layoutManager = layoutManager
        // A fresh list and an empty cursor mean each new view starts from the first page, even if
        // the kept adapter still holds rows from an earlier view.
        memberList = ArrayList()
        lastId = ""
        currentUser = GlobalDataService.getInstance().currentUser
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }
        // A threshold of 5, from memberLimit - 5 with memberLimit 10.
        infiniteScrollListener = createInfiniteScrollListener(memberLimit - 5)
        // Null on first creation. When the view is recreated, this reattaches the existing adapter
        // until the fetch replaces its list.
        memberListRv?.adapter = allMembersListAdapter
        // A value passed through setGroupPageId wins; otherwise the id saved in arguments is used.
        if (groupPageId == null) groupPageId = arguments?.getString("groupPageId")
        fetchAllMember()
        return mView
    }

    /**
     * Cancels any running timer and starts a new one of 300000 ms that ticks every 2000 ms. onTick
     * and onFinish are empty, so it has no visible effect.
     */
    private fun setCountDownTimer() {
        try {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
            countDownTimer = object : CountDownTimer(300000, 2000) {
                override fun onTick(l: Long) {}
                override fun onFinish() {}
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the paging listener bound to layoutManager. At the end of the list it shows a
     * one-second spinner, requests the next page with the current lastId, and detaches itself so a
     * second end event cannot start a duplicate request. fetchMemberListener reattaches it only
     * when a page has rows.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    simulateLoading()
                    fetchAllMember()
                    if (memberList != null) {
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    // refreshView comes from TagsBaseFragment; it receives the position that was
                    // first visible when the end was reached.
                    refreshView(memberListRv, allMembersListAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles server search results. A non-empty userList is parsed with Gson into a new
     * searchMemberList for the adapter; an empty one shows an empty list. memberList is not
     * changed here. If userList is missing, the adapter keeps its current list. The finally block
     * reattaches paging and hides the progress bar on every outcome, including a parse exception.
     */
    private val searchListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                if (data.has("userList")) {
                    val userList = data.getJSONArray("userList")
                    if (userList != null && userList.length() > 0) {
                        searchMemberList = ArrayList()
                        // FieldNamingPolicy.IDENTITY maps JSON keys to User fields by their exact
                        // names.
                        searchMemberList!!.addAll(Arrays.asList(*gson.fromJson(userList.toString(), Array<User>::class.java)))
                        allMembersListAdapter!!.setFamilyList(searchMemberList!!)
                        allMembersListAdapter!!.notifyDataSetChanged()
                    } else {
                        searchMemberList = ArrayList()
                        allMembersListAdapter!!.setFamilyList(searchMemberList!!)
                        allMembersListAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                progressBar!!.visibility = View.GONE
            }
        }

        // A failed search leaves the list as it was; it only restores paging and hides the
        // progress bar.
        override fun onFetchFailure(msg: String?) {
            try {
                memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                progressBar!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try {
                progressBar!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
    /**
     * Handles each page of members. On success it stores the new cursor, parses inviteAcceptList,
     * appends the entries to memberList, and then refreshes or creates the adapter. A page with
     * rows reattaches the scroll listener; an empty page, or a response without details, detaches
     * it, which stops paging. A response whose success is false changes only the no-data box.
     */
    private val fetchMemberListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            var over = false
            // over is still false here, so this always hides the activity loader before parsing.
            TagsActivity.showLoader(over)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("lastId")) {
                        // Read before details, so the cursor advances even when that page carries
                        // no rows.
                        lastId = data.getString("lastId")
                    }
                    if (data.has("details")) {
                        val details = data.getJSONObject("details")
                        if (details.has("inviteAcceptList")) {
                            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                            val userList = details.getJSONArray("inviteAcceptList")
                            if (userList.length() > 0) {
                                for (i in 0 until userList.length()) {
                                    val userJSON = userList.getJSONObject(i)
                                    if (userJSON != null) {
                                        val user = gson.fromJson(userJSON.toString(), User::class.java)
                                        // Skips entries whose firstName is null or holds only
                                        // spaces or control characters, since trim with it <= ' '
                                        // strips every char up to the space. Example: a page of 10
                                        // where 2 names are blank adds 8 members.
                                        if (user != null && user.firstName != null && user.firstName!!.trim { it <= ' ' }.isNotEmpty()) {
                                            memberList!!.add(user)
                                        }
                                    }
                                }
                                // Size of the whole accumulated list, not of this page.
                                val searchListSize = memberList!!.size
                                if (mContext != null) {
                                    if (allMembersListAdapter != null) {
                                        allMembersListAdapter!!.setFamilyList(memberList!!)
                                        allMembersListAdapter!!.notifyDataSetChanged()
                                    } else {
                                        layoutManager!!.orientation = RecyclerView.VERTICAL
                                        allMembersListAdapter = AllMembersAdapter(mContext!!, memberList!!, currentUser)
                                        allMembersListAdapter!!.setFamilyList(memberList!!)
                                        memberListRv!!.adapter = allMembersListAdapter
                                        allMembersListAdapter!!.notifyDataSetChanged()
                                    }
                                }
                                // The finally block overwrites this, recomputing the same result
                                // from memberList.
                                if (searchListSize > 0) {
                                    showNoData(false)
                                } else {
                                    showNoData(true)
                                }
                                try {
                                    memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // A page with zero entries is treated as the end of the list;
                                // paging stays off unless searchListener later reattaches the
                                // listener.
                                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            }
                        }
                    } else {
                        showNoData(true)
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on every outcome, including exceptions, so the no-data box matches the
                // collected total: 0 members shows it, 1 or more hides it.
                over = memberList!!.size == 0
                showNoData(over)
            }
        }

        // Paging stops on failure. Rows already loaded stay, and the no-data box appears only if
        // none were loaded.
        override fun onFetchFailure(msg: String?) {
            try {
                var over = false
                over = memberList!!.size == 0
                showNoData(over)
                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Detaching before the response arrives keeps further end-of-list events from queuing
        // duplicate fetches with the same cursor.
        override fun onFetchStart() {
            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
    /**
     * Only onTextChanged acts. The text is lowercased with Locale.ENGLISH before the adapter's
     * filter, so matching does not vary with the device locale.
     */
    private val searchWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            try {
                if (allMembersListAdapter != null) {
                    allMembersListAdapter!!.filter(charSequence.toString().lowercase(Locale.ENGLISH))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Sends the encoded current user id and the text to the user search endpoint. Results arrive
     * in searchListener, which replaces the adapter's list.
     */
    fun searchUserByName(searchText: String) {
        try {
            val phpApiRequest = PhpApiRequest()
            val data = JSONObject()
            data.put("userId", GlobalDataService.getInstance().encUserId)
            data.put("searchText", searchText)
            phpApiRequest.request(
                activity,
                data,
                searchListener,
                "LYKUser/searchUser",
                "sacUe"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the soft keyboard when the fragment stops, so it does not stay open over the next
     * screen.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Shows progressBar, waits one second on a background thread, then hides it. The timing is
     * fixed and not tied to the page request started alongside it.
     */
    fun simulateLoading() {
        try {
            val taskDelay = object : AsyncTask<Void?, Void?, Void?>() {
                override fun onPreExecute() {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
                }

                override fun doInBackground(vararg voids: Void?): Void? {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.GONE
                    }
                }
            }
            taskDelay.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the page request from the encoded user id, device id, groupPageId and the current
     * lastId, then sends it from a new thread; fetchMemberListener receives the result. A second
     * call made before the cursor updates sends the same lastId.
     */
    fun fetchAllMember() {
        try {
            Thread {
                try {
                    val phpApiRequest = PhpApiRequest()
                    val userId = GlobalDataService.getInstance().encUserId
                    val data = JSONObject()
                    data.put("userId", userId)
                    data.put("deviceId", GlobalDataService.getInstance().deviceId)
                    data.put("deviceType", "android")
                    data.put("groupPageId", groupPageId)
                    data.put("lastId", lastId)
                    phpApiRequest.request(
                        activity,
                        data,
                        fetchMemberListener,
                        "LYKGroupPage/inviteAcceptList",
                        "ivtAcpLs"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the action popup without acting; both the backdrop and the cancel button use it.
     */
    private val morePopupListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Any failure, such as the box not yet being bound, is caught and leaves visibility unchanged.
     */
    private fun showNoData(showNoData: Boolean) {
        try {
            if (showNoData) {
                noDataFoundBox!!.visibility = View.VISIBLE
            } else {
                noDataFoundBox!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the content of realtabcontent with fragment under tag. With shouldAdd, the
     * transaction joins the back stack as tagActivityStack; otherwise the whole back stack is
     * popped first (null name with POP_BACK_STACK_INCLUSIVE), so the new fragment has no history
     * behind it. A null fragment or a missing activity throws, and the catch absorbs it.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val fragmentManager = activity!!.supportFragmentManager
            val ft = fragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) ft.addToBackStack("tagActivityStack").commit() else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Records user and removePosition for the action handlers, then opens the popup for group page
     * admins only. For a target who is an admin, the make-admin button is hidden; remove and block
     * are shown in both cases. For a viewer who is not an admin, the popup closes again at once,
     * but user and removePosition are still stored. muteMemberBtn visibility is not changed here.
     */
    fun showMoreOptions(user: User, removePosition: Int) {
        try {
            hideSoftKeyBoard()
            morePopup!!.visibility = View.VISIBLE
            if (GlobalDataService.getInstance().isGroupPageAdmin) {
                if (user.isAdmin) {
                    makeAdminBtn!!.visibility = View.GONE
                    removeMemberBtn!!.visibility = View.VISIBLE
                    blockMemberBtn!!.visibility = View.VISIBLE
                } else {
                    makeAdminBtn!!.visibility = View.VISIBLE
                    removeMemberBtn!!.visibility = View.VISIBLE
                    blockMemberBtn!!.visibility = View.VISIBLE
                }
            } else {
                morePopup!!.visibility = View.GONE
                makeAdminBtn!!.visibility = View.GONE
                removeMemberBtn!!.visibility = View.GONE
                blockMemberBtn!!.visibility = View.GONE
            }
            this.user = user
            this.removePosition = removePosition
            userNameInPopup!!.text = user.firstName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes the selected member from the local lists as soon as an action request is sent,
     * without waiting for the server reply. In search mode, the index removes from
     * searchMemberList and the same user is removed from memberList by equality; otherwise only
     * memberList changes. Example: removePosition 3 with isSearching false removes user from
     * memberList and shows the no-data box if it was the last member; removePosition then becomes
     * -1, so a second call does nothing.
     */
    private fun removePosition() {
        try {
            if (removePosition > -1) {
                if (isSearching) {
                    isSearching = false
                    searchMemberList!!.removeAt(removePosition)
                    if (memberList!!.size > 0) {
                        try {
                            user?.let { memberList!!.remove(it) }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    allMembersListAdapter!!.notifyDataSetChanged()
                    if (searchMemberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }
                } else {
                    // ArrayList.remove matches by equals, so this depends on User equality, not on
                    // removePosition.
                    user?.let { memberList!!.remove(it) }
                    allMembersListAdapter?.notifyDataSetChanged()
                    if (memberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }
                }
                removePosition = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mute, make-admin and remove each send their request first and then update the list, because
     * the request reads user. removePosition() does not clear user, so the response toasts can
     * still use it.
     */
    private val muteMemberBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            muteMember()
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val makeAdminBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            promoteToAdmin()
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Only closes the popup and the keyboard; no request is sent.
     */
    private val makeCoAdminBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val removeMemberBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            removeMember()
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Opens a confirmation panel instead of acting; only blockBtnListener sends the block request.
     */
    private val blockMemberBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
            blockPopup!!.visibility = View.VISIBLE
            // Both texts embed the chosen member's firstName. If user is null, this throws and the
            // catch absorbs it, leaving the panel visible without the new text.
            val name = "Block " + user!!.firstName + " from\nthis group?"
            val text = user!!.firstName + " won\u2019t be able to find, see or join this group."
            blockUserName!!.text = name
            blockUserText!!.text = text
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val blockPopupListener = View.OnClickListener {
        try {
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Confirmation: closes the panel and sends the block request, which also removes the member
     * locally.
     */
    private val blockBtnListener = View.OnClickListener {
        try {
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
            blockMember()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * onFetchStart shows the activity loader, and both completion and failure hide it. Success
     * shows a toast with user's name; failure shows the server message through
     * RequestQueueService.showAlert.
     */
    private val blockUserListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    val message = user!!.firstName + " is blocked to this grouppage"
                    Utils.displayToast(activity, message)
                }
            } catch (e: Exception) {
                e.printStackTrace()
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

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Sends the current user's encoded id, the target's id encoded with encUserId(userId), device
     * info, groupPageId and status "block". removePosition() runs right after the request is
     * issued, so the member disappears locally before the response.
     */
    private fun blockMember() {
        try {
            val phpApiRequest = PhpApiRequest()
            val data = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val relativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            data.put("userId", userId)
            data.put("relativeId", relativeId)
            data.put("deviceType", "android")
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("groupPageId", groupPageId)
            data.put("status", "block")
            phpApiRequest.request(
                activity,
                data,
                blockUserListener,
                "LYKGroupPage/unblockGroupPageMember",
                "ubokruPgMme"
            )
            removePosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success shows a toast naming user. Failure only hides the loader, and the local removal
     * already done by removePosition() stays in place.
     */
    private val removeMemberListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success")) {
                    val message = user!!.firstName + " is removed from this group."
                    Utils.displayToast(activity, message)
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

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Sends the same fields as blockMember but without status. The local removal happens in
     * removeMemberBtnListener after this returns.
     */
    private fun removeMember() {
        try {
            val phpApiRequest = PhpApiRequest()
            val data = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val relativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            data.put("userId", userId)
            data.put("relativeId", relativeId)
            data.put("deviceType", "android")
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("groupPageId", groupPageId)
            phpApiRequest.request(
                activity,
                data,
                removeMemberListener,
                "LYKGroupPage/removeGroupPageMember",
                "rmvGopaeebr"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success shows the server's message if present; failure only hides the loader.
     */
    private val promoteToAdminListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("message")) {
                        val msg = data.getString("message")
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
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

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Sends the target member's encoded id as relativeId, together with the group id. org.json
     * drops a key when put receives null, so email and phone are absent from the request body.
     */
    private fun promoteToAdmin() {
        try {
            val phpApiRequest = PhpApiRequest()
            val data = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val relativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            data.put("userId", userId)
            data.put("deviceType", "android")
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("relativeId", relativeId)
            data.put("groupPageId", groupPageId)
            data.put("email", null)
            data.put("phone", null)
            phpApiRequest.request(
                activity,
                data,
                promoteToAdminListener,
                "LYKGroupPage/promoteMemberToAdmin",
                "pooeebrodi"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the response like promoteToAdminListener: a toast with the server message on
     * success, and the loader hidden on every outcome.
     */
    private val muteMemberListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("message")) {
                        val msg = data.getString("message")
                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
                    }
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

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Uses PhpApiTokenRequest, which also takes the target's raw userId as its last argument. The
     * body's userId field carries the target's encoded id, not the current user's.
     */
    private fun muteMember() {
        try {
            val phpApiRequest = PhpApiTokenRequest()
            val data = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val relativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            data.put("userId", relativeId)
            data.put("deviceType", "android")
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("groupPageId", groupPageId)
            data.put("type", "1")
            phpApiRequest.request(
                activity,
                data,
                muteMemberListener,
                "LYKGroupPage/muteGroupPageMember",
                "mtGopaeebr",
                user!!.userId
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
