/*
 * Shows the members blocked from one group page as a paged list, with a name search and an unblock
 * action on each row. onCreateView binds the views and calls fetchBlockMembers, which sends the
 * lastId cursor. fetchBlockMemberListener appends the parsed users to memberList, creates or
 * refreshes BlockMembersAdapter and adds back the infinite-scroll listener, which calls
 * fetchBlockMembers again near the end of the list. Typing in the search box points the adapter at
 * searchMemberList and pauses paging; clearing the box restores memberList. unblockUser stores the
 * chosen user and row, sends the unblock request and removes that row from whichever list is on
 * screen.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.BlockMembersAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import org.json.JSONArray
import org.json.JSONObject

/**
 * The scroll listener is removed when a page request starts and added back after a page with rows
 * or a search result arrives, so paging is paused while a request is pending.
 */
class BlockMembersFragment : TagsBaseFragment() {

    /**
     * Holds this fragment itself once onCreateView runs; it is passed to the adapter constructor
     * and checked for null before the adapter is touched.
     */
    private var mContext: BlockMembersFragment? = null
    private var mView: View? = null
    private var currentUser: User? = null
    private var currentUserId: String? = null
    /**
     * Rows from the latest name search; it is rebuilt on each search reply and leaves memberList
     * untouched, so clearing the search brings back every page loaded so far.
     */
    private var searchMemberList: ArrayList<User>? = null
    private var layoutManager: LinearLayoutManager? = null
    private var groupPageId: String? = null
    private var user: User? = null
    /**
     * Index of the row to drop on the next removePosition call; -1 means no removal is pending,
     * and removePosition resets it to -1 after each removal.
     */
    private var removePosition = -1
    /**
     * True while the search box holds text; removePosition and the search reply check it to decide
     * which list they act on.
     */
    private var isSearching = false

    private var search: EditText? = null
    private var searchBox: RelativeLayout? = null
    var memberListRv: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var morePopup: RelativeLayout? = null
    private var blockPopup: RelativeLayout? = null
    private var userNameInPopup: TextView? = null
    private var muteMemberBtn: TextView? = null
    private var makeAdminBtn: TextView? = null
    private var makeCoAdminBtn: TextView? = null
    private var removeMemberBtn: TextView? = null
    private var blockMemberBtn: TextView? = null
    private var moreCancelBtn: TextView? = null

    private var blockUserName: TextView? = null
    private var blockUserText: TextView? = null
    private var cancelBlockBtn: TextView? = null
    private var blockBtn: TextView? = null
    var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Every blocked member loaded so far, with each page appended in arrival order; it is reset to
     * empty in onCreateView.
     */
    var memberList: ArrayList<User>? = null
    var blockMembersAdapter: BlockMembersAdapter? = null
    /**
     * Paging cursor sent as "lastId"; it is empty for the first page and replaced by the server's
     * "lastId" after each successful page.
     */
    private var lastId: String? = null
    private val memberLimit = 10

    /**
     * Stores the id both in the field and in the arguments bundle, creating the bundle if there is
     * none, so onCreateView can still read it from arguments when the field is null.
     */
    fun setGroupPageId(groupPageId: String?) {
        this.groupPageId = groupPageId
        (arguments ?: Bundle().also { arguments = it }).putString("groupPageId", groupPageId)
    }


