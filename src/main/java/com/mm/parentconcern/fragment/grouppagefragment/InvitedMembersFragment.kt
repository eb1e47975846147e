/*
 * Shows the users invited to one group page, lets the viewer search users by name, and lets them
 * cancel an invite. onCreateView binds the views and asks for the first page. fetchInvitedMembers
 * sends groupPageId and the lastId cursor, and fetchInvitedMemberListener appends each page to
 * memberList and builds or refreshes the adapter. The infinite scroll listener is detached while a
 * request is in flight and attached again after a non-empty page, so paging goes one request at a
 * time. isSearching decides whether the adapter shows memberList or searchMemberList.
 * cancelInviteBtn stores user and removePosition, which removePosition() consumes.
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
import com.mm.parentconcern.adapter.grouppageadapter.InvitedMembersAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

class InvitedMembersFragment : TagsBaseFragment() {

    /**
     * Only used to derive the scroll listener's threshold, 10 - 5 = 5.
     */
    private val memberLimit = 10
    private var mView: View? = null
    /**
     * Set to this in onCreateView; the page handler builds the adapter only while it is non-null.
     */
    private var mContext: InvitedMembersFragment? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    private var layoutManager: LinearLayoutManager? = null
    internal var invitedMembersAdapter: InvitedMembersAdapter? = null
    internal var memberListRv: RecyclerView? = null
    private var search: EditText? = null
    private var progressBar: ProgressBar? = null
    /**
     * Paging cursor. It is reset to an empty string for the first request and replaced by the
     * server's lastId after each successful page.
     */
    private var lastId: String? = null
    private var groupPageId: String? = null
    /**
     * Holds every page loaded so far; pages are appended, never replaced, until onCreateView
     * creates a new list.
     */
    internal var memberList: ArrayList<User>? = null
    /**
     * Rebuilt from scratch on every search response, so it only holds the latest result set.
     */
    private var searchMemberList: ArrayList<User>? = null
    /**
     * True from the first search request until the search box is emptied; while true, removals
     * index searchMemberList instead of memberList.
     */
    private var isSearching = false
    private var noDataFoundBox: RelativeLayout? = null
    /**
     * -1 means no removal is pending; cancelInviteBtn sets it and removePosition() resets it after
     * a successful removal.
     */
    private var removePosition = -1
    private var currentUser: User? = null
    private var currentUserId: String? = null
    private var morePopup: RelativeLayout? = null
    private var blockPopup: RelativeLayout? = null
    /**
     * The user last passed to cancelInviteBtn; the block popup text and the search-mode removal
     * both read it.
     */
    private var user: User? = null
    private var searchBox: RelativeLayout? = null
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

    /**
     * Writes the id both to the field and to the arguments bundle, creating the bundle if needed,
     * so onCreateView can still find it when the field is null.
     */
    fun setGroupPageId(groupPageId: String?) {
        this.groupPageId = groupPageId
        (arguments ?: Bundle().also { arguments = it }).putString("groupPageId", groupPageId)
    }

    /**
     * Every call starts a fresh memberList and an empty cursor and then requests the first page,
     * so a recreated view reloads the list from the start.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_invited_members_list, container, false)

        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        mContext = this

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

        // The watcher starts server searches and restores the paged list when the box is emptied.
        search?.addTextChangedListener(searchWatcher)

        // The popup background and its cancel button share one listener, and the same holds for
        // the block popup, so both close the popup.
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
        // On a recreated view the existing adapter still holds the old list until the first page
        // response calls setFamilyList with this new one.
        memberList = ArrayList()
        lastId = ""

        // currentUserId is filled only when the global service has a current user; otherwise it
        // stays null.
        currentUser = GlobalDataService.getInstance().currentUser
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }

        // Passes 10 - 5 = 5 as the listener's item-count argument.
        infiniteScrollListener = createInfiniteScrollListener(memberLimit - 5)
        // This is null on the first creation, so nothing is drawn until the first page response
        // creates the adapter.
        memberListRv?.adapter = invitedMembersAdapter
        // A value given through setGroupPageId wins; the arguments bundle is only the fallback.
        if (groupPageId == null) groupPageId = arguments?.getString("groupPageId")
        fetchInvitedMembers()

        return mView
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * The listener is attached and detached by the fetch and search handlers. Its end-of-list
     * callback fires only while it is attached, which keeps requests from overlapping.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {

                try {
                    // The progress bar runs on its own one-second timer and is not tied to the
                    // request's completion.
                    simulateLoading()
                    fetchInvitedMembers()
                    if (memberList != null) {
                        // Detaches the listener right after the request is queued. memberList is
                        // non-null once onCreateView has run, so this always happens; the page
                        // handler attaches it again.
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    // The first visible position is passed in so that the list is redrawn at the
                    // row the user was looking at.
                    refreshView(memberListRv, invitedMembersAdapter, firstVisibleItemPosition)


                } catch (e: Exception) {
                    // Any failure here, such as a missing view or listener, is only logged, and
                    // paging simply does not advance.
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * The request carries only the user id and the search text; results arrive in searchListener,
     * which swaps them into the adapter.
     */
    fun searchUserByName(searchText: String?) {

        try {

            val requestData = JSONObject()
            requestData.put("userId", GlobalDataService.getInstance().encUserId)
            requestData.put("searchText", searchText)

            PhpApiRequest().request(
                activity,
                requestData,
                searchListener,
                "LYKUser/searchUser",
                "sacUe"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        // Closes the keyboard when the fragment leaves the screen, so it does not stay open over
        // the next screen.
        hideSoftKeyBoard()
    }

    /**
     * Shows the progress bar before the background wait and hides it after the wait, whatever
     * happens to the real request.
     */
    internal fun simulateLoading() {
        // Using AsyncTask to simulate Loading

        try {
            object : AsyncTask<Void, Void, Void>() {

                override fun onPreExecute() {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
                }

                protected override fun doInBackground(vararg voids: Void): Void? {
                    try {
                        // The fixed one-second pause is the whole duration of the spinner.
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
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    internal fun fetchInvitedMembers() {
        // fetch the next page of invited members after lastId

        try {
            // The request is built and sent on a new thread. The cursor and groupPageId are read
            // when the thread runs, not when this method is called.
            val t = Thread {
                try {
                    val request = PhpApiRequest()
                    val userId = GlobalDataService.getInstance().encUserId
                    val json = JSONObject()
                    json.put("userId", userId)
                    json.put("deviceId", GlobalDataService.getInstance().deviceId)
                    json.put("deviceType", "android")
                    json.put("groupPageId", groupPageId)
                    // An empty string asks for the first page; later values come from the previous
                    // response.
                    json.put("lastId", lastId)

                    request.request(
                        activity,
                        json,
                        fetchInvitedMemberListener,
                        "LYKGroupPage/groupPageInviteList",
                        "gopaenieit"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            t.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Searches are sent only at even text lengths and only once the adapter exists. For example,
     * "a" sends nothing, "an" searches, "ann" sends nothing and "anne" searches again.
     */
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            try {
                if (charSequence.isNotEmpty()) {
                    if (charSequence.length % 2 == 0) {
                        if (invitedMembersAdapter != null) {
                            // Paging is turned off during search, so scroll-to-end cannot append
                            // pages over the results.
                            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            isSearching = true
                            searchUserByName(charSequence.toString())
                        }
                    }
                } else {
                    // Emptying the box leaves search mode, puts the full paged list back into the
                    // adapter and re-enables paging.
                    isSearching = false
                    if (invitedMembersAdapter != null) {
                        // Removing before adding keeps the listener from being registered twice,
                        // since RecyclerView keeps its scroll listeners in a list.
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                        invitedMembersAdapter!!.setFamilyList(memberList!!)
                        invitedMembersAdapter!!.notifyDataSetChanged()
                    }
                    hideSoftKeyBoard()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Handles search responses; it only ever replaces the adapter's list and never touches
     * memberList.
     */
    private val searchListener = object : FetchObjectListener {

        override fun onFetchStart() {

            try {
                progressBar!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(response: Map<String, *>?) {

        }

        override fun onFetchComplete(response: JSONObject) {

            try {
                // IDENTITY naming maps JSON keys to User fields with exactly the same names.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()

                // If the key is missing, the adapter keeps whatever it was showing before.
                if (response.has("userList")) {
                    val searchUserList = response.getJSONArray("userList")

                    if (searchUserList != null && searchUserList.length() > 0) {

                        // A new list is made on each response, so results from earlier searches do
                        // not pile up.
                        searchMemberList = ArrayList()

                        val users = gson.fromJson(
                            searchUserList.toString(),
                            Array<User>::class.java
                        )
                        searchMemberList!!.addAll(listOf(*users))


                        invitedMembersAdapter!!.setFamilyList(searchMemberList!!)
                        invitedMembersAdapter!!.notifyDataSetChanged()

                    } else {
                        // An empty result clears the visible list, but the no-data box is not
                        // changed here.
                        searchMemberList = ArrayList()
                        invitedMembersAdapter!!.setFamilyList(searchMemberList!!)
                        invitedMembersAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The scroll listener is attached again only once search mode has ended, so paged
                // rows do not replace the search results.
                if (!isSearching) {
                    memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                }
                progressBar!!.visibility = View.GONE
            }
        }

        // Re-attaches paging without removing the listener first and hides the progress bar.
        override fun onFetchFailure(msg: String?) {

            try {
                memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                progressBar!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Handles one page of invitees. It requires success to be true, moves the cursor forward,
     * appends valid users, and then decides whether paging continues.
     */
    private val fetchInvitedMemberListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            // The loader is hidden before parsing, so it also goes away on a malformed response.
            TagsActivity.showLoader(false)

            try {

                if (data.has("success")) {
                    val success = data.getBoolean("success")

                    if (success) {

                        // If the key is absent, the old cursor stays, so the next request asks for
                        // the same page again.
                        if (data.has("lastId")) {
                            lastId = data.getString("lastId")
                        }

                        if (data.has("details")) {

                            val details = data.getJSONObject("details")

                            if (details.has("invitedList")) {

                                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()

                                val userArr = details.getJSONArray("invitedList")

                                // A non-empty page keeps paging alive; an empty invitedList is
                                // read as the end of the list.
                                if (userArr.length() > 0) {
                                    val len = userArr.length()

                                    for (i in 0 until len) {
                                        val userObj = userArr.getJSONObject(i)

                                        if (userObj != null) {

                                            val currentUser = gson.fromJson<User>(
                                                userObj.toString(),
                                                User::class.java
                                            )

                                            // skip invitees without a usable first name
                                            if (currentUser != null && currentUser.firstName != null) {
                                                // The trim drops every character at or below a
                                                // space, so a first name of "  " counts as empty and
                                                // the user is skipped.
                                                if (currentUser.firstName.trim { it <= ' ' }.isNotEmpty()) {
                                                    // Appends to the list that already holds earlier
                                                    // pages; duplicates from the server are not
                                                    // filtered.
                                                    memberList!!.add(currentUser)
                                                }
                                            }
                                        }
                                    }

                                    // Taken after appending, so it counts all pages loaded so far,
                                    // not just this one.
                                    val listSize = memberList!!.size

                                    if (mContext != null) {

                                        // The first page creates the adapter and attaches it;
                                        // later pages only hand the same growing list back and
                                        // refresh.
                                        if (invitedMembersAdapter != null) {

                                            invitedMembersAdapter!!.setFamilyList(memberList!!)
                                            invitedMembersAdapter!!.notifyDataSetChanged()

                                        } else {
                                            layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                                            // The third argument here is the local currentUser
                                            // from the loop above, not the field.
                                            invitedMembersAdapter = InvitedMembersAdapter(
                                                mContext!!,
                                                memberList!!,
                                                currentUser!!
                                            )
                                            invitedMembersAdapter!!.setFamilyList(memberList!!)
                                            memberListRv!!.adapter = invitedMembersAdapter
                                            invitedMembersAdapter!!.notifyDataSetChanged()
                                        }

                                    }

                                    if (listSize > 0) {
                                        showNoData(false)

                                    } else {
                                        showNoData(true)
                                    }

                                    // Paging is re-armed only after a non-empty page, which pairs
                                    // with the removal in onFetchStart.
                                    try {
                                        // reset state
                                        memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                } else {
                                    // Leaves paging off after an empty page, so scrolling to the
                                    // end sends no more requests.
                                    memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                                }
                            }
                        } else {
                            // A success response without details also shows the empty state and
                            // stops paging.
                            showNoData(true)
                            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs last on every path, so the no-data box always ends up matching whether
                // memberList holds any users, overriding the earlier calls.
                showNoData(memberList!!.size == 0)
            }
        }

        // Detaching here blocks a second scroll-to-end request while this one is in flight.
        override fun onFetchStart() {

            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)

        }

        // Paging stays off after a failure; it is attached again later, for example when the
        // search box is emptied.
        override fun onFetchFailure(errorMsg: String?) {

            try {

                showNoData(memberList!!.size == 0)
                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(response: Map<String, *>?) {

        }
    }

    /**
     * Errors such as a missing box view are only logged, so a call before onCreateView does
     * nothing visible.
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
     * Swaps the fragment into the realtabcontent container. With shouldAdd true it joins the
     * tagActivityStack back stack; otherwise the whole back stack is popped first and the new
     * fragment becomes the root.
     */
    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {

        try {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
                activity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The server request and the local removal both start at once, so the row disappears before
     * the server answers.
     */
    fun cancelInviteBtn(user: User, removePosition: Int) {

        try {
            this.user = user
            this.removePosition = removePosition

            cancelInviteMember(user.userId)
            // Uses the index just stored; it indexes searchMemberList while searching and
            // memberList otherwise.
            removePosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val morePopupListener = View.OnClickListener {

        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mute, make-admin and make-co-admin each only close the popup and the keyboard.
     */
    private val muteMemberBtnListener = View.OnClickListener {

        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private val makeAdminBtnListener = View.OnClickListener {

        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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
            // Only has an effect when a removal is pending; otherwise removePosition is -1 and
            // nothing changes.
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the block popup from the stored user. If no user is stored, the popup still opens, but
     * its texts keep their old values because the exception comes after the visibility change.
     */
    private val blockMemberBtnListener = View.OnClickListener {

        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
            blockPopup!!.visibility = View.VISIBLE

            // With a first name "Sam" this gives "Block Sam from" and "this group?" on two lines.
            val blockText = "Block " + user!!.firstName + " from\nthis group?"
            val blockInfo = user!!.firstName + " won’t be able to find, see or join this group."

            blockUserName!!.text = blockText
            blockUserText!!.text = blockInfo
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
     * Confirming only closes the popup and the keyboard; no request is sent from here.
     */
    private val blockBtnListener = View.OnClickListener {

        try {
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends to the invite endpoint with status "C", the group page id, and the other user's id
     * passed through the global service's encUserId(relativeId).
     */
    fun cancelInviteMember(relativeId: String?) {

        try {
            val request = PhpApiRequest()
            val json = JSONObject()
            // The other user's id goes through the same service call that supplies the caller's
            // own encUserId.
            val encRelativeId = GlobalDataService.getInstance().encUserId(relativeId)
            json.put("userId", GlobalDataService.getInstance().encUserId)
            json.put("relativeId", encRelativeId)
            json.put("deviceType", "android")
            json.put("deviceId", GlobalDataService.getInstance().deviceId)
            json.put("status", "C")
            json.put("groupPageId", groupPageId)

            request.request(
                activity,
                json,
                userCancelInviteListener,
                "LYKGroupPage/inviteGroupPage",
                "ivtGopae"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The loader is shown while the request runs and hidden on completion or failure. The server's
     * message is shown as a toast only when success is true.
     */
    private val userCancelInviteListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {

            try {
                TagsActivity.showLoader(false)

                if (data.has("success")) {
                    val success = data.getBoolean("success")

                    if (success) {

                        if (data.has("message")) {
                            val message = data.getString("message")

                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The row removed locally by removePosition is not put back when the request fails.
        override fun onFetchFailure(errorMsg: String?) {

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

        override fun onCompleteNetworkInteraction(response: Map<String, *>?) {

        }
    }

    /**
     * Removes the pending row from the list the adapter shows, refreshes it and updates the empty
     * state. For example, removing index 2 from 5 rows leaves 4 and hides the no-data box, while
     * removing the only row shows it.
     */
    private fun removePosition() {

        try {
            if (removePosition > -1) {

                if (isSearching) {
                    // Search mode stays on after a removal, so the next removal still indexes searchMemberList.
                    searchMemberList!!.removeAt(removePosition)

                    if (memberList!!.size > 0) {
                        try {
                            // ArrayList.remove(Object) drops the first element equal to user and
                            // leaves the list unchanged if none matches, so the full list stays in
                            // step once search ends.
                            memberList!!.remove(user)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    invitedMembersAdapter!!.notifyDataSetChanged()

                    if (searchMemberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }

                } else {
                    memberList!!.removeAt(removePosition)
                    invitedMembersAdapter!!.notifyDataSetChanged()
                    if (memberList!!.size > 0) {
                        showNoData(false)
                    } else {
                        showNoData(true)
                    }
                }

                // Reset only after a successful removal; if removeAt throws for an out-of-range
                // index, the exception is logged and the index stays pending.
                removePosition = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the request-accept screen for the tapped user, passing the group page id and that
     * user's id.
     */
    fun openOtherUserDetails(otherUser: User) {

        try {
            val otherUserRequestFragment = GroupPageOtherUserRequestAcceptFragment()
            otherUserRequestFragment.setGroupPageId(groupPageId)
            otherUserRequestFragment.setOtherUserId(otherUser.userId)

            // shouldAdd is true, so this screen stays on the back stack and Back returns to the
            // invite list.
            pushFragments(otherUserRequestFragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
