/*
 * Shows the current user's connections as a paged list that can be searched by name, and sends an
 * invite for a group page to a chosen person. onResume resets the paging state and calls
 * fetchMyFamily; fetchFamilyListener then appends each page to familyList, advances offset and
 * reattaches the infinite scroll listener, whose end-of-list callback asks for the next page. The
 * search watcher and searchListener swap the adapter's list for search results and give it back
 * familyList when the box is cleared, while detaching and restoring paging. familyList, offset,
 * inviteAdapter and infiniteScrollListener are shared by all of these callbacks, and sendInvite
 * sends whatever groupPageId was last passed to setGroupPageId.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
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
import com.mm.parentconcern.adapter.grouppageadapter.GroupPageInviteAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import java.util.Locale

import org.json.JSONObject

class GroupPageInviteFragment : TagsBaseFragment() {
    /**
     * Holds this fragment itself, passed to the adapter. It is set in onCreateView, and
     * fetchFamilyListener updates the adapter only when it is non-null.
     */
    private var mContext: GroupPageInviteFragment? = null
    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var moreBtn: ImageView? = null
    private var search: EditText? = null
    private var friendListRv: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var layoutManager: LinearLayoutManager? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var groupPageId: String? = null

    private var currentUser: User? = null
    private var currentUserId: String? = null

    private val LOAD_SIZE = 100
    /**
     * Start index sent with the next connections request. onResume resets it to 0 and each
     * response replaces it with the server's nextOffset, so with 25 rows per page a first reply of
     * nextOffset 25 makes the next request start at 25.
     */
    private var offset = 0
    private val positionUser = -1
    /**
     * Page size sent as "limit". The scroll listener is built with connectionLimit - 5, which is
     * 20 here.
     */
    private val connectionLimit = 25

    /**
     * Results of the last name search. The adapter shows them while searching, but they never
     * enter familyList, so clearing the search brings back the paged rows untouched.
     */
    var searchUserList: ArrayList<User>? = null
    /**
     * All connections loaded so far across pages. The adapter is given this same list, so rows
     * appended by fetchFamilyListener show after notifyDataSetChanged.
     */
    var familyList: ArrayList<User>? = null
    var inviteAdapter: GroupPageInviteAdapter? = null
    var infiniteScrollListener: InfiniteScrollListener? = null

    /**
     * groupPageId stays null until this is called, and sendInvite reads it when building its
     * request.
     */
    fun setGroupPageId(groupPageId: String?) {
        this.groupPageId = groupPageId
    }

    /**
     * Binds the views, hides the activity's bar and tab, and reads the current user. currentUserId
     * is set only when a current user exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_group_page_invite, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        mContext = this
        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        search = mView?.findViewById(R.id.search)
        friendListRv = mView?.findViewById(R.id.friendListRv)
        progressBar = mView?.findViewById(R.id.progressBar)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        backArrow?.setOnClickListener(backArrowClickListener)
        moreBtn?.setOnClickListener(moreBtnListener)
        search?.addTextChangedListener(searchWatcher)
        layoutManager = LinearLayoutManager(activity)
        friendListRv?.layoutManager = layoutManager
        currentUser = GlobalDataService.getInstance().getCurrentUser()
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }
        // Creates a first listener so that the removeOnScrollListener call in onResume has a
        // non-null value. Without it, the !! there would throw, and the catch would skip the whole
        // list setup and the first fetch.
        infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5)
        // inviteAdapter is still null the first time the view is built. When the view is built
        // again, the existing adapter is attached once more.
        friendListRv?.adapter = inviteAdapter
        return mView
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // Everything runs in one try block. If there is no current user, currentUser!! throws
        // before any listener is attached or any fetch starts, and only the no-data box below is
        // shown.
        try {
            offset = 0
            familyList = ArrayList()
            // Each resume starts with a new empty list and a new adapter at offset 0, so paging
            // starts again from the first page. This adapter is attached below in place of any
            // earlier one.
            inviteAdapter = GroupPageInviteAdapter(mContext!!, familyList!!, currentUser!!)
            inviteAdapter!!.setFamilyList(familyList!!)
            // The stored listener is removed before a new one replaces it, so a listener added on
            // an earlier resume does not stay attached.
            friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
            infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5)
            // Puts the new adapter in place when the RecyclerView still holds a different one,
            // such as the one from an earlier resume.
            if (friendListRv!!.adapter !== inviteAdapter) {
                inviteAdapter!!.setFamilyList(familyList!!)
                friendListRv!!.adapter = inviteAdapter
            }
            friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
            fetchMyFamily()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // familyList is empty here because the fetch answers later, so the no-data box shows until
        // fetchFamilyListener fills the list and hides it.
        showNoData(familyList == null || familyList!!.size == 0)
    }

    /**
     * Builds a scroll listener tied to the shared layoutManager. Its first argument comes from
     * callers as connectionLimit - 5, and onScrolled only passes the event on to the library.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                // Shows the progress bar, asks for the page at the current offset, then detaches
                // this listener. While the request is pending, more scrolling cannot send the same
                // page again; fetchFamilyListener reattaches it on success or failure. The first
                // visible position goes to refreshView together with the current adapter.
                try {
                    simulateLoading()
                    fetchMyFamily()
                    if (familyList != null) {
                        friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    refreshView(friendListRv, inviteAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Hides the keyboard before going back, so it does not stay open over the previous screen.
     */
    var backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var moreBtnListener = View.OnClickListener {

    }
    private val searchWatcher: TextWatcher = object : TextWatcher {
        @SuppressLint("NotifyDataSetChanged")
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                if (s.isNotEmpty()) {
                    // Search is only sent on every second typed character
                    if (s.length % 2 == 0) {
                        if (inviteAdapter != null) {
                            // Paging is detached while search results are shown; the scroll
                            // listener comes back on a failed search or when the search is cleared.
                            friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            searchUserByName(s.toString().lowercase(Locale.ENGLISH))
                        }
                    }
                } else {
                    if (inviteAdapter != null) {
                        // Clearing the search puts the full paged list back into the adapter
                        // without fetching again, and restores paging.
                        inviteAdapter!!.setFamilyList(familyList!!)
                        inviteAdapter!!.notifyDataSetChanged()
                        // Removing before adding keeps the listener from being registered twice,
                        // since RecyclerView keeps scroll listeners in a plain list and allows
                        // duplicates.
                        friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
                    }
                    // The keyboard is hidden once the box becomes empty.
                    hideSoftKeyBoard()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Handles search responses. A non-empty "userList" replaces the adapter's rows with the parsed
     * users, an empty array clears them, and a response without "userList" leaves the rows as they
     * were.
     */
    private val searchListener: FetchObjectListener = object : FetchObjectListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onFetchComplete(data: JSONObject) {
            try {
                // With the IDENTITY policy, JSON keys must match the User field names exactly as
                // written.
                val gsonInstance = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                if (data.has("userList")) {
                    val userListArray = data.getJSONArray("userList")
                    if (userListArray != null && userListArray.length() > 0) {
                        searchUserList = ArrayList()
                        val searchUsers = gsonInstance.fromJson(
                            userListArray.toString(),
                            Array<User>::class.java
                        )
                        searchUserList!!.addAll(listOf(*searchUsers))
                        inviteAdapter!!.setFamilyList(searchUserList!!)
                        inviteAdapter!!.notifyDataSetChanged()
                    } else {
                        searchUserList = ArrayList()
                        inviteAdapter!!.setFamilyList(searchUserList!!)
                        inviteAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Paging is restored only while the search box is empty; the progress bar is
                // hidden in all cases, including when parsing fails.
                if (search?.text.isNullOrEmpty()) {
                    friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
                }
                progressBar!!.visibility = View.GONE
            }
        }

        // On failure, paging is restored whatever the search box holds, and the adapter keeps the
        // rows it was showing.
        override fun onFetchFailure(msg: String?) {
            try {
                friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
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
     * Sends the search with the value from getEncUserId. Replies go to searchListener. A null
     * searchText leaves that key out, because org.json's put removes the key for a null value.
     */
    fun searchUserByName(searchText: String?) {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().getEncUserId())
            params.put("searchText", searchText)
            PhpApiRequest().request(activity, params, searchListener, "LYKUser/searchUser", "sacUe")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Shows the progress bar, waits 1000 ms on a background thread, then hides it on the main
     * thread. Its timing depends only on this timer and not on the response to fetchMyFamily.
     */
    fun simulateLoading() {
        try {
            object : AsyncTask<Void?, Void?, Void?>() {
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

                override fun onPostExecute(result: Void?) {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.GONE
                    }
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds and sends the connections request on a new thread, so offset is read when that thread
     * runs. referredBy is added only when getUtm returns a non-empty value, and responses go to
     * fetchFamilyListener.
     */
    fun fetchMyFamily() {
        try {
            Thread {
                try {
                    val myFamilyApi = PhpApiRequest()
                    val params = JSONObject()
                    params.put("userId", GlobalDataService.getInstance().getEncUserId())
                    params.put("start", offset)
                    params.put("limit", connectionLimit)
                    val referredBy = GlobalDataService.getInstance().getUtm(activity)
                    if (referredBy != null && !referredBy.equals("", ignoreCase = true)) {
                        params.put("referredBy", referredBy)
                    }
                    myFamilyApi.request(
                        activity,
                        params,
                        fetchFamilyListener,
                        "LYKUser/getMyConnections",
                        "gtyoncin"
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
     * Handles each page of connections. For example, a page of 25 relations in which 2 have blank
     * first names adds 23 rows, and the nextOffset in the reply becomes the start of the next
     * request.
     */
    private val fetchFamilyListener: FetchObjectListener = object : FetchObjectListener {
        @SuppressLint("NotifyDataSetChanged")
        override fun onFetchComplete(data: JSONObject) {
            // The activity-wide loader is hidden on every completed response, before parsing.
            TagsActivity.showLoader(false)
            try {
                if (data.has("nextOffset")) {
                    offset = data.getInt("nextOffset")
                }
                if (data.has("relations")) {
                    val parser = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create()
                    val myFamilyList = data.getJSONArray("relations")
                    if (myFamilyList.length() > 0) {
                        val length = myFamilyList.length()
                        for (i in 0 until length) {
                            val curFamily = myFamilyList.getJSONObject(i)
                            if (curFamily != null) {
                                val familyInfo = parser.fromJson(
                                    curFamily.toString(),
                                    User::class.java
                                )
                                if (familyInfo != null) {
                                    // Skip connections without a usable first name
                                    if (familyInfo.firstName != null && familyInfo.firstName!!.trim { it <= ' ' }.length != 0) {
                                        familyList!!.add(familyInfo)
                                    }
                                }
                            }
                        }
                        val groupListSize = familyList!!.size
                        // mContext is null until onCreateView runs. Until then the parsed rows are
                        // kept in familyList but no adapter is touched.
                        if (mContext != null) {
                            if (inviteAdapter != null) {
                                inviteAdapter!!.setFamilyList(familyList!!)
                                inviteAdapter!!.notifyDataSetChanged()
                            } else {
                                // This branch runs only when no adapter exists yet. It makes one
                                // over familyList and attaches it.
                                layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                                inviteAdapter = GroupPageInviteAdapter(
                                    mContext!!,
                                    familyList!!,
                                    currentUser!!
                                )
                                inviteAdapter!!.setFamilyList(familyList!!)
                                friendListRv!!.adapter = inviteAdapter
                                inviteAdapter!!.notifyDataSetChanged()
                            }
                        }
                        if (groupListSize > 0) {
                            showNoData(false)
                        } else {
                            showNoData(true)
                        }
                        try {
                            // Reattaches paging after a non-empty page, because onFetchStart
                            // detached it before the request.
                            friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // An empty relations array is treated as the end of the list, so paging
                        // stays off until the next resume or a cleared search.
                        friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                } else {
                    // A reply without "relations" shows the no-data box and stops paging.
                    showNoData(true)
                    friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The final visibility of the no-data box depends only on how many rows familyList
                // holds. It overrides the earlier calls, including when parsing threw.
                showNoData(familyList!!.size == 0)
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                // After a failure paging is attached again, so the next scroll to the end retries.
                showNoData(familyList!!.size == 0)
                // addOnScrollListener does not check for duplicates, so the listener is added here
                // without removing it first. This relies on onFetchStart having removed it.
                friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Detaches paging as soon as the request starts, so reaching the end again while it loads
        // sends no extra request.
        override fun onFetchStart() {
            friendListRv!!.removeOnScrollListener(infiniteScrollListener!!)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Any failure, such as the box not being bound yet before onCreateView, is caught and leaves
     * visibility unchanged.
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
     * Converts relativeId with encUserId and sends it with fixed deviceType and status values plus
     * the device id. A null groupPageId is left out of the request by org.json's put. Replies go
     * to userInviteListener.
     */
    fun sendInvite(relativeId: String?) {
        try {
            val userInviteApi = PhpApiRequest()
            val params = JSONObject()
            val relativeEncUserId = GlobalDataService.getInstance().encUserId(relativeId)
            params.put("userId", GlobalDataService.getInstance().getEncUserId())
            params.put("relativeId", relativeEncUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("status", "S")
            params.put("groupPageId", groupPageId)
            userInviteApi.request(
                activity,
                params,
                userInviteListener,
                "LYKGroupPage/inviteGroupPage",
                "ivtGopae"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the activity loader while an invite is pending and hides it on completion or failure.
     * A toast appears only when "success" is true and a "message" is present, so failures show the
     * user nothing.
     */
    private val userInviteListener: FetchObjectListener = object : FetchObjectListener {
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
     * Replaces the content of realtabcontent. With shouldAdd, the change is pushed onto the
     * "tagActivityStack" back stack; otherwise the whole back stack is popped first, so going back
     * does not return to earlier screens. A null fragment throws at fragment!! and is caught, so
     * nothing changes.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