    /**
     * Binds every view, wires the listeners, resets paging state and starts the first page
     * request; the adapter may still be null here and is attached when the first page with rows
     * arrives.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_block_members_list, container, false)

        // Asks TagsActivity to hide its bar and tab while this list is shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        // Set before the first fetch, because the page listener builds the adapter only when
        // mContext is non-null.
        mContext = this

        //fetch controls
        search = mView?.findViewById(R.id.search)
        searchBox = mView?.findViewById(R.id.searchBox)
        memberListRv = mView?.findViewById(R.id.memberListRv)
        progressBar = mView?.findViewById(R.id.progressBar)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        morePopup = mView?.findViewById(R.id.morePopup)
        blockPopup = mView?.findViewById(R.id.blockPopup)
        userNameInPopup = mView?.findViewById(R.id.userNameInPopup)
        muteMemberBtn = mView?.findViewById(R.id.muteMemberBtn)
        makeAdminBtn = mView?.findViewById(R.id.makeAdminBtn)
        makeCoAdminBtn = mView?.findViewById(R.id.makeCoAdminBtn)
        removeMemberBtn = mView?.findViewById(R.id.removeMemberBtn)
        blockMemberBtn = mView?.findViewById(R.id.blockMemberBtn)
        moreCancelBtn = mView?.findViewById(R.id.moreCancelBtn)

        blockUserName = mView?.findViewById(R.id.blockUserName)
        blockUserText = mView?.findViewById(R.id.blockUserText)
        cancelBlockBtn = mView?.findViewById(R.id.cancelBlockBtn)
        blockBtn = mView?.findViewById(R.id.blockBtn)

        //add listeners
        search?.addTextChangedListener(searchWatcher)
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

        // A new empty list and an empty cursor mean each new view starts paging again from the
        // first page.
        memberList = ArrayList()
        lastId = ""

        // currentUser can stay null here, but the page listener later passes currentUser!! to the
        // adapter constructor, so a current user must exist before the first page with rows
        // arrives.
        currentUser = GlobalDataService.getInstance().currentUser
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }

        // With memberLimit at 10 the threshold passed to the listener is 10 - 5 = 5.
        infiniteScrollListener = createInfiniteScrollListener(memberLimit - 5)
        memberListRv?.adapter = blockMembersAdapter

        // Falls back to the id saved in arguments by setGroupPageId when the field was not set
        // directly.
        if (groupPageId == null) groupPageId = arguments?.getString("groupPageId")
        fetchBlockMembers()

        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds the paging listener; it is added to the RecyclerView only by the page, search and
     * watcher code, not here.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * Shows the progress bar for about one second, requests the next page with the current
             * lastId, then removes this listener so it fires no more until the page listener adds
             * it back.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {

                try {
                    simulateLoading()
                    fetchBlockMembers()
                    if (memberList != null) {
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    refreshView(memberListRv, blockMembersAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Sends the typed text with the encrypted user id; the reply goes to searchListener, which
     * replaces the rows the adapter shows.
     */
    fun searchUserByName(searchText: String?) {
        try {
            val phpApiRequest = PhpApiRequest()
            val apiParams = JSONObject()
            apiParams.put("userId", GlobalDataService.getInstance().encUserId)
            apiParams.put("searchText", searchText)
            phpApiRequest.request(activity, apiParams, searchListener, "LYKUser/searchUser", "sacUe")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard whenever the fragment stops, so it does not stay open over the next
     * screen.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    private val searchWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // Searches only when the text length is even: typing "abcd" sends requests at "ab" and
        // "abcd" but not at "a" or "abc". Nothing is sent while the adapter is still null, because
        // searchListener uses blockMembersAdapter!!.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                if (s.isNotEmpty()) {
                    val length = s.length
                    if (length % 2 == 0) {
                        if (blockMembersAdapter != null) {
                            // Paging is paused before the request, so a scroll to the end cannot
                            // append memberList rows while search results are showing.
                            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            isSearching = true
                            searchUserByName(s.toString())
                        }
                    }
                } else {
                    // Cleared text ends search mode and puts the full memberList back in the
                    // adapter.
                    isSearching = false
                    if (blockMembersAdapter != null) {
                        // Removing before adding keeps one copy of the listener on the
                        // RecyclerView even if it was already attached.
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                        blockMembersAdapter!!.setFamilyList(memberList!!)
                        blockMembersAdapter!!.notifyDataSetChanged()
                    }
                    hideSoftKeyBoard()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Receives user-search replies and shows them in the adapter in place of memberList.
     */
    private val searchListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {

                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()

                // A reply without "userList" leaves the current rows in place; an empty "userList"
                // shows an empty list.
                if (data.has("userList")) {
                    val dataArray: JSONArray? = data.getJSONArray("userList")
                    if (dataArray != null && dataArray.length() > 0) {
                        searchMemberList = ArrayList()
                        // Gson parses the array into User objects with field names matched exactly
                        // as written, since the policy is IDENTITY.
                        searchMemberList!!.addAll(gson.fromJson(dataArray.toString(), Array<User>::class.java).asList())

                        blockMembersAdapter!!.setFamilyList(searchMemberList!!)
                        blockMembersAdapter!!.notifyDataSetChanged()
                    } else {
                        searchMemberList = ArrayList()
                        blockMembersAdapter!!.setFamilyList(searchMemberList!!)
                        blockMembersAdapter!!.notifyDataSetChanged()
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Paging comes back only once search mode has ended, so paged rows do not replace
                // the search results.
                if (!isSearching) {
                    memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                }
                // The progress bar is hidden on every reply, including one that fails to parse.
                progressBar!!.visibility = View.GONE
            }
        }

        // Shows the progress bar while the search request is pending.
        override fun onFetchStart() {
            try {
                progressBar!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // A failed search adds paging back and hides the progress bar, whether or not search mode
        // is still on.
        override fun onFetchFailure(msg: String?) {
            try {
                memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                progressBar!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /*simulate api network interaction*/
    fun simulateLoading() {
        // Shows the progress bar, waits about one second on a background thread and hides it
        // again; it sends no request and runs beside the real fetch started by the scroll
        // listener.
        try {
            object : AsyncTask<Void, Void, Void>() {
                override fun onPreExecute() {
                    progressBar?.visibility = View.VISIBLE
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                    return null
                }

                override fun onPostExecute(result: Void?) {
                    progressBar?.visibility = View.GONE
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*load blocked members list by the page group id*/
    fun fetchBlockMembers() {
        try {
            // Builds the request on a new thread and sends it with the current lastId, so each
            // call asks for the page after the last one received.
            Thread {
                try {
                    val phpApiRequest = PhpApiRequest()
                    val encUserId = GlobalDataService.getInstance().encUserId
                    val apiParams = JSONObject()
                    apiParams.put("userId", encUserId)
                    apiParams.put("deviceId", GlobalDataService.getInstance().deviceId)
                    apiParams.put("deviceType", "android")
                    apiParams.put("groupPageId", groupPageId)
                    apiParams.put("lastId", lastId)
                    phpApiRequest.request(activity, apiParams, fetchBlockMemberListener, "LYKGroupPage/blockList", "bokit")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives each page of blocked members and appends it to memberList.
     */
    private val fetchBlockMemberListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            // Asks TagsActivity to hide its loader for every reply, successful or not.
            TagsActivity.showLoader(false)
            try {
                try {
                    if (data.has("success")) {
                        if (data.getBoolean("success")) {
                            // The cursor moves forward only on a reply with success true, so a
                            // failed page is requested again with the same lastId.
                            if (data.has("lastId")) {
                                lastId = data.getString("lastId")
                            }
                            if (data.has("details")) {
                                val dataObj = data.getJSONObject("details")
                                if (dataObj.has("blockList")) {
                                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                                    val tempArray = dataObj.getJSONArray("blockList")
                                    if (tempArray.length() > 0) {
                                        for (i in 0 until tempArray.length()) {
                                            val jsonObject = tempArray.getJSONObject(i)
                                            if (jsonObject != null) {
                                                val user = gson.fromJson(jsonObject.toString(), User::class.java)
                                                // Skips any user whose firstName is null or holds
                                                // only spaces and control characters, because trim
                                                // removes every character up to ' '.
                                                if (user != null && user.firstName != null && user.firstName?.trim { it <= ' ' }!!.isNotEmpty()) {
                                                    memberList!!.add(user)
                                                }
                                            }
                                        }
                                        // The size is taken after appending, so it counts every
                                        // page loaded so far and not only this one.
                                        val length = memberList!!.size
                                        if (mContext != null) {
                                            // The adapter is created on the first page that has
                                            // rows; later pages only pass the longer list and
                                            // refresh it.
                                            if (blockMembersAdapter == null) {
                                                layoutManager!!.orientation = RecyclerView.VERTICAL
                                                blockMembersAdapter = BlockMembersAdapter(mContext!!, memberList!!, currentUser!!)
                                                blockMembersAdapter!!.setFamilyList(memberList!!)
                                                memberListRv!!.adapter = blockMembersAdapter
                                                blockMembersAdapter!!.notifyDataSetChanged()
                                            } else {
                                                blockMembersAdapter!!.setFamilyList(memberList!!)
                                                blockMembersAdapter!!.notifyDataSetChanged()
                                            }
                                        }
                                        // The no-data box is hidden once any page has added a row.
                                        if (length > 0) {
                                            showNoData(false)
                                        } else {
                                            showNoData(true)
                                        }

                                        try {
                                            // Paging is added back only after a page with rows, so
                                            // the next scroll to the end can request the following
                                            // page.
                                            memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                    } else {
                                        // An empty page means no more rows, so paging stays off
                                        // for the rest of this view.
                                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                                    }
                                }
                            } else {
                                // A successful reply without "details" is treated like an empty
                                // list and stops paging.
                                showNoData(true)
                                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } finally {
                // Runs on every reply, including a failure or a parse error, so the no-data box
                // always matches whether memberList is empty.
                showNoData(memberList!!.size == 0)
            }
        }

        // Removes paging when a request starts, so scrolling cannot start a second page request
        // for the same cursor.
        override fun onFetchStart() {
            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // A failed page keeps paging off and shows the no-data box only when nothing has been
        // loaded yet.
        override fun onFetchFailure(msg: String?) {
            try {
                showNoData(memberList!!.size == 0)
                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Shared by the more popup background and its cancel button; both just close the popup and the
     * keyboard.
     */
    private val morePopupListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The mute, make-admin and make-co-admin buttons only close the more popup and hide the
     * keyboard.
     */
    private val muteMemberBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val makeAdminBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val makeCoAdminBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the more popup and drops the row stored in removePosition, if one is pending.
     */
    private val removeMemberBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the more popup and opens the block popup, filling it with the name from the user
     * field, which unblockUser sets.
     */
    private val blockMemberBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
            blockPopup!!.visibility = View.VISIBLE
            val title = "Block ${user!!.firstName} from\nthis group?"
            val text = "${user!!.firstName} won’t be able to find, see or join this group."
            blockUserName!!.text = title
            blockUserText!!.text = text
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the no-data box when show is true and hides it otherwise.
     */
    private fun showNoData(show: Boolean) {
        try {
            if (show) {
                noDataFoundBox!!.visibility = View.VISIBLE
            } else {
                noDataFoundBox!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Puts the given fragment into the realtabcontent container under the given tag.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                // With shouldAdd the change goes on the back stack named "tagActivityStack", so
                // Back returns to this screen.
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Without shouldAdd the whole back stack is cleared first, because a null name
                // with POP_BACK_STACK_INCLUSIVE pops every entry, and then the replacement is
                // committed.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by the block popup background and its cancel button; both close the popup.
     */
    private val blockPopupListener: View.OnClickListener = View.OnClickListener {
        try {
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The confirm button also only closes the popup and hides the keyboard.
     */
    private val blockBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Entry point for a row's unblock action: it stores the user and row index, then sends the
     * request and removes the row without waiting for the reply.
     */
    fun unblockUser(user: User?, removePosition: Int) {
        try {
            this.user = user
            this.removePosition = removePosition
            unBlockMember()
            // unBlockMember has already removed the row and reset removePosition to -1, so this
            // call finds nothing pending and changes nothing.
            removePosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //unblock group member
    private fun unBlockMember() {
        try {
            val phpApiRequest = PhpApiRequest()
            val apiParams = JSONObject()
            val encUserId = GlobalDataService.getInstance().encUserId
            // The target member's id is encrypted before sending, the same way as the caller's own
            // id.
            val relativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            apiParams.put("userId", encUserId)
            apiParams.put("relativeId", relativeId)
            apiParams.put("deviceType", "android")
            apiParams.put("deviceId", GlobalDataService.getInstance().deviceId)
            apiParams.put("groupPageId", groupPageId)
            // The "status" value "unblock" selects the unblock action on the shared group page
            // endpoint.
            apiParams.put("status", "unblock")
            phpApiRequest.request(activity, apiParams, unBlockUserListener, "LYKGroupPage/unblockGroupPageMember", "ubokruPgMme")
            // The row is removed as soon as the request is sent, not when the reply arrives.
            removePosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the unblock reply: it shows or hides the loader and, on success, a toast.
     */
    private val unBlockUserListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success")) {
                    if (data.getBoolean("success")) {
                        // The toast uses the user field, which still holds the member passed to
                        // unblockUser.
                        val message = "${user!!.firstName} is added to your page"
                        Utils.displayToast(activity, message)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Shows the loader while the unblock request is pending.
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // On failure the loader is hidden and the server message is shown in an alert; the row
        // removed earlier is not put back.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /*remove user from list by position*/
    private fun removePosition() {
        try {
            // Does nothing while removePosition is -1, so repeated calls after one removal are
            // ignored.
            if (removePosition > -1) {
                if (isSearching) {
                    // Search mode stays on after a removal, so the next removal still indexes
                    // searchMemberList.
                    searchMemberList!!.removeAt(removePosition)
                    if (memberList!!.size > 0) {
                        try {
                            // Also removes the same user from memberList by equality, so the row
                            // stays gone when the search is cleared and memberList is shown again.
                            memberList!!.remove(user)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Which rows change depends on the list last passed to setFamilyList; in
                    // search mode that is searchMemberList.
                    blockMembersAdapter!!.notifyDataSetChanged()
                    if (searchMemberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }
                } else {
                    // Outside search mode the index refers to memberList; for example,
                    // removePosition 2 removes the third loaded row.
                    memberList!!.removeAt(removePosition)
                    blockMembersAdapter!!.notifyDataSetChanged()
                    if (memberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }
                }
                // Clearing the index means the next removal must first be stored by unblockUser.
                removePosition = -1 //reset to continue
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
